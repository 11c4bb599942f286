package com.ralnodor.stickermakerapps.stickerView.textSticker;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.HashMap;

/**
 * Text view that shrinks its text to the largest size that fits its width and height minus the
 * padding. The size given to setTextSize is the upper bound.
 */
public class AutoResizeTextView extends StrokeShadowTextView {
    private float maxTextSize;
    private boolean enableSizeCache;
    private HashMap<String, Float> sizeCache = new HashMap<>();

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxTextSize = getTextSize();
    }

    /**
     * When enabled, the fitted size is kept per text, typeface, upper bound and available size.
     */
    public void setEnableSizeCache(boolean enable) {
        this.enableSizeCache = enable;
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        this.maxTextSize = getTextSize();
        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize();
    }

    public void adjustTextSize() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Nothing to fit before the first layout (this also runs from the TextView constructor).
        if (width <= 0 || height <= 0) {
            return;
        }
        CharSequence text = getText();
        String key = text + "|" + getTypeface() + "|" + maxTextSize + "|" + width + "x" + height;
        Float cached = enableSizeCache ? sizeCache.get(key) : null;
        float size;
        if (cached != null) {
            size = cached;
        } else {
            // Binary search on whole pixels between 1 and the upper bound.
            int low = 1;
            int high = (int) maxTextSize;
            while (low < high) {
                int mid = (low + high + 1) / 2;
                if (fits(text, mid, width, height)) {
                    low = mid;
                } else {
                    high = mid - 1;
                }
            }
            size = low;
            if (enableSizeCache) {
                sizeCache.put(key, size);
            }
        }
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Fits when the wrapped text is not taller than the height and no single word is wider than
     * the width (a wider word would be broken inside).
     */
    private boolean fits(CharSequence text, float size, int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        for (String word : text.toString().split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getHeight() <= height;
    }
}
