/*
 * Shows a sticker pack's stickers as a grid of square previews, up to a fixed number of them.
 * onCreateViewHolder inflates a cell and forces its Drawee preview to a square of the configured
 * side, with the same padding on every side. onBindViewHolder looks up the sticker at the bound
 * position and gives its URI to a Fresco controller. getItemCount sets how many positions get
 * bound, so the cap also limits which stickers are ever looked up.
 */
package com.ralnodor.stickermakerapps.wpAnimation.whatsappAnimation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.whatsappbasedCode.Sticker;
import com.ralnodor.stickermakerapps.whatsappbasedCode.StickerPack;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;

public class StickerGridAdapter extends RecyclerView.Adapter<StickerImageHolder> {
  /**
   * Side length in pixels of every preview, taken from the imgSize constructor argument.
   */
  private final int itemSize;
  private int         maxCount;
  private int         padding;
  private final LayoutInflater inflater;
  private StickerPack          stickerPack;

  public StickerGridAdapter(Context context, LayoutInflater inflater, int imageSize, int imgSize, int padding, StickerPack stickerPack) {
    super();
    this.itemSize = imgSize;
    this.padding = padding;
    // Show at most 30 stickers
    maxCount = 30;
    this.inflater = inflater;
    this.stickerPack = stickerPack;
  }

  @Override
  public int getItemCount() {
    int actualCount = stickerPack.getStickers().size();
    // A positive cap limits the count: a pack of 45 stickers with a cap of 30 shows 30, and a pack
    // of 12 shows 12. Zero or a negative cap shows the whole pack.
    if (maxCount > 0) {
      return Math.min(actualCount, maxCount);
    } else {
      return actualCount;
    }
  }

  @Override
  public void onBindViewHolder(StickerImageHolder holder, int position) {
    Sticker sticker = stickerPack.getSticker(position);
    Context context = holder.preview.getContext();
    AbstractDraweeControllerBuilder   imageRequest;


      imageRequest = Fresco.newDraweeControllerBuilder().setUri(sticker.getUri());

      // Animated stickers start playing as soon as they load, with no extra call.
      imageRequest.setAutoPlayAnimations(true);

        AbstractDraweeController controller =
            imageRequest.build();
    holder.preview.setController(controller);

      System.out.println("jsdfhjksdg== "+sticker.getUri());
  }

  @Override
  public StickerImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = inflater.inflate(R.layout.sticker_image_base, parent, false);
    StickerImageHolder stickerImageHolder = new StickerImageHolder(view);
    // Overwriting both dimensions makes every cell the same square, whatever sizes the layout file
    // declares.
    ViewGroup.LayoutParams lp = stickerImageHolder.preview.getLayoutParams();
    lp.height=itemSize;
    lp.width=itemSize;

    stickerImageHolder.preview.setLayoutParams(lp);
    stickerImageHolder.preview.setPadding(padding, padding, padding, padding);
    return stickerImageHolder;
  }
}
