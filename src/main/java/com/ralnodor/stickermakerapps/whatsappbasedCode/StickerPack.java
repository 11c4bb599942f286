/*
 * Holds a pack's metadata and sticker list, and writes the pack's files to app storage. The
 * constructor creates the pack folder and, when given a tray image, stores it there as a 96x96
 * PNG. addSticker then encodes each new image into the next numbered WebP file and appends a
 * Sticker that points at it. The in-memory list is the only count of stickers, so it also sets the
 * file numbering. The whitelist flag is plain state set from outside.
 */
package com.ralnodor.stickermakerapps.whatsappbasedCode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ralnodor.stickermakerapps.FilePathResolver;
import com.ralnodor.stickermakerapps.whatsappbasedCode.d.WebpAnimationEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A sticker pack. Its files live in <filesDir>/packs/<identifier>/: the tray as tray.png and the
 * stickers as 1.webp, 2.webp and so on.
 */
public class StickerPack {
    public String identifier, name, publisher;
    public String publisherEmail, publisherWebsite, privacyPolicyWebsite, licenseAgreementWebsite;
    public String stickersFolder, trayImagePath;
    public String label, detail;
    public boolean animated;
    /**
     * Starts empty, and its size picks the next file name in addSticker: with three stickers
     * listed, the next file is 4.webp.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private boolean isWhitelisted;

    /**
     * Creates the pack folder and copies the tray into it as a 96x96 PNG. A null tray writes no
     * file, which is how the store restores a saved pack.
     */
    public StickerPack(String identifier, String name, String publisher, Uri trayImage, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, Context context, boolean animated) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.animated = animated;
        // label and detail start out as copies of name and publisher.
        this.label = name;
        this.detail = publisher;
        File folder = new File(new File(context.getFilesDir(), "packs"), identifier);
        // mkdirs also creates the packs parent folder on first use. It does nothing when the
        // folder already exists, so a pack restored with the same identifier reuses its old files.
        folder.mkdirs();
        stickersFolder = folder.getAbsolutePath();
        // The path is set even when no tray is written, so getTrayImageUri points at tray.png
        // whether or not that file exists.
        trayImagePath = new File(folder, "tray.png").getAbsolutePath();
        if (trayImage != null) {
            try {
                InputStream in = context.getContentResolver().openInputStream(trayImage);
                // The image is stretched to exactly 96x96 without keeping its aspect ratio. The
                // true argument turns on filtering while scaling.
                Bitmap tray = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), 96, 96, true);
                in.close();
                FileOutputStream out = new FileOutputStream(trayImagePath);
                tray.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (IOException e) {
                // Only an IOException is caught, and it is just logged. The object is still built,
                // possibly with no tray file on disk.
                e.printStackTrace();
            }
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public Uri getTrayImageUri() {
        // A new Uri is built from the stored path on each call, and the file is not checked.
        return Uri.fromFile(new File(trayImagePath));
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker getSticker(int index) {
        return stickers.get(index);
    }

    public boolean isWhitelisted() {
        return isWhitelisted;
    }

    public void setIsWhitelisted(boolean isWhitelisted) {
        this.isWhitelisted = isWhitelisted;
    }

    /**
     * Writes the image as the pack's next sticker file, synchronously: a 512x512 WebP for a static
     * pack, an animated WebP for an animated one.
     */
    public void addSticker(Uri uri, Context context) throws IOException {
        // Numbering starts at 1: with two stickers already in the list, the new file is 3.webp.
        File file = new File(stickersFolder, (stickers.size() + 1) + ".webp");
        if (animated) {
            WebpAnimationEncoder encoder = new WebpAnimationEncoder(file.getAbsolutePath());
            encoder.setQuality(50);
            encoder.setLoopCount(1);
            encoder.setMethod(2);
            // The encoder takes a file path rather than a content Uri, so the Uri is resolved to a
            // path first. A false result becomes an IOException, and no Sticker is added.
            if (!encoder.encode(FilePathResolver.getPath(context, uri), 0, 6000, 200)) {
                throw new IOException("Could not encode " + uri);
            }
        } else {
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // decodeStream gives null for data it cannot read as an image. That case is turned
            // into an IOException before any file is written.
            if (bitmap == null) {
                throw new IOException("Could not decode " + uri);
            }
            FileOutputStream out = new FileOutputStream(file);
            // The static path compresses at quality 80, while the animated path sets quality 50 on
            // the encoder.
            WebpAnimationEncoder.fitSticker(bitmap).compress(Bitmap.CompressFormat.WEBP, 80, out);
            out.close();
        }
        // Every sticker gets the same one-emoji list. The list grows only after the file has been
        // written, so a failed encode or decode leaves the next file number unchanged.
        stickers.add(new Sticker(file.getName(), Collections.singletonList("\uD83D\uDE00"), Uri.fromFile(file)));
    }
}
