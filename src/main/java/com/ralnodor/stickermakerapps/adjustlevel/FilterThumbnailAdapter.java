/*
 * Binds each thumbnail bitmap into an ImageView row and, on a tap, sends the filter config at the
 * same index to the EditorHost. Thumbnails and filters are paired only by position, so the two
 * lists must be in the same order. The item count comes from thumbnails alone.
 */
package com.ralnodor.stickermakerapps.adjustlevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.stickermakerapps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one thumbnail per filter. The list is shared with the activity, which clears it and
 * refreshes this adapter.
 */
public class FilterThumbnailAdapter extends RecyclerView.Adapter<FilterThumbnailAdapter.ThumbnailViewHolder> {
    private ArrayList<Bitmap> thumbnails;
    private EditorHost host;
    private Context context;
    private List<String> filters;

    class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        ThumbnailViewHolder(View itemView) {
            super(itemView);
            // The row layout's root must itself be an ImageView, or this cast throws.
            thumbnail = (ImageView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position indexes filters, so filters must have at least as many entries
                    // as thumbnails.
                    host.onFilterChosen(filters.get(getAdapterPosition()));
                }
            });
        }
    }

    public FilterThumbnailAdapter(ArrayList<Bitmap> thumbnails, EditorHost host, Context context, List<String> filters) {
        this.thumbnails = thumbnails;
        this.host = host;
        this.context = context;
        this.filters = filters;
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailViewHolder(LayoutInflater.from(context).inflate(R.layout.row_filter_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        holder.thumbnail.setImageBitmap(thumbnails.get(position));
    }

    @Override
    public int getItemCount() {
        // While the shared list is cleared, this returns 0, so no rows show and no tap can reach
        // filters.
        return thumbnails.size();
    }
}
