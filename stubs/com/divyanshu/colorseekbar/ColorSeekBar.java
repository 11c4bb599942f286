// Stand-in for com.divyanshu.colorseekbar.ColorSeekBar, which is not served here: a small working
// colour bar. A touch picks the colour under the finger and reports it to the listener.
package com.divyanshu.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

public class ColorSeekBar extends View {
    private static final int[] SEED_COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Thumb position along the bar, 0..1.
    private float position;
    private int color = SEED_COLORS[0];
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnColorChangeListener {
        void onColorChangeListener(int color);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        barPaint.setShader(new LinearGradient(barLeft(), 0, barRight(), 0, SEED_COLORS, null,
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(barLeft(), radius * 2 / 3, barRight(), radius * 4 / 3, radius / 3,
                radius / 3, barPaint);
        float x = barLeft() + position * (barRight() - barLeft());
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(color);
        canvas.drawCircle(x, radius, radius - 2, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(3);
        thumbPaint.setColor(Color.GRAY);
        canvas.drawCircle(x, radius, radius - 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            position = Math.max(0f, Math.min(1f, (event.getX() - barLeft()) / (barRight() - barLeft())));
            float scaled = position * (SEED_COLORS.length - 1);
            int index = Math.min((int) scaled, SEED_COLORS.length - 2);
            color = ColorUtils.blendARGB(SEED_COLORS[index], SEED_COLORS[index + 1], scaled - index);
            invalidate();
            if (listener != null) {
                listener.onColorChangeListener(color);
            }
        }
        return true;
    }

    private float barLeft() {
        return getHeight() / 2f;
    }

    private float barRight() {
        return getWidth() - getHeight() / 2f;
    }
}
