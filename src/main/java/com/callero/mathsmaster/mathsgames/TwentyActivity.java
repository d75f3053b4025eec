/*
 * Shows the multiplication table for a number from 11 to 20 and lets the user start a drill for
 * it. Ten toggle buttons work like a radio group: each press checks only the pressed one and
 * refills the table through changeText. changeText also stores the chosen number in currentNumber.
 * The two bottom buttons pass currentNumber as the "number" extra to TrainActivity or
 * TrainHurdActivity.
 */
package com.callero.mathsmaster.mathsgames;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class TwentyActivity extends MasterActivity {
    /**
     * Number whose table is shown, set only by changeText and sent to the drill screens.
     */
    protected int currentNumber;

    ToggleButton[] tableToggleBtn = new ToggleButton[10];

    /**
     * One row per second factor from 2 to 20.
     */
    TextView[] text = new TextView[19];

    private Class destination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twenty);
        createDesignViews();
    }

    /**
     * Lays out the table above two rows of toggle buttons and one row of launch buttons, each row
     * w / 5 high.
     */
    void createDesignViews(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int paddingSize = getResources().getDimensionPixelSize(R.dimen.activity_learn_horizontal_margin);
        final int h = displayMetrics.heightPixels - 8 * paddingSize;
        final int w = displayMetrics.widthPixels - 8 * paddingSize;
        final int size_h = w / 5;
        final int size_w = w / 5;

        RelativeLayout layTwentyQuiz = findViewById(R.id.layTwentyQuiz);

        if(layTwentyQuiz != null){
            // Leaves room for the three button rows and splits the rest into ten rows, the most a
            // column holds.
            int textHeight = (h - 3 * size_h ) / 10;
            int textWidth = w/2;
            int textSize = textHeight / 2;

            // table rows: first ten in the left column, the rest in the right one
            for(int i = 0; i < 19; i++){
                text[i] = new TextView(this);
                text[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                text[i].setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(textWidth, textHeight);
                if(i < 10){
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.topMargin = textHeight * i;
                }
                else{
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.topMargin = textHeight * (i - 10);
                }
                layTwentyQuiz.addView(text[i], layoutParams);
            }
            // Starts on 11, matching the toggle checked at the end of this method.
            changeText(11);

            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 5; j++) {
                    tableToggleBtn[i * 5 + j] = new ToggleButton(this);
                    tableToggleBtn[i * 5 + j].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToggleButton pressedBtn = ((ToggleButton)v);

                            // Pressing a checked toggle would uncheck it; re-checking keeps one
                            // number always selected.
                            if (!pressedBtn.isChecked())
                                pressedBtn.setChecked(true);

                            // The label is the number, so 16 maps to index 5, which is also its
                            // array slot.
                            int i = Integer.valueOf(pressedBtn.getText().toString()) - 11;
                            for(int j = 0; j < 10; j++)
                                if(i != j)
                                    tableToggleBtn[j].setChecked(false);

                            changeText(i + 11);
                        }
                    });
                    tableToggleBtn[i * 5 + j].setBackgroundResource(R.drawable.btn_toggle_blue);
                    tableToggleBtn[i * 5 + j].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    tableToggleBtn[i * 5 + j].setTypeface(Typeface.SANS_SERIF);
                    tableToggleBtn[i * 5 + j].setTextColor(ContextCompat.getColor(TwentyActivity.this, R.color.white_80));
                    // The first row is labelled 11..15 and the second 16..20, the same text
                    // whether checked or not.
                    tableToggleBtn[i * 5 + j].setText(String.valueOf(i * 5 + j + 11));
                    tableToggleBtn[i * 5 + j].setTextOn(String.valueOf(i * 5 + j + 11));
                    tableToggleBtn[i * 5 + j].setTextOff(String.valueOf(i * 5 + j + 11));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size_w, size_h);
                    layoutParams.leftMargin = size_w * j;
                    // The first toggle row sits two button heights up and the second one height
                    // up, above the launch buttons.
                    layoutParams.bottomMargin = size_h * (2 - i);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layTwentyQuiz.addView(tableToggleBtn[i * 5 + j], layoutParams);
                }
            }

            ImageButton btnTrainForQuiz = new ImageButton(this);
            btnTrainForQuiz.setBackgroundResource(R.drawable.btn_rectangle_blue_small);
            btnTrainForQuiz.setImageResource(R.drawable.student);
            btnTrainForQuiz.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w / 2, size_h);
            layoutParams.bottomMargin = 0;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            btnTrainForQuiz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    destination = TrainActivity.class;
                    startTrain();
                }
            });
            layTwentyQuiz.addView(btnTrainForQuiz, layoutParams);

            ImageButton btnTrainHurdGame = new ImageButton(this);
            btnTrainHurdGame.setBackgroundResource(R.drawable.btn_rectangle_blue_small);
            btnTrainHurdGame.setImageResource(R.drawable.train_hurd);
            btnTrainHurdGame.setScaleType(ImageView.ScaleType.FIT_CENTER);
            layoutParams = new RelativeLayout.LayoutParams(w / 2, size_h);
            layoutParams.leftMargin = w / 2;
            layoutParams.bottomMargin = 0;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            btnTrainHurdGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    destination = TrainHurdActivity.class;
                    startTrainHurd();
                }
            });
            layTwentyQuiz.addView(btnTrainHurdGame, layoutParams);


            tableToggleBtn[0].setChecked(true);
        }
    }

    /**
     * Shows rows i × 2 up to i × i and hides the rest. For 11 that is rows 0..9, the whole left
     * column; for 20 all 19 rows are shown.
     */
    void changeText(int i){
        for(int j = 0; j < 19; j++){
            int secondMultiplier = j + 2;
            int result = secondMultiplier * i;
            if(j < i - 1) {
                text[j].setText(i + " x " + secondMultiplier + " = " + result);
                text[j].setVisibility(View.VISIBLE);
            }
            else
                text[j].setVisibility(View.INVISIBLE);
        }
        currentNumber = i;
    }

    /**
     * Both launchers pass the number shown at the moment of the press.
     */
    protected void startTrain() {
        Intent intent = new Intent(this, TrainActivity.class);
        intent.putExtra("number", currentNumber);
        startActivity(intent);
    }

    protected void startTrainHurd() {
        Intent intent = new Intent(this, TrainHurdActivity.class);
        intent.putExtra("number", currentNumber);
        startActivity(intent);
    }
}
