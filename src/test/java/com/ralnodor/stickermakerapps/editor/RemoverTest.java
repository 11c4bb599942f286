/*
 * Drives the background-remover screen under Robolectric with native graphics, using a 100x100
 * test bitmap that start() places in AppState.thumbnailBitmap before building the activity.
 * Helpers map source pixel coordinates to view coordinates from the activity's scaled size and
 * centring. They also build single- and two-finger touch streams and read alpha from the editor's
 * result bitmap at image scale. Tests of the standalone screen call start() first, because vx, vy
 * and alpha depend on the scale it sets. The last test instead opens the image editor and reaches
 * the eraser as a dialog over a clicked sticker.
 */
package com.ralnodor.stickermakerapps.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.ralnodor.stickermakerapps.AppState;
import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.artview.StickerArtView;
import com.ralnodor.stickermakerapps.editor.view.EraserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoverTest {
    /**
     * Close to pure blue but not equal to it, so a magic pass at tolerance 0 leaves this half
     * alone while a pass at seek bar value 20 takes it, as the magic test checks.
     */
    private static final int NEAR_BLUE = Color.rgb(16, 16, 240);

    private RemoverBackgroundActivity activity;
    /**
     * Ratio of the displayed image width to the 100-pixel source, set in start(); if scaledWidth
     * were 300, scale would be 3 and source x 20 would be result pixel 60.
     */
    private float scale;

    /** 100x100: left half red, right half blue above near-blue. */
    private static Bitmap source() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // Covers columns 50 to 99 and rows 0 to 49, painting over the red background; the next
        // rectangle fills rows 50 to 99 of the same columns.
        canvas.drawRect(50, 0, 100, 50, paint);
        paint.setColor(NEAR_BLUE);
        canvas.drawRect(50, 50, 100, 100, paint);
        return bitmap;
    }

    /**
     * Adds a picked photo to the editor as an image sticker, as its add-image tool does, gives it
     * these pixels and clicks it, so the eraser, crop and filter buttons act on it.
     */
    public static StickerArtView clickedImageSticker(ImageEditedActivity editor, Bitmap pixels) throws Exception {
        // A real one-pixel PNG is written so the picked file Uri points at an existing file.
        File picked = new File(editor.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the pick as a successful result for request code 1001; the new sticker ends up
        // as the last child of root_layout, which the next two lines rely on.
        shadowOf(editor).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ViewGroup root = editor.findViewById(R.id.root_layout);
        StickerArtView sticker = (StickerArtView) root.getChildAt(root.getChildCount() - 1);
        // Robolectric's MediaStore decodes every pick as a blank bitmap; give the sticker real pixels.
        sticker.setBitmapImage(pixels);
        // Clicking selects the sticker, so the eraser, crop and filter buttons act on it rather
        // than on another view.
        sticker.performClick();
        return sticker;
    }

    private void start() {
        // Set before the activity is built so the screen opens on this bitmap.
        AppState.thumbnailBitmap = source();
        activity = Robolectric.setupActivity(RemoverBackgroundActivity.class);
        // Only the width ratio is taken; vy and alpha reuse it, so the image is assumed to keep
        // its aspect ratio.
        scale = activity.scaledWidth / 100f;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** View x, y of source pixel (x, y): the image is scaled and centred in the canvas. */
    private float vx(float x) {
        // If screenWidth were 480 and scaledWidth 300, the left margin would be 90 and, with scale
        // 3, vx(10) would be 90 + 30 = 120.
        return (activity.screenWidth - activity.scaledWidth) / 2f + x * scale;
    }

    private float vy(float y) {
        // Vertical centring is measured within canvasHeight, not the screen height.
        return (activity.canvasHeight - activity.scaledHeight) / 2f + y * scale;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are 0 and metaState 0; each call obtains a fresh event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A finger path through the given view points (x0, y0, x1, y1, ...). */
    private static void stroke(View view, float... p) {
        // The point list needs an even length of at least two; a single pair sends DOWN then UP at
        // one spot, with no MOVE, which marks a dot.
        touch(view, MotionEvent.ACTION_DOWN, p[0], p[1]);
        for (int i = 2; i < p.length; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, p[i], p[i + 1]);
        }
        // UP repeats the last point so the path ends where the final MOVE left it.
        touch(view, MotionEvent.ACTION_UP, p[p.length - 2], p[p.length - 1]);
    }

    private static MotionEvent twoFingers(int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer gets id 1; the first keeps the default id, so the two stay distinct.
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[1].x = x1;
        coords[0].y = coords[1].y = y;
        // The trailing arguments are metaState 0, buttonState 0, x and y precision 1, then device
        // id, edge flags, source and flags all 0.
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Alpha of source pixel (x, y) in a result at image size. */
    private int alpha(Bitmap result, float x, float y) {
        // The result bitmap is at displayed image size, so source coordinates are scaled and
        // truncated; at scale 3, source (20, 25) reads result pixel (60, 75).
        return Color.alpha(result.getPixel((int) (x * scale), (int) (y * scale)));
    }

    private Bitmap result() {
        return activity.editorView.getResultBitmap();
    }

    private void release(int seekBarId, int progress) {
        SeekBar bar = activity.findViewById(seekBarId);
        bar.setProgress(progress);
        // setProgress alone does not call onStopTrackingTouch, so the test calls it to act out
        // lifting the finger, where the screen applies the new value.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void strokeErasesWithBrushSizeRestoreBringsBackAndNextSavesPng() throws Exception {
        start();
        View view = activity.editorView;
        // Brush 100 px wide reaches 50 px (about 16 source pixels) either side of the path.
        click(R.id.brush_size_4_button);
        // A horizontal stroke along source row 25 across the whole width clears a band about 16
        // source rows above and below it.
        stroke(view, vx(10), vy(25), vx(50), vy(25), vx(90), vy(25));
        click(R.id.unerase_sub_button);
        // Restore over columns 70 to 90 of the same row brings back part of the erased blue.
        stroke(view, vx(70), vy(25), vx(90), vy(25));
        click(R.id.nextButton);

        assertTrue(activity.isFinishing());
        // The screen finishes with result code 104 and puts the saved file's Uri string in the
        // "eraser" extra.
        assertEquals(104, shadowOf(activity).getResultCode());
        Uri uri = Uri.parse(shadowOf(activity).getResultIntent().getStringExtra("eraser"));
        File file = new File(uri.getPath());
        assertEquals(new File(activity.getFilesDir().getAbsolutePath() + AppState.stickerFolder, "test.png"), file);
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(file));
        assertEquals(activity.scaledWidth, saved.getWidth());
        // Rows 25 and 34 fall inside the band's reach, while row 45 lies beyond it and stays
        // opaque.
        assertEquals(0, alpha(saved, 20, 25));
        assertEquals(0, alpha(saved, 20, 34));
        assertEquals(255, alpha(saved, 20, 45));
        // The restored spot returns to exact blue, not just to full alpha.
        assertEquals(Color.BLUE, saved.getPixel((int) (80 * scale), (int) (25 * scale)));
        assertEquals(Color.RED, saved.getPixel((int) (20 * scale), (int) (70 * scale)));
    }

    @Test
    public void magicRemovesCloseColoursAndTheBarReappliesAndRestores() {
        start();
        View view = activity.editorView;
        click(R.id.magicButton);
        // DOWN and UP at one spot inside the blue quarter act as a tap that picks the colour to
        // remove.
        touch(view, MotionEvent.ACTION_DOWN, vx(75), vy(25));
        touch(view, MotionEvent.ACTION_UP, vx(75), vy(25));
        assertEquals(0, alpha(result(), 75, 25));
        // At tolerance 0 the near-blue quarter and the red half both survive.
        assertEquals(255, alpha(result(), 75, 75));
        assertEquals(255, alpha(result(), 25, 25));

        // Released at 20 the pass takes the near-blue half too; back at 0 it gives it back.
        release(R.id.magic_seekbar, 20);
        assertEquals(0, alpha(result(), 75, 75));
        assertEquals(255, alpha(result(), 25, 25));
        release(R.id.magic_seekbar, 0);
        assertEquals(255, alpha(result(), 75, 75));
        // The magic pass and the seek bar changes count as undoable edits.
        assertTrue(activity.editorView.canUndo());

        click(R.id.magic_restore_button);
        // Only DOWN is sent; the restore is already visible in the result before any UP.
        touch(view, MotionEvent.ACTION_DOWN, vx(75), vy(25));
        assertEquals(Color.BLUE, result().getPixel((int) (75 * scale), (int) (25 * scale)));
    }

    @Test
    public void undoRedoStepThroughStrokesAndDimTheirButtons() {
        start();
        View view = activity.editorView;
        View undo = activity.findViewById(R.id.undoButton);
        View redo = activity.findViewById(R.id.redoButton);
        // Both buttons start dimmed at 0.3 alpha before any edit.
        assertEquals(0.3f, undo.getAlpha(), 0f);
        assertEquals(0.3f, redo.getAlpha(), 0f);

        // Two short vertical strokes, one in the red half and one in the blue quarter, give two
        // separate undo steps.
        stroke(view, vx(25), vy(20), vx(25), vy(30));
        stroke(view, vx(75), vy(20), vx(75), vy(30));
        assertTrue(undo.isEnabled());
        assertEquals(1f, undo.getAlpha(), 0f);
        assertFalse(redo.isEnabled());

        click(R.id.undoButton);
        // The first undo takes back only the later stroke, at x 75; the earlier one at x 25 stays
        // erased.
        assertEquals(0, alpha(result(), 25, 25));
        assertEquals(255, alpha(result(), 75, 25));
        assertEquals(1f, redo.getAlpha(), 0f);
        click(R.id.undoButton);
        assertEquals(255, alpha(result(), 25, 25));
        assertEquals(0.3f, undo.getAlpha(), 0f);
        assertFalse(undo.isEnabled());

        click(R.id.redoButton);
        assertEquals(0, alpha(result(), 25, 25));
        assertEquals(255, alpha(result(), 75, 25));
        assertEquals(1f, undo.getAlpha(), 0f);
        // A new stroke drops what redo could bring back.
        stroke(view, vx(25), vy(70), vx(25), vy(80));
        // Redo dims again once the new stroke clears its history.
        assertEquals(0.3f, redo.getAlpha(), 0f);
        assertFalse(activity.editorView.canRedo());
    }

    @Test
    public void mirrorFlipsAndPositionPansAndZoomsWithoutErasing() {
        start();
        View view = activity.editorView;
        click(R.id.mirrorButton);
        // Mirroring left to right moves the blue top-right quarter into the top-left, so source
        // (20, 20) reads blue; the second click flips it back before positioning.
        assertEquals(Color.BLUE, result().getPixel((int) (20 * scale), (int) (20 * scale)));
        click(R.id.mirrorButton);

        click(R.id.positionButton);
        // Pan right by 10 source pixels, then spread two fingers to twice their distance.
        stroke(view, vx(20), vy(20), vx(30), vy(20));
        float y = vy(50);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, vx(40), y, 0));
        // ACTION_POINTER_DOWN with index 1 shifted into the pointer-index bits marks the second
        // finger as the one going down.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), vx(40), vx(60), y));
        // The fingers move from 20 source pixels apart (40 and 60) to 40 apart (30 and 70),
        // doubling the zoom around their middle.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, vx(30), vx(70), y));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), vx(30), vx(70), y));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, vx(30), y, 0));
        // Position mode only moves the image, so the drag and pinch erase nothing.
        assertEquals(255, alpha(result(), 20, 20));
        assertEquals(255, alpha(result(), 40, 50));

        // The source centre (50, 50) now shows at vx(60); vx(80) shows source (60, 50).
        click(R.id.eraseButton);
        // A single-point stroke erases a dot at vx(80).
        stroke(view, vx(80), vy(50));
        // The dot clears source (60, 50), where the moved image now lies, while source columns 70
        // and 80, which vx(80) showed before the move, stay opaque.
        assertEquals(0, alpha(result(), 60, 50));
        assertEquals(255, alpha(result(), 70, 50));
        assertEquals(255, alpha(result(), 80, 50));
    }

    @Test
    public void backdropCyclesAndBackAsksFirst() {
        start();
        View main = activity.findViewById(R.id.mainLayout);
        click(R.id.colorButton);
        // The backdrop cycles white, then black, then back to a background that is not a plain
        // colour.
        assertEquals(Color.WHITE, ((ColorDrawable) main.getBackground()).getColor());
        click(R.id.colorButton);
        assertEquals(Color.BLACK, ((ColorDrawable) main.getBackground()).getColor());
        click(R.id.colorButton);
        assertFalse(main.getBackground() instanceof ColorDrawable);

        // Back shows a confirmation dialog instead of finishing the screen.
        activity.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void dialogOffsetStrokeAndNextReachTheEditorSticker() throws Exception {
        ImageEditedActivity editor = Robolectric.setupActivity(ImageEditedActivity.class);
        StickerArtView sticker = clickedImageSticker(editor, source());
        // The eraser opens as a dialog fragment tagged "RemoveImageDialog" over the editor.
        editor.findViewById(R.id.image_eraser).performClick();
        // Idling the main looper lets the fragment transaction run, so its view exists before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        View dialog = ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("RemoveImageDialog")).getView();
        // The drawing canvas is the first child of the dialog's mainLayout.
        EraserView canvas = (EraserView) ((ViewGroup) dialog.findViewById(R.id.mainLayout)).getChildAt(0);
        ((SeekBar) dialog.findViewById(R.id.seekbar_offset)).setProgress(40);
        // The image is centred, so a band across the canvas middle crosses the image middle;
        // the finger runs 40 px below it.
        int mid = canvas.getLayoutParams().height / 2;
        // The stroke runs the full canvas width, 40 px below the middle; with offset 40 it erases
        // the middle row itself.
        stroke(canvas, 0, mid + 40, canvas.getLayoutParams().width, mid + 40);
        // A full-alpha undo button shows the stroke counted as an edit.
        assertEquals(1f, dialog.findViewById(R.id.undoButton).getAlpha(), 0f);
        dialog.findViewById(R.id.nextButton).performClick();
        // Idle again so the work behind the next button finishes before the sticker's bitmap is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap shown = sticker.getBitmapImage();
        // The middle row at a quarter of the width is cleared, while the row 40 px lower, where
        // the finger actually ran, stays opaque.
        assertEquals(0, Color.alpha(shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2)));
        assertEquals(255, Color.alpha(shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2 + 40)));
        // After the edit comes back, the sticker is still visible in the editor.
        assertEquals(View.VISIBLE, sticker.getVisibility());
    }
}
