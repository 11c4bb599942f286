/*
 * Vertical seek bar built on the horizontal SeekBar: width and height are swapped when measuring
 * and sizing, the canvas is rotated before drawing, and a touch's height is mapped to progress
 * with the minimum at the bottom.
 */
package com.ralnodor.stickermakerapps.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class CustomVerticalSeekbar extends SeekBar {

    public CustomVerticalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    protected void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // Rotating by -90 and then shifting by the height maps a horizontal point x to the
        // vertical position height minus x, so progress zero lands at the bottom.
        canvas.translate(-this.getHeight(), 0);

        super.onDraw(canvas);
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!this.isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Touch height is inverted: with max 100 and height 400, y 100 gives 100 - 25 =
                // 75.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                Log.i("Progress", getProgress()+"");
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
        }
        return true;
    }
}
