/*
 * Subclass of TrainActivity whose onCreate only calls the parent, so training runs exactly the
 * same.
 */
package com.callero.mathsmaster.mathsgames.free;

import android.os.Bundle;

import com.callero.mathsmaster.mathsgames.TrainActivity;

public class TrainActivityFree extends TrainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
