package com.ralnodor.stickermakerapps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;

/**
 * Static state shared between screens. The folder names are appended to an absolute path and
 * created with mkdir, so each is one folder level with a leading "/".
 */
public class AppState {
    public static String tempDirPath = "/temp";
    public static String stickerFolder = "/stickers";
    public static Bitmap previewBitmap;
    public static Bitmap sourceBitmap;
    public static Bitmap thumbnailBitmap;
    public static String editedImagePath;

    public static AdSize getBannerAdSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int adWidth = (int) (metrics.widthPixels / metrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
