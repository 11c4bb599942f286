package com.ralnodor.stickermakerapps.adjustlevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.text.TextUtils;

/**
 * Passes filter configs to the PhotoEditorView and renders them. A config is a list of
 * "@adjust name value" entries with the names brightness, contrast, saturation and sharpen.
 */
public class FilterRenderer {
    private PhotoEditorView photoEditorView;

    private FilterRenderer(PhotoEditorView photoEditorView) {
        this.photoEditorView = photoEditorView;
    }

    public static class FilterRendererBuilder {
        private PhotoEditorView photoEditorView;

        public FilterRendererBuilder(Context context, PhotoEditorView photoEditorView) {
            this.photoEditorView = photoEditorView;
        }

        /**
         * Rendering is always on, so there is nothing to switch.
         */
        public FilterRendererBuilder setEnabled(boolean enabled) {
            return this;
        }

        public FilterRenderer build() {
            return new FilterRenderer(photoEditorView);
        }
    }

    /**
     * "" removes the effect, which also ends an adjust preview.
     */
    public void setFilterEffect(String config) {
        photoEditorView.setFilterEffect(config);
    }

    public void setAdjustFilter(String config) {
        photoEditorView.setFilterEffect(config);
    }

    /**
     * Replaces the value of the index-th entry of the view's config. A config without that entry
     * is left as it is; this happens when the adjust bar moves back to a tool's progress before
     * setAdjustFilter has run.
     */
    public void setAdjustValue(float value, int index, boolean fromUser) {
        String[] parts = photoEditorView.filterConfig.split(" ");
        if (index * 3 + 2 < parts.length) {
            parts[index * 3 + 2] = String.valueOf(value);
            photoEditorView.setFilterEffect(TextUtils.join(" ", parts));
        }
    }

    /**
     * Returns a new bitmap: the source with the config applied, each value moved toward neutral
     * by intensity (1 is full, 0 is none). Brightness, contrast and saturation form one colour
     * matrix in config order; sharpen then runs a 3x3 convolution. Alpha is kept.
     */
    public static Bitmap apply(Bitmap source, String config, float intensity) {
        ColorMatrix colorMatrix = new ColorMatrix();
        float sharpen = 0;
        String[] parts = config.trim().split("\\s+");
        // Each entry is three words: "@adjust", the name and the value.
        for (int i = 0; i + 2 < parts.length; i += 3) {
            float value = Float.parseFloat(parts[i + 2]);
            ColorMatrix entry = new ColorMatrix();
            switch (parts[i + 1]) {
                case "brightness":
                    float offset = 255 * value * intensity;
                    entry.set(new float[]{1, 0, 0, 0, offset, 0, 1, 0, 0, offset, 0, 0, 1, 0, offset, 0, 0, 0, 1, 0});
                    break;
                case "contrast":
                    // Scales around 128, so 128 itself stays.
                    float scale = 1 + (value - 1) * intensity;
                    float shift = 128 * (1 - scale);
                    entry.set(new float[]{scale, 0, 0, 0, shift, 0, scale, 0, 0, shift, 0, 0, scale, 0, shift, 0, 0, 0, 1, 0});
                    break;
                case "saturation":
                    entry.setSaturation(1 + (value - 1) * intensity);
                    break;
                case "sharpen":
                    sharpen = value * intensity;
                    break;
            }
            colorMatrix.postConcat(entry);
        }

        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] m = colorMatrix.getArray();
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            pixels[i] = (p & 0xff000000)
                    | clamp(m[0] * r + m[1] * g + m[2] * b + m[4]) << 16
                    | clamp(m[5] * r + m[6] * g + m[7] * b + m[9]) << 8
                    | clamp(m[10] * r + m[11] * g + m[12] * b + m[14]);
        }

        if (sharpen != 0) {
            // Kernel [0,-k,0; -k,1+4k,-k; 0,-k,0]; border pixels reuse themselves as neighbours.
            int[] in = pixels.clone();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int c = in[y * width + x];
                    int up = in[Math.max(y - 1, 0) * width + x];
                    int down = in[Math.min(y + 1, height - 1) * width + x];
                    int left = in[y * width + Math.max(x - 1, 0)];
                    int right = in[y * width + Math.min(x + 1, width - 1)];
                    int argb = c & 0xff000000;
                    for (int bit = 16; bit >= 0; bit -= 8) {
                        float sum = (1 + 4 * sharpen) * ((c >> bit) & 0xff)
                                - sharpen * (((up >> bit) & 0xff) + ((down >> bit) & 0xff) + ((left >> bit) & 0xff) + ((right >> bit) & 0xff));
                        argb |= clamp(sum) << bit;
                    }
                    pixels[y * width + x] = argb;
                }
            }
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
