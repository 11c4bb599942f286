/*
 * Pairs a drawable resource id with a text label for one category cell in StickerCategoryAdapter.
 */
package com.ralnodor.stickermakerapps.editor;

public class CategoryItem {
    int iconResId;
    String label;

    public CategoryItem(int iconResId, String label) {

        this.iconResId = iconResId;

        this.label = label;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getLabel() {
        return label;
    }
}
