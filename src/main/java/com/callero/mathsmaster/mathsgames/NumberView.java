/*
 * Holds a grid cell as a text view with a non-negative number and a colour state that picks its
 * background. The two number setters keep the background in step with that state, and setState
 * switches between the plain and selected background for it. getI and getJ return the row and
 * column given at construction.
 */
package com.callero.mathsmaster.mathsgames;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Cell view that keeps its integer number, its role, its colour state and its grid position. Role
 * and colour state share constant values, so EMPTY and TILE are both 1, and MULTIPLIER and RIGHT
 * are both 2.
 */
public class NumberView extends AppCompatTextView {
    public static final int NORMAL_STATE = 1;
    public static final int SELECTED_STATE = 2;
    public static final int EMPTY = 1;
    public static final int MULTIPLIER = 2;
    public static final int TILE = 1;
    public static final int RIGHT = 2;
    public static final int WRONG = 3;
    public static final int PRIMARY = 4;

    /**
     * Fixed at construction; in setNumberWithText only TILE cells change colour.
     */
    int role;
    int number;
    /**
     * Holds the last value passed to setColorState, which setState reads to pick a background.
     */
    int colorState;
    int row;
    int column;

    public NumberView(Context context, int role, int row, int column) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.white_80));
        this.row = row;
        this.column = column;
        this.role = role;
    }

    /**
     * Leaves role, row and column at zero, so the TILE checks in setNumberWithText never match.
     */
    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setNumberWithText(int number) {
        // A call with the value already held, including 0 on a new view, leaves the text and
        // background as they are; negative values are ignored.
        if (number == this.number || number < 0) return;

        this.number = number;
        // Zero shows as blank. Only tiles change colour with their content.
        if (number == 0) {
            if (role == TILE) setColorState(EMPTY);
            setText("");
        } else {
            if (role == TILE) setColorState(PRIMARY);
            setText(String.valueOf(number));
        }
    }

    /**
     * Works like setNumberWithText but leaves the text alone and recolours the cell whatever its
     * role.
     */
    void setNumber(int number) {
        if (number == this.number || number < 0) return;

        this.number = number;
        if (number == 0) {
            setColorState(EMPTY);
        } else {
            setColorState(PRIMARY);
        }
    }

    /**
     * Picks the plain or selected background for the current colour state, and a zero number
     * always gets the white-blue look. EMPTY with a non-zero number matches no case and keeps the
     * old background, as does any other state value.
     */
    public void setState(int state) {
        switch (state) {
            case NumberView.NORMAL_STATE:
                if (number == 0) {
                    setBackgroundResource(R.drawable.btn_rectangle_white_blue_small);
                    return;
                }
                switch (colorState) {
                    case RIGHT:
                        setBackgroundResource(R.drawable.rectangle_green_small);
                        break;
                    case WRONG:
                        setBackgroundResource(R.drawable.rectangle_red_small);
                        break;
                    case PRIMARY:
                        setBackgroundResource(R.drawable.btn_rectangle_blue_small);
                        break;
                }
                break;
            case NumberView.SELECTED_STATE:
                if (number == 0) {
                    setBackgroundResource(R.drawable.rectangle_white_blue_selected_small);
                    return;
                }
                switch (colorState) {
                    case RIGHT:
                        setBackgroundResource(R.drawable.rectangle_green_selected_small);
                        break;
                    case WRONG:
                        setBackgroundResource(R.drawable.rectangle_red_selected_small);
                        break;
                    case PRIMARY:
                        setBackgroundResource(R.drawable.rectangle_blue_selected_small);
                        break;
                }
                break;
        }
    }

    /**
     * Stores the state even when it matches no case below, and in that case the background stays
     * unchanged.
     */
    void setColorState(int colorState) {
        this.colorState = colorState;
        switch (colorState) {
            case EMPTY:
                setBackgroundResource(R.drawable.btn_rectangle_white_blue_small);
                break;
            case RIGHT:
                setBackgroundResource(R.drawable.rectangle_green_small);
                break;
            case WRONG:
                setBackgroundResource(R.drawable.rectangle_red_small);
                break;
            case PRIMARY:
                setBackgroundResource(R.drawable.btn_rectangle_blue_small);
                break;
        }
    }

    public int getNumber() {
        return number;
    }

    public int getRole() {
        return role;
    }

    public int getI() {
        return row;
    }

    public int getJ() {
        return column;
    }
}
