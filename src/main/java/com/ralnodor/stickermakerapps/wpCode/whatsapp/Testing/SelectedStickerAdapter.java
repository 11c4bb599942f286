/*
 * Shows the activity's chosen image Uris in a grid, loading each cell with Glide and wiring its
 * delete icon back to the activity's removeSticker. The Uri list is held by reference, so removals
 * made by the activity are what getItemCount and later binds see. setActivity must be called
 * before any delete tap, because the click handler calls the activity without a null check.
 */
package com.ralnodor.stickermakerapps.wpCode.whatsapp.Testing;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralnodor.stickermakerapps.R;

import java.util.ArrayList;

public class SelectedStickerAdapter extends RecyclerView.Adapter<SelectedStickerAdapter.SelectedStickerViewHolder> {
    private ArrayList<Uri> uris;
    private Context context;
    private SelectRandomDocumentStickerActivity activity;

    public SelectedStickerAdapter(Context context ,ArrayList<Uri> uris) {
        this.context = context;
        this.uris = uris;
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    @Override
    public void onBindViewHolder(SelectedStickerViewHolder holder, int position) {
        final Uri uri = uris.get(position);
        // Glide loads the image from the content Uri straight into the cell, with no local copy
        // made here.
        Glide.with(context).load(uri).into(holder.stickerImage);

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this cell was bound, not one looked up at click
                // time.
                activity.removeSticker(position);
            }
        });
    }

    @Override
    public SelectedStickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.selected_sticker_image, parent, false);
        return new SelectedStickerViewHolder(view);
    }

    public class SelectedStickerViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView stickerImage;
        private final ImageView deleteButton;

        public SelectedStickerViewHolder(View view)
        {
            super(view);
            stickerImage = view.findViewById(R.id.sticker_preview);
            deleteButton = view.findViewById(R.id.delete_icon);
        }
    }

    public void setActivity(SelectRandomDocumentStickerActivity selectRandomStickerActivity){
        activity = selectRandomStickerActivity;
    }
}
