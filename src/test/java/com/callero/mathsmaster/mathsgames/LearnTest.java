/*
 * Robolectric tests of the learning screens: the table viewer, the multiple-choice and typed
 * training rounds, the summary of a round's misses, the saved-misses list and the twenty table
 * screen. Helpers click a view and read the next started intent, check its target and extra, and
 * follow a finished round into CurrentErrorsActivity and the errorsSet preference that is saved
 * after the activity stops. Misses are strings such as "2 × 3 = 6", each followed by ';'.
 */
package com.callero.mathsmaster.mathsgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callero.mathsmaster.mathsgames.free.LearnActivityFree;
import com.callero.mathsmaster.mathsgames.free.TrainActivityFree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each click's intent is checked
     * once.
     */
    private static Intent clickAndGetStarted(Activity activity, View button) {
        button.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks the button and checks the screen it starts and the table number it hands on. */
    private static Intent assertOpens(Activity activity, View button, Class<?> screen, String key, int number) {
        // A missing extra reads as 0, which the number check would catch.
        Intent started = clickAndGetStarted(activity, button);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(number, started.getIntExtra(key, 0));
        return started;
    }

    /** Checks that the finished round opens its summary with the one miss, and saves it on stop. */
    private static void assertRoundSummary(ActivityController<? extends Activity> controller, String missedFact) {
        // The summary receives the missed fact plus ';', and the same string reaches errorsSet
        // after pause and stop.
        Intent summary = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CurrentErrorsActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(missedFact + ";", summary.getStringExtra("current_errors"));
        controller.pause().stop();
        assertEquals(missedFact + ";", controller.get().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE)
                .getString("errorsSet", null));
    }

    private static List<String> texts(ViewGroup layout) {
        List<String> texts = new ArrayList<>();
        // Each child is cast to TextView, so the layout must hold only text views.
        for (int i = 0; i < layout.getChildCount(); i++) {
            texts.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void learnShowsTheCheckedTableAndStartsItsGames() {
        Intent intent = Touch.openFromMenu(R.id.layStartLearn);
        assertEquals(LearnActivityFree.class.getName(), intent.getComponent().getClassName());
        LearnActivity learn = Robolectric.buildActivity(LearnActivityFree.class, intent).setup().get();
        // Learn opens on the 2 table.
        assertEquals("2 × 2 = 4", ((TextView) learn.findViewById(R.id.textView1)).getText().toString());

        // Clicking the fourth toggle twice still leaves it the only checked one. Index 3 shows the
        // 5 table, with multipliers 2 to 9 in textView1 to textView8.
        learn.tableToggleBtn[3].performClick();
        learn.tableToggleBtn[3].performClick();
        for (int i = 0; i < 8; i++) {
            assertEquals(i == 3, learn.tableToggleBtn[i].isChecked());
        }
        assertEquals("5 × 2 = 10", ((TextView) learn.findViewById(R.id.textView1)).getText().toString());
        assertEquals("5 × 9 = 45", ((TextView) learn.findViewById(R.id.textView8)).getText().toString());

        // The last two children of layLearn open easy and hard training, each handed the table
        // number.
        ViewGroup layLearn = learn.findViewById(R.id.layLearn);
        assertOpens(learn, learn.btnConnect, ConnectTableGameActivity.class, "targetNumber", 5);
        assertOpens(learn, layLearn.getChildAt(layLearn.getChildCount() - 2), TrainActivityFree.class, "number", 5);
        assertOpens(learn, layLearn.getChildAt(layLearn.getChildCount() - 1), TrainHurdActivity.class, "number", 5);
    }

    @Test
    public void trainAsksEachMultiplierAndAsksAMissAgain() {
        ActivityController<TrainActivityFree> controller = Robolectric.buildActivity(TrainActivityFree.class,
                new Intent().putExtra("number", 7)).setup();
        TrainActivity train = controller.get();
        // The first question's multiplier and fact are noted before two wrong clicks turn the text
        // red.
        int missed = train.multiplier;
        String missedFact = train.answerString;
        train.btns[(train.rightIndex + 1) % 4].performClick();
        train.btns[(train.rightIndex + 2) % 4].performClick();
        assertEquals(train.red, train.text.getCurrentTextColor());

        List<Integer> asked = new ArrayList<>();
        // Answers right until the round finishes. Each right click shows the full fact, and the
        // progress bar reads 7 just before the ninth question.
        while (!train.isFinishing()) {
            if (asked.size() == 8) {
                assertEquals(7, train.progressBar.getProgress());
            }
            asked.add(train.multiplier);
            train.btns[train.rightIndex].performClick();
            assertEquals(train.answerString, train.text.getText().toString());
            Touch.advance(1000);
        }
        // The first eight questions cover 2 to 9 once each, and the missed multiplier returns as
        // the ninth and last question; two misses on it still count as one.
        assertEquals(Arrays.asList(2, 3, 4, 5, 6, 7, 8, 9), asked.subList(0, 8).stream().sorted().toList());
        assertEquals(Arrays.asList(missed, missed), Arrays.asList(asked.get(0), asked.get(8)));
        assertEquals(9, asked.size());

        assertRoundSummary(controller, missedFact);
    }

    /**
     * Clicks one digit button per decimal digit; for example, 36 clicks 3 and then 6.
     */
    private static void type(TrainHurdActivity hard, int number) {
        for (char digit : String.valueOf(number).toCharArray()) {
            hard.btnNumbers[digit - '0'].performClick();
        }
    }

    @Test
    public void trainHardJudgesTypedAnswersToTheSummary() {
        ActivityController<TrainHurdActivity> controller = Robolectric.buildActivity(TrainHurdActivity.class,
                new Intent().putExtra("number", 4)).setup();
        TrainHurdActivity hard = controller.get();
        String missedFact = hard.answerString;
        // Pressing done with nothing typed counts as a miss and shows the answer in red.
        hard.btnDoneAns.performClick();
        assertEquals(missedFact, hard.text.getText().toString());
        assertEquals(hard.red, hard.text.getCurrentTextColor());
        Touch.advance(hard.DELAY);

        int questions = 0;
        // Each right answer typed turns the text green. The missed question is not asked again, so
        // there are eight questions in all and progress ends at 8.
        while (!hard.isFinishing()) {
            type(hard, hard.answer);
            hard.btnDoneAns.performClick();
            assertEquals(hard.green, hard.text.getCurrentTextColor());
            Touch.advance(hard.DELAY);
            questions++;
        }
        assertEquals(8, questions);
        assertEquals(8, hard.progressBar.getProgress());
        assertRoundSummary(controller, missedFact);
    }

    @Test
    public void trainHardTypingRules() {
        TrainHurdActivity hard = Robolectric.buildActivity(TrainHurdActivity.class,
                new Intent().putExtra("number", 3)).setup().get();
        String asked = hard.text.getText().toString();
        // A leading 0 is ignored, so inputNumber stays at -1, meaning nothing is typed.
        hard.btnNumbers[0].performClick();
        assertEquals(-1, hard.inputNumber);
        // Input holds at most three digits: typing 1234 keeps 123 and shows it in place of '?'.
        // Each backspace drops the last digit, from 123 to 12 to 1, and a third returns to -1 and
        // the bare question.
        type(hard, 1234);
        assertEquals(123, hard.inputNumber);
        assertEquals(asked.replace("?", "123"), hard.text.getText().toString());
        hard.btnBackSpace.performClick();
        hard.btnBackSpace.performClick();
        assertEquals(asked.replace("?", "1"), hard.text.getText().toString());
        hard.btnBackSpace.performClick();
        assertEquals(-1, hard.inputNumber);
        assertEquals(asked, hard.text.getText().toString());
    }

    private static CurrentErrorsActivity summary(String errors) {
        return Robolectric.buildActivity(CurrentErrorsActivity.class,
                new Intent().putExtra("current_errors", errors)).setup().get();
    }

    /**
     * Counts the visible views among the widget's stars.
     */
    private static int stars(CurrentErrorsActivity summary) {
        StarsWidget widget = summary.findViewById(R.id.activity_current_errors_stars_widget);
        int shown = 0;
        for (View star : widget.stars) {
            shown += star.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void summaryListsTheMissesNewestFirstWithStars() {
        // Two misses are listed newest first in red and earn 3 stars; no misses (null) earns 5,
        // and six misses earn 1.
        CurrentErrorsActivity two = summary("2 × 3 = 6;4 × 5 = 20;");
        LinearLayout list = two.findViewById(R.id.current_errors_layout);
        assertEquals(Arrays.asList("4 × 5 = 20", "2 × 3 = 6"), texts(list));
        assertEquals(two.getColor(R.color.red), ((TextView) list.getChildAt(0)).getCurrentTextColor());
        assertEquals(3, stars(two));

        assertEquals(5, stars(summary(null)));
        assertEquals(1, stars(summary("a;b;c;d;e;f;")));

        // The list's grandparent holds a third child whose click finishes the summary.
        assertFalse(two.isFinishing());
        ((ViewGroup) list.getParent().getParent()).getChildAt(2).performClick();
        assertTrue(two.isFinishing());
    }

    @Test
    public void savedMissesAreListedNewestFirst() {
        // errorsSet is written before the screen is built, so the screen lists those facts newest
        // first.
        Intent intent = Touch.openFromMenu(R.id.layStartCounterGame);
        assertEquals(ErrorsSetActivity.class.getName(), intent.getComponent().getClassName());
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE)
                .edit().putString("errorsSet", "2 × 3 = 6;7 × 8 = 56;").commit();
        ErrorsSetActivity errors = Robolectric.buildActivity(ErrorsSetActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("7 × 8 = 56", "2 × 3 = 6"), texts(errors.findViewById(R.id.errors_layout)));

        // In the root layout, child 1 opens Learn and child 2 hands hard training the number 2.
        ViewGroup root = (ViewGroup) ((ViewGroup) errors.findViewById(android.R.id.content)).getChildAt(0);
        Intent learn = clickAndGetStarted(errors, root.getChildAt(1));
        assertEquals(LearnActivityFree.class.getName(), learn.getComponent().getClassName());
        assertOpens(errors, root.getChildAt(2), TrainHurdActivity.class, "number", 2);
    }

    @Test
    public void twentyShowsTheChosenTableAndTrainsOnIt() {
        Intent intent = Touch.openFromMenu(R.id.layStartTwenty);
        assertEquals(TwentyActivity.class.getName(), intent.getComponent().getClassName());
        TwentyActivity twenty = Robolectric.buildActivity(TwentyActivity.class, intent).setup().get();
        // The first toggle starts checked. Checking index 4 unchecks it and shows the 15 table,
        // from "15 x 2" to "15 x 15" in text[0] to text[13], with text[14] hidden.
        assertTrue(twenty.tableToggleBtn[0].isChecked());

        twenty.tableToggleBtn[4].performClick();
        assertFalse(twenty.tableToggleBtn[0].isChecked());
        assertEquals("15 x 2 = 30", twenty.text[0].getText().toString());
        assertEquals("15 x 15 = 225", twenty.text[13].getText().toString());
        assertEquals(View.VISIBLE, twenty.text[13].getVisibility());
        assertEquals(View.INVISIBLE, twenty.text[14].getVisibility());

        ViewGroup layout = twenty.findViewById(R.id.layTwentyQuiz);
        // The easy training screen built from that intent has 13 entries in list and a progress
        // bar maximum of 14.
        Intent train = assertOpens(twenty, layout.getChildAt(layout.getChildCount() - 2), TrainActivity.class, "number", 15);
        assertOpens(twenty, layout.getChildAt(layout.getChildCount() - 1), TrainHurdActivity.class, "number", 15);

        TrainActivity fifteen = Robolectric.buildActivity(TrainActivity.class, train).setup().get();
        assertEquals(14, fifteen.progressBar.getMax());
        assertEquals(13, fifteen.list.size());
    }
}
