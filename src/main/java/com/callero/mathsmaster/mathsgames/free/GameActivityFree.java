/*
 * Subclass of GameActivity whose onCreate only calls the parent, so it runs the same quiz.
 */
package com.callero.mathsmaster.mathsgames.free;

import android.os.Bundle;

import com.callero.mathsmaster.mathsgames.GameActivity;

public class GameActivityFree extends GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
