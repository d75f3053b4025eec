/*
 * Replaces the times-table values of the connect game with random products of two factors, each
 * from 2 to 9, so that each of the eight rows gets a product no earlier row already holds. The
 * base class creates the boxes before this runs and shuffles the columns after it.
 */
package com.callero.mathsmaster.mathsgames;

import java.util.HashSet;
import java.util.Random;

public class ConnectGameActivity extends ConnectTableGameActivity {
    @Override
    void initSetValueNumbers() {
        HashSet<Integer> numberSet = new HashSet<>();
        Random r = new Random();

        for (int i = 0; i < maxNumber - 1; i++) {
            int result;

            // Draws again until the product is new. For example, if 3 × 4 already gave 12, a later
            // 2 × 6 is rejected and the same row is overwritten on the next draw.
            do {
                int firstnumber = r.nextInt(8) + 2;
                int secondnumber = r.nextInt(8) + 2;

                result = firstnumber * secondnumber;

                multiViews[i].setText(firstnumber + " \u00d7 " + secondnumber);
                multiViews[i].setNumber(result);

                resultViews[i].setText(String.valueOf(result));
                resultViews[i].setNumber(result);
            } while (numberSet.contains(result));

            numberSet.add(result);
        }
    }
}
