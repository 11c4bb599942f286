package com.ralnodor.stickermakerapps.stickerView.textStyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnodor.stickermakerapps.R;

/**
 * Boxed text sticker: an editable text over a background image, with an edit button. The shadow
 * is drawn with setShadowLayer and the stroke as an outline pass over the text.
 */
public class TextStyleView extends RelativeLayout {
    public ImageView backgroundImage;
    public View editButton;
    public EditText editText;
    private int shadowColor;
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;
    private int strokeColor;
    private float strokeSize;

    public TextStyleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.text_style_art, this, true);
        backgroundImage = findViewById(R.id.backgroundImage);
        editButton = findViewById(R.id.editButton);
        editText = findViewById(R.id.editText);
        // A touch selects the sticker (the activity's click handler wires the edit button) and
        // shows the edit button again; the text still gets the touch for typing.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    performClick();
                    editButton.setVisibility(VISIBLE);
                }
                return false;
            }
        });
    }

    public void setColorText(int color) {
        editText.setTextColor(color);
    }

    public void setTextSize(float size) {
        editText.setTextSize(size);
    }

    public void setFont(Typeface typeface) {
        editText.setTypeface(typeface);
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
        editText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    public void setShadow(int radius, int dx, int dy) {
        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
        editText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        invalidate();
    }

    public void setStrokeSize(float size) {
        this.strokeSize = size;
        invalidate();
    }

    public void hideControls() {
        editButton.setVisibility(INVISIBLE);
        editText.clearFocus();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The text's own layout is drawn again with a stroke paint, over the filled text.
        if (strokeSize > 0) {
            TextPaint paint = editText.getPaint();
            int color = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeSize);
            paint.setColor(strokeColor);
            canvas.save();
            canvas.translate(editText.getLeft() + editText.getTotalPaddingLeft(), editText.getTop() + editText.getTotalPaddingTop());
            editText.getLayout().draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }
    }
}
