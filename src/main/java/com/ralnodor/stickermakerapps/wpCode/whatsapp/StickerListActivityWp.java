/*
 * Shows the user's sticker packs in a vertical list, sends a tapped pack to WhatsApp through its
 * enable-sticker-pack intent, and runs banner and interstitial ads around the screen. onCreate
 * sets up the pack store, the image libraries and the ad views, binds the store's list to a new
 * adapter, and imports a shared image when the screen is launched with ACTION_SEND. Each onResume
 * starts a StickerLoadTask that sets every pack's whitelist state off the main thread and then
 * refreshes the adapter; onPause cancels that task and unbinds the importer. The stickerPacks
 * field is read from the store once in onCreate and is the list that onResume hands to the task
 * and checks for the empty state. Back navigation shows the loaded interstitial if there is one,
 * and otherwise goes straight to FirstAct in a fresh task.
 */
package com.ralnodor.stickermakerapps.wpCode.whatsapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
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
import com.ralnodor.stickermakerapps.whatsappbasedCode.BaseStickerActivity;
import com.ralnodor.stickermakerapps.whatsappbasedCode.IconHelper;
import com.ralnodor.stickermakerapps.whatsappbasedCode.StickerPack;
import com.ralnodor.stickermakerapps.wpCode.whatsapp.Testing.SelectRandomDocumentStickerActivity;
import com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager.StickerImporter;
import com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager.StickerPackStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StickerListActivityWp extends BaseStickerActivity {
    private RecyclerView packList;

    /**
     * StickerLoadTask refreshes the adapter through its weak reference to the activity.
     */
    private StickerPackAdapter packAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * The list read from StickerPackStore in onCreate; it is given to the adapter and reused by
     * every onResume for the load task and the empty-state check.
     */
    ArrayList<StickerPack> stickerPacks;
    private LottieAnimationView addButton;
    private LinearLayout emptyBox;
    private ImageView cartoonImage;
    /**
     * Null until the load callback delivers an ad, set back to null on a failed load and once the
     * ad has shown, so onBackPressed uses each loaded ad at most once.
     */
    private com.google.android.gms.ads.admanager.AdManagerInterstitialAd interstitialAd;
    /**
     * The task most recently started in onResume; onPause cancels it if it is still running.
     */
    StickerLoadTask loadTask;

    /**
     * Writes true only when the stored flag is false or missing, so a stored true is never
     * changed here.
     */
    private void resetFirstRunPreference() {
        Context context = getBaseContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isAlreadyShown = preferences.getBoolean("isAlreadyShown", false);
        if (!isAlreadyShown) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isAlreadyShown", true);
            editor.apply();
        }
    }

    /**
     * Runs after every layout pass and sets the preview count from the width of the first visible
     * row. For example, a 400 px row with 64 px images gives 6, which is capped to 5; a 50 px row
     * gives 0, which is raised to 1. Nothing changes while no row is bound, for example when the
     * list is empty.
     */
    private void updateColumnCount() {
        int imageSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int currentFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        StickerPackViewHolder firstVisibleHolder = (StickerPackViewHolder) packList.findViewHolderForAdapterPosition(currentFirstVisibleItem);
        if (firstVisibleHolder != null) {
            int columnCount = Math.max(firstVisibleHolder.imageListLayout.getMeasuredWidth() / imageSize, 1);
            int targetColumns = Math.min(5, columnCount);
            packAdapter.setPreviewCount(targetColumns);
        }
    }

    /**
     * The load is asynchronous and the field is set only in the callback, so a back press before
     * loading finishes takes the path without an ad.
     */
    public void loadInterstitialAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        AdManagerInterstitialAd.load
                (this, getString(R.string.full), adRequest, new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.admanager.AdManagerInterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * A pack is sent to WhatsApp only when it has at least three stickers. For example, a pack
     * with two stickers shows the dialog and sends no intent. Request code 200 is the one that
     * onActivityResult checks.
     */
    private StickerPackAdapter.OnPackClickListener packClickListener = new StickerPackAdapter.OnPackClickListener() {
        @Override
        public void onPackSelected(StickerPack pack) {
            if (pack.getStickers().size() >= 3) {

                Intent intent = new Intent();
                // The id, the authority of the content provider and the name tell the receiving
                // app which pack to read and from where.
                intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra("sticker_pack_id", pack.identifier);
                intent.putExtra("sticker_pack_authority", "com.ralnodor.stickermakerapps.stickercontentprovider");
                intent.putExtra("sticker_pack_name", pack.name);
                try {
                    startActivityForResult(intent, 200);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StickerListActivityWp.this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                }

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(StickerListActivityWp.this);
                builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Dismiss the dialog
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.setTitle("Invalid Action");
                alert.setMessage("In order to be applied to WhatsApp, the sticker pack must have at least 3 stickers. Please add more stickers first.");
                alert.show();
            }
        }
    };

    /**
     * Builds a new adapter on each call and replaces packAdapter, so the load task and
     * updateColumnCount always act on the adapter that is currently attached.
     */
    public void showPacks(final List<StickerPack> stickerPackList) {
        StickerPackAdapter stickerPackAdapter = new StickerPackAdapter(stickerPackList, packClickListener);
        packAdapter = stickerPackAdapter;
        packList.setAdapter(stickerPackAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 is the enable-pack request. The toast appears only when the result is cancelled
        // and carries data; a cancel without data is ignored.
        if (requestCode == 200) {
            if (resultCode == RESULT_CANCELED && data != null) {
                Toast.makeText(this, "Minimum Add 3 Stickers in your pack", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 1114) {
            // Code 1114 only marks the first-run flag as shown.
            resetFirstRunPreference();
        }
    }

    @Override
    public void onBackPressed() {
        // Every path ends by opening FirstAct. With an ad, the navigation waits until the ad is
        // dismissed or fails to show.
        if (interstitialAd != null) {
            interstitialAd.show(StickerListActivityWp.this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {

                    Intent startMain = new Intent(StickerListActivityWp.this, FirstAct.class);
                    // CLEAR_TASK with NEW_TASK removes this screen and the rest of the task, so
                    // pressing back in FirstAct does not return here.
                    startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                    Intent startMain = new Intent(StickerListActivityWp.this, FirstAct.class);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                }

                @Override
                public void onAdShowedFullScreenContent() {

                    // Set the ad reference to null so you don't show the ad a second time.
                    interstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } else {
            Intent startMain = new Intent(StickerListActivityWp.this, FirstAct.class);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sticker_pack_list_base);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The store must be initialised before getStickerPacks is called further down.
        StickerPackStore.init(this);
        loadInterstitialAd();


        // Fresco and SoLoader are set up here, before the adapter is created and bound further
        // down.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
        getApplicationContext();

        SoLoader.init(this, false);

        ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmer_smart_container);
        LinearLayout smartBannerContainer = findViewById(R.id.smart_banner_container);

        // The shimmer acts as a placeholder until the banner settles; both the loaded and the
        // failed callbacks stop it and hide it.
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();

        AdSize adSize = AppState.getBannerAdSize(this);
        final AdManagerAdView bannerView = new AdManagerAdView(this);
        // The adaptive size from AppState is offered first, with the standard banner size as a
        // second accepted size.
        bannerView.setAdSizes(adSize, AdSize.BANNER);
        bannerView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        smartBannerContainer.addView(bannerView);

        bannerView.loadAd(adRequest);

        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                smartBannerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {

                // On failure the banner area is hidden completely, so no empty space is left above
                // the list.
                smartBannerContainer.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
            }

        });


        FloatingActionButton addButtonPack = findViewById(R.id.add_btn_pack);
        addButton = findViewById(R.id.add_btn);
        cartoonImage = findViewById(R.id.cartoon_img);
        emptyBox = findViewById(R.id.empty_box_value);

        packList = findViewById(R.id.sticker_pack_list);
        // Read only after StickerPackStore.init above; the same reference is used for the rest of
        // the activity's life.
        stickerPacks = StickerPackStore.getStickerPacks();

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        packList.setLayoutManager(layoutManager);

        // Registered before the adapter is set, so the first layout that contains rows already
        // sets the preview count.
        packList.getViewTreeObserver().addOnGlobalLayoutListener(this::updateColumnCount);
        showPacks(stickerPacks);

        // When another app shares an image to this screen, the stream URI is passed to the
        // importer. An intent without the extra, or with a null URI, imports nothing.
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                Uri uri = extras.getParcelable(Intent.EXTRA_STREAM);
                if (uri != null) {
                    StickerImporter.importSticker(uri, this);
                }
            }
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker screen, flagged to show an up button and to treat the result as
                // a newly created pack.
                Intent intent = new Intent(StickerListActivityWp.this, SelectRandomDocumentStickerActivity.class);
                intent.putExtra("show_up_button", true);
                intent.putExtra("isNewlyCreated", true);
                startActivity(intent);
            }
        });


    }

    /**
     * Checks off the main thread whether WhatsApp already has each pack, then refreshes the adapter.
     */
    static class StickerLoadTask extends AsyncTask<List<StickerPack>, Void, List<StickerPack>> {

        /**
         * A weak reference lets a destroyed activity be collected while the task is still running;
         * both phases check it for null.
         */
        private final WeakReference<StickerListActivityWp> activityRef;

        StickerLoadTask(StickerListActivityWp activity) {
            activityRef = new WeakReference<>(activity);
        }
        @SafeVarargs
        @Override
        protected final List<StickerPack> doInBackground(List<StickerPack>... lists) {
            // Only the first list passed to execute is processed; onResume always passes exactly
            // one.
            List<StickerPack> packs = lists[0];
            StickerListActivityWp activity = activityRef.get();
            // If the activity is gone, the packs are returned unchanged and no whitelist state is
            // set.
            if (activity == null) return packs;
            for (StickerPack pack : packs) {
                // Each pack's flag is overwritten with the current answer, so a pack removed from
                // WhatsApp since the last check loses its whitelisted state.
                pack.setIsWhitelisted(IconHelper.isStickerPackWhitelisted(activity,pack.identifier));
            }
            return packs;
        }

        @Override
        protected void onPostExecute(List<StickerPack> packs) {
            StickerListActivityWp activity = activityRef.get();
            if (activity == null) return;
            // The packs are changed in place, so notifying the existing adapter is enough to show
            // the new whitelist state.
            activity.packAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds the importer from the store's current list, which may differ from the
        // stickerPacks field if the store has replaced it.
        StickerImporter.unbind(StickerPackStore.getStickerPacks(),this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Importer unbind runs on every pause, not only on destroy.
        StickerImporter.unbind(StickerPackStore.getStickerPacks(),this);
        // cancel(true) may interrupt the background loop; onPostExecute is then not called and the
        // adapter is not refreshed.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 with a first result of denied shows the notice; an empty result
        // array, for example from an interrupted request, shows nothing.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("Let's Go", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alert = builder.create();
            alert.setTitle("Notice!");
            alert.setMessage( "We've recognized you denied the storage access permission for this app.\n\nIn order for this app to work, storage access is required.");
            alert.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An intent with no action causes this screen to relaunch itself with the action "Already
        // created" and finish, so the new instance passes this check. The code below still runs
        // once more for the finishing instance.
        if (getIntent().getAction() == null) {
            Log.v("Example", "Force restart");
            Intent restartIntent = new Intent(this, StickerListActivityWp.class);
            restartIntent.setAction("Already created");
            startActivity(restartIntent);
            finish();
        }
        // A new task is started on every resume, so the whitelist state is rechecked each time the
        // screen comes back.
        loadTask = new StickerLoadTask(this);
        loadTask.execute(stickerPacks);

        // With no packs, the empty box replaces both the list and the image. Otherwise the list is
        // shown and refreshed straight away, without waiting for the load task.
        if (stickerPacks.size() == 0) {
            emptyBox.setVisibility(View.VISIBLE);
            packList.setVisibility(View.GONE);
            cartoonImage.setVisibility(View.GONE);

        } else {
            emptyBox.setVisibility(View.GONE);
            packList.setVisibility(View.VISIBLE);
            packAdapter.notifyDataSetChanged();
            cartoonImage.setVisibility(View.VISIBLE);
        }
    }
}
