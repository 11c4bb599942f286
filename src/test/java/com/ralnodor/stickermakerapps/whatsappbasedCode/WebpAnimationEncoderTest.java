/*
 * Robolectric test of WebpAnimationEncoder that encodes a still PNG and a video with no frames. It
 * then parses the output's RIFF chunks at fixed byte offsets to check the canvas, loop count and
 * each frame header. animationFrames walks the container, and fourCc and int24 read its
 * little-endian fields.
 */
package com.ralnodor.stickermakerapps.whatsappbasedCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.ralnodor.stickermakerapps.whatsappbasedCode.d.WebpAnimationEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebpAnimationEncoderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A video the retriever shadow serves with a duration but no frames. */
    private File video(String name, int durationMs) throws Exception {
        File file = new File(context.getFilesDir(), name);
        // Only an MP4-style ftyp header is written; the retriever shadow keys its metadata on the
        // path, not on the file content.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        return file;
    }

    /** Checks the RIFF/WEBP frame, VP8X and ANIM; returns the ANMF payloads. */
    private static List<ByteBuffer> animationFrames(File file, int loopCount) throws Exception {
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", fourCc(data, 0));
        assertEquals(data.limit() - 8, data.getInt(4));
        assertEquals("WEBP", fourCc(data, 8));
        assertEquals("VP8X", fourCc(data, 12));
        // Byte 20 is the VP8X flags byte; bit 0x02 marks the file as animated.
        assertEquals(0x02, data.get(20) & 0x02);
        // WebP stores canvas width and height as value minus one in 24 bits, so 511 means 512
        // pixels.
        assertEquals(511, int24(data, 24));
        assertEquals(511, int24(data, 27));
        assertEquals("ANIM", fourCc(data, 30));
        // The ANIM payload starts at 38 with a 4-byte background colour, so the 16-bit loop count
        // sits at 42 and the frames start at 44.
        assertEquals(loopCount, data.getShort(42));
        List<ByteBuffer> frames = new ArrayList<>();
        // Each chunk is an 8-byte header plus its payload padded to an even length; a 13-byte
        // payload moves the position on by 22.
        for (int position = 44; position < data.limit(); position += 8 + ((data.getInt(position + 4) + 1) & ~1)) {
            assertEquals("ANMF", fourCc(data, position));
            ByteBuffer frame = data.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            frame.position(position + 8).limit(position + 8 + data.getInt(position + 4));
            frames.add(frame.slice().order(ByteOrder.LITTLE_ENDIAN));
        }
        for (ByteBuffer frame : frames) {
            assertEquals(511, int24(frame, 6));
            assertEquals(511, int24(frame, 9));
            // The ANMF payload holds X and Y offsets at 0 and 3, width-1 at 6, height-1 at 9 and
            // duration at 12. Its 200 ms matches the encode argument, and the frame data starts at
            // 16.
            assertEquals(200, int24(frame, 12));
            assertTrue(fourCc(frame, 16).matches("VP8 |VP8L|ALPH"));
        }
        return frames;
    }

    private static String fourCc(ByteBuffer data, int at) {
        return new String(new byte[]{data.get(at), data.get(at + 1), data.get(at + 2), data.get(at + 3)});
    }

    private static int int24(ByteBuffer data, int at) {
        return (data.get(at) & 0xff) | (data.get(at + 1) & 0xff) << 8 | (data.get(at + 2) & 0xff) << 16;
    }

    @Test
    public void stillImageIsOneFrameWithProgressAndAVideoWithoutFramesFails() throws Exception {
        File still = new File(context.getFilesDir(), "still.png");
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(still)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(context.getFilesDir(), "out.webp");
        WebpAnimationEncoder encoder = new WebpAnimationEncoder(output.getPath());
        encoder.setQuality(50);
        encoder.setLoopCount(0);
        encoder.setMethod(2);
        StringBuilder progress = new StringBuilder();
        encoder.setListener((done, total) -> progress.append(done).append('/').append(total).append(' '));

        // The 100x100 still becomes exactly one frame on the 512 canvas, with a single progress
        // callback of 1 of 1.
        assertTrue(encoder.encode(still.getPath(), 0, 6000, 200));
        assertEquals(1, animationFrames(output, 0).size());
        assertEquals("1/1 ", progress.toString());

        File empty = new File(context.getFilesDir(), "empty.webp");
        // A video that reports a duration but yields no frames makes encode return false and
        // leaves no output file.
        assertFalse(new WebpAnimationEncoder(empty.getPath()).encode(video("broken.mp4", 600).getPath(), 0, 6000, 200));
        assertFalse(empty.exists());
    }
}
