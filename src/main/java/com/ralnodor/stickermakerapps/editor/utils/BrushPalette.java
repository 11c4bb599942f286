package com.ralnodor.stickermakerapps.editor.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed colour palette of the brush and punch colour rows. Entries are "#RRGGBB" strings for
 * Color.parseColor; the first one is the default brush colour.
 */
public class BrushPalette {

    public static List<String> getColors() {
        List<String> colors = new ArrayList<>();
        colors.add("#000000");
        colors.add("#FFFFFF");
        colors.add("#F44336");
        colors.add("#FF9800");
        colors.add("#FFEB3B");
        colors.add("#4CAF50");
        colors.add("#00BCD4");
        colors.add("#2196F3");
        colors.add("#9C27B0");
        colors.add("#E91E63");
        colors.add("#795548");
        colors.add("#9E9E9E");
        return colors;
    }
}
