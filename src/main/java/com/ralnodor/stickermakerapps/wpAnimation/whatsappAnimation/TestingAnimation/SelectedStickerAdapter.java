/*
 * Shows the picked sticker files as center-cropped Glide thumbnails, each with a delete icon. It
 * keeps a reference to the activity's URI list, so its item count follows that list. A delete tap
 * calls the owner's removeSticker, which removes the entry and notifies this adapter. setOwner has
 * to be called before any delete tap.
 */
package com.ralnodor.stickermakerapps.wpAnimation.whatsappAnimation.TestingAnimation;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnodor.stickermakerapps.R;

import java.util.ArrayList;

public class SelectedStickerAdapter extends RecyclerView.Adapter<SelectedStickerAdapter.SelectedStickerHolder> {

    private Context context ;
    private ArrayList<Uri> uris;
    /**
     * Null until setOwner is called.
     */
    private SelectRandomDocStickerAnim owner;

    public SelectedStickerAdapter(Context context, ArrayList<Uri> uris) {
        this.context = context;
        this.uris = uris;
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    @Override
    public void onBindViewHolder(SelectedStickerHolder holder, int position) {
        Glide.with(context).load(uris.get(position)).apply(new RequestOptions().centerCrop()).into(holder.previewImage);
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position given to this bind as the index to remove.
                owner.removeSticker(position);
            }
        });
    }

    @Override
    public SelectedStickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_sticker_image, parent, false);
        return new SelectedStickerHolder(view);
    }

    public void setOwner(SelectRandomDocStickerAnim owner){
        this.owner = owner;
    }

    public class SelectedStickerHolder extends RecyclerView.ViewHolder {

        private final ImageView deleteIcon;
        private ImageView  previewImage;

        public SelectedStickerHolder(View itemView) {
            super(itemView);
            // Both views come from the selected_sticker_image layout, found by id once per holder.
            previewImage = itemView.findViewById(R.id.sticker_preview);
            deleteIcon = itemView.findViewById(R.id.delete_icon);
        }
    }
}
