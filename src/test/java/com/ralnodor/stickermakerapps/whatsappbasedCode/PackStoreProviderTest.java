package com.ralnodor.stickermakerapps.whatsappbasedCode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager.StickerImporter;
import com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager.StickerPackStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackStoreProviderTest {
    /**
     * Every provider Uri in these tests is this authority plus a path.
     */
    private static final String BASE = "content://com.ralnodor.stickermakerapps.stickercontentprovider/";
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        StickerPackStore.init(context);
    }

    /** Writes a PNG of one colour, the way the list screen writes triIcon.png. */
    private Uri png(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private StickerPack createPack(String id, int trayColor, int stickers) throws IOException {
        // Each call rewrites the same triIcon.png, so packs share that source file name; the
        // reload test checks that each pack keeps its own tray copy.
        StickerPackStore.addStickerPack(new StickerPack(id, "Cats " + id, "Ann", png("triIcon.png", 200, 200, trayColor),
                "contact@publisher.example", "", "", "", context, false));
        StickerPack pack = StickerPackStore.getStickerPack(id);
        for (int i = 0; i < stickers; i++) {
            // Each sticker comes from the same 300x150 blue PNG, a 2:1 image, rewritten under
            // test.png.
            pack.addSticker(png("test.png", 300, 150, Color.BLUE), context);
        }
        return pack;
    }

    /** Forgets the loaded store, as a new process would. */
    private static void restart() throws Exception {
        // The names must match StickerPackStore's static fields exactly, or getDeclaredField
        // throws NoSuchFieldException; static fields take null as the target object.
        for (String name : new String[]{"context", "stickerPacks"}) {
            Field field = StickerPackStore.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Joins the column's value from each row with ';' after it and closes the cursor; an empty
     * cursor gives "".
     */
    private static String rows(Cursor cursor, String column) {
        StringBuilder out = new StringBuilder();
        while (cursor.moveToNext()) {
            out.append(cursor.getString(cursor.getColumnIndexOrThrow(column))).append(';');
        }
        cursor.close();
        return out.toString();
    }

    @Test
    public void whatsAppQueriesGetThePackMadeInTheApp() throws Exception {
        StickerPack pack = createPack("p1", Color.RED, 3);

        // One pack was made, so the metadata list has exactly one row.
        Cursor metadata = resolver.query(Uri.parse(BASE + "metadata"), null, null, null, null);
        assertEquals(1, metadata.getCount());
        metadata.moveToFirst();
        // The icon is served as tray.png and the stickers as 1.webp, 2.webp and so on, whatever
        // the source file names were.
        String[][] expected = {{"sticker_pack_identifier", "p1"}, {"sticker_pack_name", "Cats p1"},
                {"sticker_pack_publisher", "Ann"}, {"sticker_pack_icon", "tray.png"},
                {"sticker_pack_publisher_email", "contact@publisher.example"}, {"android_play_store_link", ""},
                {"image_data_version", "1"}, {"whatsapp_will_not_cache_stickers", "0"}, {"animated_sticker_pack", "0"}};
        for (String[] column : expected) {
            // The column name is the failure message, so a mismatch names the column.
            assertEquals(column[0], column[1], metadata.getString(metadata.getColumnIndexOrThrow(column[0])));
        }
        metadata.close();
        assertEquals("p1;", rows(resolver.query(Uri.parse(BASE + "metadata/p1"), null, null, null, null), "sticker_pack_identifier"));
        assertEquals("1.webp;2.webp;3.webp;", rows(resolver.query(Uri.parse(BASE + "stickers/p1"), null, null, null, null), "sticker_file_name"));
        // Each of the three stickers carries the same default emoji.
        assertEquals("\uD83D\uDE00;\uD83D\uDE00;\uD83D\uDE00;", rows(resolver.query(Uri.parse(BASE + "stickers/p1"), null, null, null, null), "sticker_emoji"));

        for (String name : new String[]{"2.webp", "tray.png"}) {
            // Asset reads must return the pack folder's files byte for byte.
            try (InputStream in = resolver.openInputStream(Uri.parse(BASE + "stickers_asset/p1/" + name))) {
                assertArrayEquals(Files.readAllBytes(new File(pack.stickersFolder, name).toPath()), in.readAllBytes());
            }
        }

        // A static sticker is a 512x512 WebP, the 2:1 image centred with transparent bands.
        File sticker = new File(pack.stickersFolder, "1.webp");
        byte[] header = Files.readAllBytes(sticker.toPath());
        // "RIFF" at offset 0 and "WEBP" at offset 8 are the WebP container signature.
        assertEquals("RIFF", new String(header, 0, 4));
        assertEquals("WEBP", new String(header, 8, 4));
        Bitmap decoded = BitmapFactory.decodeFile(sticker.getPath());
        assertEquals(512, decoded.getWidth());
        assertEquals(512, decoded.getHeight());
        // Row 10 lies in the top transparent band, and the centre lies inside the blue image.
        assertEquals(0, Color.alpha(decoded.getPixel(256, 10)));
        assertEquals(255, Color.alpha(decoded.getPixel(256, 256)));
        Bitmap tray = BitmapFactory.decodeFile(pack.trayImagePath);
        // The 200x200 tray source is stored at 96x96.
        assertEquals(96, tray.getWidth());
        assertEquals(96, tray.getHeight());
    }

    @Test
    public void unknownIdentifiersAndPathsGetWhatTheContractGives() throws Exception {
        createPack("p1", Color.RED, 1);
        // Unknown pack ids give empty cursors rather than errors.
        assertEquals(0, resolver.query(Uri.parse(BASE + "metadata/nope"), null, null, null, null).getCount());
        assertEquals(0, resolver.query(Uri.parse(BASE + "stickers/nope"), null, null, null, null).getCount());
        assertNull(resolver.openInputStream(Uri.parse(BASE + "stickers_asset/nope/1.webp")));
        // An asset name that decodes to a path leading out of the pack folder also yields null.
        assertNull(resolver.openInputStream(Uri.parse(BASE + "stickers_asset/p1/..%2F..%2Fsticker_packs.json")));
        try {
            resolver.query(Uri.parse(BASE + "unknown"), null, null, null, null);
            // AssertionError is not an IllegalArgumentException, so it passes the catch and fails
            // the test.
            throw new AssertionError("unknown path answered");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The provider does not accept writes.
            resolver.insert(Uri.parse(BASE + "metadata"), new ContentValues());
            throw new AssertionError("insert accepted");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void storeSurvivesReloadKeepsEachTrayAndDeletes() throws Exception {
        StickerPack first = createPack("p1", Color.RED, 2);
        createPack("p2", Color.GREEN, 0);
        // Whitelisting is set on the first pack here; after the reload it reads false, so that
        // flag is not restored.
        StickerPackStore.getStickerPacks().get(0).setIsWhitelisted(true);
        StickerImporter.unbind(StickerPackStore.getStickerPacks(), null);

        // The second pack overwrote triIcon.png; the first keeps its own red copy.
        assertEquals(Color.RED, BitmapFactory.decodeFile(first.trayImagePath).getPixel(48, 48));

        // A new process: WhatsApp asks first, and the provider loads the saved file itself.
        restart();
        // The query runs before init, so the provider loads the store itself; the rows come back
        // in creation order.
        assertEquals("p1;p2;", rows(resolver.query(Uri.parse(BASE + "metadata"), null, null, null, null), "sticker_pack_identifier"));
        StickerPackStore.init(context);
        StickerPack reloaded = StickerPackStore.getStickerPack("p1");
        // A different object shows the pack was rebuilt from disk, not kept in memory.
        assertTrue(reloaded != first);
        assertEquals(2, StickerPackStore.getStickerPacks().size());
        assertEquals("Cats p1|Ann|contact@publisher.example|false", reloaded.name + "|" + reloaded.publisher + "|"
                + reloaded.publisherEmail + "|" + reloaded.animated);
        // getSticker is zero-based, so index 1 is the second sticker, 2.webp.
        assertEquals("2.webp", reloaded.getSticker(1).imageFileName);
        assertTrue(new File(reloaded.getSticker(1).getUri().getPath()).exists());
        assertFalse(reloaded.isWhitelisted());
        assertEquals(Color.RED, BitmapFactory.decodeFile(reloaded.trayImagePath).getPixel(48, 48));

        StickerPackStore.deleteStickerPack("p1");
        // Deleting the pack removes its stickers folder.
        assertFalse(new File(first.stickersFolder).exists());
        restart();
        StickerPackStore.init(context);
        // After another restart p1 stays gone and one pack remains, so the deletion reached the
        // saved file.
        assertNull(StickerPackStore.getStickerPack("p1"));
        assertEquals(1, StickerPackStore.getStickerPacks().size());
    }

    /** Plays WhatsApp's whitelist provider: answers 1 only for pack p1 of this app's provider. */
    public static class WhitelistProvider extends ContentProvider {
        /**
         * The other provider operations do nothing and return neutral values.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            // The row holds 1 only when the Uri ends with the is_whitelisted path carrying this
            // app's authority and identifier p1; every other query gets 0.
            cursor.addRow(new Object[]{uri.toString().endsWith("/is_whitelisted?authority="
                    + "com.ralnodor.stickermakerapps.stickercontentprovider&identifier=p1") ? 1 : 0});
            return cursor;
        }
    }

    @Test
    public void whitelistCheckAsksWhatsAppsProvider() {
        // With no whitelist provider installed, the check answers false.
        assertFalse(IconHelper.isStickerPackWhitelisted(context, "p1"));

        ProviderInfo info = new ProviderInfo();
        info.authority = "com.whatsapp.w4b.provider.sticker_whitelist_check";
        info.packageName = "com.whatsapp.w4b";
        info.name = WhitelistProvider.class.getName();
        // The provider is registered in the package manager and then set up as a live provider at
        // the same authority.
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        Robolectric.setupContentProvider(WhitelistProvider.class, info.authority);

        assertTrue(IconHelper.isStickerPackWhitelisted(context, "p1"));
        assertFalse(IconHelper.isStickerPackWhitelisted(context, "p2"));
    }
}
