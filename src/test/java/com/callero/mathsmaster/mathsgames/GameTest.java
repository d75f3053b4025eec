/*
 * Robolectric tests of the timed quiz, answered by clicking the btnNumbers entry at rightIndex or
 * at the next index. They follow a game from the menu to the score screen, check the streak bonus
 * and that a miss resets it, and check that GameScoreActivity keeps the best score only when it is
 * beaten, all through the PREFERENCES store.
 */
package com.callero.mathsmaster.mathsgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.callero.mathsmaster.mathsgames.free.GameActivityFree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private static void answerRight(GameActivity game) {
        game.btnNumbers[game.rightIndex].performClick();
    }

    private static void answerWrong(GameActivity game) {
        // (rightIndex + 1) % 4 always lands on another of the four buttons; for example, index 3
        // wraps to 0.
        game.btnNumbers[(game.rightIndex + 1) % 4].performClick();
    }

    @Test
    public void quizFromTheMenuEndsOnTheScoreScreen() {
        Intent intent = Touch.openFromMenu(R.id.layStartGame);
        assertEquals(GameActivityFree.class.getName(), intent.getComponent().getClassName());
        ActivityController<GameActivityFree> controller = Robolectric.buildActivity(GameActivityFree.class, intent).setup();
        GameActivity game = controller.get();

        // Three right answers make 60, and a right answer just after a miss adds nothing, so the
        // score stays at 60.
        for (int i = 0; i < 3; i++) {
            answerRight(game);
            Touch.advance(game.DELAY);
        }
        // answerString is read before the miss, since it is the fact expected in errorsSet.
        String missed = game.answerString;
        answerWrong(game);
        answerRight(game);
        Touch.advance(game.DELAY);
        assertEquals("60", game.scoreText.getText().toString());

        // The timer text stays blue until it reads 5 and then turns red; six more steps of 1000
        // run it out.
        while (!game.timerText.getText().toString().equals("5")) {
            assertEquals(game.blue, game.timerText.getCurrentTextColor());
            Touch.advance(1000);
        }
        assertEquals(game.red, game.timerText.getCurrentTextColor());
        for (int second = 0; second < 6; second++) {
            Touch.advance(1000);
        }

        assertTrue(game.isFinishing());
        // The finished quiz starts GameScoreActivity and passes the score as an extra.
        Intent scoreIntent = shadowOf(game).getNextStartedActivity();
        assertEquals(GameScoreActivity.class.getName(), scoreIntent.getComponent().getClassName());
        assertEquals(60, scoreIntent.getIntExtra("score", -1));
        // The saved misses are read only after pause and stop, stored as the fact followed by ';'.
        controller.pause().stop();
        SharedPreferences pref = game.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        assertEquals(missed + ";", pref.getString("errorsSet", null));

        // Building the score screen from that intent records 60 as the best score.
        GameScoreActivity scoreScreen = Robolectric.buildActivity(GameScoreActivity.class, scoreIntent).setup().get();
        assertEquals("Score: 60", ((TextView) scoreScreen.findViewById(R.id.scoreText)).getText().toString());
        assertEquals(60, pref.getInt("bestScore", 0));
    }

    @Test
    public void streakScoresAndAMissResetsIt() {
        GameActivity game = Robolectric.buildActivity(GameActivityFree.class).setup().get();
        for (int i = 0; i < 3; i++) {
            answerRight(game);
            Touch.advance(game.DELAY);
        }
        // After three right answers no bonus text shows; the fourth adds 40, taking the score from
        // 60 to 100 and showing "+40".
        assertEquals(View.INVISIBLE, game.addText.getVisibility());
        answerRight(game);
        assertEquals("100", game.scoreText.getText().toString());
        assertEquals(View.VISIBLE, game.addText.getVisibility());
        assertEquals("+40", game.addText.getText().toString());
        Touch.advance(game.DELAY);

        // Two misses on one question make a single entry in errorSet and hide the bonus; the right
        // answer after them adds nothing, and the next right answer adds 20.
        answerWrong(game);
        answerWrong(game);
        assertEquals(1, game.errorSet.size());
        assertEquals(View.INVISIBLE, game.addText.getVisibility());
        answerRight(game);
        assertEquals("100", game.scoreText.getText().toString());
        Touch.advance(game.DELAY);
        answerRight(game);
        assertEquals("120", game.scoreText.getText().toString());
    }

    @Test
    public void bestScoreIsKeptOnlyWhenBeaten() {
        // A first score of 100 becomes the best; a later 40 leaves it in place, and that screen
        // shows "Best: 100".
        SharedPreferences pref = Robolectric.buildActivity(GameScoreActivity.class,
                new Intent().putExtra("score", 100)).setup().get().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        assertEquals(100, pref.getInt("bestScore", 0));

        GameScoreActivity lower = Robolectric.buildActivity(GameScoreActivity.class,
                new Intent().putExtra("score", 40)).setup().get();
        assertEquals(100, pref.getInt("bestScore", 0));
        assertEquals("Best: 100", ((TextView) lower.findViewById(R.id.bestScoreText)).getText().toString());
    }
}
