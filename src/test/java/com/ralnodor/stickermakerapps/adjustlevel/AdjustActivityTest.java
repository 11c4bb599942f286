/*
 * Robolectric tests of AdjustActivity on a 20x20 bitmap placed in AppState.sourceBitmap, reading
 * pixels from row 10. setUp builds the activity and waits until the image shows and the latest
 * dialog is hidden. The tests drive adjust tools and filters by clicks and SeekBar progress, then
 * check pixels in the preview, after Cancel and Done, and in the PNG written on save. The helpers
 * idle the main looper after each action, and waitFor polls for work that finishes on other
 * threads.
 */
package com.ralnodor.stickermakerapps.adjustlevel;

import static android.graphics.Color.blue;
import static android.graphics.Color.green;
import static android.graphics.Color.red;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.stickermakerapps.AppState;
import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.adjustlevel.arcdilog.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Native graphics give real pixel values, which every colour assertion here reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustActivityTest {
    // Left half mid-grey, right half orange; (2,10) is grey, (9,10) grey at the edge, (17,10) orange.
    private static final int GREY = Color.rgb(120, 120, 120);
    private static final int ORANGE = Color.rgb(200, 80, 40);
    private AdjustActivity activity;
    private PhotoEditorView photo;

    @Before
    public void setUp() {
        Bitmap source = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(GREY);
        for (int y = 0; y < 20; y++) {
            for (int x = 10; x < 20; x++) {
                source.setPixel(x, y, ORANGE);
            }
        }
        // Set before the activity is built; after a save, the test reads the edited image back
        // from this same field.
        AppState.sourceBitmap = source;
        activity = Robolectric.buildActivity(AdjustActivity.class).setup().get();
        photo = activity.findViewById(R.id.photoEditorView);
        // No test starts until the preview has a drawable and the loading dialog is closed.
        waitFor(() -> photo.getDrawable() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adjustToolsMovePixelsCancelUndoesDoneApplies() {
        // The first tool is active without a tap; the test returns the bar to 50 between tools,
        // and 75 raises while 25 lowers the grey pixel's red channel.
        click(R.id.adjust_btn);
        seek(R.id.adjustLevel, 75);
        assertTrue(red(preview(2)) > 200);
        seek(R.id.adjustLevel, 25);
        assertTrue(red(preview(2)) < 40);
        seek(R.id.adjustLevel, 50);

        // A second tap before the first tap's refresh is laid out is ignored.
        View contrast = ((RecyclerView) activity.findViewById(R.id.rv_adjust)).findViewHolderForAdapterPosition(1).itemView;
        contrast.performClick();
        contrast.performClick();
        shadowOf(getMainLooper()).idle();
        seek(R.id.adjustLevel, 100);
        // With the second tool at 100, grey's red channel of 120 must read exactly 104, while the
        // orange pixel goes above 200 red and below 40 blue.
        assertEquals(104, red(preview(2)));
        assertTrue(red(preview(17)) > 200 && blue(preview(17)) < 40);
        seek(R.id.adjustLevel, 50);

        tapRow(R.id.rv_adjust, 2);
        seek(R.id.adjustLevel, 0);
        // With the third tool at 0, the orange pixel's three channels agree within 1, so it has
        // lost its colour.
        assertEquals(red(preview(17)), green(preview(17)), 1);
        assertEquals(red(preview(17)), blue(preview(17)), 1);
        seek(R.id.adjustLevel, 50);

        tapRow(R.id.rv_adjust, 3);
        seek(R.id.adjustLevel, 100);
        // The fourth tool darkens x 9, the grey column next to the orange half, yet x 2 stays
        // exactly GREY.
        assertTrue(red(preview(9)) < 60);
        assertEquals(GREY, preview(2));

        // Cancel undoes all four tool changes, not only the last one, since x 9 reads GREY again.
        click(R.id.adjust_cancel);
        assertEquals(GREY, preview(9));
        assertEquals(View.GONE, activity.findViewById(R.id.adjust_layout).getVisibility());

        click(R.id.adjust_btn);
        seek(R.id.adjustLevel, 75);
        // Done applies the edit to the working image; the test waits for save_text to appear
        // before it reads getCurrentBitmap.
        click(R.id.adjust_done);
        waitFor(() -> activity.findViewById(R.id.save_text).getVisibility() == View.VISIBLE);
        assertTrue(red(photo.getCurrentBitmap().getPixel(2, 10)) > 200);
        assertTrue(red(preview(2)) > 200);
    }

    @Test
    public void filterRowThumbnailsTapIntensityCancelDoneAndSave() throws IOException {
        RecyclerView row = openFilters();
        // One thumbnail per entry in FilterThumbnails.filters.
        assertEquals(FilterThumbnails.filters.length, row.getAdapter().getItemCount());
        Bitmap plain = thumbnail(row, 0);
        Bitmap grey = thumbnail(row, 1);
        // Thumbnails are 70 wide, so x 60 falls in the orange half (red 200) and x 10 in the grey
        // half (red 120), each checked within 3.
        assertEquals(70, plain.getWidth());
        assertEquals(200, red(plain.getPixel(60, 35)), 3);
        assertEquals(120, red(plain.getPixel(10, 35)), 3);
        assertEquals(red(grey.getPixel(60, 35)), blue(grey.getPixel(60, 35)), 2);

        tapRow(R.id.rvFilterView, 1);
        assertEquals(red(preview(17)), blue(preview(17)), 1);
        seek(R.id.filterIntensity, 50);
        // At intensity 50, red must lie strictly between 120 and 190, below the original orange
        // value of 200.
        assertTrue(red(preview(17)) > 120 && red(preview(17)) < 190);
        click(R.id.filter_cancel);
        // Cancel brings back exactly ORANGE, so the filter preview must not change the working
        // image before Done.
        assertEquals(ORANGE, preview(17));

        openFilters();
        tapRow(R.id.rvFilterView, 1);
        click(R.id.filter_done);
        waitFor(() -> activity.findViewById(R.id.save_text).getVisibility() == View.VISIBLE);
        assertEquals(red(photo.getCurrentBitmap().getPixel(17, 10)), blue(photo.getCurrentBitmap().getPixel(17, 10)), 1);

        click(R.id.save_text);
        // Save ends by finishing the activity, which is the condition polled for.
        waitFor(activity::isFinishing);
        assertEquals(103, shadowOf(activity).getResultCode());
        assertEquals(red(AppState.sourceBitmap.getPixel(17, 10)), blue(AppState.sourceBitmap.getPixel(17, 10)), 1);
        // Decoding the written PNG checks what reached the disk, not only the in-memory bitmap.
        byte[] png = Files.readAllBytes(Paths.get(AppState.editedImagePath));
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(red(saved.getPixel(17, 10)), blue(saved.getPixel(17, 10)), 1);
    }

    @Test
    public void backingOutOfLoadingDialogFinishes() {
        // The looper is not idled after this click, so the LoadingDialog is still showing when the
        // back press arrives.
        activity.findViewById(R.id.filter_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        dialog.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        RecyclerView row = activity.findViewById(R.id.rvFilterView);
        // The test still waits for the filter row's adapter, so the work started by the click
        // completes before the test ends.
        waitFor(() -> row.getAdapter() != null);
    }

    private RecyclerView openFilters() {
        click(R.id.filter_btn);
        RecyclerView row = activity.findViewById(R.id.rvFilterView);
        // Position 1 has a view holder only once the adapter is set and the row is laid out.
        waitFor(() -> row.getAdapter() != null && row.findViewHolderForAdapterPosition(1) != null);
        return row;
    }

    private Bitmap thumbnail(RecyclerView row, int position) {
        ImageView view = (ImageView) row.findViewHolderForAdapterPosition(position).itemView;
        // Thumbnails are read as BitmapDrawable bitmaps; any other drawable type fails this cast.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private int preview(int x) {
        // Reads row 10 of the drawable shown on screen; the tests use getCurrentBitmap when
        // checking what Done applied.
        return ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(x, 10);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // 50 ms of looper time lets delayed work posted by the click run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * setProgress called from code still reaches the SeekBar's change listener, which is how the
     * tests move the tools.
     */
    private void seek(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    private void tapRow(int id, int position) {
        RecyclerView rows = activity.findViewById(id);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    // The activity's tasks run on worker threads and post back to the main looper.
    private void waitFor(BooleanSupplier done) {
        // Up to 500 rounds of 10 ms looper time plus 10 ms real sleep; the final assert turns a
        // timeout into a test failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being ignored.
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
