/*
 * Checks the free edition's main menu from the user's side. Taps on its rows, found by id or by
 * position, must start the expected screen or a view intent. The privacy dialog's Read button must
 * behave according to network state. The daily play counters kept in shared preferences must reset
 * when their stored day is not today. Taps go through Touch, so each row is scrolled into sight
 * and hit at its centre rather than clicked directly.
 */
package com.callero.mathsmaster.mathsgames.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.callero.mathsmaster.mathsgames.ConnectGameActivity;
import com.callero.mathsmaster.mathsgames.ErrorsSetActivity;
import com.callero.mathsmaster.mathsgames.MultiplayerActivity;
import com.callero.mathsmaster.mathsgames.PrivacyDialogActivity;
import com.callero.mathsmaster.mathsgames.R;
import com.callero.mathsmaster.mathsgames.Touch;
import com.callero.mathsmaster.mathsgames.TwentyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    MainActivityFree menu = Robolectric.buildActivity(MainActivityFree.class).setup().get();

    private Intent open(int rowId) {
        Touch.tap(menu, menu.findViewById(rowId));
        // Robolectric removes the intent it returns here from the started queue, so each call
        // reports only what its own tap started.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        Object[][] entries = {
                {R.id.layStartGame, GameActivityFree.class},
                {R.id.layStartLearn, LearnActivityFree.class},
                {R.id.layStartPuzzle, PuzzleActivityFree.class},
                {R.id.layStartConnectGame, ConnectGameActivity.class},
                {R.id.laySortGame, SortActivityFree.class},
                {R.id.layStartCounterGame, ErrorsSetActivity.class},
                {R.id.layStartTwenty, TwentyActivity.class},
                {R.id.layStartMultiplayer, MultiplayerActivity.class}};
        // Each row is given as an id paired with the activity class its tap must start, compared
        // by class name.
        for (Object[] entry : entries) {
            assertEquals(((Class<?>) entry[1]).getName(), open((Integer) entry[0]).getComponent().getClassName());
        }
        // The privacy row is reached by position: it is the last child of the container that holds
        // the game rows.
        ViewGroup rows = (ViewGroup) menu.findViewById(R.id.layStartGame).getParent();
        Touch.tap(menu, rows.getChildAt(rows.getChildCount() - 1));
        assertEquals(PrivacyDialogActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        Intent developer = open(R.id.layMathGamesClick);
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=SampleStudio", developer.getDataString());
        // Opening the developer page leaves the menu running.
        assertFalse(menu.isFinishing());

        Intent rate = open(R.id.layStartRateDialog);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.callero.mathsmaster.mathsgames", rate.getDataString());
        // Unlike the developer link, the rate link also finishes the menu.
        assertTrue(menu.isFinishing());
    }

    /** The dialog's buttons: 1 is Cancel, 2 is Read. */
    private static View button(Activity dialog, int index) {
        // Walks from the content frame to its first child, the dialog's root layout, and then to
        // the button at the given index.
        return ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    @Test
    public void privacyDialogReadsOnlineAndCancels() {
        PrivacyDialogActivity dialog = Robolectric.buildActivity(PrivacyDialogActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) dialog.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();

        // With no active network, Read must only show the connect toast and keep the dialog open.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Touch.tap(dialog, button(dialog, 2));
        assertEquals(dialog.getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());

        // The saved network info is put back, so the same tap now starts a view intent and closes
        // the dialog.
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        Touch.tap(dialog, button(dialog, 2));
        Intent page = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://policy.example/home", page.getDataString());
        assertTrue(dialog.isFinishing());

        // A second dialog is used because the first one is already finishing.
        PrivacyDialogActivity cancelled = Robolectric.buildActivity(PrivacyDialogActivity.class).setup().get();
        Touch.tap(cancelled, button(cancelled, 1));
        assertTrue(cancelled.isFinishing());
        // Cancel closes the dialog without starting anything.
        assertNull(shadowOf(cancelled).getNextStartedActivity());
    }

    @Test
    public void dailyCountsStartEachDayAfresh() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        SharedPreferences connect = menu.getSharedPreferences("CONNECT_PREF", Context.MODE_PRIVATE);
        // Connect counts build up on the same day: 1 after the first start and 2 after the second.
        menu.startConnectGame(null);
        assertEquals(1, connect.getInt("connect_count", 0));
        menu.startConnectGame(null);
        assertEquals(2, connect.getInt("connect_count", 0));

        SharedPreferences puzzle = menu.getSharedPreferences("PUZZLE_PREF", Context.MODE_PRIVATE);
        SharedPreferences sort = menu.getSharedPreferences("SORT_PREF", Context.MODE_PRIVATE);
        // This gives a day in 1..28 that never equals today. For example, 28 gives 1, 5 gives 6
        // and 31 gives 4. The stored day therefore always looks stale.
        int otherDay = today % 28 + 1;
        puzzle.edit().putInt("day", otherDay).putInt("puzzle_count", 7).apply();
        sort.edit().putInt("day", otherDay).putInt("sort_count", 7).apply();
        menu.startPuzzle(null);
        menu.sortGame(null);
        // The default of -1 makes a missing key fail, so the start calls must have written 0 and
        // not merely left the key out.
        assertEquals(0, puzzle.getInt("puzzle_count", -1));
        assertEquals(0, sort.getInt("sort_count", -1));
        // The reset also stores today as the new day.
        assertEquals(today, sort.getInt("day", 0));

        // Finishing one game in each free activity raises its count from the reset 0 to 1.
        Robolectric.buildActivity(PuzzleActivityFree.class).setup().get().gameOver();
        Robolectric.buildActivity(SortActivityFree.class).setup().get().gameOver();
        assertEquals(1, puzzle.getInt("puzzle_count", 0));
        assertEquals(1, sort.getInt("sort_count", 0));
    }
}
