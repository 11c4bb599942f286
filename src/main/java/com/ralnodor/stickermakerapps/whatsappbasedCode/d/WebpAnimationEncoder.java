package com.ralnodor.stickermakerapps.whatsappbasedCode.d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes an animated 512x512 WebP from a video, a GIF or a still image. Each frame is compressed
 * on its own with Bitmap.compress and its image chunks are wrapped in an ANMF chunk.
 */
public class WebpAnimationEncoder {
    private final String outputPath;
    private int quality = 75;
    private int loopCount;
    private int method = 4;
    private EncoderListener listener;

    public WebpAnimationEncoder(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * Speed/size trade-off 0..6. Bitmap.compress takes no such setting, so it is only stored.
     */
    public void setMethod(int method) {
        this.method = method;
    }

    public void setListener(EncoderListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a frame every frameMs from startMs up to min(endMs, duration); a still image gives
     * one frame. Returns true when the file was written.
     */
    public boolean encode(String inputPath, int startMs, int endMs, int frameMs) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPath, options);
        Movie movie = null;
        Bitmap still = null;
        MediaMetadataRetriever retriever = null;
        long duration = 0;
        if ("image/gif".equals(options.outMimeType)) {
            movie = Movie.decodeFile(inputPath);
            duration = movie.duration();
        } else if (options.outMimeType != null) {
            still = BitmapFactory.decodeFile(inputPath);
        } else {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(inputPath);
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        }
        long end = Math.min(endMs, duration);
        int total = (int) Math.max(1, (end - startMs + frameMs - 1) / frameMs);

        try {
            ByteArrayOutputStream frames = new ByteArrayOutputStream();
            int written = 0;
            for (int i = 0; i < total; i++) {
                long time = startMs + (long) i * frameMs;
                Bitmap frame;
                if (movie != null) {
                    frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
                    movie.setTime((int) time);
                    movie.draw(new Canvas(frame), 0, 0);
                } else if (still != null) {
                    frame = still;
                } else {
                    frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                }
                // A video may give no frame near its end; that time is left out.
                if (frame != null) {
                    writeChunk(frames, "ANMF", frameData(frame, frameMs));
                    written++;
                }
                if (listener != null) {
                    listener.onProgress(i + 1, total);
                }
            }
            if (retriever != null) {
                retriever.release();
            }
            if (written == 0) {
                return false;
            }

            // VP8X: animation (0x02) and alpha (0x10) flags, then the canvas size minus one.
            ByteArrayOutputStream vp8x = new ByteArrayOutputStream();
            writeInt(vp8x, 0x12, 4);
            writeInt(vp8x, 511, 3);
            writeInt(vp8x, 511, 3);
            // ANIM: a transparent background colour and the loop count (0 loops forever).
            ByteArrayOutputStream anim = new ByteArrayOutputStream();
            writeInt(anim, 0, 4);
            writeInt(anim, loopCount, 2);

            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write("WEBP".getBytes(StandardCharsets.US_ASCII));
            writeChunk(body, "VP8X", vp8x.toByteArray());
            writeChunk(body, "ANIM", anim.toByteArray());
            frames.writeTo(body);

            FileOutputStream out = new FileOutputStream(outputPath);
            out.write("RIFF".getBytes(StandardCharsets.US_ASCII));
            writeInt(out, body.size(), 4);
            body.writeTo(out);
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Fits the image into a transparent 512x512 canvas, keeping its aspect ratio. */
    public static Bitmap fitSticker(Bitmap image) {
        Bitmap sticker = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        float scale = Math.min(512f / image.getWidth(), 512f / image.getHeight());
        int width = Math.round(image.getWidth() * scale);
        int height = Math.round(image.getHeight() * scale);
        int left = (512 - width) / 2;
        int top = (512 - height) / 2;
        new Canvas(sticker).drawBitmap(image, null, new Rect(left, top, left + width, top + height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return sticker;
    }

    /**
     * The payload of one ANMF chunk: the frame fitted into 512x512 with transparent padding, at
     * offset 0, shown for frameMs without blending over the previous frame.
     */
    private byte[] frameData(Bitmap frame, int frameMs) throws IOException {
        Bitmap canvasBitmap = fitSticker(frame);
        ByteArrayOutputStream webp = new ByteArrayOutputStream();
        canvasBitmap.compress(Bitmap.CompressFormat.WEBP, quality, webp);
        byte[] data = webp.toByteArray();

        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        writeInt(payload, 0, 3);
        writeInt(payload, 0, 3);
        writeInt(payload, 511, 3);
        writeInt(payload, 511, 3);
        writeInt(payload, frameMs, 3);
        payload.write(0x02);
        // The single-frame file is RIFF, size, WEBP, then chunks; only the image chunks are kept.
        int position = 12;
        while (position + 8 <= data.length) {
            String type = new String(data, position, 4, StandardCharsets.US_ASCII);
            int size = (data[position + 4] & 0xff) | (data[position + 5] & 0xff) << 8
                    | (data[position + 6] & 0xff) << 16 | (data[position + 7] & 0xff) << 24;
            int length = Math.min(8 + size + (size & 1), data.length - position);
            if (type.equals("ALPH") || type.equals("VP8 ") || type.equals("VP8L")) {
                payload.write(data, position, length);
            }
            position += length;
        }
        return payload.toByteArray();
    }

    private static void writeChunk(OutputStream out, String type, byte[] payload) throws IOException {
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        writeInt(out, payload.length, 4);
        out.write(payload);
        if (payload.length % 2 == 1) {
            out.write(0);
        }
    }

    private static void writeInt(OutputStream out, int value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i) & 0xff);
        }
    }
}
