package com.ralnodor.stickermakerapps.editor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.editor.utils.BrushPalette;
import com.ralnodor.stickermakerapps.editor.utils.MagicBrush;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

/**
 * Records brush strokes and sticker stamps as BrushItems. The drawMode values used here are: 1
 * solid brush, 2 glow (white core plus blurred coloured outline), 3 sticker stamping and 4 eraser.
 */
public class MagicBrushDrawingView extends View {
    private Paint brushPaint, blurPaint;
    private float brushSize = 20, eraserSize = 50;
    private Path currentPath;
    private Paint stickerPaint;
    private boolean brushDrawingMode;
    private BrushViewListener brushViewChangeListener;
    private float lastX, lastY;
    private float lastStickerX, lastStickerY;
    private int opacity = 255, drawMode, drawModeBeforeEraser;
    /**
     * Items are drawn in this order. undoStack holds one list per stroke. Undo removes that list
     * from drawnItems, and redo pushes it back.
     */
    private Stack<BrushItem> drawnItems = new Stack<>();
    private Stack<List<BrushItem>> undoStack = new Stack<>(), redoStack = new Stack<>();
    private BrushType magicBrush;

    /**
     * These initialisers run after the View constructor returns, so getContext() is already set
     * here.
     */
    private int stickerSize = (int) MagicBrush.dpToPx(getContext(), 25), stickerSpacing = (int) MagicBrush.dpToPx(getContext(), 3);
    private List<BrushItem> currentStickers = new ArrayList<>();

    private Rect drawRect = new Rect();

    public MagicBrushDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Reapplies size, opacity and blend mode to all paints but leaves colours unchanged. It resets
     * the xfermode to SRC_OVER and the width to brushSize, so any caller of this ends eraser
     * drawing and returns drawMode 4 to the mode used before the eraser.
     */
    private void configurePaints() {
        brushDrawingMode = true;
        if (drawMode == 4) drawMode = drawModeBeforeEraser;
        currentPath = new Path();

        // solid paint
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth(brushSize);
        brushPaint.setAlpha(opacity);
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // blur paint
        blurPaint.setAntiAlias(true);
        blurPaint.setDither(true);
        blurPaint.setStyle(Paint.Style.STROKE);
        blurPaint.setStrokeJoin(Paint.Join.ROUND);
        blurPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.OUTER));
        blurPaint.setStrokeCap(Paint.Cap.ROUND);
        blurPaint.setStrokeWidth(brushSize * 1.1f);
        blurPaint.setAlpha(opacity);
        blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // sticker paint
        stickerPaint.setStyle(Paint.Style.FILL);
        stickerPaint.setStrokeJoin(Paint.Join.ROUND);
        stickerPaint.setStrokeCap(Paint.Cap.ROUND);
        stickerPaint.setStrokeWidth(brushSize);
        stickerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }


    /**
     * Create paint properties
     */
    private void initPaints() {
        this.setLayerType(LAYER_TYPE_HARDWARE, null);
        // A software layer lets BlurMaskFilter render, and keeps CLEAR strokes erasing only this
        // view's own pixels.
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);

        // solid paint
        brushPaint = new Paint();
        currentPath = new Path();
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setColor(Color.parseColor(BrushPalette.getColors().get(0)));
        brushPaint.setStyle(Paint.Style.FILL);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth(brushSize);
        brushPaint.setAlpha(opacity);
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // blur paint
        blurPaint = new Paint();
        blurPaint.setAntiAlias(true);
        blurPaint.setDither(true);
        blurPaint.setStyle(Paint.Style.STROKE);
        blurPaint.setStrokeJoin(Paint.Join.ROUND);
        blurPaint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.OUTER));
        blurPaint.setStrokeCap(Paint.Cap.ROUND);
        blurPaint.setStrokeWidth(brushSize * 1.1f);
        blurPaint.setColor(Color.parseColor(BrushPalette.getColors().get(0)));
        blurPaint.setAlpha(opacity);
        blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // sticker paint
        stickerPaint = new Paint();
        stickerPaint.setStyle(Paint.Style.FILL);
        stickerPaint.setStrokeJoin(Paint.Join.ROUND);
        stickerPaint.setStrokeCap(Paint.Cap.ROUND);
        stickerPaint.setStrokeWidth(brushSize);
        stickerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // Hidden until setBrushDrawingMode(true) makes it visible.
        setVisibility(View.GONE);
    }

    /**
     * Add new point to current painting path
     *
     * @param newX New x coordinate
     * @param newY New y coordinate
     */
    private void addPoint(int newX, int newY) {
        // only if motion detected enough
        float dx = Math.abs(newX - lastX);
        float dy = Math.abs(newY - lastY);
        // Moves under 4 px on both axes are ignored. lastX and lastY are not updated, so small
        // moves add up until one passes the threshold.
        if (dx < 4 && dy < 4) {
            return;
        }

        if (drawMode != 3) {
            // The last point is the control point and the midpoint is the end point, which smooths
            // the curve. For example, last (0,0) and new (10,20) give a segment ending at (5,10).
            currentPath.quadTo(lastX, lastY, (newX + lastX) / 2, (newY + lastY) / 2);
            lastX = newX;
            lastY = newY;
        } else if (Math.abs(newX - lastStickerX) > (stickerSize + stickerSpacing) || Math.abs(newY - lastStickerY) > (stickerSize + stickerSpacing)) {
            Random rnd = new Random();

            int brushIndex = -1;
            List<StickerItem> stickers = magicBrush.getStickers();
            if (stickers.size() > 0) {
                brushIndex = stickers.get(stickers.size() - 1).brushIndex;
            }
            int index;
            // Picks a brush index different from the last sticker's. After the first sticker this
            // needs at least two brushes, or the loop never ends. setDrawMode(3) supplies two
            // entries.
            do {
                index = rnd.nextInt(magicBrush.getBrushes().size());
            } while (index == brushIndex);
            // The touch point is the top-left corner of a square stickerSize on each side.
            StickerItem item = new StickerItem(newX, newY, newX + stickerSize, newY + stickerSize, index, magicBrush.getBitmap(index));
            stickers.add(item);
            BrushItem brushItem = new BrushItem(item);
            drawnItems.push(brushItem);
            currentStickers.add(brushItem);

            lastStickerX = newX;
            lastStickerY = newY;
        }
    }

    /**
     * Handle start of new stroke.
     *
     * @param x X touch coordinate
     * @param y Y touch coordinate
     */
    private void startStroke(float x, float y) {
        // Any new stroke discards the redo history.
        redoStack.clear();

        currentPath.reset();
        currentPath.moveTo(x, y);
        lastX = x;
        lastY = y;

        if (brushViewChangeListener != null) {
            brushViewChangeListener.onStartDrawing();
        }

        if (drawMode == 3) {
            // Collects this stroke's stamps so they undo as one group.
            currentStickers.clear();
        }
    }

    /**
     * Finish current stroke and add current path to drawnItems stack.
     */
    private void endStroke() {
        if (drawMode != 3) {
            List<BrushItem> items = new ArrayList<>();

            // PathItem copies both the path and the paint, so later changes to currentPath or
            // brushPaint leave stored strokes unchanged.
            BrushItem brushItem = new BrushItem(new PathItem(currentPath, brushPaint));
            drawnItems.push(brushItem);
            items.add(brushItem);

            // In glow mode the core and the blurred outline form one undo group.
            if (drawMode == 2) {
                brushItem = new BrushItem(new PathItem(currentPath, blurPaint));
                drawnItems.push(brushItem);
                items.add(brushItem);
            }

            undoStack.push(items);
        } else {
            // A copy is needed because currentStickers is cleared on the next line.
            undoStack.push(new ArrayList<>(currentStickers));
            currentStickers.clear();
        }

        // The live preview in onDraw draws nothing until the next ACTION_DOWN.
        currentPath = new Path();

        if (brushViewChangeListener != null) {
            brushViewChangeListener.onStopDrawing();
            brushViewChangeListener.onViewAdd(this);
        }

        // The first stamp of the next stroke is measured from the origin (0,0).
        lastStickerX = 0;
        lastStickerY = 0;
    }

    /**
     * Reset paint properties for eraser
     */
    public void enableEraser() {
        brushDrawingMode = true;
        if (drawMode != 4) drawModeBeforeEraser = drawMode;
        drawMode = 4;
        brushPaint.setStrokeWidth(eraserSize);
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Redo last undone brush. Popped from redoStack and pushed to drawnItems.
     */
    public boolean redo() {
        if (!redoStack.empty()) {
            List<BrushItem> items = redoStack.pop();
            for (BrushItem item : items) {
                drawnItems.push(item);
            }
            undoStack.push(items);
            invalidate();
        }

        if (brushViewChangeListener != null)
            brushViewChangeListener.onViewAdd(this);

        // Returns true only if further redo steps remain.
        return !redoStack.empty();
    }

    public int getBrushColor() {
        return brushPaint.getColor();
    }

    public boolean getBrushDrawingMode() {
        return brushDrawingMode;
    }

    public float getBrushSize() {
        return brushSize;
    }

    public float getEraserSize() {
        return eraserSize;
    }

    /**
     * Undo last painting. Popped from undoStack and pushed to redoStack.
     */
    public boolean undo() {
        if (!undoStack.empty()) {
            List<BrushItem> items = undoStack.pop();
            redoStack.push(items);
            // BrushItem does not override equals, so removal matches these exact instances.
            drawnItems.removeAll(items);
            invalidate();
        }
        if (brushViewChangeListener != null)
            brushViewChangeListener.onViewRemoved(this);

        // Returns true only if further undo steps remain.
        return !undoStack.empty();
    }

    /**
     * Handle painting when needed
     *
     * @param canvas The canvas on which the background will be drawn
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Committed items draw first, then the live stroke on top. In glow mode the blur is drawn
        // under the core.
        for (BrushItem item : drawnItems) {
            if (item.stickerItem != null) {
                drawRect.set(item.stickerItem.left, item.stickerItem.top, item.stickerItem.right, item.stickerItem.bottom);
                canvas.drawBitmap(item.stickerItem.bitmap, null, drawRect, stickerPaint);
            } else if (item.pathItem != null) {
                canvas.drawPath(item.pathItem.getPath(), item.pathItem.getPaint());
            }
        }

        if (drawMode == 2) {
            canvas.drawPath(currentPath, blurPaint);
        }
        canvas.drawPath(currentPath, brushPaint);
    }

    /**
     * Handle on size change and update sizes required
     *
     * @param w    Current width of this view.
     * @param h    Current height of this view.
     * @param oldw Old width of this view.
     * @param oldh Old height of this view.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            Bitmap canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas drawCanvas = new Canvas(canvasBitmap);
        }
    }

    /**
     * Handle touch event to draw paint on canvas i.e brush drawings
     *
     * @param event The motion event.
     * @return State of touch event.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside drawing mode, touches are left to views underneath.
        if (!brushDrawingMode) return false;

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addPoint(touchX, touchY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                endStroke();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Set color to paint
     *
     * @param color Color to paint
     */
    public void setBrushColor(int color) {
        // Only the paint of the current mode changes colour. In mode 2 brushPaint stays white, and
        // modes 3 and 4 ignore the colour.
        if (drawMode == 1) {
            brushPaint.setColor(color);
        } else if (drawMode == 2) {
            blurPaint.setColor(color);
        }
        setBrushDrawingMode(true);
    }

    /**
     * Set brush drawing mode
     *
     * @param brushDrawingMode State of brush drawing mode [True, if enable]
     */
    public void setBrushDrawingMode(boolean brushDrawingMode) {
        this.brushDrawingMode = brushDrawingMode;
        if (brushDrawingMode) {
            setVisibility(View.VISIBLE);
            configurePaints();
        }
    }

    /**
     * Set color for eraser
     *
     * @param color Color to paint
     */
    public void setBrushEraserColor(int color) {
        brushPaint.setColor(color);
        setBrushDrawingMode(true);
    }

    /**
     * Set size of eraser
     *
     * @param size size of eraser
     */
    public void setBrushEraserSize(float size) {
        eraserSize = size;
        enableEraser();
        // enableEraser left brushDrawingMode true. Only the view is shown here, as
        // setBrushDrawingMode(true) would run configurePaints and clear the CLEAR xfermode.
        setVisibility(View.VISIBLE);
    }

    /**
     * Set size of paint
     *
     * @param size size of brush
     */
    public void setBrushSize(float size) {
        // In sticker mode the size is in dp, truncated to int, and it also raises the spacing
        // threshold in addPoint.
        if (drawMode == 3) {
            stickerSize = (int) MagicBrush.dpToPx(getContext(), (int) size);
        } else {
            brushSize = size;
            setBrushDrawingMode(true);
        }
    }

    public void setBrushViewChangeListener(BrushViewListener brushViewChangeListener) {
        this.brushViewChangeListener = brushViewChangeListener;
    }

    @SuppressWarnings("SameParameterValue")
    public void setCurrentMagicBrush(BrushType magicBrush) {
        this.magicBrush = magicBrush;
    }

    public void setDrawMode(int mode) {
        drawMode = mode;
        if (drawMode == 2) {
            // Glow is a white core with the palette colour applied to the blurred outline.
            brushPaint.setColor(Color.WHITE);
            blurPaint.setColor(Color.parseColor(BrushPalette.getColors().get(0)));
        } else {
            brushPaint.setColor(Color.parseColor(BrushPalette.getColors().get(0)));
            if (drawMode == 3) {
                ArrayList<Integer> brushes = new ArrayList<>();
                brushes.add(R.drawable.s1);
                brushes.add(R.drawable.s1);
                setCurrentMagicBrush(new BrushType(R.drawable.s1_icon, brushes, true, getContext()));
            }
        }
        configurePaints();
    }

    /**
     * Set opacity for paint
     *
     * @param opacity alpha value of paint
     */
    public void setOpacity(int opacity) {
        this.opacity = opacity;
        setBrushDrawingMode(true);
    }

    @SuppressWarnings("WeakerAccess")
    public static class PathItem {
        private Paint paint;
        private Path path;

        /**
         * Create a PathItem
         *
         * @param path  Path to store
         * @param paint Paint of path to store
         */
        public PathItem(Path path, Paint paint) {
            this.paint = new Paint(paint);
            this.path = new Path(path);
        }

        /**
         * Get
         * paint from this path item
         *
         * @return Paint to get
         */
        public Paint getPaint() {
            return paint;
        }

        /**
         * Get path from this path item
         *
         * @return Path to get.
         */
        public Path getPath() {
            return path;
        }
    }

    /**
     * Exactly one of pathItem and stickerItem is non-null. onDraw checks stickerItem first.
     */
    class BrushItem {
        PathItem pathItem;
        StickerItem stickerItem;

        BrushItem(PathItem item) {
            pathItem = item;
        }

        BrushItem(StickerItem item) {
            stickerItem = item;
        }
    }

    /**
     * A sticker bitmap placed in the given bounds by the magic brush.
     */
    public static final class StickerItem {
        public int left;
        public int top;
        int right;
        int bottom;
        public Bitmap bitmap;
        int brushIndex;

        StickerItem(int left, int top, int right, int bottom, int brushIndex, Bitmap bitmap) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.bitmap = bitmap;
            this.brushIndex = brushIndex;
        }
    }
}
