/*
 * Lets the user pick up to three images, keeps their file paths in a list shown in a three-column
 * grid, and encodes an animated WebP from the most recently picked path into a timestamped file
 * under the app's temp directory. Picked paths go from the picker result through addImagePath into
 * the list. Encoding runs on a background thread, and the result is loaded into an image view on
 * the UI thread. The done button returns the output path to the caller.
 */
package com.ralnodor.stickermakerapps.whatsappbasedCode;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralnodor.stickermakerapps.AppState;
import com.ralnodor.stickermakerapps.FilePathResolver;
import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.whatsappbasedCode.d.EncoderListener;
import com.ralnodor.stickermakerapps.whatsappbasedCode.d.WebpAnimationEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class AnimationStickerActivity extends AppCompatActivity {
    private Button selectImagesButton, transferButton, doneButton;
    private RecyclerView recyclerView;
    /**
     * The newest path sits at index 0, because addImagePath inserts at the front.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private StickerPreviewAdapter adapter;
    private WebpAnimationEncoder encoder;
    private ImageView resultImageView;

    private void addImagePath(String path) {
        // Rejects a fourth path: with three entries the size is 3, which is above 2, so the list
        // never holds more than three.
        if (imagePaths.size() >2){
            Toast.makeText(this,"Already 3 Stickes's Added",Toast.LENGTH_SHORT).show();
            return;
        }
        File imagePath = new File(path);
        System.out.println("sdfklsfsg== " + imagePath.getPath());
        imagePaths.add(0, imagePath.getPath());
        // A new adapter is built and attached on every add, so the grid shows the whole updated
        // list.
        adapter = new StickerPreviewAdapter(getApplicationContext(), imagePaths);
        recyclerView.setAdapter(adapter);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the request code the select button uses, so other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 100) {
            // Multiple selection arrives as ClipData, and a single pick comes through getData.
            // Each clipped item goes through addImagePath, so picking five images adds three and
            // shows the toast twice.
            if (data.getClipData() != null) {
                ClipData images = data.getClipData();
                System.out.println("fdkjghjfkg== " + images.getItemCount());
                for (int i = 0; i < images.getItemCount(); ++i) {
                    String path = FilePathResolver.getPath(this, images.getItemAt(i).getUri());
                    System.out.println("fskjhjksfg== " + path);
                    addImagePath(path);
                }
            } else if (data.getData() != null) {
                String path = FilePathResolver.getPath(this, data.getData());
                System.out.println("fskjhjksfg== " + path);
                addImagePath(path);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.animation_sticker_layout);

        selectImagesButton = findViewById(R.id.select_images);
        transferButton = findViewById(R.id.transfer_animation);
        resultImageView = findViewById(R.id.animation_result);
        doneButton = findViewById(R.id.done_animation);

        recyclerView = findViewById(R.id.animation_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        File filesDir = getFilesDir();

        // mkdir creates only the last directory level, so the parent must already exist.
        if (!new File(filesDir.getAbsolutePath() + AppState.tempDirPath).exists()) {
            new File(filesDir.getAbsolutePath() + AppState.tempDirPath).mkdir();
        }
        // The output name is fixed once per activity creation, so repeated encodes write to the
        // same file and the done button returns that same path.
        File animationFile = new File(filesDir.getAbsolutePath() + AppState.tempDirPath, new Date().getTime() + "_animation.webp");

        encoder = new WebpAnimationEncoder(animationFile.getAbsolutePath());
        encoder.setQuality(50);
        encoder.setLoopCount(1);
        encoder.setMethod(2);
        encoder.setListener(new EncoderListener() {
            @Override
            public void onProgress(int i, int j) {

            }
        });

        selectImagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pictureIntent.setType("image/*");
                pictureIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(pictureIntent, 100);
            }
        });
        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to encode before an image has been picked
                if (imagePaths.isEmpty()) {
                    return;
                }
                // Encoding runs off the UI thread, and the Glide load is posted back with
                // runOnUiThread because views may only be touched there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Encodes the path at index 0, the most recently added image; the view is
                        // updated only when encode reports success.
                        if (encoder.encode(imagePaths.get(0), 0, 6000, 200)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(AnimationStickerActivity.this).load(animationFile).into(resultImageView);

                                }
                            });
                        }
                    }
                }).start();

            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("uri", animationFile.getPath());
                // Returns result code 2 with the output path under the "uri" extra.
                setResult(2, intent);
                finish();
            }
        });
    }
}
