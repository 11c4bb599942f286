/*
 * Fills the activity_sticker_pack_info layout once in onCreate and never updates it afterwards.
 * The screen therefore shows the values as they were when the starting intent was built. The tray
 * icon extra is parsed as a URI string and handed to the ImageView.
 */
package com.ralnodor.stickermakerapps.wpCode.whatsapp;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnodor.stickermakerapps.R;

/**
 * Shows the details that StickerPackDetailsActivityBaseWp passes as extras: the pack id, website,
 * email, privacy policy and tray icon.
 */
public class StickerPackInfoActivityBaseWp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the findViewById calls below, or those lookups would
        // find no views.
        setContentView(R.layout.activity_sticker_pack_info);

        ((TextView) findViewById(R.id.info_pack_id)).setText(getIntent().getStringExtra("sticker_pack_id"));
        ((TextView) findViewById(R.id.info_website)).setText(getIntent().getStringExtra("sticker_pack_website"));
        ((TextView) findViewById(R.id.info_email)).setText(getIntent().getStringExtra("sticker_pack_email"));
        ((TextView) findViewById(R.id.info_privacy_policy)).setText(getIntent().getStringExtra("sticker_pack_privacy_policy"));
        ((ImageView) findViewById(R.id.info_tray_icon)).setImageURI(Uri.parse(getIntent().getStringExtra("sticker_pack_tray_icon")));
    }
}
