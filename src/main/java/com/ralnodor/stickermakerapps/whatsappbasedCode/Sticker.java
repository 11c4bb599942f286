package com.ralnodor.stickermakerapps.whatsappbasedCode;

import android.net.Uri;

import java.util.List;

/**
 * One sticker file of a pack, with the emojis the provider reports for it.
 */
public class Sticker {
    public String imageFileName;
    public List<String> emojis;
    private Uri uri;

    public Sticker(String imageFileName, List<String> emojis, Uri uri) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
