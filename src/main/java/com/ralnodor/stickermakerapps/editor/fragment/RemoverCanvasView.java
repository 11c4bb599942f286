package com.ralnodor.stickermakerapps.editor.fragment;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralnodor.stickermakerapps.editor.view.EraserView;

/**
 * The eraser view under the names RemoveImageDialog uses. All the logic is EraserView's; the
 * dialog is the host whose undo and redo buttons are refreshed.
 */
public class RemoverCanvasView extends EraserView {
    public static final int MODE_RESTORE = MODE_UNERASE;
    public static final int MODE_MAGIC_ERASE = MODE_MAGIC_REMOVE;

    private RemoveImageDialog owner;

    public RemoverCanvasView(Context context, RemoveImageDialog owner, Bitmap image, int imageW, int imageH, int canvasW, int canvasH) {
        super(context, image, imageW, imageH, canvasW, canvasH);
        this.owner = owner;
    }

    public void applyMagicErase() {
        applyMagicRemove();
    }

    public void refresh() {
        refreshView();
    }

    @Override
    protected void updateHostButtons() {
        owner.updateUndoButton();
        owner.updateRedoButton();
    }
}
