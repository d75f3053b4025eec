/*
 * Lists the errors saved under "errorsSet" in the "PREFERENCES" shared preferences, one centred
 * line per semicolon-separated value. Two click handlers open the learn screen or the hard
 * training screen. When nothing is saved, the list stays as the layout defines it.
 */
package com.callero.mathsmaster.mathsgames;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callero.mathsmaster.mathsgames.free.LearnActivityFree;

public class ErrorsSetActivity extends MasterActivity {
    /**
     * Null when no errors are saved. It is read once in onCreate and kept as a field.
     */
    String savedString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errors_set);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int margin = getResources().getDimensionPixelSize(R.dimen.activity_train_horizontal_margin) * 2;

        int viewWidth = displaymetrics.widthPixels - margin;

        // Text height is a tenth of the width left after margins. For example, 1080 px with 16 px
        // margins gives 1048 / 5 / 2 = 104 px.
        int size = (viewWidth / 5 / 2);

        SharedPreferences sharedData = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        savedString = sharedData.getString("errorsSet", null);
        if (savedString != null) {
            LinearLayout layout = findViewById(R.id.errors_layout);

            String[] values = savedString.split(";");

            for (String value : values) {
                TextView view = new TextView(this);
                view.setText(value);
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                view.setGravity(Gravity.CENTER);

                // Inserting at index 0 puts the last saved value at the top.
                layout.addView(view, 0);
            }
        }
    }

    public void startLearn(View view) {
        Intent intent = new Intent(this, LearnActivityFree.class);

        startActivity(intent);
    }

    /**
     * Passes the value 2 under the "number" extra to the hard training screen.
     */
    public void startLearnHurd(View view) {
        Intent intent = new Intent(this, TrainHurdActivity.class);
        intent.putExtra("number", 2);
        startActivity(intent);
    }
}
