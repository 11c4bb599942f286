/*
 * Inflates the sheet, fills rvEmoji with a five-column grid of strings from R.array.emojis, and on
 * a tap passes that string to onTextImageAdded before dismissing. onAttach runs when the sheet is
 * shown. That is after any setEmojiListener call made before show, so a host screen that
 * implements EmojiListener replaces that listener.
 */
package com.ralnodor.stickermakerapps.editor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ralnodor.stickermakerapps.R;

/**
 * Bottom sheet with a grid of the emojis from R.array.emojis. A tap hands that emoji to the
 * listener and closes the sheet: the one given to setEmojiListener, or the screen it attaches to.
 */
public class EmojiFragment extends BottomSheetDialogFragment {

    /**
     * Stays null if neither onAttach nor setEmojiListener set it, and a tap then throws a
     * NullPointerException.
     */
    private EmojiListener emojiListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A sheet restored with a recreated screen (for example on rotation) gets no
        // setEmojiListener call, so it takes the screen as its listener.
        if (context instanceof EmojiListener) emojiListener = (EmojiListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_emoji_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvEmoji = view.findViewById(R.id.rvEmoji);
        rvEmoji.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        // The adapter keeps the resource array, so the array's order is the grid's order, read
        // left to right in rows of five.
        rvEmoji.setAdapter(new EmojiAdapter(getResources().getStringArray(R.array.emojis)));
    }

    public void setEmojiListener(EmojiListener emojiListener) {
        this.emojiListener = emojiListener;
    }

    /**
     * This is an inner, non-static class, so its rows can reach the enclosing fragment's
     * emojiListener and dismiss.
     */
    public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

        private String[] emojis;

        public EmojiAdapter(String[] emojis) {
            this.emojis = emojis;
        }

        @NonNull
        @Override
        public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_emoji, parent, false);
            return new EmojiViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull EmojiViewHolder holder, int position) {
            holder.txtEmoji.setText(emojis[position]);
        }

        @Override
        public int getItemCount() {
            return emojis.length;
        }

        class EmojiViewHolder extends RecyclerView.ViewHolder {

            TextView txtEmoji;

            EmojiViewHolder(@NonNull View itemView) {
                super(itemView);
                txtEmoji = itemView.findViewById(R.id.txtEmoji);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position indexes the same array the row was bound from, so the
                        // string sent is the one the user saw.
                        emojiListener.onTextImageAdded(emojis[getAdapterPosition()]);
                        // Dismissing after the callback keeps the sheet attached while the
                        // listener runs.
                        dismiss();
                    }
                });
            }
        }
    }

    public interface EmojiListener {
        void onTextImageAdded(String text);
    }
}
