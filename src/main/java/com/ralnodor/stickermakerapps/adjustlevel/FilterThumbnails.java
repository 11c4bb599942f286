package com.ralnodor.stickermakerapps.adjustlevel;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters offered in the filter row, in FilterRenderer's config grammar.
 */
public class FilterThumbnails {
    /**
     * The first entry is "no filter".
     */
    public static String[] filters = {
            "",
            "@adjust saturation 0",
            "@adjust saturation 1.8",
            "@adjust brightness 0.15 @adjust contrast 1.2",
            "@adjust sharpen 2"
    };

    /**
     * One preview per filter, in the order of filters.
     */
    public static List<Bitmap> createThumbnails(Bitmap bitmap) {
        List<Bitmap> thumbnails = new ArrayList<>();
        for (String filter : filters) {
            thumbnails.add(FilterRenderer.apply(bitmap, filter, 1f));
        }
        return thumbnails;
    }
}
