/*
 * Shows one sticker pack, found through the identifier in the sticker_pack extra, as a grid of
 * stickers with its name, publisher and tray icon, along with a banner ad, an add button and a
 * delete button. Adding sends an enable intent to WhatsApp under request code 200. Picking images
 * returns under request code 2; each image is rotated by its EXIF orientation, scaled to 512 by
 * 512, saved as PNG and added to the pack. Each onResume starts a background task that asks
 * IconHelper whether the pack is already whitelisted and swaps the add button for the
 * already-added text; onPause cancels that task. The grid's column count follows the list width on
 * each layout pass.
 */
package com.ralnodor.stickermakerapps.wpCode.whatsapp;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.AppState;
import com.ralnodor.stickermakerapps.view.CircularImageView;
import com.ralnodor.stickermakerapps.whatsappbasedCode.BaseStickerActivity;
import com.ralnodor.stickermakerapps.whatsappbasedCode.StickerPack;
import com.ralnodor.stickermakerapps.whatsappbasedCode.IconHelper;
import com.ralnodor.stickermakerapps.FilePathResolver;
import com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager.StickerPackStore;
import com.ralnodor.stickermakerapps.wpAnimation.whatsappAnimation.StickerGridAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Main UI for a sticker pack, where the user can choose to send it to WhatsApp
 */
public class StickerPackDetailsActivityBaseWp extends BaseStickerActivity {
    /**
     * Loaded once in onCreate and read by every click handler, the validation task and the menu.
     */
    public StickerPack stickerPack;
    private RecyclerView stickerList;
    private StickerGridAdapter adapter;
    private View addToWhatsAppButton;
    private FrameLayout deletePackButton;
    private View alreadyAddedText;
    private View dividerView;
    private GridLayoutManager gridLayoutManager;
    private int columnCount;
    private ImageView backImage;

    /**
     * The validation task started by the latest onResume, kept so that onPause can cancel it.
     */
    private StickerPackValidationTask loadTask;

    /**
     * Fits as many whole cells of sticker_pack_details_image_size as the list width allows; e.g. a
     * width of 1080 and a size of 270 gives 4 columns, and integer division drops any remainder.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int colCount = stickerList.getWidth() / stickerList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
            setColumnCount(colCount);
        }
    };

    /**
     * Shows the divider under the header only while the list is scrolled away from its top, that
     * is, while the vertical offset is above zero.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private void updateDividerVisibility(RecyclerView recyclerView) {
            boolean visible = recyclerView.computeVerticalScrollOffset() > 0;
            if (dividerView != null) {
                dividerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            updateDividerVisibility(recyclerView);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateDividerVisibility(recyclerView);
        }
    };

    /**
     * Builds the enable intent from the pack identifier, the content provider authority that
     * serves the pack, and the pack name. The result returns to onActivityResult under request
     * code 200, and if no app handles the action an error toast is shown instead.
     */
    private void addStickerPackToWhatsApp(StickerPack pack) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        Log.w("IS IT A NEW IDENTIFIER?", pack.getIdentifier());
        intent.putExtra("sticker_pack_id", pack.getIdentifier());
        intent.putExtra("sticker_pack_authority", "com.ralnodor.stickermakerapps.stickercontentprovider");
        intent.putExtra("sticker_pack_name", pack.getName());
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_pack_details_base);


        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);


        boolean showUpButton = getIntent().getBooleanExtra("show_up_button", false);

        // The lines below read this pack's fields directly, so the sticker_pack extra must name a
        // pack that the store returns.
        stickerPack = StickerPackStore.getStickerPack(getIntent().getStringExtra("sticker_pack"));


        // The shimmer fills the banner slot while the ad loads; the listener below stops and hides
        // it whether the ad loads or fails.
        ShimmerFrameLayout shimmerContainer = findViewById(R.id.shimmer_smart_container);
        LinearLayout smartBannerContainer = findViewById(R.id.smart_banner_container);
        shimmerContainer.setVisibility(View.VISIBLE);
        shimmerContainer.startShimmer();


        AdSize adSize = AppState.getBannerAdSize(this);
        final AdManagerAdView adView = new AdManagerAdView(this);
        // Allows both the size from AppState and the standard banner size for this ad view.
        adView.setAdSizes(adSize, AdSize.BANNER);
        adView.setAdUnitId(this.getString(R.string.banner_ad_unit_id));

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        smartBannerContainer.addView(adView);
        adView.loadAd(adRequest);


        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                shimmerContainer.stopShimmer();
                shimmerContainer.setVisibility(View.GONE);
                smartBannerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                smartBannerContainer.setVisibility(View.GONE);
                shimmerContainer.stopShimmer();
                shimmerContainer.setVisibility(View.GONE);
            }
        });


        TextView packNameTextView = findViewById(R.id.pack_name);
        TextView packPublisherTextView = findViewById(R.id.author);
        CircularImageView packTrayIcon = findViewById(R.id.tray_image);
        backImage = findViewById(R.id.back_image);
        addToWhatsAppButton = findViewById(R.id.add_to_whatsapp_button);
        deletePackButton = findViewById(R.id.delete_pack_button);
        alreadyAddedText = findViewById(R.id.already_added_text);
        // Starts with one span; the global layout listener replaces it with the width-based count
        // once the list is laid out.
        gridLayoutManager = new GridLayoutManager(this, 1);
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(gridLayoutManager);
        stickerList.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        stickerList.addOnScrollListener(scrollListener);
        dividerView = findViewById(R.id.divider);

        // The adapter is built once per activity instance, from the pack loaded above and the
        // detail image size and padding.
        if (adapter == null) {
            adapter = new StickerGridAdapter(this, getLayoutInflater(),
                    2131231101,
                    getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                    getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding),
                    stickerPack);

            stickerList.setAdapter(adapter);

        }
        System.out.println("jdfjkg== " + stickerPack.name + " == " + stickerPack.publisher + " == " + stickerPack.getTrayImageUri());

        packNameTextView.setText(stickerPack.name);
        packPublisherTextView.setText(stickerPack.publisher);

        packTrayIcon.setImageURI(stickerPack.getTrayImageUri());


        findViewById(R.id.add_sticker_to_pack).setVisibility(View.GONE);


        findViewById(R.id.add_sticker_to_pack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the system image picker with multiple selection and request code 2 only
                // while the pack holds fewer than 30 stickers; e.g. 29 still opens it and 30 shows
                // a toast.
                if (stickerPack.getStickers().size() < 30) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(intent, 2);
                } else {
                    Toast.makeText(getApplicationContext(), "Pack is full now create new", Toast.LENGTH_SHORT).show();

                }


            }
        });


        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        addToWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A pack with fewer than 3 stickers gets a dialog instead of the intent, e.g. 2
                // stickers shows the dialog and 3 sends the pack.
                if (stickerPack.getStickers().size() >= 3) {

                    addStickerPackToWhatsApp(stickerPack);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(StickerPackDetailsActivityBaseWp.this);

                    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });


                    AlertDialog dialog = builder.create();
                    dialog.setTitle("Invalid Action");
                    dialog.setMessage("In order to be applied to WhatsApp, the sticker pack must have at least 3 stickers. Please add more stickers first.");
                    dialog.show();
                }
            }
        });


        deletePackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StickerPackDetailsActivityBaseWp.this);

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // After the store deletes the pack, this screen closes and the list
                        // activity starts in a fresh task. CLEAR_TASK with NEW_TASK drops every
                        // activity in the back stack, so the user cannot go back to a screen for
                        // the deleted pack.
                        StickerPackStore.deleteStickerPack(stickerPack.getIdentifier());
                        finish();
                        Intent listIntent = new Intent(StickerPackDetailsActivityBaseWp.this, StickerListActivityWp.class);
                        listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(listIntent);
                        Toast.makeText(StickerPackDetailsActivityBaseWp.this, "Sticker Pack deleted", Toast.LENGTH_SHORT).show();

                    }
                });


                AlertDialog dialog = builder.create();
                dialog.setTitle("Are you sure?");
                dialog.setMessage("Deleting this package will also remove it from your WhatsApp app.");
                dialog.show();
            }
        });


        // The up arrow and the title follow show_up_button, which the pack list adapter sets to
        // true; when the extra is missing it defaults to false and the single-pack title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showUpButton);
            getSupportActionBar().setTitle(showUpButton ? R.string.title_activity_sticker_pack_details_multiple_pack : R.string.title_activity_sticker_pack_details_single_pack);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled enable request that still returns data gets a toast about the 3-sticker
        // minimum; a cancel without data shows nothing.
        if (requestCode == 200) {
            if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    Toast.makeText(StickerPackDetailsActivityBaseWp.this, "Minimum Add 3 Stickers in your pack", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 2 && data != null) {


            // Multiple selection arrives as ClipData with one item per image; a single pick may
            // instead arrive only as the intent's data URI, which the branch below handles.
            if (data.getClipData() != null) {
                ClipData mClipData = data.getClipData();

                System.out.println("fdkjghjfkg== " + mClipData.getItemCount());
                for (int i = 0; i < mClipData.getItemCount(); i++) {

                    // The content URI is turned into a file path because BitmapFactory and
                    // ExifInterface below both read the image from a path.
                    String path = FilePathResolver.getPath(this, mClipData.getItemAt(i).getUri());

                    System.out.println("fghgfhgfhgfhgfh== " + path);


                    File originalFile = new File(path);// create file object of the original image

                    File filesDir = getFilesDir();
                    // Creates the temp directory under the app files directory on first use; mkdir
                    // creates only the last segment of the path.
                    if (!new File(filesDir.getAbsolutePath() + AppState.tempDirPath).exists()) {
                        new File(filesDir.getAbsolutePath() + AppState.tempDirPath).mkdir();
                    }

                    // Every picked image is written to this same file, so each pass overwrites the
                    // one before; addSticker receives it before the next pass starts.
                    File destFile = new File(filesDir.getAbsolutePath() + AppState.tempDirPath, "test" + ".png");


                    try {

                        int degree = getImageRotation(getApplicationContext(), path);


                        Matrix rotatingMatrix = new Matrix();
                        rotatingMatrix.postRotate(degree);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decoded sampled down by a power of two that keeps both sides at least 512.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(originalFile.getAbsolutePath(), options);
                        // The first decode reads only the bounds. The sample size is then the
                        // largest power of two not above the shorter side divided by 512: e.g.
                        // 3000 by 4000 gives 3000/512 = 5, a sample size of 4, and a decode of 750
                        // by 1000. A shorter side under 1024 gives 0 or 1, and BitmapFactory
                        // treats both as no subsampling.
                        options.inSampleSize = Integer.highestOneBit(Math.min(options.outWidth, options.outHeight) / 512);
                        options.inJustDecodeBounds = false;
                        Bitmap bitmap = BitmapFactory.decodeFile(originalFile.getAbsolutePath(), options);

                        // The decoded image is stretched to exactly 512 by 512, so its aspect
                        // ratio is not kept, and only then rotated; at right angles the rotated
                        // square stays 512 by 512.
                        Bitmap resized = Bitmap.createScaledBitmap(bitmap, 512, 512, true);
                        Bitmap rotated = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(), resized.getHeight(), rotatingMatrix, true);
                        // try-with-resources closes the stream even if compress throws, and PNG
                        // ignores the quality value of 100.
                        try (FileOutputStream out = new FileOutputStream(destFile)) {
                            rotated.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                        }
                        Uri newUri = Uri.fromFile(destFile);

                        stickerPack.addSticker(newUri, StickerPackDetailsActivityBaseWp.this);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            } else if (data.getData() != null) {


                // The same decode, rotate, scale and save steps as the multiple-selection branch,
                // applied to a single image.
                String path = FilePathResolver.getPath(this, data.getData());

                System.out.println("fghgfhgfhgfhgfh== " + path);

                File originalFile = new File(path);// create file object of the original image
                Uri uri = Uri.fromFile(new File(originalFile.getPath()));


                File filesDir = getFilesDir();
                if (!new File(filesDir.getAbsolutePath() + AppState.tempDirPath).exists()) {
                    new File(filesDir.getAbsolutePath() + AppState.tempDirPath).mkdir();
                }

                File destFile = new File(filesDir.getAbsolutePath() + AppState.tempDirPath, "test" + ".png");


                try {

                    int degree = getImageRotation(getApplicationContext(), path);


                    Matrix rotatingMatrix = new Matrix();
                    rotatingMatrix.postRotate(degree);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(originalFile.getAbsolutePath(), options);
                    options.inSampleSize = Integer.highestOneBit(Math.min(options.outWidth, options.outHeight) / 512);
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(originalFile.getAbsolutePath(), options);

                    Bitmap resized = Bitmap.createScaledBitmap(bitmap, 512, 512, true);
                    Bitmap rotated = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(), resized.getHeight(), rotatingMatrix, true);
                    try (FileOutputStream out = new FileOutputStream(destFile)) {
                        rotated.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    }
                    Uri newUri = Uri.fromFile(destFile);

                    stickerPack.addSticker(newUri, StickerPackDetailsActivityBaseWp.this);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        }


    }


    /**
     * Maps the EXIF orientation tag to the clockwise degrees that turn the image upright: 90, 180
     * or 270. Normal, flipped or transposed orientations, a missing tag and any failure to read
     * the file all give 0.
     */
    private int getImageRotation(Context context, String path) {
        int rotate = 0;
        try {

            File imageFile = new File(path);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The info screen opens only once a pack is loaded; other items fall through to the
        // default handling.
        if (menuItem.getItemId() == R.id.action_info && stickerPack != null) {
            startInfoActivity(stickerPack.publisherWebsite, stickerPack.publisherEmail, stickerPack.privacyPolicyWebsite, stickerPack.getTrayImageUri().toString());
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Hands the pack identifier, website, email, privacy policy and tray icon URI to the info
     * activity as string extras.
     */
    private void startInfoActivity(String website, String email, String privacyPolicy, String trayImageUrl) {
        Intent intent = new Intent(this, StickerPackInfoActivityBaseWp.class);
        intent.putExtra("sticker_pack_id", stickerPack.identifier);
        intent.putExtra("sticker_pack_website", website);
        intent.putExtra("sticker_pack_email", email);
        intent.putExtra("sticker_pack_privacy_policy", privacyPolicy);
        intent.putExtra("sticker_pack_tray_icon", stickerPack.getTrayImageUri().toString());
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancelling on pause stops a task that outlives the visible screen from updating it,
        // because a cancelled AsyncTask runs onCancelled instead of onPostExecute.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume needs a fresh task because an AsyncTask can be executed only once; the new
        // task rechecks the whitelist state, e.g. after the user returns from the enable request.
        loadTask = new StickerPackValidationTask(this);
        loadTask.execute(stickerPack);

    }

    /**
     * The span changes and the grid rebinds only when the count differs, because the global layout
     * listener calls this method on every layout pass.
     */
    private void setColumnCount(int colCount) {
        if (columnCount != colCount) {
            gridLayoutManager.setSpanCount(colCount);
            columnCount = colCount;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * True swaps the add button for the already-added text and false does the reverse, so exactly
     * one of the two is visible afterwards.
     */
    private void showAddedState(Boolean newVal) {

        if (newVal) {
            addToWhatsAppButton.setVisibility(View.GONE);
            alreadyAddedText.setVisibility(View.VISIBLE);
        } else {
            addToWhatsAppButton.setVisibility(View.VISIBLE);
            alreadyAddedText.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the activity through a WeakReference so the background work does not keep a finished
     * activity in memory. Once the activity has been collected, the task reports false and skips
     * the UI update.
     */
    static class StickerPackValidationTask extends AsyncTask<StickerPack, Void, Boolean> {
        private final WeakReference<StickerPackDetailsActivityBaseWp> stickerPackDetailsActivityWeakReference;

        StickerPackValidationTask(StickerPackDetailsActivityBaseWp activity) {
            stickerPackDetailsActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected final Boolean doInBackground(StickerPack... stickerPacks) {
            StickerPack stickerPack = stickerPacks[0];
            StickerPackDetailsActivityBaseWp stickerPackDetailsActivity = stickerPackDetailsActivityWeakReference.get();
            if (stickerPackDetailsActivity == null) {
                return false;
            }

            // Runs off the main thread and passes the activity to IconHelper as the context for
            // the whitelist check.
            return IconHelper.isStickerPackWhitelisted(stickerPackDetailsActivity, stickerPack.identifier);
        }

        @Override
        protected void onPostExecute(Boolean isWhitelisted) {
            StickerPackDetailsActivityBaseWp stickerPackDetailsActivity = stickerPackDetailsActivityWeakReference.get();
            if (stickerPackDetailsActivity != null) {
                stickerPackDetailsActivity.showAddedState(isWhitelisted);
            }
        }
    }

}
