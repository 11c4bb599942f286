/*
 * Binds a list of sticker packs into rows that show the publisher, the name, the sticker count and
 * up to previewCount preview images. Tapping a row opens the pack details screen for that pack's
 * identifier. The round add button either shows an added state or forwards the pack to the
 * OnPackClickListener given at construction. previewCount starts at zero, so rows show no previews
 * until setPreviewCount is called with a positive value.
 */
package com.ralnodor.stickermakerapps.wpCode.whatsapp;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.whatsappbasedCode.StickerPack;

import java.util.List;

public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackViewHolder> {

    /**
     * Receives a pack from the add button, which is wired only for packs that are not whitelisted;
     * see bindActionButton.
     */
    private final OnPackClickListener listener;

    private List<StickerPack> packs;

    private int previewCount;

    public StickerPackAdapter(List<StickerPack> packs, OnPackClickListener listener) {
        this.packs = packs;
        this.listener = listener;
    }

    private void notifyPackSelected(StickerPack pack, View anchorView) {
        listener.onPackSelected(pack);
    }

    /**
     * Rebinds every row only when the value really changes, since notifyDataSetChanged inflates
     * every row's previews again.
     */
    public void setPreviewCount(int previewCount) {
        if (this.previewCount != previewCount) {
            this.previewCount = previewCount;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    @Override
    public void onBindViewHolder(StickerPackViewHolder holder, int position) {
        StickerPack pack = packs.get(position);
        Context context = holder.publisherView.getContext();

        holder.publisherView.setText("by " + pack.publisher);
        holder.titleView.setText(pack.name);
        holder.sizeView.setText(pack.getStickers().size() + (" Stickers"));

        // The details activity looks the pack up again by this identifier, and show_up_button
        // gives it the up arrow and the multiple-pack title.
        holder.rootView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), StickerPackDetailsActivityBaseWp.class);
            intent.putExtra("show_up_button", true);
            intent.putExtra("sticker_pack", pack.identifier);

            v.getContext().startActivity(intent);
        });

        // Holders are recycled, so previews from the previously bound pack must be cleared before
        // new ones are added.
        holder.imageListLayout.removeAllViews();
        // A pack with fewer stickers than previewCount shows all of them, e.g. previewCount 4 and
        // 2 stickers gives 2 images.
        int count = Math.min(previewCount, pack.getStickers().size());
        for (int i = 0; i < count; i++) {
            SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.sticker_pack_list_item_image, holder.imageListLayout, false);
            imageView.setImageURI(pack.getSticker(i).getUri());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

            int image_size = holder.imageListLayout.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);


            // Spreads the previews across the row. With a measured width of 1000, previewCount 4
            // and an image size of 100, totalSpace is 600 and perItemSpace is 200 for each of the
            // 3 gaps; left and right margins of 8 leave 184 added to the right margin. Before the
            // row is measured its width is 0, so totalSpace goes negative and no margin is
            // changed.
            int totalSpace = holder.imageListLayout.getMeasuredWidth() - (previewCount * image_size);

            int perItemSpace = previewCount > 1 ? totalSpace / (previewCount - 1) : 0;

            int leftMargin = layoutParams.leftMargin;
            int rightMargin = layoutParams.rightMargin;

            int remainingSpace = perItemSpace - leftMargin - rightMargin;
            // The last image gets no extra margin, so the added space stays between images.
            if (i != (count - 1)) {
                if (remainingSpace > 0) {
                    layoutParams.setMargins(leftMargin, layoutParams.topMargin, rightMargin + remainingSpace, layoutParams.bottomMargin);
                    imageView.setLayoutParams(layoutParams);
                }
            }

            holder.imageListLayout.addView(imageView);
        }

        bindActionButton(holder.addButton, pack);
    }

    @Override
    public StickerPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View itemView = layoutInflater.inflate(R.layout.sticker_packs_list_item_base, parent, false);

        return new StickerPackViewHolder(itemView);
    }


    private void bindActionButton(ImageView addButton, StickerPack pack) {
        if (pack.isWhitelisted()) {
            addButton.setImageResource(R.drawable.ic_added_circle_button_base);
            addButton.setClickable(false);
            // Clearing the listener matters because a recycled button may still carry the one set
            // for a pack that was not added.
            addButton.setOnClickListener(null);
            addButton.setBackgroundDrawable(null);
        } else {

            addButton.setImageResource(R.drawable.ic_addition_alt);
            addButton.setOnClickListener(v -> {
                notifyPackSelected(pack, v);
            });

            // Reuse regular item layout background
            TypedValue outValue = new TypedValue();
            addButton.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            addButton.setBackgroundResource(outValue.resourceId);
        }
    }

    public interface OnPackClickListener {
        void onPackSelected(StickerPack pack);
    }
}
