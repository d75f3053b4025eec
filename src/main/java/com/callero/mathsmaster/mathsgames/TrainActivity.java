/*
 * Runs a multiplication drill for one times table, given by the intent extra number. Each question
 * asks either for a product or for the missing factor, with four answer buttons of which the one
 * at a random index is right. Multipliers are drawn without repeats from a list; missed ones go
 * into a further round, and once none remain this session's mistakes are handed to
 * CurrentErrorsActivity. A first-try right answer advances the progress bar, and wrong equations
 * are kept in a shared preference that is rewritten when the screen stops.
 */
package com.callero.mathsmaster.mathsgames;

import android.content.Context;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Random;

public class TrainActivity extends AppCompatActivity {

    TextView text;
    ProgressBar progressBar;
    Button[] btns = new Button[4];
    Handler handler = new Handler();
    Random random = new Random();
    /**
     * Index of the button that shows the right answer for the current question.
     */
    int rightIndex;
    int number;
    int multiplier;
    /**
     * Value the right button shows: the product or the missing factor, depending on the question
     * form.
     */
    int answer;
    /**
     * Full solved equation, shown after a right answer and used as the key for recorded errors.
     */
    String answerString;
    /**
     * Blocks further clicks between a right answer and the next question.
     */
    boolean answered;
    /**
     * True once the current question has had a wrong click; it keeps a question from being
     * recorded twice and from counting towards progress.
     */
    boolean failed;
    /**
     * Marks that errorSet changed in this session, so saveErrorSet writes it.
     */
    boolean saveErrors;
    /**
     * Multipliers still to ask in this round; errorList gathers the missed ones for the next
     * round.
     */
    ArrayList<Integer> list;
    ArrayList<Integer> errorList;
    /**
     * Errors from all sessions, ordered by when last missed; currentErrorsSet holds only this
     * session's.
     */
    LinkedHashSet<String> errorSet;
    LinkedHashSet<String> currentErrorsSet;

    int green;
    int red;
    int blue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train);

        init();
        createViews();
        nextQuestion();
    }

    void createViews() {

        green = ContextCompat.getColor(this, R.color.green);
        red = ContextCompat.getColor(this, R.color.red);
        blue = ContextCompat.getColor(this, R.color.blue);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int paddingSize = getResources().getDimensionPixelSize(R.dimen.activity_train_horizontal_margin);
        int screenWidth = displayMetrics.widthPixels - (paddingSize * 8);
        int screenHight = displayMetrics.heightPixels - (paddingSize * 8);
        RelativeLayout layTrain = findViewById(R.id.layTrain);
        if (layTrain != null) {

            int btnWidth = screenWidth / 2;
            // Two rows of buttons, each a quarter of the width tall and half of it wide.
            int btnHeight = screenWidth / 4;
            int textSize = screenWidth / 6;
            // Tables above 10 give longer equations, so the question text shrinks from a sixth to
            // an eighth of the width.
            if (number > 10) {
                textSize = btnHeight / 2;
            }
            text = new TextView(this);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            text.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams tparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tparams.topMargin = (screenHight / 2) - btnHeight;
            layTrain.addView(text, tparams);

            for (int i = 0; i < 4; i++) {
                btns[i] = new Button(this);
                btns[i].setOnClickListener(new ansClickListner());
                btns[i].setText(String.valueOf(i));
                btns[i].setTextColor(ContextCompat.getColor(this, R.color.white_80));
                btns[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, (btnHeight / 2));
                btns[i].setTypeface(Typeface.SANS_SERIF);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // i / 2 picks the row and i % 2 the column: buttons 0 and 1 sit one row above the
                // bottom, 2 and 3 on it.
                params.bottomMargin = (1 - (i / 2)) * btnHeight;
                params.leftMargin = (i % 2) * btnWidth;
                layTrain.addView(btns[i], params);
            }

            int max = 8;
            // Matches the count of multipliers in list: 2 to 9 is eight, 2 to number is number -
            // 1, so the bar fills only when every one is answered right first time.
            if (number > 10) max = number - 1;
            progressBar = findViewById(R.id.progressBar);
            if (progressBar != null) {
                progressBar.setMax(max);
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(0);
                    }
                });
            }
        }
    }

    void init() {

        list = new ArrayList<>();
        errorList = new ArrayList<>();
        number = getIntent().getIntExtra("number", 0);
        if (number < 2) finish();
        // Multipliers run from 2 to 9, or from 2 to number for tables above 10.
        int to = 9;
        if (number > 10) {
            to = number;
        }
        for (int i = 2; i <= to; i++) {
            list.add(i);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        String errorSetData = sharedPreferences.getString("errorsSet", null);
        if (errorSetData == null) {
            errorSet = new LinkedHashSet<>();
        } else {
            // Stored as one string with each equation followed by ';', as saveErrorSet writes it;
            // split drops the trailing empty piece.
            errorSet = new LinkedHashSet<>(Arrays.asList(errorSetData.split(";")));
        }
        currentErrorsSet = new LinkedHashSet<>();
    }

    /**
     * Sets up the next question, or starts another round or the summary when the list is empty.
     */
    void nextQuestion() {

        answered = false;
        if (list.size() == 0) {
            // Missed multipliers become the next round and are asked again.
            if (errorList.size() > 0) {
                list = errorList;
                errorList = new ArrayList<>();
            } else {
                Intent goToCurrentErrors = new Intent(TrainActivity.this, CurrentErrorsActivity.class);
                // The extra is left out when this session had no mistakes; otherwise its equations
                // are joined, each followed by ';'.
                if (!currentErrorsSet.isEmpty()) {
                    String currentErrorSetData = "";
                    for (String s : currentErrorsSet) {
                        currentErrorSetData = currentErrorSetData.concat(s + ";");
                    }
                    goToCurrentErrors.putExtra("current_errors", currentErrorSetData);
                }
                startActivity(goToCurrentErrors);
                finish();
                return;
            }
        }
        text.setTextColor(blue);
        for (int i = 0; i < 4; i++) {
            btns[i].setBackgroundResource(R.drawable.btn_rectangle_blue);
        }
        // r > 0, about half the time, asks for the product; otherwise for the missing factor.
        int r = random.nextInt(2);
        multiplier = list.remove(random.nextInt(list.size()));
        ArrayList<Integer> ansList = new ArrayList<>();

        if (r > 0) {
            text.setText(number + " × " + multiplier + " = ?");
            answer = number * multiplier;
            answerString = number + " × " + multiplier + " = " + answer;
            //adding relative numbers.
            ansList.add((number - 1) * (multiplier - 1));
            ansList.add(number * (multiplier - 1));
            // Skipped when multiplier is number + 1, since (number + 1) × (multiplier - 1) then
            // equals the answer: for 5 × 6 it gives 6 × 5 = 30.
            if ((multiplier - number) != 1)
                ansList.add((number + 1) * (multiplier - 1));
            ansList.add((number + 1) * multiplier);
            ansList.add((number + 1) * (multiplier + 1));
        } else {
            answer = multiplier;
            int result = number * multiplier;
            text.setText(number + " × ? = " + result);
            answerString = number + " × " + multiplier + " = " + (result);
            //adding relative numbers.
            ansList.add(multiplier - 1);
            ansList.add(multiplier + 1);
            if (multiplier > 2) ansList.add(multiplier - 2);
            if (multiplier < 8) ansList.add(multiplier + 2);
        }

        // The three wrong buttons each take a random distractor, removed so none repeats; both
        // question forms supply at least three.
        rightIndex = random.nextInt(4);
        btns[rightIndex].setText(String.valueOf(answer));
        for (int i = 0; i < 4; i++) {
            if (i != rightIndex) {
                int n = random.nextInt(ansList.size());
                btns[i].setText(String.valueOf(ansList.remove(n)));
            }
        }

    }


    class ansClickListner implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (!answered) {

                Button btn = (Button) v;
                // Buttons always hold integer text, so parsing the label gives the chosen value.
                int i = Integer.valueOf(btn.getText().toString());
                if (i == answer) {
                    btn.setBackgroundResource(R.drawable.rectangle_green);
                    if (!failed)
                        progressBar.incrementProgressBy(1);
                    text.setTextColor(green);
                    text.setText(answerString);
                    answered = true;
                    // The next question comes after one second so the solved equation stays
                    // visible, while answered blocks clicks meanwhile.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nextQuestion();
                        }
                    }, 1000);
                    // Cleared so the next question starts with no miss counted.
                    failed = false;
                } else {
                    btn.setBackgroundResource(R.drawable.rectangle_red);
                    // Only the first wrong click of a question is recorded.
                    if (!failed) {
                        errorList.add(multiplier);
                        text.setTextColor(red);
                        failed = true;
                        // Removing before adding moves an equation already stored to the end,
                        // since a LinkedHashSet otherwise keeps its first insertion position.
                        errorSet.remove(answerString);
                        errorSet.add(answerString);
                        currentErrorsSet.add(answerString);
                        saveErrors = true;
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on every stop keeps errors when the user leaves mid-drill.
        saveErrorSet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending next question must not run, or open the summary, after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Writes errorSet as equations each followed by ';', only when it is non-empty and changed in
     * this session; apply commits the edit in the background.
     */
    void saveErrorSet() {
        if (!errorSet.isEmpty()) {
            if (saveErrors) {
                SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit();
                String errors = "";
                for (String s : errorSet) {
                    errors = errors.concat(s + ";");
                }
                sharedPreferencesEditor.putString("errorsSet", errors);
                sharedPreferencesEditor.apply();
            }
        }
    }
}
