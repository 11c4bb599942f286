/*
 * Shows a list of CategoryItem cells, each with an icon as background and a visible label, and
 * reports which cell's icon was tapped through OnCategoryClickListener. The one-argument
 * constructor fills the list with eleven default categories, "New" first. A tap reaches the
 * listener as the index into the list. Taps made before a listener is set are ignored.
 */
package com.ralnodor.stickermakerapps.editor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.stickermakerapps.R;

import java.util.ArrayList;
import java.util.List;

public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.CategoryViewHolder> {

    /**
     * Public and also settable through setOnCategoryClickListener; while null, taps do nothing.
     */
    public OnCategoryClickListener listener;
    private Context context;
    private List<CategoryItem> items;

    public StickerCategoryAdapter(Context context, List<CategoryItem> items) {
        this.context = context;
        // The list is stored as given, not copied, so the caller's later changes appear once the
        // adapter is notified.
        this.items = items;
    }

    public StickerCategoryAdapter(Context context) {
        this(context, createDefaultItems(context));
    }

    private static List<CategoryItem> createDefaultItems(Context context) {
        List<CategoryItem> items = new ArrayList<>();
        // Position 0 is New, then Text, Other and so on, up to Glasses at position 10.
        items.add(new CategoryItem(R.drawable.new_img1, "New"));



        items.add(new CategoryItem(R.drawable.text,"Text"));
        items.add(new CategoryItem(R.drawable.other,"Other"));
        items.add(new CategoryItem(R.drawable.heard,"Heart"));
        items.add(new CategoryItem(R.drawable.tie,"Ties"));
        items.add(new CategoryItem(R.drawable.giddy,"Giddy"));
        items.add(new CategoryItem(R.drawable.diadem,"Diadem"));
        items.add(new CategoryItem(R.drawable.cat,"Cat"));
        items.add(new CategoryItem(R.drawable.cheek,"Cheek"));
        items.add(new CategoryItem(R.drawable.eye,"Eye"));
        items.add(new CategoryItem(R.drawable.glasses,"Glasses"));
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {

        // The icon is set as the image view's background, not as its image content.
        Drawable categoryBg = context.getResources().getDrawable(items.get(position).getIconResId());
        holder.imageView.setBackground(categoryBg);
        holder.nameView.setText(items.get(position).getLabel());

        // A new listener is attached on each bind and captures the position of that bind; tapping
        // the "New" cell sends 0.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCategoryClick(position);
                }
            }
        });


    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the cell to the parent itself.
        View view = inflater.inflate(R.layout.sticker_item_cell, parent, false);
        return new CategoryViewHolder(view);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(int pos);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_item);
            nameView = itemView.findViewById(R.id.image_name);
            // The label is made visible whatever the layout sets.
            nameView.setVisibility(View.VISIBLE);
        }
    }
}
