/*
 * Home-screen click handlers that open each free game. For puzzle, connect and sort, each handler
 * keeps a day stamp in that game's own private preferences file, so its play counter starts over
 * when the day of the month changes. Puzzle and sort counters are only zeroed here; their
 * activities' gameOver adds to them. The connect counter is reset and incremented here on every
 * launch.
 */
package com.callero.mathsmaster.mathsgames.free;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.callero.mathsmaster.mathsgames.ConnectGameActivity;
import com.callero.mathsmaster.mathsgames.HomeAcitivy;
import com.callero.mathsmaster.mathsgames.PrivacyDialogActivity;

import java.util.Calendar;

public class MainActivityFree extends HomeAcitivy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void startGame(View view) {
        startActivity(new Intent(this, GameActivityFree.class));
    }

    public void startLearn(View view) {
        startActivity(new Intent(this, LearnActivityFree.class));
    }

    public void startPrivacy(View view) {
        startActivity(new Intent(this, PrivacyDialogActivity.class));
    }

    /**
     * Only clears the counter on a new day. PuzzleActivityFree.gameOver adds to puzzle_count in
     * the same PUZZLE_PREF file.
     */
    public void startPuzzle(View view) {
        SharedPreferences pref = getSharedPreferences("PUZZLE_PREF", Context.MODE_PRIVATE);
        int saved_day = pref.getInt("day",0);
        // This is the day of the month, 1 to 31, and the default of 0 never matches it. So the
        // first launch always writes the stamp.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (day!= saved_day){
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("day",day);
            editor.putInt("puzzle_count",0);
            editor.apply();
        }
        startActivity(new Intent(this, PuzzleActivityFree.class));

    }

    public void startConnectGame(View view) {
        SharedPreferences pref = getSharedPreferences("CONNECT_PREF", Context.MODE_PRIVATE);
        int saved_day = pref.getInt("day",0);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Here a launch is itself a play. For example, with a saved day of 3 and today the 4th,
        // the day becomes 4 and the count 1; a second launch on the 4th makes the count 2.
        if (day!= saved_day){

            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("day",day);
            editor.putInt("connect_count",1);
            editor.apply();
        }else{
            int count = pref.getInt("connect_count",0);
            count++;
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("connect_count",count);
            editor.apply();

        }
        startActivity(new Intent(this, ConnectGameActivity.class));

    }
    /**
     * The same day reset as startPuzzle, applied to SORT_PREF and sort_count.
     * SortActivityFree.gameOver adds to this count.
     */
    public void sortGame(View view) {
        SharedPreferences pref = getSharedPreferences("SORT_PREF", Context.MODE_PRIVATE);
        int saved_day = pref.getInt("day",0);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (day!= saved_day){
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("day",day);
            editor.putInt("sort_count",0);
            editor.apply();
        }
        startActivity(new Intent(this, SortActivityFree.class));

    }
}
