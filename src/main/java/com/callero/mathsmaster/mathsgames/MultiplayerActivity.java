/*
 * Runs a two-player multiplication race on one screen. Player 0's controls sit at the top, turned
 * 180 degrees, and player 1's sit at the bottom, so two people can face each other across the
 * device. createDesignViews builds every view in code and must run before nextQuestionForGame,
 * which fills both players' four buttons with the same answer and distractors from levelMultiply.
 * Taps go through BtnClickListener, which scores through changeLevelCount. That method animates a
 * per-player bar and, after a pause, uses the shared handler to start the next question or call
 * gameOver. The first player to reach ten points wins.
 */
package com.callero.mathsmaster.mathsgames;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class MultiplayerActivity extends AppCompatActivity {
    /**
     * Answer buttons of player 0 (top, upside down); for each question btns1[i] shows the same
     * value as btns2[i].
     */
    Button[] btns1 = new Button[4];
    Button[] btns2 = new Button[4];
    /**
     * Score labels; their text is the only place a score is stored, and changeLevelCount parses it
     * back to an int.
     */
    TextView[] count = new TextView[2];
    ImageView[] winCup = new ImageView[2];
    /**
     * Index, 0 or 1, of the player whose cup gameOver shows.
     */
    int winner;
    /**
     * Per player, set after a wrong tap so that player cannot try again on this question;
     * nextQuestionForGame clears it.
     */
    boolean[] failed = new boolean[2];
    /**
     * Set as soon as either player taps the right answer, which locks out both players until the
     * next question.
     */
    boolean answered;
    TextView[] question = new TextView[2];
    int answer;
    /**
     * Full equation with its result, shown to both players once the question is settled.
     */
    String answerString;
    /**
     * Usable width after padding; each score bar reaches this width at ten points.
     */
    int screenWidth;
    int green, red, blue, white;
    ImageButton btnRestartGame;
    Random random = new Random();
    /**
     * Runs delayed steps on the main thread, so a result stays on screen before the next question
     * or the end screen.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer);

        // Views must exist before the first question, because nextQuestionForGame writes into the
        // arrays filled here.
        createDesignViews();
        nextQuestionForGame();
    }

    void createDesignViews() {
        green = ContextCompat.getColor(this, R.color.green);
        red = ContextCompat.getColor(this, R.color.red);
        blue = ContextCompat.getColor(this, R.color.blue);
        white = ContextCompat.getColor(this, R.color.white_80);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Eight margins are taken off each dimension. Example: a height of 1920 px and a 16 px
        // margin give 1792, so buttons are 224 px high with 112 px text.
        int paddingSize = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        int screenHeight = metrics.heightPixels - paddingSize * 8;
        screenWidth = metrics.widthPixels - paddingSize * 8;
        // Two buttons per row fill the width, and eight button heights make up the height, which
        // leaves room between the two grids for the question and score rows.
        int btnWidth = screenWidth / 2;
        int btnHeight = screenHeight / 8;
        int textSize = btnHeight / 2;
        RelativeLayout.LayoutParams layoutParams;

        RelativeLayout layMultiplayer = findViewById(R.id.layMultiplayer);

        // Create views for first player
        for (int i = 0; i < 4; i++) {
            btns1[i] = new Button(this);
            btns1[i].setSoundEffectsEnabled(false);
            btns1[i].setOnClickListener(new BtnClickListener(0));
            btns1[i].setTextColor(ContextCompat.getColor(this, R.color.white_80));
            btns1[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Turned upside down for the player across the table.
            btns1[i].setRotation(180);
            btns1[i].setPadding(0, 0, 0, 0);
            layoutParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
            // Indices 0 and 1 go on the lower row (margin of one button height) and 2 and 3 on the
            // top edge, and each even index takes the right column; after the rotation each player
            // reads index 0 at their own top-left. Example: i = 1 gives topMargin btnHeight and
            // leftMargin 0.
            layoutParams.topMargin = (1 - (i / 2)) * btnHeight;
            layoutParams.leftMargin = (1 - (i % 2)) * btnWidth;
            layMultiplayer.addView(btns1[i], layoutParams);
        }

        // Create views for second player
        for (int i = 0; i < 4; i++) {
            btns2[i] = new Button(this);
            btns2[i].setSoundEffectsEnabled(false);
            btns2[i].setOnClickListener(new BtnClickListener(1));
            btns2[i].setTextColor(ContextCompat.getColor(this, R.color.white_80));
            btns2[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            btns2[i].setPadding(0, 0, 0, 0);
            layoutParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Mirrors the layout above without rotation: indices 0 and 1 form the upper row, and
            // even indices take the left column.
            layoutParams.bottomMargin = (1 - (i / 2)) * btnHeight;
            layoutParams.leftMargin = (i % 2) * btnWidth;
            layMultiplayer.addView(btns2[i], layoutParams);
        }

        // Create questions views
        question[0] = new TextView(this);
        question[0].setTextColor(blue);
        question[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        question[0].setRotation(180);
        question[0].setGravity(Gravity.CENTER);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, btnHeight);
        // Sits just past player 0's two rows of buttons.
        layoutParams.topMargin = btnHeight * 2;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layMultiplayer.addView(question[0], layoutParams);

        question[1] = new TextView(this);
        question[1].setTextColor(blue);
        question[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        question[1].setGravity(Gravity.CENTER);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, btnHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = btnHeight * 2;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layMultiplayer.addView(question[1], layoutParams);

        // Score bars are half a button high, with text two thirds of that height.
        int height = btnHeight / 2;
        textSize = height * 2 / 3;
        paddingSize = getResources().getDimensionPixelSize(R.dimen.size_5);

        // Create count views
        count[0] = new TextView(this);
        count[0].setText("0");
        count[0].setTextColor(white);
        count[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        count[0].setRotation(180);
        count[0].setGravity(Gravity.CENTER_VERTICAL);
        count[0].setBackgroundResource(R.drawable.rectangle_green_small);
        count[0].setPadding(paddingSize, 0, 0, 0);
        // Width starts at zero; changeLevelCount and the restart button resize it, and each point
        // adds a tenth of screenWidth.
        layoutParams = new RelativeLayout.LayoutParams(0, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Player 0's bar is placed screenHeight / 2 up from the bottom at the right edge, and
        // player 1's the same distance down from the top at the left edge, so the bars sit toward
        // the middle on opposite sides.
        layoutParams.bottomMargin = screenHeight / 2;
        layMultiplayer.addView(count[0], layoutParams);

        count[1] = new TextView(this);
        count[1].setText("0");
        count[1].setTextColor(white);
        count[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        count[1].setGravity(Gravity.CENTER_VERTICAL);
        count[1].setBackgroundResource(R.drawable.rectangle_green_small);
        count[1].setPadding(paddingSize, 0, 0, 0);
        layoutParams = new RelativeLayout.LayoutParams(0, height);
        layoutParams.topMargin = screenHeight / 2;
        layMultiplayer.addView(count[1], layoutParams);

        btnRestartGame = new ImageButton(this);
        btnRestartGame.setImageResource(R.drawable.ic_replay);
        btnRestartGame.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btnRestartGame.setBackgroundResource(R.drawable.btn_rectangle_transparent);
        btnRestartGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the answered and failed flags and fills in a new question before the
                // hidden views reappear.
                nextQuestionForGame();

                for (int i = 0; i < 4; i++) {
                    btns1[i].setVisibility(View.VISIBLE);
                    btns2[i].setVisibility(View.VISIBLE);
                    question[0].setVisibility(View.VISIBLE);
                    question[1].setVisibility(View.VISIBLE);
                }
                count[0].setText("0");
                // Widths drop straight to zero without animation, to match the scores reset to
                // "0".
                count[0].getLayoutParams().width = 0;
                count[0].requestLayout();
                count[1].setText("0");
                count[1].getLayoutParams().width = 0;
                count[1].requestLayout();
                winCup[0].setVisibility(View.INVISIBLE);
                winCup[1].setVisibility(View.INVISIBLE);
                btnRestartGame.setVisibility(View.INVISIBLE);
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layMultiplayer.addView(btnRestartGame, layoutParams);
        // Stays hidden until gameOver shows it.
        btnRestartGame.setVisibility(View.INVISIBLE);

        // Create cup views
        winCup[0] = new ImageView(this);
        winCup[0].setImageResource(R.drawable.cup);
        winCup[0].setRotation(180);
        winCup[0].setVisibility(View.INVISIBLE);
        winCup[0].setScaleType(ImageView.ScaleType.FIT_CENTER);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = btnHeight * 2;
        layMultiplayer.addView(winCup[0], layoutParams);

        winCup[1] = new ImageView(this);
        winCup[1].setImageResource(R.drawable.cup);
        winCup[1].setVisibility(View.INVISIBLE);
        winCup[1].setScaleType(ImageView.ScaleType.FIT_CENTER);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = btnHeight * 2;
        layMultiplayer.addView(winCup[1], layoutParams);
    }

    void nextQuestionForGame() {
        // Reopens the question for both players; the failed flags are cleared at the end.
        answered = false;
        question[0].setTextColor(blue);
        question[1].setTextColor(blue);

        for (int i = 0; i < 4; i++) {
            btns1[i].setBackgroundResource(R.drawable.btn_rectangle_blue);
            btns2[i].setBackgroundResource(R.drawable.btn_rectangle_blue);
        }

        ArrayList<Integer> otherNumbers = new ArrayList<>();

        levelMultiply(otherNumbers);

        // Both players get the right answer at the same random index. Each of the other three
        // buttons takes a distractor removed from the list, so no list entry is used twice;
        // levelMultiply always supplies four or five, enough for three removals.
        int rightIndex = random.nextInt(4);
        int value;
        btns1[rightIndex].setText(String.valueOf(answer));
        btns2[rightIndex].setText(String.valueOf(answer));

        for (int i = 0; i < 4; i++) {
            if (i != rightIndex) {
                value = otherNumbers.remove(random.nextInt(otherNumbers.size()));
                btns1[i].setText(String.valueOf(value));
                btns2[i].setText(String.valueOf(value));
            }
        }
        failed[0] = false;
        failed[1] = false;
    }

    /**
     * Picks both factors from 2 to 9 and adds near-miss products to otherNumbers. Example: 4 × 5
     * gives answer 20; since 5 - 4 is 1, the third candidate is skipped, which leaves 12, 16, 25
     * and 30.
     */
    void levelMultiply(ArrayList<Integer> otherNumbers) {
        int number= random.nextInt(8) + 2;
        int multiplier = random.nextInt(8) + 2;
        question[0].setText(number + " × " + multiplier + " = ?");
        question[1].setText(number + " × " + multiplier + " = ?");
        answer = number * multiplier;
        answerString = number + " × " + multiplier + " = " + answer;

        otherNumbers.add((number - 1) * (multiplier - 1));
        otherNumbers.add((multiplier - 1) * number);
        // If multiplier - number == 1, then (number + 1) * (multiplier - 1) == answer
        if ((multiplier - number) != 1) otherNumbers.add((number + 1) * (multiplier - 1));
        otherNumbers.add((number + 1) * multiplier);
        otherNumbers.add((number + 1) * (multiplier + 1));
    }

    /**
     * Changes a player's score by one and animates their bar. A right answer adds a point and,
     * after 1.5 s, either ends the game at ten or moves on. A wrong answer takes a point off,
     * never going below zero, and schedules nothing.
     */
    void changeLevelCount(int player, boolean added) {
        int newCount;
        // The label text is the score store, so it must always hold a plain integer.
        int oldCount = Integer.valueOf(count[player].getText().toString());

        if (added) {
            newCount = oldCount + 1;
            count[player].setText(String.valueOf(newCount));

            // Only a right answer can reach ten, and answered stays true, so no further taps count
            // before gameOver runs.
            if (newCount >= 10) {
                winner = player;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gameOver();
                    }
                }, 1500);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextQuestionForGame();
                    }
                }, 1500);
            }
        } else {
            if (oldCount > 0) {
                newCount = oldCount - 1;
                count[player].setText(String.valueOf(newCount));
            } else {
                // At zero the score stays, and the animation below runs from a width to that same
                // width.
                newCount = oldCount;
            }
        }

        // Bar width is a tenth of screenWidth per point. Example: with screenWidth 1000, a score
        // going from 3 to 4 animates from 300 to 400 px over one second.
        ValueAnimator va = ValueAnimator.ofInt(screenWidth * oldCount / 10, screenWidth * newCount / 10);
        va.addUpdateListener(new AnimatorListener(count[player]));
        va.setDuration(1000);
        va.start();
    }

    /**
     * Leaves scores and bars as they are; only the restart button brings play back.
     */
    void gameOver() {
        for (int i = 0; i < 4; i++) {
            btns1[i].setVisibility(View.INVISIBLE);
            btns2[i].setVisibility(View.INVISIBLE);
            question[0].setVisibility(View.INVISIBLE);
            question[1].setVisibility(View.INVISIBLE);
        }
        winCup[winner].setVisibility(View.VISIBLE);
        btnRestartGame.setVisibility(View.VISIBLE);
    }

    /**
     * Puts each animated integer into the view's layout width and requests a new layout, so the
     * bar redraws at that size.
     */
    private class AnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        TextView textView;
        AnimatorListener(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int val = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.width = val;
            textView.requestLayout();
        }
    }

    /**
     * Handles taps on one player's buttons; player is 0 or 1 and picks which score, question label
     * and failed flag a tap affects.
     */
    private class BtnClickListener implements View.OnClickListener {
        int player;
        BtnClickListener(int player) {
            this.player = player;
        }

        @Override
        public void onClick(View v) {
            Button btn = (Button) v;
            // Taps are ignored once anyone has answered right, or once this player has already
            // missed this question.
            if (answered || failed[player]) return;

            // Buttons hold decimal text set by nextQuestionForGame, so this parse reads back the
            // value shown.
            int value = Integer.valueOf(btn.getText().toString());
            if (value == answer) {
                btn.setBackgroundResource(R.drawable.rectangle_green);
                // Only the scoring player's label turns green, while both labels show the full
                // equation.
                if (player == 0) {
                    question[0].setTextColor(green);
                    question[0].setText(answerString);
                    question[1].setText(answerString);
                } else {
                    question[1].setTextColor(green);
                    question[1].setText(answerString);
                    question[0].setText(answerString);
                }

                // Locks out both players before the score update schedules the next step.
                answered = true;
                changeLevelCount(player, true);
            } else {
                btn.setBackgroundResource(R.drawable.rectangle_red);
                question[player].setTextColor(red);
                changeLevelCount(player, false);
                // Set after the score change, so that a second wrong tap by this player is
                // blocked.
                failed[player] = true;
                // When both players have missed, no one can answer, so the solution is shown and
                // play moves on after 1.5 s with no point scored.
                if (failed[0] && failed[1]) {
                    question[0].setText(answerString);
                    question[1].setText(answerString);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nextQuestionForGame();
                        }
                    },1500);
                }
            }
        }
    }
}
