/*
 * Exercises the editor's tools end to end through a real ImageEditedActivity under Robolectric. It
 * covers the tool row, text stickers and their edit tools, the text-style sheet, photo picking
 * with EXIF rotation, the rotate and zoom handles, background colour, pinch gestures, the remover
 * and adjust handoffs, saving, and closing. Each test starts from the activity built in setUp.
 * tool() taps the main row by ToolType ordinal, sticker() reads the newest sticker of a type from
 * root_layout, and drawing a view into a bitmap stands in for looking at the screen. Results that
 * arrive later, such as a decoded image or the save outcome, are awaited with waitUntil, which
 * sleeps and idles the main looper in turn.
 */
package com.ralnodor.stickermakerapps.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.divyanshu.colorseekbar.ColorSeekBar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ralnodor.stickermakerapps.AppState;
import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.adjustlevel.AdjustActivity;
import com.ralnodor.stickermakerapps.artview.StickerArtView;
import com.ralnodor.stickermakerapps.editor.tools.ConstraintToolsAdapter;
import com.ralnodor.stickermakerapps.editor.tools.ToolType;
import com.ralnodor.stickermakerapps.editor.utils.BrushPalette;
import com.ralnodor.stickermakerapps.editor.view.StrokedText;
import com.ralnodor.stickermakerapps.stickerView.textSticker.AutoResizeTextView;
import com.ralnodor.stickermakerapps.stickerView.textSticker.TextStickerView;
import com.ralnodor.stickermakerapps.stickerView.textStyle.TextStyleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The editor's tools through the real ImageEditedActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditedTextTest {
    /**
     * Replaced when a test calls start() again after presetting ImageEditedActivity.lastBitmap.
     */
    private ImageEditedActivity activity;

    @Before
    public void setUp() {
        start();
    }

    @After
    public void tearDown() {
        // lastBitmap is static, so clearing it keeps one test's start image out of the next test's
        // activity.
        ImageEditedActivity.lastBitmap = null;
    }

    private void start() {
        activity = Robolectric.buildActivity(ImageEditedActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Moves the main looper clock 300 ms forward, so posts delayed up to that long run too,
        // not just those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 250 times, sleeping 20 ms of real time and idling the looper between
        // checks, so the final assert fails after roughly 5 s of waiting.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void clickCell(int recyclerId, int position) {
        RecyclerView rv = view(recyclerId);
        // Scrolling first gets the target row bound, since findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        rv.scrollToPosition(position);
        idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The main row has one cell per ToolType in enum order (checked in the first test). */
    private void tool(ToolType type) {
        // Relies on cell i holding ToolType.values()[i], which the first test checks.
        clickCell(R.id.rvConstraintTools, type.ordinal());
    }

    private <T> T sticker(Class<T> type) {
        RelativeLayout root = view(R.id.root_layout);
        // Walks from the last child back, so the most recently added view of the type wins;
        // returns null if there is none.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(root.getChildAt(i))) {
                return type.cast(root.getChildAt(i));
            }
        }
        return null;
    }

    private static void touch(View v, int action, float x, float y, long time) {
        // Down time and event time are both set to time, so the caller's times decide whether two
        // taps count as a double tap.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Two fingers at +-half around (cx, cy) along the given angle; DOWN uses the first only. */
    private static void fingers(View target, int action, float cx, float cy, float half, double degrees) {
        // For half 50 at 0 degrees, the fingers sit at (cx - 50, cy) and (cx + 50, cy), 100 px
        // apart; at 30 degrees the line between them is turned by 30 degrees around the centre.
        float dx = (float) (half * Math.cos(Math.toRadians(degrees)));
        float dy = (float) (half * Math.sin(Math.toRadians(degrees)));
        // ACTION_DOWN carries only the first finger; POINTER_DOWN and MOVE carry both, the second
        // with pointer id 1.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? cx - dx : cx + dx;
            coords[i].y = i == 0 ? cy - dy : cy + dy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // The long obtain form is needed to pass several pointers. It sets no meta or button
        // state, x and y precision 1, device 0, no edge flags, the touchscreen source and no
        // flags.
        MotionEvent e = MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        target.dispatchTouchEvent(e);
        e.recycle();
    }

    private static File writeImage(File file, int width, int height, int color) throws Exception {
        // Writes a solid-colour PNG of the given size, used as a file-backed image result.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * ADD_IMAGE, then the gallery answers request 1001 with a 40x20 JPEG whose EXIF says "rotate
     * 90". Robolectric's MediaStore.getBitmap decodes nothing: LEGACY takes the size hint, NATIVE
     * gives 100x100.
     */
    private StickerArtView pickPhoto() throws Exception {
        File jpeg = new File(activity.getCacheDir(), "pick.jpg");
        // ImageIO writes a real 40x20 JPEG so that ExifInterface has a file to store the
        // orientation tag in.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // The size hint makes a LEGACY-mode decode of this URI report 40x20.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(jpeg), 40, 20);
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // ADD_IMAGE must start a pick intent for request 1001, and the test answers it with the
        // JPEG's file URI.
        tool(ToolType.ADD_IMAGE);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1001, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        idle();
        // The photo sticker is the newest StickerArtView in root_layout.
        return sticker(StickerArtView.class);
    }

    @Test
    public void toolRowHasOneCellPerToolAndATapRunsIt() {
        List<ToolType> reported = new ArrayList<>();
        // A separate adapter whose callback records each tap, so every cell can be bound and
        // clicked without the activity reacting.
        ConstraintToolsAdapter adapter = new ConstraintToolsAdapter(reported::add);
        RecyclerView row = view(R.id.rvConstraintTools);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ConstraintToolsAdapter.ToolViewHolder holder = adapter.createViewHolder(row, 0);
            adapter.bindViewHolder(holder, i);
            holder.itemView.performClick();
        }
        // One cell per ToolType, reported in enum order; this is what lets tool() click by
        // ordinal.
        assertEquals(Arrays.asList(ToolType.values()), reported);

        // The background colour bar stays hidden until BACKGROUND is chosen.
        assertEquals(View.GONE, view(R.id.bclayout).getVisibility());
        tool(ToolType.BACKGROUND);
        assertEquals(View.VISIBLE, view(R.id.bclayout).getVisibility());
        tool(ToolType.ADDTEXT);
        // ADDTEXT adds a text sticker showing this placeholder text.
        assertEquals("Double tap to edit", sticker(TextStickerView.class).getText());
    }

    @Test
    public void textStickerDialogAndEditToolsChangeTheTextAndCloseReturnsToMainTools() {
        tool(ToolType.ADDTEXT);
        TextStickerView sticker = sticker(TextStickerView.class);
        // AutoResizeTextView shrinks the 200sp text until it fits the sticker's box.
        float density = activity.getResources().getDisplayMetrics().density;
        // 200 sp becomes px through density. The final size must be below that, and the laid-out
        // text must fit within the view's height.
        assertTrue(sticker.textView.getTextSize() < 200 * density);
        assertTrue(sticker.textView.getLayout().getHeight() <= sticker.textView.getHeight());

        // Two DOWN/UP taps 150 ms apart on the text count as a double tap, which opens the text
        // dialog.
        long t = SystemClock.uptimeMillis();
        touch(sticker.textView, MotionEvent.ACTION_DOWN, 20, 20, t);
        touch(sticker.textView, MotionEvent.ACTION_UP, 20, 20, t + 50);
        touch(sticker.textView, MotionEvent.ACTION_DOWN, 20, 20, t + 150);
        touch(sticker.textView, MotionEvent.ACTION_UP, 20, 20, t + 200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.dialog_edit_text);
        assertEquals("", field.getText().toString());
        // Done with an empty field shows the Enter Text toast and keeps the dialog open; with
        // text, it closes the dialog and puts the text on the sticker.
        dialog.findViewById(R.id.text_done_btn).performClick();
        assertEquals("Enter Text", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        field.setText("Hi there");
        dialog.findViewById(R.id.text_done_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Hi there", sticker.getText());

        // The sticker's edit button swaps the main tool row for the text tool row.
        sticker.editButton.performClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.rvTextTools).getVisibility());
        assertEquals(View.GONE, view(R.id.rvConstraintTools).getVisibility());

        clickCell(R.id.rvTextTools, 1); // Color
        ColorSeekBar bar = view(R.id.color_text_seekbar);
        // A touch at 30% of the bar's width must pick a colour other than black and apply it to
        // the text at once.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.3f, bar.getHeight() / 2f, SystemClock.uptimeMillis());
        assertNotEquals(Color.BLACK, bar.getColor());
        assertEquals(bar.getColor(), sticker.textView.getCurrentTextColor());

        clickCell(R.id.rvTextTools, 2); // Font
        // There are 24 fonts; position 7 sets the default bold typeface instance itself.
        assertEquals(24, ((RecyclerView) view(R.id.font_text_recycler_view)).getAdapter().getItemCount());
        clickCell(R.id.font_text_recycler_view, 7);
        assertSame(Typeface.defaultFromStyle(Typeface.BOLD), sticker.textView.getTypeface());

        clickCell(R.id.rvTextTools, 9); // Gravity
        view(R.id.right_gravity_text).performClick();
        // The right-gravity button aligns the text to END and keeps it centred vertically.
        assertEquals(Gravity.END | Gravity.CENTER_VERTICAL, sticker.textView.getGravity());

        // Closing the sticker removes it and brings back the main row, with the text rows and the
        // alignment layout hidden.
        sticker.findViewById(R.id.close).performClick();
        assertNull(sticker(TextStickerView.class));
        assertEquals(View.VISIBLE, view(R.id.rvConstraintTools).getVisibility());
        assertEquals(View.GONE, view(R.id.rvTextTools).getVisibility());
        assertEquals(View.GONE, view(R.id.text_alignment_layout).getVisibility());
    }

    private int pick(int colorBarId, float at) {
        ColorSeekBar bar = view(colorBarId);
        // Taps the bar at a fraction of its width and returns the colour the bar then reports.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * at, bar.getHeight() / 2f, SystemClock.uptimeMillis());
        return bar.getColor();
    }

    /** Draws the view (running onDraw) and counts the pixels of that colour. */
    private static int pixels(View v, int color) {
        // Draws the view at its current size, so onDraw runs and any paint settings it makes show
        // up; only exact ARGB matches are counted.
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        return (int) Arrays.stream(px).filter(p -> p == color).count();
    }

    @Test
    public void otherTextEditToolsEachStyleTheText() {
        tool(ToolType.ADDTEXT);
        TextStickerView sticker = sticker(TextStickerView.class);
        AutoResizeTextView text = sticker.textView;
        touch(text, MotionEvent.ACTION_DOWN, 20, 20, SystemClock.uptimeMillis());
        sticker.editButton.performClick();
        idle();

        clickCell(R.id.rvTextTools, 3); // B.Color
        int bg = pick(R.id.bgcolor_text_seekbar, 0.3f);
        ((SeekBar) view(R.id.background_color_opacity)).setProgress(100);
        // The opacity bar at 100 sets the background drawable's alpha to exactly 100.
        assertEquals(100, text.getBackground().getAlpha());
        ((SeekBar) view(R.id.background_corner_seekbar)).setProgress(40);
        // After the corner bar moves to 40, the background is a ShapeDrawable in the picked
        // colour. Its bounds are set so getOutline has a shape to measure, and the outline radius
        // must be 40.
        ShapeDrawable shape = (ShapeDrawable) text.getBackground();
        assertEquals(bg, shape.getPaint().getColor());
        Outline outline = new Outline();
        shape.setBounds(0, 0, 200, 200);
        shape.getOutline(outline);
        assertEquals(40f, outline.getRadius(), 0.01f);

        clickCell(R.id.rvTextTools, 8); // Stroke
        int stroke = pick(R.id.stroke_color_seekbar, 5 / 7f);
        // More than 20 pixels of the stroke colour show that the outline is drawn; the width bar
        // maps 20 directly to a stroke width of 20.
        assertTrue(pixels(text, stroke) > 20);
        ((SeekBar) view(R.id.stroke_width_seekbar)).setProgress(20);
        assertEquals(20f, text.getStrokeWidth(), 0f);

        clickCell(R.id.rvTextTools, 6); // Neon
        int neon = pick(R.id.neon_color_text_seekbar, 0.6f);
        // Drawing runs onDraw before the shadow is read; the pixel count itself is ignored. Neon
        // must leave the picked colour as the shadow colour, with radius 8.
        pixels(text, 0);
        assertEquals(neon, text.getShadowColor());
        assertEquals(8f, text.getShadowRadius(), 0f);

        clickCell(R.id.rvTextTools, 5); // Shadow
        int shade = pick(R.id.shadow_color_text_seekbar, 0.9f);
        ((SeekBar) view(R.id.intensity_seekbar)).setProgress(7);
        ((SeekBar) view(R.id.x_offset_seekbar)).setProgress(70);
        ((SeekBar) view(R.id.y_offset_seebar)).setProgress(40);
        // The offset bars are centred on 50, so x 70 gives dx 70 - 50 = 20 and y 40 gives dy 40 -
        // 50 = -10; intensity 7 becomes radius 7.
        pixels(text, 0);
        assertEquals(shade, text.getShadowColor());
        assertEquals(7f, text.getShadowRadius(), 0f);
        assertEquals(20f, text.getShadowDx(), 0f);
        assertEquals(-10f, text.getShadowDy(), 0f);

        clickCell(R.id.rvTextTools, 7); // Gradient from the picked colour, turned
        int start = pick(R.id.gradient_color1_seekbar, 3 / 7f);
        ((SeekBar) view(R.id.gradient_angle_seekbar)).setProgress(90);
        pixels(text, 0);
        // The angle bar at 90 must leave the shader's local matrix equal to a plain 90-degree
        // rotation.
        Shader gradient = text.getPaint().getShader();
        Matrix turned = new Matrix();
        Matrix expected = new Matrix();
        expected.setRotate(90);
        gradient.getLocalMatrix(turned);
        assertEquals(expected, turned);
        // Painting the shader into a 1x1 bitmap samples it at (0, 0), and that pixel's red channel
        // must be within 2 of the picked start colour.
        Bitmap corner = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(gradient);
        new Canvas(corner).drawPaint(paint);
        assertEquals(Color.red(start), Color.red(corner.getPixel(0, 0)), 2);

        clickCell(R.id.rvTextTools, 1); // Color: opacity
        ((SeekBar) view(R.id.color_opacity)).setProgress(51);
        // The opacity bar counts out of 255, so 51 / 255 = 0.2 alpha.
        assertEquals(0.2f, text.getAlpha(), 0.001f);

        clickCell(R.id.rvTextTools, 4); // Punch: a colour, then tap "tap"
        // The punch dialog is idled so its colour list is laid out before cell 2 is clicked.
        Dialog punch = ShadowDialog.getLatestDialog();
        idle();
        ((RecyclerView) punch.findViewById(R.id.punch_selected_text_color_rv))
                .findViewHolderForAdapterPosition(2).itemView.performClick();
        EditText field = punch.findViewById(R.id.punch_dialog_edit_text);
        // The tap lands 2 px right of where character 8 starts and 4 px above the first baseline,
        // a point inside the glyphs of the first line.
        touch(field, MotionEvent.ACTION_DOWN, field.getTotalPaddingLeft() + field.getLayout().getPrimaryHorizontal(8) + 2,
                field.getTotalPaddingTop() + field.getLayout().getLineBaseline(0) - 4, SystemClock.uptimeMillis());
        punch.findViewById(R.id.punch_done_btn).performClick();
        Spanned spanned = (Spanned) text.getText();
        // The first ForegroundColorSpan must carry palette colour 2 and cover " tap", the word
        // under the tap together with the space before it.
        ForegroundColorSpan span = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.parseColor(BrushPalette.getColors().get(2)), span.getForegroundColor());
        assertEquals(" tap", spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());
    }

    @Test
    public void textStyleSheetGridHasPresetsAndATapRestylesTheView() {
        // TEXTSTYLE adds a TextStyleView; touching it and clicking edit must fully expand the
        // style sheet.
        tool(ToolType.TEXTSTYLE);
        TextStyleView style = sticker(TextStyleView.class);
        touch(style.editText, MotionEvent.ACTION_DOWN, 5, 5, SystemClock.uptimeMillis());
        style.editButton.performClick();
        idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(view(R.id.bottom_sheet_text_style)).getState());

        RecyclerView grid = view(R.id.text_style_rv);
        assertEquals(4, grid.getAdapter().getItemCount());
        // Tapping preset 1's background makes the text red at 36 sp and moves the size bar to 36.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_style_bg).performClick();
        // scaledDensity turns sp into px, so 36 sp is 36 * scaledDensity.
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(Color.RED, style.editText.getCurrentTextColor());
        assertEquals(36 * density, style.editText.getTextSize(), 0.01f);
        assertEquals(36, ((SeekBar) view(R.id.text_size_seekbar)).getProgress());

        StrokedText cell = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_style_text);
        // A preset cell is a StrokedText, and a blue stroke must put at least one blue pixel into
        // its drawing.
        cell.setStrokeColor(Color.BLUE);
        assertTrue(pixels(cell, Color.BLUE) > 0);
    }

    /**
     * LEGACY mode here lets the decode take pickPhoto's 40x20 size hint.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void addPhotoAddsTheExifRotatedImageAsAStickerWithItsTools() throws Exception {
        StickerArtView art = pickPhoto();
        // The 40x20 image, turned by its rotate-90 tag, becomes 20 wide and 40 high.
        assertEquals(20, art.getBitmapImage().getWidth());
        assertEquals(40, art.getBitmapImage().getHeight());

        touch(art.findViewById(R.id.imageview_art), MotionEvent.ACTION_DOWN, 5, 5, SystemClock.uptimeMillis());
        // Editing a touched photo sticker shows its opacity bar. Progress 5 gives opacity 0.5, so
        // the bar counts in tenths.
        art.editButton.performClick();
        assertEquals(View.VISIBLE, view(R.id.sticker_opacity_layout).getVisibility());
        ((SeekBar) view(R.id.sticker_color_opacity)).setProgress(5);
        assertEquals(0.5f, art.getOpacity(), 0.001f);

        Bitmap picked = art.getBitmapImage();
        view(R.id.image_crop).performClick();
        // The crop is faked: a 10x10 bitmap is placed in AppState.previewBitmap, and the crop
        // request is answered with RESULT_OK.
        AppState.previewBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // The sticker must show the cropped bitmap and keep the picked one as its original.
        assertSame(AppState.previewBitmap, art.getBitmapImage());
        assertSame(picked, art.getOriginalBitmap());
    }

    /** A quarter turn with the rotate handle, then the zoom handle dragged 30 px left and 40 px down. */
    private static void turnAndZoom(View sticker) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sticker.getLayoutParams();
        int[] at = new int[2];
        ((View) sticker.getParent()).getLocationOnScreen(at);
        // The sticker's centre on screen: the parent's screen position, plus the sticker's
        // margins, plus half its size.
        int cx = at[0] + lp.leftMargin + sticker.getWidth() / 2;
        int cy = at[1] + lp.topMargin + sticker.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        View rotate = sticker.findViewById(R.id.rotate);
        // Dragging the rotate handle from 100 px right of the centre to 100 px below it sweeps 90
        // degrees, so the rotation must be exactly 90.
        touch(rotate, MotionEvent.ACTION_DOWN, cx + 100, cy, t);
        touch(rotate, MotionEvent.ACTION_MOVE, cx, cy + 100, t + 50);
        touch(rotate, MotionEvent.ACTION_UP, cx, cy + 100, t + 100);
        assertEquals(90f, sticker.getRotation(), 0f);
        int width = sticker.getWidth();
        int height = sticker.getHeight();
        View zoom = sticker.findViewById(R.id.zoom);
        touch(zoom, MotionEvent.ACTION_DOWN, 100, 100, t + 200);
        touch(zoom, MotionEvent.ACTION_MOVE, 70, 140, t + 250);
        // Turned a quarter, the sticker meets this 50 px drag as 40 px along its width, 30 along its height.
        assertEquals(width + 80, lp.width, 2);
        // Each side grows by twice the drag measured along it: 2 * 40 = 80 on the width and 2 * 30
        // = 60 on the height, within 2 px.
        assertEquals(height + 60, lp.height, 2);
    }

    @Test
    public void zoomHandleOfATurnedStickerFollowsADiagonalDrag() throws Exception {
        // A photo sticker and a text sticker must both pass the same turn and zoom.
        turnAndZoom(pickPhoto());
        tool(ToolType.ADDTEXT);
        turnAndZoom(sticker(TextStickerView.class));
    }

    /** The leftmost column holding a pixel of that colour. */
    private static int leftmost(View v, int color) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Scans column by column from the left and returns the first column holding the colour, or
        // -1 when none does.
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (b.getPixel(x, y) == color) return x;
            }
        }
        return -1;
    }

    @Test
    public void strokeOfAPaddedTextOutlinesItsGlyphs() {
        tool(ToolType.ADDTEXT);
        TextStickerView sticker = sticker(TextStickerView.class);
        touch(sticker.textView, MotionEvent.ACTION_DOWN, 20, 20, SystemClock.uptimeMillis());
        sticker.editButton.performClick();
        idle();
        clickCell(R.id.rvTextTools, 8); // Stroke
        int stroke = pick(R.id.stroke_color_seekbar, 5 / 7f);
        AutoResizeTextView text = sticker.textView;
        // With 60 px of left padding, the glyphs start 60 px in, and the outline has to be drawn
        // around them there.
        text.setPadding(60, 0, 0, 0);
        idle();
        // The outline reaches half its width past the glyphs' left edge.
        int fill = leftmost(text, text.getCurrentTextColor());
        int outline = leftmost(text, stroke);
        // outline >= 0 means the stroke colour appears at all. The outline may start at most half
        // the stroke width, plus 4 px, left of the fill.
        assertTrue(fill + " " + outline, outline >= 0 && fill - outline < text.getStrokeWidth() / 2 + 4);
    }

    @Test
    public void backgroundToolColoursTheCanvasAndClearEmptiesIt() {
        tool(ToolType.BACKGROUND);
        ColorSeekBar bar = view(R.id.bc_color_seekbar);
        // A touch at 40% of the background bar must set save_layout's background to exactly the
        // bar's colour.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.4f, bar.getHeight() / 2f, SystemClock.uptimeMillis());
        View canvas = view(R.id.save_layout);
        assertEquals(bar.getColor(), ((ColorDrawable) canvas.getBackground()).getColor());
        // Clear sets the background colour to 0, fully transparent.
        view(R.id.bc_layout_clear).performClick();
        assertEquals(0, ((ColorDrawable) canvas.getBackground()).getColor());
    }

    @Test
    public void pinchZoomAndRotationFollowTheFingers() throws Exception {
        Bitmap start = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        start.eraseColor(Color.RED);
        // The start image must be in place before the activity is built, so start() runs again
        // after it; tearDown clears it afterwards.
        ImageEditedActivity.lastBitmap = start;
        start();
        ImageView bg = view(R.id.bg_root_imageview);
        // The image is shown later, so the test waits for a drawable and a laid-out width before
        // taking the centre.
        waitUntil(() -> bg.getDrawable() != null && bg.getWidth() > 0);
        View canvas = view(R.id.save_layout);
        float cx = bg.getLeft() + bg.getWidth() / 2f;
        float cy = bg.getTop() + bg.getHeight() / 2f;

        // The first finger goes down alone at cx - 50, then the second at cx + 50 as pointer index
        // 1, so the gesture starts with the fingers 100 px apart.
        fingers(canvas, MotionEvent.ACTION_DOWN, cx, cy, 50, 0);
        fingers(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 50, 0);
        for (int i = 0; i < 3; i++) {
            // Spreading to 150 px apart scales by 150 / 100 = 1.5. Repeating the same MOVE must
            // keep 1.5, so the scale follows the starting distance rather than compounding.
            fingers(canvas, MotionEvent.ACTION_MOVE, cx, cy, 75, 0);
            assertEquals(1.5f, bg.getScaleX(), 0.03f);
        }
        for (int i = 0; i < 3; i++) {
            fingers(canvas, MotionEvent.ACTION_MOVE, cx, cy, 75, 30);
            // Turning the finger line to 30 degrees must rotate the image by 30 without changing
            // the 1.5 scale. Adding 720 before the modulo maps negative angles into 0..360.
            assertEquals(30f, (bg.getRotation() + 720) % 360, 1f);
            assertEquals(1.5f, bg.getScaleX(), 0.03f);
        }
    }

    @Test
    public void removerNeedsAPickedImageAndShowsWhatComesBack() throws Exception {
        // Without a picked image, REMOVER only shows a toast and starts nothing.
        tool(ToolType.REMOVER);
        assertEquals("Please Select Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        StickerArtView art = pickPhoto();
        tool(ToolType.REMOVER);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RemoverBackgroundActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(104, started.requestCode);
        // With a photo sticker present, REMOVER starts RemoverBackgroundActivity for request 104
        // and hands over the sticker's bitmap in AppState.thumbnailBitmap.
        assertSame(art.getBitmapImage(), AppState.thumbnailBitmap);

        ImageView bg = view(R.id.bg_root_imageview);
        assertNull(bg.getDrawable());
        File result = writeImage(new File(activity.getCacheDir(), "cut.png"), 30, 30, Color.GREEN);
        // The answer uses 104 as the result code and passes the cut image's file URI as a string
        // in the eraser extra; the background image view must then load it as a BitmapDrawable.
        shadowOf(activity).receiveResult(started.intent, 104, new Intent().putExtra("eraser", Uri.fromFile(result).toString()));
        waitUntil(() -> bg.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void editToolNeedsAClickedImageSticker() throws Exception {
        // Without a touched photo sticker, EDITING only shows a toast.
        tool(ToolType.EDITING);
        assertEquals("Please Select Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        StickerArtView art = pickPhoto();
        // Once the photo has been touched, EDITING starts AdjustActivity for request 103.
        touch(art.findViewById(R.id.imageview_art), MotionEvent.ACTION_DOWN, 5, 5, SystemClock.uptimeMillis());
        tool(ToolType.EDITING);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AdjustActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(103, started.requestCode);
    }

    @Test
    public void saveThatCannotWriteShowsTheErrorNotTheSuccessDialog() throws Exception {
        // A file where the temp folder belongs makes the write fail.
        assertTrue(new File(activity.getFilesDir().getAbsolutePath() + AppState.tempDirPath).createNewFile());
        tool(ToolType.ADDTEXT);
        view(R.id.imgSave).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // A failed save ends with a toast, and the latest dialog is neither showing nor the
        // success dialog that holds done_btn.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.done_btn));
    }

    @Test
    public void saveWritesThePngWithTheTextAndDoneReturnsItsPath() throws Exception {
        tool(ToolType.ADDTEXT);
        view(R.id.imgSave).performClick();
        // The success dialog is the one holding done_btn, so waiting for it also waits for the
        // save to finish.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.done_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.done_btn).performClick();

        assertTrue(activity.isFinishing());
        // Done finishes the editor with result code 2 and puts the saved file's path in the uri
        // extra.
        assertEquals(2, shadowOf(activity).getResultCode());
        File saved = new File(shadowOf(activity).getResultIntent().getStringExtra("uri"));
        // The file must lie directly in the app's temp folder and be a PNG.
        assertEquals(new File(activity.getFilesDir().getAbsolutePath() + AppState.tempDirPath), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        Bitmap png;
        try (FileInputStream in = new FileInputStream(saved)) {
            png = BitmapFactory.decodeStream(in);
        }
        View canvas = view(R.id.save_layout);
        // The PNG has the canvas width, and its corner is fully transparent because no background
        // was set.
        assertEquals(canvas.getWidth(), png.getWidth());
        assertEquals(0, Color.alpha(png.getPixel(0, 0)));
        // Counts opaque dark pixels (alpha over 200, each colour channel under 80); more than 50
        // means the text was drawn into the file.
        int dark = 0;
        for (int x = 0; x < png.getWidth(); x++) {
            for (int y = 0; y < png.getHeight(); y++) {
                int p = png.getPixel(x, y);
                if (Color.alpha(p) > 200 && Color.red(p) < 80 && Color.green(p) < 80 && Color.blue(p) < 80) {
                    dark++;
                }
            }
        }
        assertTrue("text pixels: " + dark, dark > 50);
    }

    @Test
    public void closeAsksThroughTheExitDialog() {
        // The close button opens the exit dialog. not_exit dismisses it and keeps the editor open;
        // exit_btn finishes the editor.
        view(R.id.imgClose).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.not_exit_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        view(R.id.imgClose).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
