/*
 * Robolectric tests that drive the sticker-pack screens through real activities: building a pack
 * from picked images, showing a pack's details and info, deleting it, the narrow list layout, and
 * sending a pack to WhatsApp. Every test shares the static StickerPackStore and the app's cache
 * folder, where all images are written. makePack seeds the store directly and must run before
 * startList, because the list reads the store when it is built. Screens are chained by catching
 * the Intent a click starts through the activity's shadow and building the next activity from it.
 * waitFor is the one way tests let posted and background work finish before they assert.
 */
package com.ralnodor.stickermakerapps.wpCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.view.CircularImageView;
import com.ralnodor.stickermakerapps.whatsappbasedCode.Sticker;
import com.ralnodor.stickermakerapps.whatsappbasedCode.StickerPack;
import com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager.StickerPackStore;
import com.ralnodor.stickermakerapps.wpCode.whatsapp.StickerListActivityWp;
import com.ralnodor.stickermakerapps.wpCode.whatsapp.StickerPackDetailsActivityBaseWp;
import com.ralnodor.stickermakerapps.wpCode.whatsapp.StickerPackInfoActivityBaseWp;
import com.ralnodor.stickermakerapps.wpCode.whatsapp.Testing.SelectRandomDocumentStickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PacksFromPicturesTest {
    /**
     * The Robolectric application; its cache folder holds every PNG these tests write and stands
     * in as the native library folder.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** SoLoader, which the list screens start, needs the folder that a device always has. */
    @Before
    public void giveNativeLibraryDir() {
        setNativeLibraryDir(context);
    }

    public static void setNativeLibraryDir(Context context) {
        // Public and static so other test classes can prepare the same folder before starting list
        // screens.
        context.getApplicationInfo().nativeLibraryDir = context.getCacheDir().getPath();
    }

    /** Runs the main looper until work posted from other threads makes the condition true. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after at most 600 rounds of 20 ms, about 12 seconds; each round first idles the
        // main looper so callbacks posted by worker threads get to run.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs whatever was posted after the condition turned true, and the assert
        // turns a timeout into a test failure instead of a silent return.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    public static Uri writeImage(Context context, String name, int color) throws IOException {
        // A 300 by 200 solid colour, so the 512 by 512 size asserted for saved stickers must come
        // from the app's conversion and not from the input.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact colour survives, which the pixel checks on the tray
            // rely on.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static View row(Activity list, int position) throws InterruptedException {
        RecyclerView packs = list.findViewById(R.id.sticker_pack_list);
        // Row views are laid out by posted work, so this waits for the holder; a row that never
        // appears fails through waitFor rather than throwing here.
        waitFor(() -> packs.findViewHolderForAdapterPosition(position) != null);
        return packs.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the view and returns what the click started for a result, or null. */
    public static IntentForResult clickForResult(Activity activity, View view) {
        // Clearing first means a null result proves this click started nothing for a result, which
        // the assertNull checks depend on.
        shadowOf(activity).clearNextStartedActivities();
        view.performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    public static String dialogMessage() {
        // Reads the message text of the most recent dialog; it throws if no dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private StickerPack makePack(String name, int stickers) throws IOException {
        // The store is initialised before the pack is built and added.
        StickerPackStore.init(context);
        // The tray is red and every sticker blue; the name feeds the file names and the website
        // and privacy URLs that the info test reads back, so reusing a name overwrites the same
        // files.
        StickerPack pack = new StickerPack(UUID.randomUUID().toString(), name, "Ann", writeImage(context, name + ".png", Color.RED),
                "publisher@mail.example", "https://" + name + ".example", "https://" + name + ".example/privacy", "", context, false);
        for (int i = 0; i < stickers; i++) {
            pack.addSticker(writeImage(context, name + i + ".png", Color.BLUE), context);
        }
        // Only packs added before the list activity is built show up without a pause and resume.
        StickerPackStore.addStickerPack(pack);
        return pack;
    }

    private StickerListActivityWp startList() throws InterruptedException {
        StickerListActivityWp list = Robolectric.buildActivity(StickerListActivityWp.class, new Intent("Already created")).setup().get();
        // With a condition that is already true the loop runs zero times, so this only idles the
        // main looper once to flush startup work.
        waitFor(() -> true);
        return list;
    }

    private ActivityController<StickerPackDetailsActivityBaseWp> openDetails(Activity list, int position) throws InterruptedException {
        shadowOf(list).clearNextStartedActivities();
        // Clicking a row starts the details screen; its Intent is caught and used to build that
        // screen, and the controller is returned so a caller can pause and resume it.
        row(list, position).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        ActivityController<StickerPackDetailsActivityBaseWp> details = Robolectric.buildActivity(StickerPackDetailsActivityBaseWp.class, open).setup();
        waitFor(() -> true);
        return details;
    }

    @Test
    public void createPackFromPickedImages() throws Exception {
        // The controller is kept so the list can be paused and resumed later to reload the store.
        ActivityController<StickerListActivityWp> controller = Robolectric.buildActivity(StickerListActivityWp.class, new Intent("Already created")).setup();
        StickerListActivityWp list = controller.get();
        // The empty-state view only shows here because the store holds no packs at this point.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_box_value).getVisibility());
        list.findViewById(R.id.add_btn).performClick();
        SelectRandomDocumentStickerActivity select = Robolectric.buildActivity(SelectRandomDocumentStickerActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View add = select.findViewById(R.id.add_sticker_pack_document);
        add.performClick();
        // With no name and no images, the name check is reported first.
        assertEquals("Please write name first", ShadowToast.getTextOfLatestToast());

        IntentForResult pick = clickForResult(select, select.findViewById(R.id.gallary_document_icon));
        // The gallery is opened for a result with request code 2, asking for images and allowing
        // several to be picked.
        assertEquals(2, pick.requestCode);
        assertEquals("image/*", pick.intent.getType());
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // A multi-pick answer carries its images in ClipData, here two.
        ClipData two = ClipData.newRawUri("", writeImage(context, "red.png", Color.RED));
        two.addItem(new ClipData.Item(writeImage(context, "green.png", Color.GREEN)));
        Intent several = new Intent();
        several.setClipData(two);
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, several);
        ((EditText) select.findViewById(R.id.sticker_pack_name_document_edit)).setText("Fruits");
        ((EditText) select.findViewById(R.id.sticker_pack_author_document_edit)).setText("Ann");
        add.performClick();
        // Two images are not enough, so saving is refused with the minimum-three message.
        assertEquals("Add minimum 3 images", ShadowToast.getTextOfLatestToast());

        // Single picks go first in the list; the newest (blue) is removed again with its delete icon.
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(writeImage(context, "gray.png", Color.GRAY)));
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(writeImage(context, "blue.png", Color.BLUE)));
        RecyclerView picked = select.findViewById(R.id.sticker_pack_document_rv);
        waitFor(() -> picked.findViewHolderForAdapterPosition(0) != null);
        picked.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_icon).performClick();
        // Two clip images plus gray plus blue make four, and deleting blue leaves three.
        assertEquals("You have add (3) stickers", ((TextView) select.findViewById(R.id.image_count_text)).getText().toString());

        add.performClick();
        // Saving finishes the picker screen, so waiting for isFinishing waits for the save.
        waitFor(select::isFinishing);
        // Index 0 is the new pack, since the store started empty.
        StickerPack pack = StickerPackStore.getStickerPacks().get(0);
        assertEquals("Fruits", pack.name);
        assertEquals("Ann", pack.publisher);
        Bitmap tray = BitmapFactory.decodeFile(pack.trayImagePath);
        // Gray is the first image left after blue is removed, and the check shows it became the
        // tray.
        assertEquals(Color.GRAY, tray.getPixel(48, 48));
        assertEquals(3, pack.getStickers().size());
        for (Sticker sticker : pack.getStickers()) {
            File file = new File(sticker.getUri().getPath());
            assertEquals(pack.stickersFolder, file.getParent());
            // A WebP file is a RIFF container: "RIFF" in bytes 0 to 3, a size in bytes 4 to 7,
            // then "WEBP" in bytes 8 to 11.
            byte[] header = new byte[12];
            try (FileInputStream in = new FileInputStream(file)) {
                in.read(header);
            }
            assertEquals("RIFF", new String(header, 0, 4));
            assertEquals("WEBP", new String(header, 8, 4));
            Bitmap image = BitmapFactory.decodeFile(file.getPath());
            assertEquals(512, image.getWidth());
            assertEquals(512, image.getHeight());
        }

        // Pausing and resuming makes the list pick up the pack that was just saved.
        controller.pause().resume();
        assertEquals(View.GONE, list.findViewById(R.id.empty_box_value).getVisibility());
        assertEquals("Fruits", ((TextView) row(list, 0).findViewById(R.id.sticker_pack_title)).getText().toString());
    }

    @Test
    public void detailsShowThePackAndItsInfo() throws Exception {
        makePack("Birds", 3);
        StickerPackDetailsActivityBaseWp details = openDetails(startList(), 0).get();
        assertEquals("Birds", ((TextView) details.findViewById(R.id.pack_name)).getText().toString());
        assertEquals("Ann", ((TextView) details.findViewById(R.id.author)).getText().toString());
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.sticker_list)).getAdapter().getItemCount());
        // The tray is drawn round: its corner stays clear and its centre shows the tray.
        CircularImageView trayView = details.findViewById(R.id.tray_image);
        Bitmap shot = Bitmap.createBitmap(trayView.getWidth(), trayView.getHeight(), Bitmap.Config.ARGB_8888);
        trayView.draw(new Canvas(shot));
        // A fully transparent corner shows the view clips the tray to a circle.
        assertEquals(0, Color.alpha(shot.getPixel(0, 0)));
        // Red is the tray colour makePack writes.
        assertEquals(Color.RED, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));

        // clickMenuItem returns true only when the menu item exists and was clicked.
        assertTrue(shadowOf(details).clickMenuItem(R.id.action_info));
        StickerPackInfoActivityBaseWp info = Robolectric.buildActivity(StickerPackInfoActivityBaseWp.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        // These texts are the URLs makePack builds from the name "Birds".
        assertEquals("https://Birds.example", ((TextView) info.findViewById(R.id.info_website)).getText().toString());
        assertEquals("publisher@mail.example", ((TextView) info.findViewById(R.id.info_email)).getText().toString());
        assertEquals("https://Birds.example/privacy", ((TextView) info.findViewById(R.id.info_privacy_policy)).getText().toString());
        assertNotNull(((ImageView) info.findViewById(R.id.info_tray_icon)).getDrawable());

        details.findViewById(R.id.back_image).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesThePackAndItsFiles() throws Exception {
        File folder = new File(makePack("Cats", 3).stickersFolder);
        StickerPackDetailsActivityBaseWp details = openDetails(startList(), 0).get();
        // The delete button only asks; the pack stays in the store until the positive button is
        // pressed.
        details.findViewById(R.id.delete_pack_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, StickerPackStore.getStickerPacks().size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal finishes off the main thread, so the test waits for the store to empty.
        waitFor(() -> StickerPackStore.getStickerPacks().isEmpty());
        // Deleting a pack also removes its stickers folder.
        assertFalse(folder.exists());
        assertTrue(details.isFinishing());
        // Finishing the details screen starts the list again; building it from that Intent shows
        // the empty state.
        Intent back = shadowOf(details).getNextStartedActivity();
        StickerListActivityWp list = Robolectric.buildActivity(StickerListActivityWp.class, back).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_box_value).getVisibility());
    }

    @Test
    @Config(qualifiers = "w130dp-h470dp")
    public void narrowListShowsOnePreviewPerPack() throws Exception {
        makePack("Owls", 2);
        StickerListActivityWp list = startList();
        // The pack holds two stickers, yet the narrow row shows only one preview.
        assertEquals(1, ((ViewGroup) row(list, 0).findViewById(R.id.sticker_packs_list_item_image_list)).getChildCount());
    }

    /** WhatsApp's whitelist check, answering that every pack is added. */
    public static class WhitelistProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores every argument and answers with one row whose single "result" column holds 1.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{1});
            return cursor;
        }
        /**
         * The remaining operations do nothing and only satisfy ContentProvider.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void addToWhatsAppNeedsThreeStickersAndShowsWhenAdded() throws Exception {
        // Full is added first and shows at row 0, Small at row 1, as the asserts below expect.
        StickerPack full = makePack("Full", 3);
        makePack("Small", 2);
        StickerListActivityWp list = startList();
        IntentForResult enable = clickForResult(list, row(list, 0).findViewById(R.id.add_button_on_list));
        // Request code 200 with the enable action and the pack id, authority and name extras.
        assertEquals(200, enable.requestCode);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.intent.getAction());
        assertEquals(full.identifier, enable.intent.getStringExtra("sticker_pack_id"));
        assertEquals("com.ralnodor.stickermakerapps.stickercontentprovider", enable.intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Full", enable.intent.getStringExtra("sticker_pack_name"));
        // A pack with only two stickers starts nothing and shows a dialog instead.
        assertNull(clickForResult(list, row(list, 1).findViewById(R.id.add_button_on_list)));
        assertTrue(dialogMessage().contains("at least 3 stickers"));

        StickerPackDetailsActivityBaseWp small = openDetails(list, 1).get();
        assertNull(clickForResult(small, small.findViewById(R.id.add_to_whatsapp_button)));
        assertTrue(dialogMessage().contains("at least 3 stickers"));

        // The controller is kept so this screen can be paused and resumed after the provider below
        // is registered.
        ActivityController<StickerPackDetailsActivityBaseWp> controller = openDetails(list, 0);
        StickerPackDetailsActivityBaseWp details = controller.get();
        View addButton = details.findViewById(R.id.add_to_whatsapp_button);
        assertEquals(View.VISIBLE, addButton.getVisibility());
        assertEquals(200, clickForResult(details, addButton).requestCode);

        // Once WhatsApp reports the pack as added, the screen shows so when it comes back.
        ProviderInfo whatsApp = new ProviderInfo();
        whatsApp.authority = "com.whatsapp.provider.sticker_whitelist_check";
        whatsApp.packageName = "com.whatsapp";
        whatsApp.name = WhitelistProvider.class.getName();
        // The provider is created under the whitelist authority, then added to the package manager
        // so queries on that authority reach it.
        Robolectric.buildContentProvider(WhitelistProvider.class).create(whatsApp);
        shadowOf(context.getPackageManager()).addOrUpdateProvider(whatsApp);
        // Resuming makes the screen query the provider again, which now reports the pack as added.
        controller.pause().resume();
        waitFor(() -> details.findViewById(R.id.already_added_text).getVisibility() == View.VISIBLE);
        // Once the pack counts as added, the add button is hidden and the already-added text shows
        // in its place.
        assertEquals(View.GONE, addButton.getVisibility());
    }
}
