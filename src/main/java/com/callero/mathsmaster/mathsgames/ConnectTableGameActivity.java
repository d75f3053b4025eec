/*
 * Runs a matching game with two columns of eight boxes. Left boxes show a product such as "7 × 3",
 * right boxes show results, and the player drags a line from a box to its equal in the other
 * column. onCreate builds the boxes, gives each row pair the same number, then shuffles each
 * column on its own. Touch events pick a first box on press, track a hovered second box while
 * moving, and compare their stored numbers on release. The fields firstView, secondView and
 * touchBlock carry the selection across events and into the delayed runnables, which either hide a
 * matched pair or reset a wrong one.
 */
package com.callero.mathsmaster.mathsgames;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Random;

public class ConnectTableGameActivity extends AppCompatActivity {

    /**
     * The game uses maxNumber - 1 rows, which is eight with this value.
     */
    int maxNumber = 9;
    /**
     * Index i is the on-screen row. After creation, row i in both arrays holds the same number,
     * but shuffling then separates the pairs.
     */
    ConnectView[] multiViews;
    ConnectView[] resultViews;
    /**
     * Side of a square box in pixels. Left boxes are twice as wide.
     */
    int size;
    /**
     * numMargin is the height of one row band, and paddingSize is the layout margin used to offset
     * touch coordinates.
     */
    int numMargin, paddingSize;
    int screenWidth;
    int topMarginDiff;
    /**
     * firstView is the box where the drag began. secondView is the box in the other column
     * currently under the finger, or null.
     */
    ConnectView firstView, secondView;
    DrawingView drawView;
    /**
     * Falls back to 0 when the intent has no extra, which makes every product 0.
     */
    int targetNumber;
    /**
     * Set while a result is on screen. Touches are ignored until a posted runnable clears it.
     */
    boolean touchBlock;
    Handler handler = new Handler();
    Runnable deselectViews = new deselectViewRun();
    Runnable hideViews = new hideViewRun();
    Random randNumber = new Random();
    int green, red, blue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_game);

        green = ContextCompat.getColor(this, R.color.green);
        red = ContextCompat.getColor(this, R.color.red);
        blue = ContextCompat.getColor(this, R.color.blue);

        targetNumber = getIntent().getIntExtra("targetNumber", 0);

        // The arrays must exist before initCreateViews fills them, and values can only be set and
        // mixed once the views are created.
        multiViews = new ConnectView[maxNumber - 1];
        resultViews = new ConnectView[maxNumber - 1];

        initCreateViews();
        initSetValueNumbers();
        setMixValueNumbers();
    }

    void initCreateViews() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        paddingSize = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

        // Both dimensions lose eight paddings. For example, width 1080 px with 16 px padding gives
        // screenWidth 952, size 158, and left boxes 316 px wide.
        int screenHeight = displaymetrics.heightPixels - paddingSize  * 8;
        screenWidth = displaymetrics.widthPixels - paddingSize * 8;

        size = screenWidth / 6;

        // Splits the usable height into one band per row. Each box is centred vertically in its
        // band.
        numMargin = screenHeight / (maxNumber - 1);

        int textSize = 2 * size / 3;

        RelativeLayout layout = findViewById(R.id.activity_connect);

        // The drawing view is added before the boxes, so the boxes are drawn over the line.
        drawView = new DrawingView(this);

        layout.addView(drawView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // For example, numMargin 200 and size 158 give an offset of 21, so row i's box spans 200·i
        // + 21 to 200·i + 179.
        topMarginDiff = (numMargin / 2) - (size / 2);

        for (int i = 0; i < maxNumber - 1; i++) {
            multiViews[i] = new ConnectView(this, 1);
            multiViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            multiViews[i].setBackgroundResource(R.drawable.rectangle_white_small);
            multiViews[i].setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams pLeft = new RelativeLayout.LayoutParams(
                    2 * size,
                    size);
            pLeft.topMargin = (numMargin * i) + topMarginDiff;
            layout.addView(multiViews[i], pLeft);

            resultViews[i] = new ConnectView(this, 2);
            resultViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            resultViews[i].setBackgroundResource(R.drawable.rectangle_white_small);
            resultViews[i].setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams pRight = new RelativeLayout.LayoutParams(
                    size,
                    size);
            pRight.topMargin = (numMargin * i) + topMarginDiff;
            pRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.addView(resultViews[i], pRight);
        }
    }

    /**
     * Row i gets targetNumber × (i + 2), so the second factor runs from 2 to 9. With targetNumber
     * 7, row 0 shows "7 × 2" and holds 14 in both columns.
     */
    void initSetValueNumbers() {
        for (int i = 0; i < maxNumber - 1; i++) {
            int result = targetNumber * (i + 2);

            multiViews[i].setText(targetNumber + " \u00d7 " + (i + 2));
            multiViews[i].setNumber(result);

            resultViews[i].setText(String.valueOf(result));
            resultViews[i].setNumber(result);
        }
    }

    /**
     * Swaps each row with a random row, text and number together, in each column separately. Pairs
     * therefore still match by number but usually sit on different rows. A row drawn against
     * itself is left as it is.
     */
    void setMixValueNumbers() {
        for (int i = 0; i < maxNumber - 1; i++) {
            CharSequence valueText = multiViews[i].getText();
            int value = multiViews[i].getNumber();

            int position = randNumber.nextInt(maxNumber - 1);

            if (i != position) {
                multiViews[i].setText(multiViews[position].getText());
                multiViews[i].setNumber(multiViews[position].getNumber());

                multiViews[position].setText(valueText);
                multiViews[position].setNumber(value);
            }

            valueText = resultViews[i].getText();
            value = resultViews[i].getNumber();

            position = randNumber.nextInt(maxNumber - 1);
            if (i != position) {
                resultViews[i].setText(resultViews[position].getText());
                resultViews[i].setNumber(resultViews[position].getNumber());

                resultViews[position].setText(valueText);
                resultViews[position].setNumber(value);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchBlock) {
            // One padding is taken off both coordinates before they are tested against box
            // positions.
            float x = event.getX() - paddingSize;
            float y = event.getY() - paddingSize;
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN: // 1st finger down
                    checkFirstViewGame((int) x, (int) y);

                    // The line is started only when the press landed on a visible box.
                    if (firstView != null) {
                        drawView.touch_start(x, y);
                        drawView.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE: // fingers moving
                    if (firstView != null) {
                        drawView.touch_move(x, y);
                        drawView.invalidate();
                        // While dragging, the line follows the finger and the hovered box is
                        // updated on every move.
                        checkGameSecondView((int) x, (int) y);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:   // last finger has left
                case MotionEvent.ACTION_OUTSIDE:
                    connectionTouchUp();

                    break;
            }
        }
        return false;
    }

    /**
     * Release has three cases. With no second box, the first selection is dropped and the line is
     * erased. With both boxes, touch is blocked and the pair is judged. With nothing selected,
     * only the drawing is cleared.
     */
    void connectionTouchUp() {
        if (firstView != null && secondView == null) {
            firstView.setBackgroundResource(R.drawable.rectangle_white_small);

            drawView.touchUp();
            drawView.clearDrawing();

            firstView = null;
        } else if (firstView != null) {
            // Blocking before the check stops a new drag from replacing firstView or secondView
            // before the delayed runnable uses them.
            touchBlock = true;

            checkGameResult();
        } else {
            drawView.touchUp();
            drawView.clearDrawing();
        }
    }

    /**
     * Compares stored numbers, not texts. For example, a box showing "7 × 3" holds 21 and matches
     * a box showing "21". Because each box holds the same number type, it does not matter which
     * column was touched first.
     */
    void checkGameResult() {
        if (secondView.getNumber() == firstView.getNumber()) {
            // Correct match
            firstView.setBackgroundResource(R.drawable.rectangle_white_selected_green_small);
            firstView.setTextColor(green);

            secondView.setBackgroundResource(R.drawable.rectangle_white_selected_green_small);
            secondView.setTextColor(green);

            drawView.setColor(green);
            drawView.touchUp();
            drawView.invalidate();

            // After one second the matched pair is hidden. Until then touchBlock stays set.
            handler.postDelayed(hideViews, 1000);

        } else {
            // Error
            firstView.setBackgroundResource(R.drawable.rectangle_white_selected_red_small);
            firstView.setTextColor(red);

            secondView.setBackgroundResource(R.drawable.rectangle_white_selected_red_small);
            secondView.setTextColor(red);

            drawView.setColor(red);
            drawView.touchUp();
            drawView.invalidate();

            // After one second both boxes go back to the unselected look.
            handler.postDelayed(deselectViews, 1000);
        }
    }

    /**
     * Posted only from checkGameResult, so both views are set when it runs. It restores blue text
     * and the plain background, erases the line and ends the touch block.
     */
    class deselectViewRun implements Runnable {
        @Override
        public void run() {
            firstView.setBackgroundResource(R.drawable.rectangle_white_small);
            firstView.setTextColor(blue);

            secondView.setBackgroundResource(R.drawable.rectangle_white_small);
            secondView.setTextColor(blue);

            drawView.clearDrawing();

            firstView = null;
            secondView = null;
            touchBlock = false;
        }
    }

    /**
     * Boxes are made invisible rather than removed, so other rows keep their positions. The hit
     * tests skip them by their visibility.
     */
    class hideViewRun implements Runnable {
        @Override
        public void run() {
            firstView.setVisibility(View.INVISIBLE);

            secondView.setVisibility(View.INVISIBLE);

            drawView.clearDrawing();

            firstView = null;
            secondView = null;
            touchBlock = false;

            // Checking the left column is enough, because a match always pairs one left box with
            // one right box.
            if (!hasVisibleViews()) finish();
        }
    }

    boolean hasVisibleViews() {
        for (int i = 0; i < maxNumber - 1; i++) {
            if (multiViews[i].getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    void checkFirstViewGame(int x, int y) {
        if (firstView == null) {
            int type;

            // Left column spans 0..2*size and right column the last size pixels of the padded
            // layout, which is six paddings wider than screenWidth; touches in the gap pick
            // nothing.
            if (x < (2 * size)) {
                type = 1;
            } else if (screenWidth + 6 * paddingSize - x < size) {
                type = 2;
            } else {
                return;
            }

            // Finds the row from the band. For example, with numMargin 200 and offset 21, y 430
            // gives row 2, whose box spans 421 to 579, so it is hit.
            int i = y / numMargin;

            // A y between -numMargin and 0 truncates to row 0, but the span test below still
            // rejects it.
            if (i >= 0 && i < maxNumber - 1) {
                int topMargin = (numMargin * i) + topMarginDiff;
                if (y > topMargin && y < size + topMargin) {
                    if (type == 1) {
                        firstView = multiViews[i];
                    } else {
                        firstView = resultViews[i];
                    }

                    // Hidden boxes cannot be picked, so matched pairs stay out of play.
                    if (firstView.getVisibility() == View.INVISIBLE) {
                        firstView = null;
                    } else {
                        firstView.setBackgroundResource(R.drawable.rectangle_white_selected_small);
                    }
                }
            }
        }
    }

    /**
     * Called on every move. It keeps secondView as the visible box in the opposite column under
     * the finger, or null, and restores the plain background of any box the finger leaves.
     */
    void checkGameSecondView(int x, int y) {
        if (firstView != null) {
            int type;
            if (x < (2 * size)) {
                type = 1;
            } else if (screenWidth + 6 * paddingSize - x < size) {
                type = 2;
            } else {
                if (secondView != null) {
                    secondView.setBackgroundResource(R.drawable.rectangle_white_small);
                    secondView = null;
                }

                return;
            }

            // A second box must sit in the other column; dragging to the same side never selects,
            // and it clears a box selected before.
            if (firstView.getType() == type) {
                if (secondView != null) {
                    secondView.setBackgroundResource(R.drawable.rectangle_white_small);
                    secondView = null;
                }
                return;
            }

            int i = y / numMargin;

            // Same bound as the check in checkFirstViewGame, written as <= maxNumber - 2.
            if (i >= 0 && i <= maxNumber - 2) {
                int topMargin = (numMargin * i) + topMarginDiff;

                if (y > topMargin && y < topMargin + size) {
                    ConnectView newSecondView;
                    if (type == 1) {
                        newSecondView = multiViews[i];
                    } else {
                        newSecondView = resultViews[i];
                    }

                    // Hovering the same box returns early, so its background is not reset and set
                    // again on every move.
                    if (newSecondView == secondView) return;

                    if (secondView != null) {
                        secondView.setBackgroundResource(R.drawable.rectangle_white_small);
                    }

                    secondView = newSecondView;

                    // The previous box was already reset above, so landing on a hidden box just
                    // leaves no second selection.
                    if (secondView.getVisibility() == View.INVISIBLE) {
                        secondView = null;
                    } else {
                        secondView.setBackgroundResource(R.drawable.rectangle_white_selected_small);
                    }

                } else {
                    if (secondView != null) {
                        secondView.setBackgroundResource(R.drawable.rectangle_white_small);
                        secondView = null;
                    }
                }
            } else {
                if (secondView != null) {
                    secondView.setBackgroundResource(R.drawable.rectangle_white_small);
                    secondView = null;
                }
            }
        }
    }
}
