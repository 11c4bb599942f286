/*
 * Robolectric test of the animated-pack flow. It builds a pack from three videos served by the
 * retriever shadow on the selection screen and checks that each stored sticker is an animated
 * WebP. It then checks that the list shows the pack, reloads it after a restart and refuses the
 * enable request below three stickers. Shared helpers come from PacksFromPicturesTest.
 */
package com.ralnodor.stickermakerapps.wpAnimation;

import static com.ralnodor.stickermakerapps.wpCode.PacksFromPicturesTest.clickForResult;
import static com.ralnodor.stickermakerapps.wpCode.PacksFromPicturesTest.dialogMessage;
import static com.ralnodor.stickermakerapps.wpCode.PacksFromPicturesTest.row;
import static com.ralnodor.stickermakerapps.wpCode.PacksFromPicturesTest.setNativeLibraryDir;
import static com.ralnodor.stickermakerapps.wpCode.PacksFromPicturesTest.waitFor;
import static com.ralnodor.stickermakerapps.wpCode.PacksFromPicturesTest.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.whatsappbasedCode.Sticker;
import com.ralnodor.stickermakerapps.whatsappbasedCode.StickerPack;
import com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager.StickerPackStore;
import com.ralnodor.stickermakerapps.wpAnimation.whatsappAnimation.StickerListActivityWpAnimation;
import com.ralnodor.stickermakerapps.wpAnimation.whatsappAnimation.TestingAnimation.SelectRandomDocStickerAnim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimatedPacksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A one-second video whose frames, every 200 ms, the retriever shadow hands out. */
    private Uri writeVideo(String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // Frames sit at 0, 200, 400, 600 and 800 ms, five in all, with red rising from 0 to 200 so
        // each frame differs; addFrame takes the time in microseconds.
        for (int ms = 0; ms < 1000; ms += 200) {
            Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(ms / 4, 80, 200));
            ShadowMediaMetadataRetriever.addFrame(source, ms * 1000L, frame);
        }
        return Uri.fromFile(file);
    }

    /**
     * The native library dir is set before setup because the list screen is started right after.
     */
    private ActivityController<StickerListActivityWpAnimation> startList() {
        setNativeLibraryDir(context);
        return Robolectric.buildActivity(StickerListActivityWpAnimation.class, new Intent("Already created")).setup();
    }

    @Test
    public void createAnimatedPackFromVideosListItAndAddItToWhatsApp() throws Exception {
        ActivityController<StickerListActivityWpAnimation> controller = startList();
        StickerListActivityWpAnimation list = controller.get();
        // With an empty store the list opens on its empty placeholder.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_box_value).getVisibility());
        list.findViewById(R.id.add_btn_pack).performClick();
        // The selection screen is built from exactly the intent the list started.
        SelectRandomDocStickerAnim select = Robolectric.buildActivity(SelectRandomDocStickerAnim.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        IntentForResult iconPick = clickForResult(select, select.findViewById(R.id.add_try_icon));
        assertEquals(100, iconPick.requestCode);
        shadowOf(select).receiveResult(iconPick.intent, Activity.RESULT_OK, new Intent().setData(writeImage(context, "icon.png", Color.YELLOW)));
        ((EditText) select.findViewById(R.id.sticker_pack_name_document_edit)).setText("Clips");
        for (int i = 0; i < 3; i++) {
            IntentForResult videoPick = clickForResult(select, select.findViewById(R.id.gallary_document_icon));
            assertEquals(2, videoPick.requestCode);
            assertEquals("video/*", videoPick.intent.getType());
            shadowOf(select).receiveResult(videoPick.intent, Activity.RESULT_OK, new Intent().setData(writeVideo("clip" + i + ".mp4")));
        }
        select.findViewById(R.id.add_sticker_pack_document).performClick();
        // Saving completes some time after the click and ends by finishing the screen, so
        // isFinishing is polled.
        waitFor(select::isFinishing);

        StickerPack pack = StickerPackStore.getStickerPacks().get(0);
        assertTrue(pack.animated);
        assertTrue(new File(pack.trayImagePath).exists());
        assertEquals(3, pack.getStickers().size());
        for (Sticker sticker : pack.getStickers()) {
            ByteBuffer webp = ByteBuffer.wrap(Files.readAllBytes(new File(sticker.getUri().getPath()).toPath())).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals("RIFF", chunkName(webp, 0));
            assertEquals("WEBP", chunkName(webp, 8));
            assertEquals("VP8X", chunkName(webp, 12));
            // getInt reads four little-endian bytes and the mask keeps the 24-bit canvas size; 511
            // means 512 pixels.
            assertEquals(511, webp.getInt(24) & 0xFFFFFF);
            assertEquals(511, webp.getInt(27) & 0xFFFFFF);
            int anim = 0, frames = 0;
            // Walks every chunk from VP8X on, each an 8-byte header plus an even-padded payload,
            // counting ANIM and ANMF tags.
            for (int at = 12; at < webp.limit(); at += 8 + ((webp.getInt(at + 4) + 1) & ~1)) {
                anim += chunkName(webp, at).equals("ANIM") ? 1 : 0;
                frames += chunkName(webp, at).equals("ANMF") ? 1 : 0;
            }
            assertEquals(1, anim);
            // Five ANMF chunks match the five frames each video's shadow serves.
            assertEquals(5, frames);
        }

        // Back on the list, the new pack shows at once with its previews.
        controller.pause().resume();
        assertEquals(View.GONE, list.findViewById(R.id.empty_box_value).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.sticker_pack_list).getVisibility());
        LinearLayout previews = row(list, 0).findViewById(R.id.sticker_packs_list_item_image_list);
        // Previews fill in asynchronously, so their count is polled.
        waitFor(() -> previews.getChildCount() == 3);

        // After a restart the saved pack is listed again.
        controller.pause().stop().destroy();
        // The store's static context is cleared, as in a fresh process, before the new list
        // starts.
        ReflectionHelpers.setStaticField(StickerPackStore.class, "context", null);
        list = startList().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.sticker_pack_list).getVisibility());
        pack = StickerPackStore.getStickerPacks().get(0);
        assertEquals(3, pack.getStickers().size());

        IntentForResult enable = clickForResult(list, row(list, 0).findViewById(R.id.add_button_on_list));
        assertEquals(200, enable.requestCode);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.intent.getAction());
        assertEquals(pack.identifier, enable.intent.getStringExtra("sticker_pack_id"));
        // Removing a sticker from the live list leaves two, so the button must start nothing and
        // show the minimum-sticker dialog instead.
        pack.getStickers().remove(2);
        assertNull(clickForResult(list, row(list, 0).findViewById(R.id.add_button_on_list)));
        assertTrue(dialogMessage().contains("at least 3 stickers"));
    }

    /**
     * Reads four bytes at an offset as a chunk tag such as "ANMF".
     */
    private static String chunkName(ByteBuffer buffer, int at) {
        byte[] name = new byte[4];
        for (int i = 0; i < 4; i++) {
            name[i] = buffer.get(at + i);
        }
        return new String(name);
    }
}
