package com.ralnodor.stickermakerapps.whatsappbasedCode;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the sticker pack screens. The Up arrow in the action bar acts as back.
 */
public class BaseStickerActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
