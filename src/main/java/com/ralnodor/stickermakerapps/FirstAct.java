/*
 * Builds the home list from three OptionItems that share one background drawable, gives them to an
 * OptionAdapter, and attaches that adapter to the option_list RecyclerView. The adapter's listener
 * maps the tapped option's image resource to one of three sticker list activities. The listener is
 * set before the adapter is attached, so taps are handled from the first one.
 */
package com.ralnodor.stickermakerapps;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.stickermakerapps.whatsappbasedCode.StickerListActivity;
import com.ralnodor.stickermakerapps.wpAnimation.whatsappAnimation.StickerListActivityWpAnimation;
import com.ralnodor.stickermakerapps.wpCode.whatsapp.StickerListActivityWp;

import java.util.ArrayList;

/**
 * Home screen and launcher: one option per list screen. A tap reports the option's image
 * resource, which picks the screen to start.
 */
public class FirstAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        ArrayList<Object> items = new ArrayList<>();
        // The same drawable id is passed first and last. onItemSelected below matches on it, so if
        // an option's drawable changes, its branch there must change too.
        items.add(new OptionItem(R.drawable.option_stickers, getString(R.string.option_stickers), R.drawable.option_bg, R.drawable.option_stickers));
        items.add(new OptionItem(R.drawable.option_packs, getString(R.string.option_packs), R.drawable.option_bg, R.drawable.option_packs));
        items.add(new OptionItem(R.drawable.option_animated, getString(R.string.option_animated), R.drawable.option_bg, R.drawable.option_animated));

        OptionAdapter adapter = new OptionAdapter(this, items);
        adapter.setListener(new OptionAdapter.OptionClickListener() {
            @Override
            public void onItemSelected(int imageRes) {
                // Ids are compared as plain ints. An id that matches no branch starts nothing, and
                // two options sharing one drawable would open the same screen.
                if (imageRes == R.drawable.option_stickers) {
                    startActivity(new Intent(FirstAct.this, StickerListActivity.class));
                } else if (imageRes == R.drawable.option_packs) {
                    startActivity(new Intent(FirstAct.this, StickerListActivityWp.class));
                } else if (imageRes == R.drawable.option_animated) {
                    startActivity(new Intent(FirstAct.this, StickerListActivityWpAnimation.class));
                }
            }
        });

        RecyclerView optionList = findViewById(R.id.option_list);
        // LinearLayoutManager defaults to vertical, so the options stack in one column in list
        // order.
        optionList.setLayoutManager(new LinearLayoutManager(this));
        optionList.setAdapter(adapter);
    }
}
