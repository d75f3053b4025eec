/*
 * Robolectric test that asks the package manager for the app's launch intent, builds the activity
 * it names and checks that it is HomeAcitivy. It gathers every TextView label under the content
 * view, prints them, and expects eleven of them with the start-game entry shown.
 */
package com.callero.mathsmaster.mathsgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as Android would: the MAIN/LAUNCHER activity of the packaged manifest. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsTheMenu() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        // The class is loaded by name from the intent's component, so the test follows whatever
        // the manifest declares.
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());

        Activity menu = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();

        assertTrue(menu instanceof HomeAcitivy);
        List<String> labels = new ArrayList<>();
        collectLabels(menu.findViewById(android.R.id.content), labels);
        System.out.println("Menu: " + String.join(" | ", labels));
        assertEquals(11, labels.size());
        assertTrue(menu.findViewById(R.id.layStartGame).isShown());
    }

    /**
     * Walks depth-first with children in order; buttons count because they are TextViews, and
     * views that are neither add nothing.
     */
    private static void collectLabels(View view, List<String> labels) {
        if (view instanceof TextView) {
            labels.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLabels(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }
}
