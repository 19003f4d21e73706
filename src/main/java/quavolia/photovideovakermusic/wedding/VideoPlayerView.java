/*
 * Builds a video player view that lays three inflated control bars over the base player: a bottom
 * bar with the seek bar, play button, share button and time labels; a top bar whose buttons open
 * volume, brightness, audio-track, zoom and properties dialogs; and a lock bar that replaces both
 * while CropState.controlsLocked is set. A static Handler reruns a runnable every 200 ms to move
 * the seek bar and the elapsed label. start, pause, stop, reset, completion and error start or
 * stop that loop and refresh the play icon. Touches toggle the bars and are then passed on to any
 * listener given to setOnTouchListener. init must run before the other members, because the bars
 * and buttons are only created there.
 */
package quavolia.photovideovakermusic.wedding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 
 * VideoPlayerView.
 * <br><br>
 * This class extends BaseVideoPlayer with playback controls, listens to the user input; then updates UI accordingly
 * 
 */
public class VideoPlayerView extends BaseVideoPlayer implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener, View.OnTouchListener {
	/**
	 * Set by the volume dialog each time it opens, then read by that dialog's seek bar listener.
	 */
	private AudioManager audio;
	
	LayoutInflater inflaters;
	AlertDialog Dialogvolume,Dialogbrithness;
	Cursor videocursor;
	View view;
	Button videovolume,videobrightness,videolock,videoaudiotrack,videozoom,videoproperty;
	/**
	 * Index of the last audio-track row picked: 0 unmutes and 1 mutes. It starts at 0 and is used
	 * to check that row when the dialog opens again.
	 */
	int audioChoice;
protected View Trackcontrols;
protected SeekBar seek;
protected ImageButton video_fullscreen;
protected static ImageButton playvideo;
protected TextView video_txt_elapsed;
protected TextView video_txt_total;

/**
 * Index into the zoom choices, from 0 to 6, kept so the zoom dialog reopens with the current size
 * checked.
 */
int zoominoutpostion=0;
protected View LockingVeiw;
protected View topcontrolview;
RelativeLayout relmyvideocontrols;
protected View.OnTouchListener touchListener;
/**
 * Static, so every instance posts to the same Handler. Each instance still removes only its own
 * runnable.
 */
protected static final Handler TIME_THREAD = new Handler();
public VideoPlayerView(Context context) {
	super(context);
	mycontext=context;
}

public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	mycontext=context;
}

public VideoPlayerView(Context context, AttributeSet attrs) {
	super(context, attrs);
	mycontext=context;
}



/**
 * Calls super.init first, then inflates the bottom, top and lock bars in that order, adding each
 * with its own alignment rule and wiring its buttons. The final block applies the stored lock
 * state, so a view created while locked opens showing only the lock bar.
 */
@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
@Override protected void init() {
	super.init();
LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
Trackcontrols = inflater.inflate(R.layout.video_track_controls, null);
RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);	      
addView(Trackcontrols, params);

this.relmyvideocontrols = (RelativeLayout)findViewById(R.id.relmyvideocontrols);

// views
this.seek = (SeekBar)Trackcontrols.findViewById(R.id.video_seekbar);
this.video_fullscreen = (ImageButton)Trackcontrols.findViewById(R.id.video_fullscreen);
// playvideo is static, so the most recently initialised view owns the button that showPlayIcon
// changes.
this.playvideo = (ImageButton)Trackcontrols.findViewById(R.id.playvideo);
this.video_txt_total = (TextView)Trackcontrols.findViewById(R.id.video_txt_total);
this.video_txt_elapsed = (TextView)Trackcontrols.findViewById(R.id.video_txt_elapsed);
// set listeners
super.setOnTouchListener(this);
this.playvideo.setOnClickListener(this);
this.video_fullscreen.setOnClickListener(this);
this.seek.setOnSeekBarChangeListener(this);


topcontrolview = inflater.inflate(R.layout.video_top_controls, null);
RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);	      
addView(topcontrolview, topParams);

this.videovolume=(Button)topcontrolview.findViewById(R.id.videovolume);
this.videobrightness=(Button)topcontrolview.findViewById(R.id.videobrightness);
this.videolock=(Button)topcontrolview.findViewById(R.id.videolock);
this.videoaudiotrack=(Button)topcontrolview.findViewById(R.id.videoaudiotrack);
this.videozoom=(Button)topcontrolview.findViewById(R.id.videozoom);
this.videoproperty=(Button)topcontrolview.findViewById(R.id.videoproperty);

this.videovolume.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {	
	   inflaters = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       view = inflaters.inflate(R.layout.dialog_video_volume, null);
	 AlertDialog.Builder daiogBuilder=new AlertDialog.Builder(context);
	 daiogBuilder.setView(view);
	 
	 SeekBar videoseekBarvolume=(SeekBar)view.findViewById(R.id.videoseekBarvolume);

	 audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	 // The bar's range equals the music stream's own range, so progress maps one to one onto a
	 // volume index. For example, with a maximum of 15, progress 7 sets index 7.
	 videoseekBarvolume.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	 videoseekBarvolume.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	 videoseekBarvolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Dismissing on release means one drag both sets the volume and closes the dialog.
			Dialogvolume.dismiss();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {		
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Flags of 0 change the volume without showing the system volume panel or playing a
			// sound.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}

		
	 });
	 Dialogvolume=daiogBuilder.create();

	 Dialogvolume.show();
}
});

this.videobrightness.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// The dialog opens only when Storagepermition returns true. mycontext must be an Activity,
		// or the cast throws ClassCastException.
		if(VideoMakerActivity.Storagepermition((Activity) mycontext)){
	    inflaters = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflaters.inflate(R.layout.dialog_video_brightness, null);
	   AlertDialog.Builder brightnessBuilder=new AlertDialog.Builder(context);
	   brightnessBuilder.setView(view);
	   SeekBar videoseekBarbrightness=(SeekBar)view.findViewById(R.id.videoseekBarbrightness);
	   // Stays 0 if the setting cannot be read, so the bar then starts at 0.
	   int brightness = 0;
		try {
			brightness = Settings.System.getInt(context.getContentResolver(),   Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
		
			e.printStackTrace();
		}
	   videoseekBarbrightness.setProgress(brightness);
	 
	   videoseekBarbrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		    // A field of the listener, which the parameter of the same name shadows. The
		    // this.progress writes below target this field.
		    int progress=0;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				// Written only on release, using the last progress seen. If the thumb is released
				// with no change, that is the progress it had when touched.
				Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
				Dialogbrithness.dismiss();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				this.progress = seekBar.getProgress();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				this.progress=progress;
				
				
				}

			
		 });
	   Dialogbrithness= brightnessBuilder.create(); 
	   Dialogbrithness.show();
	   }
	   
}
	   
});

this.videolock.setOnClickListener(new OnClickListener() {

	@Override
	public void onClick(View v) {
		// The shared flag is read by init and tryToPrepare when they choose which bars to show,
		// and showControls refuses to show anything while it is set.
		CropState.controlsLocked=true;
    	Trackcontrols.setVisibility(View.INVISIBLE);
    	topcontrolview.setVisibility(View.INVISIBLE);
    	LockingVeiw.setVisibility(View.VISIBLE);
	}

	
});

this.videoaudiotrack.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// Row order matters: the listener compares the chosen text, so only the first entry
		// unmutes and any other row mutes.
		final CharSequence[] trackChoices={"Audio track #1 -English","Disable"};
		 AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

        alertBuilder.setTitle("Select audio track");

        // -1 starts with no row checked. The stored choice is checked after show, and audioChoice
        // starts at 0.
        alertBuilder.setSingleChoiceItems(trackChoices, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	if(trackChoices[which].equals("Audio track #1 -English")){
            	audioChoice = which;
      	    	AudioManager audio= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Mutes or unmutes the whole music stream, not just this player.
                audio.setStreamMute(audio.STREAM_MUSIC, false);
        		dialog.dismiss(); 
            }else{
            	audioChoice = which;
        		AudioManager	audio= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audio.setStreamMute(audio.STREAM_MUSIC, true);
                dialog.dismiss();  
            	}
            }
            });
        AlertDialog dialog = alertBuilder.create();
        dialog.show();
        ListView lv = dialog.getListView();
        lv.setItemChecked(audioChoice, true);        
	}
});

this.videozoom.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// Each entry's index is the value stored in zoominoutpostion, and its percent goes to
		// CropState.zoomPercent before resize runs. For example, "150%" gives position 4 and
		// percent 150.
		final CharSequence[] arraysize={"Orignal","25%","50%","75%","150%","200%","250%"};
		 AlertDialog.Builder zoomBuilder = new AlertDialog.Builder(context);	 
		 zoomBuilder.setTitle("Select Screen Size");
	        zoomBuilder.setSingleChoiceItems(arraysize, -1, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int positions) {
					if(arraysize[positions] == "Orignal"){
						VideoPlayerView.this.zoominoutpostion=0;
						CropState.zoomPercent=100;
						resize();
						// lDialog is assigned before the dialog is shown, so it is set by the time
						// a row can be tapped.
						lDialog.dismiss();
					}else if(arraysize[positions]=="25%"){
						VideoPlayerView.this.zoominoutpostion=1;
						CropState.zoomPercent=25;
						resize();
						lDialog.dismiss();
					}else if(arraysize[positions]=="50%"){
						VideoPlayerView.this.zoominoutpostion=2;
						CropState.zoomPercent=50;
						resize();
						lDialog.dismiss();
					}else if(arraysize[positions]=="75%"){
						VideoPlayerView.this.zoominoutpostion=3;
						CropState.zoomPercent=75;
						resize();
						lDialog.dismiss();
					}else if(arraysize[positions]=="150%"){
						VideoPlayerView.this.zoominoutpostion=4;
						CropState.zoomPercent=150;
						resize();
						lDialog.dismiss();
					}else if(arraysize[positions]=="200%"){
						VideoPlayerView.this.zoominoutpostion=5;
						CropState.zoomPercent=200;
						resize();
						lDialog.dismiss();
					}else if(arraysize[positions]=="250%"){
						VideoPlayerView.this.zoominoutpostion=6;
						CropState.zoomPercent=250;
						resize();
						lDialog.dismiss();
					}
			}	        
		});

	        lDialog = zoomBuilder.create();
	        lDialog.show();
	        ListView lv = lDialog.getListView();
	        lv.setItemChecked(VideoPlayerView.this.zoominoutpostion, true);
}
});


this.videoproperty.setOnClickListener(new OnClickListener() {
	
	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	@Override
	public void onClick(View v) {
		   
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        AlertDialog.Builder alertbdailog=new AlertDialog.Builder(context);
        alertbdailog.setTitle("Properties");
        LinearLayout linvies=new LinearLayout(context);
        linvies.setOrientation(LinearLayout.VERTICAL);
        TextView mytext1=new TextView(context);
        mytext1.setText("\t\tFile");
        mytext1.setTextSize(20);
        linvies.addView(mytext1);
        TextView mytext2=new TextView(context);
        File file = new File(CropState.videoPath);
        double bytes = file.length();
        // Integer division truncates, so a 1.9 MiB file shows as 1 MB and anything under 1 MiB
        // shows 0 MB.
        long megabytes = file.length()/(1024 * 1024);
        mytext2.setText("\t\t\t\tFile\t\t\t\t\t"+file.getName()+"\n\t\t\t\tLocation\t\t\t"+ file.getParent()  +"\n\t\t\t\tSize\t\t\t\t\t"+megabytes+" MB" +"\n\t\t\t\tDate\t\t\t\t\t"+sdf.format(file.lastModified()));
        mytext2.setTextSize(15);
        linvies.addView(mytext2);
        TextView mytext3=new TextView(context);
        mytext3.setText("\t\tMedia");
        mytext3.setTextSize(20);
        linvies.addView(mytext3);
        TextView mytext4=new TextView(context);
       
        // The seconds part subtracts the whole minutes. For example, 125000 ms gives 2 min and 125
        // - 120 = 5 sec.
        String lenth= String.format("%d min, %d sec", 
        	    TimeUnit.MILLISECONDS.toMinutes(CropState.videoDurationMs),
        	    TimeUnit.MILLISECONDS.toSeconds(CropState.videoDurationMs) - 
        	    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(CropState.videoDurationMs))
        	);
        mytext4.setText("\t\t\t\tResolution\t\t"+CropState.videoWidth+"*"+CropState.videoHeight+"\n\t\t\t\tLength\t\t\t\t"+lenth);
        mytext4.setTextSize(15);
        linvies.addView(mytext4);
          // Not cancelable, so only the Ok button closes the properties dialog.
          alertbdailog.setView(linvies).setCancelable(false).setNegativeButton("Ok",new DialogInterface.OnClickListener() {
          	public void onClick(DialogInterface dialog, int id) {
          		dialog.cancel();
  
          	}
          });
          AlertDialog alertDialog = alertbdailog.create();
          alertDialog.show();
		
	}
});

// Bottom-aligned like the bottom bar and kept in the same place, and the code shows only one of
// the two at a time.
LockingVeiw = inflater.inflate(R.layout.video_lock_controls, null);
RelativeLayout.LayoutParams params_lock = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
params_lock.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);	      
addView(LockingVeiw, params_lock);
LockingVeiw.setVisibility(View.INVISIBLE);
ImageButton video_onlyLock=(ImageButton)LockingVeiw.findViewById(R.id.video_onlyLock);
video_onlyLock.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		
		// Unlocking restores both bars and clears the shared flag, so later taps can toggle the
		// bars again.
		LockingVeiw.setVisibility(View.INVISIBLE);
    	Trackcontrols.setVisibility(View.VISIBLE);
		topcontrolview.setVisibility(View.VISIBLE);
		CropState.controlsLocked=false;
		
	}
});
// Replaces this as the button's click listener, so a tap shares the current file through a chooser
// and no longer reaches the fullscreen branch of onClick.
this.video_fullscreen.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
            shareVideo("HD Video Player",CropState.videoPath);
	}
});

if(CropState.controlsLocked){

	Trackcontrols.setVisibility(View.INVISIBLE);
	topcontrolview.setVisibility(View.INVISIBLE);
	LockingVeiw.setVisibility(View.VISIBLE);

}else{
	Trackcontrols.setVisibility(View.VISIBLE);
	topcontrolview.setVisibility(View.VISIBLE);
	LockingVeiw.setVisibility(View.INVISIBLE);
	
}

}

	AlertDialog lDialog; 
	/**
	 * Reposts itself after every tick, so it keeps running until stopCounter removes it.
	 */
	protected Runnable updateTimeRunnable = new Runnable() {
		@Override public void run() {
			updateCounter();
			TIME_THREAD.postDelayed(this, 200);
		}
	};
	android.content.Context mycontext;
protected void startCounter() {
	// The first tick comes 200 ms after the call. start only calls this when the video was not
	// already playing, which keeps a second copy from being posted.
	TIME_THREAD.postDelayed(this.updateTimeRunnable, 200);
}
	
	protected void stopCounter() {
		// Removes any pending post of this instance's runnable, which ends the self-reposting
		// loop.
		TIME_THREAD.removeCallbacks(this.updateTimeRunnable);
	}
	
	protected void updateCounter() {
		int elapsed = this.getCurrentPosition();
		// Position 0 and positions at or past the duration are skipped, so the labels keep their
		// last value there. The position is rounded to seconds: for example, 3725400 ms becomes
		// 3725 s, giving h 1, m 2, s 5 and the text "1:02:05".
		if (elapsed>0 && elapsed<this.getDuration()) {
			this.seek.setProgress(elapsed);
			elapsed = Math.round((float)elapsed / 1000.0f); // seconds
			long s = elapsed % 60;
			long m = (elapsed / 60) % 60;
			// Hours wrap at 24, so the text drops whole days.
			long h = (elapsed / (60*60)) % 24;
			if (h>0) {
				this.video_txt_elapsed.setText(String.format("%d:%02d:%02d", h, m, s));
			} else {
				this.video_txt_elapsed.setText(String.format("%02d:%02d", m, s));
			}
		}
	}
	
	/**
	 * Stores the listener instead of registering it, so this class stays the registered touch
	 * listener and onTouch forwards every event to the stored one.
	 */
	@Override public void setOnTouchListener(View.OnTouchListener l) {
	this.touchListener = l;
	}
	
	@Override public void onCompletion(MediaPlayer mp) {
	super.onCompletion(mp);
	this.stopCounter();
	// A final update after stopping the loop. It changes nothing when the position equals the
	// duration, because of the range check in updateCounter.
	this.updateCounter();
	this.updateControls();
	}
	
	@Override public boolean onError(MediaPlayer mp, int what, int extra) {
	boolean result = super.onError(mp, what, extra);
	this.stopCounter();
	this.updateControls();
	return result;
	}
	
	@Override protected void onDetachedFromWindow() {
	super.onDetachedFromWindow();
	// On detach, the counter is stopped only when the player has reached State.END.
	if (this.getCurrentState() == State.END) {
	this.stopCounter();
	}
	}
	
	/**
	 * After the superclass prepares, the seek bar maximum is set to the duration in milliseconds,
	 * so seek progress and seekTo use the same unit.
	 */
	@Override protected void tryToPrepare() {
	super.tryToPrepare();
	if (this.getCurrentState() == State.PREPARED || this.getCurrentState() == State.STARTED) {
	int total = this.getDuration();
	if (total > 0) {
	this.seek.setMax(total);
	this.seek.setProgress(0);
	// Truncates, unlike updateCounter's rounding. For example, 3725999 ms becomes 3725 s, shown as
	// "1:02:05".
	total = total / 1000; // seconds
	long s = total % 60;
	long m = (total / 60) % 60;
	long h = (total / (60*60)) % 24;
	if (h > 0) {
	// The elapsed label is reset in the same format as the total, with hours when the total has
	// hours.
	this.video_txt_elapsed.setText("00:00:00");
	this.video_txt_total.setText(String.format("%d:%02d:%02d", h, m, s));
	} else {
	this.video_txt_elapsed.setText("00:00");
	this.video_txt_total.setText(String.format("%02d:%02d", m, s));
	}
	}
	
	// Reapplies the lock state each time preparation succeeds.
	if(CropState.controlsLocked){
		Trackcontrols.setVisibility(View.INVISIBLE);
    	topcontrolview.setVisibility(View.INVISIBLE);
    	LockingVeiw.setVisibility(View.VISIBLE);
	
	}else{
    	Trackcontrols.setVisibility(View.VISIBLE);
       	topcontrolview.setVisibility(View.VISIBLE);
       	LockingVeiw.setVisibility(View.INVISIBLE);
	}
	}
	}
	
	
	@Override public void start() throws IllegalStateException {
	// The isPlaying guard keeps a second start from posting another copy of the counter runnable.
	if (!this.isPlaying()) {
	super.start();
	this.startCounter();
	this.updateControls();
	}
	}
	
	@Override public void pause() throws IllegalStateException {
	if (this.isPlaying()) {
	// The counter stops before the pause, so no tick runs against the paused player.
	this.stopCounter();
	super.pause();
	this.updateControls();
	}
	}
	
	@Override public void reset() {
	super.reset();
	this.stopCounter();
	this.updateControls();
	}
	
	@Override public void stop() throws IllegalStateException {
	super.stop();
	this.stopCounter();
	this.updateControls();
	}
	
	/**
	 * Shows the pause icon only in the STARTED state and the play icon in every other state.
	 */
	protected void updateControls() {
	Drawable icon;
	if (this.getCurrentState() == State.STARTED) {
		icon=context.getResources().getDrawable(R.drawable.buttonbtnpause_read);
	} else {
		icon=context.getResources().getDrawable(R.drawable.buttonplay_read);
	}
	this.playvideo.setBackgroundDrawable(icon);
	}
	
	/**
	 * Static: it changes the button from the most recently initialised view and uses the static
	 * context field from the superclass.
	 */
	public static void showPlayIcon(){
		Drawable icon;
		icon=context.getResources().getDrawable(R.drawable.buttonplay_read);
		playvideo.setBackgroundDrawable(icon);
		
	}
	
/**
 * Leaves the lock bar as it is, so hiding never removes the only way to unlock.
 */
public void hideControls() {
if (this.Trackcontrols != null) {
Trackcontrols.setVisibility(View.INVISIBLE);
topcontrolview.setVisibility(View.INVISIBLE);
}
}

public void showControls() {
	// Does nothing while locked, so only the lock bar's button can bring the bars back.
	if(!CropState.controlsLocked){
		if ( this.Trackcontrols != null) {
			Trackcontrols.setVisibility(View.VISIBLE);
			topcontrolview.setVisibility(View.VISIBLE);

			}
	}
}

	@SuppressLint("ClickableViewAccessibility")
	@Override public boolean onTouch(View v, MotionEvent event) {
	// Only ACTION_DOWN toggles. The bottom bar's visibility decides between hiding and showing,
	// and while locked showControls does nothing.
	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	if (this.Trackcontrols != null) {
		if(Trackcontrols.getVisibility()==View.VISIBLE)
		{
	this.hideControls();
		}else{
		 this.showControls();
		}
		
	}
	}
	// Every event is forwarded and the outside listener's result is returned. Without a listener
	// the method returns false, so the event is not consumed here.
	if (this.touchListener != null) {
	return this.touchListener.onTouch(this, event);
	}
	return false;
	}

@Override public void onClick(View v) {
	if (v.getId() == R.id.playvideo) {
	if (this.isPlaying()) {
	this.pause();
	} else {
	this.start();
	}
	} else {
	// For any other clicked view, a playing video is paused, fullscreen runs, and then playback
	// resumes.
	if (this.isPlaying()) {
	this.pause();
	this.fullscreen();

		// Posting defers start until after the current message, so fullscreen's work completes
		// first.
		new Handler().post(new Runnable() {
		    @Override
		    public void run() {       
		        VideoPlayerView.this.start();
		    }
		});
	
	
	} else {
	this.fullscreen();
	}
	}
	}

	/**
	 * Picks the largest power of the unit not above the byte count. For example, 1536 with si
	 * false gives exp 1, prefix "Ki" and "1.5 KiB", and 1500000 with si true gives exp 2 and "1.5
	 * MB". Counts below one unit return plain bytes.
	 */
	@SuppressLint("DefaultLocale")
	public static String humanReadableByteCount(long bytes, boolean si) {
	    int unit = si ? 1000 : 1024;
	    if (bytes < unit) return bytes + " B";
	    int exp = (int) (Math.log(bytes) / Math.log(unit));
	    String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
	    return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

/**
 * The player moves only when the thumb is released, in onStopTrackingTouch.
 */
@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	return; // unused
	}
	
	@Override public void onStartTrackingTouch(SeekBar seekBar) {
	// Stops the ticks so they don't pull the thumb back while the user drags it.
	this.stopCounter();
	}
	
	@Override public void onStopTrackingTouch(SeekBar seekBar) {
	int progress = seekBar.getProgress();
	this.seekTo(progress); // this will set time correctly
	// onStartTrackingTouch stopped the counter; it ticks again while the video plays.
	if (this.isPlaying()) this.startCounter();
	}
	/**
	 * Scans the file first so the share intent can carry the Uri from the scan callback. The
	 * intent is built and the chooser started inside that callback.
	 */
	public void shareVideo(final String title, String mediapath) {
		
		MediaScannerConnection.scanFile(mycontext, new String[] { mediapath }, null, new MediaScannerConnection.OnScanCompletedListener(){
			public void onScanCompleted(String path, Uri uri) {
		
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
		        shareIntent.setType("video/*");
		        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
		        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				context.startActivity(Intent.createChooser(shareIntent, "Share this video"));
			}
		});
	
	}
	}
