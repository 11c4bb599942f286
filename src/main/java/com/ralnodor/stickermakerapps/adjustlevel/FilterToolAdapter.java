/*
 * Lists four adjust tools (brightness, contrast, saturation and sharpen), each with a minimum,
 * default and maximum value, and tracks which one is selected. A tap or selectTool reports a tool
 * to the AdjustListener, which moves the seek bar. The seek bar then calls the tool's applyTo,
 * which maps a 0 to 1 progress onto the tool's range and passes the value and the tool's index to
 * FilterRenderer. Each tool keeps its own progress, so switching back to it restores its last
 * position.
 */
package com.ralnodor.stickermakerapps.adjustlevel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.stickermakerapps.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class FilterToolAdapter extends RecyclerView.Adapter<FilterToolAdapter.ToolViewHolder> {
    /**
     * Filled once in the constructor; each tool's index matches its position in this list.
     */
    public List<FilterTool> tools;
     /**
      * Position of the highlighted tool; it starts at 0 and changes only when a row is tapped.
      */
     public int selectedIndex = 0;
    private Context context;
     /**
      * Holds no placeholders, only the literal neutral chain.
      */
     public String filterTemplate = "@adjust brightness 0 @adjust contrast 1 @adjust saturation 1 @adjust sharpen 0";
     public AdjustListener listener;

    /**
     * The click handler is set once per holder, not on each bind, so it reads the row's position
     * when the tap happens.
     */
    class ToolViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;

        ToolViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.tool_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is set before the listener runs, so getSelectedTool returns the
                    // tapped tool. The full refresh redraws every row's icon and text colour; until
                    // its layout runs the row has no position, and a tap then is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectedIndex = getAdapterPosition();
                    listener.onToolSelected(tools.get(selectedIndex));
                    notifyDataSetChanged();
                }
            });
        }
    }

    public FilterToolAdapter(Context context, AdjustListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        loadTools();
    }

    /**
     * Context.getDrawable needs API 21, and the annotation silences lint about it.
     */
    @SuppressLint("NewApi")
    private void loadTools() {
        tools = new ArrayList<FilterTool>();
        // Ranges as min, default and max: brightness -1, 0, 1; contrast 0.1, 1, 3; saturation 0,
        // 1, 3; sharpen -1, 0, 10. The default sits at progress 0.5 for each tool.
        tools.add(new FilterTool(0, context.getString(R.string.brightnessad), "brightness", context.getDrawable(R.drawable.brightnessad), context.getDrawable(R.drawable.brightness_selected), -1, 0, 1));
        tools.add(new FilterTool(1, context.getString(R.string.contrast), "contrast", context.getDrawable(R.drawable.contrastad), context.getDrawable(R.drawable.contrast_selected), 0.1f, 1, 3));
        tools.add(new FilterTool(2, context.getString(R.string.saturation), "saturation", context.getDrawable(R.drawable.saturationad), context.getDrawable(R.drawable.saturation_selected), 0, 1, 3));
        tools.add(new FilterTool(3, context.getString(R.string.sharpen), "sharpen", context.getDrawable(R.drawable.sharpenad), context.getDrawable(R.drawable.sharpen_selected), -1, 0, 10));
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    public FilterTool getSelectedTool() {
        return tools.get(selectedIndex);
    }

    public String buildFilterString() {
        // MessageFormat finds no placeholders in the template, so it returns the text unchanged
        // and ignores the four arguments; the text's values 0, 1, 1 and 0 match the four defaults.
        return MessageFormat.format(filterTemplate, "" + tools.get(0).defaultValue, "" + tools.get(1).defaultValue, "" + tools.get(2).defaultValue, tools.get(3).defaultValue);
    }

    @Override
    public void onBindViewHolder(ToolViewHolder holder, final int position) {
        holder.name.setText(tools.get(position).name);
        // The selected row gets its selected icon and black text; every other row gets the plain
        // icon and gray text.
        holder.icon.setImageDrawable(selectedIndex != position ? tools.get(position).icon : tools.get(position).selectedIcon);
        holder.name.setTextColor(selectedIndex  == position ? ContextCompat.getColor(context, R.color.black) : ContextCompat.getColor(context, R.color.gray));
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_adjust_view, parent, false));
    }

    /**
     * Reports the tool without changing selectedIndex or redrawing, so the highlight stays where
     * it was; calling it with 0 on a new adapter matches that adapter's initial selection.
     */
    public void selectTool(int position) {
        listener.onToolSelected(tools.get(position));
    }


    public class FilterTool {
        public int index;
        /**
         * Each tool starts at the middle, which valueForProgress maps to defaultValue.
         */
        public float progress = 0.5f;
        public String name;
        Drawable icon, selectedIcon;
        /**
         * The last value sent to the renderer; it stays 0 until applyTo runs.
         */
        public float currentValue;
        public float minValue;
        public float defaultValue;
        public float maxValue;

        FilterTool(int index,
                   String name,
                   String filterName,
                   Drawable icon,
                   Drawable selectedIcon,
                   float minValue,
                   float defaultValue,
                   float maxValue) {
            this.index = index;
            this.name = name;
            this.icon = icon;
            this.minValue = minValue;
            this.defaultValue = defaultValue;
            this.maxValue = maxValue;
            this.selectedIcon = selectedIcon;
        }

        /**
         * Piecewise linear with the default at 0.5, so the two halves can span ranges of different
         * size. For contrast, 0.25 gives 0.1 + 0.9 x 0.5 = 0.55, and 0.75 gives 3 - 2 x 0.5 = 2.0.
         * Progress outside 0 to 1 returns the end values.
         */
        public float valueForProgress(float p) {
            if (p <= 0) return minValue;
            if (p >= 1) return maxValue;

            if (p <= 0.5f) {
                // Linear interpolate between minValue and defaultValue
                return minValue + (defaultValue - minValue) * p * 2.0f;
            } else {
                // Linear interpolate between defaultValue and maxValue
                return maxValue + (defaultValue - maxValue) * (1.0f - p) * 2.0f;
            }
        }

        /**
         * With a null renderer, the method returns before storing anything, so progress and
         * currentValue stay as they were. For brightness at 0.75, the value is 1 + (0 - 1) x 0.25
         * x 2 = 0.5, sent with index 0.
         */
        public void applyTo(FilterRenderer renderer, float newProgress, boolean fromUser) {
            if (renderer == null) return;
            progress = newProgress;
            currentValue = valueForProgress(progress);
            renderer.setAdjustValue(currentValue, index, fromUser);
        }
    }
}
