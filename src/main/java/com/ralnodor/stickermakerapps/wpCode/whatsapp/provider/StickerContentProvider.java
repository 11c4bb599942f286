/*
 * Answers WhatsApp's queries from the in-memory StickerPackStore. onCreate loads the store, and
 * each call maps its URI to one of four codes: metadata for all packs, metadata for one pack, the
 * sticker list of one pack, or a single file. Rows are built fresh for every query in
 * MatrixCursors, and files are opened straight from the pack's folder. A pack that is in the store
 * therefore shows up here with no extra copy step.
 */
package com.ralnodor.stickermakerapps.wpCode.whatsapp.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.ralnodor.stickermakerapps.whatsappbasedCode.Sticker;
import com.ralnodor.stickermakerapps.whatsappbasedCode.StickerPack;
import com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager.StickerPackStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;

/**
 * Serves the packs of StickerPackStore to WhatsApp through its documented sticker contract.
 * Read-only: insert, update and delete throw.
 */
public class StickerContentProvider extends ContentProvider {

    /**
     * URIs under any other authority match none of the patterns below and are rejected.
     */
    private static final String AUTHORITY = "com.ralnodor.stickermakerapps.stickercontentprovider";
    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final int STICKERS_CODE = 3;
    private static final int STICKERS_ASSET_CODE = 4;
    /**
     * A URI that fits no pattern gives NO_MATCH, which query and getType turn into
     * IllegalArgumentException and openAssetFile answers with null.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA_CODE);
        // The asterisk matches exactly one path segment, so the pack identifier is the URI's last
        // segment.
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_CODE_FOR_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS_CODE);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET_CODE);
    }

    @Override
    public boolean onCreate() {
        // Errors inside init are only logged, so a damaged JSON file still leaves a working,
        // possibly partial store, and the provider reports itself as loaded.
        StickerPackStore.init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = MATCHER.match(uri);
        if (code == METADATA_CODE) {
            return getPackInfo(StickerPackStore.getStickerPacks());
        } else if (code == METADATA_CODE_FOR_SINGLE_PACK) {
            // An unknown identifier gives an empty cursor.
            StickerPack pack = StickerPackStore.getStickerPack(uri.getLastPathSegment());
            return getPackInfo(pack == null ? Collections.<StickerPack>emptyList() : Collections.singletonList(pack));
        } else if (code == STICKERS_CODE) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            StickerPack pack = StickerPackStore.getStickerPack(uri.getLastPathSegment());
            if (pack != null) {
                for (Sticker sticker : pack.getStickers()) {
                    // Emojis go out as one comma-joined string; a sticker with emojis a and b
                    // gives the value "a,b".
                    cursor.addRow(new Object[]{sticker.imageFileName, TextUtils.join(",", sticker.emojis)});
                }
            }
            return cursor;
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    /**
     * Both metadata paths build their rows here, so the all-packs answer and the single-pack
     * answer have the same columns.
     */
    private Cursor getPackInfo(List<StickerPack> packs) {
        MatrixCursor cursor = new MatrixCursor(new String[]{
                "sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
                "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
                "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "image_data_version",
                "whatsapp_will_not_cache_stickers", "animated_sticker_pack"});
        for (StickerPack pack : packs) {
            // The icon column carries only the tray file's name, which openAssetFile accepts as a
            // known file. The store links are empty, image_data_version is fixed at "1",
            // whatsapp_will_not_cache_stickers is 0, and the animated flag becomes 1 or 0.
            cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, new File(pack.trayImagePath).getName(),
                    "", "", pack.publisherEmail, pack.publisherWebsite, pack.privacyPolicyWebsite,
                    pack.licenseAgreementWebsite, "1", 0, pack.animated ? 1 : 0});
        }
        return cursor;
    }

    /**
     * Opens the tray or a sticker file of a known pack read-only. Any other file gives null, which
     * the caller receives as FileNotFoundException.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != STICKERS_ASSET_CODE) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        // A URI that matched the asset pattern has exactly three segments, so indexes 1 and 2
        // exist.
        StickerPack pack = StickerPackStore.getStickerPack(segments.get(1));
        String fileName = segments.get(2);
        if (pack == null) {
            return null;
        }
        // Example: with tray file tray.png and stickers a.webp and b.webp, only those three names
        // open; any other name returns null before a file is touched.
        boolean known = fileName.equals(new File(pack.trayImagePath).getName());
        for (Sticker sticker : pack.getStickers()) {
            known = known || fileName.equals(sticker.imageFileName);
        }
        if (!known) {
            return null;
        }
        File file = new File(pack.stickersFolder, fileName);
        // Offset 0 with UNKNOWN_LENGTH hands over the whole file, whatever its size; the mode
        // argument is not used and the file is always opened read-only.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET_CODE:
                // Only a .png suffix gives image/png; any other file name, .webp stickers
                // included, is reported as image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
