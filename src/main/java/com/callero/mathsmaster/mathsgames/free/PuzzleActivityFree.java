/*
 * Free puzzle game. After the inherited game-over handling, it counts finished games per day of
 * the month in the PUZZLE_PREF file that MainActivityFree.startPuzzle resets.
 */
package com.callero.mathsmaster.mathsgames.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.callero.mathsmaster.mathsgames.PuzzleGameActivity;

import java.util.Calendar;

public class PuzzleActivityFree extends PuzzleGameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void gameOver() {
        super.gameOver();
        SharedPreferences pref = getSharedPreferences("PUZZLE_PREF", Context.MODE_PRIVATE);
        int saved_day = pref.getInt("day",0);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        SharedPreferences.Editor editor = pref.edit();
        // A finish on a new day starts the count at 1, because that game counts itself. On the
        // same day, a stored 2 becomes 3.
        if (day != saved_day){
            editor.putInt("day",day);
            editor.putInt("puzzle_count" , 1);
            editor.apply();
        }else{
            int count = pref.getInt("puzzle_count",0);
            editor.putInt("puzzle_count" , count+1);
            editor.apply();
        }
    }

    @Override
    protected void reStartGameLevel() {
        super.reStartGameLevel();
    }
}
