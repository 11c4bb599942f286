/*
 * Shows a bottom sheet with a three-column grid of stickers and reports the one the user taps. The
 * caller supplies the sticker strings through setStickers before the sheet is built. Each string
 * is turned by StickerFileResolver into the value that Glide loads as a thumbnail and that is
 * passed to the listener. The sheet dismisses itself after a pick or when it is dragged fully
 * hidden.
 */
package com.ralnodor.stickermakerapps.editor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.editor.utils.StickerFileResolver;

import java.util.List;

public class StickerPickerDialog extends BottomSheetDialogFragment {

    private StickerSelectionListener stickerListener;
    private List<String> stickers;


    /**
     * Dragging the sheet to the hidden state dismisses the fragment, so it does not stay attached
     * without a visible sheet.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so the sticker list, when the screen is recreated (for example
        // on rotation); the list lives only in a field.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A recreated screen takes over the picks from the one that set the listener.
        if (context instanceof StickerSelectionListener) stickerListener = (StickerSelectionListener) context;
    }

    /**
     * Builds the content here and not in onCreateView; stickers must already be set, because the
     * adapter calls size() on the list.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sticker_dialog, null);
        dialog.setContentView(contentView);
        // The content's parent is the bottom-sheet container, and its CoordinatorLayout params
        // hold the BottomSheetBehavior that the hide callback is added to.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(bottomSheetCallback);
        }
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(R.color.transparent));
        RecyclerView rvStickers = contentView.findViewById(R.id.rvsticker);
        // Shows the stickers in a grid of three columns.
        rvStickers.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvStickers.setHasFixedSize(true);
        rvStickers.setAdapter(new StickerAdapter(stickers));

    }    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setStickers ( List<String> stickers ) {
        this.stickers = stickers;
    }
    /**
     * onAttach replaces this value whenever the attaching context implements the interface.
     */
    public void setStickerListener ( StickerSelectionListener stickerListener ) {
        this.stickerListener = stickerListener;
    }
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        private List<String> stickers;

        public StickerAdapter(List<String> stickers) {
            this.stickers = stickers;
        }

        @NonNull
        @Override
        public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_sticker, parent, false);

            return new StickerViewHolder(v);
        }

        /**
         * The resolved sticker is loaded as the thumbnail, and the same resolve call is repeated
         * on click to produce the value passed to the listener.
         */
        @Override
        public void onBindViewHolder(@NonNull StickerViewHolder holder, final int position) {
            Glide.with(getContext())
                    .load(StickerFileResolver.resolve(getContext(), stickers.get(position)))
                    .into(holder.imageView);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap only closes the sheet.
                    if (stickerListener != null) {
                        stickerListener.onStickerSelected(StickerFileResolver.resolve(getContext(), stickers.get(position)));
                    }
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            StickerViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imgSticker);
            }
        }
    }

    /**
     * Receives the chosen sticker as a bitmap.
     */
    public interface StickerSelectionListener {
        void onStickerSelected(Bitmap sticker);
    }
}
