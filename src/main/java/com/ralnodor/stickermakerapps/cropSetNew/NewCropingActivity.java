package com.ralnodor.stickermakerapps.cropSetNew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.canhub.cropper.CropImageView;
import com.ralnodor.stickermakerapps.AppState;
import com.ralnodor.stickermakerapps.R;

/**
 * Crops the editor's image sticker (request 101). The bitmap comes in and goes back in
 * AppState.previewBitmap; the editor reads it back only when the result Intent is not null, so
 * cancel and back finish without one.
 */
public class NewCropingActivity extends AppCompatActivity {
    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_croping);
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setImageBitmap(AppState.previewBitmap);
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppState.previewBitmap = cropImageView.getCroppedImage();
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
