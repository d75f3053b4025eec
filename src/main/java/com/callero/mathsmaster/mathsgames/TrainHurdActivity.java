/*
 * Runs a times-table drill for one number taken from the "number" extra, asking each multiplier
 * once in random order, either as the product or as the missing factor. onCreate must call init,
 * then createViews, then nextQuestion: createViews sizes the text from the number that init reads,
 * and nextQuestion writes into the text view that createViews makes. The keypad builds the answer
 * in inputNumber, the done button checks it and posts the next question after DELAY. Multipliers
 * answered wrongly are asked again once the list is empty, and every wrong equation is kept in a
 * set that onStop writes to shared preferences.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Random;

public class TrainHurdActivity extends AppCompatActivity {
    /**
     * Pause in milliseconds between checking an answer and showing the next question, so the green
     * or red result stays visible.
     */
    final long DELAY = 1000;

    Handler handler = new Handler();
    ProgressBar progressBar;
    TextView text;
    /**
     * errorSet holds every wrong equation ever saved, in the order they were last missed;
     * currentErrorsSet holds only this session's misses and is passed to the summary screen.
     */
    LinkedHashSet<String> errorSet, currentErrorsSet;
    /**
     * Set on the first wrong answer so saveErrorSet writes only when this session added something.
     */
    boolean saveErrors;
    String answerString;
    Random random = new Random();
    Button[] btnNumbers = new Button[10];
    ImageButton btnBackSpace, btnDoneAns;
    /**
     * True from the done press until the delayed nextQuestion runs, so digit, backspace and done
     * presses in that second are ignored.
     */
    boolean answered;
    int green, red, blue;
    /**
     * inputNumber is -1 while nothing is typed. result is -1 when the product is asked and the
     * product when the multiplier is asked, so result > 0 tells the two question kinds apart.
     */
    int result, answer, number, multiplier, inputNumber;

    /**
     * list holds the multipliers still to ask; errorList collects the ones missed in the current
     * round.
     */
    ArrayList<Integer> list, errorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_hurd);
        init();
        createViews();
        nextQuestion();
    }

    /**
     * Builds the screen in code, sized from the display width minus the side margins, and wires
     * the keypad to inputNumber and the question text.
     */
    void createViews(){
        green = ContextCompat.getColor(TrainHurdActivity.this, R.color.green);
        red = ContextCompat.getColor(TrainHurdActivity.this, R.color.red);
        blue = ContextCompat.getColor(TrainHurdActivity.this, R.color.blue);

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int paddingSize = getResources().getDimensionPixelSize(R.dimen.activity_train_horizontal_margin);
        int screenWidth = displayMetrics.widthPixels - paddingSize * 2;
        int screenHight = displayMetrics.heightPixels - paddingSize * 2;

        RelativeLayout trainLayout = findViewById(R.id.activity_train_hurd);

        if (trainLayout != null) {
            final int btnWidth = screenWidth / 3;
            final int btnHeight = screenWidth / 5;
            int text_size = screenWidth / 6;

            // Above 10 the equations are longer, so the text drops from width/6 to btnHeight/2,
            // which is width/10.
            if(number > 10)
                text_size = btnHeight / 2;

            text = new TextView(TrainHurdActivity.this);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
            text.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textLayoutParams.topMargin = screenHight / 5;
            trainLayout.addView(text, textLayoutParams);

            for(int i = 0; i < 10; i++) {
                btnNumbers[i] = new Button(TrainHurdActivity.this);
                btnNumbers[i].setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         if(!answered) {
                                                             int clickedNumber = Integer.valueOf(((Button) v).getText().toString());

                                                             // no leading zero
                                                             if(clickedNumber == 0 && inputNumber < 0)
                                                                    return;

                                                             // Caps input at three digits: 4 then 2 gives 42,
                                                             // then 5 gives 425, and any further digit is dropped
                                                             // because 425 >= 100.
                                                             if(inputNumber < 0)
                                                                 inputNumber = clickedNumber;
                                                             else if (inputNumber < 10)
                                                                 inputNumber = inputNumber * 10 + clickedNumber;
                                                             else if(inputNumber >= 100)
                                                                 return;
                                                             else
                                                                 inputNumber = inputNumber * 10 + clickedNumber;

                                                             // Redraws the whole equation with the typed number
                                                             // in the blank: the multiplier slot when result is
                                                             // set, the product slot otherwise.
                                                             if(result > 0)
                                                                 text.setText(number + " \u00d7 " + inputNumber + " = " + result);
                                                             else
                                                                 text.setText(number + " \u00d7 " + multiplier + " = " + inputNumber);
                                                         }
                                                     }
                                                 });
                btnNumbers[i].setText(String.valueOf(i));
                btnNumbers[i].setBackgroundResource(R.drawable.btn_rectangle_blue_small);
                btnNumbers[i].setTextColor(ContextCompat.getColor(TrainHurdActivity.this, R.color.white_80));
                btnNumbers[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, btnHeight / 2);
                btnNumbers[i].setTypeface(Typeface.SANS_SERIF);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // keypad grid: 0 centered on the bottom row, 1-9 in three rows above it
                if(i == 0) {
                    layoutParams.leftMargin = btnWidth;
                    layoutParams.bottomMargin = 0;
                }
                else {
                    // Puts 1-3 three rows up and 7-9 one row up: for 4, (12 - 4) / 3 = 2 rows up
                    // and (4 - 1) % 3 = 0 columns across.
                    layoutParams.bottomMargin = ((12 - i) / 3 ) * btnHeight;
                    layoutParams.leftMargin = ((i - 1) % 3) * btnWidth;
                }
                trainLayout.addView(btnNumbers[i], layoutParams);
            }


            btnBackSpace = new ImageButton(TrainHurdActivity.this);
            btnBackSpace.setBackgroundResource(R.drawable.btn_rectangle_blue_small);
            btnBackSpace.setImageResource(R.drawable.ic_backspace);
            btnBackSpace.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth / 3, btnHeight);
            layoutParams.leftMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            btnBackSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the last digit; removing the only digit returns to the empty state
                    // and shows "?" again.
                    if(inputNumber > 0 && !answered) {
                        if (inputNumber >= 10) {
                            inputNumber /= 10;
                            if(result > 0)
                                text.setText(number + " \u00d7 " + inputNumber + " = " + result);
                            else
                                text.setText(number + " \u00d7 " + multiplier + " = " + inputNumber);
                        }
                        else {
                            inputNumber = -1;
                            if (result > 0)
                                text.setText(number + " \u00d7 ? = " + result);
                            else
                                text.setText(number + " \u00d7 " + multiplier + " = ?");
                        }
                    }
                }
            });
            trainLayout.addView(btnBackSpace, layoutParams);

            btnDoneAns = new ImageButton(TrainHurdActivity.this);
            btnDoneAns.setBackgroundResource(R.drawable.btn_rectangle_blue_small);
            btnDoneAns.setImageResource(R.drawable.ic_return);
            btnDoneAns.setScaleType(ImageView.ScaleType.FIT_CENTER);
            layoutParams = new RelativeLayout.LayoutParams(screenWidth / 3, btnHeight);
            layoutParams.leftMargin = btnWidth * 2;
            layoutParams.bottomMargin = 0;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            btnDoneAns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!answered) {
                        // Each multiplier is answered correctly exactly once before the drill
                        // ends, so the bar fills exactly at the end.
                        if (inputNumber == answer) {
                            progressBar.incrementProgressBy(1);
                            text.setTextColor(green);
                        } else {
                            errorList.add(multiplier);
                            text.setTextColor(red);
                            text.setText(answerString);
                            // A LinkedHashSet keeps the original position when an element is added
                            // again, so removing it first moves a repeated mistake to the end of
                            // the order.
                            errorSet.remove(answerString);
                            errorSet.add(answerString);
                            currentErrorsSet.add(answerString);
                            saveErrors = true;
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextQuestion();
                            }
                        }, DELAY);
                        answered = true;
                    }
                }
            });
            trainLayout.addView(btnDoneAns, layoutParams);


            // Matches the number of first-round questions: multipliers 2..9 are 8, and 2..number
            // are number - 1.
            int progress = 8;
            if (number > 10) {
                progress = number - 1;
            }

            progressBar = findViewById(R.id.progressBar);
            if (progressBar != null) {
                progressBar.setMax(progress);
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(0);
                    }
                });
            }
        }
    }

    /**
     * Reads the number, fills the multiplier list, and loads past errors. A number above 10 drills
     * up to itself, for example 15 gives 2..15.
     */
    void init(){
        list = new ArrayList<>();
        errorList = new ArrayList<>();
        number = getIntent().getIntExtra("number", 0);
        if(number < 2)
            finish();

        int max = 9;
        if(number > 10)
            max = number;

        for(int i = 2; i <= max; i++){
            list.add(i);
        }

        SharedPreferences pref = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        String savedErrors = pref.getString("errorsSet", null);
        if (savedErrors == null) {
            errorSet = new LinkedHashSet<>();
        } else {
            // The saved text ends with ";", and String.split drops trailing empty strings, so no
            // empty entry is loaded.
            errorSet = new LinkedHashSet<>(Arrays.asList(savedErrors.split(";")));
        }

        currentErrorsSet = new LinkedHashSet<>();
    }

    /**
     * Resets the input and picks a random remaining multiplier. When the list is empty, it starts
     * a repeat round of the misses, or opens the summary when there are none.
     */
    void nextQuestion(){
        answered = false;
        inputNumber = -1;

        if(list.size() == 0){
            // repeat the wrongly answered multipliers before finishing
            if(errorList.size() > 0){
                // The misses become the new round, and a fresh list collects any that are missed
                // again.
                list = errorList;
                errorList = new ArrayList<>();
            }
            else {
                // The extra is added only when there were misses, as a ";"-terminated string of
                // equations.
                Intent intent = new Intent(TrainHurdActivity.this, CurrentErrorsActivity.class);
                if(!currentErrorsSet.isEmpty()) {
                    final String separator = ";";
                    String currentErrors = "";
                    Iterator<String> it = currentErrorsSet.iterator();
                    while (it.hasNext())
                        currentErrors = currentErrors.concat(it.next().concat(separator));

                    intent.putExtra("current_errors", currentErrors);
                }
                startActivity(intent);
                finish();
                return;
            }
        }

        text.setTextColor(blue);

        // 0 or 1. With 1 the product is asked; with 0, for number 7 and multiplier 6 the screen
        // shows "7 × ? = 42" and expects 6.
        int r = random.nextInt(2);
        multiplier = list.remove(random.nextInt(list.size()));

        if(r > 0){
            text.setText(number + " \u00d7 " + multiplier + " = " + "?");
            answer = number * multiplier;
            answerString = number + " \u00d7 " + multiplier + " = " + answer;
            result = -1;
        }
        else{
            answer = multiplier;
            result = number * multiplier;
            text.setText(number + " \u00d7 " + "?" + " = " + result);
            answerString = number + " \u00d7 " + multiplier + " = " + result;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        saveErrorSet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending next question must not run, or open the summary, after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Joins errorSet with a trailing ";" after each entry, the format init splits, and writes it
     * only if the set is non-empty and this session missed something.
     */
    void saveErrorSet(){
        if(!errorSet.isEmpty()) {
            if (saveErrors) {
                SharedPreferences pref = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                final String separator = ";";
                String savedText = "";

                Iterator<String> it = errorSet.iterator();
                while (it.hasNext())
                    savedText = savedText.concat(it.next().concat(separator));

                editor.putString("errorsSet", savedText);
                editor.apply();
            }
        }
    }
}
