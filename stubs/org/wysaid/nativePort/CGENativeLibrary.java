// Stand-in for org.wysaid.nativePort.CGENativeLibrary (gpuimage-plus), which is not served here: it
// only stores the image-loading callback; the filters are the app's own Java classes.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {
    private static LoadImageCallback loadImageCallback;
    private static Object callbackArg;

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }
}
