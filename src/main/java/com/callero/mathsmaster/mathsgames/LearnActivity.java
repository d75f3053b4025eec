/*
 * Shows the multiplication tables from 2 to 9: eight toggle buttons pick a table, and eight text
 * views list its facts from ×2 to ×9. createDesignView runs from onCreate after the layout is set.
 * It sizes the text from the screen metrics, builds the toggles and three image buttons in code at
 * the bottom of layLearn, and selects table 2. Each toggle click goes through btnClick to
 * changeTable, which stores the chosen table in currentNumber and fills the text views. The image
 * buttons start the connect, train and hard-train activities, each passing currentNumber in an
 * intent extra.
 */
package com.callero.mathsmaster.mathsgames;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class LearnActivity extends MasterActivity {

    /**
     * The table shown now, from 2 to 9. changeTable sets it to the index plus 2, and the start
     * methods send it as an intent extra.
     */
    protected int currentNumber;

    /**
     * When true, changeTable shows the worked forms from tableStrings in colorsId colours. As a
     * Java field it starts false, which gives the plain standartStrings in blue.
     */
    boolean extendedMode;

    /**
     * Text colour per row, indexed [table − 2][multiplier − 2] like tableStrings. Row 0 is all
     * blue. In the other rows, columns below the row index are green, matching the swapped-factor
     * entries such as "5 × 3 = 3 × 5". Columns from the row index to 6 are red, and column 7, the
     * ×9 entry, is blue. For example, colorsId[3][1] (5 × 3) is green and colorsId[3][3] (5 × 5)
     * is red.
     */
    int colorsId[][] = {
            {R.color.blue, R.color.blue,    R.color.blue,   R.color.blue,   R.color.blue,   R.color.blue,  R.color.blue,    R.color.blue},
            {R.color.green,R.color.red,     R.color.red,    R.color.red,    R.color.red,    R.color.red,   R.color.red,     R.color.blue},
            {R.color.green,R.color.green,   R.color.red,    R.color.red,    R.color.red,    R.color.red,   R.color.red,     R.color.blue},
            {R.color.green,R.color.green,   R.color.green,  R.color.red,    R.color.red,    R.color.red,   R.color.red,     R.color.blue},
            {R.color.green,R.color.green,   R.color.green,  R.color.green,  R.color.red,    R.color.red,   R.color.red,     R.color.blue},
            {R.color.green,R.color.green,   R.color.green,  R.color.green,  R.color.green,  R.color.red,   R.color.red,     R.color.blue},
            {R.color.green,R.color.green,   R.color.green,  R.color.green,  R.color.green,  R.color.green, R.color.red,     R.color.blue},
            {R.color.green,R.color.green,   R.color.green,  R.color.green,  R.color.green,  R.color.green, R.color.green,   R.color.blue}};

    /**
     * Filled by createDesignView. Slot k holds the toggle labelled k + 2, and btnClick and the
     * initial selection rely on every slot being set.
     */
    ToggleButton[] tableToggleBtn = new ToggleButton[8];
    /**
     * Ids of the eight rows in activity_learn; position i shows multiplier i + 2.
     */
    int[] textViewId = new int[]{R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8};

    /**
     * Worked forms indexed [table − 2][multiplier − 2]: doubling for table 2, the swapped earlier
     * fact where the multiplier is smaller, and ten times minus one for ×9.
     */
    String tableStrings[][] = {
            {"2 × 2 = 2 + 2 = 4",    "2 × 3 = 3 + 3 = 6",      "2 × 4 = 4 + 4 = 8",    "2 × 5 = 5 + 5 = 10",    "2 × 6 = 6 + 6 = 12",   "2 × 7 = 7 + 7 = 14",   "2 × 8 = 8 + 8 = 16",   "2 × 9 = 9 + 9 = 18"},
            {"3 × 2 = 2 × 3 = 6",    "3 × 3 = 9",              "3 × 4 = 12",           "3 × 5 = 15",            "3 × 6 = 18",           "3 × 7 = 21",           "3 × 8 = 24",           "3 × 9 = 30 - 3 = 27"},
            {"4 × 2 = 2 × 4 = 8",    "4 × 3 = 3 × 4 = 12",     "4 × 4 = 16",           "4 × 5 = 20",            "4 × 6 = 24",           "4 × 7 = 28",           "4 × 8 = 32",           "4 × 9 = 40 - 4 = 36"},
            {"5 × 2 = 2 × 5 = 10",   "5 × 3 = 3 × 5 = 15",     "5 × 4 = 4 × 5 = 20",   "5 × 5 = 25",            "5 × 6 = 30",           "5 × 7 = 35",           "5 × 8 = 40",           "5 × 9 = 50 - 5 = 45"},
            {"6 × 2 = 2 × 6 = 12",   "6 × 3 = 3 × 6 = 18",     "6 × 4 = 4 × 6 = 24",   "6 × 5 = 5 × 6 = 30",    "6 × 6 = 36",           "6 × 7 = 42",           "6 × 8 = 48",           "6 × 9 = 60 - 6 = 54"},
            {"7 × 2 = 2 × 7 = 14",   "7 × 3 = 3 × 7 = 21",     "7 × 4 = 4 × 7 = 28",   "7 × 5 = 5 × 7 = 35",    "7 × 6 = 6 × 7 = 42",   "7 × 7 = 49",           "7 × 8 = 56",           "7 × 9 = 70 - 7 = 63"},
            {"8 × 2 = 2 × 8 = 16",   "8 × 3 = 3 × 8 = 24",     "8 × 4 = 4 × 8 = 32",   "8 × 5 = 5 × 8 = 40",    "8 × 6 = 6 × 8 = 48",   "8 × 7 = 7 × 8 = 56",   "8 × 8 = 64",           "8 × 9 = 80 - 8 = 72"},
            {"9 × 2 = 2 × 9 = 18",   "9 × 3 = 3 × 9 = 27",     "9 × 4 = 4 × 9 = 36",   "9 × 5 = 5 × 9 = 45",    "9 × 6 = 6 × 9 = 54",   "9 × 7 = 7 × 9 = 63",   "9 × 8 = 8 × 9 = 72",   "9 × 9 = 90 - 9 = 81"}};
    /**
     * Plain facts, indexed the same way as tableStrings, used while extendedMode is false.
     */
    String standartStrings[][] = {
            {"2 × 2 = 4",           "2 × 3 = 6",        "2 × 4 = 8",        "2 × 5 = 10",       "2 × 6 = 12",       "2 × 7 = 14",       "2 × 8 = 16",       "2 × 9 = 18"},
            {"3 × 2 = 6",           "3 × 3 = 9",        "3 × 4 = 12",       "3 × 5 = 15",       "3 × 6 = 18",       "3 × 7 = 21",       "3 × 8 = 24",       "3 × 9 = 27"},
            {"4 × 2 = 8",           "4 × 3 = 12",       "4 × 4 = 16",       "4 × 5 = 20",       "4 × 6 = 24",       "4 × 7 = 28",       "4 × 8 = 32",       "4 × 9 = 36"},
            {"5 × 2 = 10",          "5 × 3 = 15",       "5 × 4 = 20",       "5 × 5 = 25",       "5 × 6 = 30",       "5 × 7 = 35",       "5 × 8 = 40",       "5 × 9 = 45"},
            {"6 × 2 = 12",          "6 × 3 = 18",       "6 × 4 = 24",       "6 × 5 = 30",       "6 × 6 = 36",       "6 × 7 = 42",       "6 × 8 = 48",       "6 × 9 = 54"},
            {"7 × 2 = 14",          "7 × 3 = 21",       "7 × 4 = 28",       "7 × 5 = 35",       "7 × 6 = 42",       "7 × 7 = 49",       "7 × 8 = 56",       "7 × 9 = 63"},
            {"8 × 2 = 16",          "8 × 3 = 24",       "8 × 4 = 32",       "8 × 5 = 40",       "8 × 6 = 48",       "8 × 7 = 56",       "8 × 8 = 64",       "8 × 9 = 72"},
            {"9 × 2 = 18",          "9 × 3 = 27",       "9 × 4 = 36",       "9 × 5 = 45",       "9 × 6 = 54",       "9 × 7 = 63",       "9 × 8 = 72",       "9 × 9 = 81"}};
    ImageButton btnConnect;
    /**
     * Makes the eight toggles act as a single-choice group.
     */
    View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ToggleButton button = (ToggleButton) view;
            // Clicking the checked toggle unchecks it before this listener runs, so it is checked
            // again and one table always stays selected.
            if (!button.isChecked())
                button.setChecked(true);
            // The label is the table number set in createDesignView, so label "7" gives index 5.
            // Non-digit labels would make Integer.valueOf throw.
            int number = Integer.valueOf(button.getText().toString()) - 2;
            for (int i = 0; i < 8; i ++) {
                // Unchecks every toggle except the clicked one.
                if (number != i)
                    tableToggleBtn[i].setChecked(false);
            }
            changeTable(number);
        }
    };

    private Class destination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before createDesignView, which looks up the text views and
        // layLearn by id.
        setContentView(R.layout.activity_learn);
        createDesignView();
    }

    void createDesignView() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int paddingSize = getResources().getDimensionPixelSize(R.dimen.activity_learn_horizontal_margin);
        // Usable width after eight paddings. Toggles are a quarter wide and image buttons a third,
        // and both are a fifth tall. With 1080 px width and 16 px padding this gives 952, so
        // size_w is 238, size_w3 is 317 and size_h is 190.
        int screenWidth = metrics.widthPixels - paddingSize * 8;
        int size_h = screenWidth / 5;
        int size_w = screenWidth / 4;
        int size_w3 = screenWidth/3;
        // Height left after eight paddings and three button rows, split over eight text rows. With
        // 1920 px height: (1920 − 128 − 570) / 8 = 152, and the text is 152 × 2 / 3 = 101 px, with
        // integer division truncating both.
        int textHeight = (metrics.heightPixels - paddingSize * 8 - size_h * 3)/8;
        int textSize = textHeight * 2 / 3;
        for (int i = 0; i < 8; i++) {
            TextView textView = findViewById(textViewId[i]);
            // A missing row is skipped, not sized.
            if (textView == null)
                continue;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.getLayoutParams().height = textHeight;
        }
        RelativeLayout layLearn = findViewById(R.id.layLearn);
        // Without layLearn, no buttons are made and no table is selected. The text views keep the
        // sizes set above but get no text from changeTable.
        if (layLearn == null)
            return;

        // Two rows of four toggles, with indices 0–3 on top. Row i sits (2 − i) × size_h above the
        // bottom, so the toggles stack above the image-button row, which takes the bottom size_h.
        for (int i = 0; i < 2; i ++)
            for (int j = 0; j < 4; j++) {
                int index = i * 4 + j;
                tableToggleBtn[index] = new ToggleButton(this);
                tableToggleBtn[index].setOnClickListener(btnClick);
                tableToggleBtn[index].setBackgroundResource(R.drawable.btn_toggle_blue);
                tableToggleBtn[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tableToggleBtn[index].setTypeface(Typeface.SANS_SERIF);
                tableToggleBtn[index].setTextColor(ContextCompat.getColor(this, R.color.white_80));
                tableToggleBtn[index].setText(String.valueOf(index + 2));
                // The same text for on and off keeps the number as the label in both states, which
                // btnClick parses.
                tableToggleBtn[index].setTextOn(String.valueOf(index + 2));
                tableToggleBtn[index].setTextOff(String.valueOf(index + 2));
                RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(size_w, size_h);
                layParams.leftMargin = j * size_w;
                layParams.bottomMargin = (2-i) * size_h;
                layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layLearn.addView(tableToggleBtn[index], layParams);
            }
        // Bottom row: three image buttons, each a third of the width, at left margins 0, size_w3
        // and 2 × size_w3.
        btnConnect = new ImageButton(this);
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destination = ConnectTableGameActivity.class;
                startTableConnect();
            }
        });
        btnConnect.setBackgroundResource(R.drawable.btn_rectangle_blue_small);
        btnConnect.setImageResource(R.drawable.connect);
        btnConnect.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(size_w3, size_h);
        layParams.leftMargin = 0;
        layParams.bottomMargin = 0;
        layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layLearn.addView(btnConnect, layParams);

        ImageButton btnStart = new ImageButton(this);
        btnStart.setBackgroundResource(R.drawable.btn_rectangle_blue_small);
        btnStart.setImageResource(R.drawable.student);
        btnStart.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams layParams1 = new RelativeLayout.LayoutParams(size_w3, size_h);
        layParams1.leftMargin = size_w3;
        layParams1.bottomMargin = 0;
        layParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destination = TrainActivity.class;
                startTraing();
            }
        });
        layLearn.addView(btnStart, layParams1);

        ImageButton btnTrainHurd = new ImageButton(this);
        btnTrainHurd.setBackgroundResource(R.drawable.btn_rectangle_blue_small);
        btnTrainHurd.setImageResource(R.drawable.train_hurd);
        btnTrainHurd.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams layParams2 = new RelativeLayout.LayoutParams(size_w3, size_h);
        layParams2.leftMargin = size_w3 * 2;
        layParams2.bottomMargin = 0;
        layParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnTrainHurd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destination = TrainHurdActivity.class;
                startTraingHurd();
            }
        });
        layLearn.addView(btnTrainHurd, layParams2);

        // Starts on table 2, as if the first toggle had been clicked.
        tableToggleBtn[0].setChecked(true);
        changeTable(0);
    }

    public void startTraing() {
        Intent intent = new Intent(this, TrainActivity.class);
        // Sent under "number", while startTableConnect uses "targetNumber"; each receiving
        // activity must read its own key.
        intent.putExtra("number", currentNumber);
        startActivity(intent);
    }

    public void startTraingHurd() {
        Intent intent = new Intent(this, TrainHurdActivity.class);
        intent.putExtra("number", currentNumber);
        startActivity(intent);
    }

    /**
     * number is a 0-based index from 0 to 7 into both string tables and colorsId. Values outside
     * that range throw ArrayIndexOutOfBoundsException. Row i shows entry [number][i], so number 3
     * fills the rows with 5 × 2 up to 5 × 9.
     */
    void changeTable(int number) {
        currentNumber = number + 2;
        for (int i = 0; i < 8; i++) {
            TextView textView = findViewById(textViewId[i]);
            if (textView == null)
                continue;
            if (extendedMode) {
                textView.setText(tableStrings[number][i]);
                textView.setTextColor(ContextCompat.getColor(this, colorsId[number][i]));
            } else {
                textView.setText(standartStrings[number][i]);
                textView.setTextColor(ContextCompat.getColor(this, R.color.blue));
            }
        }
    }

    protected void startTableConnect() {
        Intent intent = new Intent(this, ConnectTableGameActivity.class);
        intent.putExtra("targetNumber", currentNumber);
        startActivity(intent);
    }

}
