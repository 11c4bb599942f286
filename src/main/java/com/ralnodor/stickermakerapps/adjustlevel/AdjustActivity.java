/*
 * Edits a bitmap with brightness, contrast, saturation and sharpen adjustments and with preset
 * filters, then saves the result. On start it registers an asset loader for the CGE native library
 * and downscales AppState.sourceBitmap in a background task before handing it to the
 * PhotoEditorView. The adjust panel drives FilterRenderer through FilterToolAdapter and one seek
 * bar, and the filter panel builds thumbnails and sets a filter and its intensity. Either done
 * button makes the rendered preview the new source bitmap. Save writes it as a PNG, stores the
 * path and the bitmap in AppState, and finishes with result code 103.
 */
package com.ralnodor.stickermakerapps.adjustlevel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.adjustlevel.arcdilog.LoadingDialog;
import com.ralnodor.stickermakerapps.adjustlevel.arcdilog.ProgressCancelListener;
import com.ralnodor.stickermakerapps.AppState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.wysaid.nativePort.CGENativeLibrary;

public class AdjustActivity extends AppCompatActivity
        implements AdjustListener, EditorHost {
    private PhotoEditorView photoEditorView;
    private ImageView adjustButton, filterButton, adjustDoneButton,adjustCancelButton,filterDoneButton,filterCancelButton,saveButton;
    private SeekBar adjustSeekBar,filterIntensitySeekBar;

    private FilterRenderer filterRenderer;
    private LinearLayout filterLayout, adjustLayout;
    private static Bitmap sourceBitmap;

    private RecyclerView toolsRecycler,filterRecycler;

    private FilterToolAdapter toolAdapter;
    /**
     * Shared by the tasks below: each onPreExecute replaces it with a new dialog, and each
     * onPostExecute dismisses whatever dialog the field holds at that moment.
     */
    private LoadingDialog loadingDialog;
    /**
     * Raw list of filter thumbnails; LoadThumbnailsTask replaces it with a new list, while cancel
     * and apply clear it in place and then notify the row's adapter.
     */
    public ArrayList filterThumbnails = new ArrayList<>();


    /**
     * Stores the bitmap in a static field that onCreate passes to ScaleBitmapTask, although that
     * task scales AppState.sourceBitmap rather than its argument.
     */
    public static void setSourceBitmap(Bitmap bitmap){
        sourceBitmap = bitmap;
    }




    /**
     * Moves the seek bar to the picked tool's stored progress; with a max of 100, a progress of
     * 0.5 gives 50. If the position changes, the seek bar listener then reapplies the selected
     * tool's value.
     */
    @Override
    public void onToolSelected(FilterToolAdapter.FilterTool tool) {
        adjustSeekBar.setProgress((int) (tool.progress * adjustSeekBar.getMax()));
    }

    @Override
    public void onFilterChosen(String filterCode) {
        // The intensity reset to 100 becomes 1.0f, full strength, through the intensity listener,
        // provided the bar was at another position.
        filterRenderer.setFilterEffect(filterCode);
        filterIntensitySeekBar.setProgress(100);
    }


    /**
     * Lets the native library load images from the app's assets by name. loadImage returns the
     * decoded bitmap, or null when the asset cannot be opened. loadImageOK recycles the bitmap
     * once the library reports it is done, so the bitmap must not be used after that call.
     */
    public CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {

        @Override
        public Bitmap loadImage(String name, Object arg) {
            try (InputStream is = getAssets().open(name)) {
                return BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            bmp.recycle();
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adjust_level_layout);

        // Registered before any filter can run, so filters that read asset images can find them.
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);

        Bundle extras = getIntent().getExtras();

        // Started before the views are looked up; its onPostExecute runs on the main thread only
        // after onCreate returns, and by then photoEditorView is assigned.
        new ScaleBitmapTask().execute(sourceBitmap);

        adjustButton = findViewById(R.id.adjust_btn);
        filterButton = findViewById(R.id.filter_btn);
        adjustLayout = findViewById(R.id.adjust_layout);
        filterLayout = findViewById(R.id.filter_layout);
        adjustDoneButton = findViewById(R.id.adjust_done);
        adjustCancelButton = findViewById(R.id.adjust_cancel);
        filterDoneButton = findViewById(R.id.filter_done);
        filterCancelButton = findViewById(R.id.filter_cancel);
        saveButton = findViewById(R.id.save_text);
        filterRecycler = findViewById(R.id.rvFilterView);
        filterRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        filterRecycler.setHasFixedSize(true);
        filterIntensitySeekBar = findViewById(R.id.filterIntensity);


        photoEditorView = findViewById(R.id.photoEditorView);

        toolsRecycler = findViewById(R.id.rv_adjust);
        RelativeLayout wrapPhotoView = findViewById(R.id.wrap_photo_view);
        adjustSeekBar = findViewById(R.id.adjustLevel);

        FilterRenderer.FilterRendererBuilder rendererBuilder = new FilterRenderer.FilterRendererBuilder(this, photoEditorView);
        rendererBuilder.setEnabled(true);

        filterRenderer = rendererBuilder.build();



        // Four columns for the four tools, so they all fit in one row.
        toolsRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        toolsRecycler.setHasFixedSize(true);
        toolAdapter = new FilterToolAdapter(getApplicationContext(), this);
        toolsRecycler.setAdapter(toolAdapter);

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterLayout.setVisibility(View.VISIBLE);
                adjustLayout.setVisibility(View.GONE);

                // Thumbnails are rebuilt from the current bitmap each time the panel opens, so
                // they include edits already applied.
                new LoadThumbnailsTask().execute();

            }
        });

        adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterLayout.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.VISIBLE);

                // A new adapter resets every tool's progress to 0.5 and the selection to the first
                // tool, which discards earlier slider positions.
                toolAdapter = new FilterToolAdapter(getApplicationContext(), AdjustActivity.this);

                toolsRecycler.setAdapter(toolAdapter);

                toolAdapter.selectTool(0);

                // Applies the neutral adjust chain, so the preview starts unchanged.
                filterRenderer.setAdjustFilter(toolAdapter.buildFilterString());

            }
        });

        filterIntensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps 0 to 100 onto 0.0 to 1.0; for example, progress 40 gives an intensity of
                // 0.4.
                photoEditorView.setFilterIntensity(progress / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for setProgress calls from onToolSelected; either way,
                // the value goes to whichever tool is selected at that moment.
                FilterToolAdapter.FilterTool currentTool = toolAdapter.getSelectedTool();

                // Progress is divided by the bar's max, so 75 of 100 gives 0.75, which the tool
                // maps onto its own range; fromUser is always passed as true here.
                currentTool.applyTo(filterRenderer,  progress / (float)seekBar.getMax(), true);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        adjustDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Makes the current rendered preview the new source; the filter done button runs
                // the same task.
                new ApplyFilterTask().execute();

            }
        });

        adjustCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the renderer's filter effect and hides the panel, leaving the source
                // bitmap as it was.
                filterRenderer.setFilterEffect("");
                adjustLayout.setVisibility(View.GONE);

            }
        });
        filterDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ApplyFilterTask().execute();

            }
        });

        filterCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterRenderer.setFilterEffect("");
                // Emptying the list and notifying the adapter leaves the filter row blank until
                // the panel loads it again.
                filterThumbnails.clear();
                if (filterRecycler.getAdapter() != null) {
                    filterRecycler.getAdapter().notifyDataSetChanged();
                }
                filterLayout.setVisibility(View.GONE);
            }
        });

        filterCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterRenderer.setFilterEffect("");
                filterThumbnails.clear();
                if (filterRecycler.getAdapter() != null) {
                    filterRecycler.getAdapter().notifyDataSetChanged();
                }
                filterLayout.setVisibility(View.GONE);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveBitmapTask().execute();

            }
        });



    }







    /**
     * Writes the current bitmap as a PNG to a fixed file name under filesDir plus
     * AppState.tempDirPath, so each save overwrites the last one, then hands the result back
     * through AppState.
     */
    private class SaveBitmapTask extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(AdjustActivity.this);
            loadingDialog.setCancelListener(new ProgressCancelListener(AdjustActivity.this));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            File filesDir = AdjustActivity.this.getFilesDir();

            // mkdir creates only the last directory level, so the parent of that path must already
            // exist; if the directory is missing, opening the file below throws
            // FileNotFoundException.
            if (!new File(filesDir.getAbsolutePath() + AppState.tempDirPath).exists()) {
                new File(filesDir.getAbsolutePath() + AppState.tempDirPath).mkdir();
            }
            File outputFile = new File(filesDir.getAbsolutePath() + AppState.tempDirPath, "test.png");
            System.out.println("fgjkfdlg== "+outputFile.getPath());


            try (FileOutputStream out = new FileOutputStream(outputFile)) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                photoEditorView.getCurrentBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                // Set only after compress returns; if opening or writing the file fails, the task
                // returns the earlier AppState path unchanged.
                AppState.editedImagePath = outputFile.getPath();
                MediaScannerConnection.scanFile(AdjustActivity.this, new String[]{outputFile.getPath()}, null, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return AppState.editedImagePath;

        }

        @Override
        protected void onPostExecute(String result) {
            loadingDialog.dismiss();
            Intent intent = new Intent();
            System.out.println("sfdjkhjksdfghjk== "+result);
            // The returned Intent carries no extras: the caller gets the result from
            // AppState.sourceBitmap and AppState.editedImagePath, and from result code 103.
            AppState.sourceBitmap = photoEditorView.getCurrentBitmap();

            setResult(103, intent);
            finish();

        }
    }

    private class LoadThumbnailsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(AdjustActivity.this);
            loadingDialog.setCancelListener(new ProgressCancelListener(AdjustActivity.this));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }


        @Override
        public Void doInBackground(Void... voids) {
            // A new list, so the shown row's adapter keeps reading its own while this one fills.
            filterThumbnails = new ArrayList<>();
            // extractThumbnail centre-crops and scales the current bitmap to 70 by 70 pixels, and
            // FilterThumbnails builds the previews from that small image.
            filterThumbnails.addAll(FilterThumbnails.createThumbnails(ThumbnailUtils.extractThumbnail(photoEditorView.getCurrentBitmap(), 70, 70)));
            Log.d("XXXXXXXX", "LoadFilterBitmap " + filterThumbnails.size());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            loadingDialog.dismiss();
            // A fresh adapter is set on each load; it gets the thumbnails, the filter list and
            // this activity.
            filterRecycler.setAdapter(new FilterThumbnailAdapter(filterThumbnails, AdjustActivity.this, AdjustActivity.this.getApplicationContext(), Arrays.asList(FilterThumbnails.filters)));
            filterIntensitySeekBar.setProgress(100);
        }
    }

    /**
     * Gets the rendered image with the current adjustments and filter applied and makes it the new
     * source, so later edits build on it.
     */
    private class ApplyFilterTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            Bitmap[] final_image = {null};
            // The one-element array lets the lambda write a result that the polling loop below can
            // read, because a lambda cannot assign a captured local variable.
            photoEditorView.requestFilteredBitmap(bitmap -> {
                final_image[0] = bitmap;
            });

            // Wait until the editor delivers the filtered bitmap
            while (final_image[0] == null) {
                try {
                    // Polls every 100 ms; an interrupt is only logged, and the wait goes on.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return final_image[0];
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // The rendered result becomes the new source, and both effects are cleared right after
            // so the filter is not applied a second time on top of it.
            photoEditorView.setImageSource(result);

            photoEditorView.setFilterEffect("");
            filterRenderer.setFilterEffect("");

            filterThumbnails.clear();
            if (filterRecycler.getAdapter() != null) {
                filterRecycler.getAdapter().notifyDataSetChanged();
            }
            adjustLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            // Shows the save button once an edit has been applied.
            saveButton.setVisibility(View.VISIBLE);

        }
    }



    /**
     * Downscales the start image so that its longer side is at most 1280 pixels, keeping the
     * aspect ratio.
     */
    private class ScaleBitmapTask extends AsyncTask<Bitmap, Bitmap, Bitmap> {
        private Bitmap resultBitmap;

        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(AdjustActivity.this);
            loadingDialog.setCancelListener(new ProgressCancelListener(AdjustActivity.this));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }

        @Override
        public Bitmap doInBackground(Bitmap... params) {
            try {
                // Reads AppState.sourceBitmap, not the bitmap passed to execute.
                Bitmap originalBitmap = AppState.sourceBitmap;
                int MAX_SIZE = 1280;
                float w = originalBitmap.getWidth();
                float h = originalBitmap.getHeight();
                // Measures how far the larger side exceeds 1280. For 2560 by 1440, max(2.0, 1.125)
                // is 2.0, giving a 1280 by 720 result; for 1000 by 800 the ratio is 0.78, so the
                // image is kept as it is.
                float ratio = Math.max(w / MAX_SIZE, h / MAX_SIZE);
                if (ratio > 1) {
                    // Filtering is off (the last argument is false), so scaling uses
                    // nearest-neighbour sampling.
                    resultBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) (w / ratio), (int) (h / ratio), false);
                } else {
                    resultBitmap = originalBitmap;
                }
                if (resultBitmap != resultBitmap) {
                    resultBitmap.recycle();
                }
            } catch (Exception e) {
                // Any exception, including a null AppState.sourceBitmap, makes the task return
                // null, and onPostExecute passes that null to setImageSource.
                e.printStackTrace();
                return null;
            }
            return resultBitmap;
        }

        @Override
        public void onPostExecute(Bitmap resultBitmap) {
            loadingDialog.dismiss();
            photoEditorView.setImageSource(resultBitmap);
        }
    }
}
