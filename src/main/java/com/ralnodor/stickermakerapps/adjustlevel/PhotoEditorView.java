package com.ralnodor.stickermakerapps.adjustlevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the source image with the current filter config at the current intensity. The source
 * itself is never changed; the activity replaces it with the filtered result on apply.
 */
public class PhotoEditorView extends ImageView {
    private Bitmap sourceBitmap;
    /**
     * "@adjust name value" entries; "" shows the source as it is.
     */
    String filterConfig = "";
    private float intensity = 1f;

    public interface OnBitmapReadyListener {
        void onBitmapReady(Bitmap bitmap);
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSource(Bitmap bitmap) {
        sourceBitmap = bitmap;
        render();
    }

    /**
     * Every new config starts at full intensity, as the filter bar does.
     */
    public void setFilterEffect(String config) {
        filterConfig = config;
        intensity = 1f;
        render();
    }

    public void setFilterIntensity(float intensity) {
        this.intensity = intensity;
        render();
    }

    /**
     * The source without the preview effect.
     */
    public Bitmap getCurrentBitmap() {
        return sourceBitmap;
    }

    /**
     * Renders on the calling thread and hands the result to the listener there.
     */
    public void requestFilteredBitmap(OnBitmapReadyListener listener) {
        listener.onBitmapReady(FilterRenderer.apply(sourceBitmap, filterConfig, intensity));
    }

    private void render() {
        // The source is null when the activity had no picture to scale.
        setImageBitmap(sourceBitmap == null ? null : FilterRenderer.apply(sourceBitmap, filterConfig, intensity));
    }
}
