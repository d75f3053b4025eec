package com.callero.mathsmaster.mathsgames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.callero.mathsmaster.mathsgames.free.MainActivityFree;

import org.robolectric.Robolectric;

import java.time.Duration;

/** What a user does: touches sent through an activity's window as a finger would, and time passing. */
public final class Touch {

    private Touch() {
    }

    /** The centre of a view in window coordinates, which under Robolectric are screen coordinates. */
    public static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** Scrolls the view into sight, as a user would, then taps its centre. */
    public static void tap(Activity activity, View view) {
        // Rect is in the view's own coordinates; immediate is true so a scrolling parent jumps at
        // once and the centre lies inside the window.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // Lets layout settle after the scroll before the location is read.
        idle();
        float[] c = centre(view);
        send(activity, MotionEvent.ACTION_DOWN, c[0], c[1]);
        send(activity, MotionEvent.ACTION_UP, c[0], c[1]);
    }

    /** Presses at one point, moves to the other and lets go there. */
    public static void drag(Activity activity, float[] from, float[] to) {
        send(activity, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // A midpoint move lets the view see the finger in motion, not just a jump to the end.
        send(activity, MotionEvent.ACTION_MOVE, (from[0] + to[0]) / 2, (from[1] + to[1]) / 2);
        send(activity, MotionEvent.ACTION_MOVE, to[0], to[1]);
        send(activity, MotionEvent.ACTION_UP, to[0], to[1]);
    }

    public static void send(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        // Recycled once dispatched; the event must not be touched after this.
        event.recycle();
        // Runs what the touch posted, such as the click a view queues on ACTION_UP.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on and runs what fell due; a task that posts itself again runs once a call. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches the menu, taps one of its rows and returns the intent that the tap started. */
    public static Intent openFromMenu(int rowId) {
        MainActivityFree menu = Robolectric.buildActivity(MainActivityFree.class).setup().get();
        tap(menu, menu.findViewById(rowId));
        // Gives null if the tap started nothing.
        return shadowOf(menu).getNextStartedActivity();
    }
}
