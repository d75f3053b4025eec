/*
 * Shows a centred horizontal row of five star images, of which setStarsNumber keeps only the first
 * few visible.
 */
package com.callero.mathsmaster.mathsgames;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class StarsWidget extends LinearLayout {

    ImageView[] stars = new ImageView[5];

    public StarsWidget(Context context) {
        super(context);
        createViews(context);
    }

    public StarsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        createViews(context);

    }

    void createViews(Context context) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);


        for (int i = 0; i < 5; i++) {
            stars[i] = new ImageView(context);
            stars[i].setImageResource(R.drawable.ic_star);
            this.addView(stars[i], new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }

    /**
     * Shows stars with index below starsNumber and makes the rest GONE, so no gap is left and the
     * visible stars stay centred; zero or less hides all, five or more shows all.
     */
    void setStarsNumber(int starsNumber) {
        for (int i = 0; i < 5; i++) {
            if (i < starsNumber) {
                stars[i].setVisibility(View.VISIBLE);
            } else {
                stars[i].setVisibility(View.GONE);
            }
        }
    }
}
