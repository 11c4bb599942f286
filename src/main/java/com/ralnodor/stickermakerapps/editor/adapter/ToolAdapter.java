/*
 * Shows a fixed row of text-editing tools, each with a label and an icon, and reports the tapped
 * tool's TextTool value to the listener passed to the constructor. The list is filled once in the
 * constructor and nothing changes it afterwards, so the row count stays at ten. Each ToolItem
 * pairs a label, a drawable resource and the TextTool that a click reports.
 */
package com.ralnodor.stickermakerapps.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.stickermakerapps.R;

import java.util.ArrayList;
import java.util.List;

public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ToolViewHolder> {
    private List<ToolItem> tools = new ArrayList<>();
    private OnToolSelectedListener listener;


    /**
     * The listener is required, because the click handler calls it with no null check. Rows appear
     * in insertion order, which differs from TextTool's declaration order: Punch sits at position
     * 4 although TEXT_PUNCH is declared last, and TEXT_SPACING and TEXT_SCALING get no row.
     */
    public ToolAdapter(OnToolSelectedListener listener) {
        this.listener = listener;
        tools.add(new ToolItem("Add", R.drawable.ic_text_add, TextTool.TEXT_ADD));
        tools.add(new ToolItem("Color", R.drawable.ic_text_color, TextTool.TEXT_COLOR));
        tools.add(new ToolItem("Font", R.drawable.ic_text_font, TextTool.TEXT_FONT));
        tools.add(new ToolItem("B.Color", R.drawable.ic_photo_filter, TextTool.TEXT_BACKGROUND_COLOR));
        tools.add(new ToolItem("Punch", R.drawable.ic_punch_icon, TextTool.TEXT_PUNCH));
        tools.add(new ToolItem("Shadow", R.drawable.ic_text_ss, TextTool.TEXT_SHADOW));
        tools.add(new ToolItem("Neon", R.drawable.icon_neon, TextTool.TEXT_NEON));
        tools.add(new ToolItem("Gradient", R.drawable.ic_text_background, TextTool.TEXT_GRADIENT));
        tools.add(new ToolItem("Stroke", R.drawable.ic_stroke_icon, TextTool.TEXT_STROKE));
        tools.add(new ToolItem("Gravity", R.drawable.ic_text_align, TextTool.TEXT_GRAVITY));
    }

    @Override
    public ToolAdapter.ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools, parent, false);
        return new ToolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ToolAdapter.ToolViewHolder holder, int position) {
        ToolItem item = tools.get(position);
        holder.label.setText(item.label);
        holder.icon.setImageResource(item.iconRes);
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    /**
     * label and iconRes feed the row views, while tool is the value handed to the listener on
     * click.
     */
    class ToolItem {
        private String label;
        private int iconRes;
        private TextTool tool;

        ToolItem(String label, int iconRes, TextTool tool) {
            this.label = label;
            this.iconRes = iconRes;
            this.tool = tool;
        }
    }

    public class ToolViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;


        public ToolViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgToolIcon);
            label = itemView.findViewById(R.id.txtTool);

            // getLayoutPosition gives the position as currently laid out and is read at click
            // time, so a recycled holder maps to the row it shows; for example, tapping the fifth
            // row reports TEXT_PUNCH.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onToolSelected(tools.get(ToolAdapter.ToolViewHolder.this.getLayoutPosition()).tool);
                }
            });
        }
    }


    public interface OnToolSelectedListener {
        public void onToolSelected(TextTool tool);
    }
}
