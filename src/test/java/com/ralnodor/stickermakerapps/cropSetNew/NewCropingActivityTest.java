/*
 * Checks the crop screen both when the editor opens it and when it is opened on its own. The
 * editor's crop button starts NewCropingActivity for request 101. The crop activity cuts the
 * chosen rectangle out of AppState.previewBitmap, leaves the piece there and finishes. Once its
 * result is handed back, the editor's sticker shows that same bitmap. Cancel finishes with no
 * result intent and leaves the shared bitmap untouched.
 */
package com.ralnodor.stickermakerapps.cropSetNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;

import com.canhub.cropper.CropImageView;
import com.ralnodor.stickermakerapps.AppState;
import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.artview.StickerArtView;
import com.ralnodor.stickermakerapps.editor.ImageEditedActivity;
import com.ralnodor.stickermakerapps.editor.RemoverTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewCropingActivityTest {

    /** Every pixel tells where it is: red = 2x, green = 2y. */
    private static Bitmap gradient() {
        // At 100x100, 2x and 2y never pass 198, inside a colour channel's 0..255, so each pixel's
        // coordinates can be read back from its colour.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                bitmap.setPixel(x, y, Color.rgb(2 * x, 2 * y, 0));
            }
        }
        return bitmap;
    }

    private static NewCropingActivity startCrop(Intent intent) {
        NewCropingActivity crop = Robolectric.buildActivity(NewCropingActivity.class, intent).setup().get();
        // Runs the work the activity posted while starting, before the test touches its views.
        shadowOf(Looper.getMainLooper()).idle();
        return crop;
    }

    @Test
    public void editorCropButtonCropsTheWindowAndTheStickerShowsIt() throws Exception {
        ImageEditedActivity editor = Robolectric.setupActivity(ImageEditedActivity.class);
        StickerArtView sticker = RemoverTest.clickedImageSticker(editor, gradient());
        editor.findViewById(R.id.image_crop).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        assertEquals(NewCropingActivity.class.getName(), started.intent.getComponent().getClassName());

        NewCropingActivity crop = startCrop(started.intent);
        ((CropImageView) crop.findViewById(R.id.cropImageView)).setCropRect(new Rect(10, 20, 70, 65));
        crop.findViewById(R.id.crop_done).performClick();

        assertTrue(crop.isFinishing());
        Bitmap cropped = AppState.previewBitmap;
        // The rectangle (10, 20, 70, 65) is 70 - 10 = 60 wide and 65 - 20 = 45 high. Its first and
        // last pixels come from source (10, 20) and (69, 64), because the right and bottom edges
        // are exclusive.
        assertEquals(60, cropped.getWidth());
        assertEquals(45, cropped.getHeight());
        assertEquals(Color.rgb(20, 40, 0), cropped.getPixel(0, 0));
        assertEquals(Color.rgb(2 * 69, 2 * 64, 0), cropped.getPixel(59, 44));
        // Robolectric does not route results by itself: the crop's code and intent are passed to
        // the editor as the answer to the request it started, and only then must the sticker hold
        // the cropped bitmap object itself.
        shadowOf(editor).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertSame(cropped, sticker.getBitmapImage());
    }

    @Test
    public void cancelLeavesTheBitmapAndReturnsNoData() {
        Bitmap original = gradient();
        // This test opens the crop screen directly, so it seeds the shared bitmap that the crop
        // screen works on.
        AppState.previewBitmap = original;
        NewCropingActivity crop = startCrop(new Intent());
        ((CropImageView) crop.findViewById(R.id.cropImageView)).setCropRect(new Rect(10, 20, 70, 65));
        crop.findViewById(R.id.crop_cancel).performClick();

        assertTrue(crop.isFinishing());
        assertNull(shadowOf(crop).getResultIntent());
        // The same instance, not just equal pixels, shows that cancel wrote nothing back.
        assertSame(original, AppState.previewBitmap);
    }
}
