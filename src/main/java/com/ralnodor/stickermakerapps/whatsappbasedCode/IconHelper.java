package com.ralnodor.stickermakerapps.whatsappbasedCode;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp whether a pack has already been added to it.
 */
public class IconHelper {

    /**
     * Queries the whitelist provider of WhatsApp and of WhatsApp Business. A provider that is not
     * installed is skipped, so the answer is false when neither app is there.
     */
    public static boolean isStickerPackWhitelisted(Context context, String identifier) {
        String[] authorities = {"com.whatsapp.provider.sticker_whitelist_check", "com.whatsapp.w4b.provider.sticker_whitelist_check"};
        for (String authority : authorities) {
            if (context.getPackageManager().resolveContentProvider(authority, 0) == null) {
                continue;
            }
            Uri uri = new Uri.Builder().scheme("content").authority(authority).appendPath("is_whitelisted")
                    .appendQueryParameter("authority", "com.ralnodor.stickermakerapps.stickercontentprovider")
                    .appendQueryParameter("identifier", identifier).build();
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                boolean whitelisted = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
                cursor.close();
                if (whitelisted) {
                    return true;
                }
            }
        }
        return false;
    }
}
