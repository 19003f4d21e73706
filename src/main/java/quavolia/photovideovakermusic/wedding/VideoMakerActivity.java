/*
 * Turns a numbered run of JPEG frames into a video with ffmpeg when the screen opens, then lets
 * the user add a song, change the playback speed, pick an overlay theme and save the result. Each
 * stage writes a fixed file in the temp folder, and the flags hasMusic, hasTheme and hasFrameRate,
 * together with lastStage, decide which earlier file the next stage reads. Commands are built as
 * strings, split on spaces and run through FFmpegSingleton with handlers that show a progress
 * dialog and then play currentOutputPath. Saving moves that file into the Video folder, empties
 * the working folders and opens the next screen.
 */
package quavolia.photovideovakermusic.wedding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import dagger.ObjectGraph;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

public class VideoMakerActivity extends Activity {
	/**
	 * Filled by Dagger's objectGraph.inject in onCreate; it is read only by loadFFMpegBinary and
	 * the single-command execFFmpegBinary, while the staged commands go through
	 * FFmpegSingleton.mffmpeg instead.
	 */
	@Inject
	FFmpeg mpffmpeg;
	private static final String TAG = VideoMakerActivity.class
			.getSimpleName();
	public static String musicfreevilenumner = "h";
	
	
	private Button audio, settheme, settime, savevideo;
	/**
	 * Shared by the frame rate and audio dialogs; each button click replaces it, so the inner
	 * close and item listeners dismiss whichever dialog was built last.
	 */
	private Dialog popupDialog;
	
	private InterstitialAd mInterstitialAd;
	private HorizontalScrollView themeScroller;
	private SlideDatabase slideDatabase;
	
	private ListView musiclisting;
	private AdView mAdView;
	private String slideDatabaseName;
	
	private ImageView photoeffect,
	// themes
	imgthemelayout1, imgthemelayout2, imgthemelayout3, imgthemelayout4,
			imgthemelayout5, imgthemelayout6, imgthemelayout7,
			imgthemelayout8, imgthemelayout9, imgthemelayout10;
	
	/**
	 * Set from 0 to 9 by the theme thumbnails, in the order the listeners are attached, not in the
	 * order of the view names.
	 */
	private int themeIndex = 1;
	private boolean isFreeVideoFiles = true;
	/**
	 * Numerator and denominator of the setpts factor in Photovideoframerate; the denominator is
	 * also the output -r value. For example, 2 and 10 give setpts=2/10*PTS and -r 10.
	 */
	private int frameNumerator = 25, frameStepDenominator = 25;
	/**
	 * One dialog field for every stage: each onStart or onPreExecute replaces it with a new
	 * dialog, and the finish handlers dismiss whatever dialog it holds at that moment.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Message for the next progress dialog; every button sets it before starting work, so the
	 * dialog names the step the user picked.
	 */
	private String videoloadingmasage = "Processing...";
	private VideoPlayerView videoPlayer;
	/**
	 * Root of the working folders Temp_Video and music, and of the Video folder that keeps saved
	 * results; Saving_Final_Video empties all of these except Video.
	 */
	private String appDataDir = Environment.getExternalStorageDirectory()
			.getPath() + "/" + AppConfig.appDirName;
	/**
	 * Each stage overwrites a fixed name here: output.mp4 from the frames, music.mp4,
	 * framerate.mp4 and theme.mp4.
	 */
	private String tempVideoDir = appDataDir + "/Temp_Video/";
	/**
	 * The %d is replaced by ffmpeg with 0, 1, 2 and so on from -start_number 0, so the frames must
	 * be MYFRAME0.jpg, MYFRAME1.jpg and onward with no gap; the sequence stops at the first
	 * missing number.
	 */
	private String frameNamePattern = AppConfig.saveDirPath + "/MYFRAME"
			+ "%d.jpg";
	/**
	 * Written by saveImg, shown by showThemePreview and read by the overlay command in
	 * SavingVideotheme.
	 */
	private String overlayPath = AppConfig.overlayDir + "/overlay.png";
	/**
	 * After each stage exactly one of the three stage flags is true, because every stage sets its
	 * own flag and clears the other two; all three start false. themeApplied only picks the save
	 * route.
	 */
	private boolean hasMusic = false, hasTheme = false, hasFrameRate = false, themeApplied = false;
	/**
	 * lastStage is "output", "music" or "theme"; Photovideoframerate never changes it, so after
	 * several speed changes it still names the stage before them. currentOutputPath is the newest
	 * result, played in the preview and moved on save.
	 */
	private String lastStage = "output", currentOutputPath;
	private boolean isLoading = false;
	private ArrayList<BucketPhotoCache> musicItems = new ArrayList<BucketPhotoCache>();
	
	/**
	 * The order matters: the screen width is stored before any view is sized, injection must come
	 * before loadFFMpegBinary because that reads mpffmpeg, and Imagevideo sits after the try so
	 * the first video is built even when a NullPointerException cut the setup short.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Display screendisplay = getWindowManager().getDefaultDisplay();
			// Later used by showThemePreview to make the overlay view a square as wide as the
			// screen.
			CropState.screenWidth = screendisplay.getWidth();
			setContentView(R.layout.b33);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			ButterKnife.inject(this);
			ObjectGraph objectGraph = ObjectGraph.create(new DependencyModule(this));
			objectGraph.inject(this);
			// Needs mpffmpeg, which the inject call just above sets.
			loadFFMpegBinary();
			initUI();
			
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getString(R.string.interstial));
			// Reloading after every close means the next showInterstitial call can usually find an
			// ad ready.
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					requestNewInterstitial();
				}
			});
			requestNewInterstitial();

			try
			{
				// When offline, the banner is kept in the layout but its height is set to 0 so it
				// takes no space; any exception from the ad setup is dropped so it cannot stop the
				// rest of onCreate.
				if (AppConfig.isonline(getApplicationContext())) {
				mAdView = (AdView) findViewById(R.id.adsbanner);
				mAdView.setVisibility(View.VISIBLE);
				AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.tagForChildDirectedTreatment(true)
						.build();
				mAdView.loadAd(adRequest);
				}
				else{
					 mAdView = (AdView) findViewById(R.id.adsbanner);
					mAdView.getLayoutParams().height = 0;
					
				}
				}catch(Exception e){}

			themeScroller = (HorizontalScrollView) findViewById(R.id.horizlay);
			slideDatabase = new SlideDatabase(this);
			audio = (Button) findViewById(R.id.audio);
			settheme = (Button) findViewById(R.id.settheme);
			settime = (Button) findViewById(R.id.settime);
			savevideo = (Button) findViewById(R.id.savevideo);
			// With a theme picked, the overlay is burned in first and ThemeCommandHandler starts
			// Saving_Final_Video afterwards; without one, currentOutputPath is moved as it is.
			savevideo.setOnClickListener(new OnClickListener() {
				


				@Override
				public void onClick(View v) {
					
					videoloadingmasage = "Please wait Processing...\n Saving Your Final Video";
					if(themeApplied)
						{
							SavingVideotheme();
						}
						else {
						new Saving_Final_Video(1).execute();
					}
				}
			});
			// Builds a dialog of ten speed options; each sets the fraction used by
			// Photovideoframerate and starts it at once.
			settime.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					videoloadingmasage = "Please wait Processing...\n Change Frame Rate in Video";
					popupDialog = new Dialog(VideoMakerActivity.this,
							android.R.style.Theme_Translucent);
					popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					popupDialog.setCancelable(true);
					popupDialog.setContentView(R.layout.k17);
					final ImageView framerateclose = (ImageView) popupDialog
							.findViewById(R.id.framerateclose);
					framerateclose.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupDialog.dismiss();
						}
					});
					final TextView freeframerate1 = (TextView) popupDialog
							.findViewById(R.id.freeframerate1);
					final TextView freeframerate2 = (TextView) popupDialog
							.findViewById(R.id.freeframerate2);
					final TextView freeframerate3 = (TextView) popupDialog
							.findViewById(R.id.freeframerate3);
					final TextView freeframerate4 = (TextView) popupDialog
							.findViewById(R.id.freeframerate4);
					final TextView freeframerate5 = (TextView) popupDialog
							.findViewById(R.id.freeframerate5);
					final TextView freeframerate6 = (TextView) popupDialog
							.findViewById(R.id.freeframerate6);
					final TextView freeframerate7 = (TextView) popupDialog
							.findViewById(R.id.freeframerate7);
					final TextView freeframerate8 = (TextView) popupDialog
							.findViewById(R.id.freeframerate8);
					final TextView freeframerate9 = (TextView) popupDialog
							.findViewById(R.id.freeframerate9);
					final TextView freeframerate10 = (TextView) popupDialog
							.findViewById(R.id.freeframerate10);

					freeframerate1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupDialog.dismiss();
							// For example, 1 and 10 give setpts=1/10*PTS, so the video plays ten
							// times as fast and is written at 10 frames per second.
							frameNumerator = 1;
							frameStepDenominator = 10;
							Photovideoframerate(2.0);
						}
					});
					freeframerate2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupDialog.dismiss();
							frameNumerator = 2;
							frameStepDenominator = 10;
							Photovideoframerate(0.16);
						}
					});
					freeframerate3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupDialog.dismiss();
							frameNumerator = 3;
							frameStepDenominator = 10;
							Photovideoframerate(0.2);
						}
					});
					freeframerate4.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupDialog.dismiss();
							frameNumerator = 4;
							frameStepDenominator = 10;
							Photovideoframerate(0.30);

						}
					});
					freeframerate5.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupDialog.dismiss();
							// 1 and 2 halve every timestamp, so a 20 second video becomes 10
							// seconds, written at 2 frames per second.
							frameNumerator = 1;
							frameStepDenominator = 2;
							Photovideoframerate(0.40);
						}
					});
					freeframerate6.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupDialog.dismiss();
							frameNumerator = 6;
							frameStepDenominator = 10;
							Photovideoframerate(0.50);
						}
					});
					freeframerate7.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupDialog.dismiss();
							frameNumerator = 7;
							frameStepDenominator = 10;
							Photovideoframerate(0.60);
						}
					});
					freeframerate8.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupDialog.dismiss();
							frameNumerator = 8;
							frameStepDenominator = 10;
							Photovideoframerate(0.70);
						}
					});
					freeframerate9.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupDialog.dismiss();
							frameNumerator = 9;
							frameStepDenominator = 10;
							Photovideoframerate(0.80);
						}
					});
					freeframerate10.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupDialog.dismiss();
							frameNumerator = 1;
							// 1 and 1 leave the timing unchanged and only set the output rate to 1
							// frame per second.
							frameStepDenominator = 1;							
							Photovideoframerate(0.90);

						}
					});
					popupDialog.show();
				}
			});
			settheme.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
				
					videoloadingmasage = "Please wait Processing...\n Set Theme in Video";
					// Toggles the strip of theme thumbnails; picking a thumbnail hides it again.
					if (themeScroller.getVisibility() == View.VISIBLE)
						themeScroller.setVisibility(View.GONE);
					else
						themeScroller.setVisibility(View.VISIBLE);

				}
			});

			// The first thumbnail is bound to the id bums12; the others use ids that match their
			// field names.
			imgthemelayout1 = (ImageView) findViewById(R.id.bums12);
			imgthemelayout2 = (ImageView) findViewById(R.id.imgthemelayout2);
			imgthemelayout3 = (ImageView) findViewById(R.id.imgthemelayout3);
			imgthemelayout10 = (ImageView) findViewById(R.id.imgthemelayout10);
			imgthemelayout4 = (ImageView) findViewById(R.id.imgthemelayout4);
			imgthemelayout5 = (ImageView) findViewById(R.id.imgthemelayout5);
			imgthemelayout6 = (ImageView) findViewById(R.id.imgthemelayout6);
			imgthemelayout7 = (ImageView) findViewById(R.id.imgthemelayout7);
			imgthemelayout8 = (ImageView) findViewById(R.id.imgthemelayout8);
			imgthemelayout9 = (ImageView) findViewById(R.id.imgthemelayout9);
			// Each thumbnail writes its drawable as overlay.png on a background task, whose
			// onPostExecute shows it over the player; the video itself gets the overlay only when
			// saved.
			imgthemelayout1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new OverlayImages(R.drawable.videoeffects1).execute();
					
					themeIndex = 0;
					themeScroller.setVisibility(View.GONE);
				}
			});
			imgthemelayout2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new OverlayImages(R.drawable.videoeffects2).execute();
					themeIndex = 1;
					themeScroller.setVisibility(View.GONE);

				}
			});
			imgthemelayout3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new OverlayImages(R.drawable.videoeffects7).execute();
					themeIndex = 2;
					themeScroller.setVisibility(View.GONE);

				}
			});
			// imgthemelayout10 is attached fourth, so it uses videoeffects3 and sets themeIndex 3.
			imgthemelayout10.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new OverlayImages(R.drawable.videoeffects3).execute();
					themeIndex = 3;
					themeScroller.setVisibility(View.GONE);

				}
			});
			imgthemelayout4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new OverlayImages(R.drawable.videoeffects8).execute();
					themeIndex = 4;
					themeScroller.setVisibility(View.GONE);

				}
			});
			imgthemelayout5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new OverlayImages(R.drawable.videoeffects4).execute();
					themeIndex = 5;
					themeScroller.setVisibility(View.GONE);

				}
			});
			imgthemelayout6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new OverlayImages(R.drawable.videoeffects9).execute();
					themeIndex = 6;
					themeScroller.setVisibility(View.GONE);

				}
			});
			imgthemelayout7.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new OverlayImages(R.drawable.videoeffects5).execute();
					themeIndex = 7;
				
					themeScroller.setVisibility(View.GONE);

				}
			});
			imgthemelayout8.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new OverlayImages(R.drawable.videoeffects10).execute();
					themeIndex = 8;
					themeScroller.setVisibility(View.GONE);

				}
			});
			imgthemelayout9.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new OverlayImages(R.drawable.videoeffects6).execute();
					themeIndex = 9;
					themeScroller.setVisibility(View.GONE);

				}
			});

			// adding audio to video
			audio.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Lists the device's music from MediaStore; picking a row copies the song into
					// the music folder and muxes it onto the current video.
					videoloadingmasage = "Please wait Processing...\n Add Audio in Video";
					popupDialog = new Dialog(VideoMakerActivity.this,
							android.R.style.Theme_Translucent);
					popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					popupDialog.setCancelable(true);
					popupDialog.setContentView(R.layout.m34);
					musiclisting = (ListView) popupDialog
							.findViewById(R.id.addaudiolist);
					final ImageView framerateclose = (ImageView) popupDialog
							.findViewById(R.id.framerateclose);
					framerateclose.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupDialog.dismiss();
						}
					});
					// A null cursor skips the refill, so the list shows whatever the static lists
					// already hold.
					Cursor songCursor = get_alldata(VideoMakerActivity.this);
					if (songCursor != null) {
						// The lists are static: each opening lists the songs afresh.
						BucketPhotoCache.songTitles.clear();
						BucketPhotoCache.songPaths.clear();
						if (songCursor.moveToFirst()) {
							do {
								BucketPhotoCache songItem = new BucketPhotoCache(songCursor);
								musicItems.add(songItem);
							} while (songCursor.moveToNext());
						}
						songCursor.close();
					}	
					
					musiclisting.invalidate();
					new SongListAdapter().notifyDataSetChanged();
					// The adapter reads the static title and path lists that the BucketPhotoCache
					// constructor calls are expected to fill.
					musiclisting.setAdapter(new SongListAdapter(
							VideoMakerActivity.this,
							BucketPhotoCache.songTitles,BucketPhotoCache.songPaths));
					musiclisting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View row,
								int position, long id) {


								// The title and file path are read back from the row's txt1 and
								// txt2 views, not from the position.
								TextView pathView = (TextView)row.findViewById(R.id.txt2);

							AppConfig.selectedTitle = ((TextView)row.findViewById(R.id.txt1)).getText().toString();
								AppConfig.selectedPath = pathView.getText().toString();
								AppConfig.selectedUri = Uri.parse(AppConfig.selectedPath);
							String Audiodir = Environment.getExternalStorageDirectory()
									.getPath() + "/" + AppConfig.appDirName + "/" + "music";
							try {
								// Copies the file and sets AppConfig.audioFileName, which
								// Photovideomusic reads to build its audio path, so the copy must
								// finish before that call.
								moveFile(new File(AppConfig.selectedPath), new File(
										Audiodir));
							} catch (IOException e) {
								e.printStackTrace();
								// The list stays open, so another song can be picked.
								Toast.makeText(getApplicationContext(), "Song could not be added", Toast.LENGTH_SHORT).show();
								return;
							}
							popupDialog.dismiss();
							
							Photovideomusic();
							Toast.makeText(getApplicationContext(), "Add successfully", Toast.LENGTH_SHORT).show();

						}
					});
					popupDialog.show();
				}
			});
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		Imagevideo();
	}

	
	/**
	 * Builds output.mp4 from the frames. -framerate 1/5 shows each picture for five seconds and -r
	 * 25 repeats frames to 25 per second, so 4 pictures give a 20 second clip scaled to 480x480;
	 * -y overwrites the existing output file.
	 */
	private void Imagevideo() {
		videoloadingmasage = "Please wait Processing...\n Creating Photo to Video";

		File dir = new File(tempVideoDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String outputPath = tempVideoDir + "output.mp4";
		currentOutputPath = outputPath;
		File oldOutput = new File(outputPath);
		// The old output is deleted first so the player cannot pick up a previous run's file under
		// the same name.
		if (oldOutput.isFile()) {
			oldOutput.delete();
		}

		String stringVideo = "-y -framerate 1/5 -start_number 0 -i "
				+ frameNamePattern
				+ " -c:v libx264 -c:a copy -shortest -pix_fmt yuv420p -r 25 -vf scale=480x480 "
				+ outputPath;
		// Splitting on spaces means the folder names and the frame pattern must contain no space,
		// or a path would become several ffmpeg arguments.
		String[] PicToVideo = stringVideo.split(" ");
		ArrayList<String[]> arraylist = new ArrayList<String[]>();
		arraylist.add(PicToVideo);
		execFFmpegBinary(0, arraylist, outputPath);
	}

	/**
	 * Burns overlay.png into the newest stage file and writes theme.mp4; the input order is
	 * music.mp4, then framerate.mp4, then output.mp4. The overlay is centred: a 480 wide video
	 * with a 400 wide overlay gives x=(480-400)/2=40, and a same-size overlay gives 0.
	 */
	private void SavingVideotheme() {

		
		lastStage = "theme";
		File dir = new File(tempVideoDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		final String final_save = tempVideoDir + "theme.mp4";
		currentOutputPath = final_save;
		String InputVideo = "";
		if(hasMusic)
		{
			InputVideo = tempVideoDir + "music.mp4";
		}
		else if (hasFrameRate) {
			InputVideo = tempVideoDir + "framerate.mp4";
		}
		else
		{
			InputVideo = tempVideoDir + "output.mp4";
		}
		// Clearing the other flags makes a later music or speed stage read theme.mp4.
		hasTheme = true; hasMusic = false; 
		hasFrameRate = false;
	if(videoPlayer != null) videoPlayer.stop();
		String stringVideo = "-y -i " + InputVideo + " -i " + overlayPath +
		" -filter_complex overlay=x=(main_w-overlay_w)/2:y=(main_h-overlay_h)/2 " + final_save;
		String[] PicToVideo = stringVideo.split(" ");
		ArrayList<String[]> arraylist = new ArrayList<String[]>();
		arraylist.add(PicToVideo);
		// ThemeCommandHandler, not FFmpegCommandHandler, is used so that the save starts when the
		// overlay pass ends.
		execFFmpegBinary_withTheme(0, arraylist, final_save);
	}
	/**
	 * Marks a theme as applied so the save button takes the overlay route, shows the PNG in a
	 * square view over the player and replays currentOutputPath.
	 */
	private void showThemePreview() {
		themeApplied = true;
		photoeffect = (ImageView) findViewById(R.id.photoeffect);
		photoeffect.getLayoutParams().height = CropState.screenWidth;
		photoeffect.getLayoutParams().width = CropState.screenWidth;
		Bitmap bmp = BitmapFactory.decodeFile(overlayPath);
		photoeffect.setImageBitmap(bmp);
		videoPlayer = (VideoPlayerView) findViewById(R.id.mvideoproces);
		videoPlayer.setActivity(this);
		videoPlayer.setShouldAutoplay(true);
		videoPlayer.setKeepScreenOn(true);
		videoPlayer.reset();

		CropState.outputPath = currentOutputPath;
		Uri videoUri = Uri.parse(CropState.outputPath);
		try {
			videoPlayer.setVideoURI(videoUri);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the frames into music.mp4 with each picture lasting frameRate seconds. When the
	 * copied song exists, a second command muxes it into framerate2.mp4, and both commands are
	 * passed to execFFmpegBinary in list order.
	 */
	public void framerate(float frameRate) {
		String musicVideoPath = tempVideoDir + "music.mp4";
		String audioPath = appDataDir + "/music/" + AppConfig.audioFileName;
		String framerateOutputPath = tempVideoDir + "framerate2.mp4";
		final String[] frameRateCommand = ("-framerate 1/" + frameRate
				+ " -start_number 0 -i " + frameNamePattern
				+ " -c:v libx264 -r 20 -pix_fmt yuv420p -vf scale=480x480 " + musicVideoPath)
				.split(" ");
		final File audioFile = new File(audioPath);
		if (!audioFile.isFile()) {
			ArrayList arraylist = new ArrayList();
			arraylist.add(frameRateCommand);
			execFFmpegBinary(0, arraylist, musicVideoPath);
			System.out.println("Not File");
		} else {
			System.out.println("Is File");

			// The duration is read from the song's original path, not from the copy in the music
			// folder.
			MediaPlayer player = MediaPlayer.create(this,
					Uri.parse(AppConfig.selectedPath));
			int duration_music = player.getDuration();
			String[] audioCommand;
			// The left side is four pictures' worth of video in milliseconds: frameRate 5 gives
			// 4*5*1000 = 20000. A 180000 ms song is longer, so -shortest is added and the output
			// ends with the video.
			if ((int) (((4f) * frameRate) * 1000) < duration_music) {
				System.out.println("Is duration " + duration_music);
				audioCommand = new String[] { "-i", musicVideoPath, "-i", audioPath,
						"-c:v", "copy", "-c:a", "aac", "-strict",
						"experimental", "-shortest", framerateOutputPath };
			} else {
				System.out.println("not duration");
				audioCommand = new String[] { "-i", musicVideoPath, "-i", audioPath,
						"-c:v", "copy", "-c:a", "aac", "-strict",
						"experimental", framerateOutputPath };
			}
			ArrayList arrayList = new ArrayList();

			arrayList.add(frameRateCommand);
			arrayList.add(audioCommand);
			execFFmpegBinary(0, arrayList, framerateOutputPath);
		}
	}

	/**
	 * Muxes the copied song onto the newest stage file and writes music.mp4. The input order is
	 * theme.mp4, then framerate.mp4, then output.mp4.
	 */
	private void Photovideomusic() {
		lastStage = "music";
		File dir = new File(tempVideoDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		String Finalsave = tempVideoDir + "music.mp4";
		currentOutputPath = Finalsave;
		String Audiodir = Environment.getExternalStorageDirectory().getPath()
				+ "/" + AppConfig.appDirName + "/" + "music";
		Audiodir += "/" + AppConfig.audioFileName;
		String Inputvideos = "";
		if(hasTheme)
		{
			Inputvideos = tempVideoDir + "theme.mp4";
		}
		else if(hasFrameRate){
			Inputvideos = tempVideoDir + "framerate.mp4";
		}
		else {
		Inputvideos = tempVideoDir + "output.mp4";
		}
		hasTheme = false;hasMusic = true;hasFrameRate = false;
			// -map 0:v:0 takes the video from the first input and -map 1:a:0 the audio from the
			// song; -c:v copy avoids re-encoding, and -shortest ends the file with the shorter
			// stream, so a 20 second video with a 3 minute song gives 20 seconds.
			String stringVideo = "-y -i " + Inputvideos + " -i " + Audiodir
                + " -c:v copy -c:a aac -strict experimental -map 0:v:0 -map 1:a:0 -shortest "
                + Finalsave;
		String[] PicToVideo_Audio = stringVideo.split(" ");
		// Playback is stopped before ffmpeg starts rewriting the stage file.
		if(videoPlayer != null) videoPlayer.stop();
		ArrayList<String[]> arraylist = new ArrayList<String[]>();
		arraylist.add(PicToVideo_Audio);		
		execFFmpegBinary_Audio(0, arraylist, Finalsave);
	}

	/**
	 * Re-times the newest stage file with setpts and writes framerate.mp4. When the previous stage
	 * was itself a speed change, the input goes back to the file named by lastStage, so speed
	 * choices replace each other instead of stacking.
	 */
	private void Photovideoframerate(double frameRate) {
		File dir = new File(tempVideoDir);

		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		
		String Audiodir = Environment.getExternalStorageDirectory().getPath()
				+ "/" + AppConfig.appDirName + "/" + "music";
		Audiodir += "/" + AppConfig.audioFileName;
		String framerate_temp = tempVideoDir+"framerate.mp4";
		File frameratetemp = new  File(framerate_temp);
		// framerate.mp4 is removed first; it is never chosen as the input here, so deleting it
		// cannot remove the file being read.
		if(frameratetemp.isFile())
		frameratetemp.delete();
		String Finalsave = tempVideoDir + "framerate.mp4";
		currentOutputPath = Finalsave;
		String Inputvideos = null;
		if(hasTheme)
		{
			Inputvideos = tempVideoDir + "theme.mp4";
		}
		else if(hasMusic)
		{
			Inputvideos = tempVideoDir + "music.mp4";
		}
		else if(hasFrameRate){
			if(lastStage.equalsIgnoreCase("output"))
				Inputvideos =tempVideoDir + "output.mp4";
			else if(lastStage.equalsIgnoreCase("theme"))
				Inputvideos = tempVideoDir + "theme.mp4";
			else if(lastStage.equalsIgnoreCase("music"))
				Inputvideos = tempVideoDir + "music.mp4";
		}

		else
		Inputvideos = tempVideoDir + "output.mp4";
		hasTheme = false;hasMusic = false;hasFrameRate = true;
		String stringVideo_framerate = "";
		// setpts works on video only and just [v] is mapped, so after a music stage the song is
		// muxed in again from the music folder, with -shortest cutting it to the new video length.
		if(lastStage.equalsIgnoreCase("music")){
			System.out.println("music file mp4 - " + Inputvideos);
			stringVideo_framerate = "-y -i "+ Inputvideos +" -i "+ Audiodir +" -r "+frameStepDenominator+" -filter_complex [0:v]setpts="+frameNumerator+"/"+frameStepDenominator+"*PTS[v] -map [v] -c:a aac -strict experimental -map 1:a:0 -shortest "+Finalsave;			
		}else
		{
			System.out.println("music file mp4 - " + Inputvideos);
			stringVideo_framerate = "-y -i "+ Inputvideos +" -r "+frameStepDenominator+" -filter_complex [0:v]setpts="+frameNumerator+"/"+frameStepDenominator+"*PTS[v] -map [v] "+Finalsave;
		}
		// The same no-space rule applies as in Imagevideo, here to the paths and the audio file
		// name.
		String[] PicToVideo_framerates = stringVideo_framerate.split(" ");
		if(videoPlayer != null) videoPlayer.stop();
		ArrayList<String[]> arraylist = new ArrayList<String[]>();
		arraylist.add(PicToVideo_framerates);		
		execFFmpegBinary_Audio(0, arraylist, Finalsave);
		// Runs after the command is already built, so it does not change this run; the fraction
		// reads 1 until a dialog option sets both values again.
		frameNumerator = frameStepDenominator;
	}

	/**
	 * Runs the command at commandIndex; the handler gets the 1-based number. Any exception,
	 * including a command already running, is dropped, so a second request during a run does
	 * nothing and shows no dialog.
	 */
	private void execFFmpegBinary_withTheme(int commandIndex, ArrayList<String[]> commands, String outputName) {
		int commandNumber = commandIndex + 1;
		try {
			FFmpegSingleton.getInstance(this);
			FFmpegSingleton.mffmpeg.execute(commands.get(commandNumber - 1), new ThemeCommandHandler(commandNumber, commands, outputName));
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Same steps as the theme runner, but FFmpegCommandHandler plays the result instead of saving
	 * it.
	 */
	private void execFFmpegBinary(int commandIndex, ArrayList<String[]> commands, String outputName) {
		int commandNumber = commandIndex + 1;
		try {
			FFmpegSingleton.getInstance(this);
			FFmpegSingleton.mffmpeg.execute(commands.get(commandNumber - 1), new FFmpegCommandHandler(commandNumber, commands, outputName));
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Identical to execFFmpegBinary(int, ArrayList, String), handler included.
	 */
	private void execFFmpegBinary_Audio(int commandIndex, ArrayList<String[]> commands, String outputName) {
		int commandNumber = commandIndex + 1;
		try {
			FFmpegSingleton.getInstance(this);
			FFmpegSingleton.mffmpeg.execute(commands.get(commandNumber - 1), new FFmpegCommandHandler(commandNumber, commands, outputName));
		} catch (Exception e) {
			e.toString();
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String createNameTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		return sdf.format(new Date());
	}

	/**
	 * Both channels are closed on success and on failure; a failure during the transfer is caught
	 * here, so callers only see an IOException raised while opening the files.
	 */
	private void copyFile(File source, File dest) throws IOException {
		FileChannel inC = new FileInputStream(source).getChannel();
		FileChannel outC = new FileOutputStream(dest).getChannel();
		try {
			inC.transferTo(0, inC.size(), outC);
			if (inC != null) {
				inC.close();
			}
			if (outC != null) {
				outC.close();
			}
		} catch (Throwable e) {
			if (inC != null) {
				inC.close();
			}
			if (outC != null) {
				outC.close();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 carries the chosen item's Uri in the returned intent.
		if (requestCode == 1) {
			AppConfig.selectedUri = data.getData();
		}
	}



	/**
	 * Clears the chosen song Uri and finishes without calling super.
	 */
	@Override
	public void onBackPressed() {
		AppConfig.selectedUri = null;
		finish();
	}

	
	@Override
	public void onPause() {
		// The banner is paused and destroyed with the screen; it stays null when the layout had no
		// banner view.
		if (mAdView != null) {
		    mAdView.pause();
		  }
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		  }
		super.onDestroy();
	}
	private void showInterstitial() {
		// Shows a loaded ad, otherwise asks for one so a later call may find it ready.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
	else {
            requestNewInterstitial();
        }
	}
	private void requestNewInterstitial() {
        
        // A load is requested only when no ad is already waiting, so repeated calls do not replace
        // a loaded one.
        if (!mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
            .tagForChildDirectedTreatment(true)
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
	
	/**
	 * On a failed load or an unsupported device, shows a dialog whose OK button closes this
	 * screen.
	 */
	private void loadFFMpegBinary() {
		try {
			mpffmpeg.loadBinary(new LoadBinaryResponseHandler() {
				@Override
				public void onFailure() {
					showUnsupportedExceptionDialog();
				}
			});
		} catch (FFmpegNotSupportedException e) {
			showUnsupportedExceptionDialog();
		}
	}

	/**
	 * Runs one command on the injected instance with its own progress dialog; a command already
	 * running makes this call do nothing.
	 */
	private void execFFmpegBinary(final String[] command) {
		try {
			mpffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
				@Override
				public void onFailure(String s) {
					System.out.println("FAILED with output : " + s);
				}

				@Override
				public void onSuccess(String s) {
				}

				@Override
				public void onProgress(String s) {
					Log.d(TAG, "Started command : /data/data/com.photovideomaker.free/ffmpeg " + command);
				}

				@Override
				public void onStart() {
					Log.d(TAG, "Started command : /data/data/com.photovideomaker.free/ffmpeg " + command);
					progressDialog = new ProgressDialog(VideoMakerActivity.this);
					progressDialog.setMessage(videoloadingmasage);
					progressDialog.setCancelable(false);
					progressDialog.show();
				}

				@Override
				public void onFinish() {
					Log.d(TAG, "Finished command : /data/data/com.photovideomaker.free/ffmpeg " + command);
					progressDialog.dismiss();
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
		}
	}

	private void showUnsupportedExceptionDialog() {
		// The dialog cannot be cancelled, so the user can only close the screen with OK.
		new AlertDialog.Builder(VideoMakerActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.str_file7))
				.setMessage(getString(R.string.str_file8))
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								VideoMakerActivity.this.finish();
							}
						}).create().show();
	}
	@SuppressLint("SimpleDateFormat")
	private void moveFileVideo(File file, File dir) throws IOException {
		if (!dir.exists())
			dir.mkdirs();

		if (file.isFile()) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
			String currentDateandTime = sdf.format(new Date());
			String fileName = currentDateandTime + ".mp4";
			File newFile = new File(dir, fileName);
			CropState.outputPath = appDataDir + "/" +"Video"+"/" + fileName;
			FileChannel outputChannel = null;
			FileChannel inputChannel = null;
			try {
				outputChannel = new FileOutputStream(newFile).getChannel();
				inputChannel = new FileInputStream(file).getChannel();
				inputChannel.transferTo(0, inputChannel.size(), outputChannel);

				// The input is closed before the delete; closing it again in finally has no effect
				// on a closed channel.
				inputChannel.close();
				file.delete();
			} finally {
				if (inputChannel != null)
					inputChannel.close();
				if (outputChannel != null)
					outputChannel.close();
			}
		}
	}
	/**
	 * The constructor arguments are not kept, so this handler never starts a further command; when
	 * the command ends it reloads the player with currentOutputPath.
	 */
	class FFmpegCommandHandler extends ExecuteBinaryResponseHandler {
		FFmpegCommandHandler(int commandNumber, ArrayList commands,String outputName)
		{

		}

		@Override
		public void onStart() {
			progressDialog = new ProgressDialog(VideoMakerActivity.this);
			progressDialog.setMessage(videoloadingmasage);
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		public void onFinish()
		{

			// onStart always sets the dialog before this runs; the check only guards the case
			// where no start was reported.
			if (progressDialog != null)
			{
				progressDialog.dismiss();

				videoPlayer = (VideoPlayerView) findViewById(R.id.mvideoproces);
				videoPlayer.setActivity(VideoMakerActivity.this);
				videoPlayer.setShouldAutoplay(true);
				videoPlayer.setKeepScreenOn(true);
				videoPlayer.reset();

				CropState.outputPath = currentOutputPath;

				Uri videoUri = Uri.parse(CropState.outputPath);

		    	try {
					videoPlayer.setVideoURI(videoUri);
				} catch (IOException e) {
					e.printStackTrace();
				}
		    	// Cleared after the first finished command and never set again here.
		    	if (isFreeVideoFiles) {
		    		isFreeVideoFiles = false;

		    	}
			}
		}

		@Override
		public void onSuccess(String message) {
			Log.d("TAG", "SUCCESS with output" + message);
		}

		@Override
		public void onProgress(String message) {
			Log.d("TAG", "Process command : ffmpeg " + message);
		}

		@Override
		public void onFailure(String message) {
			Log.d("TAG", "Fail with output " + message);
		}
	}
	/**
	 * Keeps the command list so that, while commandNumber is below the list size, onFinish starts
	 * the next command through execFFmpegBinary; for a list of two, the first handler has number
	 * 1, and since 1 != 2 it runs index 1.
	 */
	class AudioCommandHandler extends ExecuteBinaryResponseHandler {
		private final int commandNumber;
		private final ArrayList commands;
		private final String outputName;
		
		AudioCommandHandler(int commandNumber, ArrayList commands, String outputName) {
			this.commandNumber = commandNumber;
			this.commands = commands;
			this.outputName = outputName;
		}
		@Override
		public void onStart() {
			progressDialog = new ProgressDialog(VideoMakerActivity.this);
			progressDialog.setMessage(videoloadingmasage);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		@Override
		public void onFinish() {
			if (commandNumber != commands.size()) {
				// The next command runs with FFmpegCommandHandler, which plays the result but
				// starts nothing further.
				execFFmpegBinary(commandNumber, commands, outputName);
			} else {
				if (progressDialog != null) {
					progressDialog.dismiss();
					videoPlayer = (VideoPlayerView) findViewById(R.id.mvideoproces);
					videoPlayer.setActivity(VideoMakerActivity.this);
					videoPlayer.setShouldAutoplay(true);
					videoPlayer.setKeepScreenOn(true);
					videoPlayer.reset();
					
					CropState.outputPath = currentOutputPath;
					Uri videoUri = Uri.parse(CropState.outputPath);
					try {
						videoPlayer.setVideoURI(videoUri);
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}

		@Override
		public void onSuccess(String message) {
			Log.d("TAG", "SUCCESS with output" + message);
		}

		@Override
		public void onProgress(String message) {
			Log.d("TAG", "Process command : ffmpeg " + message);
		}

		@Override
		public void onFailure(String message) {
			Log.d("TAG", "Fail with output " + message);
		}
	}
	/**
	 * Ends the overlay pass by starting the final save, or, when the overlay command failed, by
	 * saying so and keeping the working files.
	 */
	class ThemeCommandHandler extends ExecuteBinaryResponseHandler {
		/**
		 * onFailure runs before onFinish, so onFinish sees this flag already set.
		 */
		private boolean failed;
		ThemeCommandHandler(int commandNumber, ArrayList commands,String outputName)
		{}
		@Override
		public void onStart() {
			progressDialog = new ProgressDialog(VideoMakerActivity.this);
			progressDialog.setMessage(videoloadingmasage);
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		public void onFinish()
		{
			if (progressDialog != null)
			{				
				progressDialog.dismiss();
				// Saving starts only here, after the overlay command has succeeded. The file moved
				// is currentOutputPath, set to theme.mp4 before the command ran.
				if (failed) {
					Toast.makeText(getApplicationContext(), "Theme could not be added, video not saved", Toast.LENGTH_LONG).show();
				} else {
					new Saving_Final_Video(1).execute();
				}
			}
		}

		@Override
		public void onSuccess(String message) {
			Log.d("TAG", "SUCCESS with output" + message);
		}

		@Override
		public void onProgress(String message) {
			Log.d("TAG", "Process command : ffmpeg " + message);
		}

		@Override
		public void onFailure(String message) {
			Log.d("TAG", "Fail with output " + message);
			failed = true;
		}
	}

	/**
	 * Creates the dialog early so progressDialog is not null before the first handler; it is not
	 * shown here.
	 */
	private void initUI()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(videoloadingmasage);
		progressDialog.setCancelable(false);
	}


	/**
	 * Returns what follows the last dot: "song.mp3" gives "mp3". With no dot, lastIndexOf gives -1
	 * and substring(0) returns the whole name, so "track" gives "track".
	 */
	public static String getFileExt(String fileName) {
	    return fileName.substring((fileName.lastIndexOf(".")+1), fileName.length());
	}
	/**
	 * Copies rather than moves, always naming the copy music.<ext>, so each pick overwrites an
	 * earlier song with the same extension. AppConfig.audioFileName is set before the copy, so it
	 * changes even when the copy fails.
	 */
	private void moveFile(File file, File dir) throws IOException {
		if (!dir.exists())
			dir.mkdirs();
		
		AppConfig.audioFileName =file.getName();
		AppConfig.audioFileName = "music."+getFileExt(AppConfig.audioFileName);
		File newFile = new File(dir, AppConfig.audioFileName);

		FileChannel outputChannel = null;
		FileChannel inputChannel = null;
		try {
			outputChannel = new FileOutputStream(newFile).getChannel();
			inputChannel = new FileInputStream(file).getChannel();
			inputChannel.transferTo(0, inputChannel.size(), outputChannel);
			// Closing the input twice is harmless; the second close in finally has no effect.
			inputChannel.close();
		} finally {
			if (inputChannel != null)
				inputChannel.close();
			if (outputChannel != null)
				outputChannel.close();
		}
	}

	
	private Cursor get_alldata(VideoMakerActivity mainActivity) {

		 // DATA holds the file path shown in each row and later copied by moveFile.
		 String[] projection = { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			      MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION,  MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID };
			    // Keeps rows flagged as music, sorted by title; the result may be null, which the
			    // caller checks.
			    return this.getContentResolver().query(
			      MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
			      MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
			      MediaStore.Audio.Media.TITLE);
			    

	
	}
	
	/**
	 * Runs on the OverlayImages background thread: decodes the drawable, replaces overlay.png and
	 * asks the media scanner to index it. The quality value 100 has no effect for PNG, which is
	 * lossless.
	 */
	private void saveImg(int resourceId) {

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		File myDir = new File(AppConfig.overlayDir);
		File oldOverlay = new File(AppConfig.overlayDir+"/overlay.png");
		if (oldOverlay.isFile()) {
			oldOverlay.delete();
		}

		myDir.mkdirs();

		File file = new File(myDir, "overlay.png");
		CropState.overlayFilePath = file.getPath();
		if (file.exists()) {
			file.delete();
		}
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream ostream = new FileOutputStream(file);
			bitmap.compress(CompressFormat.PNG, 100, ostream);
			ostream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

		mediaScanIntent.setData(Uri.fromFile(new File(CropState.overlayFilePath)));
		sendBroadcast(mediaScanIntent);

	}
	
	@Override
	protected void onResume() {
		// The play icon is reset before super.onResume and the banner resume.
		VideoPlayerView.showPlayIcon();
	
		super.onResume();
		
		 if (mAdView != null) {
			    mAdView.resume();
			  }
	}

	/**
	 * Explains a denied permission: "later" just closes, the other button opens this app's details
	 * page in the system settings.
	 */
	private void DialogisPermisiongranted() {
		final Dialog alrtisPermission_Dialog;
		alrtisPermission_Dialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		alrtisPermission_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alrtisPermission_Dialog.setContentView(R.layout.k32);
		alrtisPermission_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alrtisPermission_Dialog.setCanceledOnTouchOutside(false);
		Button btn_later = (Button) alrtisPermission_Dialog.findViewById(R.id.btn_later);
		btn_later.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alrtisPermission_Dialog.dismiss();
			
			}});

		Button btn_letdothis = (Button) alrtisPermission_Dialog.findViewById(R.id.btn_letdothis);
		btn_letdothis.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alrtisPermission_Dialog.dismiss();
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
			    intent.setData(uri);
				startActivity(intent);
				Toast.makeText(getApplicationContext(), "Please Give Permission First !!!", Toast.LENGTH_SHORT).show();	
	
			}});
		alrtisPermission_Dialog.show();

	}
	
	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			// Only the first result is read; a denial opens the explanation dialog.
			if(grantResults[0] != PackageManager.PERMISSION_GRANTED)
			{
				DialogisPermisiongranted();
			}
				
			
			
		}
	@SuppressLint("NewApi")
	public static boolean Storagepermition(Activity activity) {

		boolean canWrite = false;

		int currentapiVersion = Build.VERSION.SDK_INT;

		if (currentapiVersion >= Build.VERSION_CODES.M) {

			if (Settings.System.canWrite(activity)) {

				canWrite = true;
			} else {

				Intent intent = new Intent(
						android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);

				intent.setData(Uri.parse("package:"
						+ activity.getPackageName()));

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				activity.startActivity(intent);

			}

		}

		return canWrite;

	}
	/**
	 * Shows the dialog, writes overlay.png off the main thread, then dismisses the dialog and
	 * shows the preview; an exception in the preview step is dropped.
	 */
	public class OverlayImages extends AsyncTask<Void, Void, Void> {
		private int resourceId = 0;
		public OverlayImages(int resourceId) {
			this.resourceId = resourceId;
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(VideoMakerActivity.this);			
			progressDialog.setMessage(videoloadingmasage);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			saveImg(resourceId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showThemePreview();

			} catch (Exception e) {

			}

		}
	}
	/**
	 * The constructor argument is not kept. Moves currentOutputPath into the Video folder, empties
	 * the working folders, then opens the next screen and shows an interstitial.
	 */
	public class Saving_Final_Video extends AsyncTask<Void, Void, Void> {
		public Saving_Final_Video(int mbrand) 
		{
			
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(VideoMakerActivity.this);			
			progressDialog.setMessage(videoloadingmasage);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			File file, dir;
			// After a theme save this is theme.mp4, set in SavingVideotheme; otherwise it is the
			// newest stage file.
			file = new File(currentOutputPath);
			dir = new File(appDataDir + "/" + "Video");
			try {
					moveFileVideo(file, dir);
			} catch (IOException e) {
					e.printStackTrace();
				}
			
			// clear the working folders once the final video is saved
				File music_delete = new File(appDataDir+"/"+"music"+"/");
				// Only the files inside each folder are deleted; File.delete on a non-empty
				// subfolder fails, so subfolders are left in place.
				if(music_delete.isDirectory())
				{
					String[]children = music_delete.list();
					for(int i=0; i<children.length; i++)
					{
						new File(music_delete, children[i]).delete();
					}
				}

				File SelectedPIC_delete = new File(appDataDir+"/"+AppConfig.selectedPicFolder+"/");
				if(SelectedPIC_delete.isDirectory())
				{
					String[]children = SelectedPIC_delete.list();
					for(int i=0; i<children.length; i++)
					{
						new File(SelectedPIC_delete, children[i]).delete();
					}
				}
				File Temp_Video_delete = new File(appDataDir+"/"+"Temp_Video"+"/");
				if(Temp_Video_delete.isDirectory())
				{
					String[]children = Temp_Video_delete.list();
					for(int i=0; i<children.length; i++)
					{
						new File(Temp_Video_delete, children[i]).delete();
					}
				}
				File Overlay_delete = new File(AppConfig.overlayDir);
				if(Overlay_delete.isDirectory())
				{
					String[]children = Overlay_delete.list();
					for(int i=0; i<children.length; i++)
					{
						new File(Overlay_delete, children[i]).delete();
					}
				}

				return null;
		}
			
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				
				// The flag is reset before the next screen starts, so that screen reads the new
				// value.
				CropState.returnedHome = false;

				Intent i = new Intent(VideoMakerActivity.this,PermissionHelper.class);
				// CLEAR_TOP finishes the activities above an existing instance of the next screen,
				// so this screen and its emptied working files are not left in the back stack.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				
				showInterstitial();
				
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	}

}
