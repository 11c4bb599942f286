/*
 * Lists the user's sticker packs, lets the user create a new one, and asks the messaging app to
 * enable a pack once it holds at least three stickers. Creating a pack goes through a name dialog,
 * an icon prompt, a gallery pick (request 101) and an oval crop (request 203). The crop is then
 * scaled to 96×96 and written as a PNG to internal storage. The pack is added to StickerPackStore
 * under a random UUID, and its details screen opens. The list comes from StickerPackStore, is
 * shown through the adapter that showStickerPacks installs, and is rechecked in the background by
 * PackIconLoader on each resume. A banner and an interstitial ad load in onCreate, and the
 * interstitial, if loaded, is shown on back press before returning to FirstAct.
 */
package com.ralnodor.stickermakerapps.whatsappbasedCode;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.facebook.soloader.SoLoader;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralnodor.stickermakerapps.AppState;
import com.ralnodor.stickermakerapps.FirstAct;
import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager.StickerImporter;
import com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager.StickerPackStore;
import com.ralnodor.stickermakerapps.wpCode.whatsapp.StickerPackAdapter;
import com.ralnodor.stickermakerapps.wpCode.whatsapp.StickerPackViewHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StickerListActivity extends BaseStickerActivity {

    /**
     * Static, so the name typed in the dialog stays visible to whichever instance of this activity
     * handles the later crop result; pickImage sets it and the request 203 branch of
     * onActivityResult reads it.
     */
    public static String packName;
    /**
     * Set together with packName in pickImage and read at the same point to build the new pack.
     */
    public static String packCreator;
    /**
     * PackIconLoader, a static nested class, reaches the adapter through its weak reference.
     */
    private StickerPackAdapter stickerPackAdapter;
    private RecyclerView packRecyclerView;
    /**
     * The whitelist check started in onResume; kept so onPause can cancel it if it is still
     * running.
     */
    PackIconLoader loadTask;
    /**
     * The list object returned by StickerPackStore.getStickerPacks in onCreate; the adapter,
     * PackIconLoader and the empty-state check in onResume all work on this same reference.
     */
    ArrayList<StickerPack> stickerPacks;
    private LinearLayoutManager layoutManager;
    /**
     * Null until loadInterstitialAd's callback delivers an ad, and reset to null once the ad has
     * been shown or has failed to load; onBackPressed uses it to choose between showing the ad and
     * leaving at once.
     */
    private AdManagerInterstitialAd interstitialAd;
    /**
     * Tapping this view opens the create-pack dialog, the first step of the pack creation chain.
     */
    private LottieAnimationView addButton;

    /**
     * Shown in place of the list when there are no packs; onResume switches between the two.
     */
    private LinearLayout emptyBox;
    private ImageView cartoonImage;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200) {
            // A cancelled enable request is taken as the pack being rejected, and the toast points
            // to the three-sticker minimum; a cancel that carries no data shows nothing.
            if (resultCode == RESULT_CANCELED && data != null) {
                Toast.makeText(this , "Minimum Add 3 Stickers in your pack", Toast.LENGTH_LONG).show();
            }


        } else if (data != null && requestCode == 101) {

            // The picked image goes straight on to the cropper; the oval shape with a fixed 1:1
            // ratio yields a square tray icon.
            CropImageOptions cropImageOptions = new CropImageOptions();
            cropImageOptions.cropShape = CropImageView.CropShape.OVAL;
            cropImageOptions.fixAspectRatio = true;
            cropImageOptions.aspectRatioX = 1;
            cropImageOptions.aspectRatioY = 1;
            startActivityForResult(new CropImageContract().createIntent(this, new CropImageContractOptions(data.getData(), cropImageOptions)), 203);

        } else if (data != null && requestCode == 203) {
            // Parsed before the result code is checked, so the error branch below can reach the
            // same result object.
            CropImageView.CropResult result =
                    new CropImageContract().parseResult(resultCode, data);
            if (resultCode == RESULT_OK) {

                Uri resultUri = result.getUriContent();

                // this will convert given url to bitmap below
                RequestBuilder<Bitmap> requestBuilder = Glide.with(this.getApplicationContext()).asBitmap();
                requestBuilder.load(resultUri);


                        // Glide decodes the cropped image at 96×96 pixels, the size used for the
                        // tray icon saved below.
                        RequestBuilder<Bitmap> sizedRequestBuilder = requestBuilder.override(96, 96);
                        sizedRequestBuilder.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {

                            @Override
                            public void onLoadCleared(Drawable drawable) {

                            }
                            @Override
                            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {

                                File filesDir;
                                filesDir = getFilesDir();
                                // A fixed file name in the app's private files directory, so each
                                // new icon overwrites the file from the previous run.
                                File iconFile = new File(filesDir, "triIcon.png");
                                try (FileOutputStream fos = new FileOutputStream(iconFile)) {

                                    // Use the compress method on the BitMap object to write image to the OutputStream
                                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                                        throw new IOException("Could not write " + iconFile);
                                    }
                                    fos.flush();
                                    System.out.println("Currenyt Path== " + iconFile);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    Toast.makeText(StickerListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    // Returning here means no pack is created when the icon could
                                    // not be written.
                                    return;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(StickerListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Uri trayIconUri = Uri.fromFile(iconFile);
                                System.out.println("Currenyt Path== " + trayIconUri);

                                // Uses the static name and creator stored by pickImage, because
                                // this callback runs after the dialogs that collected them have
                                // closed.
                                createStickerPack(packName, packCreator, trayIconUri);
                            }

                        });


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
                Toast.makeText(this, "Could not crop the image", Toast.LENGTH_SHORT).show();

            }

        }

        else if (requestCode == 1114) {
            // Request 1114 is handled whatever the result code or data, so the intro counts as
            // shown even when it was cancelled.
            markIntroShown();
        }


    }

    @Override
    public void onBackPressed() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Intent intent = new Intent(StickerListActivity.this, FirstAct.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Intent intent = new Intent(StickerListActivity.this, FirstAct.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                @Override
                public void onAdShowedFullScreenContent() {

                    // Clearing the field after one display makes the next back press skip the ad,
                    // because loadInterstitialAd runs only from onCreate.
                    interstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } else {
            Intent intent = new Intent(this, FirstAct.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list_base);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // Initialises the store before getStickerPacks reads it further down in this method.
        StickerPackStore.init(this);
        Fresco.initialize(this);


        getApplicationContext();
        loadInterstitialAd();
        ShimmerFrameLayout shimmerContainerBanner = findViewById(R.id.shimmer_smart_container);
        LinearLayout bannerContainer = findViewById(R.id.smart_banner_container);
        // The shimmer placeholder runs until the banner either loads or fails; both listener paths
        // below stop it and hide it.
        shimmerContainerBanner.setVisibility(View.VISIBLE);
        shimmerContainerBanner.startShimmer();


        AdSize adSize = AppState.getBannerAdSize(this);
        AdManagerAdView adView = new AdManagerAdView(this);
        // The adaptive size from AppState is offered first, and the standard BANNER size is
        // accepted as an alternative.
        adView.setAdSizes(adSize, AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        bannerContainer.addView(adView);
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                shimmerContainerBanner.stopShimmer();
                shimmerContainerBanner.setVisibility(View.GONE);
                bannerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // On failure the whole banner area is hidden, so no blank slot is left on screen.
                bannerContainer.setVisibility(View.GONE);
                shimmerContainerBanner.stopShimmer();
                shimmerContainerBanner.setVisibility(View.GONE);
            }
        });





        SoLoader.init(this, false);

        FloatingActionButton addPackButton = findViewById(R.id.add_btn_pack);
        addButton = findViewById(R.id.add_btn);
        cartoonImage = findViewById(R.id.cartoon_img);
        emptyBox = findViewById(R.id.empty_box_value);
        packRecyclerView = findViewById(R.id.sticker_pack_list);
        stickerPacks = StickerPackStore.getStickerPacks();

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        packRecyclerView.setLayoutManager(layoutManager);

        final StickerListActivity activity = this;
        // Runs on every layout pass, so the preview column count is recomputed whenever the list
        // is measured again, for example after rotation.
        packRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> activity.updateSpanCount());
        showStickerPacks(stickerPacks);

        // When another app shares an image into this activity, the image from EXTRA_STREAM is
        // handed to StickerImporter; a share without a stream URI is ignored.
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                Uri imageUri = extras.getParcelable(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    StickerImporter.importSticker(imageUri, this);
                }
            }
        }

       addButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               showCreatePackDialog();


           }
       });


    }


    @Override
    protected void onDestroy() {

        // Releases what StickerImporter holds for these packs and this activity; onPause does the
        // same, so this also covers teardown paths that skip onPause.
        StickerImporter.unbind(StickerPackStore.getStickerPacks(), this);
        super.onDestroy();

    }

    @Override
    protected void onPause() {

        super.onPause();
        StickerImporter.unbind(StickerPackStore.getStickerPacks(), this);
        // Cancels a whitelist check still in progress. onResume starts a fresh one each time.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }


    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode, final String[] permissions, final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled. An empty grantResults array, as when the request is
        // interrupted, shows nothing, and only a denial of the first permission shows the notice.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The button has no action of its own and only closes the dialog.
            builder.setPositiveButton("Let's Go", (dialog, id) -> {
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle("Notice!");
            alertDialog.setMessage("We've recognized you denied the storage access permission for this app." +
                    "\n\nIn order for this " +
                    "app to work, storage access is required.");
            alertDialog.show();

        }


    }


    @Override
    protected void onResume() {

        super.onResume();
        // When the activity was started by an intent with no action, it relaunches itself with a
        // non-null action and finishes. The new instance therefore does not repeat this, because
        // its action is set. The rest of this method still runs in the finishing instance.
        if (getIntent().getAction() == null) {

            Log.v("Example", "Force restart");
            Intent intent = new Intent(StickerListActivity.this, StickerListActivity.class);
            intent.setAction("Already created");
            startActivity(intent);
            finish();

        }

        // A new loader is created on each resume, because onPause may have cancelled the previous
        // one and an AsyncTask can only be executed once.
        loadTask = new PackIconLoader(this);
        loadTask.execute(stickerPacks);


        System.out.println("fjkghjkfdg== " + stickerPacks.size());

        // An empty list shows the empty box and hides both the list and the cartoon image; a
        // non-empty list reverses all three and refreshes the adapter.
        if (stickerPacks.size() == 0) {
            emptyBox.setVisibility(View.VISIBLE);
            packRecyclerView.setVisibility(View.GONE);
            cartoonImage.setVisibility(View.GONE);
        } else  {
            emptyBox.setVisibility(View.GONE);
            packRecyclerView.setVisibility(View.VISIBLE);
            stickerPackAdapter.notifyDataSetChanged();
            cartoonImage.setVisibility(View.VISIBLE);
        }




    }


    /**
     * Loads the ad asynchronously, so interstitialAd stays null until the load callback runs, and
     * a back press before then skips the ad.
     */
    public void loadInterstitialAd() {

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        AdManagerInterstitialAd.load(
                this, getString(R.string.full),
                adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }


    /**
     * Fits as many preview images as the first visible row can hold, from 1 to 5. Example: a row
     * 350 px wide with 100 px previews gives 350/100 = 3 columns; 80 px gives 0, raised to 1; 700
     * px gives 7, capped at 5. With no visible row, the count is left unchanged.
     */
    private void updateSpanCount() {

        final int previewSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        StickerPackViewHolder viewHolder = (StickerPackViewHolder) packRecyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        if (viewHolder != null) {
            final int widthOfImage = viewHolder.imageListLayout.getMeasuredWidth();
            int numColumns = Math.max(widthOfImage / previewSize, 1);
            numColumns = Math.min(5, numColumns);
            stickerPackAdapter.setPreviewCount(numColumns);
        }


    }

    /**
     * Collects the pack name and creator and moves on to the icon prompt only when both are filled
     * in.
     */
    private void showCreatePackDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);



        builder.setTitle("Create New Sticker Pack");
        builder.setMessage("Please specify title and creator for the pack.");

        // Add some vertical spacing
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are in pixels, not dp, and the same params object is shared by both input
        // fields.
        layoutParams.setMargins(50, 0, 50, 10);

        // Text area for sticker pack name
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText packNameInput = new EditText(this);
        packNameInput.setLines(1);
        packNameInput.setLayoutParams(layoutParams);
        packNameInput.setHint("Pack Name");


        packNameInput.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);

        layout.addView(packNameInput);

        // Text area for sticker pack creator
       final TextView creatorInput = new TextView(this);

       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
           creatorInput.setAutofillHints("name");

       }
       creatorInput.setLines(1);
       creatorInput.setLayoutParams(layoutParams);
       creatorInput.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
       // The creator field starts filled in, so its required-field check fails only if the user
       // clears the text.
       creatorInput.setText("Sample Creator");


        layout.addView(creatorInput);

        // Populate the alert dialog
        builder.setView(layout);

        // Set the positive button event
        builder.setPositiveButton("OK", null);

        // Set the cancel button event
        builder.setNegativeButton("Cancel", (DialogInterface dialog, int which) -> dialog.cancel());

        final AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the button only once the dialog has been shown, which is why this
        // comes after show().
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        positiveButton.setOnClickListener(view -> {
            // Both fields are checked before returning, so the user sees every missing field
            // flagged at once.
            if (TextUtils.isEmpty(packNameInput.getText())) {
                packNameInput.setError("Package name is required!");
            }
            if (TextUtils.isEmpty(creatorInput.getText())) {
                creatorInput.setError("Creator is required!");
            }

            if (TextUtils.isEmpty(packNameInput.getText())
                    || TextUtils.isEmpty(creatorInput.getText())) {
                return;
            }

            dialog.dismiss();

            showIconPickerDialog(packNameInput, creatorInput);
        });

        // Pressing Enter or the IME Done action acts like tapping OK. Returning false lets the
        // default editor handling continue.
        creatorInput.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    || (actionId == EditorInfo.IME_ACTION_DONE)) {
                positiveButton.performClick();
            }
            return false;
        });
    }

    /**
     * Not cancelable, with only a confirm button, so leaving this dialog always opens the image
     * picker with the validated name and creator.
     */
    private void showIconPickerDialog(final EditText nameInput, final TextView creatorInput) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick your pack's icon image");
        builder.setMessage("Now you will pick the new sticker pack's icon image.");
        builder.setCancelable(false);
        // Set the positive button event
        builder.setPositiveButton("Let's go", (dialog, id) -> {
            dialog.dismiss();
            pickImage(nameInput.getText().toString(), creatorInput.getText().toString());
        });

        final AlertDialog dialog = builder.create();
        dialog.show();


    }

    /**
     * Called from onCreate with the store's list; PackIconLoader later refreshes whichever adapter
     * this method installed last.
     */
    public void showStickerPacks(final List<StickerPack> stickerPacks) {



        // A new adapter is created on each call and replaces the previous one.
        stickerPackAdapter = new StickerPackAdapter(stickerPacks, packClickListener);
        packRecyclerView.setAdapter(stickerPackAdapter);

    }


    /**
     * Gives the pack a random UUID, adds it to StickerPackStore, and then opens the details screen
     * with that identifier. The isNewlyCreated and show_up_button extras go to
     * StickerPackDetailsActivityBase.
     */
    private void createStickerPack(
            final String packName, final String packCreator, Uri trayIcon) {

        System.out.println("TRU_IMAGE== " + trayIcon);

        // A random UUID keeps identifiers distinct when two packs share the same name.
        final String identifier = UUID.randomUUID().toString();
        StickerPackStore.addStickerPack(new StickerPack(
                identifier, packName, packCreator,
                trayIcon,
                "contact@publisher.example", "",
                "",
                "", this,
                false));
        final Intent intent = new Intent(this, StickerPackDetailsActivityBase.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", identifier);
        intent.putExtra("isNewlyCreated", true);
        startActivity(intent);

    }

    /**
     * Writes the flag only when it is not already true, so repeated calls leave the stored
     * preference unchanged.
     */
    private void markIntroShown() {

        final SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());

        boolean isIntro = preferences.getBoolean("isAlreadyShown", false);
        if (!isIntro) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isAlreadyShown", true);
            editor.apply();
        }

    }


    /**
     * Stores the name and creator in the static fields before launching the picker, because the
     * crop result that uses them arrives later in onActivityResult.
     */
    private void pickImage(String packName_, String packCreator_) {

        packName = packName_;
        packCreator = packCreator_;


        try {
            // ACTION_PICK is tried first. If starting it throws, for example because no app
            // handles it, ACTION_GET_CONTENT is tried with the same request code 101. If both
            // fail, the error message is shown as a toast.
            Intent pickFromGalleryIntent = new Intent(Intent.ACTION_PICK);
            pickFromGalleryIntent.setType("image/*");
            startActivityForResult(pickFromGalleryIntent, 101);
        } catch (Exception e) {
            e.printStackTrace();
            try {

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 101);
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast
                        .makeText(this, exception.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }

        }



    }


    /**
     * With three or more stickers, it sends the enable-pack intent with the pack's identifier,
     * name and this app's content provider authority, using request code 200 so onActivityResult
     * can react to a cancel. If no app handles the intent, a toast is shown. A pack with two
     * stickers or fewer gets the explanatory dialog instead.
     */
    private StickerPackAdapter.OnPackClickListener packClickListener = pack -> {
        if (pack.getStickers().size() >= 3) {
            Intent intent = new Intent();
            intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
            intent.putExtra("sticker_pack_id", pack.identifier);
            intent.putExtra("sticker_pack_authority", "com.ralnodor.stickermakerapps.stickercontentprovider");
            intent.putExtra("sticker_pack_name", pack.name);
            try {
                startActivityForResult(intent, 200);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this , R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            }
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setNegativeButton(
                    "Ok",
                    (dialog, which) -> dialog.dismiss());

            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle("Invalid Action");
            alertDialog.setMessage(
                    "In order to be applied to WhatsApp, the " +
                            "sticker pack must have at least 3 stickers. Please add more " +
                            "stickers first.");

            alertDialog.show();

        }
    };

    /**
     * Checks off the main thread whether WhatsApp already has each pack. It holds the activity
     * only weakly, so a pending task does not keep a destroyed activity alive.
     */
    static class PackIconLoader extends AsyncTask<List<StickerPack>, Void, List<StickerPack>> {

        /**
         * A weak reference, so the background task does not keep a finished activity reachable.
         */
        private final WeakReference<StickerListActivity> activityRef;

        PackIconLoader(StickerListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @SafeVarargs
        @Override
        protected final List<StickerPack> doInBackground(List<StickerPack>... lists) {
            // Only the first list passed to execute is used; onResume passes exactly one.
            List<StickerPack> packs = lists[0];
            StickerListActivity stickerListActivity = activityRef.get();

            // If the activity is already gone, the packs are returned without being checked.
            if (stickerListActivity == null) {
                return packs;
            }

            for (StickerPack pack : packs) {
                // Sets a flag on each pack object in the shared list, so the adapter sees the new
                // values once it is refreshed in onPostExecute.
                pack.setIsWhitelisted(IconHelper.isStickerPackWhitelisted(stickerListActivity, pack.identifier));
            }

            return packs;
        }

        @Override
        protected void onPostExecute(List<StickerPack> stickerPacks) {
            StickerListActivity stickerListActivity = activityRef.get();

            if (stickerListActivity == null) {
                return;
            }

            // The refresh reaches the adapter that showStickerPacks installed last in this activity.
            stickerListActivity.stickerPackAdapter.notifyDataSetChanged();


        }
    }
}
