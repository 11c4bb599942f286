/*
 * Lets the user erase background from AppState.thumbnailBitmap and saves the result as a PNG.
 * onCreate scales the bitmap to fit the area between toolbar and bottom bar, hands it to an
 * EraserView added to mainLayout, and then wires the controls in initViews. Every click passes
 * through onClick, which sets EraserView modes, toggles the eraser and magic-wand panels, keeps
 * one button selected per group and refreshes the undo and redo buttons. The Next button writes
 * the result to a fixed file in app storage and returns its file Uri under the extra "eraser" with
 * result code 104.
 */
package com.ralnodor.stickermakerapps.editor;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ralnodor.stickermakerapps.AppState;
import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.editor.view.EraserView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RemoverBackgroundActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Starts as AppState.thumbnailBitmap and is replaced in onCreate by its scaled copy, which is
     * the bitmap the EraserView edits.
     */
    private Bitmap sourceBitmap;
    EraserView editorView;
    private RelativeLayout mainLayout;
    TextView eraseButton;
    TextView magicButton;
    TextView mirrorButton;
    TextView positionButton;
    ImageView eraseSubButton;
    ImageView unEraseSubButton;
    ImageView brushSize1Button;
    ImageView brushSize2Button;
    ImageView brushSize3Button;
    ImageView brushSize4Button;
    ImageView magicRemoveButton;
    ImageView magicRestoreButton;
    ImageView undoButton;
    ImageView redoButton;
    TextView nextButton;
    ImageView colorButton;
    /**
     * Index of the canvas background: 0 is the bg drawable, 1 white, 2 black; the color button
     * cycles through them.
     */
    private int backgroundMode = 0;
    SeekBar magicSeekBar;
    RelativeLayout eraserLayout;
    LinearLayout magicWandLayout;

    /**
     * Pixel size of the drawing area: the full screen width, and the screen height minus the
     * toolbar and bottom bar.
     */
    int screenWidth, canvasHeight;
    double density;
    int toolbarHeight, bottomBarHeight;
    double canvasAspectRatio, imageAspectRatio;
    /**
     * Source size after fitting into screenWidth x canvasHeight with the aspect ratio kept; see
     * onCreate.
     */
    int scaledWidth, scaledHeight;


    /**
     * Returns a new bitmap grown by border on every side, filled white, with the source drawn at
     * offset (border, border). For example, a 100x80 source with border = 5 gives 110x90. The
     * source itself is not modified.
     */
    private Bitmap addBorder(Bitmap resource, int border) {
        int width = resource.getWidth() + (border * 2);
        Bitmap bordered = Bitmap.createBitmap(width, resource.getHeight() + (border * 2), resource.getConfig());
        Canvas canvas = new Canvas(bordered);
        canvas.drawColor(Color.WHITE);
        float offset = (float) border;
        canvas.drawBitmap(resource, offset, offset, null);
        return bordered;
    }

    /**
     * Looks up every control, registers this activity as click listener and starts in erase mode.
     * It reads the editor's redo state, so editorView must exist before this runs.
     */
    private void initViews() {
        this.eraseButton = findViewById(R.id.eraseButton);
        this.eraseButton.setOnClickListener(this);
        this.magicButton = findViewById(R.id.magicButton);
        this.magicButton.setOnClickListener(this);
        this.mirrorButton = findViewById(R.id.mirrorButton);
        this.mirrorButton.setOnClickListener(this);
        this.positionButton = findViewById(R.id.positionButton);
        this.positionButton.setOnClickListener(this);
        this.eraseSubButton = findViewById(R.id.erase_sub_button);
        this.eraseSubButton.setOnClickListener(this);
        this.unEraseSubButton = findViewById(R.id.unerase_sub_button);
        this.unEraseSubButton.setOnClickListener(this);
        this.brushSize1Button = findViewById(R.id.brush_size_1_button);
        this.brushSize1Button.setOnClickListener(this);
        this.brushSize2Button = findViewById(R.id.brush_size_2_button);
        this.brushSize2Button.setOnClickListener(this);
        this.brushSize3Button = findViewById(R.id.brush_size_3_button);
        this.brushSize3Button.setOnClickListener(this);
        this.brushSize4Button = findViewById(R.id.brush_size_4_button);
        this.brushSize4Button.setOnClickListener(this);
        this.magicSeekBar = findViewById(R.id.magic_seekbar);
        // The threshold reaches the editor only when a drag ends or resetMagicThreshold runs, and
        // each switch into a magic mode sets both the bar and the editor back to 0.
        this.magicSeekBar.setProgress(15);
        this.magicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Applies the threshold once per drag, on release, and re-runs the current mode's
            // magic operation so the image reflects it. In erase, unerase or position mode it only
            // stores the value.
            public void onStopTrackingTouch(SeekBar seekBar) {
                RemoverBackgroundActivity.this.editorView.setMagicThreshold(seekBar.getProgress());
                if (RemoverBackgroundActivity.this.editorView.getMode() == EraserView.MODE_MAGIC_REMOVE) {
                    RemoverBackgroundActivity.this.editorView.applyMagicRemove();
                } else if (RemoverBackgroundActivity.this.editorView.getMode() == EraserView.MODE_MAGIC_RESTORE) {
                    RemoverBackgroundActivity.this.editorView.applyMagicRestore();
                }
                RemoverBackgroundActivity.this.editorView.refreshView();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        this.magicRemoveButton = findViewById(R.id.magic_remove_button);
        this.magicRemoveButton.setOnClickListener(this);
        this.magicRestoreButton = findViewById(R.id.magic_restore_button);
        this.magicRestoreButton.setOnClickListener(this);
        this.nextButton = findViewById(R.id.nextButton);
        this.nextButton.setOnClickListener(this);
        this.undoButton = findViewById(R.id.undoButton);
        this.undoButton.setOnClickListener(this);
        this.redoButton = findViewById(R.id.redoButton);
        this.redoButton.setOnClickListener(this);
        // Redo starts disabled and dimmed unless the editor already has redo history.
        updateRedoState();
        this.eraserLayout = findViewById(R.id.eraser_layout);
        this.magicWandLayout = findViewById(R.id.magicWand_layout);
        this.eraseButton.setSelected(true);
        this.colorButton = findViewById(R.id.colorButton);
        this.colorButton.setOnClickListener(this);
    }

    /**
     * This and the other clear helpers unselect every button in one group, so the caller can then
     * select exactly one.
     */
    public void clearBrushSizeSelection() {
        this.brushSize1Button.setSelected(false);
        this.brushSize2Button.setSelected(false);
        this.brushSize3Button.setSelected(false);
        this.brushSize4Button.setSelected(false);
    }

    public void clearModeSelection() {
        this.eraseButton.setSelected(false);
        this.magicButton.setSelected(false);
        this.mirrorButton.setSelected(false);

        this.positionButton.setSelected(false);
    }

    /**
     * Puts both the seek bar and the editor at threshold 0, so each newly chosen magic mode starts
     * from zero.
     */
    public void resetMagicThreshold() {
        this.magicSeekBar.setProgress(0);
        this.editorView.setMagicThreshold(0);
    }

    public void clearEraseSelection() {
        this.eraseSubButton.setSelected(false);
        this.unEraseSubButton.setSelected(false);
    }

    public void clearMagicSelection() {
        this.magicRemoveButton.setSelected(false);
        this.magicRestoreButton.setSelected(false);
    }

    /**
     * Sets the canvas background and the color button's drawable. Mode 0 uses the bg drawable, 1
     * white and 2 black. A value outside 0–2 changes no view but is still stored.
     */
    public void setBackgroundMode(int mode) {
        switch (mode) {
            case 0:
                this.mainLayout.setBackgroundResource(R.drawable.bg);
                this.colorButton.setBackgroundResource(R.drawable.white_drawable);
                break;
            case 1:
                this.mainLayout.setBackgroundColor(Color.WHITE);
                this.colorButton.setBackgroundResource(R.drawable.black_drawable);
                break;
            case 2:
                this.mainLayout.setBackgroundColor(Color.BLACK);
                this.colorButton.setBackgroundResource(R.drawable.transparent_drawable);
                break;
        }
        this.backgroundMode = mode;
    }

    /**
     * Enabled at full opacity when the editor can undo, otherwise disabled at 30% opacity;
     * updateRedoState applies the same rule to redo.
     */
    public void updateUndoState() {
        if (this.editorView.canUndo()) {
            this.undoButton.setEnabled(true);
            this.undoButton.setAlpha(1.0f);
            return;
        }
        this.undoButton.setEnabled(false);
        this.undoButton.setAlpha(0.3f);
    }

    public void updateRedoState() {
        if (this.editorView.canRedo()) {
            this.redoButton.setEnabled(true);
            this.redoButton.setAlpha(1.0f);
            return;
        }
        this.redoButton.setEnabled(false);
        this.redoButton.setAlpha(0.3f);
    }

    /**
     * Asks before leaving. Only "yes" runs the default back handling, which closes the screen with
     * no result set, so the caller receives no saved file.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are You Leave This Image Without Changes?");
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RemoverBackgroundActivity.super.onBackPressed();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Refreshes both history buttons from the editor before any action, so they catch up with
        // history changes made since the last refresh.
        updateUndoState();
        updateRedoState();
        switch (v.getId()) {
            case R.id.brush_size_1_button:
                clearBrushSizeSelection();
                // Sizes 1 to 4 pass 40, 60, 80 and 100 to setEraseOffset; only the tapped size
                // stays selected.
                this.editorView.setEraseOffset(40);
                this.brushSize1Button.setSelected(true);
                return;
            case R.id.brush_size_2_button:
                clearBrushSizeSelection();
                this.editorView.setEraseOffset(60);
                this.brushSize2Button.setSelected(true);
                return;
            case R.id.brush_size_3_button:
                clearBrushSizeSelection();
                this.editorView.setEraseOffset(80);
                this.brushSize3Button.setSelected(true);
                return;
            case R.id.brush_size_4_button:
                clearBrushSizeSelection();
                this.editorView.setEraseOffset(100);
                this.brushSize4Button.setSelected(true);
                return;
            case R.id.colorButton:
                // Cycles 0 → 1 → 2 → 0; from mode 2, (2 + 1) % 3 = 0 returns to the bg drawable.
                setBackgroundMode((this.backgroundMode + 1) % 3);
                return;
            case R.id.eraseButton:
                // Tapping Erase again toggles its panel, always hides the magic panel and resets
                // the sub-mode to erase rather than unerase.
                this.editorView.setMode(EraserView.MODE_ERASE);
                if (this.eraserLayout.getVisibility() == View.VISIBLE) {
                    this.eraserLayout.setVisibility(View.GONE);
                } else {
                    this.eraserLayout.setVisibility(View.VISIBLE);
                }
                this.magicWandLayout.setVisibility(View.GONE);
                clearModeSelection();
                clearEraseSelection();
                this.eraseSubButton.setSelected(true);
                this.eraseButton.setSelected(true);

                return;
            case R.id.erase_sub_button:
                this.editorView.setMode(EraserView.MODE_ERASE);
                clearEraseSelection();
                this.eraseSubButton.setSelected(true);
                return;
            case R.id.magicButton:
                // Works like the erase branch: toggles the magic panel, hides the eraser panel,
                // starts in remove mode and sets the threshold to 0.
                this.editorView.setMode(EraserView.MODE_MAGIC_REMOVE);
                if (this.magicWandLayout.getVisibility() == View.VISIBLE) {
                    this.magicWandLayout.setVisibility(View.GONE);
                } else {
                    this.magicWandLayout.setVisibility(View.VISIBLE);
                }
                this.eraserLayout.setVisibility(View.GONE);
                clearModeSelection();
                clearMagicSelection();
                resetMagicThreshold();
                this.magicRemoveButton.setSelected(true);
                this.magicButton.setSelected(true);
                return;
            case R.id.magic_remove_button:
                // Switching between remove and restore also resets the threshold, so a value
                // chosen in one mode is not carried into the other.
                clearMagicSelection();
                this.magicRemoveButton.setSelected(true);
                this.editorView.setMode(EraserView.MODE_MAGIC_REMOVE);
                resetMagicThreshold();
                return;
            case R.id.magic_restore_button:
                clearMagicSelection();
                this.magicRestoreButton.setSelected(true);
                this.editorView.setMode(EraserView.MODE_MAGIC_RESTORE);
                resetMagicThreshold();
                return;
            case R.id.mirrorButton:
                // Hides both panels and mirrors the image without changing the selected mode.
                findViewById(R.id.eraser_layout).setVisibility(View.GONE);
                findViewById(R.id.magicWand_layout).setVisibility(View.GONE);
                this.editorView.mirror();
                return;
            case R.id.nextButton:
                Bitmap myBitmap = editorView.getResultBitmap();
                addBorder(myBitmap, 5);
                File destFile = null;
                File storageDir = getFilesDir();
                // mkdir creates only the last folder level under getFilesDir. If the folder is
                // still missing, opening the stream below throws FileNotFoundException, which
                // shows a toast.
                if (!new File(storageDir.getAbsolutePath() + AppState.stickerFolder).exists())
                    new File(storageDir.getAbsolutePath() + AppState.stickerFolder).mkdir();
                // The file name is fixed, so each save replaces the previous test.png in that
                // folder.
                destFile = new File(storageDir.getAbsolutePath() + AppState.stickerFolder, "test" + ".png");

                System.out.println("fgjkfdlg== " + destFile.getPath());
                try (OutputStream outStream = new FileOutputStream(destFile)) {
                    // The result is set and the screen finished only after the write succeeds. On
                    // an IOException the activity stays open, no result is set and a toast shows
                    // the error.
                    myBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                    outStream.flush();
                    outStream.close();
                    Intent intent = new Intent();
                    // The extra holds the string form of a file-scheme Uri built from the absolute
                    // path.
                    intent.putExtra("eraser", Uri.fromFile(new File(destFile.getAbsolutePath())).toString());
                    setResult(104, intent);
                    finish();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.positionButton:
                // Hides both panels and deselects the other top-level buttons. Selections inside
                // the panels stay as they were.
                this.editorView.setMode(EraserView.MODE_POSITION);
                findViewById(R.id.magicWand_layout).setVisibility(View.GONE);
                findViewById(R.id.eraser_layout).setVisibility(View.GONE);

                clearModeSelection();
                this.positionButton.setSelected(true);
                return;
            case R.id.redoButton:
                // Undo and redo close both panels first, then refresh both history buttons because
                // one step can change what either button can do.
                findViewById(R.id.eraser_layout).setVisibility(View.GONE);
                findViewById(R.id.magicWand_layout).setVisibility(View.GONE);
                this.editorView.redo();
                updateUndoState();
                updateRedoState();
                return;
            case R.id.undoButton:
                findViewById(R.id.eraser_layout).setVisibility(View.GONE);
                findViewById(R.id.magicWand_layout).setVisibility(View.GONE);
                // After undoing, the undo button is updated inline by the same rule as
                // updateUndoState.
                this.editorView.undo();
                if (this.editorView.canUndo()) {
                    this.undoButton.setEnabled(true);
                    this.undoButton.setAlpha(1.0f);
                } else {
                    this.undoButton.setEnabled(false);
                    this.undoButton.setAlpha(0.3f);
                }
                updateRedoState();
                return;
            case R.id.unerase_sub_button:
                this.editorView.setMode(EraserView.MODE_UNERASE);
                clearEraseSelection();
                this.unEraseSubButton.setSelected(true);
                return;
            default:
                return;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.remover_activity);
        // On API 23 and above the write permission is requested with request code 1 if missing.
        // onCreate does not wait for the answer and goes on building the editor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }

        // AppState.thumbnailBitmap must be set before this screen starts; a null value fails at
        // the aspect-ratio step below.
        this.sourceBitmap = AppState.thumbnailBitmap;
        this.mainLayout = findViewById(R.id.mainLayout);

        density = getResources().getDisplayMetrics().density;
        // Bar heights are 110 dp and 60 dp converted to pixels. At density 2.0 that is 220 and 120
        // px, so a 2000 px tall screen leaves a canvasHeight of 1660.
        toolbarHeight = (int) (55 * 2 * density);
        bottomBarHeight = (int) (30 * 2 * density);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        canvasHeight = getResources().getDisplayMetrics().heightPixels - toolbarHeight - bottomBarHeight;

        // Fit the bitmap into the canvas area while keeping its aspect ratio
        canvasAspectRatio = (double) canvasHeight / screenWidth;
        imageAspectRatio = (double) sourceBitmap.getHeight() / sourceBitmap.getWidth();
        // Example with screen 1080 x 1660 (ratio 1.54): an 800x600 image (0.75) becomes 1080x810.
        // A 600x1200 image (2.0) becomes 830x1660, since 1660 * 0.5 = 830.
        if (imageAspectRatio < canvasAspectRatio) {
            scaledWidth = screenWidth;
            scaledHeight = (int) (screenWidth * ((double) sourceBitmap.getHeight() / sourceBitmap.getWidth()));
        } else {
            scaledHeight = canvasHeight;
            scaledWidth = (int) (canvasHeight * ((double) sourceBitmap.getWidth() / sourceBitmap.getHeight()));
        }
        // Filtering is off, so scaling picks the nearest pixel. The editor receives this copy plus
        // both the image size and the canvas size.
        this.sourceBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, scaledWidth, scaledHeight, false);
        this.editorView = new EraserView(this, this.sourceBitmap, scaledWidth, scaledHeight,
                screenWidth, canvasHeight);
        // The editor fills the whole canvas area; the scaled image matches it on at least one
        // axis.
        this.editorView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,
                canvasHeight));
        this.mainLayout.addView(this.editorView);
        initViews();


    }

}
