package com.ralnodor.stickermakerapps.whatsappbasedCode;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.editor.ImageEditedActivity;
import com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager.StickerPackStore;
import com.ralnodor.stickermakerapps.wpCode.whatsapp.StickerPackDetailsActivityBaseWp;

import java.io.File;
import java.io.IOException;

/**
 * Details screen for packs made in the app. Its add button opens one of the two sticker makers,
 * and the file a maker returns is added to the pack.
 */
public class StickerPackDetailsActivityBase extends StickerPackDetailsActivityBaseWp {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The superclass hides the add button; here it is shown and opens the sticker makers.
        View addStickerButton = findViewById(R.id.add_sticker_to_pack);
        addStickerButton.setVisibility(View.VISIBLE);
        addStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StickerPackDetailsActivityBase.this);
                builder.setTitle("Add Sticker");
                builder.setItems(new String[]{"Image Sticker", "Animated Sticker"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Request 300 is neither 2 nor 200, which the superclass handles.
                        Class<?> maker = which == 0 ? ImageEditedActivity.class : AnimationStickerActivity.class;
                        startActivityForResult(new Intent(StickerPackDetailsActivityBase.this, maker), 300);
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both makers finish with result code 2 and the saved file's path under "uri".
        if (requestCode == 300 && resultCode == 2 && data != null) {
            File stickerFile = new File(data.getStringExtra("uri"));
            if (stickerFile.exists()) {
                try {
                    stickerPack.addSticker(Uri.fromFile(stickerFile), this);
                    StickerPackStore.save();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ((RecyclerView) findViewById(R.id.sticker_list)).getAdapter().notifyDataSetChanged();
        }
    }
}
