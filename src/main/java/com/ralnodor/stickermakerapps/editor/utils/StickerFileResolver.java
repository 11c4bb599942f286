package com.ralnodor.stickermakerapps.editor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Names of the sticker images shipped in assets/stickers, one list per category in the order of
 * StickerCategoryAdapter, and the decoding of one name into a Bitmap.
 */
public class StickerFileResolver {

    private static List<String> category(String name) {
        return Arrays.asList("stickers/" + name + "_1.png", "stickers/" + name + "_2.png");
    }

    public static List<String> firstCategoryStickers() {
        return category("new");
    }

    public static List<String> secondCategoryStickers() {
        return category("text");
    }

    public static List<String> thirdCategoryStickers() {
        return category("other");
    }

    public static List<String> fourthCategoryStickers() {
        return category("heart");
    }

    public static List<String> fifthCategoryStickers() {
        return category("ties");
    }

    public static List<String> sixthCategoryStickers() {
        return category("giddy");
    }

    public static List<String> seventhCategoryStickers() {
        return category("diadem");
    }

    public static List<String> eighthCategoryStickers() {
        return category("cat");
    }

    public static List<String> ninthCategoryStickers() {
        return category("cheek");
    }

    public static List<String> tenthCategoryStickers() {
        return category("eye");
    }

    public static List<String> eleventhCategoryStickers() {
        return category("glasses");
    }

    /**
     * Decodes the asset of that name. A missing asset gives null.
     */
    public static Bitmap resolve(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
