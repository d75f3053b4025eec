/*
 * Robolectric tests of the two connect games, driven by Touch drags between the on-screen centres
 * of ConnectView boxes and checked through the activity's fields and the drawn path. One test
 * matches every pair of a table and expects the screen to finish. One checks the red flash of a
 * wrong pair and a drag that ends on no box. One checks that the mixed game deals eight distinct
 * products and that its left and right sets agree.
 */
package com.callero.mathsmaster.mathsgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** Both connect games, played by dragging lines between the boxes' centres on the screen. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /** The width the drawn line spans; 0 when nothing is drawn. */
    private static float lineWidth(ConnectTableGameActivity game) {
        // computeBounds with exact set to true measures the path's own points; a reset path gives
        // an empty rect, so the width is 0.
        RectF bounds = new RectF();
        game.drawView.path.computeBounds(bounds, true);
        return bounds.width();
    }

    /**
     * Returns the first right box that is still visible and whose product equals the left box's
     * when matching is true, or differs from it when false; null if no such box is left.
     */
    private static ConnectView partner(ConnectTableGameActivity game, ConnectView left, boolean matching) {
        for (ConnectView right : game.resultViews) {
            if ((right.getNumber() == left.getNumber()) == matching && right.getVisibility() == View.VISIBLE) {
                return right;
            }
        }
        return null;
    }

    @Test
    public void everyPairOfATableIsMatchedUntilTheScreenCloses() {
        // The table 6 goes in as targetNumber, so each left caption reads "6 × k" and its partner
        // holds 6k; for example "6 × 4" pairs with 24.
        ConnectTableGameActivity game = Robolectric.buildActivity(ConnectTableGameActivity.class,
                new Intent().putExtra("targetNumber", 6)).setup().get();
        for (ConnectView left : game.multiViews) {
            ConnectView right = partner(game, left, true);
            assertEquals(left.getText().toString().replace("6 × ", ""),
                    String.valueOf(right.getNumber() / 6));
            // A correct drop turns both boxes and the line green at once, before any time passes.
            Touch.drag(game, Touch.centre(left), Touch.centre(right));
            assertEquals(game.green, left.getCurrentTextColor());
            assertEquals(game.green, right.getCurrentTextColor());
            assertEquals(game.green, game.drawView.paint.getColor());
            assertTrue(lineWidth(game) > 0);

            // After 1000 the matched pair hides and the line is cleared, so the next loop's
            // partner search skips these boxes.
            Touch.advance(1000);
            assertEquals(View.INVISIBLE, left.getVisibility());
            assertEquals(View.INVISIBLE, right.getVisibility());
            assertEquals(0, lineWidth(game), 0);
        }
        // Once the last pair vanishes, the activity finishes itself.
        assertTrue(game.isFinishing());
    }

    @Test
    public void aWrongPairTurnsRedThenResetsAndAMissClears() {
        ConnectTableGameActivity game = Robolectric.buildActivity(ConnectTableGameActivity.class,
                new Intent().putExtra("targetNumber", 3)).setup().get();
        ConnectView left = game.multiViews[0];
        // With matching false, partner picks a visible right box whose product differs, so this
        // drop is a wrong pair.
        ConnectView wrong = partner(game, left, false);
        Touch.drag(game, Touch.centre(left), Touch.centre(wrong));
        assertEquals(game.red, left.getCurrentTextColor());
        assertEquals(game.red, wrong.getCurrentTextColor());
        assertEquals(game.red, game.drawView.paint.getColor());

        // After 1000 the red reverts to blue, the wrong box stays visible for another try, and the
        // line is gone.
        Touch.advance(1000);
        assertEquals(game.blue, left.getCurrentTextColor());
        assertEquals(game.blue, wrong.getCurrentTextColor());
        assertEquals(View.VISIBLE, wrong.getVisibility());
        assertEquals(0, lineWidth(game), 0);

        float[] from = Touch.centre(left);
        // A point halfway between the two centres on the left box's row, which the test uses as
        // lying on no box.
        float[] gap = {(from[0] + Touch.centre(wrong)[0]) / 2, from[1]};
        Touch.send(game, MotionEvent.ACTION_DOWN, from[0], from[1]);
        Touch.send(game, MotionEvent.ACTION_MOVE, gap[0], gap[1]);
        // While dragging, the line is blue again even though the last drop was red.
        assertEquals(game.blue, game.drawView.paint.getColor());
        assertTrue(lineWidth(game) > 0);
        Touch.send(game, MotionEvent.ACTION_UP, gap[0], gap[1]);
        // Releasing over no box leaves no selection, clears the line and lifts the touch block.
        assertNull(game.firstView);
        assertEquals(0, lineWidth(game), 0);
        assertFalse(game.touchBlock);
    }

    @Test
    public void mixedGameDealsEightDistinctProducts() {
        // Built without extras, which is how the test opens the mixed game.
        ConnectGameActivity game = Robolectric.buildActivity(ConnectGameActivity.class).setup().get();
        Set<Integer> left = new HashSet<>();
        Set<Integer> right = new HashSet<>();
        for (int i = 0; i < 8; i++) {
            String[] factors = game.multiViews[i].getText().toString().split(" × ");
            // Each caption "a × b" must multiply out to the number the box stores.
            assertEquals(Integer.parseInt(factors[0]) * Integer.parseInt(factors[1]), game.multiViews[i].getNumber());
            left.add(game.multiViews[i].getNumber());
            right.add(Integer.parseInt(game.resultViews[i].getText().toString()));
        }
        // Eight distinct products sit on the left, and the right captions hold the same set in any
        // order.
        assertEquals(8, left.size());
        assertEquals(left, right);
    }
}
