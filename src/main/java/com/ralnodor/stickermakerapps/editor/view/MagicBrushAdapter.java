/*
 * Supplies a RecyclerView with a fixed list of brush patterns built from drawable pairs in the
 * constructor. Each row shows only that pattern's icon. A tap on a row passes that row's BrushType
 * to the listener set through setBrushListener.
 */
package com.ralnodor.stickermakerapps.editor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.stickermakerapps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of magic brush patterns, one icon each. A tap reports that pattern to the listener.
 */
public class MagicBrushAdapter extends RecyclerView.Adapter<MagicBrushAdapter.BrushViewHolder> {
    /**
     * Filled only in the constructor and never changed afterwards, so the list always has two
     * items: position 0 is the s1 pattern and position 1 is s2.
     */
    private List<BrushType> brushes = new ArrayList<>();
    private OnBrushSelectedListener listener;

    public MagicBrushAdapter(Context context) {
        brushes.add(pattern(context, R.drawable.s1_icon, R.drawable.s1));
        brushes.add(pattern(context, R.drawable.s2_icon, R.drawable.s2));
    }

    /**
     * The stamp is listed twice, because the view picks a different index for each next stamp.
     */
    private static BrushType pattern(Context context, int iconRes, int stampRes) {
        ArrayList<Integer> stamps = new ArrayList<>();
        stamps.add(stampRes);
        stamps.add(stampRes);
        // The icon resource is what onBindViewHolder later reads back through getIconRes. The
        // stamp list is handed over as built here.
        return new BrushType(iconRes, stamps, true, context);
    }

    public void setBrushListener(OnBrushSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public BrushViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_magic_brush, parent, false);
        return new BrushViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BrushViewHolder holder, int position) {
        // Only the icon is bound here. The pattern object is fetched again when the row is
        // clicked.
        holder.icon.setImageResource(brushes.get(position).getIconRes());
    }

    @Override
    public int getItemCount() {
        return brushes.size();
    }

    public class BrushViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public BrushViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgMagicBrush);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the row was bound, so
                    // the reported pattern is the one now shown at that row.
                    listener.onBrushSelected(brushes.get(getAdapterPosition()));
                }
            });
        }
    }

    public interface OnBrushSelectedListener {
        void onBrushSelected(BrushType brush);
    }
}
