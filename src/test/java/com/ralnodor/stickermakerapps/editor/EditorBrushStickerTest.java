/*
 * Drives ImageEditedActivity under Robolectric's native graphics to test the emoji and sticker
 * pickers, the brush sheet, and the state kept across activity recreation, plus two static
 * helpers, MagicBrush.rotateBitmap and StickerFileResolver. Tools are chosen through
 * onConstraintToolSelected, and the fragment they show is looked up in the support fragment
 * manager. Lists are measured and laid out by hand before a cell is tapped. Each added sticker is
 * read back as the new last child of root_layout, and brush results are checked by drawing the
 * drawing view into a bitmap and reading single pixels.
 */
package com.ralnodor.stickermakerapps.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.artview.StickerArtView;
import com.ralnodor.stickermakerapps.editor.fragment.BottomPropertiesDialog;
import com.ralnodor.stickermakerapps.editor.fragment.EmojiFragment;
import com.ralnodor.stickermakerapps.editor.fragment.StickerPickerDialog;
import com.ralnodor.stickermakerapps.editor.tools.ToolType;
import com.ralnodor.stickermakerapps.editor.utils.MagicBrush;
import com.ralnodor.stickermakerapps.editor.utils.StickerFileResolver;
import com.ralnodor.stickermakerapps.editor.view.MagicBrushDrawingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorBrushStickerTest {

    /**
     * JUnit makes a new instance for each test, so each test starts on a freshly set-up editor;
     * the recreation test replaces it with activities from its own controller.
     */
    private ImageEditedActivity activity = Robolectric.buildActivity(ImageEditedActivity.class).setup().get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Fragment> T tool(ToolType type, Class<T> shown) {
        // Idling after the call lets the fragment transaction commit, so the fragment manager
        // lists the new fragment.
        activity.onConstraintToolSelected(type);
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (shown.isInstance(f)) return shown.cast(f);
        }
        // Failing here names both the tool and the expected fragment class, instead of a later
        // NullPointerException.
        throw new AssertionError(type + " showed no " + shown.getSimpleName());
    }

    /** Taps the cell at pos; a list in a dialog is laid out first. */
    private static void tap(RecyclerView rv, int pos, int id) {
        // A list inside a dialog may not be laid out yet, and findViewHolderForAdapterPosition
        // only finds bound rows, so the list is measured at an exact 480x800 and placed before the
        // lookup.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        // An id of 0 clicks the whole cell; any other id clicks that child view inside it.
        View cell = rv.findViewHolderForAdapterPosition(pos).itemView;
        (id == 0 ? cell : cell.findViewById(id)).performClick();
        idle();
    }

    private StickerArtView lastSticker(int before) {
        ViewGroup root = activity.findViewById(R.id.root_layout);
        // Exactly one view must have been added since before was counted, and the new one sits at
        // index before, the end of the child list.
        assertEquals(before + 1, root.getChildCount());
        return (StickerArtView) root.getChildAt(before);
    }

    @Test
    public void emojiTapAddsImageSticker() {
        int before = ((ViewGroup) activity.findViewById(R.id.root_layout)).getChildCount();
        EmojiFragment emoji = tool(ToolType.EMOJI, EmojiFragment.class);
        RecyclerView rv = emoji.getView().findViewById(R.id.rvEmoji);
        String[] emojis = activity.getResources().getStringArray(R.array.emojis);
        // The emoji list shows one cell per entry of the emojis string array.
        assertEquals(emojis.length, rv.getAdapter().getItemCount());
        tap(rv, 0, 0);
        Bitmap bmp = lastSticker(before).getBitmapImage();
        // The emoji sticker's bitmap must be about 100 px high, give or take 20.
        assertEquals(100f, bmp.getHeight(), 20f);
        // Picking an emoji also removes the emoji fragment.
        assertFalse(emoji.isAdded());
    }

    @Test
    public void stickerCategoryOpensPickerAndTapAddsSticker() {
        int before = ((ViewGroup) activity.findViewById(R.id.root_layout)).getChildCount();
        activity.onConstraintToolSelected(ToolType.STICKER);
        RecyclerView categories = activity.findViewById(R.id.sticker_rv_item);
        assertEquals(View.VISIBLE, categories.getVisibility());
        // There are eleven category cells; position 3 is labelled Heart, as checked right after
        // the tap.
        assertEquals(11, categories.getAdapter().getItemCount());
        // The tap goes to the cell's image_item child, not the cell itself, and opens the picker
        // dialog.
        tap(categories, 3, R.id.image_item);
        View heartCell = categories.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Heart", ((TextView) heartCell.findViewById(R.id.image_name)).getText().toString());
        // The loop keeps the last StickerPickerDialog in the fragment list; if there is none,
        // picker stays null and the next line fails.
        StickerPickerDialog picker = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof StickerPickerDialog) picker = (StickerPickerDialog) f;
        }
        RecyclerView rv = picker.getDialog().findViewById(R.id.rvsticker);
        assertEquals(2, rv.getAdapter().getItemCount());
        tap(rv, 1, 0);
        Bitmap bmp = lastSticker(before).getBitmapImage();
        // The new sticker's centre pixel must be exactly this colour, which ties it to the second
        // item of the Heart picker.
        assertEquals(Color.parseColor("#D81B60"), bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2));
    }

    @Test
    public void screenOutlivesAnInterruptedPermissionRequestAndRecreationWithASheetOpen() {
        // An interrupted request comes back with empty arrays.
        activity.onRequestPermissionsResult(52, new String[0], new int[0]);

        // recreate() needs a controller, so this part builds its own activity instead of using the
        // field's.
        ActivityController<ImageEditedActivity> controller = Robolectric.buildActivity(ImageEditedActivity.class).setup();
        activity = controller.get();
        activity.onConstraintToolSelected(ToolType.STICKER);
        tap(activity.findViewById(R.id.sticker_rv_item), 3, R.id.image_item);
        // Recreating with the Heart picker open must bring the dialog back as the first fragment,
        // still listing two stickers that can be tapped.
        activity = controller.recreate().get();
        idle();
        int before = ((ViewGroup) activity.findViewById(R.id.root_layout)).getChildCount();
        StickerPickerDialog picker = (StickerPickerDialog) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rv = picker.getDialog().findViewById(R.id.rvsticker);
        assertEquals(2, rv.getAdapter().getItemCount());
        tap(rv, 1, 0);
        Bitmap bmp = lastSticker(before).getBitmapImage();
        assertEquals(Color.parseColor("#D81B60"), bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2));

        // Opening the brush sheet turns drawing mode on, and the check after recreation needs that
        // mode to survive.
        brushSheet();
        activity = controller.recreate().get();
        idle();
        assertTrue(((MagicBrushDrawingView) activity.findViewById(R.id.magic_brush_drawingview)).getBrushDrawingMode());

        // The same check for the emoji fragment: after recreation it must still be there and still
        // add a sticker about 100 px high.
        tool(ToolType.EMOJI, EmojiFragment.class);
        activity = controller.recreate().get();
        idle();
        before = ((ViewGroup) activity.findViewById(R.id.root_layout)).getChildCount();
        Fragment emoji = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof EmojiFragment).findFirst().get();
        tap(emoji.getView().findViewById(R.id.rvEmoji), 0, 0);
        assertEquals(100f, lastSticker(before).getBitmapImage().getHeight(), 20f);
    }

    private int pixel(MagicBrushDrawingView view, int x, int y) {
        // Draws the view into a bitmap of its own size, so the test reads what onDraw painted; 0
        // means a fully transparent pixel.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp.getPixel(x, y);
    }

    /**
     * Makes one horizontal stroke at height y: DOWN at the first x, MOVE through the rest and UP
     * at the last. For example, stroke(view, 40, 20, 60, 100, 140) drags from (20, 40) to (140,
     * 40).
     */
    private static void stroke(MagicBrushDrawingView view, int y, int... xs) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
    }

    private View brushSheet() {
        return tool(ToolType.BRUSH, BottomPropertiesDialog.class).getView();
    }

    @Test
    public void brushDrawsWithColourOpacityUndoRedoEraserAndMagic() {
        MagicBrushDrawingView view = activity.findViewById(R.id.magic_brush_drawingview);
        View sheet = brushSheet();
        ((SeekBar) sheet.findViewById(R.id.sbOpacity)).setProgress(128);
        // With opacity 128 and colour cell 2, the stroke through x = 80 must give a red channel
        // near 0xF4 and an alpha near 128, which shows the opacity reaches the paint.
        tap(sheet.findViewById(R.id.rvColors), 2, 0);
        stroke(view, 40, 20, 60, 100, 140);
        int red = pixel(view, 80, 40);
        assertEquals(0xF4, Color.red(red), 2f);
        assertEquals(128f, Color.alpha(red), 3f);

        // The sheet's view is fetched again through the tool before its undo and redo buttons are
        // used.
        sheet = brushSheet();
        sheet.findViewById(R.id.undo_brush_draw).performClick();
        // Undo leaves the pixel fully transparent; redo must bring back the exact same colour
        // value.
        assertEquals(0, pixel(view, 80, 40));
        sheet.findViewById(R.id.redo_brush_draw).performClick();
        assertEquals(red, pixel(view, 80, 40));

        // The first toggle click turns erasing on, so the same stroke clears the pixel. A second
        // click turns it off again before colour cell 5 draws a new line at y = 100.
        sheet.findViewById(R.id.eraser_check_or_not).performClick();
        stroke(view, 40, 20, 60, 100, 140);
        assertEquals(0, pixel(view, 80, 40));
        sheet.findViewById(R.id.eraser_check_or_not).performClick();
        tap(sheet.findViewById(R.id.rvColors), 5, 0);
        stroke(view, 100, 20, 60, 100, 140);
        assertEquals(0xAF, Color.green(pixel(view, 80, 100)), 2f);

        sheet = brushSheet();
        // Choosing the magic radio shows the list of magic brushes; item 1 is then used for a
        // stroke along y = 160.
        sheet.findViewById(R.id.radio_magic).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.magigbrushrv).getVisibility());
        tap(sheet.findViewById(R.id.magigbrushrv), 1, 0);
        stroke(view, 160, 0, 60, 120);
        // The magic stroke is read half of 25 dp right of and below the touch points x = 60 and x
        // = 120, and both pixels must be #3F51B5.
        int half = (int) MagicBrush.dpToPx(activity, 25) / 2;
        assertEquals(Color.parseColor("#3F51B5"), pixel(view, 60 + half, 160 + half));
        assertEquals(Color.parseColor("#3F51B5"), pixel(view, 120 + half, 160 + half));

        // After the eraser size is set to 80, a stroke along the row where those pixels were read
        // must clear the one at x = 60 + half.
        view.setBrushEraserSize(80);
        stroke(view, 160 + half, 0, 60, 120, 180);
        assertEquals(0, pixel(view, 60 + half, 160 + half));
    }

    @Test
    public void rotateBitmapAppliesEveryExifOrientation() {
        // A 2x3 blue bitmap with only its top-left pixel red, so the place the red pixel lands
        // shows each transform.
        Bitmap src = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLUE);
        src.setPixel(0, 0, Color.RED);
        // NORMAL and UNDEFINED must return the input itself, not a new bitmap.
        assertSame(src, MagicBrush.rotateBitmap(src, ExifInterface.ORIENTATION_NORMAL));
        assertSame(src, MagicBrush.rotateBitmap(src, ExifInterface.ORIENTATION_UNDEFINED));
        // orientation, where the red pixel lands; TRANSPOSE and later turn 2x3 into 3x2
        int[][] cases = {{ExifInterface.ORIENTATION_FLIP_HORIZONTAL, 1, 0}, {ExifInterface.ORIENTATION_ROTATE_180, 1, 2},
                {ExifInterface.ORIENTATION_FLIP_VERTICAL, 0, 2}, {ExifInterface.ORIENTATION_TRANSPOSE, 0, 0},
                {ExifInterface.ORIENTATION_ROTATE_90, 2, 0}, {ExifInterface.ORIENTATION_TRANSVERSE, 2, 1},
                {ExifInterface.ORIENTATION_ROTATE_270, 0, 1}};
        // EXIF orientations run from 1 to 8, so TRANSPOSE (5) and above are the ones that swap
        // width and height. For example, ROTATE_90 turns the 2x3 into 3x2 and moves the red corner
        // to the top right, (2, 0).
        for (int[] c : cases) {
            Bitmap out = MagicBrush.rotateBitmap(src, c[0]);
            assertEquals("size " + c[0], c[0] >= ExifInterface.ORIENTATION_TRANSPOSE ? 3 : 2, out.getWidth());
            assertEquals("red " + c[0], Color.RED, out.getPixel(c[1], c[2]));
        }
    }

    @Test
    public void everyCategoryResolvesShippedStickersOfItsOwnColour() {
        // Each category list must name at least two stickers, and every name must resolve to a
        // bitmap through StickerFileResolver.
        List<List<String>> lists = Arrays.asList(StickerFileResolver.firstCategoryStickers(), StickerFileResolver.secondCategoryStickers(),
                StickerFileResolver.thirdCategoryStickers(), StickerFileResolver.fourthCategoryStickers(), StickerFileResolver.fifthCategoryStickers(),
                StickerFileResolver.sixthCategoryStickers(), StickerFileResolver.seventhCategoryStickers(), StickerFileResolver.eighthCategoryStickers(),
                StickerFileResolver.ninthCategoryStickers(), StickerFileResolver.tenthCategoryStickers(), StickerFileResolver.eleventhCategoryStickers());
        Set<Integer> colours = new HashSet<>();
        for (List<String> names : lists) {
            assertTrue(names.size() >= 2);
            for (String name : names) {
                Bitmap bmp = StickerFileResolver.resolve(RuntimeEnvironment.getApplication(), name);
                colours.add(bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2));
            }
        }
        // At least 22 stickers must give exactly 11 distinct centre colours, matching the eleven
        // categories.
        assertEquals(11, colours.size());
    }
}
