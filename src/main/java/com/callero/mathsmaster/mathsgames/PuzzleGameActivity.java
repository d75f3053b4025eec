/*
 * Runs a multiplication matching puzzle: five random factor pairs with distinct products are
 * dealt, their ten factors are shuffled onto a two-row tile bench, and the player drags numbers
 * into five "a × b = result" rows. onCreate builds the grid once, then setGameLevel fills the
 * answers and setMixTiles scrambles them; the order matters because the shuffle only permutes
 * numbers already placed. Each drag runs through one touch listener that moves the view with the
 * finger, highlights the cell under it, swaps numbers on release and calls checkResults, which
 * colours each row and ends the game when all five are right.
 */
package com.callero.mathsmaster.mathsgames;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

public class PuzzleGameActivity extends MasterActivity {
    Random rand = new Random();

    /**
     * Row colours used by checkResults: blue for an incomplete row, green for a correct one, red
     * for a wrong one.
     */
    int red;
    int green;
    int blue;
    int whiteBlue;

    /**
     * paddingSize comes from a dimension resource; screenHeight and screenWidth are the display
     * size less eight paddings, and all layout and hit-testing work in that reduced space.
     */
    int paddingSize;
    int screenHeight;
    int screenWidth;
    /**
     * Side in pixels of one square grid cell; the board is 5 cells wide and 9 tall.
     */
    int size;
    /**
     * Centering offsets: setInitView sets only one of the two, and the other stays 0.
     */
    int mLeftMargin;
    int mBottomMargin;

    /**
     * Set by checkResults; while true the touch listener ignores every event.
     */
    boolean gameOver;

    TextView[] equalSign = new TextView[5];
    TextView[] multiplierSign = new TextView[5];
    TextView[] results = new TextView[5];

    ImageButton btnRestartGame;

    /**
     * multipliers[row][0 or 1] are the two factor slots of each equation, and tiles[bench
     * row][column] hold the shuffled factors. A number of 0 marks an empty cell that cannot be
     * dragged.
     */
    NumberView[][] multipliers = new NumberView[5][2];
    NumberView[][] tiles = new NumberView[2][5];

    /**
     * Drop target currently under the finger, shown with SELECTED_STATE; null when there is none.
     */
    NumberView selectedNumber;
    /**
     * View being dragged; while it is non-null, another ACTION_DOWN cannot start a second drag
     * until returnNumberPosition clears it.
     */
    NumberView movedNumber;

    class selectedNumberTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean consume = false;
            int action = MotionEventCompat.getActionMasked(event);
            // This local is the dragged view, not the drop-target field of the same name.
            NumberView selectedNumber = (NumberView) v;
            // Empty cells and a finished game consume nothing, so those events pass on.
            if (selectedNumber.getNumber() != 0 && !gameOver) {
                switch (action) {
                    case (MotionEvent.ACTION_DOWN):
                        if (movedNumber == null) {
                            movedNumber = selectedNumber;
                            setNumberPosition(selectedNumber, event.getRawX(), event.getRawY());
                            selectedNumber(selectedNumber, (int) event.getRawX(), (int) event.getRawY());
                            consume = true;
                        }
                        break;
                    case (MotionEvent.ACTION_MOVE):
                        setNumberPosition(selectedNumber, event.getRawX(), event.getRawY());
                        selectedNumber(selectedNumber, (int) event.getRawX(), (int) event.getRawY());
                        consume = true;
                        break;
                    // Swap first, while the drop target is still recorded, because
                    // returnNumberPosition clears it; then check the rows with the new values.
                    case (MotionEvent.ACTION_UP):
                        changeSelectedNumber(selectedNumber);
                        returnNumberPosition(selectedNumber);
                        checkResults();
                        consume = true;
                        break;
                    case (MotionEvent.ACTION_CANCEL):
                        returnNumberPosition(selectedNumber);
                        consume = true;
                        break;
                    case (MotionEvent.ACTION_OUTSIDE):
                        returnNumberPosition(selectedNumber);
                        consume = true;
                        break;
                    default:
                        consume = true;
                        break;
                }
            }
            return consume;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_game);
        // Must run first, because setGameLevel writes into the tile and result views it creates.
        setInitView();
        setGameLevel();
        setMixTiles();
    }

    void setInitView() {
        green = ContextCompat.getColor(this, R.color.green);
        red = ContextCompat.getColor(this, R.color.red);
        blue = ContextCompat.getColor(this, R.color.blue);
        whiteBlue = ContextCompat.getColor(this, R.color.white_blue);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        paddingSize = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        screenHeight = metrics.heightPixels - 8 * paddingSize;
        screenWidth = metrics.widthPixels - 8 * paddingSize;


        // Picks the cell size that fits both axes and centres the 5 × 9 board along the looser
        // one. Example: a 952 × 1792 usable area gives 190 versus 199, so size is 190 and
        // mBottomMargin is (1792 − 1710) / 2 = 41.
        if ((screenWidth / 5) < (screenHeight / 9)) {
            size = screenWidth / 5;
            mBottomMargin = (screenHeight - (size * 9)) / 2;
        } else {
            size = screenHeight / 9;
            mLeftMargin = (screenWidth - (size * 5)) / 2;
        }



        int textSize = size / 2;
        RelativeLayout layPuzzle = findViewById(R.id.puzzle_layout);
        if (layPuzzle != null) {
            RelativeLayout.LayoutParams layParams;
            // Bench tiles occupy grid rows 1 and 2, counted from the bottom; row 0 is left for the
            // restart button.
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 5; j++) {
                    tiles[i][j] = new NumberView(this, NumberView.TILE, i, j);
                    tiles[i][j].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    tiles[i][j].setOnTouchListener(new selectedNumberTouch());
                    tiles[i][j].setState(NumberView.NORMAL_STATE);
                    tiles[i][j].setColorState(NumberView.PRIMARY);
                    layParams = new RelativeLayout.LayoutParams(size, size);
                    layParams.leftMargin = (size * j) + mLeftMargin;
                    layParams.bottomMargin = (size * (i + 1)) + mBottomMargin;
                    layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layPuzzle.addView(tiles[i][j], layParams);
                }
            }
            // Equation row i sits at grid row i + 4, leaving row 3 as a gap. Factor slots are in
            // columns 0 and 2, × in column 1, = in column 3 and the product in column 4.
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 2; j++) {
                    multipliers[i][j] = new NumberView(this, NumberView.MULTIPLIER, i, j);
                    multipliers[i][j].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    multipliers[i][j].setState(NumberView.NORMAL_STATE);
                    multipliers[i][j].setOnTouchListener(new selectedNumberTouch());
                    layParams = new RelativeLayout.LayoutParams(size, size);
                    layParams.leftMargin = (size * (j * 2)) + mLeftMargin;
                    layParams.bottomMargin = (size * (i + 4)) + mBottomMargin;
                    layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layPuzzle.addView(multipliers[i][j], layParams);
                }
                multiplierSign[i] = new TextView(this);
                multiplierSign[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                multiplierSign[i].setText("\u00d7");
                multiplierSign[i].setGravity(Gravity.CENTER);
                layParams = new RelativeLayout.LayoutParams(size, size);
                layParams.leftMargin = size + mLeftMargin;
                layParams.bottomMargin = (size * (i + 4)) + mBottomMargin;
                layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layPuzzle.addView(multiplierSign[i], layParams);
                equalSign[i] = new TextView(this);
                equalSign[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                equalSign[i].setText("=");
                equalSign[i].setGravity(Gravity.CENTER);
                layParams = new RelativeLayout.LayoutParams(size, size);
                layParams.leftMargin = (size * 3) + mLeftMargin;
                layParams.bottomMargin = (size * (i + 4)) + mBottomMargin;
                layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layPuzzle.addView(equalSign[i], layParams);
                results[i] = new TextView(this);
                results[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                results[i].setGravity(Gravity.CENTER);
                layParams = new RelativeLayout.LayoutParams(size, size);
                layParams.leftMargin = (size * 4) + mLeftMargin;
                layParams.bottomMargin = (size * (i + 4)) + mBottomMargin;
                layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layPuzzle.addView(results[i], layParams);
            }
            btnRestartGame = new ImageButton(this);
            btnRestartGame.setImageResource(R.drawable.ic_replay);
            btnRestartGame.setBackgroundResource(R.drawable.btn_rectangle_transparent);
            btnRestartGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reStartGameLevel();
                }
            });
            layParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layParams.bottomMargin = size;
            layPuzzle.addView(btnRestartGame, layParams);
            // Stays hidden until gameOver shows it.
            btnRestartGame.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Draws each pair from 2 to 9 straight into tile column i and redraws until its product
     * differs from every earlier row's, so the five result texts are distinct. The tiles briefly
     * hold the solution in order, so setMixTiles must follow.
     */
    void setGameLevel() {
        boolean concurrence = true;
        int[] res = new int[5];
        for (int i = 0; i < 5; i++) {
            concurrence = true;
            while (concurrence) {
                tiles[0][i].setNumberWithText(rand.nextInt(8) + 2);
                tiles[1][i].setNumberWithText(rand.nextInt(8) + 2);
                res[i] = tiles[0][i].getNumber() * tiles[1][i].getNumber();
                concurrence = false;
                for (int j = 0; j < i; j++) {
                    if (res[j] == res[i])
                        concurrence = true;
                }
            }
            results[i].setText(String.valueOf(res[i]));
        }
    }

    /**
     * Swaps each of the ten tile numbers in turn with a randomly chosen tile, possibly itself. n
     * keeps the old value, so the set of ten numbers is unchanged.
     */
    void setMixTiles() {
        int n = 0;
        int jj = 0;
        int k = 0;
        for (int j = 0; j < 5; j++) {
            for (int i = 0; i < 2; i++) {
                n = tiles[i][j].getNumber();
                jj = rand.nextInt(2);
                k = rand.nextInt(5);
                tiles[i][j].setNumberWithText(tiles[jj][k].getNumber());
                tiles[jj][k].setNumberWithText(n);
            }
        }
    }

    /**
     * Clears every slot to 0 before dealing. checkResults then paints all rows blue and, since the
     * slots are empty, sets gameOver back to false so touches are accepted again.
     */
    protected void reStartGameLevel() {
        resetMultipliers();
        setGameLevel();
        setMixTiles();
        checkResults();
        setTilesVisibility(View.VISIBLE);
        btnRestartGame.setVisibility(View.INVISIBLE);
    }

    /**
     * Hit-tests the raw finger position against the grid and moves the highlight to the cell under
     * it.
     */
    void selectedNumber(NumberView selectedNumber, int x, int y) {
        int xx, yy;

        // convert raw screen coordinates into grid column (xx) and row counted from the bottom (yy)
        xx = x - paddingSize - mLeftMargin;
        // Flips y so rows count upward from the bottom, adding one cell so integer division lands
        // on the grid row. Example: with size 190, mBottomMargin 41, paddingSize 16, screenHeight
        // 1792 and raw y 1000, 957 / 190 gives row 5.
        yy = screenHeight - y + paddingSize - mBottomMargin + size;
        yy = yy / size;
        // The clamp keeps a finger above the board in the top equation row, so multipliers[yy - 4]
        // stays in range.
        if (yy > 8) {
            yy = 8;
        }
        // Negative offsets become -1 because integer division would otherwise truncate them to
        // column 0.
        xx = xx < 0 ? -1 : xx / size;
        // Only columns 0 and 2 are slots in equation rows, and xx / 2 maps them to index 0 or 1.
        // Continuing the example, raw x 400 with no left margin gives 384 / 190 = 2, so the target
        // is multipliers[1][1].
        if ((yy > 3) && ((xx == 0) || (xx == 2))) {
            if (this.selectedNumber != multipliers[yy - 4][xx / 2]) {
                if (this.selectedNumber != null) {
                    this.selectedNumber.setState(NumberView.NORMAL_STATE);
                }
                this.selectedNumber = multipliers[yy - 4][xx / 2];
                // The dragged view can be recorded as the target but is never highlighted;
                // dropping it there swaps it with itself.
                if (this.selectedNumber != selectedNumber) {
                    this.selectedNumber.setState(NumberView.SELECTED_STATE);
                }
            }
        } else if ((yy > 0) && (yy < 3) && (xx >= 0) && (xx < 5)) {
            if (this.selectedNumber != tiles[yy - 1][xx]) {
                if (this.selectedNumber != null) {
                    this.selectedNumber.setState(NumberView.NORMAL_STATE);
                }
                this.selectedNumber = tiles[yy - 1][xx];
                if (this.selectedNumber != selectedNumber) {
                    this.selectedNumber.setState(NumberView.SELECTED_STATE);
                }
            }
        } else {
            if (this.selectedNumber != null) {
                this.selectedNumber.setState(NumberView.NORMAL_STATE);
                this.selectedNumber = null;
            }
        }
    }

    /**
     * Swaps numbers between the dragged view and the target, so a tile dropped on an empty slot is
     * left at 0, and a slot dragged onto that tile fills it again. With no target nothing changes.
     */
    void changeSelectedNumber(NumberView selectedNumber) {
        int n = 0;
        if (this.selectedNumber != null) {
            n = selectedNumber.getNumber();
            selectedNumber.setNumberWithText(this.selectedNumber.getNumber());
            this.selectedNumber.setNumberWithText(n);
        }
    }

    void setNumberPosition(NumberView selectedNumber, float x, float y) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedNumber.getLayoutParams();
        // Centres the view on the finger; bottomMargin is measured up from the bottom, so y is
        // flipped against screenHeight.
        int xx = (int) x - paddingSize - size / 2;
        int yy = screenHeight - ((int) y - paddingSize - size / 2);
        // The horizontal position is clamped to both edges, the vertical one only to the top.
        yy = Math.min(yy, screenHeight - size);
        xx = Math.min(Math.max(0, xx), screenWidth - size);
        params.bottomMargin = yy;
        params.leftMargin = xx;
        selectedNumber.setLayoutParams(params);
        // Brought to the front so the dragged number draws over the cells it passes.
        selectedNumber.bringToFront();
    }


    void returnNumberPosition(NumberView selectedNumber) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedNumber.getLayoutParams();
        // A tile goes back to its tile row and a multiplier to its slot. The home cell is rebuilt
        // with the same formulas used in setInitView, so those formulas must be kept in step.
        if (selectedNumber.getRole() == NumberView.TILE) {
            params.bottomMargin = (size * (selectedNumber.getI() + 1)) + mBottomMargin;
            params.leftMargin = (size * selectedNumber.getJ()) + mLeftMargin;
            selectedNumber.setLayoutParams(params);
        } else {
            params.bottomMargin = (size * (selectedNumber.getI() + 4)) + mBottomMargin;
            params.leftMargin = (size * (selectedNumber.getJ() * 2)) + mLeftMargin;
            selectedNumber.setLayoutParams(params);
        }
        // Clears the highlight and movedNumber so the next ACTION_DOWN can start a new drag.
        if (this.selectedNumber != null) {
            this.selectedNumber.setState(NumberView.NORMAL_STATE);
            this.selectedNumber = null;
        }
        movedNumber = null;
    }

    /**
     * gameOver starts true and any incomplete or wrong row clears it, so it stays true only when
     * all five rows match.
     */
    void checkResults() {
        gameOver = true;
        for (int i = 0; i < 5; i++) {
            if ((multipliers[i][0].getNumber() == 0) || (multipliers[i][1].getNumber() == 0)) {
                changeColor(blue, i);
                multipliers[i][0].setColorState(multipliers[i][0].getNumber() == 0 ? NumberView.EMPTY : NumberView.PRIMARY);
                multipliers[i][1].setColorState(multipliers[i][1].getNumber() == 0 ? NumberView.EMPTY : NumberView.PRIMARY);
                gameOver = false;
            } else if ((multipliers[i][0].getNumber() * multipliers[i][1].getNumber()) == Integer.valueOf(results[i].getText().toString())) {
                changeColor(green, i);
                multipliers[i][0].setColorState(NumberView.RIGHT);
                multipliers[i][1].setColorState(NumberView.RIGHT);
            } else {
                changeColor(red, i);
                multipliers[i][0].setColorState(NumberView.WRONG);
                multipliers[i][1].setColorState(NumberView.WRONG);
                gameOver = false;
            }
        }
        if (gameOver)
            gameOver();
    }

    /**
     * Hiding the tiles leaves only the solved equations; the gameOver flag already blocks further
     * drags.
     */
    protected void gameOver() {
        setTilesVisibility(View.INVISIBLE);
        btnRestartGame.setVisibility(View.VISIBLE);
    }

    void setTilesVisibility(int p) {
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 5; j++) {
                tiles[i][j].setVisibility(p);
            }
        }
    }

    void changeColor(int c, int i) {
        multiplierSign[i].setTextColor(c);
        equalSign[i].setTextColor(c);
        results[i].setTextColor(c);
    }

    /**
     * Zero marks each slot as empty for checkResults and the touch listener.
     */
    void resetMultipliers() {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 2; j++) {
                multipliers[i][j].setNumberWithText(0);
            }
        }
    }
}
