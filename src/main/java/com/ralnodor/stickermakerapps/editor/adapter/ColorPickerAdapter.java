/*
 * Shows a list of color strings as RecyclerView rows, each painted with its parsed color, and
 * reports the tapped color as an ARGB int. Colors come from BrushPalette.getColors() or from a
 * list the caller supplies. Each string is parsed by Color.parseColor both when its row is bound
 * and when it is tapped, so every entry must be in a format that method accepts. A listener set
 * through setColorListener receives the taps, and until one is set taps do nothing.
 */
package com.ralnodor.stickermakerapps.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.editor.utils.BrushPalette;

import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {

    /**
     * Kept by reference and indexed by adapter position; its size is the row count.
     */
    private List<String> colors;
    private LayoutInflater inflater;
    private OnColorSelectedListener colorListener;

    /**
     * Receives the color already parsed, e.g. "#FF0000" arrives as 0xFFFF0000.
     */
    public interface OnColorSelectedListener {
        public void onColorSelected(int color);
    }


    /**
     * Uses the palette from BrushPalette.getColors().
     */
    public ColorPickerAdapter(Context context) {
        this(context, BrushPalette.getColors());
        this.inflater = LayoutInflater.from(context);
    }

    public ColorPickerAdapter(Context context, List<String> colors) {
        this.inflater = LayoutInflater.from(context);
        this.colors = colors;
    }

    public void setColorListener(OnColorSelectedListener listener) {
        this.colorListener = listener;
    }

    @Override
    public ColorPickerAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.color_picker_item_list_new, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorPickerAdapter.ColorViewHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for a string it does not recognize, so
        // a bad palette entry fails here at bind time.
        String color = colors.get(position);
        holder.colorView.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {

        View colorView;

        /**
         * The click handler is attached once per holder and reads the position only when tapped,
         * so a recycled holder reports the row it currently shows.
         */
        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_picker_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onColorClicked(v);
                }
            });

        }

        private void onColorClicked(View view) {
            // Null until setColorListener is called; taps before then are ignored.
            if (colorListener != null) {
                colorListener.onColorSelected(Color.parseColor(colors.get(ColorViewHolder.this.getAdapterPosition())));
            }
        }

    }

}
