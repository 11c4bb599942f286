/*
 * Holds the views of one sticker pack row in a RecyclerView list. The constructor looks up the
 * title, publisher and size texts, the add button and the image strip once, so an adapter can fill
 * them on each bind without repeated findViewById calls.
 */
package com.ralnodor.stickermakerapps.wpCode.whatsapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.stickermakerapps.R;

public class StickerPackViewHolder extends RecyclerView.ViewHolder {

    View rootView;
    TextView titleView;
    TextView publisherView;
    TextView sizeView;
    ImageView addButton;
    /**
     * Only the image strip is public; the other views are reachable only from this package.
     */
    public LinearLayout imageListLayout;

    StickerPackViewHolder(final View rootView) {
        super(rootView);
        this.rootView = rootView;
        titleView = rootView.findViewById(R.id.sticker_pack_title);
        publisherView = rootView.findViewById(R.id.sticker_pack_publisher);
        sizeView = rootView.findViewById(R.id.sticker_size);
        addButton = rootView.findViewById(R.id.add_button_on_list);
        imageListLayout = rootView.findViewById(R.id.sticker_packs_list_item_image_list);
    }
}
