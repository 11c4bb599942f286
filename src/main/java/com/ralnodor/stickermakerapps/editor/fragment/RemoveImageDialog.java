/*
 * Shows a full-screen editor in which the user erases parts of a bitmap and restores them, then
 * hands the result to a listener. newInstance stores the bitmap and listener and shows the dialog.
 * onCreateView scales the image to fit between a fixed header and footer, builds a
 * RemoverCanvasView for it and adds that view to mainLayout. It then calls setupViews, which wires
 * every button and slider to that canvas. Tool buttons change the canvas mode and swap the eraser
 * and magic-wand panels. The undo and redo buttons follow the canvas's canUndo and canRedo. Next
 * passes canvasView.getResultBitmap() to the listener, and close only dismisses.
 */
package com.ralnodor.stickermakerapps.editor.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.ralnodor.stickermakerapps.R;

public class RemoveImageDialog extends DialogFragment {
    ImageView nextButton;
    ImageView colorButton;
    ImageView undoButton;
    ImageView redoButton;
    /**
     * Built in onCreateView before setupViews runs, and every handler in setupViews sends its mode
     * changes and edits to it, so it must exist before any listener is wired.
     */
    RemoverCanvasView canvasView;
    /**
     * Must be non-null by the time next, close or onDestroy run, because each of them calls it
     * without a check.
     */
    public RemoveImageListener listener ;
    /**
     * Pixels kept free above the canvas, computed as 55 * 2.0 * density, so at density 2 it is
     * 220.
     */
    int headerHeight;
    int footerHeight;
    int screenWidth;
    /**
     * Screen height minus header and footer, and the height given to the canvas view.
     */
    int canvasHeight;
    double density;
    /**
     * Height divided by width, like imageAspectRatio, so comparing the two tells which side of the
     * image limits the fit.
     */
    double canvasAspectRatio;
    double imageAspectRatio;
    /**
     * Size of the image after fitting into screenWidth by canvasHeight, and also the size of the
     * scaled bitmap passed to the canvas.
     */
    int imageWidth;
    int imageHeight;
    private RelativeLayout mainLayout;
    private SeekBar eraseSeekBar;
    private SeekBar magicSeekBar;
    /**
     * Holds the caller's bitmap from setImage until onCreateView replaces it with the scaled copy.
     */
    private Bitmap image;
    LinearLayout eraseButton;
    LinearLayout magicButton;
    LinearLayout mirrorButton;
    LinearLayout positionButton;
    LinearLayout eraserLayout;
    LinearLayout magicWandLayout;
    private TextView restoreEraseSwitch;
    private TextView eraseSwitch;
    private TextView magicEraseSwitch;
    private TextView magicRestoreEraseSwitch;
    private ImageView closeButton;
    private SeekBar pointerOffsetSeekBar;
    private ImageView restoreButton;
    private ImageView eraserButton;
    private ImageView magicRestoreButton;
    private ImageView magicEraseButton;
    /**
     * Starting position of the pointer-offset slider.
     */
    private static int defaultOffset = 100;

    /**
     * Looks up the tool views, sets the opening state (erase tool in erase mode) and attaches
     * every listener, so it needs canvasView to be created first.
     */
    private void setupViews(View view) {
        canvasView.setMode(RemoverCanvasView.MODE_ERASE);
        eraseButton = view.findViewById(R.id.eraseButton);
        magicButton = view.findViewById(R.id.magicButton);
        mirrorButton = view.findViewById(R.id.mirrorButton);
        positionButton = view.findViewById(R.id.positionButton);
        restoreButton = view.findViewById(R.id.restorButton);
        eraserButton = view.findViewById(R.id.eraserButton);

        // Alpha 1 marks the active choice and 0.3 the inactive ones, and each handler below keeps
        // to this pattern.
        restoreButton.setAlpha(0.3f);
        eraserButton.setAlpha(1f);
        eraseButton.setAlpha(1f);

        magicButton.setAlpha(0.3f);
        mirrorButton.setAlpha(0.3f);
        positionButton.setAlpha(0.3f);


        magicRestoreButton = view.findViewById(R.id.magicRestoButton);
        magicEraseButton = view.findViewById(R.id.magicEraseButton);

        magicRestoreEraseSwitch = view.findViewById(R.id.magic_restore_erase_switch);
        magicEraseSwitch = view.findViewById(R.id.magic_erase_switch);
        pointerOffsetSeekBar = view.findViewById(R.id.seekbar_offset);

        // This progress is set before the slider's listener is attached further down, so setting
        // it does not call canvasView.setPointerOffset.
        pointerOffsetSeekBar.setProgress(defaultOffset);
        eraseSeekBar = view.findViewById(R.id.erase_seekbar);
        magicSeekBar = view.findViewById(R.id.magic_seekbar);
        // The magic slider has no listener yet at this point, so the canvas threshold is not
        // changed here.
        magicSeekBar.setProgress(15);
        nextButton = view.findViewById(R.id.nextButton);
        closeButton = view.findViewById(R.id.imgCloseRemove);
        undoButton = view.findViewById(R.id.undoButton);
        redoButton = view.findViewById(R.id.redoButton);
        eraserLayout = view.findViewById(R.id.eraser_layout);
        magicWandLayout = view.findViewById(R.id.magicWand_layout);

        eraseButton.setSelected(true);
        colorButton = view.findViewById(R.id.colorButton);
        restoreEraseSwitch = view.findViewById(R.id.restore_erase_switch);
        eraseSwitch = view.findViewById(R.id.erase_switch);
        // restoreEraseSwitch and eraseSwitch act as a two-way toggle: the chosen one gets the
        // stroke_fill background and white text, and the other gets no background and black text.
        restoreEraseSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreEraseSwitch.setBackground(getResources().getDrawable(R.drawable.stroke_fill));
                eraseSwitch.setBackground(null);
                restoreEraseSwitch.setTextColor(getResources().getColor(R.color.white));
                eraseSwitch.setTextColor(getResources().getColor(R.color.black));
                updateUndoButton();
                updateRedoButton();
                canvasView.setMode(RemoverCanvasView.MODE_RESTORE);
            }
        });
        eraseSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreEraseSwitch.setBackground(null);
                eraseSwitch.setBackground(getResources().getDrawable(R.drawable.stroke_fill));
                restoreEraseSwitch.setTextColor(getResources().getColor(R.color.black));
                eraseSwitch.setTextColor(getResources().getColor(R.color.white));
                updateUndoButton();
                updateRedoButton();
                canvasView.setMode(RemoverCanvasView.MODE_ERASE);
            }
        });

        // Switching to the eraser tool also resets its sub-toggle to erase, so the toggle and the
        // canvas mode agree.
        eraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreEraseSwitch.setBackground(null);
                eraseSwitch.setBackground(getResources().getDrawable(R.drawable.stroke_fill));
                restoreEraseSwitch.setTextColor(getResources().getColor(R.color.black));
                eraseSwitch.setTextColor(getResources().getColor(R.color.white));
                updateUndoButton();
                updateRedoButton();
                canvasView.setMode(RemoverCanvasView.MODE_ERASE);
                eraserLayout.setVisibility(View.VISIBLE);
                magicWandLayout.setVisibility(View.GONE);

                deselectToolButtons();
                eraseButton.setSelected(true);
                restoreButton.setAlpha(0.3f);
                eraserButton.setAlpha(1f);
                eraseButton.setAlpha(1f);

                magicButton.setAlpha(0.3f);
                mirrorButton.setAlpha(0.3f);
                positionButton.setAlpha(0.3f);
            }
        });
        // Opening the magic wand starts in magic-erase mode with the threshold reset to 0, and it
        // highlights only the magic tool.
        magicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magicRestoreEraseSwitch.setBackground(null);
                magicEraseSwitch.setBackground(getResources().getDrawable(R.drawable.stroke_fill));
                magicRestoreEraseSwitch.setTextColor(getResources().getColor(R.color.black));
                magicEraseSwitch.setTextColor(getResources().getColor(R.color.white));
                updateUndoButton();
                updateRedoButton();
                canvasView.setMode(RemoverCanvasView.MODE_MAGIC_ERASE);

                magicWandLayout.setVisibility(View.VISIBLE);
                // The eraser panel is made INVISIBLE here, so it keeps its layout space, while the
                // other tools set the magic panel to GONE, which gives up its space.
                eraserLayout.setVisibility(View.INVISIBLE);

                deselectToolButtons();
                deselectModeButtons();
                resetMagicThreshold();
                magicButton.setSelected(true);

                magicRestoreButton.setAlpha(0.3f);
                magicEraseButton.setAlpha(1f);

                eraseButton.setAlpha(0.3f);
                magicButton.setAlpha(1f);
                mirrorButton.setAlpha(0.3f);
                positionButton.setAlpha(0.3f);
            }
        });
        // Mirrors the image without changing the canvas mode or the selected tool, and hides both
        // option panels.
        mirrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUndoButton();
                updateRedoButton();
                eraserLayout.setVisibility(View.INVISIBLE);
                magicWandLayout.setVisibility(View.GONE);
                canvasView.mirror();

                eraseButton.setAlpha(0.3f);

                magicButton.setAlpha(0.3f);
                mirrorButton.setAlpha(1f);
                positionButton.setAlpha(0.3f);
            }
        });
        // Position mode hides both panels, so no erase or wand controls are shown while the image
        // is being moved.
        positionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUndoButton();
                updateRedoButton();
                canvasView.setMode(RemoverCanvasView.MODE_POSITION);
                magicWandLayout.setVisibility(View.GONE);
                eraserLayout.setVisibility(View.INVISIBLE);

                deselectToolButtons();
                positionButton.setSelected(true);

                eraseButton.setAlpha(0.3f);

                magicButton.setAlpha(0.3f);
                mirrorButton.setAlpha(0.3f);
                positionButton.setAlpha(1f);
            }
        });
        // Sub-buttons inside the eraser panel switch between erase and restore and leave the tool
        // selection alone.
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUndoButton();
                updateRedoButton();
                canvasView.setMode(RemoverCanvasView.MODE_ERASE);
                restoreButton.setAlpha(0.3f);
                eraserButton.setAlpha(1f);
            }
        });
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUndoButton();
                updateRedoButton();
                canvasView.setMode(RemoverCanvasView.MODE_RESTORE);
                restoreButton.setAlpha(1f);
                eraserButton.setAlpha(0.3f);
            }
        });
        magicEraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUndoButton();
                updateRedoButton();
                deselectModeButtons();
                canvasView.setMode(RemoverCanvasView.MODE_MAGIC_ERASE);
                // Each change between magic modes starts again at threshold 0, so the previous
                // tolerance does not carry over.
                resetMagicThreshold();
                magicRestoreButton.setAlpha(0.3f);
                magicEraseButton.setAlpha(1f);
            }
        });
        magicRestoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUndoButton();
                updateRedoButton();
                deselectModeButtons();
                canvasView.setMode(RemoverCanvasView.MODE_MAGIC_RESTORE);
                resetMagicThreshold();
                magicRestoreButton.setAlpha(1f);
                magicEraseButton.setAlpha(0.3f);
            }
        });
        magicRestoreEraseSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magicRestoreEraseSwitch.setBackground(getResources().getDrawable(R.drawable.stroke_fill));
                magicEraseSwitch.setBackground(null);
                magicRestoreEraseSwitch.setTextColor(getResources().getColor(R.color.white));
                magicEraseSwitch.setTextColor(getResources().getColor(R.color.black));

                updateUndoButton();
                updateRedoButton();
                deselectModeButtons();
                canvasView.setMode(RemoverCanvasView.MODE_MAGIC_RESTORE);
                resetMagicThreshold();
            }
        });
        magicEraseSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magicRestoreEraseSwitch.setBackground(null);
                magicEraseSwitch.setBackground(getResources().getDrawable(R.drawable.stroke_fill));

                magicRestoreEraseSwitch.setTextColor(getResources().getColor(R.color.black));
                magicEraseSwitch.setTextColor(getResources().getColor(R.color.white));

                updateUndoButton();
                updateRedoButton();
                deselectModeButtons();
                canvasView.setMode(RemoverCanvasView.MODE_MAGIC_ERASE);
                resetMagicThreshold();
            }
        });
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUndoButton();
                updateRedoButton();
                eraserLayout.setVisibility(View.INVISIBLE);
                magicWandLayout.setVisibility(View.GONE);
                // Undo runs first and the history is read again afterwards, so the buttons show
                // whether more steps are left.
                canvasView.undo();
                if (canvasView.canUndo()) {
                    undoButton.setEnabled(true);
                    undoButton.setAlpha(1f);
                } else {
                    undoButton.setEnabled(false);
                    undoButton.setAlpha(0.3f);
                }
                updateRedoButton();
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUndoButton();
                updateRedoButton();
                eraserLayout.setVisibility(View.INVISIBLE);
                magicWandLayout.setVisibility(View.GONE);
                canvasView.redo();
                // Read again after redo, because redo changes both stacks.
                updateUndoButton();
                updateRedoButton();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited bitmap goes to the listener, the listener is marked as processing,
                // and only then is the dialog closed.
                Bitmap bitmap = canvasView.getResultBitmap();
                listener.onImageSaved(bitmap);
                listener.setProcessing(true);
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.setProcessing(false);
            }
        });
        // The offset is pushed to the canvas on every progress change, including changes made in
        // code.
        pointerOffsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                canvasView.setPointerOffset(progress);
                System.out.println("POINTER== "+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The eraser slider value goes straight to the canvas as its erase offset.
        eraseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                canvasView.setEraseOffset(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        magicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The threshold is applied only when the user lets go of the slider, and it
                // re-runs the magic erase or restore that matches the current mode; other modes
                // only refresh.
                canvasView.setMagicThreshold(seekBar.getProgress());
                if (canvasView.getMode() == RemoverCanvasView.MODE_MAGIC_ERASE) {
                    canvasView.applyMagicErase();
                } else if (canvasView.getMode() == RemoverCanvasView.MODE_MAGIC_RESTORE) {
                    canvasView.applyMagicRestore();
                }
                canvasView.refresh();
            }
        });
        // Sets the opening enabled state of redo from the canvas history.
        updateRedoButton();


    }

    /**
     * Clears the selected state of the four tool buttons so that the caller can select one of
     * them.
     */
    private void deselectToolButtons() {
        eraseButton.setSelected(false);
        magicButton.setSelected(false);
        mirrorButton.setSelected(false);
        positionButton.setSelected(false);
    }

    /**
     * Clears the selected state of the erase, restore and both magic sub-buttons.
     */
    private void deselectModeButtons() {
        eraserButton.setSelected(false);
        restoreButton.setSelected(false);
        magicEraseButton.setSelected(false);
        magicRestoreButton.setSelected(false);
    }

    private void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    /**
     * Stores the bitmap and listener before show(), because onCreateView reads the image when the
     * dialog builds its view; the tag "RemoveImageDialog" names it in the fragment manager.
     */
    public static RemoveImageDialog newInstance(AppCompatActivity activity, Bitmap bitmap, RemoveImageListener listener) {
        RemoveImageDialog dialog = new RemoveImageDialog();
        dialog.setImage(bitmap);
        dialog.setListener(listener);
        dialog.show(activity.getSupportFragmentManager(), "RemoveImageDialog");
        return dialog;
    }

    /**
     * Resets the slider and the canvas separately, because the magic slider's onProgressChanged
     * does nothing, so setProgress alone would not reach the canvas.
     */
    public void resetMagicThreshold() {
        magicSeekBar.setProgress(0);
        canvasView.setMagicThreshold(0);
    }

    public void setListener(RemoveImageListener listener) {
        this.listener = listener;
    }

    /**
     * Enables redo at full alpha when the canvas has steps to redo, and otherwise disables it and
     * dims it to 0.3.
     */
    public void updateRedoButton() {
        if (canvasView.canRedo()) {
            redoButton.setEnabled(true);
            redoButton.setAlpha(1f);
        }
        else {
            redoButton.setEnabled(false);
            redoButton.setAlpha(0.3f);
        }
    }

    public void updateUndoButton() {
        if (canvasView.canUndo()) {
            undoButton.setEnabled(true);
            undoButton.setAlpha(1f);
        }
        else {
            undoButton.setEnabled(false);
            undoButton.setAlpha(0.3f);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance when the screen is recreated, so the image and listener, which live
        // only in fields, are not lost.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The window feature is requested while the view is built, before the dialog gets its
        // content, as Android requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.remover_activity_dialog, container, false);
        mainLayout = view.findViewById(R.id.mainLayout);
        // Example: at density 2 the header is 220 px and the footer 120 px, so a 1080 x 2340
        // screen gives canvasHeight 2000 and canvasAspectRatio of about 1.85.
        density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (55 * 2.0 * density);
        footerHeight = (int) (30 * 2.0 * density);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        canvasHeight = getResources().getDisplayMetrics().heightPixels - headerHeight - footerHeight;
        canvasAspectRatio = (double) canvasHeight / (double) screenWidth;
        imageAspectRatio = (double) image.getHeight() / (double) image.getWidth();
        // Fit the image into the canvas area while keeping its aspect ratio
        if (imageAspectRatio < canvasAspectRatio) {
            // Wider than the canvas ratio: a 1000 x 1000 image (ratio 1 < 1.85) becomes 1080 x
            // 1080; a 500 x 2000 image (ratio 4) takes the else branch and becomes 500 x 2000.
            imageWidth = screenWidth;
            imageHeight = (int) (imageWidth * ((double) image.getHeight() / (double) image.getWidth()));
        } else {
            imageHeight = canvasHeight;
            imageWidth = (int) (imageHeight * ((double) image.getWidth() / (double) image.getHeight()));
        }
        // The canvas works on this scaled copy, so the result bitmap matches the fitted size and
        // not the source size.
        image = Bitmap.createScaledBitmap(image, imageWidth, imageHeight, false);
        // The canvas gets its own bounds (screenWidth by canvasHeight) next to the image size, and
        // receives this dialog so it can call back to it.
        canvasView = new RemoverCanvasView(getContext(), this, image, imageWidth, imageHeight, screenWidth, canvasHeight);
        canvasView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, canvasHeight));
        mainLayout.addView(canvasView);
        setupViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Reports processing false to the listener whenever the fragment is destroyed, whatever
        // closed it.
        dismiss();
        listener.setProcessing(false);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow()
                    .setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Callbacks to the host: onImageSaved receives the edited bitmap, and setProcessing is called
     * with true after saving and false on close or destroy.
     */
    public interface RemoveImageListener {
        void onImageSaved(Bitmap bitmap);
        void setProcessing(Boolean processing);
    }

}
