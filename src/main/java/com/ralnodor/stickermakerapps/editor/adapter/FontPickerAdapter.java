/*
 * Lists typefaces as rows whose sample text is drawn in each typeface, and passes the tapped
 * Typeface to an OnFontSelectedListener. The one-argument constructor builds a fixed list with
 * buildFontList, loading font files from the app assets plus the four system default styles. The
 * two-argument constructor takes any list instead. Binding a row only sets the typeface of its
 * TextView, so the sample text itself comes from the row layout. Taps are ignored until
 * setFontListener has been called.
 */
package com.ralnodor.stickermakerapps.editor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.stickermakerapps.R;

import java.util.ArrayList;
import java.util.List;

public class FontPickerAdapter extends RecyclerView.Adapter<FontPickerAdapter.FontViewHolder> {
    /**
     * Indexed by adapter position; only each item's Typeface is ever read.
     */
    private List<FontItem> fonts;
    private LayoutInflater inflater;
    private OnFontSelectedListener fontListener;

    /**
     * Builds 24 items in display order: six asset fonts at positions 0–5, the default NORMAL,
     * BOLD, ITALIC and BOLD_ITALIC styles at 6–9, then fourteen more asset fonts at 10–23.
     * Typeface.createFromAsset throws if a named file is missing from the assets folder, so every
     * file listed here must ship with the app. All fonts are loaded eagerly on the calling thread
     * while the adapter is being built.
     */
    private static List<FontItem> buildFontList(Context context) {
        List<FontItem> fontItemList = new ArrayList<>();
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "2.otf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Abril.ttf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Amatic.ttf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Architec.ttf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Bangers.ttf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Bitters.ttf"), "Font"));

        // Only the typeface is bound to a row, so the second argument never appears on screen.
        fontItemList.add(new FontItem(Typeface.defaultFromStyle(Typeface.NORMAL), "Normal"));
        fontItemList.add(new FontItem(Typeface.defaultFromStyle(Typeface.BOLD), "Bold"));
        fontItemList.add(new FontItem(Typeface.defaultFromStyle(Typeface.ITALIC), "Italic"));
        fontItemList.add(new FontItem(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC), "B-I"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Chewy.ttf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Comfort.ttf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Covered.ttf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Dancing.ttf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Fredo.ttf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Indie.ttf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Luckiest.ttf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Merriw.ttf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Pacif.ttf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Patua.ttf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Poiret.ttf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Righteous.ttf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Shadows.ttf"), "Font"));
        fontItemList.add(new FontItem(Typeface.createFromAsset(context.getAssets(), "Sigmar.ttf"), "Font"));

        return fontItemList;
    }

    /**
     * Builds the default font list before delegating, so all asset loading happens during
     * construction.
     */
    public FontPickerAdapter(Context context) {
        this(context, buildFontList(context));
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Takes the list by reference; later changes to it need a notify call on this adapter before
     * the rows update.
     */
    public FontPickerAdapter(Context context, List<FontItem> fonts) {
        this.inflater = LayoutInflater.from(context);
        this.fonts = fonts;
    }

    public void setFontListener(OnFontSelectedListener listener) {
        this.fontListener = listener;
    }

    @Override
    public FontPickerAdapter.FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.font_picker_item_list, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FontPickerAdapter.FontViewHolder holder, int position) {
        FontItem fontItem = fonts.get(position);
        // Only the typeface changes from row to row; the sample text is whatever the row layout
        // defines.
        holder.fontText.setTypeface(fontItem.getTypeface());
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }


    public class FontViewHolder extends RecyclerView.ViewHolder {
        private TextView fontText;

        /**
         * The click handler is attached once per holder and looks up the position at tap time, so
         * a recycled holder reports the font it currently shows.
         */
        public FontViewHolder(View itemView) {
            super(itemView);
            fontText = itemView.findViewById(R.id.font_picker_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays null until setFontListener is called, and taps before then do nothing.
                    if (fontListener != null) {
                        fontListener.onFontSelected(fonts.get(FontViewHolder.this.getAdapterPosition()).getTypeface());
                    }
                }
            });
        }
    }


    /**
     * Receives the Typeface object held by the list item itself, so it can be compared by identity
     * against the list entries.
     */
    public interface OnFontSelectedListener {
        public void onFontSelected(Typeface typeface);
    }
}
