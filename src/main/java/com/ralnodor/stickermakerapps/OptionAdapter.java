/*
 * Shows a list of option rows in a RecyclerView, where each entry is either an OptionItem or null.
 * A null entry becomes an ad slot: its row shows only the ads container. A real item shows its
 * title, and Glide loads its icon and background resources. Tapping an item row passes the item's
 * image resource to the listener given through setListener, so that listener must be set before
 * any row can be tapped.
 */
package com.ralnodor.stickermakerapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {

    private ArrayList<Object> items;
    private Context context;


    public OptionAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns 2 for a null entry and 1 for an item; onCreateViewHolder ignores this value and
     * inflates the same layout for both, so the two kinds differ only in which container is
     * visible.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position)==null)
            return 2;
        return 1;
    }



    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        // Java allows casting null, so an ad slot reaches the null branch below instead of failing
        // here; a non-null entry that is not an OptionItem would throw ClassCastException.
        OptionItem item = (OptionItem) items.get(position);
        if (item == null) {

            holder.adsContainer.setVisibility(View.VISIBLE);
            holder.itemContainer.setVisibility(View.GONE);

        } else {
            holder.adsContainer.setVisibility(View.GONE);
            holder.itemContainer.setVisibility(View.VISIBLE);
            holder.optionText.setText(item.getTitle());
            Glide.with(context).load(item.getIconRes()).into(holder.optionIcon);
            Glide.with(context).load(item.getBgRes()).into(holder.optionBg);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemSelected(item.getImageRes());

                }
            });
        }
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.option_item, viewGroup,false);
        return new OptionViewHolder(view);
    }

    public void setListener(OptionClickListener listener) {
        this.listener = listener;
    }
    private OptionClickListener listener;


    public interface OptionClickListener {
        void onItemSelected(int imageRes);

    }


    public class OptionViewHolder extends RecyclerView.ViewHolder {
        private ImageView optionIcon,optionBg;
        private TextView optionText;
        private RelativeLayout itemContainer;
        private LinearLayout adsContainer;

        public OptionViewHolder(View view) {
            super(view);

            adsContainer = view.findViewById(R.id.ads_container_option);
            itemContainer = view.findViewById(R.id.item_container_option);
            optionIcon = view.findViewById(R.id.option_icon);
            optionBg = view.findViewById(R.id.option_bg);
            optionText = view.findViewById(R.id.option_text);

        }
    }

}
