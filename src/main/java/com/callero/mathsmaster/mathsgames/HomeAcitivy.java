/*
 * Shows the home menu and maps each menu row to a click that starts one screen of the app, storing
 * that screen's class in destination. Two rows instead open store pages through ACTION_VIEW, and
 * the rate row closes this menu once the store page opens. The best score is read from the shared
 * "PREFERENCES" file when the screen is created.
 */
package com.callero.mathsmaster.mathsgames;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

public class HomeAcitivy extends AppCompatActivity {

    /**
     * Menu rows are bound by findId and each gets its own click listener in onCreate.
     */
    LinearLayout laySortGame, layMathGamesClick, layStartRateDialog, layStartGame, layStartConnectGame, layStartPuzzle
            , layStartCounterGame, layStartLearn, layStartTwenty, layStartMultiplayer;


    int bestScore;



    /**
     * Holds the class of the screen most recently started from this menu.
     */
    private Class destination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // Must run before the listeners are attached, because the listener calls use the fields it
        // fills.
        findId();

        layStartPuzzle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destination = PuzzleGameActivity.class;
                startActivity(new Intent(HomeAcitivy.this, PuzzleGameActivity.class));
            }
        });
        layStartConnectGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destination = ConnectGameActivity.class;
                startActivity(new Intent(HomeAcitivy.this, ConnectGameActivity.class));
            }
        });
        layStartLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destination = LearnActivity.class;
                startActivity(new Intent(HomeAcitivy.this, LearnActivity.class));
            }
        });
        layStartCounterGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destination = ErrorsSetActivity.class;
                startActivity(new Intent(HomeAcitivy.this, ErrorsSetActivity.class));
            }
        });
        layStartTwenty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destination = TwentyActivity.class;
                startActivity(new Intent(HomeAcitivy.this, TwentyActivity.class));
            }
        });
        layStartMultiplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destination = MultiplayerActivity.class;
                startActivity(new Intent(HomeAcitivy.this, MultiplayerActivity.class));
            }
        });

        laySortGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destination = SortActivity.class;
                startActivity(new Intent(HomeAcitivy.this, SortActivity.class));
            }
        });

        layStartGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destination = GameActivity.class;
                startActivity(new Intent(HomeAcitivy.this, GameActivity.class));
            }
        });

        layMathGamesClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a developer listing in whichever app handles the link; unlike the rate
                // row, it has no catch for a device with no such app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
            }
        });

        layStartRateDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Points the store at this app's own package name.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    // Runs only if startActivity did not throw, so the menu closes only when the
                    // store page actually opened.
                    finish();
                } catch (ActivityNotFoundException anfe) {
                }
            }
        });

        readPreferences();

    }

    private void findId() {
        layStartPuzzle = findViewById(R.id.layStartPuzzle);
        layStartConnectGame = findViewById(R.id.layStartConnectGame);
        layStartLearn = findViewById(R.id.layStartLearn);
        layStartCounterGame = findViewById(R.id.layStartCounterGame);
        layStartTwenty = findViewById(R.id.layStartTwenty);
        layStartMultiplayer = findViewById(R.id.layStartMultiplayer);
        laySortGame = findViewById(R.id.laySortGame);
        layMathGamesClick = findViewById(R.id.layMathGamesClick);
        layStartRateDialog = findViewById(R.id.layStartRateDialog);
        layStartGame = findViewById(R.id.layStartGame);

    }

    void readPreferences() {
        SharedPreferences pref = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
        // Defaults to 0 when no best score has been saved yet.
        bestScore = pref.getInt("bestScore", 0);
    }
}
