/*
 * A RecyclerView that fades only its bottom edge, by reporting zero strength for its top fading
 * edge.
 */
package com.ralnodor.stickermakerapps.whatsappbasedCode;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class BottomFadingRecyclerView extends RecyclerView {
    public BottomFadingRecyclerView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    /**
     * Zero strength turns off the top fade at any scroll position.
     */
    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.0F;
    }
}
