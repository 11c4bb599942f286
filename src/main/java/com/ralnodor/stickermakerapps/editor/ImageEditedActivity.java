/*
 * Runs a sticker editor: image, text and styled-text stickers are stacked over a movable
 * background image inside saveLayout, styled through tool strips and panels, and saveLayout is
 * exported as a PNG whose path goes back to the caller. Selections from the tool adapters, dialogs
 * and fragments arrive in onConstraintToolSelected, onToolSelected and the listener callbacks.
 * Each acts on the sticker last clicked, which is held in imageStickerView, currentTextSticker or
 * textStyleView. Bitmaps reach the crop, adjust and remover screens through AppState fields and
 * return in onActivityResult. Text styling values live in static fields shared by all stickers.
 */
package com.ralnodor.stickermakerapps.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.divyanshu.colorseekbar.ColorSeekBar;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ralnodor.stickermakerapps.AppState;
import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.adjustlevel.AdjustActivity;
import com.ralnodor.stickermakerapps.artview.StickerArtView;
import com.ralnodor.stickermakerapps.cropSetNew.NewCropingActivity;
import com.ralnodor.stickermakerapps.editor.adapter.ColorPickerAdapter;
import com.ralnodor.stickermakerapps.editor.adapter.FontPickerAdapter;
import com.ralnodor.stickermakerapps.editor.adapter.TextStyleAdapter;
import com.ralnodor.stickermakerapps.editor.adapter.TextTool;
import com.ralnodor.stickermakerapps.editor.adapter.ToolAdapter;
import com.ralnodor.stickermakerapps.editor.model.SpannedText;
import com.ralnodor.stickermakerapps.editor.model.TextStyle;
import com.ralnodor.stickermakerapps.editor.tools.ConstraintToolsAdapter;
import com.ralnodor.stickermakerapps.editor.utils.MagicBrush;
import com.ralnodor.stickermakerapps.editor.utils.StickerFileResolver;
import com.ralnodor.stickermakerapps.editor.tools.ToolType;
import com.ralnodor.stickermakerapps.editor.fragment.BottomPropertiesDialog;
import com.ralnodor.stickermakerapps.editor.fragment.EmojiFragment;
import com.ralnodor.stickermakerapps.editor.fragment.RemoveImageDialog;
import com.ralnodor.stickermakerapps.editor.fragment.StickerPickerDialog;
import com.ralnodor.stickermakerapps.editor.view.BrushType;
import com.ralnodor.stickermakerapps.editor.view.MagicBrushDrawingView;
import com.ralnodor.stickermakerapps.stickerView.textSticker.AutoResizeTextView;
import com.ralnodor.stickermakerapps.stickerView.textSticker.TextStickerView;
import com.ralnodor.stickermakerapps.stickerView.textStyle.TextStyleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class ImageEditedActivity extends BaseProgressActivity implements View.OnClickListener,
        BottomPropertiesDialog.PropertiesListener, EmojiFragment.EmojiListener,
        StickerPickerDialog.StickerSelectionListener, ToolAdapter.OnToolSelectedListener,
        ConstraintToolsAdapter.ConstraintListener, RemoveImageDialog.RemoveImageListener {

    /**
     * Image sticker last clicked, set by the selection loop in addImageSticker. The crop, filter,
     * eraser and opacity actions all read it, so one of them needs an image sticker to have been
     * clicked first. Being static, it outlives this activity instance.
     */
    private static StickerArtView imageStickerView;
    /**
     * Last path string returned by the crop (10001) or remover (104) screen; it is parsed as a Uri
     * before the bitmap is read from the content resolver.
     */
    private static String cropResultPath;
    private static Typeface punchTypeface = Typeface.DEFAULT_BOLD;
    /**
     * Styled-text sticker last clicked. The preset grid and the text size bar set up in onCreate
     * both write to it, so a TextStyleView must have been clicked before they are used.
     */
    private static TextStyleView textStyleView;
    /**
     * Request code shared by both gallery intents that ADD_IMAGE can launch; its result is
     * decoded, orientation-corrected, capped in size and added as an image sticker.
     */
    public static int PICK_IMAGE_REQUEST = 1001;
    /**
     * Current text styling values. Because they are static, every text sticker shares them and
     * they carry over into later openings of this screen; each panel writes the value it edits and
     * applies it to currentTextSticker.
     */
    private static float strokeWidth = 6.0f;
    private static int shadowIntensity = 2;
    /**
     * Shadow offsets as last set by the shadow bars, each bar's progress minus 50.
     */
    private static int xOffset = 1;
    private static int yOffset = 1;
    private static int strokeColor = Color.WHITE;
    /**
     * Gradient angle in degrees; 150 is both the starting value and the value the gradient None
     * button restores.
     */
    private static int gradientAngle = 150;
    private static int gradientColor1 = Color.WHITE;
    private static int shadowColor = Color.WHITE;
    /**
     * Corner radius in pixels for the rounded text background, set directly from the corner bar's
     * progress.
     */
    private static int backgroundCornerRadius = 20;
    private static int neonColor = Color.WHITE;
    /**
     * Which span a tap in the punch dialog adds: 1 adds a colour span from punchTextColor, 2 adds
     * a typeface span from punchTypeface. The last colour or font picked in that dialog decides
     * it.
     */
    private static int spanStyleMode = 1;
    /**
     * Alpha handed to Drawable.setAlpha, which takes 0 to 255, after each rebuild of the text
     * background.
     */
    private static int backgroundAlpha = 255;
    private static int backgroundColor = Color.WHITE;
    private static Typeface fontTypeface = Typeface.DEFAULT;
    private static float textOpacity = 255.0f;
    private static int gradientColor2 = Color.MAGENTA;
    private static int textColor = Color.BLACK;
    private static int punchTextColor = Color.RED;
    /**
     * Public static hand-in for the starting background; onCreate loads whatever it holds into
     * bgRootImage.
     */
    public static Bitmap lastBitmap = null;
    private static int gravityValue = Gravity.CENTER;
    private LinearLayout cropLayout;
    private LinearLayout eraserLayout;
    private ImageView rightGravityView;
    private LinearLayout filterLayout;
    private ImageView strokeNoneButton;
    private ImageView centerGravityView;
    private LinearLayout textGradientLayout;
    /**
     * Captured by SaveStickerTask.onPreExecute on the main thread and encoded to disk in
     * doInBackground.
     */
    private Bitmap drawingCacheBitmap;
    private ImageView leftGravityView;
    private AlertDialog punchDialog;
    private ImageView bgRootImage;
    private LinearLayout textSpacingLayout;
    private ColorSeekBar colorTextSeekBar;
    /**
     * Main tool strip; its selections come back through onConstraintToolSelected.
     */
    private ConstraintToolsAdapter constraintToolsAdapter = new ConstraintToolsAdapter(this);
    private RecyclerView constraintToolsRecycler;
    private ImageView neonCancelButton;
    private TextView punchEditText;
    /**
     * Area rendered into the exported PNG, so its background colour is part of the result; a tap
     * on it closes every panel.
     */
    private RelativeLayout saveLayout;
    private AlertDialog.Builder successBuilder;
    private LinearLayout bottomSheetLayout;
    /**
     * Text sticker last clicked; every text tool panel, the punch dialog and the edit dialog's
     * stored text use it.
     */
    private TextStickerView currentTextSticker;
    private LinearLayout neonLayout;
    private RecyclerView textToolsRecycler;
    /**
     * Text tool strip, shown when a text sticker's edit button is pressed; its selections come
     * back through onToolSelected.
     */
    private ToolAdapter textToolsAdapter = new ToolAdapter(this);
    private BottomPropertiesDialog brushFragment;
    private LinearLayout textAlignmentLayout;
    private LinearLayout backgroundTextLayout;
    private EmojiFragment emojiFragment;
    private StickerPickerDialog stickerFragment;
    private RecyclerView stickerRecycler;
    private BottomSheetBehavior bottomSheetBehavior;
    private AlertDialog textDialog;
    private AlertDialog exitDialog;
    private AlertDialog successDialog;
    private LinearLayout stickerOpacityLayout;
    private SeekBar stickerOpacitySeekBar;
    private LinearLayout scaleLayout;
    /**
     * Parent of every sticker view; the selection loops and deselectAllStickers walk its children.
     */
    private RelativeLayout rootLayout;
    private MagicBrushDrawingView magicBrushView;
    private ColorSeekBar backgroundColorSeekBar;
    private ColorSeekBar strokeColorSeekBar;
    /**
     * PNG written by the last save; the success dialog previews it and Done returns its path.
     */
    private File savedFile;
    private LinearLayout backgroundLayout;
    private ImageView backgroundClearButton;
    private LinearLayout fontTextLayout;
    private LinearLayout fontShadowLayout;

    /**
     * Spanned text per text sticker, keyed by the sticker's view id. The edit and punch dialogs
     * fill it, and the punch dialog reads it back on reopening so earlier styling shows again.
     */
    private SparseArray<SpannedText> textSpans;
    private ColorSeekBar bgColorTextSeekBar;
    private ColorSeekBar gradientColor2SeekBar;
    private RecyclerView fontRecycler;
    private ImageView bgCancelButton;
    private ColorSeekBar gradientColor1SeekBar;
    private SeekBar xOffsetSeekBar;
    private SeekBar yOffsetSeekBar;
    private ImageView shadowClearButton;
    private LinearLayout textStrokeLayout;
    private SeekBar strokeWidthSeekBar;
    private SeekBar gradientAngleSeekBar;
    private SeekBar backgroundCornerSeekBar;
    private SeekBar textSizeSeekBar;
    private ImageView gradientNoneButton;
    private RecyclerView textStyleRecycler;
    private ColorSeekBar shadowColorSeekBar;
    private SeekBar shadowIntensitySeekBar;
    private ImageView colorCancelButton;
    private LinearLayout colorTextLayout;
    private ColorSeekBar neonColorSeekBar;
    private SeekBar backgroundAlphaSeekBar;
    /**
     * Latest bitmap picked from the gallery or returned by another screen; the REMOVER tool
     * refuses to start while it is null.
     */
    private Bitmap selectedBitmap = null;
    /**
     * Incremented before each sticker is added and used as that sticker's view id, so ids run 1,
     * 2, 3 and so on within one activity instance.
     */
    private int stickerIdCounter = 0;
    private SeekBar colorOpacitySeekBar;
    private Animation expandAnimation;
    /**
     * Finger distance when the second pointer went down; pinch scaling divides the current
     * distance by it.
     */
    float pinchBaseDistance = 1.0f;
    /**
     * Angle between the two fingers when the pinch started; each MOVE adds the change from this
     * angle to the rotation.
     */
    float startRotation = 0.0f;
    private PointF pinchMidPoint = new PointF();
    float currentRotation = 0.0f;
    private PointF touchDownPoint = new PointF();
    private float dragOffsetX;
    private float dragOffsetY;

    float[] pinchPointerCoords = null;
    /**
     * True after UP or OUTSIDE; MOVE events are ignored while it is set, until the next DOWN.
     */
    private boolean touchReleased;
    /**
     * Gesture mode for the background: 0 idle, 1 one-finger drag, 2 two-finger pinch and rotate.
     */
    private int touchMode = 0;

    public ImageEditedActivity() {
        new androidx.constraintlayout.widget.ConstraintSet();
        textSpans = new SparseArray<>();
    }

    /**
     * Character span that swaps the typeface. As a MetricAffectingSpan it applies during measuring
     * as well as drawing, so measured widths follow the changed font. The punch dialog uses it in
     * font mode.
     */
    private static class TypefaceSpan extends MetricAffectingSpan {

        private final Typeface typeface;

        public TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            applyTypeface(tp, typeface);
        }

        @Override
        public void updateMeasureState(TextPaint p) {
            applyTypeface(p, typeface);
        }

        private static void applyTypeface(Paint paint, Typeface tf) {
            paint.setTypeface(tf);
        }
    }

    /**
     * Sets up the views, the banner ad, the styled-text bottom sheet with its preset grid and size
     * bar, the fragments and both tool strips, then shows lastBitmap as the background. bindViews
     * has to run first because the later steps use the views it looks up.
     */
    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        bindViews();
        // A shimmer placeholder runs until the banner either loads or fails. Both callbacks stop
        // it, and a failure hides the banner container entirely.
        ShimmerFrameLayout shimmerLayout = findViewById(R.id.shimmer_smart_container);
        LinearLayout bannerContainer = findViewById(R.id.smart_banner_container);
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();

        AdSize adSize = AppState.getBannerAdSize(this);
        AdManagerAdView adView = new AdManagerAdView(this);
        // The adaptive size from AppState is offered first, with the standard banner as a second
        // accepted size.
        adView.setAdSizes(adSize, AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        bannerContainer.addView(adView);
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                bannerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                bannerContainer.setVisibility(View.GONE);
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
            }
        });

        bottomSheetLayout = findViewById(R.id.bottom_sheet_text_style);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        textSizeSeekBar = findViewById(R.id.text_size_seekbar);
        textStyleRecycler = findViewById(R.id.text_style_rv);
        textStyleRecycler.setHasFixedSize(true);
        textStyleRecycler.setLayoutManager(new GridLayoutManager(this, 4));

        expandAnimation = AnimationUtils.loadAnimation(this, R.anim.expand_in);

        ArrayList<TextStyle> textStyles = new ArrayList<>();
        // Presets: bgColor is used as the stroke colour, scale as the stroke width and
        // letterSpacing as the text size. The first has no drawable (position 0 loads "").
        textStyles.add(new TextStyle(null, Typeface.DEFAULT, Color.TRANSPARENT, 0, 0, 0, Color.BLACK, Color.TRANSPARENT, 0f, 30f));
        textStyles.add(new TextStyle(new ColorDrawable(Color.YELLOW), Typeface.DEFAULT_BOLD, Color.GRAY, 4, 2, 2, Color.RED, Color.WHITE, 4f, 36f));
        textStyles.add(new TextStyle(new ColorDrawable(Color.BLACK), Typeface.SERIF, Color.CYAN, 8, 0, 0, Color.WHITE, Color.BLUE, 2f, 32f));
        textStyles.add(new TextStyle(new ColorDrawable(Color.CYAN), Typeface.MONOSPACE, Color.BLACK, 2, 3, 3, Color.MAGENTA, Color.BLACK, 3f, 40f));
        TextStyleAdapter styleAdapter = new TextStyleAdapter(this, textStyles);
        // Applies the chosen preset to textStyleView and moves the size bar to match. Moving the
        // bar also fires its own listener, which sets the same size again whenever the progress
        // value changes.
        styleAdapter.setStyleListener(new TextStyleAdapter.OnTextStyleSelectedListener() {
            @Override
            public void onTextStyleSelected(TextStyle textStyle, int position) {
                (position == 0
                        ? Glide.with(ImageEditedActivity.this).load("")
                        : Glide.with(ImageEditedActivity.this).load(textStyle.getDrawable()))
                        .into(textStyleView.backgroundImage);

                textStyleView.setColorText(textStyle.getTextColor());
                textStyleView.setTextSize(textStyle.getLetterSpacing());
                textStyleView.setFont(textStyle.getTypeface());
                textStyleView.setShadowColor(textStyle.getShadowColor());
                textStyleView.setShadow(textStyle.getShadowRadius(), textStyle.getShadowDx(), textStyle.getShadowDy());
                textStyleView.setStrokeColor(textStyle.getBgColor());
                textStyleView.setStrokeSize(textStyle.getScale());
                textSizeSeekBar.setProgress((int) textStyle.getLetterSpacing());
            }
        });
        textStyleRecycler.setAdapter(styleAdapter);
        // Each change sets textStyleView's text size to the raw progress value.
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                System.out.println("fdjkhgf== " + seekBar.getProgress());
                textStyleView.setTextSize(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        backgroundColorSeekBar = findViewById(R.id.bc_color_seekbar);
        backgroundLayout = findViewById(R.id.bclayout);
        backgroundClearButton = findViewById(R.id.bc_layout_clear);
        backgroundClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveLayout is the captured area, so this also removes the
                // colour from saved stickers.
                saveLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        // Created once and reused for every BRUSH, EMOJI and sticker selection; their callbacks
        // come back to this activity through the listener interfaces it implements.
        brushFragment = new BottomPropertiesDialog();
        emojiFragment = new EmojiFragment();
        stickerFragment = new StickerPickerDialog();
        stickerFragment.setStickerListener(this);

        emojiFragment.setEmojiListener(this);
        brushFragment.setListener(this);
        // Both strips scroll horizontally; the main strip starts visible and the text strip is
        // swapped in by a text sticker's edit button.
        LinearLayoutManager constraintToolsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        constraintToolsRecycler.setLayoutManager(constraintToolsLayoutManager);
        constraintToolsRecycler.setAdapter(constraintToolsAdapter);

        LinearLayoutManager llmTools = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        textToolsRecycler.setLayoutManager(llmTools);
        textToolsRecycler.setAdapter(textToolsAdapter);

        Glide.with(getApplicationContext()).load(lastBitmap).into(bgRootImage);

    }

    /**
     * Looks up the views the rest of the class keeps in fields and attaches the fixed listeners:
     * save, close, cancel, the three image-sticker actions, the panel-closing tap on saveLayout
     * and the touch handler on the background.
     */
    private void bindViews() {
        saveLayout = findViewById(R.id.save_layout);
        rootLayout = findViewById(R.id.root_layout);
        bgRootImage = findViewById(R.id.bg_root_imageview);
        magicBrushView = findViewById(R.id.magic_brush_drawingview);
        constraintToolsRecycler = findViewById(R.id.rvConstraintTools);
        textToolsRecycler = findViewById(R.id.rvTextTools);
        ConstraintLayout rootView = findViewById(R.id.rootView);
        ImageView img_cancel = findViewById(R.id.img_cancel);
        img_cancel.setOnClickListener(this);
        Button imgSave = findViewById(R.id.imgSave);
        imgSave.setOnClickListener(this);
        ImageView imgClose = findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);

        colorTextLayout = findViewById(R.id.color_text_layouts);
        colorTextSeekBar = findViewById(R.id.color_text_seekbar);
        colorCancelButton = findViewById(R.id.color_cancel_color);
        colorOpacitySeekBar = findViewById(R.id.color_opacity);
        fontTextLayout = findViewById(R.id.font_text_layout);
        fontRecycler = findViewById(R.id.font_text_recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        fontRecycler.setLayoutManager(llm);
        fontRecycler.setHasFixedSize(true);
        backgroundTextLayout = findViewById(R.id.background_text_layouts);
        bgColorTextSeekBar = findViewById(R.id.bgcolor_text_seekbar);
        bgCancelButton = findViewById(R.id.bg_cancel_color);
        backgroundAlphaSeekBar = findViewById(R.id.background_color_opacity);
        backgroundCornerSeekBar = findViewById(R.id.background_corner_seekbar);
        shadowClearButton = findViewById(R.id.shadow_cancel_color);
        fontShadowLayout = findViewById(R.id.font_shadow_layout);
        shadowColorSeekBar = findViewById(R.id.shadow_color_text_seekbar);
        shadowIntensitySeekBar = findViewById(R.id.intensity_seekbar);
        xOffsetSeekBar = findViewById(R.id.x_offset_seekbar);
        yOffsetSeekBar = findViewById(R.id.y_offset_seebar);
        textGradientLayout = findViewById(R.id.text_gradient_layout);
        gradientNoneButton = findViewById(R.id.gradient_none_view);
        gradientAngleSeekBar = findViewById(R.id.gradient_angle_seekbar);
        gradientColor1SeekBar = findViewById(R.id.gradient_color1_seekbar);
        gradientColor2SeekBar = findViewById(R.id.gradient_color2_seekbar);
        textStrokeLayout = findViewById(R.id.text_stroke_layout);
        strokeNoneButton = findViewById(R.id.stroke_none_color);
        strokeWidthSeekBar = findViewById(R.id.stroke_width_seekbar);
        strokeColorSeekBar = findViewById(R.id.stroke_color_seekbar);
        textAlignmentLayout = findViewById(R.id.text_alignment_layout);
        leftGravityView = findViewById(R.id.left_gravity_text);
        centerGravityView = findViewById(R.id.center_gravity_text);
        rightGravityView = findViewById(R.id.right_gravity_text);
        textSpacingLayout = findViewById(R.id.text_spacing_layout);
        scaleLayout = findViewById(R.id.scale_linear_layout);
        neonLayout = findViewById(R.id.neon_text_layouts);
        neonColorSeekBar = findViewById(R.id.neon_color_text_seekbar);
        neonCancelButton = findViewById(R.id.neon_cancel_color);

        stickerOpacityLayout = findViewById(R.id.sticker_opacity_layout);
        stickerOpacitySeekBar = findViewById(R.id.sticker_color_opacity);

        eraserLayout = findViewById(R.id.image_eraser);
        cropLayout = findViewById(R.id.image_crop);
        filterLayout = findViewById(R.id.image_filter);
        stickerRecycler = findViewById(R.id.sticker_rv_item);
        LinearLayoutManager stickerLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(stickerLayoutManager);
        stickerRecycler.setHasFixedSize(true);

        // The eraser hides the selected image sticker and opens RemoveImageDialog on its bitmap.
        // The edited bitmap returns through onImageSaved, and setProcessing makes the sticker
        // visible again.
        eraserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                magicBrushView.setBrushDrawingMode(false);
                imageStickerView.setVisibility(View.GONE);
                RemoveImageDialog.newInstance(ImageEditedActivity.this, imageStickerView.getBitmapImage(), ImageEditedActivity.this);
            }
        });

        // Crop passes the sticker bitmap through AppState.previewBitmap and reads the result back
        // from the same field under request code 101.
        cropLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                magicBrushView.setBrushDrawingMode(false);
                AppState.previewBitmap = imageStickerView.getBitmapImage();
                Intent intent = new Intent(ImageEditedActivity.this, NewCropingActivity.class);
                startActivityForResult(intent, 101);
            }
        });

        // Filter gives AdjustActivity the bitmap both through AppState.sourceBitmap and its static
        // setter; the result is read back from AppState.sourceBitmap under request code 103.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magicBrushView.setBrushDrawingMode(false);
                AppState.sourceBitmap = imageStickerView.getBitmapImage();
                Intent adjustIntent = new Intent(ImageEditedActivity.this, AdjustActivity.class);
                AdjustActivity.setSourceBitmap(imageStickerView.getBitmapImage());
                startActivityForResult(adjustIntent, 103);
            }
        });

        // hide all panels
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectAllStickers();
                hideBackgroundPanel();
                constraintToolsRecycler.setVisibility(View.VISIBLE);
                textToolsRecycler.setVisibility(View.GONE);
                colorTextLayout.setVisibility(View.GONE);
                fontTextLayout.setVisibility(View.GONE);
                backgroundTextLayout.setVisibility(View.GONE);
                fontShadowLayout.setVisibility(View.GONE);
                textGradientLayout.setVisibility(View.GONE);
                textStrokeLayout.setVisibility(View.GONE);
                textAlignmentLayout.setVisibility(View.GONE);
                textSpacingLayout.setVisibility(View.GONE);
                scaleLayout.setVisibility(View.GONE);
                neonLayout.setVisibility(View.GONE);
                stickerOpacityLayout.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
            }
        });

        // A touch on the background first deselects every sticker, then drags, scales or rotates
        // the background image itself. Returning true claims the gesture, so the following MOVE
        // and UP events keep arriving here.
        bgRootImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                deselectAllStickers();
                handleCanvasTouch(view, motionEvent);
                return true;
            }
        });
    }

    /**
     * Result of the eraser dialog replaces the bitmap of the image sticker it was opened on.
     */
    @Override
    public void onImageSaved(Bitmap bitmap) {
        imageStickerView.setBitmapImage(bitmap);
    }

    /**
     * Back closes the innermost open step first. An expanded sheet collapses; otherwise open text
     * or sticker panels close and the main strip returns; otherwise the background panel closes.
     * The exit dialog appears only when the sheet is collapsed, and any other sheet state falls
     * through to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (textToolsRecycler.getVisibility() == View.VISIBLE
                || stickerRecycler.getVisibility() == View.VISIBLE
                || stickerOpacityLayout.getVisibility() == View.VISIBLE) {
            textToolsRecycler.setVisibility(View.GONE);
            constraintToolsRecycler.setVisibility(View.VISIBLE);
            stickerOpacityLayout.setVisibility(View.GONE);
            colorTextLayout.setVisibility(View.GONE);
            fontTextLayout.setVisibility(View.GONE);
            backgroundTextLayout.setVisibility(View.GONE);
            fontShadowLayout.setVisibility(View.GONE);
            textGradientLayout.setVisibility(View.GONE);
            textStrokeLayout.setVisibility(View.GONE);
            textAlignmentLayout.setVisibility(View.GONE);
            textSpacingLayout.setVisibility(View.GONE);
            scaleLayout.setVisibility(View.GONE);
            neonLayout.setVisibility(View.GONE);
            stickerRecycler.setVisibility(View.GONE);
        } else if (backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.setVisibility(View.GONE);
        } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel clears the background image and forgets selectedBitmap, which also blocks the
        // REMOVER tool until a new image arrives.
        if (id == R.id.img_cancel) {
            bgRootImage.invalidate();
            bgRootImage.setImageResource(0);
            selectedBitmap = null;
            Glide.with(getApplicationContext()).load(selectedBitmap).into(bgRootImage);
        } else if (id == R.id.imgClose) {
            onBackPressed();
        } else if (id == R.id.imgSave) {
            // Save returns the tool area to the main strip, shows progress and writes the PNG off
            // the main thread via SaveStickerTask.
            stickerRecycler.setVisibility(View.GONE);
            textToolsRecycler.setVisibility(View.GONE);
            constraintToolsRecycler.setVisibility(View.VISIBLE);
            stickerOpacityLayout.setVisibility(View.GONE);
            colorTextLayout.setVisibility(View.GONE);
            fontTextLayout.setVisibility(View.GONE);
            backgroundTextLayout.setVisibility(View.GONE);
            fontShadowLayout.setVisibility(View.GONE);
            textGradientLayout.setVisibility(View.GONE);
            textStrokeLayout.setVisibility(View.GONE);
            textAlignmentLayout.setVisibility(View.GONE);
            textSpacingLayout.setVisibility(View.GONE);
            scaleLayout.setVisibility(View.GONE);
            neonLayout.setVisibility(View.GONE);
            showProgress("Creating sticker...");
            SaveStickerTask saveTask = new SaveStickerTask();
            saveTask.execute();
        }
    }

    /**
     * Synchronous version of SaveStickerTask, run on the main thread once storage permission is
     * granted. If writing throws, the progress dialog closes and a toast shows the error.
     */
    @SuppressLint("MissingPermission")
    private void saveSticker() {
        // Deselecting first means the capture is taken after hideControls and hideButtons have run
        // on every sticker.
        deselectAllStickers();
        showProgress("Saving");

        saveLayout.setDrawingCacheEnabled(true);
        saveLayout.buildDrawingCache();

        Bitmap cacheBitmap = saveLayout.getDrawingCache();

        File editFolder = getFilesDir();
        // Only the last directory level is created. The folder is AppState.tempDirPath under the
        // app's private files directory.
        if (!new File(editFolder.getAbsolutePath() + AppState.tempDirPath).exists()) {
            new File(editFolder.getAbsolutePath() + AppState.tempDirPath).mkdir();
        }
        // The name embeds Date.toString(), which has one-second resolution, so two saves in the
        // same second get the same name and the later file replaces the earlier one.
        savedFile = new File(editFolder.getAbsolutePath() + AppState.tempDirPath, "test" + new Date() + ".png");
        System.out.println("fgjkfdlg== " + savedFile.getPath());
        // try-with-resources closes the stream even when compress or flush throws.
        try (FileOutputStream fos = new FileOutputStream(savedFile)) {
            cacheBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // Asks the media scanner to index the new file; no completion callback is given.
            MediaScannerConnection.scanFile(this, new String[]{savedFile.getPath()}, null, null);
            dismissProgress();
            successBuilder = new AlertDialog.Builder(this);
            // Consuming the back key release keeps the success dialog open, so only its two
            // buttons close it.
            successBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()) {
                        successDialog.setCancelable(false);
                        return true;
                    }
                    return false;
                }
            });
            View view = getLayoutInflater().inflate(R.layout.dialog_success, null);
            ImageView savedImage = view.findViewById(R.id.save_image);
            FrameLayout editBtn = view.findViewById(R.id.edit_btn);
            FrameLayout doneBtn = view.findViewById(R.id.done_btn);

            successBuilder.setView(view);
            successDialog = successBuilder.create();
            successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            successDialog.setCanceledOnTouchOutside(false);
            successDialog.show();
            Glide.with(this).load(savedFile.getPath()).diskCacheStrategy(DiskCacheStrategy.ALL).into(savedImage);

            // Edit only closes the dialog and leaves the stickers on screen for more changes.
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    successDialog.dismiss();
                }
            });

            // Done returns the PNG path under the "uri" extra with result code 2 and closes the
            // editor.
            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("uri", savedFile.getPath());
                    setResult(2, intent);
                    finish();
                    successDialog.dismiss();
                }
            });

            // Turning the cache off drops the captured bitmap, so the next save builds a fresh
            // one.
            saveLayout.setDrawingCacheEnabled(false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            dismissProgress();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgress();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales so the longer side becomes maxSize and keeps the aspect ratio. For 2000x1000, ratio 2
     * gives 1000x500. For 1000x2000, ratio 0.5 gives 500x1000. A square takes the else branch, so
     * 1500x1500 gives 1000x1000.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        int width, height;
        if (ratio > 1) {
            width = maxSize;
            height = (int) (width / ratio);
        } else {
            height = maxSize;
            width = (int) (height * ratio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Saves saveLayout's rendered content as a PNG off the main thread, then shows the success
     * dialog, or a toast with the error if writing failed.
     */
    private class SaveStickerTask extends AsyncTask<Void, Void, Void> {
        private Exception saveError;

        /**
         * The capture is taken here, on the main thread where views may be touched; only encoding
         * and the file write run in doInBackground.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            deselectAllStickers();

            saveLayout.setDrawingCacheEnabled(true);
            saveLayout.buildDrawingCache();

            drawingCacheBitmap = saveLayout.getDrawingCache();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Uses the same folder and one-second file name rule as saveSticker.
            File editFolder = getFilesDir();
            if (!new File(editFolder.getAbsolutePath() + AppState.tempDirPath).exists()) {
                new File(editFolder.getAbsolutePath() + AppState.tempDirPath).mkdir();
            }
            savedFile = new File(editFolder.getAbsolutePath() + AppState.tempDirPath, "test" + new Date() + ".png");
            try (FileOutputStream fos = new FileOutputStream(savedFile)) {
                drawingCacheBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                MediaScannerConnection.scanFile(ImageEditedActivity.this, new String[]{savedFile.getPath()}, null, null);
                dismissProgress();
            } catch (Exception e) {
                saveError = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A failed write closes the progress dialog and shows the error instead of the success
            // dialog.
            if (saveError != null) {
                dismissProgress();
                saveLayout.setDrawingCacheEnabled(false);
                Toast.makeText(ImageEditedActivity.this, saveError.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            // The success dialog behaves like the one in saveSticker: back is swallowed, Edit
            // dismisses, and Done returns the path with result code 2.
            successBuilder = new AlertDialog.Builder(ImageEditedActivity.this);
            successBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()) {
                         successDialog.setCancelable(false);
                         return true;
                    }
                    return false;
                }
            });
            View view = getLayoutInflater().inflate(R.layout.dialog_success, null);
            ImageView savedImage = view.findViewById(R.id.save_image);
            FrameLayout editBtn = view.findViewById(R.id.edit_btn);
            FrameLayout doneBtn = view.findViewById(R.id.done_btn);

            successBuilder.setView(view);
            successDialog = successBuilder.create();
            successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            successDialog.setCanceledOnTouchOutside(false);
            successDialog.show();
            Glide.with(ImageEditedActivity.this).load(savedFile.getPath()).diskCacheStrategy(DiskCacheStrategy.ALL).into(savedImage);

            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     successDialog.dismiss();
                }
            });

            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("uri", savedFile.getPath());
                    setResult(2, intent);
                    finish();
                     successDialog.dismiss();
                }
            });

            saveLayout.setDrawingCacheEnabled(false);
        }
    }

    /**
     * Dispatches on request code. resultCode is never checked; in every branch a non-null data
     * intent is what counts as success. Images return either as a uri string in an extra or
     * through an AppState field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10001: the "crop" extra holds a uri string whose bitmap becomes the background; any
        // failure is ignored.
        if (requestCode == 10001) {
            if (data != null) {
                cropResultPath = data.getStringExtra("crop");
                System.out.println("gahkjsdrgrsdg== " + cropResultPath);
                Uri selectedImage = Uri.parse(cropResultPath);
                try {
                    selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                    Glide.with(getApplicationContext()).load(selectedBitmap).into(bgRootImage);
                } catch (Exception e) {
                }
            }
        }
        else if (requestCode == PICK_IMAGE_REQUEST) {
            // Gallery pick: the bitmap is decoded from the returned uri, turned upright from its
            // EXIF orientation and capped at 1000 pixels on the longer side.
            if (data == null) {
                return;
            }
            Uri uri = data.getData(); // Retrieve the Uri from the Intent

            try {
                // Create a Bitmap object using the Uri
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                // Get the orientation of the image
                ExifInterface exif;
                // EXIF orientation is read from a second stream, closed by try-with-resources,
                // because a decoded Bitmap holds no EXIF data.
                try (InputStream exifStream = getContentResolver().openInputStream(uri)) {
                    exif = new ExifInterface(exifStream);
                }
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // Correct the orientation of the image
                bitmap = MagicBrush.rotateBitmap(bitmap, orientation);

                // Scale the Bitmap if width or height is 1000 pixels or more
                if (bitmap.getWidth() >= 1000 || bitmap.getHeight() >= 1000) {
                    bitmap = scaleBitmap(bitmap, 1000);
                }

                selectedBitmap = bitmap;

                // Added as type 1, the type used for gallery images; picked stickers and text
                // images use type 2.
                addImageSticker(selectedBitmap, 1);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (requestCode == 101) {
            // The cropped bitmap comes back through AppState.previewBitmap, the same field the
            // crop button filled.
            if (data != null) {
                imageStickerView.setBitmapImage(AppState.previewBitmap);
            }
        }
        else if (requestCode == 103) {
            if (data == null) {
                return;
            }
            try {
                // The adjusted bitmap comes back through AppState.sourceBitmap and replaces the
                // selected image sticker's bitmap.
                selectedBitmap = AppState.sourceBitmap;
                imageStickerView.setBitmapImage(selectedBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (requestCode == 104) {
            // The remover returns a uri string under "eraser"; the result replaces the background
            // image, not a sticker.
            if (data != null) {
                cropResultPath = data.getStringExtra("eraser");
                Uri selectedImage = Uri.parse(cropResultPath);
                try {
                    selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                    Glide.with(getApplicationContext()).load(selectedBitmap).into(bgRootImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only a granted result runs the synchronous saveSticker; a denial does nothing and the path
     * argument is not read.
     */
    @Override
    public void onStoragePermissionResult(boolean isGranted, String path) {
        if (isGranted) {
            saveSticker();
        }
    }

    /**
     * Handler for the main tool strip. Most branches switch off brush drawing and close the
     * background panel, so the canvas stops taking strokes while another tool is in use.
     */
    @Override
    public void onConstraintToolSelected(ToolType toolType) {
        switch (toolType){
            case BRUSH:
                hideBackgroundPanel();
                System.out.println("sfgnjfg== " + selectedBitmap);
                // Drawing stays off until the brush sheet turns it on through setDrawingEnabled.
                magicBrushView.setBrushDrawingMode(false);
                brushFragment.show(getSupportFragmentManager(), brushFragment.getTag());
                break;
            case EMOJI:
                magicBrushView.setBrushDrawingMode(false);
                hideBackgroundPanel();
                emojiFragment.show(getSupportFragmentManager(), emojiFragment.getTag());
                break;
            case STICKER:
                magicBrushView.setBrushDrawingMode(false);
                hideBackgroundPanel();
                // The sticker button toggles the category strip and closes every text panel.
                if(stickerRecycler.getVisibility() == View.VISIBLE){
                    stickerRecycler.setVisibility(View.GONE);
                }else {
                    stickerRecycler.setVisibility(View.VISIBLE);
                }
                textToolsRecycler.setVisibility(View.GONE);
                constraintToolsRecycler.setVisibility(View.VISIBLE);
                colorTextLayout.setVisibility(View.GONE);
                fontTextLayout.setVisibility(View.GONE);
                backgroundTextLayout.setVisibility(View.GONE);
                fontShadowLayout.setVisibility(View.GONE);
                textGradientLayout.setVisibility(View.GONE);
                textStrokeLayout.setVisibility(View.GONE);
                textAlignmentLayout.setVisibility(View.GONE);
                textSpacingLayout.setVisibility(View.GONE);
                scaleLayout.setVisibility(View.GONE);
                neonLayout.setVisibility(View.GONE);
                stickerOpacityLayout.setVisibility(View.GONE);

                // Create and set up the category adapter
                StickerCategoryAdapter categoryAdapter = new StickerCategoryAdapter(ImageEditedActivity.this);
                stickerRecycler.setAdapter(categoryAdapter);

                // Handle category clicks
                categoryAdapter.setOnCategoryClickListener(new StickerCategoryAdapter.OnCategoryClickListener() {
                    @Override
                    public void onCategoryClick(int position) {
                        // Positions 0 to 10 each load one category list from StickerFileResolver
                        // into the picker dialog; any other position returns without showing it.
                        if (position == 0) {
                            stickerFragment.setStickers(StickerFileResolver.firstCategoryStickers());
                        } else if (position == 1) {
                            stickerFragment.setStickers(StickerFileResolver.secondCategoryStickers());
                        } else if (position == 2) {
                            stickerFragment.setStickers(StickerFileResolver.thirdCategoryStickers());
                        } else if (position == 3) {
                            stickerFragment.setStickers(StickerFileResolver.fourthCategoryStickers());
                        } else if (position == 4) {
                            stickerFragment.setStickers(StickerFileResolver.fifthCategoryStickers());
                        } else if (position == 5) {
                            stickerFragment.setStickers(StickerFileResolver.sixthCategoryStickers());
                        } else if (position == 6) {
                            stickerFragment.setStickers(StickerFileResolver.seventhCategoryStickers());
                        } else if (position == 7) {
                            stickerFragment.setStickers(StickerFileResolver.eighthCategoryStickers());
                        } else if (position == 8) {
                            stickerFragment.setStickers(StickerFileResolver.ninthCategoryStickers());
                        } else if (position == 9) {
                            stickerFragment.setStickers(StickerFileResolver.tenthCategoryStickers());
                        } else if (position == 10) {
                            stickerFragment.setStickers(StickerFileResolver.eleventhCategoryStickers());
                        } else {
                            return;
                        }
                        stickerFragment.show(getSupportFragmentManager(), stickerFragment.getTag());
                    }
                });
                break;
            case ADDTEXT:
                magicBrushView.setBrushDrawingMode(false);
                hideBackgroundPanel();
                // New text stickers start with a placeholder text that the edit dialog treats as
                // empty.
                addTextSticker("Double tap to edit");
                break;
            case EDITING:
                hideBackgroundPanel();
                // Like the remover, the tool needs an image sticker of this screen to have been
                // clicked. imageStickerView is static and may still hold one from an earlier
                // opening.
                if (imageStickerView == null || imageStickerView.getParent() != rootLayout) {
                    Toast.makeText(this, "Please Select Image", Toast.LENGTH_SHORT).show();
                    break;
                }
                AppState.sourceBitmap = imageStickerView.getBitmapImage();
                Intent adjustIntent = new Intent(this, AdjustActivity.class);
                AdjustActivity.setSourceBitmap(imageStickerView.getBitmapImage());
                startActivityForResult(adjustIntent, 103);
                break;
            case REMOVER:
                // The remover needs selectedBitmap from a gallery pick or an earlier result. The
                // bitmap goes over in AppState.thumbnailBitmap and the result comes back under
                // 104.
                if (selectedBitmap == null) {
                    Toast.makeText(this, "Please Select Image", Toast.LENGTH_SHORT).show();
                } else {
                    Intent removerIntent = new Intent(ImageEditedActivity.this, RemoverBackgroundActivity.class);
                    AppState.thumbnailBitmap = selectedBitmap;
                    startActivityForResult(removerIntent, 104);
                }
                break;
            case ERASER:
                hideBackgroundPanel();
                break;
            case BACKGROUND:
                magicBrushView.setBrushDrawingMode(false);
                // Toggles the background colour panel; each colour is set on saveLayout and so
                // appears in the exported PNG.
                if (backgroundLayout.getVisibility() == View.VISIBLE) {
                    backgroundLayout.setVisibility(View.GONE);
                } else {
                    backgroundLayout.setVisibility(View.VISIBLE);
                }

                backgroundColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
                    @Override
                    public void onColorChangeListener(int color) {
                        saveLayout.setBackgroundColor(color);
                    }
                });
                break;
            case ADD_IMAGE:
                magicBrushView.setBrushDrawingMode(false);
                // ACTION_PICK is tried first. If launching it throws, ACTION_GET_CONTENT is tried;
                // if that fails too, its error message is toasted. Both report to
                // PICK_IMAGE_REQUEST.
                try {
                    // Launch the gallery using ACTION_PICK
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                    galleryIntent.setType("image/*");
                    startActivityForResult(galleryIntent, PICK_IMAGE_REQUEST);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // If the previous approach fails, fallback to ACTION_GET_CONTENT
                        Intent fallbackGalleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        fallbackGalleryIntent.setType("image/*");
                        startActivityForResult(fallbackGalleryIntent, PICK_IMAGE_REQUEST);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        String errorMessage = ex.getMessage();
                        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case TEXTSTYLE:
                magicBrushView.setBrushDrawingMode(false);
                hideBackgroundPanel();
                addTextStyleSticker();
                break;
        }
    }

    /**
     * Builds a new exit confirmation each time. Back is swallowed and outside taps are ignored, so
     * only its buttons act: one dismisses the dialog, the other finishes the activity without
     * saving.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        if ((keyCode == KeyEvent.KEYCODE_BACK)
                                && (event.getAction() == KeyEvent.ACTION_UP)
                                && !event.isCanceled()) {
                            exitDialog.setCancelable(false);

                            return true;
                        }

                        return false;
                    }
                });

        View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        Button notExitBtn = view.findViewById(R.id.not_exit_btn);
        Button exitBtn = view.findViewById(R.id.exit_btn);

        builder.setView(view);

        exitDialog = builder.create();

        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();

        notExitBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                    }
                });

        exitBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * Adds a bitmap as a new StickerArtView in rootLayout with the next id, after deselecting the
     * others. type is passed through to StickerArtView: 1 for gallery images, 2 for picked
     * stickers and text images.
     */
    private void addImageSticker(Bitmap bitmap, int type) {
        deselectAllStickers();
        stickerIdCounter++;
        StickerArtView artView = new StickerArtView(this, type);
        artView.setBitmapImage(bitmap);
        artView.startAnimation(expandAnimation);

        rootLayout.addView(artView);
        // The id is set after addView; the findViewById lookups in the selection loop and in
        // deselectAllStickers depend on it.
        artView.setId(stickerIdCounter);

        // Set up click listener to handle selection
        artView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bring the clicked sticker to the front
                artView.bringToFront();
                stickerOpacityLayout.setVisibility(View.GONE);
                constraintToolsRecycler.setVisibility(View.VISIBLE);
                textToolsRecycler.setVisibility(View.GONE);
                colorTextLayout.setVisibility(View.GONE);
                fontTextLayout.setVisibility(View.GONE);
                backgroundTextLayout.setVisibility(View.GONE);
                fontShadowLayout.setVisibility(View.GONE);
                textGradientLayout.setVisibility(View.GONE);
                textStrokeLayout.setVisibility(View.GONE);
                textAlignmentLayout.setVisibility(View.GONE);
                textSpacingLayout.setVisibility(View.GONE);
                scaleLayout.setVisibility(View.GONE);
                neonLayout.setVisibility(View.GONE);
                stickerOpacityLayout.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
                // bringToFront moved the clicked view to the end of rootLayout's children. Each
                // StickerArtView is assigned to imageStickerView in turn, and the clicked one
                // comes last, so the loop ends holding it.
                int count = rootLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    if (rootLayout.getChildAt(i) instanceof StickerArtView) {
                        imageStickerView = findViewById(rootLayout.getChildAt(i).getId());
                        // Each image sticker's edit button opens the opacity panel. The bar's
                        // listener reads imageStickerView when the value changes, so it acts on
                        // whichever sticker was selected last.
                        imageStickerView.editButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                constraintToolsRecycler.setVisibility(View.GONE);
                                textToolsRecycler.setVisibility(View.GONE);
                                colorTextLayout.setVisibility(View.GONE);
                                fontTextLayout.setVisibility(View.GONE);
                                backgroundTextLayout.setVisibility(View.GONE);
                                fontShadowLayout.setVisibility(View.GONE);
                                textGradientLayout.setVisibility(View.GONE);
                                textStrokeLayout.setVisibility(View.GONE);
                                textAlignmentLayout.setVisibility(View.GONE);
                                textSpacingLayout.setVisibility(View.GONE);
                                scaleLayout.setVisibility(View.GONE);
                                neonLayout.setVisibility(View.GONE);
                                stickerOpacityLayout.setVisibility(View.VISIBLE);
                                stickerRecycler.setVisibility(View.GONE);
                                stickerOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                        // Progress is divided by 10, so 5 gives opacity 0.5 and 10
                                        // gives 1.0.
                                        float opacity = ((float) seekBar.getProgress()) / 10.0f;
                                        imageStickerView.setOpacity(opacity);
                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                    }
                                });
                            }
                        });

                    }
                }
                deselectAllStickers();
            }
        });
    }

    //add box sticker
    private void addTextStyleSticker(){
        deselectAllStickers();
        stickerIdCounter++;
        TextStyleView artView = new TextStyleView(getApplicationContext());
        artView.startAnimation(expandAnimation);
        artView.setColorText(Color.BLACK);
        rootLayout.addView(artView);
        artView.setId(stickerIdCounter);

        // Set up click listener to handle selection
        artView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Bring the clicked sticker to the front
                artView.bringToFront();
                // Same last-child rule as in addImageSticker: after bringToFront the clicked view
                // is the last TextStyleView, so textStyleView ends on it.
                int count = rootLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = rootLayout.getChildAt(i);
                    if (child instanceof TextStyleView) {
                        textStyleView = (TextStyleView) child;
                        textStyleView.editButton.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The keyboard is hidden before the style sheet expands.
                                hideKeyboard(ImageEditedActivity.this);
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        });

                    }
                }
                deselectAllStickers();
            }
        });
    }

    //add text sticker
    private void addTextSticker(String text) {
        deselectAllStickers();
        stickerIdCounter++;
        TextStickerView textSticker = new TextStickerView(this, text);

        textSticker.setColorText(Color.BLACK);
        textSticker.startAnimation(expandAnimation);

        rootLayout.addView(textSticker);
        textSticker.setId(stickerIdCounter);

        // Set up click listener to handle selection
        textSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Bring the clicked sticker to the front
                textSticker.bringToFront();
                // Same last-child rule again: the loop leaves currentTextSticker on the clicked
                // sticker, which bringToFront moved to the end.
                int count = rootLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = rootLayout.getChildAt(i);
                    if (child instanceof TextStickerView) {
                        currentTextSticker = (TextStickerView) child;
                        currentTextSticker.editButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                textToolsRecycler.setVisibility(View.VISIBLE);
                                constraintToolsRecycler.setVisibility(View.GONE);
                                colorTextLayout.setVisibility(View.GONE);
                                fontTextLayout.setVisibility(View.GONE);
                                backgroundTextLayout.setVisibility(View.GONE);
                                fontShadowLayout.setVisibility(View.GONE);
                                textGradientLayout.setVisibility(View.GONE);
                                textStrokeLayout.setVisibility(View.GONE);
                                textAlignmentLayout.setVisibility(View.GONE);
                                textSpacingLayout.setVisibility(View.GONE);
                                scaleLayout.setVisibility(View.GONE);
                                neonLayout.setVisibility(View.GONE);
                                stickerOpacityLayout.setVisibility(View.GONE);
                                stickerRecycler.setVisibility(View.GONE);
                            }
                        });

                    }
                }
                deselectAllStickers();
            }
        });
    }

    //add edit dialog
    public void showTextEditDialog(final AutoResizeTextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_BACK)
                                && (event.getAction() == KeyEvent.ACTION_UP)
                                && !event.isCanceled()) {
                            textDialog.setCancelable(false);
                            return true;
                        }
                        return false;
                    }
                });

        View view = getLayoutInflater().inflate(R.layout.dialog_text, null);
        FrameLayout cancelBtn = view.findViewById(R.id.text_cancel_btn);
        FrameLayout doneBtn = view.findViewById(R.id.text_done_btn);
        EditText editText = view.findViewById(R.id.dialog_edit_text);

        builder.setView(view);

        textDialog = builder.create();
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setCanceledOnTouchOutside(false);
        textDialog.show();
        editText.setText(
                tv.getText().toString().equals("Double tap to edit")
                        ? ""
                        : tv.getText().toString());

        cancelBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textDialog.dismiss();
                    }
                });

        doneBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editText.getText().toString().isEmpty()) {
                            Toast.makeText(ImageEditedActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                        } else {
                            // The entry stored here carries no spans and is keyed by
                            // currentTextSticker's id, so it replaces any punch styling kept under
                            // that id.
                            Spannable spannable = new SpannableString(editText.getText().toString());
                            textSpans.put(currentTextSticker.getId(), new SpannedText(stickerIdCounter, spannable));
                            tv.setText(editText.getText().toString());
                            textDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Returns to the main strip and closes every text panel; the sticker category strip is left as
     * it is.
     */
    public void showMainTools() {
        constraintToolsRecycler.setVisibility(View.VISIBLE);
        textToolsRecycler.setVisibility(View.GONE);
        colorTextLayout.setVisibility(View.GONE);
        fontTextLayout.setVisibility(View.GONE);
        backgroundTextLayout.setVisibility(View.GONE);
        fontShadowLayout.setVisibility(View.GONE);
        textGradientLayout.setVisibility(View.GONE);
        textStrokeLayout.setVisibility(View.GONE);
        textAlignmentLayout.setVisibility(View.GONE);
        textSpacingLayout.setVisibility(View.GONE);
        scaleLayout.setVisibility(View.GONE);
        neonLayout.setVisibility(View.GONE);
        stickerOpacityLayout.setVisibility(View.GONE);
    }

    /**
     * Only the spannable is used; the event argument is not read.
     */
    public void setSpannedText(MotionEvent event, AutoResizeTextView view, Spannable spannable) {
        view.setText(spannable);
    }

    /**
     * Distance between the first two pointers, cut to a whole number: fingers at (0,0) and (30,40)
     * give 50.
     */
    private float pinchDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (int) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, via atan2, so it lies within -180
     * to 180: dx 10 and dy 10 give 45.
     */
    private float angleBetweenFingers(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Writes the midpoint of the first two pointers into point: (0,0) and (30,40) give (15,20).
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Gesture state machine for the background image, driven by touchMode: one finger drags it,
     * two fingers scale and rotate it, and lifting any finger ends the gesture.
     */
    private void handleCanvasTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the offset between the view's position and the raw screen point, so a
                // later MOVE places the view at raw point plus offset and the grab point stays
                // under the finger. View x 100 with raw x 250 gives -150; raw x 300 then puts the
                // view at 150.
                dragOffsetX = (view.getX() - event.getRawX());
                dragOffsetY = (view.getY() - event.getRawY());
                touchDownPoint.set(event.getX(), event.getY());
                touchReleased = false;
                touchMode = 1;
                pinchPointerCoords = null;
                break;
            case MotionEvent.ACTION_UP:
                if (touchMode == 1) {
                    event.getX();
                    event.getY();
                }
                touchReleased = true;
                touchMode = 0;
                pinchPointerCoords = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts pinch mode only when the fingers are more than 10 pixels
                // apart, which also keeps the base distance away from zero before it is used as a
                // divisor.
                pinchBaseDistance = pinchDistance(event);
                if (pinchBaseDistance > 10f) {
                    computeMidPoint(pinchMidPoint, event);
                    touchMode = 2;
                }
                // A non-null pinchPointerCoords is what lets MOVE apply rotation; the stored
                // coordinates themselves are not read.
                pinchPointerCoords = new float[4];
                pinchPointerCoords[0] = event.getX(0);
                pinchPointerCoords[1] = event.getX(1);
                pinchPointerCoords[2] = event.getY(0);
                pinchPointerCoords[3] = event.getY(1);
                startRotation = angleBetweenFingers(event);
                break;

            case MotionEvent.ACTION_OUTSIDE:
                touchReleased = true;
                touchMode = 0;
                pinchPointerCoords = null;
                break;
            // Lifting either finger ends both pinch and drag; the finger still down does nothing
            // until a new DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                pinchPointerCoords = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchReleased) {
                    if (touchMode == 1) { // View dragging code
                        view.animate().x(event.getRawX() + dragOffsetX).y(event.getRawY() + dragOffsetY).setDuration(0).start();
                    }
                    if (touchMode == 2 && event.getPointerCount() == 2) {
                        float pinchDistance = pinchDistance(event);

                        if (pinchDistance > 10f) {
                            // Scale is the current-to-base distance ratio times the current scale:
                            // base 100, now 150 and scale 1 give 1.5.
                            final float pinchScale = pinchDistance / pinchBaseDistance * view.getScaleX();
                            view.setScaleX(pinchScale);
                            view.setScaleY(pinchScale);
                        }

                        if (pinchPointerCoords != null) {
                            currentRotation = angleBetweenFingers(event);

                            // Adds the change between the current angle and the angle at pinch
                            // start to the view's current rotation.
                            view.setRotation(view.getRotation() + (currentRotation - startRotation));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Hides the controls of every sticker, collapses the style sheet, removes styled-text stickers
     * whose text is empty and hides the keyboard. It runs before each sticker is added, before
     * capture, and at the end of each sticker click.
     */
    private void deselectAllStickers() {
        int count = rootLayout.getChildCount();
        // Walked from the end, so removing an empty TextStyleView shifts no unvisited child.
        for (int i = count - 1; i >= 0; i--) {
            if (rootLayout.getChildAt(i) instanceof TextStickerView) {
                TextStickerView textSticker = findViewById(rootLayout.getChildAt(i).getId());
                textSticker.hideControls();
            }else if(rootLayout.getChildAt(i) instanceof TextStyleView){
                TextStyleView textStyleView = findViewById(rootLayout.getChildAt(i).getId());
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                textStyleView.hideControls();
                if (textStyleView.editText.getText().toString().isEmpty()) {
                    rootLayout.removeView(textStyleView);
                }
                hideKeyboard(ImageEditedActivity.this);
            }
            if (rootLayout.getChildAt(i) instanceof StickerArtView) {
                StickerArtView artView = findViewById(rootLayout.getChildAt(i).getId());
                artView.hideButtons();
            }
        }
    }

    /**
     * Filled, anti-aliased rounded rectangle. The eight radii are x and y for each of the four
     * corners, so radius 20 rounds every corner by 20 pixels. A new ShapeDrawable starts fully
     * opaque, which is why callers set the alpha afterwards.
     */
    private Drawable createRoundedBackground(int color, int radius) {
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape shape = new RoundRectShape(radii, null, null);
        ShapeDrawable background = new ShapeDrawable(shape);
        background.getPaint().setColor(color);
        background.getPaint().setStyle(Paint.Style.FILL);
        background.getPaint().setAntiAlias(true);
        background.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        return background;
    }

    /**
     * With nothing focused, getCurrentFocus returns null and the exception that follows is
     * swallowed, so the call then does nothing.
     */
    private void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Draws one line of text at size 100 into a bitmap just big enough for it. Width is the
     * measured advance, rounded; height runs from ascent to descent. The baseline sits at -ascent
     * because ascent is negative above the baseline.
     */
    private Bitmap createTextBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(100);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent();
        int width = (int) (paint.measureText(text) + 0.5f);
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Mode 1 colours the range with punchTextColor and mode 2 sets punchTypeface; any other mode
     * adds nothing. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is typed at its
     * edges.
     */
    private void applyTextSpan(Spannable spannable, String selectedText, int mode, int start, int end) {
        switch (mode) {
            case 1:
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(punchTextColor);
                spannable.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 2:
                TypefaceSpan typefaceSpan = new TypefaceSpan(punchTypeface);
                spannable.setSpan(typefaceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }
    }

    // Applies the current span mode to the word around the given text offset
    private void applySpanAtOffset(String text, int offset, Spannable spannable, int mode) {
        int start, end;
        // An offset at the end of the text moves onto the last character, and an offset on a space
        // moves back onto the word before it.
        if (text.length() == offset) {
            offset--;
        }
        if (text.charAt(offset) == ' ') {
            offset--;
        }
        // start walks left to a space or newline, or runs off the front, where the exception sets
        // 0; end walks right the same way up to the text length. For "hi there", offset 1 gives
        // the range 0 to 2. For offset 4, start stops on the space at 2, so the range 2 to 8
        // includes that space.
        try {
            start = offset;
            while (text.charAt(start) != ' ' && text.charAt(start) != '\n') {
                start--;
            }
        } catch (StringIndexOutOfBoundsException exception) {
            start = 0;
        }
        try {
            end = offset;
            while (text.charAt(end) != ' ' && text.charAt(end) != '\n') {
                end++;
            }
        } catch (StringIndexOutOfBoundsException exception) {
            end = text.length();
        }
        text.charAt(end - 1);
        System.out.println("sdjkfhjsdkfhjk== " + start + " == " + end);
        applyTextSpan(spannable, text.substring(start, end), mode, start, end);
    }

    /**
     * Builds a two-colour gradient running top to bottom over the sticker's height and mirrored
     * past it, rotates it by angle degrees about the origin, and sets it as the text shader.
     */
    private void applyGradient(int color1, int color2, int angle) {
        Shader textShader = new LinearGradient(0, 0, 0, currentTextSticker.getHeight(),
                new int[]{color1, color2}, null, Shader.TileMode.MIRROR);
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        textShader.setLocalMatrix(matrix);
        currentTextSticker.setTextShader(textShader);
    }

    /**
     * Text received through this callback is drawn into a bitmap and added as an image sticker of
     * type 2.
     */
    @Override
    public void onTextImageAdded(String text) {
        Bitmap textBitmap = createTextBitmap(text);
        new BitmapDrawable(getResources(), textBitmap);
        addImageSticker(textBitmap, 2);
    }

    /**
     * Brush sheet callbacks below pass each setting straight to magicBrushView.
     */
    @Override
    public void setDrawingEnabled(Boolean editing) {
        magicBrushView.setBrushDrawingMode(editing);
    }

    @Override
    public void setEraserEnabled(Boolean eraser) {
        // Turning the eraser off switches back to normal drawing rather than turning the brush
        // view off.
        if (eraser) {
            magicBrushView.enableEraser();
        } else {
            magicBrushView.setBrushDrawingMode(true);
        }
    }

    /**
     * Shows the image sticker again after the eraser hid it and returns to the main strip.
     */
    @Override
    public void setProcessing(Boolean processing) {
        stickerOpacityLayout.setVisibility(View.GONE);
        imageStickerView.setVisibility(View.VISIBLE);
        constraintToolsRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void setBrushMode(int mode) {
        magicBrushView.setDrawMode(mode);
    }

    @Override
    public void setOpacity(int opacity) {
        magicBrushView.setOpacity(opacity);
    }

    @Override
    public void setSize(int size) {
        magicBrushView.setBrushSize(size);
    }

    @Override
    public void setBrushColor(int color) {
        magicBrushView.setBrushColor(color);
    }

    @Override
    public void redo() {
        magicBrushView.redo();
    }

    @Override
    public void undo() {
        magicBrushView.undo();
    }

    @Override
    public void applyPattern(BrushType pattern) {
        magicBrushView.setCurrentMagicBrush(pattern);
    }

    /**
     * Each toggle flips one text panel between shown and gone; the calling tool case hides the
     * other panels itself.
     */
    private void toggleBackgroundLayout() {
        if (backgroundTextLayout.getVisibility() == View.VISIBLE) {
            backgroundTextLayout.setVisibility(View.GONE);
        } else {
            backgroundTextLayout.setVisibility(View.VISIBLE);
        }
    }

    private void toggleColorLayout() {
        if (colorTextLayout.getVisibility() == View.VISIBLE) {
            colorTextLayout.setVisibility(View.GONE);
        } else {
            colorTextLayout.setVisibility(View.VISIBLE);
        }
    }

    private void toggleFontLayout() {
        if (fontTextLayout.getVisibility() == View.VISIBLE) {
            fontTextLayout.setVisibility(View.GONE);
        } else {
            fontTextLayout.setVisibility(View.VISIBLE);
        }
    }

    private void toggleGradientLayout() {
        if (textGradientLayout.getVisibility() == View.VISIBLE) {
            textGradientLayout.setVisibility(View.GONE);
        } else {
            textGradientLayout.setVisibility(View.VISIBLE);
        }
    }

    private void toggleNeonLayout() {
        if (neonLayout.getVisibility() == View.VISIBLE) {
            neonLayout.setVisibility(View.GONE);
        } else {
            neonLayout.setVisibility(View.VISIBLE);
        }
    }

    private void toggleShadowLayout() {
        if (fontShadowLayout.getVisibility() == View.VISIBLE) {
            fontShadowLayout.setVisibility(View.GONE);
        } else {
            fontShadowLayout.setVisibility(View.VISIBLE);
        }
    }

    private void toggleStrokeLayout() {
        if (textStrokeLayout.getVisibility() == View.VISIBLE) {
            textStrokeLayout.setVisibility(View.GONE);
        } else {
            textStrokeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void toggleTextAlignmentLayout() {
        if (textAlignmentLayout.getVisibility() == View.VISIBLE) {
            textAlignmentLayout.setVisibility(View.GONE);
        } else {
            textAlignmentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes only the background colour panel, and only if it is open.
     */
    private void hideBackgroundPanel() {
        if (backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A sticker picked in the dialog is added as an image sticker of type 2.
     */
    @Override
    public void onStickerSelected(Bitmap bitmap) {
        addImageSticker(bitmap, 2);
    }

    /**
     * Handler for the text tool strip. Every case acts on currentTextSticker, so a text sticker
     * must have been clicked first. Each case opens its panel and attaches that panel's listeners
     * again, replacing those set the time before.
     */
    @Override
    public void onToolSelected(TextTool textTool) {
        switch (textTool){
            case TEXT_ADD:
                magicBrushView.setBrushDrawingMode(false);
                colorTextLayout.setVisibility(View.GONE);
                fontTextLayout.setVisibility(View.GONE);
                backgroundTextLayout.setVisibility(View.GONE);
                fontShadowLayout.setVisibility(View.GONE);
                textGradientLayout.setVisibility(View.GONE);
                textStrokeLayout.setVisibility(View.GONE);
                textAlignmentLayout.setVisibility(View.GONE);
                textSpacingLayout.setVisibility(View.GONE);
                scaleLayout.setVisibility(View.GONE);
                neonLayout.setVisibility(View.GONE);
                addTextSticker("Double tap to edit");
                break;
            case TEXT_COLOR:
                magicBrushView.setBrushDrawingMode(false);
                toggleColorLayout();
                fontTextLayout.setVisibility(View.GONE);
                backgroundTextLayout.setVisibility(View.GONE);
                fontShadowLayout.setVisibility(View.GONE);
                textGradientLayout.setVisibility(View.GONE);
                textStrokeLayout.setVisibility(View.GONE);
                textAlignmentLayout.setVisibility(View.GONE);
                textSpacingLayout.setVisibility(View.GONE);
                scaleLayout.setVisibility(View.GONE);
                neonLayout.setVisibility(View.GONE);
                // Picking a solid colour also clears any gradient shader on the sticker.
                colorTextSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
                    @Override
                    public void onColorChangeListener(int color) {
                        textColor = color;
                        currentTextSticker.setColorText(textColor);
                        currentTextSticker.setTextShader(null);
                    }
                });

                // Cancel makes the sticker black but leaves the static textColor at the last pick.
                colorCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        currentTextSticker.setColorText(Color.BLACK);
                    }
                });

                colorOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                        // Progress is divided by 255: 255 gives 1.0 and 128 about 0.5.
                        textOpacity = progress / 255f;
                        currentTextSticker.setOpacity(textOpacity);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                break;
            // Punch dialog: tapping a word in the dialog's text styles it with the current span
            // mode, and Done copies the styled text to the sticker and stores it in textSpans.
            case TEXT_PUNCH: {
                magicBrushView.setBrushDrawingMode(false);
                fontShadowLayout.setVisibility(View.GONE);
                colorTextLayout.setVisibility(View.GONE);
                fontTextLayout.setVisibility(View.GONE);
                backgroundTextLayout.setVisibility(View.GONE);
                textGradientLayout.setVisibility(View.GONE);
                textStrokeLayout.setVisibility(View.GONE);
                textAlignmentLayout.setVisibility(View.GONE);
                textSpacingLayout.setVisibility(View.GONE);
                scaleLayout.setVisibility(View.GONE);
                neonLayout.setVisibility(View.GONE);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setOnKeyListener(
                        new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                                if ((keyCode == KeyEvent.KEYCODE_BACK)
                                        && (event.getAction() == KeyEvent.ACTION_UP)
                                        && !event.isCanceled()) {
                                    punchDialog.setCancelable(false);

                                    return true;
                                }

                                return false;
                            }
                        });

                View view = getLayoutInflater().inflate(R.layout.punch_text, null);
                ImageView addTextButton = view.findViewById(R.id.punch_close_dismiss);
                ImageView doneButton = view.findViewById(R.id.punch_done_text);
                punchEditText = view.findViewById(R.id.punch_dialog_edit_text);
                FrameLayout cancelBtn = view.findViewById(R.id.punch_cancel_btn);
                FrameLayout doneBtn = view.findViewById(R.id.punch_done_btn);
                ImageView selectColorButton = view.findViewById(R.id.punch_color_select_wheel);
                RecyclerView punchColorRecycler = view.findViewById(R.id.punch_selected_text_color_rv);
                punchColorRecycler.setHasFixedSize(true);
                punchColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                RecyclerView punchFontRecycler = view.findViewById(R.id.punch_selected_text_font_rv);
                punchFontRecycler.setHasFixedSize(true);
                punchFontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

                // Each opening resets the colour to red and the font to the bundled asset font,
                // while spanStyleMode keeps its last value.
                punchTextColor = Color.RED;
                punchTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "2.otf");

                builder.setView(view);

                punchDialog = builder.create();
                punchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                punchDialog.setCanceledOnTouchOutside(false);
                punchDialog.show();

                punchEditText.setText(currentTextSticker.getText());
                punchEditText.setTextColor(Color.BLACK);
                punchEditText.setTypeface(punchTypeface);

                // Reuses the stored spanned text when this sticker has one, so earlier punch
                // styling shows again.
                if (textSpans.indexOfKey(currentTextSticker.getId()) >= 0) {
                    System.out.println("shdfjhsfgh=== TEXTID YES");
                    punchEditText.setText(textSpans.get(currentTextSticker.getId()).getText());
                } else {
                    System.out.println("shdfjhsfgh=== TEXTID NO");
                    punchEditText.setText(currentTextSticker.getText());
                }

                punchEditText.setTextColor(Color.BLACK);
                punchEditText.setTypeface(punchTypeface);

                cancelBtn.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                punchDialog.dismiss();
                            }
                        });

                // The spannable is built once from the dialog text. Every tap adds spans to this
                // same object, and Done hands it to the sticker.
                final Spannable punchEditTextSpannable = new SpannableString(punchEditText.getText());
                punchEditText.setOnTouchListener(
                        new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Only the initial press adds a span; returning false lets the
                                // text view handle the touch as usual.
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    int offset = punchEditText.getOffsetForPosition(event.getX(), event.getY());
                                    System.out.println("dshfjksdhf== " + offset);
                                    applySpanAtOffset(punchEditText.getText().toString(), offset, punchEditTextSpannable, spanStyleMode);
                                    punchEditText.setText(punchEditTextSpannable);
                                }
                                return false;
                            }
                        });

                ColorPickerAdapter colorAdapter = new ColorPickerAdapter(this);
                colorAdapter.setColorListener(new ColorPickerAdapter.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        // Picking a colour puts taps into colour mode; picking a font below puts
                        // them into font mode.
                        punchTextColor = color;
                        spanStyleMode = 1;
                    }
                });
                punchColorRecycler.setAdapter(colorAdapter);

                FontPickerAdapter fontPunchAdapter = new FontPickerAdapter(this);
                fontPunchAdapter.setFontListener(new FontPickerAdapter.OnFontSelectedListener() {
                    @Override
                    public void onFontSelected(Typeface typeface) {
                        punchTypeface = typeface;
                        spanStyleMode = 2;
                    }
                });
                punchFontRecycler.setAdapter(fontPunchAdapter);

                doneBtn.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                currentTextSticker.setTextSpan(punchEditTextSpannable);
                                punchDialog.dismiss();
                                textSpans.put(currentTextSticker.getId(), new SpannedText(stickerIdCounter, punchEditTextSpannable));
                            }
                        });
                break;
            }
            case TEXT_FONT: {
                magicBrushView.setBrushDrawingMode(false);
                toggleFontLayout();
                colorTextLayout.setVisibility(View.GONE);
                backgroundTextLayout.setVisibility(View.GONE);
                fontShadowLayout.setVisibility(View.GONE);
                textGradientLayout.setVisibility(View.GONE);
                textStrokeLayout.setVisibility(View.GONE);
                textAlignmentLayout.setVisibility(View.GONE);
                textSpacingLayout.setVisibility(View.GONE);
                scaleLayout.setVisibility(View.GONE);
                neonLayout.setVisibility(View.GONE);
                // Font picks apply at once and are kept in the static fontTypeface.
                FontPickerAdapter fontPickerAdapter = new FontPickerAdapter(this);
                fontPickerAdapter.setFontListener(new FontPickerAdapter.OnFontSelectedListener() {
                    @Override
                    public void onFontSelected(Typeface typeface) {
                        fontTypeface = typeface;
                        currentTextSticker.setFont(fontTypeface);
                    }
                });
                fontRecycler.setAdapter(fontPickerAdapter);
                break;
            }
            case TEXT_BACKGROUND_COLOR:
                magicBrushView.setBrushDrawingMode(false);
                toggleBackgroundLayout();
                colorTextLayout.setVisibility(View.GONE);
                fontTextLayout.setVisibility(View.GONE);
                fontShadowLayout.setVisibility(View.GONE);
                textGradientLayout.setVisibility(View.GONE);
                textStrokeLayout.setVisibility(View.GONE);
                textAlignmentLayout.setVisibility(View.GONE);
                textSpacingLayout.setVisibility(View.GONE);
                scaleLayout.setVisibility(View.GONE);
                neonLayout.setVisibility(View.GONE);
                // Each change rebuilds the rounded background from the current colour and corner
                // radius, then applies the stored alpha again, since a new drawable starts opaque.
                bgColorTextSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
                    @Override
                    public void onColorChangeListener(int color) {
                        backgroundColor = color;
                        currentTextSticker.setBackgroundColor(createRoundedBackground(backgroundColor, backgroundCornerRadius));
                        currentTextSticker.getBackgroundColor().setAlpha(backgroundAlpha);
                    }
                });

                bgCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing uses a transparent colour in the same rounded drawable; corner
                        // radius and alpha stay in their static fields.
                        backgroundColor = Color.TRANSPARENT;
                        currentTextSticker.setBackgroundColor(createRoundedBackground(backgroundColor, backgroundCornerRadius));
                    }
                });

                backgroundAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // The drawable is rebuilt before the new alpha is stored and applied to
                        // it.
                        currentTextSticker.setBackgroundColor(createRoundedBackground(backgroundColor, backgroundCornerRadius));
                        backgroundAlpha = seekBar.getProgress();
                        currentTextSticker.getBackgroundColor().setAlpha(backgroundAlpha);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                backgroundCornerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                        // Progress is used directly as the corner radius in pixels.
                        backgroundCornerRadius = progress;
                        currentTextSticker.setBackgroundColor(createRoundedBackground(backgroundColor, backgroundCornerRadius));
                        currentTextSticker.getBackgroundColor().setAlpha(backgroundAlpha);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                break;
            case TEXT_SHADOW:
                magicBrushView.setBrushDrawingMode(false);
                toggleShadowLayout();
                colorTextLayout.setVisibility(View.GONE);
                fontTextLayout.setVisibility(View.GONE);
                backgroundTextLayout.setVisibility(View.GONE);
                textGradientLayout.setVisibility(View.GONE);
                textStrokeLayout.setVisibility(View.GONE);
                textAlignmentLayout.setVisibility(View.GONE);
                textSpacingLayout.setVisibility(View.GONE);
                scaleLayout.setVisibility(View.GONE);
                neonLayout.setVisibility(View.GONE);
                shadowClearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the shadow resets intensity to 4 and makes its colour
                        // transparent; when the intensity listener is already attached, the
                        // setProgress call fires it as well.
                        shadowIntensitySeekBar.setProgress(4);
                        shadowColor = Color.TRANSPARENT;
                        shadowIntensity = 4;
                        currentTextSticker.setShadowColor(shadowColor);
                        currentTextSticker.setIntensityOffset(shadowIntensity);
                    }
                });

                shadowColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
                    @Override
                    public void onColorChangeListener(int color) {
                        shadowColor = color;
                        currentTextSticker.setShadowColor(shadowColor);
                        currentTextSticker.setIntensityOffset(shadowIntensity);
                    }
                });
                shadowIntensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                        shadowIntensity = progress;
                        System.out.println("hghghh== " + shadowIntensity);
                        currentTextSticker.setIntensityOffset(shadowIntensity);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                xOffsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Progress is shifted by 50 so the middle of the bar means no offset:
                        // progress 20 gives -30 and 50 gives 0.
                        xOffset = seekBar.getProgress();
                        xOffset = xOffset - 50;
                        currentTextSticker.setXOffset(xOffset);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                yOffsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        yOffset = seekBar.getProgress();
                        yOffset = yOffset - 50;
                        currentTextSticker.setYOffset(yOffset);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                break;
            case TEXT_GRADIENT:
                magicBrushView.setBrushDrawingMode(false);
                colorTextLayout.setVisibility(View.GONE);
                fontTextLayout.setVisibility(View.GONE);
                backgroundTextLayout.setVisibility(View.GONE);
                fontShadowLayout.setVisibility(View.GONE);
                textStrokeLayout.setVisibility(View.GONE);
                textAlignmentLayout.setVisibility(View.GONE);
                textSpacingLayout.setVisibility(View.GONE);
                scaleLayout.setVisibility(View.GONE);
                neonLayout.setVisibility(View.GONE);
                toggleGradientLayout();

                gradientNoneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // None removes the shader and resets the stored angle to 150; the angle
                        // bar shows that value on the next opening.
                        currentTextSticker.setTextShader(null);
                        gradientAngle = 150;
                    }
                });
                // The bar is moved to the stored angle before its listener is replaced.
                gradientAngleSeekBar.setProgress(gradientAngle);
                gradientAngleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                        gradientAngle = progress;
                        applyGradient(gradientColor1, gradientColor2, gradientAngle);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                gradientColor1SeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
                    @Override
                    public void onColorChangeListener(int color) {
                        gradientColor1 = color;
                        // Any colour or angle change rebuilds the whole gradient from the three
                        // static values.
                        applyGradient(gradientColor1, gradientColor2, gradientAngle);
                    }
                });

                gradientColor2SeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
                    @Override
                    public void onColorChangeListener(int color) {
                        gradientColor2 = color;
                        applyGradient(gradientColor1, gradientColor2, gradientAngle);
                    }
                });
                break;
            case TEXT_STROKE:
                magicBrushView.setBrushDrawingMode(false);
                colorTextLayout.setVisibility(View.GONE);
                fontTextLayout.setVisibility(View.GONE);
                backgroundTextLayout.setVisibility(View.GONE);
                fontShadowLayout.setVisibility(View.GONE);
                textGradientLayout.setVisibility(View.GONE);
                textAlignmentLayout.setVisibility(View.GONE);
                textSpacingLayout.setVisibility(View.GONE);
                scaleLayout.setVisibility(View.GONE);
                neonLayout.setVisibility(View.GONE);
                toggleStrokeLayout();

                strokeNoneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // None removes the stroke and resets the width to 6 for the next colour
                        // pick.
                        currentTextSticker.setStrokeSize(0);
                        currentTextSticker.setStrokeColor(Color.TRANSPARENT);
                        strokeWidthSeekBar.setProgress(6);
                        strokeWidth = 6;
                    }
                });

                strokeColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
                    @Override
                    public void onColorChangeListener(int color) {
                        // A colour pick also applies the stored width, so a stroke reappears after
                        // None.
                        currentTextSticker.setStrokeSize(strokeWidth);
                        strokeColor = color;
                        currentTextSticker.setStrokeColor(strokeColor);
                    }
                });

                strokeWidthSeekBar.setProgress(6);

                strokeWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        strokeWidth = seekBar.getProgress();
                        currentTextSticker.setStrokeSize(strokeWidth);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                break;
            case TEXT_NEON:
                magicBrushView.setBrushDrawingMode(false);
                toggleNeonLayout();
                colorTextLayout.setVisibility(View.GONE);
                fontTextLayout.setVisibility(View.GONE);
                fontShadowLayout.setVisibility(View.GONE);
                backgroundTextLayout.setVisibility(View.GONE);
                textGradientLayout.setVisibility(View.GONE);
                textStrokeLayout.setVisibility(View.GONE);
                textAlignmentLayout.setVisibility(View.GONE);
                textSpacingLayout.setVisibility(View.GONE);
                scaleLayout.setVisibility(View.GONE);

                // Neon reuses the shadow: offsets of 1, with the shadow bars moved to intensity 1
                // and the neutral 50. setProgress fires whatever listeners the bars hold, so once
                // the shadow panel has attached its own, those listeners set the offsets to 0.
                currentTextSticker.setXOffset(1);
                currentTextSticker.setYOffset(1);
                shadowIntensitySeekBar.setProgress(1);
                yOffsetSeekBar.setProgress(50);
                xOffsetSeekBar.setProgress(50);

                neonColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
                    @Override
                    public void onColorChangeListener(int color) {
                        neonColor = color;
                        // A neon colour becomes the shadow colour with an intensity of 8.
                        currentTextSticker.setIntensityOffset(8);
                        currentTextSticker.setShadowColor(neonColor);
                        currentTextSticker.setXOffset(1);
                        currentTextSticker.setYOffset(1);
                        shadowIntensitySeekBar.setProgress(1);
                        yOffsetSeekBar.setProgress(50);
                        xOffsetSeekBar.setProgress(50);
                    }
                });

                neonCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel makes both the outer and inner shadow transparent and drops the
                        // intensity to 1.
                        neonColor = Color.TRANSPARENT;
                        currentTextSticker.setShadowColor(neonColor);
                        currentTextSticker.setInnerShadowColor(neonColor);
                        currentTextSticker.setIntensityOffset(1);
                    }
                });
                break;
            case TEXT_GRAVITY:
                magicBrushView.setBrushDrawingMode(false);
                colorTextLayout.setVisibility(View.GONE);
                fontTextLayout.setVisibility(View.GONE);
                backgroundTextLayout.setVisibility(View.GONE);
                fontShadowLayout.setVisibility(View.GONE);
                textGradientLayout.setVisibility(View.GONE);
                textStrokeLayout.setVisibility(View.GONE);
                textSpacingLayout.setVisibility(View.GONE);
                scaleLayout.setVisibility(View.GONE);
                neonLayout.setVisibility(View.GONE);
                toggleTextAlignmentLayout();

                leftGravityView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Left and right alignment keep the text vertically centred; centre uses
                        // Gravity.CENTER on both axes.
                        gravityValue = (Gravity.START | Gravity.CENTER_VERTICAL);
                        currentTextSticker.setGravitySet(gravityValue);
                    }
                });

                centerGravityView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gravityValue = (Gravity.CENTER);
                        currentTextSticker.setGravitySet(gravityValue);
                    }
                });

                rightGravityView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gravityValue = Gravity.END | Gravity.CENTER_VERTICAL;
                        currentTextSticker.setGravitySet(gravityValue);
                    }
                });
                break;
        }
    }
}
