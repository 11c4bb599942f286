/*
 * Binds a list of image file paths to RecyclerView cells. onCreateViewHolder inflates row_sticker
 * and keeps its imgSticker view in a PreviewViewHolder, and onBindViewHolder has Glide load the
 * file at that cell's position into it. The adapter holds the caller's list itself, and
 * getItemCount reads the list's size on each call, so edits to the list show once the adapter is
 * notified.
 */
package com.ralnodor.stickermakerapps.whatsappbasedCode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralnodor.stickermakerapps.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the image files picked for an animated sticker, one per cell, in list order.
 */
public class StickerPreviewAdapter extends RecyclerView.Adapter<StickerPreviewAdapter.PreviewViewHolder> {

    private Context context;
    private ArrayList<String> imagePaths;

    public StickerPreviewAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        // Only the reference is stored, so the caller and the adapter share the same list.
        this.imagePaths = imagePaths;
    }

    @NonNull
    @Override
    public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_sticker, parent, false);

        return new PreviewViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewViewHolder holder, int position) {
        // Each path is wrapped in a File, so the entries must be local file system paths, not
        // content URIs.
        Glide.with(context)
                .load(new File(imagePaths.get(position)))
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    static class PreviewViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        PreviewViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder so binding does not search the view tree again.
            imageView = itemView.findViewById(R.id.imgSticker);
        }
    }
}
