/*
 * Shared base activity for the game screens; its onCreate only passes the saved state to
 * AppCompatActivity.
 */
package com.callero.mathsmaster.mathsgames;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MasterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
