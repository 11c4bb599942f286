/*
 * The constructor decodes every stamp resource up front, in the order of brushes, so getBitmap(i)
 * is the stamp for brushes.get(i). getStickers returns the live list that records stamps placed
 * with this brush.
 */
package com.ralnodor.stickermakerapps.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * One magic brush pattern: its icon, the stamp drawables it picks from, and the stamps already
 * placed with it.
 */
public class BrushType {
    private int iconRes;
    private ArrayList<Integer> brushes;
    private List<Bitmap> bitmaps = new ArrayList<>();
    private List<MagicBrushDrawingView.StickerItem> stickers = new ArrayList<>();

    public BrushType(int iconRes, ArrayList<Integer> brushes, boolean flag, Context context) {
        this.iconRes = iconRes;
        this.brushes = brushes;
        for (int res : brushes) {
            bitmaps.add(BitmapFactory.decodeResource(context.getResources(), res));
        }
    }

    public int getIconRes() {
        return iconRes;
    }

    public List<MagicBrushDrawingView.StickerItem> getStickers() {
        return stickers;
    }

    public List<Integer> getBrushes() {
        return brushes;
    }

    /**
     * An index outside brushes throws, as List.get does.
     */
    public Bitmap getBitmap(int index) {
        return bitmaps.get(index);
    }
}
