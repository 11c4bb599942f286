package com.ralnodor.stickermakerapps.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.ralnodor.stickermakerapps.editor.RemoverBackgroundActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Eraser canvas of the remover screens. It edits a copy of the image: a stroke erases, or
 * restores from the untouched original, along the finger path, and a magic tap removes or
 * restores every pixel whose colour lies within the threshold of the tapped one. Each stroke and
 * each magic pass is one history entry; undo and redo rebuild the copy from the original. Mirror
 * and position mode (pan and zoom) only change how the copy is shown. The backdrop behind the
 * image is the host's background.
 */
public class EraserView extends View {
    public static final int MODE_ERASE = 1;
    public static final int MODE_UNERASE = 2;
    public static final int MODE_MAGIC_REMOVE = 3;
    public static final int MODE_MAGIC_RESTORE = 4;
    public static final int MODE_POSITION = 5;

    private Bitmap originalBitmap, resultBitmap;
    private Canvas resultCanvas;
    private int[] originalPixels;
    private int imageWidth, imageHeight, canvasWidth, canvasHeight;
    private int mode = MODE_ERASE;
    /**
     * Brush width in screen pixels; it is divided by the zoom, so a stroke covers the same screen
     * width at any zoom.
     */
    private int eraseOffset = 40;
    /**
     * The erase point sits this many pixels above the finger, so the finger does not hide it.
     */
    private int pointerOffset = 0;
    private int magicThreshold = 0;
    private boolean mirrored;
    private float scale = 1f, translateX, translateY;
    private float lastX, lastY, startDistance, startScale;
    private Paint erasePaint, restorePaint, cursorPaint;
    private Matrix drawMatrix = new Matrix();
    /**
     * Entries before historyIndex are applied to resultBitmap; the ones after it are what redo
     * brings back. A new entry drops those.
     */
    private List<EraseAction> history = new ArrayList<>();
    private int historyIndex;
    private EraseAction currentStroke, lastMagic;
    /**
     * The erase point in view coordinates while a finger is down, drawn as a circle of the brush
     * size; null otherwise.
     */
    private float[] cursor;

    public EraserView(Context context, Bitmap image, int imageW, int imageH, int canvasW, int canvasH) {
        super(context);
        this.originalBitmap = image;
        this.imageWidth = imageW;
        this.imageHeight = imageH;
        this.canvasWidth = canvasW;
        this.canvasHeight = canvasH;
        this.originalPixels = new int[imageW * imageH];
        image.getPixels(originalPixels, 0, imageW, 0, 0, imageW, imageH);
        this.resultBitmap = Bitmap.createBitmap(imageW, imageH, Bitmap.Config.ARGB_8888);
        this.resultBitmap.setPixels(originalPixels, 0, imageW, 0, 0, imageW, imageH);
        this.resultCanvas = new Canvas(resultBitmap);

        // No anti-aliasing: drawing the same path again then changes nothing, so the stroke can
        // be redrawn whole on every move and replays to the same pixels on undo and redo.
        erasePaint = new Paint();
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Restoring paints the original's own pixels back along the path.
        restorePaint = new Paint(erasePaint);
        restorePaint.setShader(new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3);
        cursorPaint.setColor(Color.RED);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setMagicThreshold(int threshold) {
        this.magicThreshold = threshold;
    }

    public void setEraseOffset(int offset) {
        this.eraseOffset = offset;
    }

    public void setPointerOffset(int offset) {
        this.pointerOffset = offset;
    }

    public void applyMagicRemove() {
        reapplyMagic(MODE_MAGIC_REMOVE);
    }

    public void applyMagicRestore() {
        reapplyMagic(MODE_MAGIC_RESTORE);
    }

    public void refreshView() {
        invalidate();
    }

    public void mirror() {
        mirrored = !mirrored;
        invalidate();
    }

    public boolean canUndo() {
        return historyIndex > 0;
    }

    public boolean canRedo() {
        return historyIndex < history.size();
    }

    public void undo() {
        if (!canUndo()) {
            return;
        }
        historyIndex--;
        rebuild();
    }

    public void redo() {
        if (!canRedo()) {
            return;
        }
        apply(history.get(historyIndex));
        historyIndex++;
        invalidate();
    }

    /**
     * A copy at image size, mirrored when the view shows it mirrored. Pan and zoom are left out.
     */
    public Bitmap getResultBitmap() {
        Matrix matrix = new Matrix();
        if (mirrored) {
            matrix.setScale(-1, 1);
        }
        return Bitmap.createBitmap(resultBitmap, 0, 0, imageWidth, imageHeight, matrix, false);
    }

    /**
     * Called after each stroke and magic pass so the host's undo and redo buttons follow the
     * history.
     */
    protected void updateHostButtons() {
        ((RemoverBackgroundActivity) getContext()).updateUndoState();
        ((RemoverBackgroundActivity) getContext()).updateRedoState();
    }

    /**
     * Image to view: mirror and zoom about the image centre, then centre it in the canvas and add
     * the pan.
     */
    private Matrix getDrawMatrix() {
        drawMatrix.reset();
        drawMatrix.postScale(mirrored ? -scale : scale, scale, imageWidth / 2f, imageHeight / 2f);
        drawMatrix.postTranslate((canvasWidth - imageWidth) / 2f + translateX,
                (canvasHeight - imageHeight) / 2f + translateY);
        return drawMatrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(resultBitmap, getDrawMatrix(), null);
        if (cursor != null) {
            canvas.drawCircle(cursor[0], cursor[1], eraseOffset / 2f, cursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == MODE_POSITION) {
            moveImage(event);
            return true;
        }
        float[] point = {event.getX(), event.getY() - pointerOffset};
        float[] imagePoint = point.clone();
        Matrix inverse = new Matrix();
        getDrawMatrix().invert(inverse);
        inverse.mapPoints(imagePoint);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mode == MODE_MAGIC_REMOVE || mode == MODE_MAGIC_RESTORE) {
                    int x = (int) imagePoint[0];
                    int y = (int) imagePoint[1];
                    // A tap beside the image has no colour to match.
                    if (x < 0 || y < 0 || x >= imageWidth || y >= imageHeight) {
                        return true;
                    }
                    lastMagic = new EraseAction(mode, null, 0, x, y, magicThreshold);
                    addAction(lastMagic, false);
                    return true;
                }
                currentStroke = new EraseAction(mode, new Path(), eraseOffset / scale, 0, 0, 0);
                currentStroke.path.moveTo(imagePoint[0], imagePoint[1]);
                currentStroke.path.lineTo(imagePoint[0], imagePoint[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke == null) {
                    return true;
                }
                currentStroke.path.lineTo(imagePoint[0], imagePoint[1]);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentStroke != null) {
                    addAction(currentStroke, false);
                    currentStroke = null;
                }
                cursor = null;
                invalidate();
                return true;
            default:
                return true;
        }
        apply(currentStroke);
        cursor = point;
        invalidate();
        return true;
    }

    /**
     * One finger pans, two fingers zoom; nothing is erased.
     */
    private void moveImage(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                startScale = scale;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startDistance > 0) {
                        scale = startScale * distance(event) / startDistance;
                    }
                } else {
                    translateX += event.getX() - lastX;
                    translateY += event.getY() - lastY;
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on panning from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
        }
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * Re-runs the last magic tap at the current threshold. When that pass is the newest history
     * entry it is replaced, so moving the bar back also brings pixels back.
     */
    private void reapplyMagic(int magicMode) {
        if (lastMagic == null) {
            return;
        }
        boolean replaceLast = historyIndex > 0 && history.get(historyIndex - 1) == lastMagic;
        lastMagic = new EraseAction(magicMode, null, 0, lastMagic.x, lastMagic.y, magicThreshold);
        addAction(lastMagic, replaceLast);
    }

    private void addAction(EraseAction action, boolean replaceLast) {
        if (replaceLast) {
            historyIndex--;
        }
        history.subList(historyIndex, history.size()).clear();
        history.add(action);
        historyIndex++;
        if (replaceLast) {
            rebuild();
        } else {
            apply(action);
        }
        invalidate();
        updateHostButtons();
    }

    private void rebuild() {
        resultBitmap.setPixels(originalPixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        for (int i = 0; i < historyIndex; i++) {
            apply(history.get(i));
        }
        invalidate();
    }

    private void apply(EraseAction action) {
        if (action.mode == MODE_ERASE || action.mode == MODE_UNERASE) {
            Paint paint = action.mode == MODE_ERASE ? erasePaint : restorePaint;
            paint.setStrokeWidth(action.width);
            resultCanvas.drawPath(action.path, paint);
            return;
        }
        // A pixel matches when none of its colour channels differs from the tapped pixel's by
        // more than the threshold. Colours are taken from the original, so a pass also finds
        // pixels that were erased before.
        int tapped = originalPixels[action.y * imageWidth + action.x];
        int[] pixels = new int[originalPixels.length];
        resultBitmap.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        for (int i = 0; i < pixels.length; i++) {
            int c = originalPixels[i];
            if (Math.abs(Color.red(c) - Color.red(tapped)) <= action.threshold
                    && Math.abs(Color.green(c) - Color.green(tapped)) <= action.threshold
                    && Math.abs(Color.blue(c) - Color.blue(tapped)) <= action.threshold) {
                pixels[i] = action.mode == MODE_MAGIC_REMOVE ? Color.TRANSPARENT : c;
            }
        }
        resultBitmap.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
    }

    /**
     * One history entry: a stroke (path in image coordinates and its width) or a magic pass (the
     * tapped image pixel and the threshold).
     */
    private static class EraseAction {
        int mode;
        Path path;
        float width;
        int x, y, threshold;

        EraseAction(int mode, Path path, float width, int x, int y, int threshold) {
            this.mode = mode;
            this.path = path;
            this.width = width;
            this.x = x;
            this.y = y;
            this.threshold = threshold;
        }
    }
}
