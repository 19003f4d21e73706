/*
 * Shows the chosen photos in a two-way grid and lets each one be sent to the text editor, either
 * straight from its edit icon or after a square crop in cropview, then hands the list on to video
 * making. Screens share state through static fields: onCreate copies AppConfig.photoPathList into
 * photoPathArray, puts CropState.savedImagePath into the slot at currentIndex, and binds the
 * adapter. Each edit path sets currentImagePath, currentIndex and currentBitmap before
 * PhotoTextEditActivity starts, and the forward button copies the array back into the list.
 * Interstitial and native ads load alongside.
 */
package quavolia.photovideovakermusic.wedding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint({"SdCardPath", "Wakelock"})
public class PhotoGalleryActivity extends Activity {

	// Path array every adapter method reads; the adapter constructor assigns it, so it holds
	// whatever array the latest adapter was built with.
	private String[] marrays;
	private DisplayImageOptions displayphotooption;
	private ImageLoader photoloader;
	private TwoWayGridView grid;
	private ProgressDialog progressdialing;
	private ImageButton buttonback;
	private ImageButton Buttonforworded;
	Dialog cropdialog;
	InterstitialAd mInterstitialAd;
	private NativeExpressAdView mNativeExpressAdView;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k01);

		// toArray fills and returns the presized array, so both lines leave one array; edits to it
		// reach photoPathList only when the forward button copies it back.
		AppConfig.photoPathArray = new String[AppConfig.photoPathList.size()];
		AppConfig.photoPathArray = AppConfig.photoPathList.toArray(AppConfig.photoPathArray);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstial));

		// Requesting again on close means a later showInterstitial call can find a fresh ad
		// loaded.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		requestNewInterstitial();

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int height = size.y;

		float scale = getResources().getDisplayMetrics().density;

		try {
			// Offline, the native ad view's height is set to 0 so it takes no room; any exception
			// in this block is swallowed and the screen still loads.
			if (AppConfig.isonline(getApplicationContext())) {
				mNativeExpressAdView = (NativeExpressAdView) findViewById(R.id.adView_native);
				AdRequest request = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
				mNativeExpressAdView.loadAd(request);
			} else {
				mNativeExpressAdView = (NativeExpressAdView) findViewById(R.id.adView_native);
				mNativeExpressAdView.getLayoutParams().height = 0;
			}
		} catch (Exception e) {

		}

		grid = (TwoWayGridView) findViewById(R.id.grid);

		// Thumbnails show the galleryimage drawable while loading and for an empty URI, and are
		// cached in memory and on disk.
		displayphotooption = new DisplayImageOptions.Builder().showStubImage(R.drawable.galleryimage).showImageForEmptyUri(R.drawable.galleryimage).cacheInMemory().cacheOnDisc().build();
		// Must run before setAdapter, because getView calls photoloader.displayImage.
		initImageLoader();

		try {
			if (CropState.savedImagePath != null) {
				// The edited file replaces only the slot at currentIndex, which cropview or an
				// item tap sets before the editor opens.
				AppConfig.photoPathArray[AppConfig.currentIndex] = CropState.savedImagePath;
				grid.invalidate();
				grid.setAdapter(new AdImageAdapetr(getApplicationContext(), AppConfig.photoPathArray));
			} else {
				grid.invalidate();
				grid.setAdapter(new AdImageAdapetr(getApplicationContext(), AppConfig.photoPathArray));
			}
		} catch (Exception ep) {
			// If the swap or binding throws, such as when currentIndex lies outside the array,
			// only this toast appears and the grid gets no adapter.
			Toast.makeText(getApplicationContext(), "something went worng", Toast.LENGTH_SHORT).show();
		}

		File f = new File((Environment.getExternalStorageDirectory().toString() + "/Demo_Video/"));
		// mkdir creates only the last folder and just returns false if it already exists.
		f.mkdir();

		Buttonforworded = (ImageButton) findViewById(R.id.Buttonforworded);
		buttonback = (ImageButton) findViewById(R.id.buttonback);
		buttonback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		Buttonforworded.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Wrapping Arrays.asList in a new ArrayList gives VideoMakerActivity a resizable
				// list holding any edited paths.
				AppConfig.photoPathList = new ArrayList<String>(Arrays.asList(AppConfig.photoPathArray));

				Intent im = new Intent(getApplicationContext(), VideoMakerActivity.class);
				im.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(im);
				showInterstitial();
			}
		});

	}

	// Returns the text after the last dot: "photo.jpg" gives "jpg"; with no dot lastIndexOf is -1,
	// the start becomes 0 and the whole name comes back.
	public static String getFileExt(String fileName) {
		return fileName.substring((fileName.lastIndexOf(".") + 1), fileName.length());
	}

	private void initImageLoader() {

		// Defaults stretch images to the target size and decode as RGB_565 at 2 bytes per pixel;
		// the weak memory cache lets cached bitmaps be collected under memory pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build())
				.memoryCache(new WeakMemoryCache()).build();

		// Initialize ImageLoader with created configuration.
		photoloader = ImageLoader.getInstance();
		photoloader.init(config);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled, storing the returned URI in AppConfig.selectedUri; other
		// codes are ignored.
		switch (requestCode) {
		case 1:
			AppConfig.selectedUri = data.getData();
			break;
		}
	}

	private void deleteAllTempFile() {
		// Deletion runs on its own thread so file I/O stays off the UI thread; the caller does not
		// wait for it.
		new Thread(new Photodeteled()).start();
	}

	class Photodeteled implements Runnable {
		@Override
		public void run() {
			StorageUtils.deleteRecursively(new File(MediaUtils.tempDir));
		}
	}

	@Override
	public void onBackPressed() {
		finish();

	}

	@Override
	protected void onStop() {
		// Stops pending thumbnail loads while the screen is hidden.
		photoloader.stop();
		super.onStop();
	}

	// Opens a full-screen dialog with the photo at positions inside a square box; Save captures
	// the box as drawn into currentBitmap and opens the editor through EditOnebyOnePhoto, and
	// Rotate turns currentBitmap a quarter turn.
	@SuppressLint("NewApi")
	public void cropview(final int positions) {

		cropdialog = new Dialog(PhotoGalleryActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		cropdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		cropdialog.setContentView(R.layout.d07);

		final RelativeLayout relmastercut = (RelativeLayout) cropdialog.findViewById(R.id.bums1);
		final TouchImageView mastercutview = (TouchImageView) cropdialog.findViewById(R.id.customcutview);

		Display d = getWindowManager().getDefaultDisplay();
		Point s = new Point();
		d.getSize(s);
		// Screen size is kept in CropState for other code; a 1080x1920 screen gives a 1080x1080
		// crop box.
		CropState.screenWidth = s.x;
		CropState.screenHeight = s.y;

		// Square crop area as wide as the screen
		relmastercut.getLayoutParams().width = CropState.screenWidth;
		relmastercut.getLayoutParams().height = CropState.screenWidth;

		AppConfig.currentImagePath = AppConfig.photoPathArray[positions];
		AppConfig.currentIndex = positions;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Decoding is full size with no sampling, so a 4000x3000 photo at 4 bytes per pixel takes
		// 48,000,000 bytes.
		AppConfig.currentBitmap = BitmapFactory.decodeFile(AppConfig.currentImagePath, options);
		mastercutview.setImageBitmap(AppConfig.currentBitmap);
		mastercutview.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
			
			@Override
			public void onMove() {
			}
		});

		Button cuttosave = (Button) cropdialog.findViewById(R.id.savingcutphoto);
		cuttosave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				
				// The crop is the box's drawn pixels, so whatever pan and zoom the TouchImageView
				// shows is what gets kept, at the box's size.
				final Bitmap bitm = getBitmapfromviewID(relmastercut);

				if (bitm != null) {

					AppConfig.currentBitmap = bitm;
					cropdialog.dismiss();
					new EditOnebyOnePhoto(1).execute();
				}

			}
		});

		Button mrottate = (Button) cropdialog.findViewById(R.id.RottateCutPhoto);
		mrottate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View mview) {
				try {
					Matrix rotateMatrix = new Matrix();
					// Each press builds a new bitmap turned 90 degrees clockwise, swapping its
					// sides, so 4000x3000 becomes 3000x4000; filtering smooths the result, and any
					// exception leaves the image unchanged.
					rotateMatrix.postRotate(+90);

					AppConfig.currentBitmap = Bitmap.createBitmap(AppConfig.currentBitmap, 0, 0, AppConfig.currentBitmap.getWidth(), AppConfig.currentBitmap.getHeight(), rotateMatrix, true);
					mastercutview.setImageBitmap(AppConfig.currentBitmap);

				} catch (Exception e) {
				}

			}
		});

		cropdialog.show();

	}

	// An unmeasured view is measured with UNSPECIFIED so it takes its wanted size, laid out at the
	// origin and drawn; a measured view is drawn at its current size and bounds. A zero width or
	// height makes createBitmap throw.
	public static Bitmap getBitmapfromviewID(View v) {
		Bitmap bitmapretuns;

		if (v.getMeasuredHeight() <= 0) {
			int unbounded = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			v.measure(unbounded, unbounded);
			bitmapretuns = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmapretuns);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.draw(canvas);
		} else {
			bitmapretuns = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmapretuns);
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			v.draw(canvas);
		}

		return bitmapretuns;
	}

	// doInBackground does no work, so the task only shows a non-cancelable progress dialog, then
	// on the UI thread starts the editor and dismisses the dialog.
	public class EditOnebyOnePhoto extends AsyncTask<Void, Void, Void> {

		int photopos;

		public EditOnebyOnePhoto(int pos) {
			photopos = pos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressdialing = new ProgressDialog(PhotoGalleryActivity.this);
			progressdialing.setMessage("\tLoading...");
			progressdialing.setIndeterminate(true);
			progressdialing.setCancelable(false);
			progressdialing.show();

		}

		@SuppressLint({ "ClickableViewAccessibility", "CutPasteId" })
		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}

		@SuppressLint({ "ClickableViewAccessibility", "InlinedApi" })
		@Override
		protected void onPostExecute(Void success) {
			super.onPostExecute(success);
			try {

				Intent i = new Intent(PhotoGalleryActivity.this, PhotoTextEditActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				showInterstitial();
				// Dismissed after startActivity; any exception here is swallowed.
				if (progressdialing != null && progressdialing.isShowing()) {
					progressdialing.dismiss();
				}

			} catch (Exception ed) {

			}

		}
	}

	// Building an adapter replaces the activity's marrays, which count, item lookup and row
	// binding all read.
	class AdImageAdapetr extends BaseAdapter {
		Context adimagecontext;
		ImageView adimageimg;
		private LayoutInflater adimagelayinflaters;

		public AdImageAdapetr(Context context, String[] arraystring) {

			adimagecontext = context;
			marrays = arraystring;
			adimagelayinflaters = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return marrays.length;
		}

		@Override
		public Object getItem(int position) {
			return marrays[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View mview, ViewGroup mviewgroup) {
			// Recycled rows are reused; a row is inflated only when none is passed in.
			if (mview == null) {
				mview = adimagelayinflaters.inflate(R.layout.k23, null);
			}

			try {

				adimageimg = (ImageView) mview.findViewById(R.id.adimageimg);
				photoloader.displayImage("file://" + marrays[position], adimageimg, displayphotooption, new ThumbnailLoadListener(adimageimg));
				ImageView imgeditclick = (ImageView) mview.findViewById(R.id.imgeditclick);
				// Skips cropping: sets the same three shared fields as cropview, with position
				// captured per row, then opens the editor.
				imgeditclick.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppConfig.currentImagePath = AppConfig.photoPathArray[position];
						AppConfig.currentIndex = position;
						System.out.println("siglephoto " + AppConfig.currentImagePath);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						AppConfig.currentBitmap = BitmapFactory.decodeFile(AppConfig.currentImagePath, options);
						Intent i = new Intent(PhotoGalleryActivity.this, PhotoTextEditActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						showInterstitial();
					}
				});
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			notifyDataSetChanged();

			// Refreshed each time a row is built, so photoCount follows the current array length.
			AppConfig.photoCount = marrays.length;
			return mview;
		}
	}

	class ThumbnailLoadListener extends SimpleImageLoadingListener {

		private final ImageView imgedits;

		ThumbnailLoadListener(ImageView imgeditviewing) {
			imgedits = imgeditviewing;
		}

		public void onLoadingComplete(Bitmap loadedImage) {

		}
	}

	// With no loaded ad this call shows nothing and only starts a load for a later call.
	private void showInterstitial() {
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			requestNewInterstitial();
		}
	}

	private void requestNewInterstitial() {
		// Skips loading when an ad is already waiting.
		if (!mInterstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
			mInterstitialAd.loadAd(adRequest);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The native ad view's resume, pause and destroy follow the activity's lifecycle.
		mNativeExpressAdView.resume();

	}

	@Override
	public void onPause() {
		mNativeExpressAdView.pause();
		super.onPause();

	}

	@Override
	public void onDestroy() {
		mNativeExpressAdView.destroy();
		super.onDestroy();
		// ImageLoader.getInstance returns one shared loader, so clearing here empties the caches
		// for every screen that uses it.
		photoloader.clearDiscCache();
		photoloader.clearMemoryCache();
	}

}
