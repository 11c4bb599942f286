/*
 * Lets the user pick up to 30 images from the system picker, shows them in a grid sized to the
 * list's width, and turns them into a new stored sticker pack. Picked Uris go from
 * onActivityResult through addSticker into selectedUris, newest first. SelectedStickerAdapter
 * shows that same list and calls removeSticker when a delete icon is tapped. The add-pack button
 * needs a name and at least three images; it then shows a blocking progress dialog and runs
 * createStickerPack off the UI thread, which stores the pack, adds each image, closes the dialog
 * and finishes the activity.
 */
package com.ralnodor.stickermakerapps.wpCode.whatsapp.Testing;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralnodor.stickermakerapps.AppState;
import com.ralnodor.stickermakerapps.FilePathResolver;
import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.whatsappbasedCode.StickerPack;
import com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager.StickerPackStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SelectRandomDocumentStickerActivity extends AppCompatActivity {

    private StickerPack stickerPack;
    private EditText packNameEdit,packAuthorEdit;
    private TextView imageCountText,noImageText;
    private ImageView addPackButton;
    private FloatingActionButton addFab;
    private RecyclerView stickerRecyclerView;
    private SelectedStickerAdapter adapter;
    /**
     * Shared by reference with the adapter, so every change here must be followed by an adapter
     * notify call.
     */
    ArrayList<Uri> selectedUris = new ArrayList<>();
    /**
     * Starts at 0, so the first layout pass always applies a column count.
     */
    private int currentSpanCount;
    private GridLayoutManager gridLayoutManager;
    private ProgressDialog progressDialog;


    /**
     * Needs a non-empty uris list, because the first Uri is passed to the StickerPack constructor;
     * the add-pack button only calls this with three or more.
     */
    private void createStickerPack(final List<Uri> uris, String stickerPackName, String stickerPackPublisher){
        String identifier = UUID.randomUUID().toString();
        StickerPackStore.addStickerPack(new StickerPack(identifier, stickerPackName, stickerPackPublisher,uris.get(0), "publisher@mail.example","", "", "",this,false));
        // The pack is read back from the store by its random identifier, so the stickers below are
        // added to the instance the store holds.
        stickerPack = StickerPackStore.getStickerPack(identifier);

        // Adds the stickers on a second background thread, so the thread that called this method
        // ends once the pack is stored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < uris.size(); i++) {
                    String path = FilePathResolver.getPath(SelectRandomDocumentStickerActivity.this,uris.get(i));
                    System.out.println("fghgfhgfhgfhgfh== " + path + " == " + stickerPack.stickersFolder +" == "+stickerPack.trayImagePath);
                    File originalFile = new File(path);
                    File filesDir = getFilesDir();
                    // mkdir creates only the last directory level, so this relies on the files
                    // directory already existing.
                    if (!new File(filesDir.getAbsolutePath() + AppState.tempDirPath).exists()) {
                        new File(filesDir.getAbsolutePath()+ AppState.tempDirPath).mkdir();
                    }

                    File file_image_name = new File(filesDir.getAbsolutePath() +AppState.tempDirPath,"test.png");
                    // Each image is added on its own, so one failure shows a toast and the loop
                    // goes on with the next Uri.
                    try {
                        stickerPack.addSticker(uris.get(i),SelectRandomDocumentStickerActivity.this);
                    } catch (Exception e) {
                        // Toasts must be shown from the UI thread, so this is posted with
                        // runOnUiThread from the worker.
                        runOnUiThread(() -> Toast.makeText(SelectRandomDocumentStickerActivity.this, "Could not add a sticker", Toast.LENGTH_SHORT).show());
                    }
                }
                // Reached after every Uri has been tried, whether or not some failed, so the
                // activity always closes once processing ends.
                progressDialog.dismiss();
                finish();
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_random_layout);
        packNameEdit = findViewById(R.id.sticker_pack_name_document_edit);
        packAuthorEdit = findViewById(R.id.sticker_pack_author_document_edit);
        addFab = findViewById(R.id.gallary_document_icon);
        addPackButton=findViewById(R.id.add_sticker_pack_document);
        noImageText=findViewById(R.id.no_image_text);
        imageCountText=findViewById(R.id.image_count_text);
        stickerRecyclerView = findViewById(R.id.sticker_pack_document_rv);
        // Starts with one column; layoutListener replaces this once the list's width is known.
        gridLayoutManager = new GridLayoutManager(this, 1);
        stickerRecyclerView.setLayoutManager(gridLayoutManager);
        stickerRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        stickerRecyclerView.setHasFixedSize(true);
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // More than 29 means 30 are already chosen, so the picker is not opened.
                if (selectedUris.size() > 29){
                    Toast.makeText(SelectRandomDocumentStickerActivity.this, "Already 30 Stickes's Added", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    // Request code 2 is the one onActivityResult checks for.
                    startActivityForResult(intent, 2);
                }
            }
        });
        addPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("sjkljgldfjg== " + packNameEdit.getText().toString());
                // Only the pack name is required; the publisher text may be empty.
                if (packNameEdit.getText().toString().isEmpty()){
                    Toast.makeText(SelectRandomDocumentStickerActivity.this, "Please write name first", Toast.LENGTH_SHORT).show();
                }else {
                    // More than 2 means at least three images must be chosen before a pack is
                    // built.
                    if (selectedUris.size() > 2){
                        progressDialog = new ProgressDialog(SelectRandomDocumentStickerActivity.this);
                        progressDialog.setMessage("Wait a moment while we process your stickers...");
                        progressDialog.setTitle("Please wait...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        // Not cancelable, so the user cannot dismiss it while stickers are
                        // processed; createStickerPack's worker dismisses it.
                        progressDialog.setCancelable(false);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // selectedUris is passed as the list itself, so the worker reads
                                // the same list the grid shows.
                                createStickerPack(selectedUris, packNameEdit.getText().toString(), packAuthorEdit.getText().toString());
                            }
                        }).start();
                        System.out.println("sfhjksfgksfk== " + selectedUris);
                    }else {
                        Toast.makeText(SelectRandomDocumentStickerActivity.this, "Add minimum 3 images", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. Multiple selections arrive as
        // ClipData, and a single one arrives in getData, so ClipData is checked first.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                if (data.getClipData() != null) {
                    ClipData mClipData = data.getClipData();

                    System.out.println("fdkjghjfkg== " + mClipData.getItemCount());
                    for (int a = 0; a < mClipData.getItemCount(); a++) {
                        ClipData.Item item = mClipData.getItemAt(a);
                        Uri uri = item.getUri();
                        String path = FilePathResolver.getPath(SelectRandomDocumentStickerActivity.this,uri);
                        System.out.println("fskjhjksfg== " + path);
                        // Each item goes through addSticker's 30-image limit. For example, with 29
                        // already chosen and 3 picked, the first is added and the other two are
                        // rejected with a toast each.
                        addSticker(uri);
                    }
                } else if (data.getData() != null) {
                    Uri imageUri = data.getData();
                    String path = FilePathResolver.getPath(SelectRandomDocumentStickerActivity.this,imageUri);
                    System.out.println("fskjhjksfg== " + path);
                    addSticker(imageUri);
                }
            }

        }
    }

    /**
     * Adds one Uri unless 30 are already chosen, then refreshes the count text and rebuilds the
     * grid's adapter.
     */
    public void addSticker(Uri uri) {
        if (selectedUris.size() > 29){
            Toast.makeText(this, "Already 30 Stickes's Added", Toast.LENGTH_SHORT).show();
        }else {
            System.out.println("sdfklsfsg== " + uri);
            // Inserted at index 0, so the newest image shows first and becomes uris.get(0) in
            // createStickerPack.
            selectedUris.add(0, uri);
            imageCountText.setText("You have add ("+ selectedUris.size()+ ") stickers");
            if (selectedUris.size() == 0){
                imageCountText.setVisibility(View.GONE);
                noImageText.setVisibility(View.VISIBLE);
            }else {
                imageCountText.setVisibility(View.VISIBLE);
                noImageText.setVisibility(View.GONE);
            }
            // A new adapter is made on each add, bound to the same list. setActivity must follow,
            // because the adapter's delete buttons call back into this activity.
            adapter = new SelectedStickerAdapter(SelectRandomDocumentStickerActivity.this, selectedUris);
            stickerRecyclerView.setAdapter(adapter);
            adapter.setActivity(SelectRandomDocumentStickerActivity.this);
            adapter.notifyDataSetChanged();
            System.out.println("sgljkhfgjkdf== " + selectedUris.size());
        }


    }

    // Sets the column count to how many thumbnails fit in the list's width
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            int measuredWidth = stickerRecyclerView.getWidth();
            int thumbSize = stickerRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
            updateGridColumns(measuredWidth / thumbSize);
        }
    };


    private void updateGridColumns(int newSpanCount) {
        // The listener fires on every layout pass, so the grid is changed and redrawn only when
        // the column count really changes.
        if (currentSpanCount != newSpanCount) {
            gridLayoutManager.setSpanCount(newSpanCount);
            currentSpanCount = newSpanCount;

            // Rebinding every cell lets the items lay out again under the new column count; it is
            // skipped before the first image is added.
            RecyclerView.Adapter adapter = this.adapter;
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if it is still showing when the activity goes away, for example while
        // the worker is still running.
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.cancel();
        }
    }

    /**
     * Called from the adapter's delete button with the position that cell was bound at. It removes
     * that Uri from the shared list, tells the adapter, then updates the count text and shows the
     * empty message when nothing is left.
     */
    public void removeSticker(int position) {
        selectedUris.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position,selectedUris.size());
        adapter.notifyDataSetChanged();
        System.out.println("jfhgjklfglkf== " + selectedUris.size());
        imageCountText.setText("You have add ("+ selectedUris.size()+ ") stickers");
        if (selectedUris.size() == 0){
            imageCountText.setVisibility(View.GONE);
            noImageText.setVisibility(View.VISIBLE);
        }else {
            imageCountText.setVisibility(View.VISIBLE);
            noImageText.setVisibility(View.GONE);
        }
    }
}
