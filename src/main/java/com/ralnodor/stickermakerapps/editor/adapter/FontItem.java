package com.ralnodor.stickermakerapps.editor.adapter;

import android.graphics.Typeface;

/**
 * Holds one Typeface for the font picker list.
 */
public class FontItem {
    private Typeface typeface;

    public Typeface getTypeface() {
        return typeface;
    }

    // The title is accepted but not kept.
    public FontItem(Typeface typeface, String title) {
        this.typeface = typeface;
    }
}
