/*
 * Lets the user pick a tray icon and up to 30 sticker files, then builds a new sticker pack from
 * them. Each picked file is resolved to a path and turned into a file URI. addSticker puts it at
 * the front of selectedUris, and a SelectedStickerAdapter shows the list. A delete tap in that
 * adapter calls back into removeSticker. The add button requires a name and at least three
 * stickers. It then shows a blocking progress dialog and builds the pack on a background thread,
 * which adds each sticker, closes the dialog and finishes the activity. The grid's column count
 * follows the recycler's width through a global layout listener.
 */
package com.ralnodor.stickermakerapps.wpAnimation.whatsappAnimation.TestingAnimation;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralnodor.stickermakerapps.FilePathResolver;
import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.whatsappbasedCode.StickerPack;
import com.ralnodor.stickermakerapps.whatsappbasedCode.stickermanager.StickerPackStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SelectRandomDocStickerAnim extends AppCompatActivity {

    /**
     * Static, so the chosen icon lives on the class rather than on one activity instance.
     * createStickerPack reads it when it builds the pack, and it holds null if no icon has been
     * picked.
     */
    private static Uri iconUri;
    private ProgressDialog progressDialog;
    private EditText packNameEdit;
    private EditText authorEdit;
    private FloatingActionButton galleryButton;
    private ImageView addPackButton;
    private TextView noImageText;
    private TextView imageCountText;
    /**
     * Picked stickers as file URIs, newest first. The same list object is handed to the adapter
     * and later read by the pack-building thread.
     */
    ArrayList<Uri> selectedUris = new ArrayList<>();
    private RecyclerView stickerRecycler;
    private GridLayoutManager layoutManager;
    private SelectedStickerAdapter adapter;
    private ImageView addTrayIcon;
    private int spanCount;
    private StickerPack stickerPack;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Columns are the recycler width divided by the preview size, using integer
                    // division. For example, 1080 px over 270 px gives 4 columns, and 1000 px over
                    // 270 px gives 3.
                    setSpanCount(stickerRecycler.getWidth()/stickerRecycler.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size));
                }
            };

    /**
     * Registers a pack under a random UUID and reads it back from the store by that identifier. It
     * then adds the stickers on a further thread, so this method returns right away.
     */
    private void createStickerPack(final List<Uri> uris, String sticker_pack_name, String sticker_pack_author){
        String identifier = UUID.randomUUID().toString();
        StickerPackStore.addStickerPack(
                new StickerPack(
                        identifier,
                        sticker_pack_name,
                        sticker_pack_author,
                        iconUri,
                        "publisher@mail.example",
                        "",
                        "",
                        "",
                        SelectRandomDocStickerAnim.this,
                        true
                )
        );

        stickerPack = StickerPackStore.getStickerPack(identifier);

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < uris.size(); i++) {
                    String path =FilePathResolver.getPath(SelectRandomDocStickerAnim.this,uris.get(i));
                    System.out.println("fghgfhgfhgfhgfh== "+path+" == "+stickerPack.label+" == "+stickerPack.detail);
                    try {
                        // A failure on one sticker only posts a toast on the UI thread, and the
                        // loop goes on with the next URI.
                        stickerPack.addSticker(uris.get(i), SelectRandomDocStickerAnim.this);
                    }catch (Exception e){
                        runOnUiThread(() -> Toast.makeText(SelectRandomDocStickerAnim.this, "Could not add a sticker", Toast.LENGTH_SHORT).show());
                    }
                }
                // Runs after the loop, so the dialog stays up and the activity stays open until
                // every URI has been tried.
                progressDialog.dismiss();
                SelectRandomDocStickerAnim.this.finish();
            }
        }).start();
    }

    private void setSpanCount(int spanCount) {
        // Only acts when the count really changes, because the layout listener fires on every
        // layout pass.
        if (this.spanCount != spanCount) {
            layoutManager.setSpanCount(spanCount);
            this.spanCount = spanCount;
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }
    public void addSticker(String path){
        // Rejects the pick once 30 entries exist, so the list never grows past 30.
        if(selectedUris.size()>29){
            Toast.makeText(this,"Already 30 Stickes's Added",Toast.LENGTH_SHORT).show();
        } else{

        File file = new File(path);
        Uri uri  = Uri.fromFile(new File(file.getPath()));
            System.out.println("sdfklsfsg== "+uri);
        // Inserting at index 0 puts the newest pick first in the grid.
        selectedUris.add(0,uri);
        imageCountText.setText("You have add ("+selectedUris.size()+") stickers");
        // After an add the list holds at least one entry, so the count label is the one shown.
        if(selectedUris.size()==0){
            imageCountText.setVisibility(View.GONE);
            noImageText.setVisibility(View.VISIBLE);
        } else{
            imageCountText.setVisibility(View.VISIBLE);
            noImageText.setVisibility(View.GONE);
        }

        // A new adapter is built on every add. It must get this activity through setOwner, or a
        // delete tap has no activity to call.
        adapter = new SelectedStickerAdapter(SelectRandomDocStickerAnim.this, selectedUris);
        stickerRecycler.setAdapter(adapter);
        adapter.setOwner(SelectRandomDocStickerAnim.this);
        adapter.notifyDataSetChanged();

            System.out.println("sgljkhfgjkdf== "+selectedUris.size());
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled picks are ignored. Request 2 returns sticker files and request 100 returns the
        // tray icon.
        if (resultCode == RESULT_OK) {
        if (requestCode == 2) {

                // A multiple selection arrives as ClipData; a single pick arrives through getData.
                if (data.getClipData()!=null){
                    ClipData clipData = data.getClipData();
                    System.out.println("fdkjghjfkg== "+clipData.getItemCount());
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                            String path =FilePathResolver.getPath(SelectRandomDocStickerAnim.this,clipData.getItemAt(i).getUri());
                        System.out.println("fskjhjksfg== "+path);
                        // Each item goes through addSticker's cap of 30. With 28 entries already
                        // present, a 5-item selection adds 2 and shows a toast for each of the
                        // other 3.
                        addSticker(path);
                    }
                }else if (data.getData()!=null){
                    String path =FilePathResolver.getPath(SelectRandomDocStickerAnim.this,data.getData());
                    System.out.println("fskjhjksfg== "+path);
                    addSticker(path);
                }
            } else if (requestCode == 100 && data.getData() != null) {
                Uri uri = data.getData();

                String path =FilePathResolver.getPath(getApplicationContext(),uri);

                File file = new File(path);
                // The picked image is kept as a file URI of its resolved path and shown
                // center-cropped in the tray view.
                iconUri = Uri.fromFile(new File(file.getPath()));

                Glide.with(getApplicationContext()).load(iconUri).apply(new RequestOptions().centerCrop()).into(addTrayIcon);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_random_layout);
        packNameEdit = findViewById(R.id.sticker_pack_name_document_edit);
        authorEdit =findViewById(R.id.sticker_pack_author_document_edit);
        galleryButton = findViewById(R.id.gallary_document_icon);
        addPackButton = findViewById(R.id.add_sticker_pack_document);
        noImageText = findViewById(R.id.no_image_text);
        imageCountText = findViewById(R.id.image_count_text);
        addTrayIcon = findViewById(R.id.add_try_icon);
        addTrayIcon.setVisibility(View.VISIBLE);


        stickerRecycler = findViewById(R.id.sticker_pack_document_rv);

        // Starts with one column until the layout listener knows the recycler's width.
        layoutManager = new GridLayoutManager(SelectRandomDocStickerAnim.this, 1);
        stickerRecycler.setLayoutManager(layoutManager);
        stickerRecycler.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        stickerRecycler.setHasFixedSize(true);

        addTrayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 100);
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same 30-entry limit as addSticker, checked before the picker even opens.
                if(selectedUris.size()>29){
                    Toast.makeText(SelectRandomDocStickerAnim.this,"Already 30 Stickes's Added",Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    startActivityForResult(intent, 2);
                }
            }
        });

        addPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("sjkljgldfjg== "+packNameEdit.getText().toString());
                // A pack name is required; the author may be empty.
                if (packNameEdit.getText().toString().isEmpty()) {
                    Toast.makeText(SelectRandomDocStickerAnim.this, "Please write name first", Toast.LENGTH_SHORT).show();
                }else {
                    // More than two means at least three stickers.
                    if(selectedUris.size()>2){
                        progressDialog = new ProgressDialog(SelectRandomDocStickerAnim.this);
                        progressDialog.setMessage("Wait a moment while we process your stickers...");
                        progressDialog.setTitle("Please wait...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        // Not cancelable, so the dialog cannot be dismissed while stickers are
                        // still being added.
                        progressDialog.setCancelable(false);

                        // createStickerPack reads the name and author text from this background
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                createStickerPack(selectedUris,packNameEdit.getText().toString(),authorEdit.getText().toString());
                            }
                        }).start();
                        System.out.println("sfhjksfgksfk== "+selectedUris);
                    } else{
                        Toast.makeText(SelectRandomDocStickerAnim.this, "Add minimum 3 images", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a dialog that is still showing so it is not left open on a destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Removes the entry at the given index, refreshes the grid and updates the count label.
     * Removing the last entry brings back the empty-state text.
     */
    public void removeSticker(int position){
        selectedUris.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position,selectedUris.size());
        adapter.notifyDataSetChanged();
        System.out.println("jfhgjklfglkf== "+ selectedUris.size());

        imageCountText.setText("You have add ("+ selectedUris.size() +") stickers");
        if(selectedUris.size()==0){
            imageCountText.setVisibility(View.GONE);
            noImageText.setVisibility(View.VISIBLE);
        } else{
            imageCountText.setVisibility(View.VISIBLE);
            noImageText.setVisibility(View.GONE);
        }
    }
}
