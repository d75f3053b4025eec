/*
 * Runs a sorting puzzle: six multiplication expressions with distinct products appear in a
 * two-by-three grid of tiles, and the player drags them into a staircase of six slots so the
 * products descend from the max label at the top to the min label at row five. One touch listener
 * class drives dragging for both tiles and slots. Raw screen coordinates are turned into a layout
 * row and column to pick the drop target, and releasing swaps number and text between the dragged
 * view and that target. After every drop the slots are recoloured and checked, and a finished
 * board shows the plain products, hides the grid and offers a restart.
 */
package com.callero.mathsmaster.mathsgames;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Random;

public class SortActivity extends AppCompatActivity {


    Random rand = new Random();
    /**
     * Drop target currently under the finger, highlighted unless it is the dragged view itself;
     * null when the finger is over no slot or tile.
     */
    NumberView selectedNumber;
    /**
     * View being dragged; only one drag runs at a time, and this is null again once the view is
     * sent home.
     */
    NumberView movedNumber;
    /**
     * Answer slots, index 0 at the top; slot i sits on layout row i and holds number 0 while
     * empty.
     */
    NumberView[] sortedTiles = new NumberView[6];
    /**
     * Source tiles; tiles[i][j] sits on layout row 6 + i and column j.
     */
    NumberView[][] tiles = new NumberView[2][3];

    ImageButton btnRestart;

    /**
     * Usable area is the display size minus eight padding units per axis; row and column sizes and
     * the drag clamping are derived from it.
     */
    int screenHeight;
    int screenWidth;
    int btnWidth;
    int btnHeight;
    int btnMargin;


    int paddingSize;

    int green;
    int red;
    int blue;
    int whiteBlue;


    /**
     * Set by checkResults; while true every touch on a slot or tile is ignored.
     */
    boolean gameOver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);
        createDesignViews();
        generateQuizLevel();
    }

    void createDesignViews() {

        green = ContextCompat.getColor(this, R.color.green);
        red = ContextCompat.getColor(this, R.color.red);
        blue = ContextCompat.getColor(this, R.color.blue);
        whiteBlue = ContextCompat.getColor(this, R.color.white_blue);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        paddingSize = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        screenHeight = displayMetrics.heightPixels - (paddingSize * 8);
        screenWidth = displayMetrics.widthPixels - (paddingSize * 8);

        btnWidth = screenWidth / 3;
        // The height is split into nine rows: slots take rows 0 to 5 and tiles rows 6 and 7.
        btnHeight = screenHeight / 9;
        // Two fifteenths of the width, so five steps span two thirds of it: with screenWidth 900,
        // btnWidth is 300 and btnMargin 120, putting slot 0 at left 600, flush right, and slot 5
        // at left 0.
        btnMargin = (screenWidth * 2) / 15;
        int textSize = btnWidth / 5;


        RelativeLayout laySort = findViewById(R.id.laySort);


        for (int i = 0; i < 6; i++) {

            // Each slot stores its own index as both coordinates so returnNumberPosition can
            // rebuild this position.
            sortedTiles[i] = new NumberView(this, NumberView.MULTIPLIER, i, i);
            sortedTiles[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            sortedTiles[i].setState(NumberView.NORMAL_STATE);
            sortedTiles[i].setOnTouchListener(new selectedNumberTouch());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
            // Slots step left as they go down, forming the staircase.
            params.leftMargin = btnMargin * (5 - i);
            params.topMargin = btnHeight * i;
            laySort.addView(sortedTiles[i], params);
        }
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {

                // Row and column are kept in the view so returnNumberPosition can restore the
                // tile's home cell.
                tiles[i][j] = new NumberView(this, NumberView.TILE, i, j);
                tiles[i][j].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tiles[i][j].setState(NumberView.NORMAL_STATE);
                tiles[i][j].setColorState(NumberView.PRIMARY);
                tiles[i][j].setOnTouchListener(new selectedNumberTouch());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
                params.leftMargin = btnWidth * j;
                params.topMargin = btnHeight * (6 + i);
                laySort.addView(tiles[i][j], params);
            }
        }

        btnRestart = new ImageButton(this);
        btnRestart.setImageResource(R.drawable.ic_replay);
        btnRestart.setBackgroundResource(R.drawable.btn_rectangle_transparent);
        btnRestart.setScaleType(ImageView.ScaleType.CENTER);
        btnRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartLevel();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = btnHeight;


        laySort.addView(btnRestart, params);
        // Hidden until gameOver shows it.
        btnRestart.setVisibility(View.INVISIBLE);

        TextView maxText = new TextView(this);
        maxText.setText(getString(R.string.max));
        maxText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        maxText.setTextColor(blue);
        maxText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        params0.addRule(RelativeLayout.CENTER_HORIZONTAL);
        laySort.addView(maxText, params0);

        TextView minText = new TextView(this);
        minText.setText(getString(R.string.min));
        minText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        minText.setTextColor(blue);
        minText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Placed on row 5, the last slot's row, so min marks the bottom of the order and max, on
        // row 0, the top.
        params1.topMargin = btnHeight * 5;
        laySort.addView(minText, params1);
    }

    /**
     * Fills the six tiles with products m × n of factors 2 to 9, redrawing until the product is
     * not yet used, so all six products differ and the descending order has no ties.
     */
    void generateQuizLevel() {

        HashSet<Integer> numSet = new HashSet<>();
        String x = " × ";

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {

                int m, n, number;
                do {
                    m = rand.nextInt(8) + 2;
                    n = rand.nextInt(8) + 2;
                    number = m * n;
                } while (numSet.contains(number));

                numSet.add(number);
                tiles[i][j].setNumber(number);
                tiles[i][j].setText(m + " " + x + " " + n);

            }
        }
    }

    /**
     * Maps the raw touch point to a layout row and column and makes the cell there the drop
     * target. The row is measured after one padding and one row height are taken off y: with
     * padding 20 and btnHeight 100, y = 750 gives r = 6, a tile row. Rows 6 and 7 with columns 0
     * to 2 target a tile, rows 0 to 5 target that slot whatever the column, and anything else
     * clears the target.
     */
    void selectedNumber(NumberView v, float x, float y) {

        int r = (int) y - paddingSize - btnHeight;
        // Negatives become -1 explicitly because integer division would round a small negative
        // such as -50 / 100 to 0 and select row 0.
        r = r < 0 ? -1 : r / btnHeight;
        int c = (int) x - paddingSize;
        c = c < 0 ? -1 : c / btnWidth;

        if (r < 6 || r > 7 || c < 0 || c > 2) {
            if (r >= 0 && r < 6) {
                if (selectedNumber != sortedTiles[r]) {
                    if (selectedNumber != null) {
                        selectedNumber.setState(NumberView.NORMAL_STATE);
                    }
                    selectedNumber = sortedTiles[r];
                    // The dragged view may become the target but is not highlighted; dropping it
                    // there swaps it with itself and changes nothing.
                    if (selectedNumber != v) {
                        selectedNumber.setState(NumberView.SELECTED_STATE);
                    }
                }
            } else {
                if (selectedNumber != null) {
                    selectedNumber.setState(NumberView.NORMAL_STATE);
                    selectedNumber = null;
                }
            }
        } else {
            if (selectedNumber != tiles[r - 6][c]) {
                if (selectedNumber != null) {
                    selectedNumber.setState(NumberView.NORMAL_STATE);
                }
                selectedNumber = tiles[r - 6][c];
                if (selectedNumber != v) {
                    selectedNumber.setState(NumberView.SELECTED_STATE);
                }
            }
        }
    }

    /**
     * Swaps number and label between the dragged view and the drop target; since the dragged view
     * is then sent back home, its content appears to move to the target. Dropping a tile onto an
     * empty slot leaves that tile with number 0, which the touch listener then ignores.
     */
    void changeNumber(NumberView v) {
        if (selectedNumber != null) {
            int x = v.getNumber();
            CharSequence t = v.getText();
            v.setNumber(selectedNumber.getNumber());
            v.setText(selectedNumber.getText());
            selectedNumber.setNumber(x);
            selectedNumber.setText(t);
        }
    }

    /**
     * Moves the view so its centre follows the finger, using the same shift as selectedNumber plus
     * half a row vertically and half a column horizontally, then clamps it inside the usable area.
     */
    void setNumberPosition(NumberView v, float x, float y) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        int newTopMargin = (int) y - paddingSize - ((btnHeight * 3) / 2);
        int newLeftMargin = (int) x - paddingSize - (btnWidth / 2);

        newTopMargin = newTopMargin < 0 ? 0 : newTopMargin;
        newTopMargin = newTopMargin > (screenHeight - btnHeight) ? (screenHeight - btnHeight) : newTopMargin;
        newLeftMargin = Math.max(0, newLeftMargin);
        newLeftMargin = Math.min(newLeftMargin, (screenWidth - btnWidth));


        params.topMargin = newTopMargin;
        params.leftMargin = newLeftMargin;
        v.setLayoutParams(params);
        // Drawn above the other slots and tiles while dragged.
        v.bringToFront();
    }

    /**
     * Puts the view back at the home position given by its role and stored indices, with the same
     * formulas as createDesignViews, and ends the drag by clearing the target and movedNumber so a
     * new ACTION_DOWN is accepted.
     */
    void returnNumberPosition(NumberView v) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        if (v.getRole() == NumberView.TILE) {
            params.topMargin = (v.getI() + 6) * btnHeight;
            params.leftMargin = v.getJ() * btnWidth;
            v.setLayoutParams(params);
        } else {
            params.leftMargin = btnMargin * (5 - v.getI());
            params.topMargin = btnHeight * v.getI();

            v.setLayoutParams(params);
        }
        if (selectedNumber != null) {
            selectedNumber.setState(NumberView.NORMAL_STATE);
            selectedNumber = null;
        }
        movedNumber = null;
    }

    /**
     * Colours each slot: empty slots get EMPTY, adjacent pairs in ascending order get WRONG, all
     * others get PRIMARY. The game ends only when every slot is filled and no value exceeds the
     * one above it.
     */
    void checkResults() {
        // Assumed finished until an empty slot or an out-of-order pair is found.
        gameOver = true;

        for (int i = 0; i < 6; i++) {

            if (sortedTiles[i].getNumber() == 0) {
                sortedTiles[i].setColorState(NumberView.EMPTY);
                gameOver = false;
            } else {
                // Slot i can be set to PRIMARY here but marked WRONG on the next iteration if it
                // is smaller than slot i + 1.
                if (i > 0 && sortedTiles[i - 1].getNumber() != 0) {
                    // Example: slot 2 holding 12 and slot 3 holding 18 are both marked WRONG,
                    // while 18 above 12 would pass.
                    if (sortedTiles[i].getNumber() > sortedTiles[i - 1].getNumber()) {
                        sortedTiles[i].setColorState(NumberView.WRONG);
                        sortedTiles[i - 1].setColorState(NumberView.WRONG);
                        gameOver = false;
                    } else {
                        sortedTiles[i].setColorState(NumberView.PRIMARY);
                    }
                } else {
                    sortedTiles[i].setColorState(NumberView.PRIMARY);
                }
            }
        }

        if (gameOver) gameOver();

    }

    /**
     * Swaps each slot's expression text for its product value, marks all slots RIGHT, hides the
     * tiles and shows the restart button; touches stay blocked because gameOver is already true.
     */
    protected void gameOver() {

        for (int i = 0; i < 6; i++) {
            sortedTiles[i].setText(String.valueOf(sortedTiles[i].getNumber()));
            sortedTiles[i].setColorState(NumberView.RIGHT);
        }
        setTilesVisibility(View.INVISIBLE);
        btnRestart.setVisibility(View.VISIBLE);
    }

    void setTilesVisibility(int visibility) {
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                tiles[i][j].setVisibility(visibility);
            }
        }
    }

    /**
     * Order matters: checkResults runs after the slots are cleared so it recolours them EMPTY and
     * sets gameOver back to false, which re-enables touches.
     */
    protected void restartLevel() {
        resetSortedTiles();
        generateQuizLevel();
        checkResults();
        setTilesVisibility(View.VISIBLE);
        btnRestart.setVisibility(View.INVISIBLE);
    }

    protected void resetSortedTiles() {
        for (int i = 0; i < 6; i++) {
            sortedTiles[i].setNumberWithText(0);
        }
    }

    private class selectedNumberTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent m) {


            int action = MotionEventCompat.getActionMasked(m);
            NumberView numberView = (NumberView) v;
            // Empty views cannot be dragged; returning false leaves the event unconsumed, so the
            // rest of that gesture is not delivered to this view.
            if (numberView.getNumber() == 0 || gameOver) return false;
            switch (action) {

                case (MotionEvent.ACTION_DOWN):

                    // A second pointer touching another view while a drag is under way is refused.
                    if (movedNumber == null) {
                        movedNumber = numberView;
                        setNumberPosition(numberView, m.getRawX(), m.getRawY());
                        selectedNumber(numberView, m.getRawX(), m.getRawY());
                        return true;
                    }
                    return false;


                case (MotionEvent.ACTION_MOVE):

                    float x = m.getRawX();
                    float y = m.getRawY();
                    setNumberPosition(numberView, x, y);
                    selectedNumber(numberView, x, y);

                    return true;


                case (MotionEvent.ACTION_UP):

                    // Swap first, then send the view home and recheck the board.
                    changeNumber(numberView);
                    returnNumberPosition(numberView);
                    checkResults();
                    return true;


                // Cancelled or outside gestures only send the view home, with no swap.
                case (MotionEvent.ACTION_CANCEL):

                    returnNumberPosition(numberView);

                    return true;
                case (MotionEvent.ACTION_OUTSIDE):

                    returnNumberPosition(numberView);
                    return true;
                default:
                    return true;
            }
        }
    }
}
