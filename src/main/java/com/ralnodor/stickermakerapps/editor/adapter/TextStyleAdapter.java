/*
 * Shows each TextStyle as a preview cell: Glide loads the style's drawable into a background
 * image, and the word "TEXT" is drawn over it in the style's color, typeface and shadow. Tapping
 * the background image hands the style and its position to the OnTextStyleSelectedListener. The
 * Context given to the constructor is used only for Glide, while row views are inflated from the
 * parent's context. A listener must be set before any cell is tapped, since the click handler
 * calls it with no null check.
 */
package com.ralnodor.stickermakerapps.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.editor.model.TextStyle;

import java.util.ArrayList;

public class TextStyleAdapter extends RecyclerView.Adapter<TextStyleAdapter.TextStyleViewHolder> {
    private ArrayList<TextStyle> styles;
    private Context context;
    private OnTextStyleSelectedListener styleListener;


    public TextStyleAdapter(Context context, ArrayList<TextStyle> styles) {
        this.context = context;
        this.styles = styles;
    }

    public void setStyleListener(OnTextStyleSelectedListener listener) {
        this.styleListener = listener;
    }

    @Override
    public TextStyleAdapter.TextStyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_text_style_cell_item, parent, false);
        return new TextStyleAdapter.TextStyleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TextStyleAdapter.TextStyleViewHolder holder, final int position) {
        // Captured as final together with position so that the click listener built below reports
        // the style and position of this bind.
        final TextStyle style = styles.get(position);
        // Glide loads asynchronously and replaces any earlier request on a recycled holder's
        // ImageView.
        Glide.with(context)
                .load(style.getDrawable())
                .into(holder.bgImage);
        holder.textView.setText("TEXT");
        holder.textView.setTextColor(style.getTextColor());
        holder.textView.setTypeface(style.getTypeface());
        // The int shadow values are widened to floats, and a radius of 0 removes the shadow layer.
        holder.textView.setShadowLayer(style.getShadowRadius(), style.getShadowDx(), style.getShadowDy(), style.getShadowColor());

        // A new listener is set on every bind, so a recycled cell always reports its latest row;
        // only the background image is clickable, not the whole cell.
        holder.bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                styleListener.onTextStyleSelected(style, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    public class TextStyleViewHolder extends RecyclerView.ViewHolder {
        private ImageView bgImage;
        private TextView textView;

        public TextStyleViewHolder(View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.text_style_bg);
            textView = itemView.findViewById(R.id.text_style_text);
        }
    }

    public interface OnTextStyleSelectedListener {
        public void onTextStyleSelected(TextStyle style, int position);
    }
}
