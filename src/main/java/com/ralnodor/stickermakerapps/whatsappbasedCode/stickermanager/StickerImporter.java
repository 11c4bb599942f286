package com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.ralnodor.stickermakerapps.whatsappbasedCode.StickerPack;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Adds images shared into the app to the newest pack, and saves the store when a list screen
 * lets go of it.
 */
public class StickerImporter {

    public static void importSticker(Uri uri, Activity activity) {
        ArrayList<StickerPack> packs = StickerPackStore.getStickerPacks();
        if (packs.isEmpty()) {
            Toast.makeText(activity, "Please create a sticker pack first", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            packs.get(packs.size() - 1).addSticker(uri, activity);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void unbind(ArrayList<StickerPack> stickerPacks, Activity activity) {
        StickerPackStore.save();
    }
}
