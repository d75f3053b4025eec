/*
 * Opens the free training screen from the learning screen, passing on the number currently
 * selected there.
 */
package com.callero.mathsmaster.mathsgames.free;

import android.content.Intent;
import android.os.Bundle;

import com.callero.mathsmaster.mathsgames.LearnActivity;

public class LearnActivityFree extends LearnActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startTraing() {
        Intent intent = new Intent(this, TrainActivityFree.class);
        // currentNumber is inherited from LearnActivity and travels as the "number" extra.
        intent.putExtra("number" , currentNumber);
        startActivity(intent);
    }
}
