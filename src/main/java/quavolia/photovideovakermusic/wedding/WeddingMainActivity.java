/*
 * Home screen of the app. When online, it loads a list of promoted apps from JSON on a background
 * task into the shared MainA lists and shows their icons in a grid; tapping an icon opens its
 * link. Its buttons start a new project (after clearing the selected-picture folder and resetting
 * shared AppConfig state), open the saved-video list, rate the app or share it. An interstitial ad
 * is requested at start and again after each close. Storage actions run only once write permission
 * is granted, and a denial leads to a dialog that points to the app's settings page.
 */
package quavolia.photovideovakermusic.wedding;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.made.MainA;
import com.ads.made.MainG;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class WeddingMainActivity extends Activity {
 
	 private ImageView startmakevideo,mywork;
	 InterstitialAd mInterstitialAd;
	 private ImageView RateMyApp,ShareMyApp;
	 /**
	  * Built once per instance from the external storage path plus AppConfig.appDirName; the
	  * selected-picture folder sits under it.
	  */
	 private String SDCARDFOLDER = Environment.getExternalStorageDirectory().getPath() + "/"+AppConfig.appDirName;
	
	 GridView slash_grid;
	 AppIconAdapter adpater;

	String appicon;
	String applink;
	/**
	 * Set only on the online path; getView passes it to ImageLoader, and the grid is filled only
	 * on that path.
	 */
	DisplayImageOptions imageOptions;
	
	@Override
	@SuppressLint({"NewApi", "SetJavaScriptEnabled" })
    protected void onCreate(Bundle savedInstanceState) {
		
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.m36);
	        TextView adsBy = (TextView) findViewById(R.id.adsby123);
			adsBy.setVisibility(View.VISIBLE);
			// Any exception during online setup is caught and ignored, so the ad and button setup
			// below still runs.
			try{
				if (AppConfig.isonline(getApplicationContext())){
					
							slash_grid = (GridView) findViewById(R.id.slash_grid);
							slash_grid.setVisibility(View.VISIBLE);
							// permitAll removes StrictMode's checks for network and disk access on
							// the main thread.
							StrictMode.ThreadPolicy policys = new StrictMode.ThreadPolicy.Builder().permitAll().build();
							StrictMode.setThreadPolicy(policys);
							imageOptions = new DisplayImageOptions.Builder()
									.showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
									.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true)
									.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
							// ImageLoader must be initialised before any displayImage call. That
							// happens here, before the task starts, and the grid is filled only
							// when the task finishes.
							ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
							new LoadAppListTask().execute();
							
				}else{
		    		adsBy.setVisibility(View.GONE);
		    	}
			}catch(Exception e){}
			
			AppConfig.photoPathList =new ArrayList<>();
			
			mInterstitialAd = new InterstitialAd(this);
	        mInterstitialAd.setAdUnitId(getString(R.string.interstial));
	        // Loading the next ad as soon as one closes lets the next showInterstitial call find
	        // one ready.
	        mInterstitialAd.setAdListener(new AdListener() {
	            @Override
	            public void onAdClosed() {
	                requestNewInterstitial();
	            }
	        });
	        requestNewInterstitial();
	        
	        Display screendisplay = getWindowManager().getDefaultDisplay();
			Point displaysize = new Point();
			screendisplay.getSize(displaysize);
			// Screen size is stored in shared CropState fields; the adapter sizes its icons from
			// screenWidth.
			CropState.screenWidth = displaysize.x;
			CropState.screenHeight = displaysize.y;
	        
	        startmakevideo = (ImageView) findViewById(R.id.startmakevideo);
	        
	        RateMyApp = (ImageView) findViewById(R.id.RateMyApp);
	        
	        mywork = (ImageView) findViewById(R.id.mywork);
	        
	        ShareMyApp = (ImageView) findViewById(R.id.ShareMyApp);
	        
	        ShareMyApp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// App name, AppConfig.shareMessage and the store URL are joined with no
					// separator, so any spacing has to come from shareMessage.
					String ShareContent = getResources().getString(R.string.app_name)+AppConfig.shareMessage+"https://play.google.com/store/apps/details?id=" + getPackageName();
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_TEXT, ShareContent);
					startActivity(Intent.createChooser(sharingIntent,"Share App using"));
				}
			});
	        
	        startmakevideo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When permission is missing, isWrite only asks for it and nothing else
					// happens; the user has to tap again after granting it.
					if(isWrite()){
						// Clear the previously selected pictures before starting a new project
		     			File SelectedPIC_delete = new File(SDCARDFOLDER + "/"+AppConfig.selectedPicFolder+"/");
			    		if (SelectedPIC_delete.isDirectory()) {
						    String[] children = SelectedPIC_delete.list();
						    for (int i = 0; i < children.length; i++) {
						        new File(SelectedPIC_delete, children[i]).delete();
						    }}
			    		
			    		// Resets the shared project state so the next selection starts with no
			    		// processed images and no current bitmap or path.
			    		AppConfig.processedCount  =0;
		    			AppConfig.isFirstImage = true;
		    			AppConfig.currentBitmap  = null;
						AppConfig.currentImagePath  = null;
			    		AppConfig.photoPathList =new ArrayList<>();
			    		
			    		Intent intent = new Intent(WeddingMainActivity.this, PhotoSelectActivity.class);
						startActivity(intent);
						// The ad is shown after the next screen starts. When no ad is loaded yet,
						// a new one is requested instead.
						showInterstitial();
				}
				}
			});
	        
	        mywork.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isWrite()){
						Toast.makeText(WeddingMainActivity.this, "Please wait while video file is loading... ",Toast.LENGTH_LONG).show();
						Intent intent = new Intent(WeddingMainActivity.this, VideoListActivity.class);
						startActivity(intent);
						showInterstitial();
					// This screen closes after the list opens.
					finish();
				}}
			});
	        
RateMyApp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("market://details?id="+ getPackageName()); 
					Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(myAppLinkToMarket);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(WeddingMainActivity.this, "You don't have Google Play installed",Toast.LENGTH_LONG).show();
					}

				}
			});
	    }
	
	
	private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
           requestNewInterstitial();
        }
    }
	
	/**
	 * Does nothing while an ad is already loaded, so repeated calls do not start a second load.
	 * Relies on mInterstitialAd already being created in onCreate.
	 */
	private void requestNewInterstitial() {
        if (!mInterstitialAd.isLoaded()) {
            final AdRequest adRequest = new AdRequest.Builder()
                    .tagForChildDirectedTreatment(true)
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
	
	/**
	 * Shown after a denied permission request: full screen on a transparent background, not closed
	 * by an outside touch. "Later" only dismisses it; the other button opens this app's details
	 * page in system settings so the permission can be granted there.
	 */
	private void permission_Dialog() {
        final Dialog permission_Dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        permission_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        permission_Dialog.setContentView(R.layout.k32);
        permission_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        permission_Dialog.setCanceledOnTouchOutside(false);

        Button btn_later    = (Button)permission_Dialog.findViewById(R.id.btn_later);
        Button btn_letdothis = (Button)permission_Dialog.findViewById(R.id.btn_letdothis);

        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	permission_Dialog.dismiss();
            }
        });

        btn_letdothis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	permission_Dialog.dismiss();
            	Intent intent = new Intent();  
            	 intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            	 Uri uri = Uri.fromParts("package",getPackageName(), null);  
            	 intent.setData(uri);  
            	 startActivity(intent); 
            	 Toast.makeText(getApplicationContext(), "Please Give Permission First !!!", Toast.LENGTH_SHORT).show();
            }
        });
        permission_Dialog.show();
    }
	 
	 
@SuppressLint("NewApi") 
@Override
 public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
			permission_Dialog();
       }
 }

	   
 // Requests the storage permission when missing; returns true only if it is already granted
 @SuppressLint("NewApi") 
public boolean isWrite() {
	boolean granted = true;
	// Below Android M the check is skipped and true is returned.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
			&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
		ActivityCompat.requestPermissions(WeddingMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		granted = false;
	}
	return granted;
 }
	 
	
	// Loads the list of promoted apps and fills the grid when done
	public class LoadAppListTask extends AsyncTask<String, String, String> {
		final String TAG = "AsyncTaskParseJson.java";
	

		JSONArray jArray = null;

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				MainG jParser = new MainG();
				
				JSONObject json = jParser.fromjson(AppConfig.slash);

				MainA.applicationurl = new ArrayList<String>();
				MainA.applicationicon = new ArrayList<String>();
				if (json!= null){
					jArray = json.getJSONArray("Applications");
					for(int i = 0; i < jArray.length(); i++){  
						    JSONObject object = jArray.getJSONObject(i);
						    if (AppConfig.sameurl.equalsIgnoreCase(object.getString("ap_link"))) {
						    	MainA.applicationurl.add(AppConfig.link);
						    	MainA.applicationicon.add(AppConfig.appicon); 
							}else{
							   	MainA.applicationurl.add(object.getString("ap_link"));
							   	MainA.applicationicon.add(object.getString("ap_icon"));
							   }
						} 
					}
				
			} catch(JSONException e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String strFromDoInBg) {
			try {
				
				showAppGrid();
				
			} catch (Exception e) {}
		}
	}

	private void showAppGrid(){
		try {
		
			slash_grid = (GridView) findViewById(R.id.slash_grid);
		    // The adapter keeps a reference to MainA.applicationicon, the same list that getView
		    // reads icons from.
		    adpater = new AppIconAdapter(MainA.applicationicon);
	        
	        slash_grid.setAdapter(adpater);
		}catch (Exception e) {}
	}
	
	 
	 public class AppIconAdapter extends BaseAdapter {
		 private ArrayList<String> iconUrls;

			public AppIconAdapter(ArrayList<String> icons){					
				iconUrls = icons;			
			}
			
			
			@Override
			public int getCount() {
				return iconUrls.size();
			}


			/**
			 * Items are addressed by position only; getItem and getItemId return fixed values.
			 */
			@Override
			public Object getItem(int position) {
				return null;
			}


			@Override
			public long getItemId(int position) {
				return 0;
			}


			@Override
			@SuppressLint({ "ViewHolder", "InflateParams" })
			public View getView(int position, View convertView, final ViewGroup parent) {
				View v = convertView;
	        	  try {			
	        		  LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						v = inflater.inflate(R.layout.a0item, null);
				        ImageView thumbIMAGE = (ImageView) v.findViewById(R.id.appicon); 
					    // Icons are square at screenWidth/3.1. For example, 1080 / 3.1 = 348.38,
					    // truncated to 348 pixels.
					    thumbIMAGE.getLayoutParams().width =(int) ((CropState.screenWidth)/3.1);
					    thumbIMAGE.getLayoutParams().height = (int) (CropState.screenWidth/3.1);
					    final ProgressBar pbarview = (ProgressBar) v.findViewById(R.id.pb);
					    ImageLoader.getInstance()
								.displayImage(MainA.applicationicon.get(position), thumbIMAGE, imageOptions, new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										pbarview.setProgress(0);
										pbarview.setVisibility(View.VISIBLE);
									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										pbarview.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										pbarview.setVisibility(View.GONE);
									}
								}, new ImageLoadingProgressListener() {
									@Override
									public void onProgressUpdate(String imageUri, View view, int current, int total) {
										// Progress is shown as a percentage. For example, 512 of
										// 2048 bytes gives 25. An unknown total leaves it as it is.
										if (total > 0) pbarview.setProgress(Math.round(100.0f * current / total));
									}
								});
					     // The position is stored as the view's tag, and the click handler reads
					     // it back to pick the link.
					     v.setTag(position);
					    v.setOnClickListener(new View.OnClickListener() {  
					    	   
							@Override
							public void onClick(View v) {
								
								try{
								// An Integer's hashCode is its int value, so tag 4 gives index 4
								// and opens applicationurl.get(4), the link paired with that icon.
								MainA.position = v.getTag().hashCode();
								MainA.applicationurl_stirng = MainA.applicationurl.get(MainA.position).toString();
	
								Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(MainA.applicationurl_stirng));
								try {
									startActivity(viewIntent);

								} catch (ActivityNotFoundException e) {
									Toast.makeText(WeddingMainActivity.this,"You don't have Google Play installed OR Internet connection",Toast.LENGTH_LONG).show();
								}
								}catch(Exception e){}
							}
							});
			        
				} catch (Exception e) {
				}
				// If inflation threw, v is still convertView, which may be null.
				return v;

			}
		}


	@Override
	@SuppressLint("InlinedApi")
	public void onBackPressed() {
		try {
			// When online, back opens ExitScreenActivity and finishes this screen. When offline, the
			// user is asked to confirm before exiting.
			if (AppConfig.isonline(getApplicationContext())){
		    Intent intent = new Intent(WeddingMainActivity.this, ExitScreenActivity.class);
		    // setFlags replaces all existing flags; addFlags then adds CLEAR_TOP alongside
		    // CLEAR_TASK.
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			}else{
				AlertDialog.Builder alearbox = new AlertDialog.Builder(this);
				alearbox.setMessage("Are you sure want to Exit ?");
				// A cancelable dialog can be closed with back, leaving the activity open.
				alearbox.setCancelable(true);
				alearbox.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					@Override
					@SuppressLint("InlinedApi")
					public void onClick(DialogInterface dialog, int id) {
						try {
							finish();
						} catch (Exception e) {}
					}
				});
				alearbox.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Closes only the dialog; the activity stays.
								dialog.cancel();
							}
						});
				AlertDialog alert = alearbox.create();
				alert.show();
			}
		} catch (Exception e) {}
	}
		
}
