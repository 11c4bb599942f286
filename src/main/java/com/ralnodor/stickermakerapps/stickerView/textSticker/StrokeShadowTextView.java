/*
 * Draws a text view's text with an optional drop shadow, gradient shader and outline stroke by
 * running the inherited text drawing several times within one onDraw call. Setters such as
 * setShadow, setStroke, setShaderImage and setGradientOffsets store state and ask for a redraw.
 * onDraw then reads that state and reconfigures the view's paint between passes. While onDraw
 * runs, savePadding freezes the four compound paddings and the invalidate, postInvalidate and
 * requestLayout overrides do nothing. As a result, the view setters that onDraw itself calls
 * neither shift the text nor schedule another draw, and endPaddingOverride lifts both at the end.
 */
package com.ralnodor.stickermakerapps.stickerView.textSticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Shadow and outline are switched on by non-null shadowConfig and strokeConfig. Both fields are
 * package-visible, and a caller may set shadowConfig to null directly to turn the shadow off.
 */
public class StrokeShadowTextView extends AppCompatTextView {
    /**
     * Compound paddings captured by savePadding in the order left, right, top, bottom; read only
     * while paddingFixed is true.
     */
    private int[] savedPadding;
    /**
     * True from savePadding until endPaddingOverride; it gates the padding getters and every
     * redraw and layout request override.
     */
    private boolean paddingFixed;
    private ArrayList<ShadowConfig> shadowList;
    StrokeConfig strokeConfig;
    ShadowConfig shadowConfig;
    private float strokeWidth;
    private Drawable foreground;
    private Shader shader;
    /**
     * A nonzero offset, like a non-null shader, makes onDraw take its shader branch instead of the
     * plain colour branch.
     */
    int gradientX;
    int gradientY;
    private WeakHashMap<String, Pair<Canvas, Bitmap>> canvasCache;
    /**
     * Applied only to the outline paint in onDraw; set through setLetterSpacingView, separately
     * from the TextView's own letter spacing.
     */
    private float letterSpacing;

    public StrokeShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.shadowList = null;
        this.gradientX = 0;
        this.gradientY = 0;
        this.paddingFixed = false;
        this.init(attrs);
    }

    public StrokeShadowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.shadowList = null;
        this.gradientX = 0;
        this.gradientY = 0;
        this.paddingFixed = false;
        this.init(attrs);
    }

    /**
     * Only asks for a redraw; the arguments are not stored, so the drawn shadow still comes from
     * the last setShadow call.
     */
    public void updateShadow(float radius, float dx, float dy, int color) {
        this.invalidate();
    }

    /**
     * Replaces the shadow settings that onDraw applies before its second drawing pass.
     */
    public void setShadow(float radius, float dx, float dy, int color) {
        System.out.println("CHECK== " + radius + " == " + color);
        this.shadowConfig = new ShadowConfig(radius, dx, dy, color);
        this.invalidate();
    }

    public void refreshShadow() {
        this.invalidate();
    }

    // Freezes the compound paddings and suppresses invalidation while drawing
    public void savePadding() {
        this.savedPadding = new int[]{this.getCompoundPaddingLeft(), this.getCompoundPaddingRight(), this.getCompoundPaddingTop(), this.getCompoundPaddingBottom()};
        this.paddingFixed = true;
    }

    @SuppressLint({"ObsoleteSdkInt"})
    public void init(AttributeSet attrs) {
        this.shadowList = new ArrayList<>();
        if (this.canvasCache == null) {
            this.canvasCache = new WeakHashMap<>();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        if (this.shadowList.size() > 0 || this.foreground != null) {
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

    }

    /**
     * Each padding getter returns the frozen value while onDraw runs, so removing the compound
     * drawables during the passes does not move the text.
     */
    public int getCompoundPaddingBottom() {
        return !this.paddingFixed ? super.getCompoundPaddingBottom() : this.savedPadding[3];
    }

    public int getCompoundPaddingLeft() {
        return !this.paddingFixed ? super.getCompoundPaddingLeft() : this.savedPadding[0];
    }

    public int getCompoundPaddingRight() {
        return !this.paddingFixed ? super.getCompoundPaddingRight() : this.savedPadding[1];
    }

    public int getCompoundPaddingTop() {
        return !this.paddingFixed ? super.getCompoundPaddingTop() : this.savedPadding[2];
    }

    /**
     * Returns null when no foreground is set; otherwise a new ColorDrawable in the current text
     * colour, not the stored drawable.
     */
    public Drawable getForeground() {
        Drawable ret = this.foreground;
        if (ret != null) {
            ret = new ColorDrawable(this.getCurrentTextColor());
        }

        return ret;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    /**
     * Only x and y are kept; the radius is not stored.
     */
    public void setGradientOffsets(int x, int y, int radius) {
        this.gradientX = x;
        this.gradientY = y;
    }

    /**
     * Any call, even with size 0, creates a StrokeConfig, so the outline pass in onDraw runs from
     * then on and the colour alone decides whether it shows.
     */
    public void setStroke(float size, int color) {
        this.applyStrokeWidth(size, color, Paint.Join.ROUND);
        this.strokeWidth = size;
        this.strokeConfig = new StrokeConfig(color);
        this.invalidate();
    }

    /**
     * Dropped while paddingFixed is true, so setters called inside onDraw do not schedule another
     * draw and loop.
     */
    public void invalidate() {
        if (!this.paddingFixed) {
            super.invalidate();
        }

    }

    public void invalidate(int l, int t, int r, int b) {
        if (!this.paddingFixed) {
            super.invalidate(l, t, r, b);
        }

    }

    public void invalidate(Rect dirty) {
        if (!this.paddingFixed) {
            super.invalidate(dirty);
        }

    }

    /**
     * Only stores the width; colour and join are ignored, and onDraw always strokes with a round
     * join.
     */
    public void applyStrokeWidth(float size, int color, Paint.Join join) {
        this.strokeWidth = size;
    }

    public void endPaddingOverride() {
        this.paddingFixed = false;
    }

    @SuppressLint("NewApi")
    public void onDraw(Canvas canvas) {
        // The first pass draws with whatever paint state the previous frame left behind.
        super.onDraw(canvas);
        // Freezing must happen before setCompoundDrawables, which would otherwise change the
        // paddings and ask for layout and redraw.
        this.savePadding();
        this.getBackground();
        Drawable[] compound = this.getCompoundDrawables();
        int color = this.getCurrentTextColor();
        // The compound drawables are removed so the later passes draw only text; they are put back
        // at the end.
        this.setCompoundDrawables(null, null, null, null);
        // Second pass: the shadow, if any, is set on the paint here and drawn by the next
        // super.onDraw.
        if (shadowConfig != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                super.setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
            this.setShadowLayer(this.shadowConfig.radius, this.shadowConfig.dx, this.shadowConfig.dy, this.shadowConfig.color);
        } else {
            this.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
        }


        super.onDraw(canvas);
        Paint paint;
        // Plain branch: the shader is cleared and the saved colour re-applied. Because
        // setTextColor also clears the shadow layer, the third pass draws unshadowed text over the
        // shadowed second pass.
        if (this.gradientX == 0 && this.gradientY == 0 && this.shader == null) {
            // setPaintFlags replaces the whole flag set, so after the two calls only anti-aliasing
            // remains.
            this.setPaintFlags(Paint.DITHER_FLAG);
            paint = this.getPaint();
            paint.setShader(null);
            this.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            this.setTextColor(color);
        } else {
            // Shader branch: the shadow is cleared and the stored shader set; that shader is null
            // when only the gradient offsets are nonzero.
            Shader textShader = this.shader;
            this.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            paint = this.getPaint();
            paint.clearShadowLayer();
            paint.setShader(textShader);
        }
        // Third pass draws the fill colour or shader.
        super.onDraw(canvas);

        // Outline pass: each layout line is stroked separately with a fresh paint built from the
        // view's text size, typeface and letter spacing.
        if (strokeConfig != null) {
            Paint strokePaint = new Paint();
            strokePaint.clearShadowLayer();
            strokePaint.setStrokeWidth(this.strokeWidth);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(this.strokeConfig.color);
            strokePaint.setTextSize(this.getTextSize());
            strokePaint.setTypeface(this.getTypeface());
            strokePaint.setLetterSpacing(letterSpacing);
            int line = 0;

            for (int lineCount = this.getLineCount(); line < lineCount; ++line) {
                // Takes the characters the layout placed on this line from its start and end
                // offsets.
                String lineText = this.getText().toString().substring(this.getLayout().getLineStart(line), this.getLayout().getLineEnd(line));
                Rect bounds = new Rect();
                this.getLineBounds(line, bounds);
                Paint.FontMetrics metrics = strokePaint.getFontMetrics();
                // The line count is read again on every iteration, so the loop bound follows any
                // re-layout.
                lineCount = this.getLineCount();

                // The line's bounds include the paddings. The baseline is taken from its bottom,
                // adjusted by the font's leading and bottom metric.
                canvas.drawText(lineText, bounds.left + this.getLayout().getLineLeft(line), bounds.bottom + metrics.leading - metrics.bottom, strokePaint);
            }

            Shader strokeShader;
            // Repeats the colour-or-shader choice before the final pass.
            if (this.gradientX == 0 && this.gradientY == 0 && this.shader == null) {
                this.setPaintFlags(Paint.DITHER_FLAG);
                strokePaint.setShader(null);
                this.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
                this.setTextColor(color);
            } else {
                strokeShader = this.shader;
                this.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
                strokePaint.clearShadowLayer();
                strokePaint.setShader(strokeShader);
            }

            // The final pass draws the fill over the outline, so only the part of the stroke lying
            // outside the glyphs stays visible.
            super.onDraw(canvas);
            System.out.println("ksjhgjkfg== " + this.shadowConfig);

        }

        // The drawables are restored while the paddings are still frozen, so this triggers no
        // redraw; their sizes come from their intrinsic bounds.
        if (compound != null) {
            this.setCompoundDrawablesWithIntrinsicBounds(compound[0], compound[1], compound[2], compound[3]);
        }

        // Must run last; without it the paddings would stay frozen and all later invalidations
        // would be dropped.
        this.endPaddingOverride();
    }

    public void postInvalidate() {
        if (!this.paddingFixed) {
            super.postInvalidate();
        }

    }

    public void postInvalidate(int l, int t, int r, int b) {
        if (!this.paddingFixed) {
            super.postInvalidate(l, t, r, b);
        }

    }

    public void requestLayout() {
        if (!this.paddingFixed) {
            super.requestLayout();
        }

    }

    public void setForegroundDrawable(Drawable foreground) {
        this.foreground = foreground;
    }

    public void setLetterSpacingView(float spacing) {
        this.letterSpacing = spacing;
    }

    public void setShaderImage(Shader shader) {
        this.shader = shader;
    }

    /**
     * Every colour change clears the paint's shadow layer; onDraw relies on this to drop the
     * shadow before its third pass.
     */
    public void setTextColor(int color) {
        this.getPaint().clearShadowLayer();
        super.setTextColor(color);
    }

    /**
     * Values passed to setShadowLayer in onDraw.
     */
    public static class ShadowConfig {
        float radius;
        float dx;
        float dy;
        int color;

        public ShadowConfig(float radius, float dx, float dy, int color) {
            this.radius = radius;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }
    }

    /**
     * Its presence alone enables the outline pass; the width is held separately in strokeWidth.
     */
    public static class StrokeConfig {
        int color;

        public StrokeConfig(int color) {
            this.color = color;
        }
    }
}
