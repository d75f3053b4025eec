/*
 * Drives the two-player race screen by clicking its answer buttons and moving the main looper's
 * clock, then checks the scores, win cups, lock-out flags and question texts. Player 0 answers
 * with btns1 and player 1 with btns2. Both helpers choose a button by comparing its number with
 * race.answer, so they always follow whatever question is currently shown.
 */
package com.callero.mathsmaster.mathsgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {
    /**
     * JUnit makes a new test instance for each test method, so each test starts with a freshly
     * set-up activity and both scores at zero.
     */
    MultiplayerActivity race = Robolectric.buildActivity(MultiplayerActivity.class).setup().get();

    private Button[] buttons(int player) {
        return player == 0 ? race.btns1 : race.btns2;
    }

    private Button pick(int player, boolean right) {
        for (Button button : buttons(player)) {
            // A button matches when "holds the answer" equals the wanted flag. Button text that is
            // not a whole number makes parseInt throw.
            if ((Integer.parseInt(button.getText().toString()) == race.answer) == right) {
                return button;
            }
        }
        // Reached when no button fits the wanted case, for example a wrong pick while every button
        // shows the answer.
        throw new AssertionError("no such button");
    }

    private String score(int player) {
        return race.count[player].getText().toString();
    }

    @Test
    public void firstToTenWinsTheCupAndReplayStartsOver() {
        for (int point = 1; point <= 10; point++) {
            // Both halves must show the same question and the same button at index 2.
            assertEquals(race.question[0].getText(), race.question[1].getText());
            assertEquals(race.btns1[2].getText(), race.btns2[2].getText());
            pick(1, true).performClick();
            assertEquals(String.valueOf(point), score(1));
            // After a right answer, the first half's question shows the worked answer until the
            // 1500 ms pause brings up the next one.
            assertEquals(race.answerString, race.question[0].getText().toString());
            Touch.advance(1500);
        }
        // Ten points ends the race: player 1's cup shows and player 0's does not, and the checked
        // buttons and question are hidden.
        assertEquals(View.VISIBLE, race.winCup[1].getVisibility());
        assertEquals(View.INVISIBLE, race.winCup[0].getVisibility());
        assertEquals(View.INVISIBLE, race.btns2[0].getVisibility());
        assertEquals(View.INVISIBLE, race.question[1].getVisibility());
        assertEquals(View.VISIBLE, race.btnRestartGame.getVisibility());

        // Restart must zero both scores, hide the cup, show the buttons again and reopen the
        // round.
        race.btnRestartGame.performClick();
        assertEquals("0", score(0));
        assertEquals("0", score(1));
        assertEquals(View.INVISIBLE, race.winCup[1].getVisibility());
        assertEquals(View.VISIBLE, race.btns2[0].getVisibility());
        assertFalse(race.answered);
    }

    @Test
    public void missesLockOutAndBothMissesMoveOn() {
        // A miss locks that player out for the round, so the right answer that follows scores
        // nothing and the round stays open.
        pick(0, false).performClick();
        assertEquals("0", score(0));
        pick(0, true).performClick();
        assertEquals("0", score(0));
        assertFalse(race.answered);

        pick(1, true).performClick();
        assertEquals("1", score(1));
        Touch.advance(1500);
        pick(1, false).performClick();
        // A miss after scoring takes the score from 1 back to 0.
        assertEquals("0", score(1));

        String answer = race.answerString;
        pick(0, false).performClick();
        assertEquals(answer, race.question[0].getText().toString());
        // Once both players have missed, the answer shows. The pause then clears both flags and
        // asks a new question.
        assertTrue(race.failed[0] && race.failed[1]);
        Touch.advance(1500);
        assertFalse(race.failed[0] || race.failed[1]);
        assertTrue(race.question[1].getText().toString().endsWith("= ?"));
    }
}
