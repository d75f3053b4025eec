/*
 * Free sort game. After the inherited game-over handling, it counts finished games per day of the
 * month in the SORT_PREF file, which MainActivityFree.sortGame resets.
 */
package com.callero.mathsmaster.mathsgames.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.callero.mathsmaster.mathsgames.SortActivity;

import java.util.Calendar;

public class SortActivityFree extends SortActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void gameOver() {
        super.gameOver();
        SharedPreferences pref = getSharedPreferences("SORT_PREF", Context.MODE_PRIVATE);
        int saved_day = pref.getInt("day",0);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        SharedPreferences.Editor editor = pref.edit();
        // A new day stores the day and sets the count to 1 for this finish. Otherwise the stored
        // count rises by one, for example from 4 to 5.
        if (day != saved_day){
            editor.putInt("day",day);
            editor.putInt("sort_count" , 1);
            editor.apply();
        }else{
            int count = pref.getInt("sort_count",0);
            editor.putInt("sort_count" , count+1);
            editor.apply();
        }
    }

    @Override
    protected void restartLevel() {
        super.restartLevel();
    }


}
