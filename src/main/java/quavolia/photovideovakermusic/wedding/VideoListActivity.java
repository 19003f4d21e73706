/*
 * Screen that shows the saved videos from the app's Video folder on external storage as a
 * thumbnail grid, or an empty-state view when there are none. Tapping a video stores its path and
 * a from-list flag in CropState and opens PermissionHelper. The make-video button empties the
 * selected-pictures folder and resets AppConfig's shared state before opening PhotoSelectActivity.
 * An interstitial is requested at start and after every close, and it is shown after those two
 * navigations if loaded. A native ad loads only when online and follows the activity's pause,
 * resume and destroy.
 */
package quavolia.photovideovakermusic.wedding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.util.ArrayList;

public class VideoListActivity extends Activity {

	/**
	 * Built once from AppConfig.appDirName; videoDirectory and videoPath both resolve to the same
	 * Video folder.
	 */
	private static String rootDir = Environment.getExternalStorageDirectory()
			.getPath() + "/" + AppConfig.appDirName;
	private static final String videoDirectory = new String(rootDir + "/Video");
	private ImageView buttonback, myrateapp;
	private GridView freegrid;
	private NativeExpressAdView adView;
	private InterstitialAd mInterstitialAd;
	private RelativeLayout emptyView;
	private String[] videoNames = null;
	private String videoPath = rootDir + "/Video";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k06);
		// The interstitial must exist before requestNewInterstitial runs, because that method uses
		// it without a null check.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstial));

		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				// Reloading after every close keeps an ad ready for the next showInterstitial
				// call.
				requestNewInterstitial();
			}

		});

		// Load the first interstitial.
		requestNewInterstitial();
		
		try {
			// When offline, the ad view is collapsed to zero height rather than removed. Any
			// exception here is swallowed, which can leave adView null.
			if (AppConfig.isonline(getApplicationContext())) {
				adView = (NativeExpressAdView) findViewById(R.id.adView);
				adView.loadAd(new AdRequest.Builder()
						.tagForChildDirectedTreatment(true).build());
			} else {
				adView = (NativeExpressAdView) findViewById(R.id.adView);
				adView.getLayoutParams().height = 0;
			}
		} catch (Exception e) {
		}

		
		
		emptyView = (RelativeLayout) findViewById(R.id.videonthi);
		freegrid = (GridView) findViewById(R.id.freegrid);

		// emptyView and freegrid must be looked up first, because loadVideoNames sets their
		// visibility.
		loadVideoNames();
		// A missing folder leaves the grid with no adapter, while an empty folder gets an adapter
		// with zero items.
		if (videoNames != null) {
			freegrid.setAdapter(new MVideoAdapter(this, videoNames));
		}

		freegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The names are the ones read in onCreate; the list is not reloaded on resume, so
				// files changed meanwhile are not reflected.
				CropState.currentVideoPath = videoPath + "/"
						+ videoNames[position];
				CropState.fromVideoList = true;

				Intent intent = new Intent(getApplicationContext(),
						PermissionHelper.class);
				startActivity(intent);
				// The ad is shown after the next activity has already been started.
				showInterstitial();
			}
		});

		buttonback = (ImageButton) findViewById(R.id.buttonback);
		buttonback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoListActivity.this,
						WeddingMainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		myrateapp = (ImageView) findViewById(R.id.myrateapp);
		myrateapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The market: URI opens this package's store page; if no app handles it, a toast
				// is shown instead.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(myAppLinkToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(VideoListActivity.this,
							"You don't have Google Play installed",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		ImageView startmakevideo = (ImageView) findViewById(R.id.startmakevideo);
		startmakevideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only direct children are deleted, and File.delete returns false without throwing
				// for a non-empty subfolder.
				File SelectedPIC_delete = new File(rootDir
						+ "/" + AppConfig.selectedPicFolder + "/");

				if (SelectedPIC_delete.isDirectory()) {
					String[] children = SelectedPIC_delete.list();
					for (int i = 0; i < children.length; i++) {
						new File(SelectedPIC_delete, children[i]).delete();
					}
				}

				// Resets AppConfig's static counter, current image and photo list, so the next
				// screen starts with an empty selection.
				AppConfig.processedCount = 0;
				AppConfig.isFirstImage = true;
				AppConfig.currentBitmap = null;
				AppConfig.currentImagePath = null;
				AppConfig.photoPathList = new ArrayList<String>();

				Intent intent = new Intent(VideoListActivity.this,
						PhotoSelectActivity.class);
				startActivity(intent);
				showInterstitial();
			}
		});
	}

	/**
	 * videoNames stays null when the folder is missing, and both a missing and an empty folder
	 * show emptyView instead of the grid. File.list makes no promise about order.
	 */
	public void loadVideoNames() {

		File videoDir = new File(videoDirectory);
		if (videoDir.isDirectory()) {
			videoNames = videoDir.list();
		}
		if (videoNames != null) {
			if (videoNames.length == 0) {
				freegrid.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				freegrid.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
		} else {
			freegrid.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, and the main screen is then started
		// explicitly.
		super.onBackPressed();
		Intent intent = new Intent(this, WeddingMainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * When no ad is ready, a load is started instead so a later call can show one.
	 */
	private void showInterstitial() {
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			// Show the ad if it's ready.
			mInterstitialAd.show();
		} else {
			requestNewInterstitial(); // Load the interstitial ad if it is not loaded yet.
		}
	}

	private void requestNewInterstitial() {
		// Skips the request while an ad is loaded, so a ready ad is not replaced.
		if (!mInterstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder()
					.tagForChildDirectedTreatment(true).build();
			mInterstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * Grid adapter for the video files. getCount uses the array passed in, while getView reads the
	 * activity's videoNames field; onCreate passes that same array, so the two match.
	 */
	public class MVideoAdapter extends BaseAdapter {
		private final String[] videoNames;
		private Context context;

		public MVideoAdapter(Context context, String[] videoNames) {
			this.context = context;
			this.videoNames = videoNames;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View row;
			// A recycled row keeps its views, and only the label and thumbnail are rebound.
			if (convertView == null) {
				row = new View(context);

				row = inflater.inflate(R.layout.b05, null);
			} else {
				row = convertView;
			}

			TextView txtphotogrid = (TextView) row
					.findViewById(R.id.txtphotogrid);
			txtphotogrid.setText(VideoListActivity.this.videoNames[position]);

			ImageView photogrid = (ImageView) row
					.findViewById(R.id.photogrid);

			// A thumbnail is generated from the video file on the UI thread on every bind, with no
			// cache.
			Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(
					videoPath + "/" + VideoListActivity.this.videoNames[position],
					MediaStore.Video.Thumbnails.MINI_KIND);

			// When no thumbnail can be made, a reused row is cleared rather than keeping the image it
			// showed before.
			if (thumbnail != null) {
				photogrid.setImageBitmap(thumbnail);
			} else {
				photogrid.setImageDrawable(null);
			}
			return row;
		}

		@Override
		public int getCount() {

			return videoNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so the click listener relies on the position rather than
			// the id.
			return 0;
		}

	}
}
