/*
 * Holds the one SimpleDraweeView of a sticker preview cell, looked up once in the constructor so
 * an adapter can load an image into it on each bind.
 */
package com.ralnodor.stickermakerapps.wpCode.whatsapp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnodor.stickermakerapps.R;

public class StickerPreviewViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView previewImage;

    StickerPreviewViewHolder(View itemView) {
        super(itemView);
        this.previewImage = itemView.findViewById(R.id.sticker_preview);
    }
}
