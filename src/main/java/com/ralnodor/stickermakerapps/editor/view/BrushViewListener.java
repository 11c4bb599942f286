/*
 * Host callbacks for drawing start and stop, and for a MagicBrushDrawingView added or removed.
 */
package com.ralnodor.stickermakerapps.editor.view;

/**
 * Drawing events of MagicBrushDrawingView.
 */
public interface BrushViewListener {
    void onStartDrawing();

    void onStopDrawing();

    void onViewAdd(MagicBrushDrawingView view);

    void onViewRemoved(MagicBrushDrawingView view);
}
