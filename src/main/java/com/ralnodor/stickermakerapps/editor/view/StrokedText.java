/*
 * Text view that can outline its glyphs: it draws the text normally, then, when a stroke colour is
 * set, draws it again with the same TextPaint switched to stroke style, and then restores that
 * paint. Stroke width, colour, join and miter come from layout attributes through applyAttributes
 * or from the setters, and only a non-null stroke colour turns the outline pass on. The background
 * colour, drawable, flag, padding and text size style values are only stored and returned here,
 * and nothing in this class draws with them.
 */
package com.ralnodor.stickermakerapps.editor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralnodor.stickermakerapps.AttrIds;

public class StrokedText extends TextView {

    private float textSizeStyle;
    private int bgColor;
    private Drawable bgTextDrawable;
    private Boolean bgTrueOrFalse;
    private int leftPadding;
    private int topPadding;
    private float strokeWidth;
    /**
     * Null means no outline is drawn; the constructor leaves it null unless the attributes supply
     * index 1.
     */
    private Integer strokeColor;
    private Paint.Join strokeJoin = Paint.Join.MITER;
    /**
     * Stays 0 until setStroke or setStrokeMiter runs.
     */
    private float strokeMiter;

    public StrokedText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }
    public void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // The indexes below are positions within AttrIds.stateAttrs, so reordering that array
            // changes what each read returns.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AttrIds.stateAttrs);

            // The view gets an outline only when index 1 has a value; without it all stroke fields
            // keep their defaults.
            if (typedArray.hasValue(1)) {
                // Sizes are read as whole pixels; a missing width becomes 1 and a missing miter
                // 10, so a colour alone gives a one-pixel outline.
                float strokeWidth = typedArray.getDimensionPixelSize(4, 1);
                int strokeColor = typedArray.getColor(1, 0xff000000);
                float strokeMiter = typedArray.getDimensionPixelSize(3, 10);
                Paint.Join strokeJoin = Paint.Join.MITER;

                // 0 means MITER, 1 BEVEL and 2 ROUND. Any other value leaves the join MITER.
                switch (typedArray.getInt(2, 0)) {
                    case 0:
                        strokeJoin = Paint.Join.MITER;
                        break;
                    case 1:
                        strokeJoin = Paint.Join.BEVEL;
                        break;
                    case 2:
                        strokeJoin = Paint.Join.ROUND;
                        break;
                }
                setStroke(strokeWidth, strokeColor, strokeJoin, strokeMiter);
            }
            // The TypedArray is recycled after every read, whether or not a stroke was applied.
            typedArray.recycle();

        }
    }

    /**
     * Passing a non-null colour here is enough to enable the outline on the next draw; nothing
     * here invalidates the view.
     */
    public void setStroke(float width, int color, Paint.Join join, float miter) {
        strokeWidth = width;
        strokeColor = color;
        strokeJoin = join;
        strokeMiter = miter;
    }

    public int getBGColor() {
        return bgColor;
    }

    public Drawable getBGTEXTDRAWABLE() {
        return bgTextDrawable;
    }

    public Boolean getBGTrueOrfalse() {
        return bgTrueOrFalse;
    }

    public int getLEFTPADDING() {
        return leftPadding;
    }

    public Integer getStrokeColor() {
        return strokeColor;
    }

    public Paint.Join getStrokeJoin() {
        return strokeJoin;
    }

    public float getStrokeMiter() {
        return strokeMiter;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getTEXTSIZESTYLE() {
        return textSizeStyle;
    }

    public int getTOPPADDING() {
        return topPadding;
    }

    /**
     * @param canvas The canvas on which the background will be drawn
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The first pass draws the text with its normal fill, colour and shadow.
        super.onDraw(canvas);

        int textColor = getCurrentTextColor();
        if (strokeColor != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(strokeJoin);
            // The white shadow belongs only to the outline pass.
            paint.setShadowLayer(10, 1, 1, Color.WHITE);
            paint.setStrokeMiter(strokeMiter);
            setTextColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(strokeJoin);
            paint.setStyle(Paint.Style.STROKE);
            setTextColor(strokeColor);
            // The second pass draws the outlined glyphs over the filled ones, so the outline
            // colour sits on top.
            super.onDraw(canvas);
            // The paint is restored to FILL, the view's own shadow and the original colour so the
            // next normal pass draws filled text without the outline's white shadow.
            paint.setStyle(Paint.Style.FILL);
            paint.setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), getShadowColor());
            setTextColor(textColor);

        }

    }

    public void setBGColor(int color) {
        bgColor = color;

    }

    public void setBGTEXTDRAWABLE(Drawable drawable) {
        bgTextDrawable = drawable;
    }

    public void setBGTrueOrfalse(Boolean trueOrfalse) {
        bgTrueOrFalse = trueOrfalse;
    }

    public void setLEFTPADDING(int padding) {
        leftPadding = padding;
    }

    public void setStrokeColor(Integer strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeJoin(Paint.Join strokeJoin) {
        this.strokeJoin = strokeJoin;
    }

    public void setStrokeMiter(float strokeMiter) {
        this.strokeMiter = strokeMiter;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTEXTSIZESTYLE(float selectedTextSize) {
        textSizeStyle = selectedTextSize;
    }

    public void setTOPPADDING(int padding) {
        topPadding = padding;
    }

    public void setTrueOrfalse(boolean b) {

    }
}
