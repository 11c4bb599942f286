/*
 * Robolectric tests that drive the sticker-pack list, details and animation-maker screens through
 * their real layouts, then check what reaches the static StickerPackStore and the files dir. Each
 * test starts from a store whose mutable static fields freshStore has wiped. It then seeds packs
 * with pack() or creates them through the screens, answering each started activity with
 * ShadowActivity.receiveResult. Results that only appear after a delay are polled with waitFor,
 * which also drains the main looper; idle() alone is used where posted main-thread work is all
 * that is pending. Inputs are small solid-colour PNGs in the cache dir, so a pixel read back shows
 * which input was used.
 */
package com.ralnodor.stickermakerapps.whatsappbasedCode;

import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.editor.ImageEditedActivity;
import com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager.StickerPackStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.Collection;
import java.util.function.BooleanSupplier;

/**
 * NATIVE graphics mode makes Bitmap compress, decode and getPixel work on real pixel data, which
 * the colour and size assertions depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PacksListTest {

    @Before
    public void freshStore() throws Exception {
        // SoLoader, which the list starts, needs the folder a device always has.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = "/";
        // The store is static; a new test is a new process with its own files dir.
        for (Field f : StickerPackStore.class.getDeclaredFields()) {
            // Final fields are skipped because a static final field can't be set through
            // reflection; only the mutable static state is reset.
            if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
            f.setAccessible(true);
            Class<?> t = f.getType();
            // Booleans get false, ints get 0, and fields of any other type get null.
            f.set(null, t == boolean.class ? false : t == int.class ? 0 : null);
        }
    }

    @After
    public void tearDown() {
        // Glide holds a process-wide singleton; tearing it down after each test keeps one test's
        // loads and caches out of the next.
        Glide.tearDown();
    }

    /**
     * Runs the whole create flow: name dialog, gallery pick, oval crop, stored pack, 96-pixel tray
     * icon and the details screen it opens, then a crop error and a second pack.
     */
    @Test
    public void createsPackWithOwnTrayCopyAndOpensDetails() throws Exception {
        StickerListActivity a = list(new Intent("Already created"));
        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.add_btn).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = find(d.getWindow().getDecorView(), EditText.class);
        // Confirming with an empty name must set the field error and keep the dialog open instead
        // of dismissing it.
        d.getButton(BUTTON_POSITIVE).performClick();
        assertEquals("Package name is required!", String.valueOf(name.getError()));
        assertTrue(d.isShowing());
        name.setText("Cats");
        // Confirming a valid name opens a second dialog, whose positive button is pressed at once;
        // idle then runs the posted work so the pick request has started.
        d.getButton(BUTTON_POSITIVE).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        idle();

        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answering the pick with the red image must immediately start the crop activity.
        sa.receiveResult(pick.intent, RESULT_OK, new Intent().setData(png("pick.png", Color.RED)));
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageOptions o = crop.intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE)
                .getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        assertEquals(CropImageView.CropShape.OVAL, o.cropShape);
        // The crop is locked to a 1:1 ratio with an oval outline.
        assertTrue(o.fixAspectRatio && o.aspectRatioX == 1 && o.aspectRatioY == 1);
        // The cropper's own screen opens on that intent.
        assertNotNull(Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get()
                .findViewById(com.canhub.cropper.R.id.cropImageView));

        // The pack is added to the store only some time after the crop result arrives, so the
        // store size is polled.
        sa.receiveResult(crop.intent, RESULT_OK, cropped(png("red.png", Color.RED)));
        waitFor(() -> StickerPackStore.getStickerPacks().size() == 1);
        StickerPack first = StickerPackStore.getStickerPacks().get(0);
        assertEquals("Cats", first.name);
        assertEquals("Sample Creator", first.publisher);
        File tri = new File(a.getFilesDir(), "triIcon.png");
        // The 128-pixel cropped image ends up as a 96-pixel-wide tray icon at files/triIcon.png.
        assertEquals(96, BitmapFactory.decodeFile(tri.getPath()).getWidth());
        Intent details = sa.getNextStartedActivity();
        assertEquals(StickerPackDetailsActivityBase.class.getName(), details.getComponent().getClassName());
        // The details screen receives the new pack's identifier under "sticker_pack".
        assertEquals(first.identifier, details.getStringExtra("sticker_pack"));

        // The crop error code adds nothing; the next pack rewrites triIcon.png.
        Uri blue = png("blue.png", Color.BLUE);
        sa.receiveResult(crop.intent, 204, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(null, blue, new Exception(), new float[0], null, 0, null, 1)));
        sa.receiveResult(crop.intent, RESULT_OK, cropped(blue));
        waitFor(() -> StickerPackStore.getStickerPacks().size() == 2);
        // Pixel (48, 48) is the centre of the 96-pixel icon; it is now blue because the second
        // pack overwrote the shared file.
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(tri.getPath()).getPixel(48, 48));
        Bitmap tray = BitmapFactory.decodeFile(first.getTrayImageUri().getPath());
        // The first pack's own tray image still reads red, so each pack keeps a separate copy
        // instead of pointing at triIcon.png.
        assertEquals(Color.RED, tray.getPixel(tray.getWidth() / 2, tray.getHeight() / 2));
    }

    /**
     * Opens the details screen directly for a pack with no stickers, after a list start, and adds
     * one sticker through each entry of the maker chooser.
     */
    @Test
    public void detailsAddsStickerFromEitherMaker() throws Exception {
        StickerPack p = pack("Dogs", 0);
        list(new Intent("Already created"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StickerPackDetailsActivityBase.class)
                .putExtra("show_up_button", true).putExtra("sticker_pack", p.identifier);
        StickerPackDetailsActivityBase a = Robolectric.buildActivity(StickerPackDetailsActivityBase.class, i).setup().get();
        ShadowActivity sa = shadowOf(a);
        View add = a.findViewById(R.id.add_sticker_to_pack);
        assertEquals(View.VISIBLE, add.getVisibility());
        Class<?>[] makers = {ImageEditedActivity.class, AnimationStickerActivity.class};
        for (int n = 0; n < 2; n++) {
            add.performClick();
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            // Choosing item n must start makers[n]: item 0 opens the image editor and item 1 the
            // animation maker, both with request code 300.
            d.getListView().performItemClick(null, n, n);
            ShadowActivity.IntentForResult made = sa.getNextStartedActivityForResult();
            assertEquals(300, made.requestCode);
            assertEquals(makers[n].getName(), made.intent.getComponent().getClassName());
            // Each maker answers with result code 2 and a plain file path, not a URI string, under
            // "uri".
            sa.receiveResult(made.intent, 2, new Intent().putExtra("uri", png("s" + n + ".png", Color.GREEN).getPath()));
            // The pack on disk holds the sticker as soon as it shows, before any list screen pauses.
            String saved = new String(Files.readAllBytes(new File(a.getFilesDir(), "sticker_packs.json").toPath()), "UTF-8");
            // Sticker files are numbered from 1 in the order they are added, so addition n is
            // saved as (n+1).webp.
            assertTrue(saved, saved.contains("\"file\":\"" + (n + 1) + ".webp\""));
        }
        idle();
        assertEquals(2, p.getStickers().size());
        RecyclerView grid = a.findViewById(R.id.sticker_list);
        // After idling, both stickers are in the pack model and bound as two grid cells.
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void animationMakerEncodesNewestPickAndReturnsIt() throws Exception {
        AnimationStickerActivity a = Robolectric.buildActivity(AnimationStickerActivity.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.select_images).performClick();
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        // A multi-select result arrives as ClipData; here it holds two items, red then blue.
        ClipData clip = ClipData.newRawUri("", png("r.png", Color.RED));
        clip.addItem(new ClipData.Item(png("b.png", Color.BLUE)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        sa.receiveResult(pick.intent, RESULT_OK, picked);
        RecyclerView grid = a.findViewById(R.id.animation_rv);
        assertEquals(2, grid.getAdapter().getItemCount());
        sa.receiveResult(pick.intent, RESULT_OK, new Intent().setData(png("g.png", Color.GREEN)));
        // Single picks come through getData. Green brings the count to three; black is refused
        // with a toast and the count stays at three.
        sa.receiveResult(pick.intent, RESULT_OK, new Intent().setData(png("x.png", Color.BLACK)));
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Already 3 Stickes's Added", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.transfer_animation).performClick();
        ImageView preview = a.findViewById(R.id.animation_result);
        // Encoding finishes asynchronously, signalled by the preview getting a drawable.
        waitFor(() -> preview.getDrawable() != null);
        a.findViewById(R.id.done_animation).performClick();
        // Done returns result code 2 with the output file's path under "uri".
        assertEquals(2, sa.getResultCode());
        String path = sa.getResultIntent().getStringExtra("uri");
        String webp = new String(Files.readAllBytes(new File(path).toPath()), "ISO-8859-1");
        // The bytes are read as ISO-8859-1 so each byte maps to one char and the container tags
        // can be found by string search.
        assertTrue(webp.startsWith("RIFF") && webp.contains("WEBPVP8X") && webp.contains("ANIM") && webp.contains("ANMF"));
        // The newest pick, green, is the one encoded.
        int c = BitmapFactory.decodeFile(path).getPixel(256, 256);
        // Loose channel bounds, rather than exact green, allow for lossy encoding drift.
        assertTrue(Color.green(c) > 200 && Color.red(c) < 60 && Color.blue(c) < 60);
    }

    @Test
    public void listShowsSavedPacksAfterRestart() throws Exception {
        pack("Birds", 2);
        // Leaving the list saves the store; a restart loads it again.
        Intent intent = new Intent("Already created").setClass(RuntimeEnvironment.getApplication(), StickerListActivity.class);
        // pause/stop/destroy runs the callbacks in which the list writes the store to disk.
        Robolectric.buildActivity(StickerListActivity.class, intent).setup().pause().stop().destroy();
        // freshStore is called directly to empty the in-memory store, as a restart would.
        freshStore();
        StickerListActivity a = list(new Intent("Already created"));
        assertEquals(View.GONE, a.findViewById(R.id.empty_box_value).getVisibility());
        View row = row(a, 0);
        assertEquals("Birds", ((TextView) row.findViewById(R.id.sticker_pack_title)).getText().toString());
        assertEquals("2 Stickers", ((TextView) row.findViewById(R.id.sticker_size)).getText().toString());
        // The row shows two preview thumbnails, one per sticker.
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.sticker_packs_list_item_image_list)).getChildCount());
    }

    @Test
    public void addToWhatsAppNeedsThreeStickersAndWhatsApp() throws Exception {
        StickerPack full = pack("Full", 3);
        pack("Small", 2);
        StickerListActivity a = list(new Intent("Already created"));
        row(a, 0).findViewById(R.id.add_button_on_list).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(200, sent.requestCode);
        // The enable request carries the pack id, this app's content-provider authority and the
        // pack name as extras.
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.intent.getAction());
        assertEquals(full.identifier, sent.intent.getStringExtra("sticker_pack_id"));
        assertEquals("com.ralnodor.stickermakerapps.stickercontentprovider", sent.intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Full", sent.intent.getStringExtra("sticker_pack_name"));

        row(a, 1).findViewById(R.id.add_button_on_list).performClick();
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // A pack with fewer than three stickers gets a dialog instead of a started intent.
        assertTrue(msg.getText().toString().contains("at least 3 stickers"));

        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the intent, and the list reports this with its error toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(a, 0).findViewById(R.id.add_button_on_list).performClick();
        assertEquals(a.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedImageGoesToNewestPackOrAsksForOne() throws Exception {
        Uri shared = png("shared.png", Color.RED);
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, shared);
        list(send);
        assertNotNull(ShadowToast.getLatestToast());
        StickerPack older = pack("Older", 0);
        StickerPack newest = pack("Newest", 0);
        list(send);
        assertEquals(0, older.getStickers().size());
        assertEquals(1, newest.getStickers().size());
    }

    @Test
    public void introReturningRecordsItAsShown() {
        StickerListActivity a = list(new Intent("Already created"));
        // The intro screen comes back under request code 1114.
        a.onActivityResult(1114, RESULT_OK, null);
        // Returning from the intro sets the "isAlreadyShown" default preference to true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("isAlreadyShown", false));
    }

    /**
     * Redirects the intent to StickerListActivity, keeping its action and extras, runs setup and
     * then drains the main looper so posted start-up work is done.
     */
    private static StickerListActivity list(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), StickerListActivity.class);
        StickerListActivity a = Robolectric.buildActivity(StickerListActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Idles first so the RecyclerView has laid out and bound its rows;
     * findViewHolderForAdapterPosition returns null for a row that isn't laid out, and this call
     * would then throw.
     */
    private static View row(StickerListActivity a, int position) {
        idle();
        RecyclerView rv = a.findViewById(R.id.sticker_pack_list);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Initialises the store, registers a new pack with a red tray image and publisher "Me", then
     * adds the requested number of yellow stickers. The nanoTime suffix keeps identifiers distinct
     * when the same name is used twice.
     */
    private static StickerPack pack(String name, int stickers) throws Exception {
        StickerPackStore.init(RuntimeEnvironment.getApplication());
        StickerPack p = new StickerPack(name + System.nanoTime(), name, "Me", png(name + ".png", Color.RED),
                "", "", "", "", RuntimeEnvironment.getApplication(), false);
        StickerPackStore.addStickerPack(p);
        for (int i = 0; i < stickers; i++) {
            p.addSticker(png(name + i + ".png", Color.YELLOW), RuntimeEnvironment.getApplication());
        }
        return p;
    }

    /**
     * Writes a 128x128 PNG of one solid colour to the cache dir and returns its file URI; reusing
     * a name overwrites the earlier file.
     */
    private static Uri png(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /**
     * Builds the extra the cropper returns on success: the given file is the cropped URI and there
     * is no error.
     */
    private static Intent cropped(Uri uri) {
        return new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(null, uri, null, new float[0], null, 0, null, 1));
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type, checking the root
     * itself first, or null if there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Runs all tasks currently due on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper between checks so
     * results posted back to it are delivered; the final assert fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
