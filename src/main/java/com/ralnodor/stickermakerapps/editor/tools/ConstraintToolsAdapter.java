/*
 * The constructor builds a fixed list of ten ToolItems. Each item's label and icon are bound into
 * a row_editing_tools cell, and a tap passes that item's ToolType to the ConstraintListener given
 * at construction. List order is on-screen order. Labels are literal English strings, not string
 * resources.
 */
package com.ralnodor.stickermakerapps.editor.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.stickermakerapps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Main tool row of the editor. Each cell shows a label and an icon and reports its ToolType when
 * tapped.
 */
public class ConstraintToolsAdapter extends RecyclerView.Adapter<ConstraintToolsAdapter.ToolViewHolder> {
    /**
     * Filled only in the constructor and never changed afterwards, so a position always maps to
     * the same tool.
     */
    private List<ToolItem> tools = new ArrayList<>();
    private ConstraintListener listener;

    /**
     * Runs in the activity's field initialiser, so it uses only resource ids, never a Context.
     */
    public ConstraintToolsAdapter(ConstraintListener listener) {
        this.listener = listener;
        // Each ToolType value appears exactly once in this list. A new enum value can only be
        // reached from the row if an item is added here.
        tools.add(new ToolItem("Brush", R.drawable.ic_tool_brush, ToolType.BRUSH));
        tools.add(new ToolItem("Emoji", R.drawable.ic_tool_emoji, ToolType.EMOJI));
        tools.add(new ToolItem("Sticker", R.drawable.ic_tool_sticker, ToolType.STICKER));
        tools.add(new ToolItem("Text", R.drawable.ic_tool_text, ToolType.ADDTEXT));
        tools.add(new ToolItem("Edit", R.drawable.ic_tool_editing, ToolType.EDITING));
        tools.add(new ToolItem("Remover", R.drawable.ic_tool_remover, ToolType.REMOVER));
        tools.add(new ToolItem("Eraser", R.drawable.ic_tool_eraser, ToolType.ERASER));
        tools.add(new ToolItem("Background", R.drawable.ic_tool_background, ToolType.BACKGROUND));
        tools.add(new ToolItem("Image", R.drawable.ic_tool_add_image, ToolType.ADD_IMAGE));
        tools.add(new ToolItem("Text Style", R.drawable.ic_tool_text_style, ToolType.TEXTSTYLE));
    }

    @Override
    public ConstraintToolsAdapter.ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools, parent, false);
        return new ToolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ConstraintToolsAdapter.ToolViewHolder holder, int position) {
        ToolItem item = tools.get(position);
        holder.label.setText(item.label);
        holder.icon.setImageResource(item.iconRes);
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    /**
     * Holds data only. Its private fields are read directly by the enclosing adapter, which Java
     * allows for nested classes.
     */
    class ToolItem {
        private String label;
        private int iconRes;
        private ToolType toolType;

        ToolItem(String label, int iconRes, ToolType toolType) {
            this.label = label;
            this.iconRes = iconRes;
            this.toolType = toolType;
        }
    }

    public class ToolViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        public ToolViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in row_editing_tools, or the views are null and binding throws.
            icon = itemView.findViewById(R.id.imgToolIcon);
            label = itemView.findViewById(R.id.txtTool);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list never changes, so the layout position matches the adapter position
                    // and indexes tools safely.
                    listener.onConstraintToolSelected(tools.get(getLayoutPosition()).toolType);
                }
            });
        }
    }

    /**
     * Implemented by the editor screen, which runs the selected tool.
     */
    public interface ConstraintListener {
        void onConstraintToolSelected(ToolType toolType);
    }
}
