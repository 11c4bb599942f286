/*
 * Bundles the look of one text preset: a background drawable, a typeface, a shadow (color, radius,
 * x and y offset), a text color, a background color, a scale and a letter spacing. The constructor
 * sets every value once, and afterwards they are only read through getters, so an instance never
 * changes.
 */
package com.ralnodor.stickermakerapps.editor.model;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class TextStyle {
    private Drawable drawable;

    private Typeface typeface;

    /**
     * The shadow values are ints; TextStyleAdapter passes them to setShadowLayer as floats, where
     * a radius of 0 means no shadow.
     */
    private int shadowColor, shadowRadius;
    private int shadowDx, shadowDy;

    private int textColor;
    private int bgColor;
    private float scale;
    private float letterSpacing;

    /**
     * Argument order matters because several parameters share a type: shadowColor, shadowRadius,
     * shadowDx, shadowDy, textColor and bgColor are all ints, so swapped arguments still compile.
     */
    public TextStyle(Drawable drawable, Typeface typeface, int shadowColor, int shadowRadius, int shadowDx, int shadowDy, int textColor, int bgColor, float scale, float letterSpacing) {
        this.drawable = drawable;
        this.typeface = typeface;
        this.shadowColor = shadowColor;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.scale = scale;
        this.letterSpacing = letterSpacing;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public float getScale() {
        return scale;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getShadowDx() {
        return shadowDx;
    }

    public int getShadowDy() {
        return shadowDy;
    }
}
