package com.callero.mathsmaster.mathsgames;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;

/**
 * Box of the connect games that keeps the product it is judged by. Type 1 is the left "n × k"
 * column and type 2 the right product column.
 */
public class ConnectView extends AppCompatTextView {
    int type;
    /**
     * The product a box is judged by. A left and a right box match when this number is equal on
     * both.
     */
    int number;

    public ConnectView(Context context, int type) {
        super(context);
        // Blue is also the colour the game restores after a wrong pair.
        setTextColor(ContextCompat.getColor(context, R.color.blue));
        this.type = type;
    }

    /**
     * The product is set apart from the text, so "n × k" on the left and the plain product on the
     * right compare by value.
     */
    void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }
}
