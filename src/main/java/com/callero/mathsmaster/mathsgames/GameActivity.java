/*
 * Runs a timed multiplication quiz. It builds a question line, four answer buttons and three
 * streak circles in code, and each question puts the right answer on a random button and fills the
 * others with nearby wrong values. A click handler checks the tapped number, updates the streak
 * and score through changeLevelCount, and schedules the next question on the shared Handler. The
 * same Handler drives a once-per-second countdown from onResume to onPause that ends by passing
 * the score to GameScoreActivity. Missed questions go into an insertion-ordered set that is loaded
 * from and saved to shared preferences as a semicolon-joined string.
 */
package com.callero.mathsmaster.mathsgames;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Random;

public class GameActivity extends AppCompatActivity {

    /**
     * Milliseconds between a correct answer and the next question.
     */
    final long DELAY = 500;
    Button[] btnNumbers = new Button[4];
    TextView[] circles = new TextView[3];
    TextView text, timerText, scoreText, addText;
    Handler handler = new Handler();

    int answer;
    int rightIndex;
    int number, multiplier;
    Random random = new Random();
    /**
     * levelCount counts consecutive first-try correct answers and a miss resets it to 0; level is
     * that count divided by three.
     */
    int level, levelCount;
    int score;
    /**
     * Set by the first wrong click on a question, so later wrong clicks add no penalty and a later
     * correct click gives no streak credit.
     */
    boolean failed;
    int red, green, gray, blue, white;
    /**
     * Blocks further clicks after a correct answer until nextQuestion clears it.
     */
    boolean answered;
    String answerString;
    LinkedHashSet<String> errorSet;
    /**
     * Becomes true only when an error is recorded, so saveErrorSet does not rewrite preferences
     * after an error-free session.
     */
    boolean saveErrors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Must run before nextQuestion, which writes into the question text and buttons created
        // here.
        createViews();
        nextQuestion();
        // errorSet is loaded after the first question, but click events arrive only after onCreate
        // returns, so it is ready before the handler uses it.
        init();
    }

    void createViews() {
        green = ContextCompat.getColor(this, R.color.green);
        red = ContextCompat.getColor(this, R.color.red);
        gray = ContextCompat.getColor(this, R.color.gray_dark);
        white = ContextCompat.getColor(this, R.color.white_80);
        blue = ContextCompat.getColor(this, R.color.blue);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int paddingSize = getResources().getDimensionPixelSize(R.dimen.activity_train_horizontal_margin);
        int screenWidth = metrics.widthPixels - (paddingSize * 2);
        int screenHight = metrics.heightPixels - (paddingSize * 2);


        RelativeLayout gameLayout = findViewById(R.id.game_layout);
        if (gameLayout != null) {
            // Buttons form a 2×2 grid, each half the usable width and a quarter of it high; with a
            // 1000 px usable width that gives 500×250 buttons, 125 px button text and 166 px
            // question text.
            int btnWidht = screenWidth / 2;
            int btnHight = screenWidth / 4;
            int btnTextSize = btnHight / 2;
            int textSize = screenWidth / 6;


            text = new TextView(this);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            text.setText("9 \u00D7 9 = ??");
            text.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Puts the question's top one button height above the vertical middle.
            layoutParams.topMargin = (screenHight / 2) - btnHight;
            gameLayout.addView(text, layoutParams);

            int i;

            for (i = 0; i < 4; i++) {
                btnNumbers[i] = new Button(this);
                btnNumbers[i].setSoundEffectsEnabled(false);
                btnNumbers[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!answered) {
                            Button s = (Button) view;
                            // Button labels are always integers written by level0, so parsing the
                            // label recovers the offered value.
                            int num = Integer.valueOf(s.getText().toString());
                            if (num == answer) {
                                s.setBackgroundResource(R.drawable.rectangle_green);
                                text.setTextColor(green);
                                text.setText(answerString);
                                // Only a first-try correct answer extends the streak.
                                if (failed == false) {
                                    changeLevelCount(true);
                                }
                                answered = true;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        nextQuestion();
                                    }
                                }, DELAY);
                                // Cleared at once, before the delayed nextQuestion runs, so the
                                // next question starts with no failure.
                                failed = false;
                            } else {
                                s.setBackgroundResource(R.drawable.rectangle_red);
                                // Only the first wrong click on a question resets the streak and
                                // records the error; further wrong clicks just turn red.
                                if (failed == false) {
                                    text.setTextColor(red);
                                    changeLevelCount(false);
                                    failed = true;
                                    // re-insert so the latest error moves to the end of the ordered set
                                    errorSet.remove(answerString);
                                    errorSet.add(answerString);
                                    saveErrors = true;
                                }
                            }
                        }
                    }
                });
                // These first labels are overwritten by level0 before any click.
                btnNumbers[i].setText(String.valueOf(i));
                btnNumbers[i].setTextColor(ContextCompat.getColor(this, R.color.white_80));
                btnNumbers[i].setTypeface(Typeface.SANS_SERIF);
                btnNumbers[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(btnWidht, btnHight);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // i / 2 is 0 for buttons 0 and 1, which are lifted one button height into the
                // upper row; buttons 2 and 3 sit on the bottom edge, and i % 2 picks the left or
                // right column.
                layoutParams1.bottomMargin = (1 - (i / 2)) * btnHight;
                layoutParams1.leftMargin = (i % 2) * btnWidht;
                gameLayout.addView(btnNumbers[i], layoutParams1);
            }
            int circleSize = (screenWidth / 11);
            for (i = 0; i < 3; i++) {
                circles[i] = new TextView(this);
                circles[i].setText("\u2713");
                circles[i].setGravity(Gravity.CENTER);
                circles[i].setTextColor(white);
                circles[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, circleSize / 2);
                circles[i].setBackgroundResource(R.drawable.circle_blue);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(circleSize, circleSize);
                layoutParams1.topMargin = screenWidth / 3;
                // Circles are width/11 wide with left edges at 3, 5 and 7 circle widths, so there
                // are gaps between them and three free slots on each side.
                layoutParams1.leftMargin = ((i * 2) + 3) * (circleSize);
                gameLayout.addView(circles[i], layoutParams1);
            }
            timerText = findViewById(R.id.textTimer);
            scoreText = findViewById(R.id.scoreText);
            addText = findViewById(R.id.addText);
            assert addText != null;
            addText.setVisibility(View.INVISIBLE);
        }


    }

    void nextQuestion() {
        answered = false;
        text.setTextColor(blue);
        for (int i = 0; i < 4; i++) {
            btnNumbers[i].setBackgroundResource(R.drawable.btn_rectangle_blue);
        }
        level = levelCount / 3;
        level0();
    }

    void init() {
        SharedPreferences preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
        String errorsString = preferences.getString("errorsSet", null);

        if (errorsString == null) {
            errorSet = new LinkedHashSet<>();
        } else {
            errorSet = new LinkedHashSet<>(Arrays.asList(errorsString.split(";")));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(timerRun, 1000);
    }

    void level0() {
        // nextInt(8) returns 0 to 7, so both factors fall between 2 and 9.
        number = random.nextInt(8) + 2;
        multiplier = random.nextInt(8) + 2;
        // r = 1 asks for the product; r = 0 hides the second factor and makes it the answer.
        int r = random.nextInt(2);
        ArrayList<Integer> otherNumbers = new ArrayList<>();
        if (r > 0) {
            text.setText(number + " \u00D7 " + multiplier + " = ?");
            answer = number * multiplier;
            answerString = number + " \u00D7 " + multiplier + " = " + answer;
            otherNumbers.add((number - 1) * (multiplier - 1));
            otherNumbers.add((number) * (multiplier - 1));
            // When multiplier is one more than number, this product equals the answer; for 3 × 4,
            // (3+1) × 3 = 12, so it is skipped.
            if (multiplier - number != 1) {
                otherNumbers.add((number + 1) * (multiplier - 1));
            }
            otherNumbers.add((number + 1) * (multiplier));
            otherNumbers.add((number + 1) * (multiplier + 1));
        } else {
            answer = multiplier;
            int result = number * multiplier;
            text.setText(number + " \u00D7 ? = " + result);
            answerString = number + " \u00D7 " + multiplier + " = " + result;
            // Gives at least three candidates: multiplier 2 yields 1, 3 and 4, and multiplier 9
            // yields 8, 10 and 7.
            otherNumbers.add(multiplier - 1);
            otherNumbers.add(multiplier + 1);
            if (multiplier > 2) {
                otherNumbers.add(multiplier - 2);
            }
            if (multiplier < 8) {
                otherNumbers.add(multiplier + 2);
            }
        }

        // The right answer goes on a random button, and the three remaining buttons take wrong
        // values.
        rightIndex = random.nextInt(4);
        btnNumbers[rightIndex].setText(String.valueOf(answer));

        int i;
        for (i = 0; i < 4; i++) {
            if (i != rightIndex) {
                // remove returns the chosen candidate and deletes it from the list, so no wrong
                // value appears twice; each branch supplies at least three.
                btnNumbers[i].setText(String.valueOf(otherNumbers.remove(random.nextInt(otherNumbers.size()))));
            }
        }
    }

    void changeLevelCount(boolean increase) {
        if (increase) {
            levelCount++;
        } else {
            levelCount = 0;
        }
        // The bonus rises every three answers: a streak of 1 to 3 earns 20 per answer and 4 to 6
        // earns 40; after a reset, (0+2)/3 = 0, so nothing is added and the circles stay as they
        // are until the streak restarts.
        int addScore = ((levelCount + 2) / 3) * 20;
        if (addScore > 0) {
            score += addScore;
            scoreText.setText(String.valueOf(score));
            // The remainder gives the position within the current group of three; a remainder of 1
            // also clears the other two circles, so a streak of 4 starts the circles over.
            switch (levelCount % 3) {
                case 0:
                    circles[2].setBackgroundResource(R.drawable.circle_green);
                    break;
                case 1:
                    circles[0].setBackgroundResource(R.drawable.circle_green);
                    circles[1].setBackgroundResource(R.drawable.circle_blue);
                    circles[2].setBackgroundResource(R.drawable.circle_blue);
                    break;
                case 2:
                    circles[1].setBackgroundResource(R.drawable.circle_green);
                    break;
            }
        }
        addText.setVisibility(View.INVISIBLE);
        // The "+bonus" label appears only from the fourth answer of a streak, once the bonus
        // exceeds the base 20.
        if (addScore > 20) {
            addText.setVisibility(View.VISIBLE);
            addText.setText("+" + addScore);
        }
    }

    void gameOver() {
        Intent intent = new Intent(this, GameScoreActivity.class);
        intent.putExtra("score", score);
        startActivity(intent);
        // Removes the game from the back stack so Back does not return to a finished quiz.
        finish();
    }

    /**
     * A single shared instance, so removeCallbacks in onPause can cancel the pending tick.
     */
    Runnable timerRun = new timerCounter();

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(timerRun);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves errors whenever the screen leaves view, including after gameOver.
        saveErrorSet();
    }

    class timerCounter implements Runnable {

        @Override
        public void run() {
            // Reads the remaining seconds from the timer text, so the layout's starting text sets
            // the game length and must be an integer.
            int time = Integer.valueOf(timerText.getText().toString());
            if (time > 0) {
                time -= 1;
                timerText.setText(String.valueOf(time));
                // Each tick schedules the next; the chain stops when onPause removes it or when
                // the count reaches zero and the game ends.
                handler.postDelayed(timerRun, 1000);
                if (time == 5) {
                    timerText.setTextColor(red);
                }
            } else {
                gameOver();
            }
        }
    }

    void saveErrorSet() {
        // Skips the write when the set is empty or nothing new was recorded this session.
        if (!errorSet.isEmpty() && saveErrors) {
            SharedPreferences.Editor editor = getSharedPreferences("PREFERENCES", MODE_PRIVATE).edit();
            String string = "";
            Iterator<String> iterator = errorSet.iterator();
            while (iterator.hasNext()) {
                // Each entry ends with ";", and String.split drops trailing empty strings, so init
                // reads back no empty entry.
                string = string.concat(iterator.next().concat(";"));
            }
            editor.putString("errorsSet", string);
            editor.apply();
        }
    }
}
