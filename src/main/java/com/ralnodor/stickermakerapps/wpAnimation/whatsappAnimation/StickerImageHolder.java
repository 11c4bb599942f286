/*
 * Holds one grid cell and looks up its Drawee preview by id once, so each bind can reuse the view.
 */
package com.ralnodor.stickermakerapps.wpAnimation.whatsappAnimation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnodor.stickermakerapps.R;

public class StickerImageHolder extends RecyclerView.ViewHolder {

  public SimpleDraweeView preview;

  StickerImageHolder(View view) {
    super(view);
    preview = view.findViewById(R.id.sticker_preview);
  }

}
