/*
 * Lets the user gather image file paths from a picker screen, shows them in a grid where each can
 * be removed, then crops the first one and hands it on to the frame editor. The selection is kept
 * in static AppConfig fields: imagePathList and imagePaths are rebuilt together after each pick or
 * removal, so they hold the same paths in the same order. The done button only works after a
 * picker result has filled both. Cropping writes the chosen square into AppConfig.currentBitmap
 * before MEditPhoto opens FrameEditorActivity, so the next screen reads the cropped image from
 * that shared field.
 */
package quavolia.photovideovakermusic.wedding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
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
import java.util.Collections;
import java.util.List;

public class PhotoSelectActivity extends Activity {
	private ImageView phooto;
	private ImageLoader imageLoader;
	private DisplayImageOptions diaplayphotooption;

	private ImageView donephoto;
	public static String myphotos = "d";
	/**
	 * Shared between CropView and its save listener; each CropView call replaces it with a new
	 * dialog.
	 */
	private Dialog dialog;

	private TwoWayGridView grid;
	private NativeExpressAdView mNativeExpressAdView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.k03);
		String appfolders = Environment.getExternalStorageDirectory()
				.getPath() + "/" + AppConfig.appDirName;
		File dir = new File(appfolders);
		// mkdirs also creates any missing parent folders.
		if (!dir.exists())
			dir.mkdirs();
		File dira = new File(AppConfig.saveDirPath);
		if (!dira.exists())
			dira.mkdirs();
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int height = size.y;
		float density = getResources().getDisplayMetrics().density;
		try {
			// When offline the ad view is collapsed to zero height instead of loading an ad;
			// exceptions from either branch are swallowed.
			if (AppConfig.isonline(getApplicationContext())) {
				mNativeExpressAdView = (NativeExpressAdView) findViewById(R.id.adView_native);

				AdRequest request = new AdRequest.Builder()
						.tagForChildDirectedTreatment(true).build();
				mNativeExpressAdView.loadAd(request);
			} else {
				mNativeExpressAdView = (NativeExpressAdView) findViewById(R.id.adView_native);
				mNativeExpressAdView.getLayoutParams().height = 0;
			}

		} catch (Exception e) {

		}

		// Clearing the list starts each visit with no selection, so the first picker result is
		// assigned rather than appended.
		AppConfig.imagePathList = null;
		phooto = (ImageView) findViewById(R.id.phooto);
		diaplayphotooption = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.galleryimage)
				.showImageForEmptyUri(R.drawable.galleryimage).cacheInMemory()
				.cacheOnDisc().build();
		donephoto = (ImageView) findViewById(R.id.donephoto);
		grid = (TwoWayGridView) findViewById(R.id.grid);
		donephoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CropState.savedImagePath = null;
				try {
					// Needs a non-empty array and a non-null list; a null array throws inside the
					// try and shows the same toast from the catch. Only index 0 is opened for
					// cropping.
					if (AppConfig.imagePaths.length != 0
							&& AppConfig.imagePathList != null) {

						CropView(0);

					} else {
						Toast.makeText(getApplicationContext(),
								"Please select Images to Proceed",
								Toast.LENGTH_LONG).show();

					}

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Please select Images to Proceed",
							Toast.LENGTH_LONG).show();

				}
			}
		});
		initImageLoader();

		phooto.setOnClickListener(new MAdnewPhoto());
	}

	/**
	 * Opens a full-screen dialog with a square crop area as wide as the screen, decodes the image
	 * at position into AppConfig.currentBitmap and shows it in a pannable TouchImageView. Save and
	 * rotate both work on that shared bitmap, so a rotation carries into the saved crop.
	 */
	@SuppressLint("NewApi")
	public void CropView(final int position) {

		dialog = new Dialog(PhotoSelectActivity.this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.d07);

		final RelativeLayout relativecutview = (RelativeLayout) dialog.findViewById(R.id.bums1);
		final TouchImageView customcutview = (TouchImageView) dialog
				.findViewById(R.id.customcutview);
		Display d = getWindowManager().getDefaultDisplay();
		Point s = new Point();
		d.getSize(s);
		CropState.screenWidth = s.x;
		CropState.screenHeight = s.y;
		// Width and height both use the screen width: a 1080x1920 screen gives a 1080x1080 crop
		// area.
		relativecutview.getLayoutParams().width = CropState.screenWidth;
		relativecutview.getLayoutParams().height = CropState.screenWidth;
		AppConfig.currentImagePath = AppConfig.imagePaths[position];
		AppConfig.currentIndex = position;
		// Read at the largest power-of-two reduction that still covers the crop square.
		AppConfig.currentBitmap = MediaUtils.decodeSampledBitmap(new File(AppConfig.currentImagePath), CropState.screenWidth);

		customcutview.setImageBitmap(AppConfig.currentBitmap);
		customcutview
				.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {

					@Override
					public void onMove() {
					}
				});
		Button savingcutphoto = (Button) dialog
				.findViewById(R.id.savingcutphoto);
		savingcutphoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Snapshots the square layout with the picture's current pan and zoom, so only
				// what is visible inside the square becomes the new currentBitmap.
				Bitmap bitm = getbitmapfromlayout(relativecutview);
				if (bitm != null) {
					AppConfig.currentBitmap = bitm;
					new MEditPhoto(1).execute();

				}

			}
		});

		Button RottateCutPhoto = (Button) dialog
				.findViewById(R.id.RottateCutPhoto);
		RottateCutPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Each tap turns the bitmap 90 degrees clockwise and replaces the shared one,
					// so four taps restore the original orientation; failures are swallowed and
					// leave the old bitmap.
					Matrix RotateMatrix = new Matrix();
					RotateMatrix.postRotate(90.0F);
					AppConfig.currentBitmap = Bitmap.createBitmap(
							AppConfig.currentBitmap, 0, 0,
							AppConfig.currentBitmap.getWidth(),
							AppConfig.currentBitmap.getHeight(), RotateMatrix, true);
					customcutview.setImageBitmap(AppConfig.currentBitmap);

				} catch (Exception e) {

				}

			}
		});
		dialog.show();
	}

	// Renders the view into a bitmap, measuring and laying it out first if it has no size yet.
	public static Bitmap getbitmapfromlayout(View v) {
		Bitmap b;
		// A view with no measured height has not been laid out yet, so it is measured with no
		// limits and placed at the origin; otherwise its current bounds are used. ARGB_8888 takes
		// 4 bytes per pixel, so a 1080x1080 area needs about 4.7 MB.
		if (v.getMeasuredHeight() <= 0) {
			int unbounded = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			v.measure(unbounded, unbounded);
			b = Bitmap.createBitmap(v.getMeasuredWidth(),
					v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.draw(c);

		} else {
			b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			v.draw(c);
		}
		return b;
	}

	/**
	 * The background step does nothing. The task shows a non-cancelable progress dialog, then
	 * dismisses it and opens FrameEditorActivity on the main thread.
	 */
	public class MEditPhoto extends AsyncTask<Void, Void, Void> {

		int editphotopos;

		public MEditPhoto(int pos) {
			editphotopos = pos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressdailog = new ProgressDialog(PhotoSelectActivity.this);
			progressdailog.setMessage("\tPlease Wait...");
			progressdailog.setIndeterminate(true);
			progressdailog.setCancelable(false);
			progressdailog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (progressdailog != null && progressdailog.isShowing())
					progressdailog.dismiss();
				Intent i = new Intent(PhotoSelectActivity.this,
						FrameEditorActivity.class);
				// CLEAR_TOP closes any activities above an existing FrameEditorActivity in this
				// task instead of stacking another copy.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

			} catch (Exception e) {
			}

		}

	}

	private void initImageLoader() {

		// Loader defaults: disk caching, images scaled to fit their target view, and RGB_565 at 2
		// bytes per pixel. The weak memory cache lets the garbage collector reclaim cached
		// bitmaps.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(
						new DisplayImageOptions.Builder()
								.cacheOnDisc()
								.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
								.bitmapConfig(Bitmap.Config.RGB_565).build())
				.memoryCache(new WeakMemoryCache()).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * Created in onPreExecute and dismissed in onPostExecute of MEditPhoto.
	 */
	private ProgressDialog progressdailog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			if (data != null) {
				switch (requestCode) {
				// Request code 0 matches the picker launched by MAdnewPhoto.
				case 0:
					ArrayList<String> pickedPaths = (ArrayList<String>) data
							.getSerializableExtra("list");
					// A later pick appends, keeping duplicates: picking [a] and then [a, b] gives
					// [a, a, b].
					if(AppConfig.imagePathList==null)
					AppConfig.imagePathList = pickedPaths;
					else
						AppConfig.imagePathList.addAll(pickedPaths);
					donephoto.setVisibility(View.VISIBLE);
					// The array is rebuilt from the list after each pick so the two stay in step.
					AppConfig.imagePaths = AppConfig.imagePathList
							.toArray(new String[AppConfig.imagePathList.size()]);
					if (AppConfig.imagePathList != null) {
						grid.setVisibility(View.VISIBLE);
						grid.invalidate();
						// A new adapter with the rebuilt array replaces the old one, which still
						// holds its own older array.
						grid.setAdapter(new MPhotoAdapetr(
								getApplicationContext(), AppConfig.imagePaths));

					}
					break;
				default:
					break;
				}
			}

		}
	}

	class MAdnewPhoto implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Result comes back to onActivityResult with request code 0.
			startActivityForResult(new Intent()
					.setClass(PhotoSelectActivity.this,
							PhotoPickerActivity.class), 0);

		}
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent("ACTION_CLOSE");
		sendBroadcast(i);
		finish();
	}

	/**
	 * Plays the freeanim7 animation on the given image view when onLoadingComplete is called with
	 * a loaded image.
	 */
	class MSimpleLoader extends SimpleImageLoadingListener {

		private final ImageView img;

		MSimpleLoader(ImageView imageView) {
			img = imageView;
		}

		public void onLoadingComplete(Bitmap loadedImage) {
			Animation animation1s;

			animation1s = AnimationUtils.loadAnimation(
					PhotoSelectActivity.this, R.anim.freeanim7);
			img.setAnimation(animation1s);
			animation1s.start();

		}
	}

	/**
	 * Backs the grid with the path array it is given. Each cell loads its file through the shared
	 * ImageLoader and has a remove button bound to that cell's position.
	 */
	class MPhotoAdapetr extends BaseAdapter {

		Context context;

		public String[] photoarrays;
		int freeint = 1;
		private LayoutInflater freeinflaters;

		public MPhotoAdapetr(Context c, String[] s) {
			this.context = c;
			this.photoarrays = s;
			freeinflaters = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return photoarrays.length;
		}

		@Override
		public Object getItem(int position) {
			return photoarrays[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled cells keep their inflated layout, but the image and remove listener are set
			// again each time, so a reused cell shows its new position.
			if (convertView == null) {
				// inflate the layout
				view = freeinflaters.inflate(R.layout.k24, null);

			}
			try {

				ImageView showimages = (ImageView) view
						.findViewById(R.id.showimages);
				imageLoader.displayImage("file://" + photoarrays[position],
						showimages, diaplayphotooption, new MSimpleLoader(
								showimages));
				ImageView removeimages = (ImageView) view
						.findViewById(R.id.removeimages);
				removeimages.setOnClickListener(new RemovePhoto(position));

			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();
			// Updated on every getView call to the number of paths in this adapter.
			AppConfig.photoCount = photoarrays.length;

			return view;
		}

		class RemovePhoto implements View.OnClickListener {

			private final int pos;

			RemovePhoto(int i) {
				pos = i;
			}

			@Override
			public void onClick(View v) {
				List<String> remainingPaths = new ArrayList<String>();
				Collections.addAll(remainingPaths, AppConfig.imagePaths);
				// List.remove(Object) drops only the first equal path: removing position 2 from
				// [a, b, a] leaves [b, a].
				remainingPaths.remove(photoarrays[pos]);
				AppConfig.imagePaths = new String[remainingPaths.size()];
				AppConfig.imagePaths = remainingPaths.toArray(AppConfig.imagePaths);
				// Copied into a new ArrayList because Arrays.asList alone is fixed-size, and a
				// later pick calls addAll on this list.
				AppConfig.imagePathList = new ArrayList<String>(Arrays
						.asList(AppConfig.imagePaths));
				// Replacing the adapter renumbers the remaining cells, so each RemovePhoto
				// position matches the new array.
				grid.setAdapter(new MPhotoAdapetr(getApplicationContext(),
						AppConfig.imagePaths));

			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The ad view is paused, resumed and destroyed along with this activity.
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
	}
}
