/*
 * Shows the stored sticker packs in a vertical list and sends a chosen pack to WhatsApp through
 * its enable-sticker-pack intent. onCreate reads the packs from StickerPackStore and builds a
 * StickerPackAdapter over that list. It also hands a shared image Uri to StickerImporter. Each
 * onResume starts a StickerPackLoadTask that sets every pack's whitelist state in the background
 * and then refreshes the adapter, and it switches between the list and the empty view. The adapter
 * and the task share one stickerPacks list, so changes made in the background appear once
 * notifyDataSetChanged runs.
 */
package com.ralnodor.stickermakerapps.wpAnimation.whatsappAnimation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.soloader.SoLoader;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralnodor.stickermakerapps.FirstAct;
import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.whatsappbasedCode.BaseStickerActivity;
import com.ralnodor.stickermakerapps.whatsappbasedCode.IconHelper;
import com.ralnodor.stickermakerapps.whatsappbasedCode.StickerPack;
import com.ralnodor.stickermakerapps.wpAnimation.whatsappAnimation.TestingAnimation.SelectRandomDocStickerAnim;
import com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager.StickerImporter;
import com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager.StickerPackStore;
import com.ralnodor.stickermakerapps.wpCode.whatsapp.StickerPackAdapter;
import com.ralnodor.stickermakerapps.wpCode.whatsapp.StickerPackViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StickerListActivityWpAnimation extends BaseStickerActivity {
    private RecyclerView stickerListView;
    /**
     * Packs read from StickerPackStore in onCreate; this same list object backs the adapter and is
     * handed to each load task.
     */
    ArrayList<StickerPack> stickerPacks;
    private FloatingActionButton addButton;
    private LinearLayout emptyBox;
    private StickerPackAdapter stickerPackAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Kept so onPause can cancel the task started by the latest onResume.
     */
    StickerPackLoadTask loadTask;
    private ImageView cartoonImage;


    /**
     * Called by the adapter when a pack is chosen. A pack with three or more stickers is sent to
     * WhatsApp with request code 200, which onActivityResult checks. A smaller pack only gets an
     * explanatory dialog, so no intent is sent.
     */
    private StickerPackAdapter.OnPackClickListener packSelectListener = new StickerPackAdapter.OnPackClickListener(){
        @Override
        public void onPackSelected(StickerPack pack) {
            if(pack.getStickers().size() >= 3){
            Intent intent = new Intent();
            intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
            intent.putExtra("sticker_pack_id", pack.identifier);
            intent.putExtra("sticker_pack_authority", "com.ralnodor.stickermakerapps.stickercontentprovider");
            intent.putExtra("sticker_pack_name", pack.name);
            try {
                // An ActivityNotFoundException is thrown when no installed app handles the action,
                // and it is reported with a toast instead of ending the activity.
                startActivityForResult(intent, 200);


            } catch (ActivityNotFoundException e) {
                Toast.makeText(StickerListActivityWpAnimation.this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            }
        }else {
                AlertDialog.Builder aBuilder = new AlertDialog.Builder(StickerListActivityWpAnimation.this);
                aBuilder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alert = aBuilder.create();
                alert.setTitle("Invalid Action");
                alert.setMessage("In order to be applied to WhatsApp, the sticker pack must have at least 3 stickers. Please add more stickers first.");
                alert.show();
            }
        }
    };



    /**
     * Writes the isAlreadyShown flag to the default preferences the first time it runs; once the
     * flag is true, later calls write nothing. apply saves the change asynchronously.
     */
    private void initFirstRunPreference() {
        SharedPreferences defRunPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean alreadyShown = defRunPref.getBoolean("isAlreadyShown", false);
        if (!alreadyShown) {
            SharedPreferences.Editor editor = defRunPref.edit();
            editor.putBoolean("isAlreadyShown", true);
            editor.apply();
        }
    }

    /**
     * Sets the adapter's preview count to the first visible item's measured image-row width
     * divided by the preview image size, clamped to 1..5. For example, 600 px over 100 px gives 6,
     * capped to 5, and 50 px gives 0, raised to 1. When no holder is found for that position, the
     * count is left as it was.
     */
    private void updatePreviewColumns() {
        int previewSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        StickerPackViewHolder viewHolder = (StickerPackViewHolder) stickerListView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        if(viewHolder != null){
            int max = 5;
            int min = 1;
            int numColumns = Math.min(max, Math.max(viewHolder.imageListLayout.getMeasuredWidth() / previewSize, min));
            stickerPackAdapter.setPreviewCount(numColumns);
        }
    }

    /**
     * Builds a new adapter over the given list, so this is the list a later notifyDataSetChanged
     * redraws, and attaches a vertical layout manager.
     */
    public void setupStickerList(List<StickerPack> stickerPackList) {

        stickerPackAdapter = new StickerPackAdapter(stickerPackList, packSelectListener);


        stickerListView.setAdapter(stickerPackAdapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        stickerListView.setLayoutManager(layoutManager);
        // Runs after every global layout pass, so the preview count follows width changes such as
        // rotation.
        stickerListView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            updatePreviewColumns();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result that carries data triggers the toast; a cancel with null data is
        // silent.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                Toast.makeText(this, "Minimum Add 3 Stickers in your pack", Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == 1114) {
            // A result for request code 1114 sets the first-run flag.
            initFirstRunPreference();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to FirstAct in a fresh task, which clears this task's stack before
        // super finishes this activity.
        Intent intent= new Intent(this, FirstAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list_base);
        // The store is initialised before getStickerPacks is called below.
        StickerPackStore.init(this);

        // Fresco and SoLoader are initialised here, before setupStickerList builds the adapter.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
        getApplicationContext();
        SoLoader.init(this, false);
        addButton = findViewById(R.id.add_btn_pack);
        cartoonImage = findViewById(R.id.cartoon_img);

        stickerListView = findViewById(R.id.sticker_pack_list);
        emptyBox = findViewById(R.id.empty_box_value);
        stickerPacks = StickerPackStore.getStickerPacks();

        // The adapter is created even for an empty list, because the load task started in onResume
        // refreshes this adapter.
        setupStickerList(stickerPacks);
        // Only an ACTION_SEND whose EXTRA_STREAM holds a non-null Uri is passed to StickerImporter.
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
            public void onClick(View view) {
                // Opens the picker flagged as a newly created pack with an up button; this list
                // reloads when the activity resumes.
                Intent intent = new Intent(StickerListActivityWpAnimation.this, SelectRandomDocStickerAnim.class);
                intent.putExtra("show_up_button",true);
                intent.putExtra("isNewlyCreated",true);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Passes the store's current pack list rather than the stickerPacks field.
        StickerImporter.unbind(StickerPackStore.getStickerPacks(),this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbind runs on pause as well as on destroy, and any running load task is cancelled so
        // it does not outlive the visible activity.
        StickerImporter.unbind(StickerPackStore.getStickerPacks(),this);
        // cancel(true) may interrupt doInBackground, and a cancelled task skips onPostExecute, so
        // the adapter is not refreshed after the pause.
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults){
        super .onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode){
            case 1:
                // For request code 1, a denial of the first requested permission shows a notice
                // whose button only closes the dialog. An empty result array, which an interrupted
                // request produces, shows nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder aBuilder = new AlertDialog.Builder(StickerListActivityWpAnimation.this);
                    aBuilder.setPositiveButton("Let's Go", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    AlertDialog alert = aBuilder.create();
                    alert.setTitle("Notice!");
                    alert.setMessage("We've recognized you denied the storage access permission for this app." +
                            "\n\nIn order for this app to work, storage access is required.");
                    alert.show();
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A launch with no action is relaunched once with the action "Already created" and this
        // instance is finished. The new instance has a non-null action, so it does not restart
        // again. The rest of this method still runs for the finishing instance.
        if(getIntent().getAction()==null)
        {
            Log.v("Example", "Force restart");
            Intent intent = new Intent(StickerListActivityWpAnimation.this,
                    StickerListActivityWpAnimation.class);
            intent.setAction("Already created");
            StickerListActivityWpAnimation.this.startActivity(intent);
            StickerListActivityWpAnimation.this.finish();
        }

        // A new task is created on every resume because onPause cancels the previous one and an
        // AsyncTask cannot be executed twice.
        loadTask = new StickerPackLoadTask(this);
        loadTask.execute(stickerPacks);

        // Visibility follows the list size at resume time: an empty list shows only the empty box,
        // otherwise the list and the cartoon image are shown.
        if(stickerPacks.size() == 0){
            emptyBox.setVisibility(View.VISIBLE);
            stickerListView.setVisibility(View.GONE);
            cartoonImage.setVisibility(View.GONE);

        }else{
            emptyBox.setVisibility(View.GONE);
            stickerListView.setVisibility(View.VISIBLE);
            cartoonImage.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Sets each pack's whitelist state off the main thread, then refreshes the activity's adapter
     * on the main thread.
     */
    static class StickerPackLoadTask extends AsyncTask<List<StickerPack>, Void, List<StickerPack>> {
        /**
         * Held weakly so a pending task does not keep a destroyed activity in memory.
         */
        private final WeakReference<StickerListActivityWpAnimation> activityRef;

        StickerPackLoadTask(StickerListActivityWpAnimation activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @SafeVarargs
        @Override
        protected final List<StickerPack> doInBackground(List<StickerPack>... lists) {
            // Only the first list argument is read; onResume always passes exactly one.
            List<StickerPack> packs = lists[0];
            StickerListActivityWpAnimation activity = activityRef.get();
            // If the activity is gone, the packs are returned without a whitelist check.
            if (activity == null) {
                return packs;
            }
            for (StickerPack stickerPack : packs) {
                // The whitelist state is set on the same StickerPack objects the adapter holds, so a
                // refresh is enough to show it.
                stickerPack.setIsWhitelisted(IconHelper.isStickerPackWhitelisted(activity, stickerPack.identifier));
            }
            return packs;
        }

        @Override
        protected void onPostExecute(List<StickerPack> packs) {
            // Runs on the main thread and is skipped when the activity has already been collected.
            StickerListActivityWpAnimation activity = activityRef.get();
            if (activity != null) {
                activity.stickerPackAdapter.notifyDataSetChanged();
            }
        }
    }

}
