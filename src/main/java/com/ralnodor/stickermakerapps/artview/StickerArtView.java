/*
 * A sticker overlay that the user can drag, resize, rotate and remove. It inflates a layout with
 * an image and control buttons, and its position inside a parent RelativeLayout comes from its
 * left and top margins. Dragging the image moves the margins, dragging the zoom button changes
 * width and height around a fixed center, and dragging the rotate button turns the view by the
 * angle swept around its center. Each gesture records its start values on ACTION_DOWN in shared
 * fields and reads them on ACTION_MOVE. While free is true, the touch handlers consume events
 * without acting, and close does nothing.
 */
package com.ralnodor.stickermakerapps.artview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.editor.ImageEditedActivity;

public class StickerArtView extends RelativeLayout {
    private float startRotation;
    private Activity activity;
    private Button zoomButton, outerRingButton, closeButton, rotateButton;
    public Button editButton;
    private Drawable originalDrawable;
    private ImageView imageView;
    private RelativeLayout artLayout, ringDivider, parentLayout;
    /**
     * The three touch handlers reuse touchOffsetX/Y with different meanings: finger minus margin
     * for drag, the raw press point for zoom, and the press vector from the center for rotate.
     * screenSize holds width then height.
     */
    private int startHeight, startWidth, touchOffsetX, touchOffsetY, centerX, centerY, startLeftMargin, startTopMargin, screenSize[];
    private Bitmap bitmap;
    public LayoutInflater inflater;
    private boolean imageOnly;
    private float opacity = 1f;
    private boolean free = false;

    @SuppressLint("ClickableViewAccessibility")
    public StickerArtView(final Activity activity, final int mode) {
        super(activity);
        this.activity = activity;
        screenSize = getScreenSizeInPixels();
        artLayout = this;
        touchOffsetX = 0;
        touchOffsetY = 0;
        centerX = 0;
        centerY = 0;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.image_art, this, true);
        // Starts as a square half the screen width on each side, so a 1080 px wide screen gives
        // 540 by 540.
        artLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenSize[0] / 2, screenSize[0] / 2));
        imageView = findViewById(R.id.imageview_art);
        // The tag holds the tint color that setImage reapplies through setColor, which casts it to
        // Integer. Color 0 has zero alpha, so with SRC_ATOP it leaves the image unchanged.
        imageView.setTag(0);
        ringDivider = findViewById(R.id.ring_divider);
        closeButton = findViewById(R.id.close);
        rotateButton = findViewById(R.id.rotate);
        zoomButton = findViewById(R.id.zoom);
        editButton = findViewById(R.id.edit);
        outerRingButton = findViewById(R.id.outring);
        if(mode==1){
            editButton.setVisibility(View.VISIBLE);
        }else {
            if(mode==2){
                editButton.setVisibility(View.INVISIBLE);
            }
        }
        imageView.setOnTouchListener(new View.OnTouchListener() {
            final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }
            });

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // When free, the event is consumed but the sticker does not move.
                if (free) {
                    return free;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) artLayout.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        artLayout.performClick();
                        if(mode==1){
                            editButton.setVisibility(View.VISIBLE);
                        }else {
                            if(mode==2){
                                editButton.setVisibility(View.INVISIBLE);
                            }
                        }

                        closeButton.setVisibility(View.VISIBLE);
                        rotateButton.setVisibility(View.VISIBLE);
                        zoomButton.setVisibility(View.VISIBLE);
                        outerRingButton.setVisibility(View.VISIBLE);
                        // Stores the finger's distance from the sticker's top-left margin, so the
                        // grabbed point stays under the finger while moving.
                        touchOffsetX = (int) (event.getRawX() - layoutParams.leftMargin);
                        touchOffsetY = (int) (event.getRawY() - layoutParams.topMargin);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int rawX = (int) event.getRawX();
                        int rawY = (int) event.getRawY();
                        parentLayout = (RelativeLayout) artLayout.getParent();
                        // Each axis updates only while the new margin is in range, otherwise it
                        // keeps its old value. A 500 px sticker in a 1000 px parent accepts
                        // leftMargin between -400 and 875, which leaves at least a fifth of it on
                        // screen at the left.
                        if (rawX - touchOffsetX > (-(artLayout.getWidth() * 4) / 5) && rawX - touchOffsetX < parentLayout.getWidth() - (parentLayout.getWidth() / 8)) {
                            layoutParams.leftMargin = rawX - touchOffsetX;
                        }
                        if (rawY - touchOffsetY > (-(artLayout.getHeight() * 4) / 5) && rawY - touchOffsetY < parentLayout.getHeight() - (parentLayout.getHeight() / 8)) {
                            layoutParams.topMargin = rawY - touchOffsetY;
                        }
                        // Large negative right and bottom margins keep the parent from limiting
                        // the sticker's size when it hangs past those edges.
                        layoutParams.rightMargin = -1000;
                        layoutParams.bottomMargin = -1000;
                        artLayout.setLayoutParams(layoutParams);
                        break;
                }
                artLayout.invalidate();
                gestureDetector.onTouchEvent(event);
                // Returning true consumes the whole touch stream, so MOVE events keep arriving
                // after DOWN.
                return true;
            }

        });
        zoomButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (free) {
                    return free;
                }
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) artLayout.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Resizing is measured from these start values, not from the previous
                        // event, so each MOVE computes the full change since the press.
                        touchOffsetX = rawX;
                        touchOffsetY = rawY;
                        startWidth = artLayout.getWidth();
                        startHeight = artLayout.getHeight();
                        int[] itemLocation = new int[2];
                        artLayout.getLocationOnScreen(itemLocation);
                        startLeftMargin = lp.leftMargin;
                        startTopMargin = lp.topMargin;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Ending or cancelling a resize fires the sticker's long-click handling.
                        artLayout.performLongClick();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // This is the drag direction in degrees, mapped into 0 to 360. On a
                        // sticker rotated 90 degrees, a drag straight right gives a relative angle
                        // of -90. Then projectedX is 0 and projectedY is the negative distance, so
                        // only the height shrinks.
                        float angle = (float) Math.toDegrees(Math.atan2(rawY - touchOffsetY, rawX - touchOffsetX));
                        if (angle < 0) {
                            angle += 360;
                        }
                        int deltaX = rawX - touchOffsetX;
                        int deltaY = rawY - touchOffsetY;
                        // Project the drag distance onto the view's rotated axes
                        int projectedX = (int) (Math.sqrt(deltaX * deltaX + deltaY * deltaY) * Math.cos(Math.toRadians(angle - artLayout.getRotation())));
                        int projectedY = (int) (Math.sqrt(deltaX * deltaX + deltaY * deltaY) * Math.sin(Math.toRadians(angle - artLayout.getRotation())));
                        // The size grows by twice the projected drag while the margin moves back
                        // by one drag, so the center stays put. Start width 300 with projectedX 50
                        // gives width 400 and leftMargin start-50, and the center stays at
                        // start+150.
                        int newWidth = projectedX * 2 + startWidth;
                        int newHeight = projectedY * 2 + startHeight;
                        // Each axis stops at a minimum of 150 px. The margin for that axis moves
                        // only together with its size, so the center stays put.
                        if (newWidth > 150) {
                            lp.width = newWidth;
                            lp.leftMargin = startLeftMargin - projectedX;
                        }
                        if (newHeight > 150) {
                            lp.height = newHeight;
                            lp.topMargin = startTopMargin - projectedY;
                        }
                        artLayout.setLayoutParams(lp);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        artLayout.performLongClick();
                        break;
                }
                artLayout.invalidate();
                return true;
            }
        });
        rotateButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The divider is hidden at the start of every rotate touch, even when free.
                ringDivider.setVisibility(GONE);
                if (free) {
                    return free;
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) artLayout.getLayoutParams();
                parentLayout = (RelativeLayout) artLayout.getParent();
                int[] location = new int[2];
                parentLayout.getLocationOnScreen(location);
                // Converts the finger position to parent coordinates so it can be compared with a
                // center computed from the margins.
                int relativeEventX = (int) event.getRawX() - location[0];
                int relativeEventY = (int) event.getRawY() - location[1];
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRotation = artLayout.getRotation();
                        // The center is the margin plus half the current size. The y offset is
                        // taken as center minus finger, so y points up as atan2 expects.
                        centerX = lp.leftMargin + getWidth() / 2;
                        centerY = lp.topMargin + getHeight() / 2;
                        touchOffsetX = relativeEventX - centerX;
                        touchOffsetY = centerY - relativeEventY;
                        System.out.println("ANGLE_SET=== " + startRotation);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int deltaY = centerY - relativeEventY;
                        int deltaX = relativeEventX - centerX;
                        // The angle is the press angle minus the current angle, truncated to whole
                        // degrees. Pressing right of center (0°) and moving straight below it
                        // (-90°) gives 90, a clockwise quarter turn that follows the finger.
                        int angle = (int) (Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX)) - Math.toDegrees(Math.atan2(deltaY, deltaX)));
                        artLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        System.out.println("ANGLE_SET== " + Math.abs(artLayout.getRotation()));
                        // This check reads the rotation before this move applies its new value.
                        // Truncation makes -90.4 count as 90.
                        int absRotation = (int) Math.abs(artLayout.getRotation());
                        // Show the divider ring only at right angles
                        if (absRotation == 0 || absRotation == 90 || absRotation == 270 || absRotation == 180) {
                            ringDivider.setVisibility(VISIBLE);
                        } else {
                            ringDivider.setVisibility(GONE);
                        }
                        // The Java remainder keeps the sign, so 300 + 100 becomes 40 and -300 -
                        // 100 becomes -40.
                        artLayout.setRotation((startRotation + angle) % 360);
                        break;
                }
                artLayout.invalidate();
                return true;
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!free) {
                    // The parent gets a click before the sticker is detached, while it can still
                    // be reached through getParent.
                    parentLayout = (RelativeLayout) artLayout.getParent();
                    parentLayout.performClick();
                    parentLayout.removeView(artLayout);
                    if(mode==1 || mode==2){
                        ((ImageEditedActivity) activity).showMainTools();
                    }
                }
            }
        });
    }

    private int[] getScreenSizeInPixels() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Returns width then height in pixels for the default display.
        return new int[]{displaymetrics.widthPixels, displaymetrics.heightPixels};
    }

    public interface DoubleTapListener {
    }

    public void setOnDoubleTapListener(DoubleTapListener listener) {
    }

    public void setOpacity(float opacity) {
        // This reapplies the alpha by rerunning setImage with the stored bitmap, so call it only
        // after a bitmap has been set.
        this.opacity = opacity;
        setImage(bitmap);
    }

    public void hideButtons() {
        // Touching the image shows the controls again; the edit button then follows the mode.
        editButton.setVisibility(INVISIBLE);
        closeButton.setVisibility(INVISIBLE);
        rotateButton.setVisibility(INVISIBLE);
        zoomButton.setVisibility(INVISIBLE);
        outerRingButton.setVisibility(INVISIBLE);
    }

    public Bitmap makeShadow(Bitmap bitmap) {
        // Builds a same-size bitmap with the source's alpha mask painted grey at the offset from
        // extractAlpha; the source is not changed. The caller owns the returned bitmap, and the
        // mask is recycled after drawing.
        Bitmap shadow = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shadow);

        int[] offset = new int[2];
        Paint paint = new Paint();

        Bitmap alpha = bitmap.extractAlpha(paint, offset);

        Paint shadowPaint = new Paint();
        shadowPaint.setColor(0xFF555555);

        Bitmap scaledAlpha = Bitmap.createScaledBitmap(alpha, alpha.getWidth(), alpha.getHeight(), false);
        canvas.drawBitmap(scaledAlpha, offset[0], offset[1], shadowPaint);
        alpha.recycle();
        return shadow;
    }

    public Bitmap getBitmapImage() {
        return this.bitmap;
    }

    public Bitmap getOriginalBitmap() {
        // originalDrawable stays null until setBitmapImage is first called.
        return ((BitmapDrawable) originalDrawable).getBitmap();
    }

    public float getOpacity() {
        // Reads the view's alpha, which matches the opacity field once setImage has run.
        return this.imageView.getAlpha();
    }

    /**
     * The first bitmap set is kept as the original; later ones replace only the shown bitmap.
     */
    public void setBitmapImage(Bitmap bitmap) {
        if (originalDrawable == null) {
            originalDrawable = new BitmapDrawable(getResources(), bitmap);
        }
        this.bitmap = bitmap;
        setImage(bitmap);
    }

    public void setColor(int color) {
        // SRC_ATOP tints only the pixels the drawable already covers. The image view must already
        // have a drawable.
        this.imageView.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        this.imageView.setTag(color);
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setImage(Bitmap bitmap) {
        // The argument is adopted only when no bitmap is stored; otherwise the stored bitmap is
        // shown again. A new picture therefore has to go through setBitmapImage.
        if (this.bitmap == null) {
            this.bitmap = bitmap;
            makeShadow(bitmap);
        }
        if (imageOnly) {
            this.imageView.setImageBitmap(this.bitmap);
        } else {
            this.imageView.setImageBitmap(this.bitmap);
            this.imageView.setBackgroundResource(0);
        }
        this.imageView.setAlpha(opacity);
        // setImageBitmap installs a fresh drawable without a filter, so the stored tint is applied
        // again.
        setColor((Integer) this.imageView.getTag());
    }
}
