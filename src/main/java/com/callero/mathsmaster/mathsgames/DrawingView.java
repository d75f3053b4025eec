package com.callero.mathsmaster.mathsgames;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Transparent layer over the connect game that draws the line the finger drags. It does not
 * consume touches, so the activity still receives them.
 */
public class DrawingView extends View {
    Path path = new Path();
    Paint paint = new Paint();
    /**
     * The last finger point. touch_move uses it as the curve's control point, and touchUp ends the
     * line on it.
     */
    float mX, mY;
    int blue;

    public DrawingView(Context context) {
        super(context);
        blue = ContextCompat.getColor(context, R.color.blue);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.size_5));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    void touch_start(float x, float y) {
        // Every new drag starts a fresh blue line.
        paint.setColor(blue);
        path.reset();
        path.moveTo(x, y);
        mX = x;
        mY = y;
    }

    void touch_move(float x, float y) {
        // Curves through the midpoints, so the line follows the finger smoothly.
        path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
        mX = x;
        mY = y;
    }

    void touchUp() {
        // Closes the gap between the last midpoint and the finger's last point.
        path.lineTo(mX, mY);
    }

    /**
     * Overrides the blue from touch_start until the next drag, for example green or red once a
     * pair is judged.
     */
    void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Empties the path and redraws at once. The paint colour stays until touch_start sets blue
     * again.
     */
    void clearDrawing() {
        path.reset();
        invalidate();
    }
}
