package com.callero.mathsmaster.mathsgames;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the score of a finished quiz and keeps the best one under "bestScore", the value
 * HomeAcitivy.readPreferences loads.
 */
public class GameScoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_score);

        // A missing extra counts as 0, which never replaces a stored best of 0 or more.
        int score = getIntent().getIntExtra("score", 0);
        SharedPreferences pref = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
        int bestScore = pref.getInt("bestScore", 0);
        // Only a score that beats the stored best replaces it.
        if (score > bestScore) {
            bestScore = score;
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("bestScore", bestScore);
            // apply() updates the in-memory value at once, so the text below and any later read
            // see the new best.
            editor.apply();
        }

        ((TextView) findViewById(R.id.scoreText)).setText(getString(R.string.score, score));
        ((TextView) findViewById(R.id.bestScoreText)).setText(getString(R.string.best_score, bestScore));
    }
}
