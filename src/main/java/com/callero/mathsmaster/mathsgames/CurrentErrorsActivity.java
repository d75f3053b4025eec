/*
 * Shows the errors from the game just played, which arrive as one semicolon-separated string in
 * the "current_errors" extra. Each error appears as a red, centred line, and a star rating is
 * based on how many there are.
 */
package com.callero.mathsmaster.mathsgames;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CurrentErrorsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_errors);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int paddingSize = getResources().getDimensionPixelSize(R.dimen.activity_learn_horizontal_margin);

        // viewWidth is taken from the screen height and viewHeight from its width. For example,
        // 1920×1080 with 16 px padding gives viewWidth 1792, viewHeight 952, size 380, numMargin
        // 176 and textSize 117.
        int viewWidth = displaymetrics.heightPixels - paddingSize  * 8;
        int viewHeight = displaymetrics.widthPixels - paddingSize  * 8;

        int size = (viewHeight / 5 * 2);
        int numMargin = (viewWidth - size) / 8;
        int textSize = 2 * numMargin / 3;

        String savedString = getIntent().getStringExtra("current_errors");
        if (savedString != null) {
            LinearLayout layout = findViewById(R.id.current_errors_layout);

            String[] values = savedString.split(";");

                for (String value : values) {
                TextView view = new TextView(this);
                view.setText(value);
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(ContextCompat.getColor(this, R.color.red));

                // Inserting at index 0 lists the values in reverse order, last one on top.
                layout.addView(view, 0);
            }

            StarsWidget starsWidget = findViewById(R.id.activity_current_errors_stars_widget);
            // Each error removes one of five stars, down to a minimum of one. For example, 2
            // errors give 3 stars, and 4 or more give 1.
            starsWidget.setStarsNumber(5 - (values.length <= 4 ? values.length : 4));
        }
    }

    public void exit(View view) {
        finish();
    }
}
