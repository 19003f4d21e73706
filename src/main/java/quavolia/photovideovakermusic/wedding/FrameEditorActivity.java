/*
 * An editing screen that shows one cropped photo in a square frame, lets the user flip it, apply
 * effects from a strip and place image or text stickers on it, then saves the framed square as a
 * JPEG and moves on to the next selected photo. Its progress lives in static fields of AppConfig
 * and CropState: imagePaths, processedCount, currentBitmap, photoPathList and the screen size.
 * onCreate wires the views and seeds the effect strip from a capture of photoContainer. A strip
 * click runs Effect_class in the background. Each Next press saves a frame and then either opens
 * showCropDialog for the following photo or, once processedCount reaches imagePaths.length, goes
 * to PhotoGalleryActivity.
 */
package quavolia.photovideovakermusic.wedding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bradevio.ImageLoader2;
import com.bradevio.EffectStrip;
import com.stickerviewzoominout.StickerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class FrameEditorActivity extends Activity implements EffectStrip.OnEffectClickListener {

    /**
     * Evaluated once when the class loads, so later changes to AppConfig.Vview or
     * PhotoTextEditActivity.basePath do not change it.
     */
    public static String savingPath = AppConfig.Vview + AppConfig.Vview + AppConfig.Vview
            + PhotoTextEditActivity.basePath;

    /**
     * Looked up again from flipPanel each time showFlipPanel runs, and their click listeners are
     * replaced each time.
     */
    private ImageView doneButton, flipHorizontalButton, flipVerticalButton;
    ImageView saveTextButton, bgColorButton;
    /**
     * These text-dialog views are rebound from a new dialog each time showTextEditDialog runs, so
     * between openings they still point at the previous dialog's views.
     */
    EditText nameEditText;
    RelativeLayout spareLayout, textBackgroundLayout;
    /**
     * Null until showTextEditDialog first runs, which is why that method wraps its early
     * clearFocus call in a try.
     */
    TextView previewText;
    private TextView counterText;
    GridView colorGrid;
    Button shapeSetButton1, shapeSetButton2, shapeSetButton3, fontTabButton, shadeTabButton, colorTabButton;
    ListView fontList;
    LinearLayout shadeLayout;
    GridView shadeGrid;
    /**
     * Created in code instead of from the layout, and holds every sticker added from the sticker
     * picker and the text dialog.
     */
    private StickerView stickerView;
    /**
     * frameLayout is sized to a screen-wide square and is what gets saved. photoContainer is
     * captured to feed the effect strip and the flip buttons.
     */
    private RelativeLayout frameLayout, photoContainer, stickerContainer, bottomPanel;
    private ImageView previewImage, toggleButton;
    private GestureDetector gestureDetector;
    private Dialog stickerDialog, cropDialog;
    private View toolPanel, flipPanel;
    private Point screenSize;
    /**
     * effectBitmap is written by Effect_class on its background thread and read in onPostExecute.
     * thumbBitmap is the 100x100 strip thumbnail, recycled before each replacement.
     */
    private Bitmap effectBitmap, thumbBitmap;
    private ImageLoader2 effectLoader, thumbLoader;
    private EffectStrip effectStrip;
    /**
     * Set by onEffectClicked just before Effect_class starts, and read by that task on its worker
     * thread.
     */
    private CropState.FilterKind selectedEffect;
    private LoadingDialog loadingDialog;
    /**
     * Numbers the saved files MYFRAME1.jpg, MYFRAME2.jpg and so on. It starts at 0 for each
     * activity instance, goes up before each write and goes back down when a write fails.
     */
    private int fileCounter = 0;
    private ProgressDialog progressDialog;
    int spareIntOne;
    int spareIntTwo;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Assigned in showTextEditDialog and used by the focus listener and the three tab buttons to
     * hide the keyboard.
     */
    InputMethodManager inputMethodManager;
    int shade_position;
    int text_color;
    int colorIndex = 9;
    /**
     * Chooses which CropState shade array the shade grid click decodes from: 0, 1 or 2 for
     * shadeIds1, shadeIds2 or shadeIds3.
     */
    int shapeSetIndex = 0;
    int text_position;
    /**
     * Holds the decoded shade image used for the text shader, and is also reused briefly as the
     * copy of the rendered text on save.
     */
    Bitmap selectedShadeBitmap;
    ImageResourceAdapter shadeAdapter;
    /**
     * Starting color of the text-background picker. onOk does not update it, so the picker always
     * opens on yellow.
     */
    int defaultColor = Color.YELLOW;
    int color_bg;
    /**
     * Reset to 0 on each text-dialog opening, then set to 1 when a shade is picked and 2 when a
     * color cell is picked.
     */
    int shade_or_color;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k16);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstial));
        // Closing a shown interstitial requests the next one at once, so a later showInterstitial
        // may find one ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startGame();
            }
        });
        startGame();

        // The banner is requested only when AppConfig.isonline reports a connection. Any exception
        // is ignored, so the editor opens without an ad rather than failing. mAdView stays null
        // offline, which the lifecycle methods check.
        try {
            if (AppConfig.isonline(getApplicationContext())) {
                mAdView = findViewById(R.id.adsbanner);
                mAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .tagForChildDirectedTreatment(true)
                        .build();
                mAdView.loadAd(adRequest);
            }
        } catch (Exception e) {
        }

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("Loading");

        frameLayout = findViewById(R.id.botal1);
        // Both sides come from the screen width, making the saved frame square, for example
        // 1080x1080 on a 1080 wide screen.
        frameLayout.getLayoutParams().width = CropState.screenWidth;
        frameLayout.getLayoutParams().height = CropState.screenWidth;

        bottomPanel = findViewById(R.id.botal5);

        photoContainer = findViewById(R.id.botal2);

        stickerContainer = findViewById(R.id.botal4);
        stickerView = new StickerView(this, null);
        // The container is emptied first so the new StickerView is its only child.
        stickerContainer.removeAllViews();
        stickerContainer.addView(stickerView);

        previewImage = findViewById(R.id.botal3);
        // Shows whatever showCropDialog or an earlier screen left in AppConfig.currentBitmap. It
        // may be the crop result or the photo as it was decoded.
        previewImage.setImageBitmap(AppConfig.currentBitmap);

        toolPanel = findViewById(R.id.realativesaving10);
        flipPanel = findViewById(R.id.realativesaving12);

        // Every touch on the sticker layer goes to gestureDetector, and its return value decides
        // whether the touch is consumed. The field is assigned just below, and touches only arrive
        // after onCreate, so it is set by then.
        stickerView.setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return FrameEditorActivity.this.gestureDetector.onTouchEvent(event);
            }
        });
        // a double tap on the sticker layer asks whether to remove the selected sticker
        this.gestureDetector = new GestureDetector(new SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {

                // A new dialog is built on every double tap. Touching outside does not close it,
                // so only yes or no dismisses it.
                final Dialog confirmDialog = new Dialog(FrameEditorActivity.this);
                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmDialog.setContentView(R.layout.k15);
                confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                confirmDialog.setCanceledOnTouchOutside(false);

                final TextView text_yes = (TextView) confirmDialog.findViewById(R.id.text_yes);
                final TextView text_no = (TextView) confirmDialog.findViewById(R.id.text_no);

                text_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        stickerView.removeImage();
                        confirmDialog.dismiss();

                    }
                });

                text_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        confirmDialog.dismiss();

                    }
                });

                confirmDialog.show();

                // Returning true marks the double tap as handled.
                return true;
            }

        });


        toggleButton = findViewById(R.id.botal6);
        // Closing hides toolPanel and botal9 together. Opening also hides bottomPanel and plays
        // the decor animation, but closing does not bring bottomPanel back.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolPanel.isShown()) {
                    toolPanel.setVisibility(View.GONE);
                    findViewById(R.id.botal9).setVisibility(View.GONE);
                } else {
                    bottomPanel.setVisibility(View.GONE);
                    findViewById(R.id.botal9).setVisibility(View.VISIBLE);
                    toolPanel.setVisibility(View.VISIBLE);
                    animateDecor();
                }
            }
        });

        screenSize = getScreenSize();

        effectStrip = findViewById(R.id.effectbar);
        effectStrip.setOnEffectClickListener(this);

        // The full-size loader is given twice the screen width and height, and the thumbnail
        // loader 100 by 100.
        effectLoader = new ImageLoader2(getApplicationContext(), 0, screenSize.x * 2, screenSize.y * 2);
        thumbLoader = new ImageLoader2(getApplicationContext(), 0, 100, 100);

        // The views are not laid out yet during onCreate, so captureBitmap usually takes its
        // measure-first branch here.
        set_effect_image(captureBitmap(photoContainer));

        counterText = findViewById(R.id.botal7);
        // Shows processed count over total, for example 1/3 after the first of three photos is
        // saved.
        counterText.setText(AppConfig.processedCount + "/" + AppConfig.imagePaths.length);

    }

    /**
     * Full-screen help dialog that closes through its close image, the back key or a touch
     * outside.
     */
    public void showHelp(View view) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.k08);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ImageView back_to_home = (ImageView) dialog.findViewById(R.id.close_text);
        back_to_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * The picker grid lists CropState.stickerIds. Picking a cell adds that sticker and closes the
     * dialog. The stickerDialog field is replaced with a new dialog on each call.
     */
    public void showStickerPicker(View v) {
        stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.k10);
        GridView stickerGrid = (GridView) stickerDialog.findViewById(R.id.gv_1);
        Button closeButton = (Button) stickerDialog.findViewById(R.id.gv_close_1);

        stickerGrid.setAdapter(new ImageResourceAdapter(getApplicationContext(), CropState.stickerIds));
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerDialog.cancel();
            }
        });

        stickerGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The resource is decoded at full resource density with no sampling, then wrapped
                // so StickerView receives a drawable.
                BitmapDrawable stickerDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(FrameEditorActivity.this.getResources(), CropState.stickerIds[position]));
                stickerView.addSticker(getApplicationContext(), stickerDrawable);
                stickerDialog.cancel();
            }
        });
        stickerDialog.show();
    }

    /**
     * Each opening builds a fresh full-screen dialog, resets font, color and shade choice, and
     * rebinds the text fields to its views. Edits show live in previewText. Font, shade and color
     * tabs style previewText, and the save button turns previewText into a bitmap sticker on
     * stickerView.
     */
    public void showTextEditDialog(View v) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.k14);
        dialog.setCancelable(true);
        dialog.setTitle(" Edit Your Name : ");

        text_position = 0;
        text_color = Color.WHITE;
        shade_or_color = 0;
        try {
            // previewText still refers to the previous dialog's view here, or is null on the first
            // opening; either way the exception is ignored.
            previewText.clearFocus();
        } catch (Exception e) {
        }
        inputMethodManager = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        nameEditText = (EditText) dialog.findViewById(R.id.bums6);
        previewText = (TextView) dialog.findViewById(R.id.bums3);
        fontList = (ListView) dialog.findViewById(R.id.bums13);
        shadeLayout = (LinearLayout) dialog.findViewById(R.id.bums15);
        colorGrid = (GridView) dialog.findViewById(R.id.bums14);
        fontTabButton = (Button) dialog.findViewById(R.id.bums9);
        shadeTabButton = (Button) dialog.findViewById(R.id.bums10);
        colorTabButton = (Button) dialog.findViewById(R.id.bums11);
        shapeSetButton1 = (Button) dialog.findViewById(R.id.bums16);
        shapeSetButton2 = (Button) dialog.findViewById(R.id.bums17);
        shapeSetButton3 = (Button) dialog.findViewById(R.id.bums18);
        saveTextButton = (ImageView) dialog.findViewById(R.id.bums5);
        textBackgroundLayout = (RelativeLayout) dialog.findViewById(R.id.bums1);
        bgColorButton = (ImageView) dialog.findViewById(R.id.bums4);
        // The picked color is applied only to textBackgroundLayout and is not stored in any field.
        bgColorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(FrameEditorActivity.this, defaultColor, true,
                        new OnAmbilWarnaListener() {
                            @Override
                            public void onOk(AmbilWarnaDialog dialog, int color) {
                                textBackgroundLayout.setBackgroundColor(color);
                            }

                            @Override
                            public void onCancel(AmbilWarnaDialog dialog) {
                                // cancel was selected by the user
                            }
                        });

                dialog.show();
            }
        });
        shadeGrid = (GridView) dialog.findViewById(R.id.bums19);

        // Preview size steps down as the text grows: up to 20 characters gives 30, 21 to 499 gives
        // 20, 500 to 1000 gives 10, and 1001 or more gives 9. For example, 25 characters gives
        // size 20.
        nameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // longer text gets a smaller preview size
                if (s.toString().length() <= 20) {
                    previewText.setTextSize(30);
                } else if (s.toString().length() < 500) {
                    previewText.setTextSize(20);
                } else if (s.toString().length() >= 500 && s.toString().length() <= 1000) {
                    previewText.setTextSize(10);
                } else if (s.toString().length() >= 1001) {
                    previewText.setTextSize(9);
                }
                previewText.setText(nameEditText.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Hides the keyboard when the field loses focus. The shade grid's clearFocus call relies
        // on this to close it.
        nameEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        // Positions 0 to 17 load font_1 to font_18 from assets, each with its own extension. Any
        // other position leaves the typeface unchanged. A new Typeface is created from assets on
        // every click.
        fontList.setAdapter(new FontListAdapter(FrameEditorActivity.this, CropState.fontItems));
        fontList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                text_position = position;
                if (position == 0) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_1.otf");
                    previewText.setTypeface(tf);
                } else if (position == 1) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_2.ttf");
                    previewText.setTypeface(tf);
                } else if (position == 2) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_3.ttf");
                    previewText.setTypeface(tf);
                } else if (position == 3) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_4.ttf");
                    previewText.setTypeface(tf);
                } else if (position == 4) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_5.ttf");
                    previewText.setTypeface(tf);
                } else if (position == 5) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_6.otf");
                    previewText.setTypeface(tf);
                } else if (position == 6) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_7.otf");
                    previewText.setTypeface(tf);
                } else if (position == 7) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_8.otf");
                    previewText.setTypeface(tf);
                } else if (position == 8) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_9.ttf");
                    previewText.setTypeface(tf);
                } else if (position == 9) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_10.otf");
                    previewText.setTypeface(tf);
                } else if (position == 10) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_11.otf");
                    previewText.setTypeface(tf);
                } else if (position == 11) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_12.otf");
                    previewText.setTypeface(tf);
                } else if (position == 12) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_13.ttf");
                    previewText.setTypeface(tf);
                } else if (position == 13) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_14.ttf");
                    previewText.setTypeface(tf);
                } else if (position == 14) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_15.ttf");
                    previewText.setTypeface(tf);
                } else if (position == 15) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_16.ttf");
                    previewText.setTypeface(tf);
                } else if (position == 16) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_17.otf");
                    previewText.setTypeface(tf);
                } else if (position == 17) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font_18.ttf");
                    previewText.setTypeface(tf);
                }
            }
        });
        // Must run after colorGrid and previewText are bound from this dialog, because its
        // listener uses both.
        setupColorGrid();
        // Each tab button shows exactly one of fontList, shadeLayout and colorGrid, and hides the
        // keyboard.
        fontTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fontList.setVisibility(View.VISIBLE);
                shadeLayout.setVisibility(View.GONE);
                colorGrid.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        shadeTabButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                fontList.setVisibility(View.GONE);
                shadeLayout.setVisibility(View.VISIBLE);
                colorGrid.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        colorTabButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                fontList.setVisibility(View.GONE);
                shadeLayout.setVisibility(View.GONE);
                colorGrid.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        // The shade grid opens on the first shade set each time the dialog is built.
        shadeAdapter = new ImageResourceAdapter(getApplicationContext(), CropState.shadeIds1);
        shadeGrid.setAdapter(shadeAdapter);

        // Each set button records its index for the grid click handler and swaps in a new adapter
        // over its array.
        shapeSetButton1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                shapeSetIndex = 0;
                shadeAdapter = new ImageResourceAdapter(getApplicationContext(), CropState.shadeIds1);
                shadeGrid.setAdapter(shadeAdapter);
            }
        });

        shapeSetButton2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                shapeSetIndex = 1;
                shadeAdapter = new ImageResourceAdapter(getApplicationContext(), CropState.shadeIds2);
                shadeGrid.setAdapter(shadeAdapter);
            }
        });

        shapeSetButton3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                shapeSetIndex = 2;
                shadeAdapter = new ImageResourceAdapter(getApplicationContext(), CropState.shadeIds3);
                shadeGrid.setAdapter(shadeAdapter);
            }
        });

        shadeGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                shade_position = position;
                // The array decoded from must be the one the grid shows. shapeSetIndex 0, 1 and 2
                // pick shadeIds1, shadeIds2 and shadeIds3, matching the three set buttons.
                if (shapeSetIndex == 0)
                    selectedShadeBitmap = BitmapFactory.decodeResource(getResources(), CropState.shadeIds1[position]);
                else if (shapeSetIndex == 1)
                    selectedShadeBitmap = BitmapFactory.decodeResource(getResources(), CropState.shadeIds2[position]);
                else if (shapeSetIndex == 2)
                    selectedShadeBitmap = BitmapFactory.decodeResource(getResources(), CropState.shadeIds3[position]);
                // MIRROR tiling on both axes repeats a shade smaller than the text with reflected
                // copies, so the text has no empty gaps.
                BitmapShader shadeShader = new BitmapShader(selectedShadeBitmap, TileMode.MIRROR, TileMode.MIRROR);
                // Dropping focus triggers the focus listener above, which hides the keyboard.
                nameEditText.clearFocus();
                // A shader on the paint overrides the text color until it is cleared, which the
                // color grid does.
                previewText.getPaint().setShader(shadeShader);
                previewText.invalidate();
                shade_or_color = 1;
            }
        });
        // Blank or whitespace-only text adds nothing. The dialog is cancelled in every case.
        saveTextButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (previewText.getText() != null) {
                    if (previewText.getText().toString().trim().length() > 0) {
                        // render the preview text to a bitmap and add it as a sticker
                        previewText.buildDrawingCache();
                        // The drawing cache shows previewText as it is now, including font, size
                        // and shade or color.
                        Bitmap textBitmap = previewText.getDrawingCache();
                        ByteArrayOutputStream pngStream = new ByteArrayOutputStream();
                        // The cache is copied through a PNG encode and decode so the sticker gets
                        // its own bitmap with alpha kept, independent of the cache that is
                        // disabled just after.
                        textBitmap.compress(Bitmap.CompressFormat.PNG, 100, pngStream);
                        selectedShadeBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(pngStream.toByteArray()));
                        BitmapDrawable textDrawable = new BitmapDrawable(getResources(),selectedShadeBitmap);

                        stickerView.addSticker(getApplicationContext(), textDrawable);
                        previewText.setDrawingCacheEnabled(false);
                        // Only the field is cleared; the drawable built from this bitmap still
                        // holds it.
                        selectedShadeBitmap = null;
                    }
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Fills colorGrid from CropState.colorIcons and records each pick in colorIndex and
     * shade_or_color.
     */
    protected void setupColorGrid() {
        ImageResourceAdapter colorAdapter = new ImageResourceAdapter(getApplicationContext(), CropState.colorIcons);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                colorIndex = position;
                shade_or_color = 2;
                // the ninth cell opens a free color picker
                if (position == 8) {
                    AmbilWarnaDialog dialog = new AmbilWarnaDialog(FrameEditorActivity.this, Color.GREEN, true,
                            new OnAmbilWarnaListener() {

                                @Override
                                public void onOk(AmbilWarnaDialog dialog, int color) {
                                    text_color = Color.WHITE;
                                    previewText.getPaint().setShader(null);
                                    // Clearing the shader first lets the picked color show.
                                    // text_color ends up holding the picked color.
                                    previewText.setTextColor(color);
                                    text_color = color;

                                }

                                @Override
                                public void onCancel(AmbilWarnaDialog dialog) {

                                }
                            });

                    dialog.show();
                }
                else {
                    // Any shade shader is cleared first, or it would override the new color. Cells
                    // other than 8 index CropState.textColors, so that array needs an entry at
                    // every cell position.
                    previewText.getPaint().setShader(null);
                    previewText.setTextColor(CropState.textColors[position]);
                }
            }
        });
    }

    /**
     * Hides the other panels and shows flipPanel. The current photoContainer image is stored in
     * CropState.capturedBitmap on entry. The flip listeners are bound again on every call.
     */
    public void showFlipPanel(final View v) {
        bottomPanel.setVisibility(View.GONE);

        toolPanel.setVisibility(View.GONE);
        findViewById(R.id.botal9).setVisibility(View.GONE);
        flipPanel.setVisibility(View.VISIBLE);
        flipHorizontalButton = (ImageView) flipPanel.findViewById(R.id.bums32);
        flipVerticalButton = (ImageView) flipPanel.findViewById(R.id.bums33);
        doneButton = (ImageView) flipPanel.findViewById(R.id.bums34);
        CropState.capturedBitmap = captureBitmap(photoContainer);
        flipHorizontalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole container is captured, flipped and put back into previewImage. Each
                // press therefore flips the current state, and two presses restore the original.
                previewImage.setImageBitmap(flip(captureBitmap(photoContainer), 1));
                // captureBitmap draws the container synchronously, so this second capture already
                // contains the flipped image and the strip thumbnails match it.
                set_effect_image(captureBitmap(photoContainer));
            }
        });
        flipVerticalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                previewImage.setImageBitmap(flip(captureBitmap(photoContainer), 2));
                set_effect_image(captureBitmap(photoContainer));
            }
        });

        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the effect strip from the final flipped image before returning to the
                // tool panel.
                set_effect_image(captureBitmap(photoContainer));
                findViewById(R.id.realativesaving12).setVisibility(View.GONE);
                toolPanel.setVisibility(View.VISIBLE);
                findViewById(R.id.botal9).setVisibility(View.VISIBLE);
                swapAnimate(toolPanel, findViewById(R.id.realativesaving12));
            }
        });

        animateIn(findViewById(R.id.realativesaving12));
    }

    // type 1 mirrors horizontally, type 2 vertically; any other type returns the source unchanged
    public static Bitmap flip(Bitmap source, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            // A negative x scale mirrors left to right. createBitmap moves the result back into
            // positive coordinates, so the output keeps the source width and height.
            matrix.preScale(-1.0f, 1.0f);
        } else if (type == 2) {
            matrix.preScale(1.0f, -1.0f);
        } else {
            return source;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public Bitmap rotate(Bitmap source, float degrees) {
        Matrix mat = new Matrix();
        mat.postRotate(degrees);
        // The result is the rotated bounding box, so 90 degrees on a 400x300 bitmap returns
        // 300x400.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mat, true);
    }

    public void onNextClicked(View view) {
        try {
            // The first press of a project with more than one photo takes the saveFrameAndFinish
            // path and clears the flag. Every other press goes through the count check.
            if (AppConfig.isFirstImage && AppConfig.imagePaths.length > 1) {
                AppConfig.isFirstImage = false;
                saveFrameAndFinish();
            } else {
                // With three photos and a count starting at 0, the first press goes through
                // saveFrameAndFinish (count 1) and the second through saveFrameAndContinue (count
                // 2). The third reaches 3 inside saveFrameAndContinue, which opens the gallery.
                // This branch covers a press when the count already equals the total.
                if (AppConfig.processedCount == AppConfig.imagePaths.length) {
                    Intent i = new Intent(this, PhotoGalleryActivity.class);
                    // CLEAR_TOP finishes any activities above an existing PhotoGalleryActivity in
                    // the task instead of stacking a new copy on top of them.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(i);
                    showInterstitial();
                } else {
                    saveFrameAndContinue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public void showCropDialog(int index) {
        cropDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        cropDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cropDialog.setContentView(R.layout.d07);

        RelativeLayout cropLayout = (RelativeLayout) cropDialog.findViewById(R.id.bums1);

        final TouchImageView for_cut_view = (TouchImageView) cropDialog.findViewById(R.id.customcutview);

        Display d = getWindowManager().getDefaultDisplay();
        Point s = new Point();
        d.getSize(s);

        // Refreshes the shared screen size that onCreate uses to size the frame square.
        CropState.screenWidth = s.x;
        CropState.screenHeight = s.y;

        cropLayout.getLayoutParams().width = CropState.screenWidth;
        // Both sides use the width, so the captured crop is a square matching the frame.
        cropLayout.getLayoutParams().height = CropState.screenWidth;

        AppConfig.currentImagePath = AppConfig.imagePaths[index];
        AppConfig.currentIndex = index;

        // The photo is read at the largest power-of-two reduction that keeps both sides at least as
        // large as the crop square, so a 4000x3000 photo on a 1080 wide screen is read at
        // 2000x1500. decodeSampledBitmap returns null for a file it cannot read.
        AppConfig.currentBitmap = MediaUtils.decodeSampledBitmap(new File(AppConfig.currentImagePath), CropState.screenWidth);
        for_cut_view.setImageBitmap(AppConfig.currentBitmap);

        for_cut_view.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
            }
        });

        Button saveCropButton = (Button) cropDialog.findViewById(R.id.savingcutphoto);
        saveCropButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is on screen, so captureView takes its laid-out branch and returns
                // the square at its current size, holding whatever part of the photo the user has
                // panned and zoomed into it.
                Bitmap cropedBitmap = captureView(cropLayout);
                if (cropedBitmap != null) {
                    AppConfig.currentBitmap = cropedBitmap;
                    previewImage.setImageBitmap(AppConfig.currentBitmap);
                    cropDialog.dismiss();
                }
            }
        });
        Button RottateButton = (Button) cropDialog.findViewById(R.id.RottateCutPhoto);
        RottateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Matrix rotation = new Matrix();
                    rotation.postRotate(90);
                    // Each press turns the stored bitmap 90 degrees clockwise, so a 2000x1500
                    // bitmap becomes 1500x2000. If currentBitmap is null, the exception is ignored
                    // and nothing changes.
                    AppConfig.currentBitmap = Bitmap.createBitmap(AppConfig.currentBitmap, 0, 0, AppConfig.currentBitmap.getWidth(), AppConfig.currentBitmap.getHeight(), rotation, true);
                    for_cut_view.setImageBitmap(AppConfig.currentBitmap);
                } catch (Exception e) {
                }
            }
        });
        cropDialog.show();
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap. An unmeasured view, with height 0 or less, is
     * measured with no limits, which gives its wrap size, and laid out at the origin. Otherwise
     * its current size is used and it is laid out again at its own bounds. createBitmap throws if
     * either side is 0. A 1080x1080 view takes 1080*1080*4 = 4,665,600 bytes.
     */
    public static Bitmap captureView(View v) {
        Bitmap b;
        if (v.getMeasuredHeight() <= 0) {
            int unbounded = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            v.measure(unbounded, unbounded);
            b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);
        } else {
            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
        }
        return b;
    }

    /**
     * Saves the frame and advances. It captures frameLayout as a quality-100 JPEG named
     * MYFRAME<n>.jpg in AppConfig.saveDirPath and records the path. It then raises the count,
     * updates the counter and asks the media scanner to index the file. After the last photo it
     * opens the gallery; otherwise it opens the crop dialog for the photo at the new count.
     */
    private void saveFrameAndContinue() {
        Bitmap bitmap = captureBitmap(frameLayout);
        File myDir = new File(AppConfig.saveDirPath);
        // The result of mkdirs is not checked; a missing folder shows up as an exception when the
        // stream is opened.
        myDir.mkdirs();
        fileCounter++;
        File file = new File(myDir, "MYFRAME" + fileCounter + ".jpg");
        CropState.savedImagePath = file.getPath();
        // An existing file with the same name is deleted first so the new frame replaces it.
        if (file.exists()) file.delete();
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream ostream = new FileOutputStream(file);
            bitmap.compress(CompressFormat.JPEG, 100, ostream);
            ostream.close();
        } catch (Exception e) {
            // A failed write records nothing and keeps the count, so Next tries the same name again.
            e.printStackTrace();
            fileCounter--;
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // The path is recorded only after the write succeeds.
        AppConfig.photoPathList.add(CropState.savedImagePath);

        AppConfig.processedCount++;
        counterText.setText(AppConfig.processedCount + "/" + AppConfig.imagePaths.length);

        if (AppConfig.processedCount == AppConfig.imagePaths.length) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(CropState.savedImagePath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

            Intent i = new Intent(this, PhotoGalleryActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(i);
        } else {
            // The new count is the next index, so after the second save (count 2) this opens
            // imagePaths[2], the third photo.
            showCropDialog(AppConfig.processedCount);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(CropState.savedImagePath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * Performs the same save as saveFrameAndContinue, but always opens the crop dialog for index
     * 1, the second photo, and never opens the gallery. onNextClicked only calls it when there is
     * more than one photo.
     */
    private void saveFrameAndFinish() {
        Bitmap bitmap = captureBitmap(frameLayout);
        File myDir = new File(AppConfig.saveDirPath);
        myDir.mkdirs();
        fileCounter++;
        File file = new File(myDir, "MYFRAME" + fileCounter + ".jpg");
        CropState.savedImagePath = file.getPath();
        if (file.exists()) file.delete();
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream ostream = new FileOutputStream(file);
            bitmap.compress(CompressFormat.JPEG, 100, ostream);
            ostream.close();
        } catch (Exception e) {
            e.printStackTrace();
            fileCounter--;
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        AppConfig.photoPathList.add(CropState.savedImagePath);

        // The dialog opens before the count is raised, so the shared current path and index
        // already point at the second photo when the counter updates.
        showCropDialog(1);

        AppConfig.processedCount++;

        counterText.setText(AppConfig.processedCount + "/" + AppConfig.imagePaths.length);

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(CropState.savedImagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);

    }

    @SuppressLint("NewApi")
    private Point getScreenSize() {
        Display d = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point p = new Point();
        try {
            d.getSize(p);
        } catch (NoSuchMethodError e) {
            p.x = d.getWidth();
            p.y = d.getHeight();
        }
        return p;
    }

    /**
     * Rebuilds the effect strip for a new source image. Any exception is ignored, so a failure
     * leaves the strip as it was.
     */
    private void set_effect_image(Bitmap source) {
        try {
            if (source != null) {
                effectLoader.set_images(source);
            } else {
                effectLoader.set_images(source);
            }
        } catch (Exception e) {
        }
        // The full-size loader gets the source for applying effects. The thumbnail loader's memory
        // is cleared before it gets the new 100x100 thumbnail, which the strip shows for each
        // effect name.
        try {

            effectLoader.set_images(source);
            thumbLoader.clearmemory();

            ArrayList<String> effectNameList = new ArrayList<String>();
            for (int i = 0; i <= CropState.effectNames.length - 1; i++) {
                effectNameList.add(CropState.effectNames[i]);
            }
            try {
                // The old thumbnail's pixels are freed before the new one is made so two
                // thumbnails are not held at once.
                if (thumbBitmap != null) {
                    thumbBitmap.recycle();
                    thumbBitmap = null;
                }
            } catch (Exception e) {

            }
            // extractThumbnail scales to cover 100x100 and crops the center. A 1200x800 source
            // scales to 150x100 and loses 25 pixels on each side.
            thumbBitmap = ThumbnailUtils.extractThumbnail(source, 100, 100);
            thumbLoader.set_images(thumbBitmap);
            // Loaded without density scaling, so the border keeps its stored pixel size.
            Bitmap borderBitmap = loadBitmapResource(R.drawable.photoborder, false);
            // onEffectClicked later maps strip position i to CropState.effects[i], so the names
            // list and the effects array go in in the same order.
            effectStrip.populate(getApplicationContext(), thumbLoader, thumbBitmap, borderBitmap, effectNameList, screenSize,
                    CropState.effects);

        } catch (Exception e) {

        }
    }

    @Override
    public void onEffectClicked(int i) {
        selectedEffect = CropState.effects[i];
        effect_on_bg();

    }

    private void effect_on_bg() {

        try {
            new Effect_class().execute();
        } catch (Exception e) {
        }

    }

    /**
     * Decodes a drawable resource as RGB_565, which uses 2 bytes per pixel instead of 4 and has no
     * alpha. scaled chooses whether density scaling applies. Returns null if decoding throws.
     */
    private Bitmap loadBitmapResource(int resId, boolean scaled) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inDither = true;
            o.inPreferredConfig = Bitmap.Config.RGB_565;
            if (scaled)
                o.inScaled = true;
            else
                o.inScaled = false;
            bitmap = BitmapFactory.decodeResource(getResources(), resId, o);
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * Shows the loading dialog on the UI thread, applies selectedEffect through effectLoader on a
     * worker thread, then shows effectBitmap on the UI thread. AsyncTask.execute runs tasks one
     * after another by default, so repeated clicks finish in click order and the last click's
     * result stays on screen.
     */
    class Effect_class extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            try {
                loadingDialog.showDialog();
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If the effect throws, effectBitmap keeps its previous value, and that value is
                // what onPostExecute shows.
                effectBitmap = effectLoader.effect_add_methods(selectedEffect, "0");
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                loadingDialog.dismissDialog();

                previewImage.setImageBitmap(effectBitmap);
                previewImage.invalidate();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns from the panel that resetFrameView opens to the tool panel, with the tool panel
     * animating in and the other animating out.
     */
    public void showToolPanel(View v) {
        findViewById(R.id.realativesaving13).setVisibility(View.GONE);
        toolPanel.setVisibility(View.VISIBLE);
        findViewById(R.id.botal9).setVisibility(View.VISIBLE);
        swapAnimate(toolPanel, findViewById(R.id.realativesaving13));
    }

    /**
     * Refreshes the effect strip from the current photo, then switches to the realativesaving13
     * panel and hides the tool and bottom panels.
     */
    public void resetFrameView(View v) {
        set_effect_image(captureBitmap(photoContainer));
        findViewById(R.id.realativesaving13).setVisibility(View.VISIBLE);
        toolPanel.setVisibility(View.GONE);
        findViewById(R.id.botal9).setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        animateIn(findViewById(R.id.realativesaving13));
    }

    private void animateIn(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.freeanim2));
    }

    /**
     * Swaps the tool panel and botal9 for the bottom panel, with the tool panel animating out.
     */
    public void showBottomPanel(View view) {
        toolPanel.setVisibility(View.GONE);
        findViewById(R.id.botal9).setVisibility(View.GONE);
        bottomPanel.setVisibility(View.VISIBLE);
        swapAnimate(bottomPanel, toolPanel);
    }

    /**
     * entering, the view being shown, gets the same animation as animateIn. leaving gets
     * freeanim1.
     */
    private void swapAnimate(View entering, View leaving) {
        leaving.startAnimation(AnimationUtils.loadAnimation(this, R.anim.freeanim1));
        entering.startAnimation(AnimationUtils.loadAnimation(this, R.anim.freeanim2));
    }

    /**
     * All five views share one Animation object, so they run with the same timing.
     */
    private void animateDecor() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.freeanim4);
        findViewById(R.id.mandir2).startAnimation(anim);
        findViewById(R.id.mandir3).startAnimation(anim);
        findViewById(R.id.mandir4).startAnimation(anim);
        findViewById(R.id.mandir5).startAnimation(anim);
        findViewById(R.id.mandir6).startAnimation(anim);
    }

    public static Bitmap captureBitmap(View view) {
        Bitmap bitmap;
        if (view.getMeasuredHeight() <= 0) {
            int unbounded = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unbounded, unbounded);
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(canvas);
        } else {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Shows a non-cancelable progress dialog, does no background work, and dismisses the dialog
     * afterwards. The dialog is kept in the activity field so onPostExecute can reach it.
     */
    public class ProgressTask extends AsyncTask<Void, Void, Void> {
        int chk_eff;

        public ProgressTask(int paramInt) {
            chk_eff = paramInt;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FrameEditorActivity.this);
            progressDialog.setMessage("\tPlease Wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @SuppressLint({"ClickableViewAccessibility", "CutPasteId"})
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPause() {
        // mAdView is null when the banner was not requested, for example offline, hence the checks
        // here and in onResume and onDestroy.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Shows a loaded interstitial. Otherwise it requests one so a later call may find it ready.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            startGame();
        }
    }

    /**
     * Does nothing while an ad is already loaded, which avoids replacing an ad that has not been
     * shown yet.
     */
    private void startGame() {
        // Request a new interstitial ad if none is loaded yet
        if (!mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .tagForChildDirectedTreatment(true)
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onBackPressed() {
        if (cropDialog != null) cropDialog.dismiss();
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.k15);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        // Reuses the double-tap confirm layout and replaces its title text.
        final TextView title = (TextView) dialog.findViewById(R.id.txtName);

        title.setText("Are you sure you want to back ?");

        final TextView text_yes = (TextView) dialog.findViewById(R.id.text_yes);
        final TextView text_no = (TextView) dialog.findViewById(R.id.text_no);

        text_yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(FrameEditorActivity.this, PhotoSelectActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                FrameEditorActivity.this.startActivity(i);
                dialog.dismiss();
            }
        });

        text_no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        dialog.show();
    }
}
