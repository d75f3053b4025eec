/*
 * Robolectric tests of the puzzle and sort games, played by Touch drags between NumberView
 * centres. The puzzle tests run a backtracking search for a pairing of the dealt tiles whose
 * products match each row's result, drop that pairing into the multiplier slots, then check the
 * win state, the saved win count, that a finished board ignores drags, and a fresh deal after
 * restart. Other tests cover row colours, swaps between slots, drags from empty slots and drops on
 * a tall screen. The sort tests drop tiles largest first, then check wrong-order colours and that
 * empty slots do not move.
 */
package com.callero.mathsmaster.mathsgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.callero.mathsmaster.mathsgames.free.PuzzleActivityFree;
import com.callero.mathsmaster.mathsgames.free.SortActivityFree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Puzzle and sort, played with drags from cell centre to cell centre on the screen. */
@RunWith(RobolectricTestRunner.class)
public class DragGamesTest {

    private static void drag(Activity game, View from, View to) {
        Touch.drag(game, Touch.centre(from), Touch.centre(to));
    }

    /**
     * Flattens the grid row by row, so index 0 is grid[0][0].
     */
    private static List<NumberView> cells(NumberView[][] grid) {
        List<NumberView> cells = new ArrayList<>();
        for (NumberView[] row : grid) {
            cells.addAll(Arrays.asList(row));
        }
        return cells;
    }

    /** Pairs the free tiles with the results from this row on; the dealt pairs always fit. */
    private static boolean solve(PuzzleGameActivity puzzle, int row, List<NumberView> free, NumberView[][] plan) {
        // There are five rows, so reaching row 5 means every result has found a pair.
        if (row == 5) {
            return true;
        }
        int result = Integer.parseInt(puzzle.results[row].getText().toString());
        // Tries every ordered pair of distinct free tiles. A pair whose product equals the row's
        // result is removed from a copy of the list, so a failed branch leaves free untouched. For
        // example, result 12 with free tiles 3, 4 and 6 picks 3 and 4 first and leaves 6 for later
        // rows.
        for (NumberView a : free) {
            for (NumberView b : free) {
                if (a != b && a.getNumber() * b.getNumber() == result) {
                    List<NumberView> rest = new ArrayList<>(free);
                    rest.remove(a);
                    rest.remove(b);
                    // If this branch fails, a later try overwrites plan[row].
                    plan[row] = new NumberView[]{a, b};
                    if (solve(puzzle, row + 1, rest, plan)) {
                        return true;
                    }
                }
            }
        }
        // No pair fits this row with the tiles that are left, so the caller moves on to its next
        // pair.
        return false;
    }

    private static void solvePuzzle(PuzzleGameActivity puzzle) {
        NumberView[][] plan = new NumberView[5][];
        // Each planned pair goes onto its row's two multiplier slots, and the row's result must
        // turn green once both are placed.
        assertTrue(solve(puzzle, 0, cells(puzzle.tiles), plan));
        for (int row = 0; row < 5; row++) {
            for (int side = 0; side < 2; side++) {
                drag(puzzle, plan[row][side], puzzle.multipliers[row][side]);
            }
            assertEquals(puzzle.green, puzzle.results[row].getCurrentTextColor());
        }
    }

    @Test
    public void puzzleIsSolvedAndDealtAgain() {
        // The menu entry must lead to the free puzzle activity, which is then built with that same
        // intent.
        Intent intent = Touch.openFromMenu(R.id.layStartPuzzle);
        assertEquals(PuzzleActivityFree.class.getName(), intent.getComponent().getClassName());
        PuzzleGameActivity puzzle = Robolectric.buildActivity(PuzzleActivityFree.class, intent).setup().get();

        solvePuzzle(puzzle);
        // After a solve the tiles hide, restart shows, and the win count under puzzle_count is 1.
        assertTrue(puzzle.gameOver);
        assertEquals(View.VISIBLE, puzzle.btnRestartGame.getVisibility());
        assertEquals(View.INVISIBLE, puzzle.tiles[0][0].getVisibility());
        assertEquals(1, puzzle.getSharedPreferences("PUZZLE_PREF", Context.MODE_PRIVATE).getInt("puzzle_count", 0));
        // With the game over, a drag between slots must leave their numbers where they are.
        int before = puzzle.multipliers[0][0].getNumber();
        drag(puzzle, puzzle.multipliers[0][0], puzzle.multipliers[1][1]);
        assertEquals(before, puzzle.multipliers[0][0].getNumber());

        // Restart empties every slot so both numbers are 0, resets the result colours to blue and
        // deals non-zero tiles, which must be solvable again.
        puzzle.btnRestartGame.performClick();
        assertEquals(View.INVISIBLE, puzzle.btnRestartGame.getVisibility());
        for (int i = 0; i < 5; i++) {
            assertEquals(0, puzzle.multipliers[i][0].getNumber() + puzzle.multipliers[i][1].getNumber());
            assertEquals(puzzle.blue, puzzle.results[i].getCurrentTextColor());
        }
        for (NumberView tile : cells(puzzle.tiles)) {
            assertNotEquals(0, tile.getNumber());
        }
        solvePuzzle(puzzle);
        assertTrue(puzzle.gameOver);
    }

    @Test
    public void puzzleRowColoursSwapsAndEmptySlots() {
        PuzzleGameActivity puzzle = Robolectric.buildActivity(PuzzleGameActivity.class).setup().get();
        NumberView slot = puzzle.multipliers[0][0];
        // A drag between two empty slots moves nothing, so the two still sum to 0.
        drag(puzzle, slot, puzzle.multipliers[1][0]);
        assertEquals(0, slot.getNumber() + puzzle.multipliers[1][0].getNumber());

        int result = Integer.parseInt(puzzle.results[0].getText().toString());
        NumberView first = puzzle.tiles[0][0];
        NumberView second = null;
        for (NumberView tile : cells(puzzle.tiles)) {
            if (tile != first && first.getNumber() * tile.getNumber() != result) {
                second = tile;
            }
        }
        int a = first.getNumber();
        int b = second.getNumber();
        // Dropping a tile into a slot moves its number there and leaves the tile at 0; with only
        // one factor set, the result stays blue.
        drag(puzzle, first, slot);
        assertEquals(a, slot.getNumber());
        assertEquals(0, first.getNumber());
        assertEquals(puzzle.blue, puzzle.results[0].getCurrentTextColor());
        // Once both factors are set and their product is wrong, the result turns red and the slot
        // is marked WRONG.
        drag(puzzle, second, puzzle.multipliers[0][1]);
        assertEquals(puzzle.red, puzzle.results[0].getCurrentTextColor());
        assertEquals(NumberView.WRONG, slot.colorState);

        // Dragging one filled slot onto another swaps their numbers.
        drag(puzzle, slot, puzzle.multipliers[0][1]);
        assertEquals(b, slot.getNumber());
        assertEquals(a, puzzle.multipliers[0][1].getNumber());
    }

    /** A screen with room below the grid, so the grid stands on a bottom margin. */
    @Test
    @Config(qualifiers = "w320dp-h800dp")
    public void puzzleDropsLandOnATallScreen() {
        PuzzleGameActivity puzzle = Robolectric.buildActivity(PuzzleGameActivity.class).setup().get();
        // The test expects the tall qualifier to give a positive bottom margin, and drops must
        // still land.
        assertTrue(puzzle.mBottomMargin > 0);
        NumberView tile = puzzle.tiles[1][2];
        int number = tile.getNumber();
        // A tile from the second row lands in a slot and leaves 0 behind.
        drag(puzzle, tile, puzzle.multipliers[0][1]);
        assertEquals(number, puzzle.multipliers[0][1].getNumber());
        assertEquals(0, tile.getNumber());
    }

    private static void sortAll(SortActivity sort) {
        List<NumberView> tiles = cells(sort.tiles);
        // Sorts by number in descending order, so the largest tile goes into sortedTiles[0] and
        // the first six fill the six slots in turn.
        tiles.sort((x, y) -> y.getNumber() - x.getNumber());
        for (int i = 0; i < 6; i++) {
            drag(sort, tiles.get(i), sort.sortedTiles[i]);
        }
    }

    @Test
    public void sortIsOrderedAndDealtAgain() {
        Intent intent = Touch.openFromMenu(R.id.laySortGame);
        assertEquals(SortActivityFree.class.getName(), intent.getComponent().getClassName());
        SortActivity sort = Robolectric.buildActivity(SortActivityFree.class, intent).setup().get();
        int largest = 0;
        for (NumberView tile : cells(sort.tiles)) {
            largest = Math.max(largest, tile.getNumber());
        }
        sortAll(sort);
        assertTrue(sort.gameOver);
        // The first slot shows the largest dealt number, the tiles hide, restart shows, and
        // sort_count is 1.
        assertEquals(String.valueOf(largest), sort.sortedTiles[0].getText().toString());
        assertEquals(View.INVISIBLE, sort.tiles[0][0].getVisibility());
        assertEquals(View.VISIBLE, sort.btnRestart.getVisibility());
        assertEquals(1, sort.getSharedPreferences("SORT_PREF", Context.MODE_PRIVATE).getInt("sort_count", 0));

        // Drags on the finished board are ignored.
        int top = sort.sortedTiles[0].getNumber();
        drag(sort, sort.sortedTiles[0], sort.sortedTiles[5]);
        assertEquals(top, sort.sortedTiles[0].getNumber());

        // Restart empties the slots and shows the tiles again, and a second full sort must also
        // win.
        sort.btnRestart.performClick();
        assertEquals(0, sort.sortedTiles[0].getNumber());
        assertEquals(View.VISIBLE, sort.tiles[0][0].getVisibility());
        sortAll(sort);
        assertTrue(sort.gameOver);
    }

    @Test
    public void sortMarksAWrongOrderRedAndKeepsEmptySlotsStill() {
        SortActivity sort = Robolectric.buildActivity(SortActivity.class).setup().get();
        // Both slots are empty, so no number moves.
        drag(sort, sort.sortedTiles[0], sort.sortedTiles[1]);
        assertEquals(0, sort.sortedTiles[0].getNumber() + sort.sortedTiles[1].getNumber());

        // Orders the first row's two tiles so that smaller holds the lower number.
        NumberView smaller = sort.tiles[0][0];
        NumberView bigger = sort.tiles[0][1];
        if (smaller.getNumber() > bigger.getNumber()) {
            smaller = sort.tiles[0][1];
            bigger = sort.tiles[0][0];
        }
        CharSequence caption = smaller.getText();
        // Putting the smaller tile above the bigger one breaks the descending order, so both slots
        // go WRONG while an untouched slot stays EMPTY; the slot also takes on the tile's caption.
        drag(sort, smaller, sort.sortedTiles[2]);
        drag(sort, bigger, sort.sortedTiles[3]);
        assertEquals(caption, sort.sortedTiles[2].getText());
        assertEquals(NumberView.WRONG, sort.sortedTiles[2].colorState);
        assertEquals(NumberView.WRONG, sort.sortedTiles[3].colorState);
        assertEquals(NumberView.EMPTY, sort.sortedTiles[0].colorState);
    }
}
