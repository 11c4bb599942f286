/*
 * Builds a text sticker that can be moved, resized and rotated. It inflates a layout holding an
 * AutoResizeTextView and control buttons, and attaches touch handlers that change the sticker's
 * RelativeLayout margins, size and rotation inside its parent layout. Style settings such as
 * colour, gradient, shadow, stroke, gravity and shader are kept in fields of this view. Most
 * setters store a value and call refresh, which copies all of them onto the text view at once. The
 * static editMode flag and the per-sticker isFree flag switch the touch handlers between handing
 * the text to the activity, dragging, and ignoring input.
 */
package com.ralnodor.stickermakerapps.stickerView.textSticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.editor.ImageEditedActivity;

/**
 * The touch handlers share touchOffsetX/Y, centerX/Y and the start fields, and each handler
 * overwrites them on its own ACTION_DOWN.
 */
public class TextStickerView extends RelativeLayout {
    /**
     * Shared by every sticker. When true, a touch down on the text hands a span of it to the
     * activity, and a double tap no longer opens the edit dialog.
     */
    public static boolean editMode = false;
    private int shadowXOffset = 10;
    private int shadowYOffset = 10;
    private float rotationAtStart;
    private Shader textShader;
    private Spannable spannable;
    private int startHeight;
    private int startWidth;
    private RelativeLayout parentLayout;
    private TextStickerView.OnCloseListener closeListener;
    private float startLeftMargin;
    private float startTopMargin;
    private int shadowRadius = 2;
    /**
     * When true, every touch handler returns at once and the close button does nothing, which
     * freezes the sticker.
     */
    private boolean isFree = false;
    private float strokeSize = 0.0F;
    private int textColor = Color.WHITE;
    /**
     * 0 means no shadow: refresh then clears the text view's shadowConfig instead of calling
     * setShadow.
     */
    private int shadowColor = 0;
    private int strokeColor;
    /**
     * refresh passes top and centre to the text view as its gradient x and y offsets, and bottom
     * as the radius it does not store. A nonzero top or centre makes the text view draw with its
     * shader.
     */
    private int gradientTop;
    private int gradientCenter;
    private int gradientBottom;
    private ImageEditedActivity activity;
    private RelativeLayout container;
    /**
     * Touch-down data for whichever handler is active: the finger's offset from the top-left
     * margins when dragging, the raw start point when zooming, and the offset from the centre when
     * rotating.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * Sticker centre in parent coordinates, captured on the rotate handle's touch down.
     */
    private int centerX;
    private int centerY;
    private int gravity;
    private Drawable backgroundDrawable;
    public LayoutInflater inflater;
    public AutoResizeTextView textView;
    private Button closeButton;
    private Button rotateButton;
    private Button zoomButton;
    private Button outRingButton;
    public Button editButton;
    private RelativeLayout ringDivider;


    public TextStickerView(final ImageEditedActivity activity, String text) {
        super(activity);
        this.shadowColor = 0;
        this.strokeColor = 0;
        this.shadowRadius = 0;
        // Each sticker has its own shadow offsets, and a new sticker starts them at 0.
        shadowXOffset = 0;
        shadowYOffset = 0;
        this.gradientTop = 0;
        this.gradientCenter = 0;
        this.gradientBottom = 0;
        this.activity = activity;
        this.container = this;
        this.touchOffsetX = 0;
        this.touchOffsetY = 0;
        this.centerX = 0;
        this.centerY = 0;
        // refresh() pushes this value back onto the text view.
        this.gravity = Gravity.CENTER;
        this.backgroundDrawable = null;
        // Inflates the sticker layout directly into this view, which then holds the text view and
        // the buttons looked up below.
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflater.inflate(R.layout.text_art, this, true);
        // Starts as a 400 by 400 pixel box; the zoom handle later rewrites these layout params.
        this.container.setLayoutParams(new LayoutParams(400, 400));
        this.textView = this.findViewById(R.id.textviewart);
        this.textView.setText(text);
        // Default typeface loaded from the app's assets; setFont replaces it.
        this.textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "2.otf"));
        this.textView.setTextColor(this.textColor);
        this.textView.setGravity(Gravity.CENTER);
        this.textView.setEnableSizeCache(true);
        // TextView.setTextSize(float) reads 200 as scaled pixels.
        this.textView.setTextSize(200);
        this.textView.setBackground(this.backgroundDrawable);
        this.textView.setLineSpacing(1, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.textView.setLetterSpacing(0);
        }

        this.closeButton = findViewById(R.id.close);
        this.rotateButton = findViewById(R.id.rotate);
        this.zoomButton = findViewById(R.id.zoom);
        this.outRingButton = findViewById(R.id.outring);
        this.editButton = findViewById(R.id.edit);
        this.ringDivider = findViewById(R.id.ring_divider);

        // Returning false leaves editor actions to the text view's default handling.
        this.textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId,
                                          KeyEvent event) {
                return false;
            }
        });
        // Moves the sticker by its margins while the finger drags on the text.
        this.textView.setOnTouchListener(new View.OnTouchListener() {

            final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {

                public boolean onDoubleTap(MotionEvent e) {
                    if (!TextStickerView.editMode) {
                        activity.showTextEditDialog(textView);
                    }
                    return false;
                }
            });

            public boolean onTouch(View view, MotionEvent event) {
                if (isFree) {
                    return isFree;
                }
                LayoutParams parms = (LayoutParams) container.getLayoutParams();
                // While the text is focused for typing, touches go to the text view and the
                // sticker does not move.
                if (textView.isFocused()) {
                    return false;
                }
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        if (TextStickerView.editMode) {
                            SpannableString span = new SpannableString(textView.getText());
                            activity.setSpannedText(event, textView, span);
                        }

                        container.performClick();
                        closeButton.setVisibility(VISIBLE);
                        rotateButton.setVisibility(VISIBLE);
                        zoomButton.setVisibility(VISIBLE);
                        outRingButton.setVisibility(VISIBLE);
                        editButton.setVisibility(VISIBLE);

                        // Stores the finger's offset from the sticker's margins so the touched
                        // point stays under the finger. Example: with left margin 100 and raw x
                        // 160 the offset is 60, and a later raw x of 260 sets the margin to 200.
                        touchOffsetX = (int) (event.getRawX() - parms.leftMargin);
                        touchOffsetY = (int) (event.getRawY() - parms.topMargin);

                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        int newX = (int) event.getRawX();
                        int newY = (int) event.getRawY();
                        parentLayout = (RelativeLayout) getParent();

                        // A new margin is accepted only while at least a third of the sticker
                        // stays inside the parent on that axis. Example: for width 300 in a
                        // 1000-wide parent, the left margin must stay strictly between -200 and
                        // 900, and moves beyond that leave it unchanged.
                        if (newX - touchOffsetX > -(container.getWidth() * 2 / 3)
                                && newX - touchOffsetX < (parentLayout.getWidth() - container.getWidth() / 3))
                            parms.leftMargin = newX - touchOffsetX;

                        if (newY - touchOffsetY > -(container.getHeight() * 2 / 3)
                                && newY - touchOffsetY < parentLayout.getHeight() - container.getHeight() / 3) {
                            parms.topMargin = newY - touchOffsetY;
                        }
                        parms.rightMargin = -1000;
                        parms.bottomMargin = -1000;
                        container.setLayoutParams(parms);
                        break;
                    }
                }
                container.invalidate();
                // Every event also feeds the gesture detector, and its result is returned; the
                // double-tap callback itself returns false.
                return gestureDetector.onTouchEvent(event);
            }
        });

        // zoom: resizes the sticker symmetrically around its start position
        this.zoomButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent e) {
                if (isFree) {
                    return isFree;
                }
                int x = (int) e.getRawX();
                int y = (int) e.getRawY();
                LayoutParams params = (LayoutParams) container.getLayoutParams();
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Down records the raw touch point, the current size and the margins that
                        // the move step resizes from.
                        touchOffsetX = x;
                        touchOffsetY = y;
                        startWidth = container.getWidth();
                        startHeight = container.getHeight();
                        int[] location = new int[2];
                        container.getLocationOnScreen(location);
                        startLeftMargin = params.leftMargin;
                        startTopMargin = params.topMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The drag vector becomes an angle in 0..360 degrees, then is projected
                        // onto the sticker's own axes by subtracting its rotation, so dragging
                        // along a rotated edge grows that dimension.
                        float dragAngle = (float) Math.toDegrees(Math.atan2(y - touchOffsetY, x - touchOffsetX));
                        if (dragAngle < 0) {
                            dragAngle += 360;
                        }
                        int offsetXRel = x - touchOffsetX;
                        int offsetYRel = y - touchOffsetY;
                        int offsetYSquared = offsetYRel * offsetYRel;
                        // Example: with no rotation, a drag of (30, 0) gives projectedX 30 and
                        // projectedY 0. With a 400 start width the box becomes 460 wide and its
                        // left margin moves 30 left. At 90 degrees rotation, a drag of (0, 30)
                        // widens the box instead.
                        int projectedX = (int) (Math.sqrt(offsetXRel * offsetXRel + offsetYSquared)
                                * Math.cos(Math.toRadians(dragAngle - container.getRotation())));
                        int projectedY = (int) (Math.sqrt(offsetXRel * offsetXRel + offsetYSquared)
                                * Math.sin(Math.toRadians(dragAngle - container.getRotation())));
                        // Each dimension is applied only while it stays above 150 pixels; a
                        // shrinking drag leaves that side at its last accepted size.
                        int minSize = 150;
                        int newWidth = projectedX * 2 + startWidth;
                        int newHeight = projectedY * 2 + startHeight;

                        if (newWidth > minSize) {
                            params.width = newWidth;
                            // The margin shifts by the same projection, so the growth splits
                            // evenly on both sides and the centre stays put.
                            params.leftMargin = (int) (startLeftMargin - projectedX);
                        }

                        if (newHeight > minSize) {
                            params.height = newHeight;
                            params.topMargin = (int) (startTopMargin - projectedY);
                        }

                        container.setLayoutParams(params);
                        container.invalidate();
                        break;
                    // Lifting or cancelling fires a long click on the sticker.
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:
                        container.performLongClick();
                        break;
                    case MotionEvent.ACTION_UP:
                        container.performLongClick();
                        break;
                }
                container.invalidate();
                // Runs for every event, refitting the text to the box as it changes.
                textView.adjustTextSize();
                textView.invalidate();
                TextStickerView.this.invalidate();
                return true;
            }
        });

        this.rotateButton.setOnTouchListener(new View.OnTouchListener() {// rotate
            public boolean onTouch(View view, MotionEvent event) {
                // The divider guide is hidden on each event and shown again by the move step only
                // at a right-angle rotation.
                ringDivider.setVisibility(GONE);
                if (isFree) {
                    return isFree;
                }
                LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
                parentLayout = (RelativeLayout) getParent();
                int[] location = new int[2];
                parentLayout.getLocationOnScreen(location);
                // Converts the touch point to the parent's coordinates so it can be compared with
                // the margins.
                int x = (int) event.getRawX() - location[0];
                int y = (int) event.getRawY() - location[1];
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        rotationAtStart = container.getRotation();
                        // The centre is the margins plus half of this view's size. y is measured
                        // upward (centre minus touch), so atan2 yields counter-clockwise angles.
                        centerX = layoutParams.leftMargin + getWidth() / 2;
                        centerY = layoutParams.topMargin + getHeight() / 2;
                        touchOffsetX = x - centerX;
                        touchOffsetY = centerY - y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveX = x - centerX;
                        int moveY = centerY - y;
                        // Example: touch down at (100, 0) from the centre (0 degrees) and move to
                        // (0, 100) (90 degrees) gives -90. Since positive View rotation is
                        // clockwise, the sticker turns 90 degrees counter-clockwise on screen,
                        // following the finger.
                        int counterClockwiseAngle = (int) (Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX)) - Math.toDegrees(Math.atan2(moveY, moveX)));
                        // The rotation is truncated and its sign dropped, so -90 and 90 both count
                        // as axis-aligned, while 89.6 truncates to 89 and hides the guide.
                        int angle = (int) Math.abs(container.getRotation());

                        // show the divider guide when the sticker is axis-aligned
                        if (angle == 0 || angle == 90 || angle == 270 || angle == 180) {
                            ringDivider.setVisibility(VISIBLE);
                        } else {
                            ringDivider.setVisibility(GONE);
                        }

                        System.out.println("ANGLE== " + rotationAtStart);
                        container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        // Java's remainder keeps the sign of the sum, so the value stays within
                        // -360..360. For example, 350 + 20 becomes 10.
                        container.setRotation((rotationAtStart + (float) counterClockwiseAngle) % 360);
                }
                container.invalidate();
                textView.invalidate();
                textView.adjustTextSize();
                return true;
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {// close
            public void onClick(View view) {
                // Notifies the listener before removing the view from its parent, then clicks the
                // parent and returns the activity to its main tools.
                if (!isFree) {
                    if (closeListener != null) {
                        closeListener.close();
                    }
                    parentLayout = (RelativeLayout) getParent();
                    parentLayout.performClick();
                    parentLayout.removeView(container);
                    activity.showMainTools();

                }
            }

        });

    }

    /**
     * Alpha applies to the text view only, not to the buttons.
     */
    public void setOpacity(float alpha) {
        textView.setAlpha(alpha);
    }

    /**
     * The text can no longer take focus, so the focus check in the drag handler never blocks
     * moving the sticker.
     */
    public void hideControls() {
        this.closeButton.setVisibility(View.INVISIBLE);
        this.rotateButton.setVisibility(View.INVISIBLE);
        this.zoomButton.setVisibility(View.INVISIBLE);
        this.outRingButton.setVisibility(View.INVISIBLE);
        this.editButton.setVisibility(View.INVISIBLE);
        this.textView.setFocusable(false);
        this.textView.setFocusableInTouchMode(false);
        this.textView.setClickable(false);
        this.textView.setSelected(false);
        this.textView.setCursorVisible(false);

    }

    /**
     * Copies every stored style field onto the text view. Values set only on the text view, such
     * as setTextGravity's gravity, are overwritten on the next refresh.
     */
    public void refresh() {
        this.textView.setBackground(this.backgroundDrawable);
        this.textView.setGradientOffsets(this.gradientTop, this.gradientCenter, this.gradientBottom);
        this.textView.setGravity(this.gravity);
        this.textView.setShaderImage(this.textShader);
        System.out.println("hsdgfhsf== " + this.shadowColor);
        if (this.shadowColor == 0) {
            this.textView.shadowConfig = null;
        } else {
            this.textView.setShadow(this.shadowRadius, shadowXOffset, shadowYOffset, shadowColor);
        }
        // Called even when size and colour are 0, so the text view's outline pass stays on after
        // the first refresh.
        this.textView.setStroke(this.strokeSize, this.strokeColor);
        this.container.invalidate();
        this.textView.invalidate();
        this.textView.adjustTextSize();
        this.invalidate();
    }

    public Drawable getBackgroundColor() {
        return this.backgroundDrawable;
    }

    public float getOpacity() {
        return this.textView.getAlpha();
    }

    public TextPaint getPaint() {
        return this.textView.getPaint();
    }

    public Spannable getSpannable() {
        return this.spannable;
    }

    public float getStrokeWidth() {
        return this.textView.getStrokeWidth();
    }

    public String getText() {
        return this.textView.getText().toString();
    }

    public int getTextShadowColor() {
        return this.shadowColor;
    }

    public void setBackgroundColor(Drawable drawable) {
        this.backgroundDrawable = drawable;
        this.refresh();
    }

    /**
     * Resetting the gradient values drops the text view to its colour branch unless a shader is
     * still set. The colour is applied after refresh because refresh does not push textColor.
     */
    public void setColorText(int color) {
        this.textColor = color;
        this.gradientTop = 0;
        this.gradientCenter = 0;
        this.gradientBottom = 0;
        this.refresh();
        this.textView.setTextColor(this.textColor);
    }

    public void setFont(Typeface typeface) {
        this.textView.setTypeface(typeface);
        this.textView.adjustTextSize();
        this.container.performLongClick();
    }

    public void setFree(boolean value) {
        this.isFree = value;
    }

    /**
     * Like several setters below, this calls refresh before and after the change; only the second
     * call picks up the new value. textColor is zeroed here, but refresh does not push it.
     */
    public void setGradientBottom(int color) {
        this.refresh();
        this.textColor = 0;
        this.gradientBottom = color;
        this.refresh();
    }

    public void setGradientCenter(int color) {
        this.refresh();
        this.textColor = 0;
        this.gradientCenter = color;
        this.refresh();
    }

    public void setGradientTop(int color) {
        this.refresh();
        this.textColor = 0;
        this.gradientTop = color;
        this.refresh();
    }

    public void setGravitySet(int gravity) {
        this.refresh();
        this.gravity = gravity;
        this.refresh();
    }

    /**
     * Only triggers a redraw, because updateShadow and refreshShadow both just invalidate; the
     * shadow colour shown still comes from setShadowColor.
     */
    public void setInnerShadowColor(int value) {
        if (value == 0) {
            this.textView.refreshShadow();
        } else {
            this.textView.updateShadow(this.shadowRadius, shadowXOffset, shadowYOffset, value);
        }
    }

    public void setIntensityOffset(int intensity) {
        this.refresh();
        this.shadowRadius = intensity;
        this.refresh();
    }

    public void setOnCloseListner(TextStickerView.OnCloseListener listener) {
        this.closeListener = listener;
    }

    public void setOnDoubleTapListener(TextStickerView.OnDoubleTapListener listener) {
    }

    /**
     * Any nonzero value turns the shadow on in refresh; 0 removes it.
     */
    public void setShadowColor(int value) {
        this.shadowColor = value;
        this.refresh();
    }

    public void setStrokeColor(int value) {
        this.strokeColor = value;
        this.refresh();
    }

    public void setStrokeSize(float strokeSize) {
        this.strokeSize = strokeSize;
        this.refresh();
    }

    public void setTextGravity(int value) {
        // The text stays vertically centred, so only the horizontal alignment changes here.
        this.textView.setGravity(value | Gravity.CENTER_VERTICAL);
        // A long click on the container follows this change, as it does after font changes and
        // zoom gestures.
        this.container.performLongClick();
    }

    public void setTextShader(Shader shader) {
        this.refresh();
        this.textShader = shader;
        this.refresh();
    }

    /**
     * Only refreshes the styles; the size passed in is not applied.
     */
    public void setTextSize(float textSize) {
        this.refresh();
        this.refresh();
    }

    /**
     * The span is kept for getSpannable and shown as the text; refresh does not touch it.
     */
    public void setTextSpan(Spannable spannable) {
        this.spannable = spannable;
        this.textView.setText(spannable);
    }

    /**
     * The offsets reach the text view through refresh only while shadowColor is nonzero.
     */
    public void setXOffset(int value) {
        this.refresh();
        shadowXOffset = value;
        this.refresh();
    }

    public void setYOffset(int value) {
        this.refresh();
        shadowYOffset = value;
        this.refresh();
    }

    /**
     * Called by the close button before the sticker is removed from its parent.
     */
    public interface OnCloseListener {
        void close();
    }

    public interface OnDoubleTapListener {
    }


}
