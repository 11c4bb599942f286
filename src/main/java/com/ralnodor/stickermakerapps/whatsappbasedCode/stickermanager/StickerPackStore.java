/*
 * Keeps all sticker packs in one static list shared across the process and mirrors that list to
 * JSON in the app's files folder. init must run first: it fixes the application context and
 * rebuilds the list from the JSON, turning each saved entry back into a StickerPack with Sticker
 * objects whose URIs point into that pack's folder. addStickerPack and deleteStickerPack change
 * the list and then call save. save rewrites the whole file from the list, so it also stores
 * changes made directly to a pack obtained through getStickerPacks.
 */
package com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager;

import android.content.Context;
import android.net.Uri;

import com.ralnodor.stickermakerapps.whatsappbasedCode.Sticker;
import com.ralnodor.stickermakerapps.whatsappbasedCode.StickerPack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The one store of sticker packs. The list is kept in <filesDir>/sticker_packs.json; each pack's
 * files are in its own folder under <filesDir>/packs/.
 */
public class StickerPackStore {

    /**
     * Application context set by init; save needs it to find the files folder, so init must have
     * run before save.
     */
    private static Context context;
    /**
     * Null until init runs; the other methods read it without checking.
     */
    private static ArrayList<StickerPack> stickerPacks;

    /**
     * Loads the saved packs once for the application; later calls with the same application do
     * nothing. The content provider calls this at process start, before any screen.
     */
    public static void init(Context ctx) {
        // Comparing by identity makes repeat calls with the same application a no-op; a different
        // application context reloads and replaces the list.
        if (context == ctx.getApplicationContext()) {
            return;
        }
        context = ctx.getApplicationContext();
        // The list is created before the file check, so a missing file leaves an empty store
        // rather than a null one.
        stickerPacks = new ArrayList<>();
        File file = new File(context.getFilesDir(), "sticker_packs.json");
        if (!file.exists()) {
            return;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            // The array is sized from the file length, so the whole JSON text is read before
            // parsing.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            in.close();
            // A missing key or bad value stops parsing; packs are added only once fully built, so
            // the packs before the damaged entry stay in the list.
            JSONArray packs = new JSONArray(new String(data, StandardCharsets.UTF_8));
            for (int i = 0; i < packs.length(); i++) {
                JSONObject json = packs.getJSONObject(i);
                // A null tray only sets up the paths; the tray file is already in the folder.
                StickerPack pack = new StickerPack(json.getString("identifier"), json.getString("name"),
                        json.getString("publisher"), null, json.getString("publisherEmail"),
                        json.getString("publisherWebsite"), json.getString("privacyPolicyWebsite"),
                        json.getString("licenseAgreementWebsite"), context, json.getBoolean("animated"));
                JSONArray stickers = json.getJSONArray("stickers");
                for (int j = 0; j < stickers.length(); j++) {
                    JSONObject sticker = stickers.getJSONObject(j);
                    List<String> emojis = new ArrayList<>();
                    JSONArray emojiArray = sticker.getJSONArray("emojis");
                    for (int k = 0; k < emojiArray.length(); k++) {
                        emojis.add(emojiArray.getString(k));
                    }
                    String fileName = sticker.getString("file");
                    // The JSON stores only the file name; the URI is rebuilt on load from the
                    // pack's stickersFolder.
                    pack.getStickers().add(new Sticker(fileName, emojis, Uri.fromFile(new File(pack.stickersFolder, fileName))));
                }
                stickerPacks.add(pack);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The live list, not a copy: screens keep it and only call notifyDataSetChanged.
     */
    public static ArrayList<StickerPack> getStickerPacks() {
        return stickerPacks;
    }

    public static void addStickerPack(StickerPack pack) {
        // Appending keeps the newest pack last, which is the pack StickerImporter.importSticker
        // adds shared images to.
        stickerPacks.add(pack);
        save();
    }

    public static StickerPack getStickerPack(String identifier) {
        for (StickerPack pack : stickerPacks) {
            // Linear scan by exact identifier; if identifiers repeat the first match wins, and
            // null means no match.
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    public static void deleteStickerPack(String identifier) {
        StickerPack pack = getStickerPack(identifier);
        // The pack leaves the list before its files are removed, so the JSON written by save no
        // longer names it.
        stickerPacks.remove(pack);
        File folder = new File(pack.stickersFolder);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only direct children are deleted; folder.delete removes the folder only once it
                // is empty.
                file.delete();
            }
        }
        folder.delete();
        save();
    }

    /**
     * Writes the whole list as a JSON array over sticker_packs.json; the keys are the ones init
     * reads, so a field added here must be read there as well.
     */
    public static void save() {
        try {
            JSONArray packs = new JSONArray();
            for (StickerPack pack : stickerPacks) {
                JSONArray stickers = new JSONArray();
                for (Sticker sticker : pack.getStickers()) {
                    stickers.put(new JSONObject()
                            .put("file", sticker.imageFileName)
                            .put("emojis", new JSONArray(sticker.emojis)));
                }
                packs.put(new JSONObject()
                        .put("identifier", pack.identifier)
                        .put("name", pack.name)
                        .put("publisher", pack.publisher)
                        .put("publisherEmail", pack.publisherEmail)
                        .put("publisherWebsite", pack.publisherWebsite)
                        .put("privacyPolicyWebsite", pack.privacyPolicyWebsite)
                        .put("licenseAgreementWebsite", pack.licenseAgreementWebsite)
                        .put("animated", pack.animated)
                        .put("stickers", stickers));
            }
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "sticker_packs.json"));
            out.write(packs.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
