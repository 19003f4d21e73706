/*
 * Runs a photo editing screen that shows AppConfig.currentBitmap in a square frame. The user can
 * lay stickers and styled text over it through a StickerView, flip the composed picture, and apply
 * effects chosen from an EffectStrip. The framed result is then saved as a JPEG and the gallery
 * opens. onCreate wires the views, the ads and the double-tap delete gesture, and it ends with
 * setPreviewBitmap, which hands the bitmap to imageLoader and builds the 100x100 thumbnail the
 * strip shows. A strip tap stores the chosen CropState effect in selectedEffect and runs
 * EffectTask, whose background step reads that field and writes resultBitmap for its UI step to
 * display, while the panel methods switch visibility among mainPanel, savingPanel and two other
 * panels with slide animations.
 */
package quavolia.photovideovakermusic.wedding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Shader;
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
import com.bradevio.EffectStrip;
import com.bradevio.ImageLoader2;
import com.stickerviewzoominout.StickerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

/**
 * Activity that shows AppConfig.currentBitmap inside a square frame, layers stickers and rendered
 * text over it, applies effects picked from the strip and saves the framed result as a JPEG. It
 * implements EffectStrip.OnEffectClickListener so the strip can report the tapped effect through
 * onEffectClicked.
 */
public class PhotoTextEditActivity extends Activity implements
		EffectStrip.OnEffectClickListener {
    
	                    /**
	                     * Square container whose captured pixels become the saved JPEG in saveImg;
	                     * onCreate sets both of its sides to CropState.screenWidth.
	                     */
	                    private RelativeLayout frameLayout;
                        /**
                         * Created in code rather than inflated, and placed as the only child of
                         * stickerContainer. It holds every added sticker and text image, and its
                         * touches are also fed to gestureDetector.
                         */
                        private StickerView stickerView;
	                    /**
	                     * Shows the starting photo and is later overwritten with a flipped capture
	                     * or with the bitmap produced by EffectTask.
	                     */
	                    private ImageView previewImage;
	                    
	                    /**
	                     * Shown in EffectTask.onPreExecute and dismissed in onPostExecute, so it
	                     * covers the time the effect runs in the background.
	                     */
	                    private LoadingDialog loadingDialog;

	                    /**
	                     * Looked up again from shareOptionsPanel on every showFlipPanel call, and
	                     * their listeners are replaced at the same time.
	                     */
	                    private ImageView flipHorizontalButton, flipVerticalButton, doneButton;
	                   
	                    /**
	                     * Captured into bitmaps by the flip panel, both for the mirrored image and
	                     * for rebuilding the effect thumbnails.
	                     */
	                    private RelativeLayout canvasView;
	                    
	                    /**
	                     * Hidden whenever the saving panel or the flip panel is brought up, and
	                     * shown again only by showBottomPanel.
	                     */
	                    private RelativeLayout mainPanel;
	                    
	                    private RelativeLayout stickerContainer;
	                    /**
	                     * Toggled by toggleButton; whether it is currently shown decides if a tap
	                     * hides it or shows it.
	                     */
	                    private View savingPanel;
	                    private ImageView toggleButton;
	                    /**
	                     * Filled once in onCreate and used for the size of imageLoader and for the
	                     * effect strip layout.
	                     */
	                    private Point screenSize;

	                    /**
	                     * Created with twice the screen width and height; it receives the working
	                     * image and produces each effect result for EffectTask.
	                     */
	                    private ImageLoader2 imageLoader;
	                    /**
	                     * Created with a fixed 100 by 100 size and fed the thumbnail that the
	                     * strip previews are drawn from.
	                     */
	                    private ImageLoader2 thumbLoader;

	                    private EffectStrip effectStrip;

	                    /**
	                     * Recycled and replaced on each setPreviewBitmap call, so only the newest
	                     * thumbnail is kept in memory.
	                     */
	                    private Bitmap thumbnailBitmap;

	                    /**
	                     * Written on the worker thread in EffectTask.doInBackground and read on
	                     * the UI thread in onPostExecute. If the effect call throws, the field
	                     * keeps its earlier value, which is null before the first success.
	                     */
	                    private Bitmap resultBitmap;
         public static String basePath = SlideDatabase.Birthday9+VideoMakerActivity.musicfreevilenumner+AppConfig.tublight;
	                    /**
	                     * Set by onEffectClicked just before EffectTask starts, and read by that
	                     * task in doInBackground.
	                     */
	                    private CropState.FilterKind selectedEffect;

	                    /**
	                     * Assigned in onCreate after the touch listener that uses it is
	                     * registered; touches reach the listener only after onCreate returns, by
	                     * which time the field is set.
	                     */
	                    private GestureDetector gestureDetector;
	                    /**
	                     * The flip panel, looked up by the same id, realativesaving12, that
	                     * showFlipPanel later also reads directly with findViewById.
	                     */
	                    private View shareOptionsPanel;
	                    /**
	                     * Held in a field so the inner close and item listeners can cancel the
	                     * sticker dialog that the current showStickerPicker call built.
	                     */
	                    private Dialog gridDialog;

	                   

	                    /**
	                     * Assigned in showTextEditDialog before any listener that hides the
	                     * keyboard can run.
	                     */
	                    InputMethodManager inputMethodManager;
	                    
	                    /**
	                     * Replaced with a new adapter whenever a shade set button is pressed or
	                     * the text dialog opens.
	                     */
	                    ImageResourceAdapter shadeAdapter; 

	                   
	                   
	                   EditText textInput;
	            
	                    /**
	                     * Null until the text dialog first opens; afterwards it points at the
	                     * preview of the most recently built dialog.
	                     */
	                    TextView textPreview;
	                    
	                 
	                    /**
	                     * Holds the decoded shade texture after a shade tap, and briefly the
	                     * decoded text image while it is turned into a sticker.
	                     */
	                    Bitmap pendingBitmap;
	                    
	                    
	                    ListView fontList;
	                   
	                    LinearLayout shadeLayout;
	                    
	                    GridView colorGrid;

	                    Button fontTabButton, shadeTabButton, colorTabButton, shadeSet1Button, shadeSet2Button, shadeSet3Button;
	                   
	                    ImageView saveTextButton, colorPickerButton;
	                    
	                    GridView shadeGrid;
	                
	                  
	                    RelativeLayout spareLayout, backgroundLayout;
	                 
	                    /**
	                     * shadeIndex and fontIndex record the positions of the last shade and font
	                     * picked in the text dialog.
	                     */
	                    int backgroundColor, shadeIndex, fontIndex,  spareInt1, spareInt2;
	                    
	                    /**
	                     * Position of the last tapped color in the color grid; starts at 9 before
	                     * any tap.
	                     */
	                    int selectedColorIndex = 9;
	                    
	                    /**
	                     * Takes 0, 1 or 2 to choose which of CropState.shadeIds1, shadeIds2 or
	                     * shadeIds3 a shade tap decodes from.
	                     */
	                    int shadeSet = 0;
	                    /**
	                     * Starting color of the background color picker in the text dialog; it is
	                     * never updated from the picker's result.
	                     */
	                    int defaultColor = Color.YELLOW;
	                    

	                    /**
	                     * fillMode is 0 when the dialog opens, 1 after a shade texture and 2 after
	                     * any color tap; textColor is white when the dialog opens and takes the
	                     * custom picker's color.
	                     */
	                    int fillMode, textColor;

	                    private AdView mAdView;
	                 	private InterstitialAd mInterstitialAd;
	                 	
	                 	
	                /**
	                 * The order of steps matters. The layout must be set before any findViewById
	                 * call. loadingDialog, screenSize and both loaders must exist before
	                 * setPreviewBitmap runs at the end, because that method uses them and swallows
	                 * its own failures silently.
	                 */
	                @SuppressLint("ClickableViewAccessibility") 
	          	    @Override
	          	    protected void onCreate(Bundle savedInstanceState) {
	          		super.onCreate(savedInstanceState);
	          		setContentView(R.layout.k16);
	          	  
	          	
	          		// The interstitial is created before requestNewInterstitial runs, because that method reads
	          		// mInterstitialAd and would fail on a null field. After each close, onAdClosed
	          		// requests the next ad so one can be ready for the following showInterstitial.
	          		mInterstitialAd = new InterstitialAd(this);
	                mInterstitialAd.setAdUnitId(getString(R.string.interstial));
	                
	                mInterstitialAd.setAdListener(new AdListener() {
	                    @Override
	                    public void onAdClosed() {
	                    	requestNewInterstitial();
	                    }
	                    });
	                requestNewInterstitial(); 	                
	                // The banner is looked up and loaded only when AppConfig.isonline reports a
	                // connection, and any exception here is swallowed so the editor still opens
	                // without it. When offline, mAdView stays null, which the lifecycle methods
	                // check for.
	                try{
	                    if(AppConfig.isonline(getApplicationContext())){
	                        mAdView = (AdView) findViewById(R.id.adsbanner);
	                        mAdView.setVisibility(View.VISIBLE);
	                        AdRequest adRequest =new AdRequest.Builder()
	                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	                        .tagForChildDirectedTreatment(true)
	                        .build();
	                        mAdView.loadAd(adRequest);
	                    }
	                }catch(Exception e){}
	          		  
	          		  loadingDialog = new LoadingDialog(PhotoTextEditActivity.this);
	          			loadingDialog.setMessage("Loading");
	          			
	          			
	          			
	          		// The frame takes its size from CropState.screenWidth rather than from the
	          		// layout file.
	          		frameLayout = (RelativeLayout) findViewById(R.id.botal1);
	          		// Width and height both take CropState.screenWidth, so the frame, and the image
	          		// saved from it, are square.
	          		frameLayout.getLayoutParams().width = CropState.screenWidth;
	          		frameLayout.getLayoutParams().height = CropState.screenWidth;
	          		
	          		mainPanel = (RelativeLayout) findViewById(R.id.botal5);
	          		canvasView = (RelativeLayout) findViewById(R.id.botal2);
	          		stickerContainer = (RelativeLayout) findViewById(R.id.botal4);
					stickerView = new StickerView(this, null);
	          		// Whatever the layout put inside stickerContainer is removed first, so the new
	          		// StickerView is its only child and the sticker layer always starts empty.
	          		stickerContainer.removeAllViews();
	          		
	          		stickerContainer.addView(stickerView);
	          		
	          		previewImage = (ImageView) findViewById(R.id.botal3);
	          		// The incoming bitmap is shown as it is; applying an effect later replaces it
	          		// with resultBitmap.
	          		previewImage.setImageBitmap(AppConfig.currentBitmap);
	          		
	          		savingPanel = findViewById(R.id.realativesaving10);
	          		shareOptionsPanel = findViewById(R.id.realativesaving12);
	          		
	          		stickerView.setOnTouchListener(new OnTouchListener() {
	                    @SuppressLint("ClickableViewAccessibility") @Override
	                    public boolean onTouch(View view, MotionEvent motionevent) {
	                        // When the detector returns false, the touch falls through to
	                        // StickerView's own onTouchEvent. The second tap of a double tap is
	                        // consumed because onDoubleTap returns true.
	                        return gestureDetector.onTouchEvent(motionevent);
	                    }
	                });
	          		  
	          		  
	          		  // A double tap anywhere on the sticker layer opens a confirmation dialog;
	          		  // only the yes choice calls stickerView.removeImage.
	          		  gestureDetector = new GestureDetector (new SimpleOnGestureListener()
	                    {
	                        @Override
	                        public boolean onDoubleTap (MotionEvent event)
	                        {
	                        	
	                        		final Dialog del_dialog = new Dialog(PhotoTextEditActivity.this);
	          	      				del_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	          	      				del_dialog.setContentView(R.layout.k15);
	          	      				del_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	          	      				// With outside touches disabled, the dialog closes only
	          	      				// through its yes or no text or the back key.
	          	      				del_dialog.setCanceledOnTouchOutside(false);
	          	      				TextView text_yes = (TextView) del_dialog.findViewById(R.id.text_yes);
	          	      				TextView text_no = (TextView) del_dialog.findViewById(R.id.text_no);
	          	      				
	          	      			text_yes.setOnClickListener(new OnClickListener() {
	          							
	          							@Override
	          							public void onClick(View v) {
	          								// removeImage takes no argument, so which sticker is
	          								// removed is decided inside StickerView.
	          								stickerView.removeImage();
	          								del_dialog.dismiss();
	          							}
	          						});
	          							
	          						text_no.setOnClickListener(new OnClickListener() {
	          							
	          							@Override
	          							public void onClick(View arg0) {
	          								del_dialog.dismiss();
	          								
	          							}
	          						});
	          		            	del_dialog.show();
	          		            	
	          		            	
	                            return true;
	                        }
	                    });
	          		  
	          		  toggleButton = (ImageView) findViewById(R.id.botal6);
	          		  
	          		  toggleButton.setOnClickListener(new OnClickListener() {
	          			
						@Override
	          			public void onClick(View v) {
	          				
	          				
	          				// isShown is false whenever any parent is hidden as well, so in that
	          				// case the tap takes the show branch even if savingPanel's own
	          				// visibility is VISIBLE.
	          				if (savingPanel.isShown()) {
								savingPanel.setVisibility(View.GONE);
								 findViewById(R.id.botal9).setVisibility(View.GONE);
							} else {
								// Showing the saving panel also hides mainPanel and shows botal9,
								// then plays the round button animation; the hide branch leaves
								// mainPanel as it is.
								mainPanel.setVisibility(View.GONE);
								 findViewById(R.id.botal9).setVisibility(View.VISIBLE);
								savingPanel.setVisibility(View.VISIBLE);
								
								round_button_animation();
							}
	          			}
	          		});
	          		  
	          		  
	          		
	          		  screenSize = getScreenSize();
	          		  
					
	          		  
	          		  // The activity registers itself, so strip taps arrive at onEffectClicked
	          		  // with the tapped position.
	          		  effectStrip = (EffectStrip) findViewById(R.id.effectbar);
	          		  effectStrip.setOnEffectClickListener(this);
	          		  
	        		  // Both loaders must exist before setPreviewBitmap below calls into them; the
	        		  // first takes twice the screen size, the second a fixed 100 by 100.
	        		  imageLoader = new ImageLoader2(getApplicationContext(), 0,
	        					screenSize.x * 2, screenSize.y * 2);
	        		  thumbLoader = new ImageLoader2(getApplicationContext(),0, 100, 100);
	        		 
	        		  // Builds the effect strip from the starting image; any exception inside is
	        		  // caught there and nothing is shown to the user.
	        		  setPreviewBitmap(AppConfig.currentBitmap);
	          		  
	          	}
	          	
	                    /**
	                     * Opens a full-screen help dialog that closes on the back key, on an
	                     * outside touch or on its close image.
	                     */
	                    public void showHelp(View v)
	                    {
	                    	final Dialog helpDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	      				helpDialog.setContentView(R.layout.k08);
	      				helpDialog.setCancelable(true);
	      				helpDialog.setCanceledOnTouchOutside(true);
	      				ImageView closeButton = (ImageView)helpDialog. findViewById(R.id.close_text);
	      				closeButton.setOnClickListener(new OnClickListener() {
	      					@Override
	      					public void onClick(View v) {
	      						helpDialog.dismiss();
	      					}
	      				});
	                    	helpDialog.show();
	                    }
	                    public void showStickerPicker(View v)
	                    {
	                    	// Each call builds a new dialog and keeps it in gridDialog so the
	                    	// listeners can cancel it. A tap decodes the CropState.stickerIds
	                    	// resource at that position at full resolution, hands it to
	                    	// stickerView.addSticker and closes the dialog.
	                    	gridDialog = new Dialog(this);
	                    	gridDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	                    	gridDialog.setContentView(R.layout.k10);
	                    	GridView stickerGrid = (GridView) gridDialog.findViewById(R.id.gv_1);
	      				Button closeButton = (Button) gridDialog.findViewById(R.id.gv_close_1);
	                    	stickerGrid.setAdapter(new ImageResourceAdapter(getApplicationContext(), CropState.stickerIds));
	                    	closeButton.setOnClickListener(new OnClickListener() {
	        					
	        					@Override
	        					public void onClick(View arg0) {
	        						gridDialog.cancel();
	        					}
	        				});
	                    	stickerGrid.setOnItemClickListener(new OnItemClickListener() {
	                    		@Override
	                    	    public void onItemClick(AdapterView<?> adapter, View view, int pos, long arg3)
	                    	    {
	                    			// pos indexes CropState.stickerIds directly, which lines up
	                    			// because the grid adapter was built from the same array. The
	                    			// resource is decoded at full size, with no downsampling.
	                    			BitmapDrawable stickerDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CropState.stickerIds[pos]));
	                                 
	                                stickerView.addSticker(PhotoTextEditActivity.this.getApplicationContext(), stickerDrawable);
	                               
	                                gridDialog.cancel();

	                    	    }
	                        });
	                    	gridDialog.show();
	                    }
	                    /**
	                     * Every call builds a new full-screen dialog and rebinds the text fields
	                     * to its views, so they always point at the latest dialog. fontIndex,
	                     * textColor and fillMode reset to 0, white and 0 each time, while
	                     * selectedColorIndex keeps its last value.
	                     */
	                    public void showTextEditDialog(View v)
	                    {
	                    	
	                    	
	                    	final Dialog localDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	                        localDialog.setContentView(R.layout.k14);
	                        localDialog.setCancelable(true);
	                        localDialog.setTitle(" Edit Your Name : ");
	                        
	                        fontIndex = 0;
	                        textColor = Color.WHITE;
	                        fillMode = 0;
	                        
	                        try{
	                        // textPreview still refers to the previous dialog's view here, or is
	                        // null on the first call; the empty catch absorbs the null case.
	                        textPreview.clearFocus();
	                        }catch (Exception e) {}
	                        
	                        // Fetched before any listener below is attached, since the focus
	                        // listener and the three tab buttons all use it to hide the keyboard.
	                        inputMethodManager =  (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                        
	                        textInput = (EditText)localDialog.findViewById(R.id.bums6);
	                        textPreview = (TextView)localDialog.findViewById(R.id.bums3);
	                        fontList = (ListView)localDialog.findViewById(R.id.bums13);
	                        shadeLayout = (LinearLayout)localDialog.findViewById(R.id.bums15);
	                        colorGrid = (GridView)localDialog.findViewById(R.id.bums14);
	                        fontTabButton = (Button)localDialog.findViewById(R.id.bums9);
	                        shadeTabButton = (Button)localDialog.findViewById(R.id.bums10);
	                        colorTabButton = (Button)localDialog.findViewById(R.id.bums11);
	                        shadeSet1Button = (Button)localDialog.findViewById(R.id.bums16);
	                        shadeSet2Button = (Button)localDialog.findViewById(R.id.bums17);
	                        shadeSet3Button = (Button)localDialog.findViewById(R.id.bums18);
	                        saveTextButton =(ImageView) localDialog.findViewById(R.id.bums5);
	                        
	                        backgroundLayout =(RelativeLayout) localDialog.findViewById(R.id.bums1);
	                        
	                        colorPickerButton = (ImageView)localDialog.findViewById(R.id.bums4);
	                     // The picker starts from defaultColor and, on OK, colors only
	                     // backgroundLayout. The chosen color is stored in no field, so the next
	                     // opening of the picker starts from defaultColor again, and cancel
	                     // changes nothing.
	                     colorPickerButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
										AmbilWarnaDialog dialog = new AmbilWarnaDialog(PhotoTextEditActivity.this, defaultColor, true, new OnAmbilWarnaListener() {

										                    @Override
										                    public void  onCancel(AmbilWarnaDialog dialog) {
										                    }

										                    @Override
										                    public void onOk(AmbilWarnaDialog dialog, int color) {
										                    	backgroundLayout.setBackgroundColor(color);

										                    }
										                });
					                    dialog.show(); 
					                    
					                    
					
				}
			});
	                       shadeGrid = (GridView)localDialog.findViewById(R.id.bums19);

	                    	    
	                       textInput.addTextChangedListener(new TextWatcher() {
	              			
	              			@Override
	              			public void onTextChanged(CharSequence s, int start, int before, int count) {
	              			
	              				// Shrink the preview text as the input grows
	              				if (s.toString().length() <= 20) {
	                               	// Worked sizes for this chain: 20 characters keep size 30, 21
	                               	// characters drop to 20, 500 or 600 give 10, and 1001 gives 9,
	                               	// in scaled pixels as setTextSize uses by default.
	                               	textPreview.setTextSize(30);
	                               	
								} else if (s.toString().length() < 500) {
									 textPreview.setTextSize(20);
									
								} else if (s.toString().length() >= 500 && s.toString().length() <= 1000) {
									 textPreview.setTextSize(10);
									
								} else if (s.toString().length() >= 1001) {
									 textPreview.setTextSize(9);
									
								}
	              				
	              				
	              				 // The preview mirrors the whole input, including leading and
	              				 // trailing spaces; those are trimmed only in the check the save
	              				 // button makes.
	              				 textPreview.setText(textInput.getText().toString());
	              				
	              			}
	              			
	              			@Override
	              			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	              				
	              			}
	              			
	              			@Override
	              			public void afterTextChanged(Editable s) {
	              				
	              			}
	              		});
	                        
	                        
	                        // Hides the soft keyboard as soon as the input loses focus. A shade
	                        // tap triggers this as well, because that listener calls
	                        // textInput.clearFocus.
	                        textInput.setOnFocusChangeListener(new OnFocusChangeListener(){
	                            
	  	                    	  public void onFocusChange(View view, boolean hasFocus ){
	  	                              if (hasFocus == false)
	  	                           inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	  	                           }
	  	                    });
	                        
	                        fontList.setAdapter(new FontListAdapter(PhotoTextEditActivity.this, CropState.fontItems));
	        				fontList.setOnItemClickListener(new OnItemClickListener() {					
	        					@Override
	        					public void onItemClick(AdapterView<?> adapter, View view, int pos, long arg3) {
	        						// Position pos loads the asset font_(pos+1) with its own
	        						// extension, so pos 0 gives font_1.otf and pos 17 gives
	        						// font_18.ttf. Positions above 17 still set fontIndex but
	        						// leave the typeface unchanged.
	        						fontIndex = pos;
	        						
	        						if (pos == 0) {
	        							 Typeface tf = Typeface.createFromAsset(getAssets(), "font_1.otf");
	        							 textPreview.setTypeface(tf);
								} else if (pos == 1) {
									Typeface tf = Typeface.createFromAsset(getAssets(), "font_2.ttf");
									 textPreview.setTypeface(tf);
								} else if (pos == 2) {
									Typeface tf = Typeface.createFromAsset(getAssets(), "font_3.ttf");
									 textPreview.setTypeface(tf);
								} else if (pos == 3) {
									Typeface tf = Typeface.createFromAsset(getAssets(), "font_4.ttf");
									 textPreview.setTypeface(tf);
								} else if (pos == 4) {
									Typeface tf = Typeface.createFromAsset(getAssets(), "font_5.ttf");
									 textPreview.setTypeface(tf);
								} else if (pos == 5) {
									Typeface tf = Typeface.createFromAsset(getAssets(), "font_6.otf");
									 textPreview.setTypeface(tf);
								} else if (pos == 6) {
									Typeface tf = Typeface.createFromAsset(getAssets(), "font_7.otf");
									 textPreview.setTypeface(tf);
								} else if (pos == 7) {
									Typeface tf = Typeface.createFromAsset(getAssets(), "font_8.otf");
									 textPreview.setTypeface(tf);
								} else if (pos == 8) {
									Typeface tf = Typeface.createFromAsset(getAssets(), "font_9.ttf");
									 textPreview.setTypeface(tf);
								} else if (pos == 9) {
									Typeface tf = Typeface.createFromAsset(getAssets(), "font_10.otf");
									 textPreview.setTypeface(tf);
								} else if (pos == 10) {
									Typeface tf = Typeface.createFromAsset(getAssets(), "font_11.otf");
									 textPreview.setTypeface(tf);
								} else if (pos == 11) {
									Typeface tf = Typeface.createFromAsset(getAssets(), "font_12.otf");
									 textPreview.setTypeface(tf);
								} else if (pos == 12) {
									Typeface tf = Typeface.createFromAsset(getAssets(), "font_13.ttf");
									 textPreview.setTypeface(tf);
								} else if (pos == 13) {
									Typeface tf = Typeface.createFromAsset(getAssets(), "font_14.ttf");
									 textPreview.setTypeface(tf);
								} else if (pos == 14) {
									Typeface tf = Typeface.createFromAsset(getAssets(), "font_15.ttf");
									 textPreview.setTypeface(tf);
								} else if (pos == 15) {
									Typeface tf = Typeface.createFromAsset(getAssets(), "font_16.ttf");
									 textPreview.setTypeface(tf);
								} else if (pos == 16) {
									Typeface tf = Typeface.createFromAsset(getAssets(), "font_17.otf");
									 textPreview.setTypeface(tf);
								} else if (pos == 17) {
									Typeface tf = Typeface.createFromAsset(getAssets(), "font_18.ttf");
									 textPreview.setTypeface(tf);
								}
							
							
	        					
	        					}
	        				});
	                        // setupColorGrid reads colorGrid and textPreview, so it must run after
	                        // the lookups above.
	                        setupColorGrid();
	                        // Each of the three tab buttons shows one of fontList, shadeLayout and
	                        // colorGrid, hides the other two and closes the keyboard.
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
	              			
	              			@Override
	              			public void onClick(View v) {
	                                   fontList.setVisibility(View.GONE);
	                                   shadeLayout.setVisibility(View.VISIBLE);
	                                   colorGrid.setVisibility(View.GONE);
	                                   inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	              			}
	              		});
	                        
	                        colorTabButton.setOnClickListener(new OnClickListener() {
	              			
	              			@Override
	              			public void onClick(View v) {
	              				fontList.setVisibility(View.GONE);
	                                   shadeLayout.setVisibility(View.GONE);
	                                   colorGrid.setVisibility(View.VISIBLE);
	                                   inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	              			}
	              		});
	                        
	                
	            			
	                    	// Each new dialog starts with the shade grid showing the first shade
	                    	// set.
	                    	shadeAdapter  = new ImageResourceAdapter(getApplicationContext(), CropState.shadeIds1);
	                    	shadeGrid.setAdapter(shadeAdapter);
	            			
	            			// Each set button stores its set number before it swaps the adapter,
	            			// so a later shade tap decodes from the same array the grid shows.
	            			shadeSet1Button.setOnClickListener(new OnClickListener() {
	            				
	            				@Override
	            				public void onClick(View v) {
	            					shadeSet = 0;
	            					shadeAdapter  = new ImageResourceAdapter(getApplicationContext(), CropState.shadeIds1);
	                        	   shadeGrid.setAdapter(shadeAdapter);
	            					
	            				}
	            			});
	            			
	            			shadeSet2Button.setOnClickListener(new OnClickListener() {
	            				
	            				@Override
	            				public void onClick(View v) {
	            					shadeSet = 1;
	            					shadeAdapter  = new ImageResourceAdapter(getApplicationContext(), CropState.shadeIds2);
	                        	   shadeGrid.setAdapter(shadeAdapter);
	            					
	            				}
	            			});
	            			
	            			shadeSet3Button.setOnClickListener(new OnClickListener() {
	            				
	            				@Override
	            				public void onClick(View v) {
	            					shadeSet = 2;
	            					shadeAdapter  = new ImageResourceAdapter(getApplicationContext(), CropState.shadeIds3);
	                        	   shadeGrid.setAdapter(shadeAdapter);
	            					
	            				}
	            			});
	            			
	            			
	            			shadeGrid.setOnItemClickListener(new OnItemClickListener() {
	            				@Override
	            				public void onItemClick(AdapterView<?> parent, View view,
	            						int position, long id) {
	                                   
	            					 shadeIndex = position;
	            					 
	            					 // position indexes the array chosen by shadeSet. The grid and
	            					 // the decode use the same set as long as a set button was the
	            					 // last to change the adapter.
	            					 if (shadeSet == 0) {
	            						 pendingBitmap = BitmapFactory.decodeResource(getResources(), CropState.shadeIds1[position]);
									} else if (shadeSet == 1) {
										pendingBitmap = BitmapFactory.decodeResource(getResources(), CropState.shadeIds2[position]);
									} else if (shadeSet == 2) {
										pendingBitmap = BitmapFactory.decodeResource(getResources(), CropState.shadeIds3[position]);
									}
	                                   
	                                    // Fill the preview text with the chosen texture
	                                    BitmapShader shadeShader = new BitmapShader(pendingBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
	                                    // Clearing focus fires the focus listener above, which
	                                    // hides the keyboard so the textured preview is visible.
	                                    textInput.clearFocus();
	                                    // A shader on the TextView's paint overrides its text
	                                    // color until a color tap sets the shader back to null.
	                                    // MIRROR tiling reflects the texture in both directions,
	                                    // so it covers text larger than the texture image.
	                                    textPreview.getPaint().setShader(shadeShader);
	                                    textPreview.invalidate();
	                                    fillMode = 1;
	                               
	            				}
	            			});
	                        
	                        saveTextButton.setOnClickListener(new OnClickListener() {
	                       			
	                       			@Override
	                       			public void onClick(View v) {
	                     
	                                       // Blank or whitespace-only text adds no sticker, but
	                                       // the dialog closes either way.
	                                       if(textPreview.getText() != null && textPreview.getText().toString().trim().length() > 0)
	                                    {
	                                       // Render the preview text into a bitmap and add it as a sticker
	                                       textPreview.buildDrawingCache();
	                                       Bitmap textBitmap  = textPreview.getDrawingCache();
	                                       ByteArrayOutputStream pngStream =  new ByteArrayOutputStream();
	                                       // Compressing to lossless PNG and decoding again yields
	                                       // a separate bitmap rather than the view's own cache
	                                       // bitmap, which the view may rebuild or free. The
	                                       // sticker therefore keeps its pixels after the cache is
	                                       // disabled below.
	                                       textBitmap.compress(Bitmap.CompressFormat.PNG, 100, pngStream);
	                                       
	                                       pendingBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(pngStream.toByteArray()));
	                                       
	                                       BitmapDrawable textDrawable = new BitmapDrawable(getResources(),pendingBitmap);
	                                       stickerView.addSticker(getApplicationContext(), textDrawable);
	                                       
	                                       // Disabling the cache releases the view's bitmap.
	                                       // pendingBitmap is cleared afterwards; the drawable
	                                       // handed to stickerView still holds the decoded image.
	                                       textPreview.setDrawingCacheEnabled(false);
	                                       pendingBitmap = null;
	                                    }
	                              
	                                    localDialog.cancel();

	                                
	                       			}
	                       		});
	                   
	                    	      
	                        
	                        localDialog.show();
	                    	
	                  
	                    }
	                    /**
	                     * Binds the color grid to CropState.colorIcons. Position 8 opens a custom
	                     * picker, and any other position uses CropState.textColors[pos], so that
	                     * array needs an entry for every icon position other than 8.
	                     */
	                    protected void setupColorGrid()
	                    {
	                        ImageResourceAdapter colorAdapter = new ImageResourceAdapter(getApplicationContext(), CropState.colorIcons);
	                       
	                        colorGrid.setAdapter(colorAdapter);
	                       
	                        colorGrid.setOnItemClickListener(new OnItemClickListener() {
	        					
	        					@Override
	        					public void onItemClick(AdapterView<?> adapter, View view, int pos, long arg3) {
	        						
	        						
	        						selectedColorIndex = pos;
	        						
	        						// fillMode becomes 2 even for position 8, before the picker
	        						// returns, and it stays 2 if the picker is cancelled.
	        						fillMode = 2;
	        						
	        						// The item at position 8 opens a custom color picker
	        						if (pos == 8) {
	        							
	        							AmbilWarnaDialog dialog = new AmbilWarnaDialog(PhotoTextEditActivity.this, Color.GREEN, true, new OnAmbilWarnaListener() {

									                    @Override
									                    public void  onCancel(AmbilWarnaDialog dialog) {
									                    }

									                    @Override
									                    public void onOk(AmbilWarnaDialog dialog, int color) {
									                    
									                    	textColor = Color.WHITE;
									                    	// The shader is cleared first; otherwise an earlier
									                    	// shade texture would keep painting over the new
									                    	// color.
									                    	textPreview.getPaint().setShader(null);
							                                textPreview.setTextColor(color);
							                                textColor = color;

									                    }
									                });
				                    dialog.show(); 
								} else {
									// Preset colors clear the shader the same way but leave
									// textColor as it was.
									textPreview.getPaint().setShader(null);
	                                textPreview.setTextColor(CropState.textColors[pos]);
								}
	        						
	        					
	        					
	        					}
	        				});
	                        
	                    }
	                   

	                    /**
	                     * Hides the main, saving and botal9 panels and shows the flip panel.
	                     * Listeners are attached again on every call, replacing the previous ones,
	                     * and CropState.capturedBitmap receives a capture of canvasView taken
	                     * before any flip.
	                     */
	                    public void showFlipPanel(View v) {
	                            
	                            mainPanel.setVisibility(View.GONE);
	                            savingPanel.setVisibility(View.GONE);
	                            findViewById(R.id.botal9).setVisibility(View.GONE);
	                            shareOptionsPanel.setVisibility(View.VISIBLE);

	                            flipHorizontalButton = (ImageView) shareOptionsPanel.findViewById(R.id.bums32);
	                            flipVerticalButton = (ImageView) shareOptionsPanel.findViewById(R.id.bums33);
	                            
	                         
	                            doneButton = (ImageView) shareOptionsPanel.findViewById(R.id.bums34);
	                            
	                            doneButton.setOnClickListener(new OnClickListener() {
	                                   @Override
	                                   public void onClick(View v) {
	                                           

	                                        
	                                           // Done captures canvasView, flips included, and
	                                           // rebuilds the effect loader and strip from it
	                                           // before going back to the saving panel.
	                                           setPreviewBitmap(captureView(canvasView));
	                                           findViewById(R.id.realativesaving12).setVisibility(View.GONE);
	                                           savingPanel.setVisibility(View.VISIBLE);
	                                           findViewById(R.id.botal9).setVisibility(View.VISIBLE);
	                                           
	                                           // The saving panel slides in while the flip panel
	                                           // slides out.
	                                           animatePanelSwap(savingPanel,findViewById(R.id.realativesaving12));
	                                          
	                                   }
	                            });
	                          
	                            CropState.capturedBitmap = captureView(canvasView);
	                            
	                            flipHorizontalButton.setOnClickListener(new OnClickListener() {
	                                    @Override
	                                    public void onClick(View v) {

	                                           // The tap mirrors a fresh capture of canvasView with
	                                           // type 1, then passes a second capture of canvasView
	                                           // to setPreviewBitmap so later effects start from
	                                           // it.
	                                           previewImage.setImageBitmap(flip(captureView(canvasView), 1));
	                                           setPreviewBitmap(captureView(canvasView));
	                                    }
	                            });
	                            flipVerticalButton.setOnClickListener(new OnClickListener() {
	                                    @Override
	                                    public void onClick(View v) {

	                                           // Same sequence as the horizontal button, but with
	                                           // type 2, which mirrors top to bottom.
	                                           previewImage.setImageBitmap(flip(captureView(canvasView), 2));
	                                           setPreviewBitmap(captureView(canvasView));
	                                    }
	                            });
	                            
	                            
	                            // Only the entry animation plays here, because the panels hidden
	                            // above get none.
	                            animatePanelIn(findViewById(R.id.realativesaving12));
	                    }
	                    /**
	                     * The negative scale turns the image about its own axis, and createBitmap
	                     * with the full width and height keeps the size, so a 300x200 source gives
	                     * a 300x200 result. For an unknown type, src itself is returned rather
	                     * than a copy.
	                     */
	                    public static Bitmap flip(Bitmap src, int type) {
	                    	 
	                        // create new matrix object
	                        Matrix matrix = new Matrix();
	                        // type 1: mirror horizontally
	                        if (type == 1) {
	                            matrix.preScale(-1.0f, 1.0f);
	                        }
	                        // type 2: mirror vertically
	                        else if (type == 2) {
	                            matrix.preScale(1.0f, -1.0f);
	                        // any other type leaves the image unchanged
	                        } else {
	                            return src;
	                        }
	                        // return transformed image
	                        src = Bitmap.createBitmap(src, 0,0, src.getWidth(), src.getHeight(), matrix, true);
	                        
	                        return src;

	                    }
	                    /**
	                     * createBitmap sizes the result to the rotated bounds, so a 100x50 bitmap
	                     * turned 90 degrees becomes 50x100, and angles that are not multiples of
	                     * 90 give a larger bitmap with empty corners.
	                     */
	                    public Bitmap rotate(Bitmap bitmap, float degrees){
	                           Matrix mat = new Matrix();
	                           mat.postRotate(degrees);
	                           return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
	                                         bitmap.getHeight(), mat, true);
	                    }
	                    /**
	                     * The image is saved before the gallery opens. Any exception, a failed write
	                     * included, stops navigation here and says the image was not saved. The
	                     * interstitial is shown after startActivity; if none is loaded, one is
	                     * requested instead.
	                     */
	                    public void onNextClicked(View paramView) {
	                           
	                            try {
									saveImg();
									Intent i = new Intent(this,PhotoGalleryActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			                        // finish comes before startActivity; the call still starts the
			                        // gallery because this Activity is still live, and
			                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an
			                        // existing gallery instance in the task.
			                        finish();
			                        startActivity(i);
			                        showInterstitial();
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
								}
	                           
	                            
	                            
	                    }
	                    
				/**
				 * Captures frameLayout at its current size and writes it as a quality-100 JPEG
				 * into AppConfig.saveDirPath, under the file name taken from
				 * AppConfig.currentImagePath. For example, a current path ending in a.jpg produces
				 * saveDirPath/a.jpg.
				 */
				private void saveImg() {

					Bitmap bitmap = captureView(frameLayout);
					File myDir = new File(AppConfig.saveDirPath);

					File myfilename = new File(AppConfig.currentImagePath);
					
					// The file at currentImagePath is removed here, even when it lies outside
					// saveDirPath.
					if(myfilename.isFile())
					{
						myfilename.delete();
					}
					
					// mkdirs creates any missing parent folders; its result is not checked, so a
					// failure only surfaces as the exception from FileOutputStream below.
					myDir.mkdirs();
					File file = new File(myDir, myfilename.getName());
					
					// Recorded before the write, so the path is set even if the write then fails.
					CropState.savedImagePath = (file.getPath());
					
					
					// Any file already at the output path is removed, so the new JPEG always
					// replaces it.
					if (file.exists())
						file.delete();
					try {
						if (!file.exists())
							file.createNewFile();
						FileOutputStream ostream = new FileOutputStream(file);
						bitmap.compress(CompressFormat.JPEG, 100, ostream);
						
						ostream.close();

					} catch (Exception e) {
						// The caller's catch then stays on this screen instead of opening the
						// gallery.
						throw new RuntimeException(e);
					}
					
					// Let the media scanner pick up the saved image
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File savedFile = new File(CropState.savedImagePath);
					mediaScanIntent.setData(Uri.fromFile(savedFile));
					// Sending the scan broadcast for the saved file's path makes it appear to
					// other apps that read the media store.
					this.sendBroadcast(mediaScanIntent);
					
					
				}
	                  
	                    
	                    /**
	                     * Display.getSize is tried first; where that method does not exist, the
	                     * NoSuchMethodError leads to the older getWidth and getHeight, which give
	                     * the same pixel size.
	                     */
	                    @SuppressLint("NewApi") private Point getScreenSize(){
	                            Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
	     
	                            Point p = new Point();
	                            try {
	                                    d.getSize(p);
	                            } catch (NoSuchMethodError e) {
	                                    p.x = d.getWidth();
	                                    p.y = d.getHeight();
	                            }

	                            return p;
	                    }

	                    // Loads the bitmap for effects and rebuilds the effect thumbnail strip
	                    private void setPreviewBitmap(Bitmap bitmap) {
	                            try {
	                                    if (bitmap != null)
	                                 	   imageLoader.set_images(bitmap);
	                                    else
	                                  	   imageLoader.set_images(bitmap);
	                            } catch (Exception e) {
	                            }

	                            // Everything from here on sits in one try block, so an exception
	                            // at any step stops the remaining steps with nothing shown to the
	                            // user.
	                            try {
	                            	imageLoader.set_images(bitmap);
	                                  thumbLoader.clearmemory();

	                                    ArrayList<String> effectNameList = new ArrayList<String>();

	                                    // Copies every effect name in order, so strip positions
	                                    // line up with CropState.effects, which onEffectClicked
	                                    // indexes.
	                                    for (int i = 0; i <= CropState.effectNames.length - 1; i++) {
	                                            effectNameList.add(CropState.effectNames[i]);
	                                    }
	                                    
	                                    try {
	                                    	
	                                    	// The previous thumbnail is recycled before the new
	                                    	// one is made; the strip receives each new thumbnail
	                                    	// through populate below.
	                                    	if (thumbnailBitmap != null) {
	                                    		
	                                    		thumbnailBitmap.recycle();
	                                    		thumbnailBitmap = null;
											}
										} catch (Exception e) {
										}

	                                    // extractThumbnail scales and center-crops to exactly
	                                    // 100x100; a 1080x720 image is scaled to 150x100 and keeps
	                                    // the middle 100 pixels of its width.
	                                    thumbnailBitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
	                                  thumbLoader.set_images(thumbnailBitmap);
	                                    // Passing false decodes the border at its stored pixel
	                                    // size, without density scaling, in RGB_565.
	                                    Bitmap borderBitmap = loadBitmap(R.drawable.photoborder, false);

	                                    effectStrip.populate(getApplicationContext(), thumbLoader, thumbnailBitmap, borderBitmap, effectNameList, screenSize, CropState.effects);

	                            } catch (Exception e) {
	                            }
	                    }

	                    @Override
	                    public void onEffectClicked(int i) {
	                            // i is the strip position; it matches CropState.effects because
	                            // the strip received the names in the same order.
	                            selectedEffect = CropState.effects[i];
	                            applyEffect();
	                    }

	                    private void applyEffect() {

	                            try {
	                            	// A new EffectTask is created for each run because an
	                            	// AsyncTask instance can be executed only once.
	                            	new EffectTask().execute();
	                                  
	                            } catch (Exception e) {

	                            }
	                    }

	                    /**
	                     * RGB_565 uses 2 bytes per pixel and drops alpha. inScaled false keeps the
	                     * resource's own pixel size, while true lets the decoder scale it to the
	                     * screen density, and the method returns null if decoding throws.
	                     */
	                    private Bitmap loadBitmap(int resId, boolean scaled) {
	                            Bitmap bitmap = null;
	                            try {
	                                    final BitmapFactory.Options o = new BitmapFactory.Options();
	                                    o.inDither = true;
	                                    o.inPreferredConfig = Config.RGB_565;
	                                    if (scaled) {
	                                            o.inScaled = true;
	                                    } else
	                                            o.inScaled = false;
	                                    	bitmap = BitmapFactory.decodeResource(getResources(), resId, o);
	                            } catch (Exception e) {
	                            }
	                            return bitmap;
	                    }

	                 
	                    
	                    /**
	                     * Hides panel realativesaving13 and brings back the saving panel and
	                     * botal9, sliding the saving panel in while the other slides out.
	                     */
	                    public void showToolPanel(View v) {
	                        
	                            findViewById(R.id.realativesaving13).setVisibility(View.GONE);
	                            savingPanel.setVisibility(View.VISIBLE);
	                            findViewById(R.id.botal9).setVisibility(View.VISIBLE);
	                           
	                            animatePanelSwap(savingPanel,findViewById(R.id.realativesaving13));
	                    }

	                    /**
	                     * Shows panel realativesaving13 and hides the saving, botal9 and main
	                     * panels, reversing what showToolPanel does apart from mainPanel.
	                     */
	                    public void resetFrameView(View v) {
	                         
	                            findViewById(R.id.realativesaving13).setVisibility(View.VISIBLE);
	                            savingPanel.setVisibility(View.GONE);
	                            findViewById(R.id.botal9).setVisibility(View.GONE);
	                            mainPanel.setVisibility(View.GONE);
	                            
	                            animatePanelIn(findViewById(R.id.realativesaving13));
	                    }
	                    
	                    /**
	                     * Plays only the entry animation, for a panel that has just been made
	                     * visible.
	                     */
	                    private void animatePanelIn(View  panel){
	                    	  panel.startAnimation(AnimationUtils.loadAnimation(PhotoTextEditActivity.this,R.anim.freeanim2));
	                    }
	                    
	                    /**
	                     * The reverse of the toggle's show branch: mainPanel slides in while the
	                     * saving panel slides out.
	                     */
	                    public void showBottomPanel(View v) {
	                       
	                            savingPanel.setVisibility(View.GONE);
	                            findViewById(R.id.botal9).setVisibility(View.GONE);
	                            mainPanel.setVisibility(View.VISIBLE);
	                            
	                            animatePanelSwap( mainPanel,savingPanel);
	                    }
	                    
	                    /**
	                     * hiddenPanel gets freeanim1 and shownPanel gets freeanim2; callers pass the
	                     * panel being shown first and the one being hidden second.
	                     */
	                    private void animatePanelSwap(View shownPanel,View  hiddenPanel){
	                    	hiddenPanel.startAnimation(AnimationUtils.loadAnimation(PhotoTextEditActivity.this,R.anim.freeanim1));
	                    	 shownPanel.startAnimation(AnimationUtils.loadAnimation(PhotoTextEditActivity.this,R.anim.freeanim2));
	                    }
	                    
	                    /**
	                     * One Animation object is shared by all five views, so they start and run
	                     * in step.
	                     */
	                    private void round_button_animation() {
	            			Animation anim = AnimationUtils.loadAnimation(PhotoTextEditActivity.this,R.anim.freeanim4);
	            			findViewById(R.id.mandir2).startAnimation(anim);
	            			findViewById(R.id.mandir3).startAnimation(anim);
	            			findViewById(R.id.mandir4).startAnimation(anim);
	            			findViewById(R.id.mandir5).startAnimation(anim);
	            			findViewById(R.id.mandir6).startAnimation(anim);
	            		}

	                    /**
	                     * A view that is not yet measured (height 0) is measured with no size
	                     * limit and laid out at the origin, taking its natural size; otherwise its
	                     * current width and height are used. Either path draws the view into a new
	                     * ARGB_8888 bitmap of that size, and a zero width or height makes
	                     * createBitmap throw.
	                     */
	                    public static Bitmap captureView(View view) {
	                            Bitmap bitmap;

	                            if (view.getMeasuredHeight() <= 0) {
	                                    int unbounded = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	                                    view.measure(unbounded, unbounded);
	                                    bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
	                                                    view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
	                                    Canvas canvas = new Canvas(bitmap);
	                                    view.layout(0, 0, view.getMeasuredWidth(),
	                                                    view.getMeasuredHeight());
	                                    view.draw(canvas);
	                            } else {
	                                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
	                                                    Bitmap.Config.ARGB_8888);
	                                    Canvas canvas = new Canvas(bitmap);
	                                    // Laying the view out again at its current bounds leaves
	                                    // its position unchanged before it is drawn.
	                                    view.layout(view.getLeft(), view.getTop(), view.getRight(),
	                                                    view.getBottom());
	                                    view.draw(canvas);
	                            }
	                            return bitmap;
	                    }
	                 
	                
	                    @Override
	          		public void onPause() {
	          		    // The banner exists only when the online check in onCreate succeeded,
	          		    // hence the null check here and in onResume and onDestroy.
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
	          		 private void showInterstitial() {
	                     // A loaded ad is shown. Otherwise a request starts, and the ad it loads
	                     // waits for the next call.
	                     if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
	                         mInterstitialAd.show();
	                     } else {
	                         requestNewInterstitial();
	                     }
	                 }
	                 private void requestNewInterstitial() {
	                     // The request is skipped when an ad is already loaded, so calls from
	                     // onCreate, onAdClosed and showInterstitial do not replace a ready ad.
	                     if (!mInterstitialAd.isLoaded()) {
	                     AdRequest adRequest =new AdRequest.Builder()
	                      .tagForChildDirectedTreatment(true)
	                     .build(); 
	                     mInterstitialAd.loadAd(adRequest);
	                     }
	                 }

	    /**
	     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
	     * thread. selectedEffect and resultBitmap carry data between them through the activity's
	     * fields.
	     */
	    class EffectTask extends AsyncTask<Void, Void, Void> {
			@Override
			protected void onPreExecute() {
				
				try
				{
					loadingDialog.showDialog();
					
				}catch(Exception e)
				{
					
				}
			
			}

			
			@Override
			protected Void doInBackground(Void... params) {
				try  {
					// If the effect call throws, resultBitmap keeps its previous value, so
					// onPostExecute shows the earlier result, or null before any success.
					resultBitmap = imageLoader.effect_add_methods(selectedEffect,"0");
				} catch (Exception e) {
					}
			
			
			    return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				try  {
					// The dialog is dismissed first, so it closes even if setting the image then
					// throws inside the same try.
					loadingDialog.dismissDialog();
					previewImage.setImageBitmap(resultBitmap);
					previewImage.invalidate();
				} catch (Exception e) {
					}
			
			
			}
		}
}
