package quavolia.photovideovakermusic.wedding;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * Plays one video file with the platform MediaPlayer on a SurfaceView centred in this layout.
 * The player is prepared as soon as a file is set, without waiting for the surface; the surface
 * is attached whenever it exists. VideoPlayerView adds the controls on top.
 */
public class BaseVideoPlayer extends RelativeLayout implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

	/**
	 * The MediaPlayer's states as this view tracks them. END follows release, when the view leaves
	 * its window.
	 */
	public enum State {
		IDLE, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYBACKCOMPLETED, ERROR, END
	}

	/**
	 * The context of the player built last. It is static because VideoPlayerView.showPlayIcon is.
	 */
	protected static Context context;
	protected Activity activity;
	protected MediaPlayer mediaPlayer;
	protected SurfaceView surfaceView;
	protected SurfaceHolder surfaceHolder;
	protected State currentState;
	protected boolean shouldAutoplay;
	/** True between surfaceCreated and surfaceDestroyed. */
	private boolean surfaceReady;
	/** Size of the prepared video, 0 until then. */
	private int videoWidth, videoHeight;

	public BaseVideoPlayer(Context context) {
		super(context);
		BaseVideoPlayer.context = context;
		init();
	}

	public BaseVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		BaseVideoPlayer.context = context;
		init();
	}

	public BaseVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		BaseVideoPlayer.context = context;
		init();
	}

	/**
	 * Adds the video surface, centred, and makes the MediaPlayer. Subclasses add their views after
	 * calling this, so those are drawn above the video.
	 */
	protected void init() {
		this.currentState = State.IDLE;
		this.mediaPlayer = new MediaPlayer();
		this.mediaPlayer.setOnPreparedListener(this);
		this.mediaPlayer.setOnCompletionListener(this);
		this.mediaPlayer.setOnErrorListener(this);

		this.surfaceView = new SurfaceView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(this.surfaceView, params);
		this.surfaceHolder = this.surfaceView.getHolder();
		this.surfaceHolder.addCallback(this);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * True starts playback as soon as the video is prepared; false shows its first frame.
	 */
	public void setShouldAutoplay(boolean shouldAutoplay) {
		this.shouldAutoplay = shouldAutoplay;
	}

	public State getCurrentState() {
		return this.currentState;
	}

	/**
	 * Opens the file the uri names (the callers pass Uri.parse of an absolute path) and starts
	 * preparing it. The player must be idle, as after reset. CropState.videoPath is set first.
	 */
	public void setVideoURI(Uri uri) throws IOException {
		CropState.videoPath = uri.getPath();
		this.mediaPlayer.setDataSource(CropState.videoPath);
		if (this.surfaceReady) {
			this.mediaPlayer.setDisplay(this.surfaceHolder);
		}
		this.currentState = State.PREPARING;
		this.mediaPlayer.prepareAsync();
	}

	/**
	 * Records the video's length and size in CropState and here, then lets tryToPrepare start it
	 * or show its first frame.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		this.currentState = State.PREPARED;
		this.videoWidth = mp.getVideoWidth();
		this.videoHeight = mp.getVideoHeight();
		CropState.videoDurationMs = mp.getDuration();
		CropState.videoWidth = this.videoWidth;
		CropState.videoHeight = this.videoHeight;
		tryToPrepare();
	}

	/**
	 * Runs once the video is prepared: fits the surface to it, then starts playback when
	 * shouldAutoplay is set, or else seeks to 0 so the first frame shows.
	 */
	protected void tryToPrepare() {
		if (this.currentState != State.PREPARED) {
			return;
		}
		resize();
		if (this.shouldAutoplay) {
			start();
		} else {
			seekTo(0);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		this.currentState = State.PLAYBACKCOMPLETED;
	}

	/**
	 * Marks the error as handled, so no completion follows; reset makes the player usable again.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		this.currentState = State.ERROR;
		return true;
	}

	/** True in the states where the MediaPlayer has a prepared video. */
	private boolean isInPlaybackState() {
		return this.currentState == State.PREPARED || this.currentState == State.STARTED
				|| this.currentState == State.PAUSED || this.currentState == State.PLAYBACKCOMPLETED;
	}

	/** Starts or resumes playback; does nothing before the video is prepared or after stop. */
	public void start() throws IllegalStateException {
		if (isInPlaybackState()) {
			this.mediaPlayer.start();
			this.currentState = State.STARTED;
		}
	}

	public void pause() throws IllegalStateException {
		if (this.currentState == State.STARTED) {
			this.mediaPlayer.pause();
			this.currentState = State.PAUSED;
		}
	}

	/** Stops playback; the video must be set and prepared again (reset, setVideoURI) to play. */
	public void stop() throws IllegalStateException {
		if (isInPlaybackState()) {
			this.mediaPlayer.stop();
			this.currentState = State.STOPPED;
		}
	}

	/** Returns the player to IDLE, ready for setVideoURI. */
	public void reset() {
		if (this.currentState != State.END) {
			this.mediaPlayer.reset();
			this.currentState = State.IDLE;
		}
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			this.mediaPlayer.seekTo(msec);
		}
	}

	/** Length in ms of the prepared video, 0 before it is prepared. */
	public int getDuration() {
		return isInPlaybackState() ? this.mediaPlayer.getDuration() : 0;
	}

	/** Position in ms, 0 before the video is prepared. */
	public int getCurrentPosition() {
		return isInPlaybackState() ? this.mediaPlayer.getCurrentPosition() : 0;
	}

	public boolean isPlaying() {
		return this.currentState == State.STARTED;
	}

	/**
	 * Turns the activity window's fullscreen flag (no status bar) on or off.
	 */
	public void fullscreen() {
		Window window = this.activity.getWindow();
		if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Sizes the surface to the largest size of the video's shape that fits this view, times
	 * CropState.zoomPercent percent, centred. Above 100 the video is cropped at the view's edges.
	 * Does nothing until both this view and the video have a size.
	 */
	public void resize() {
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (this.videoWidth == 0 || this.videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
			return;
		}
		float fit = Math.min((float) viewWidth / this.videoWidth, (float) viewHeight / this.videoHeight);
		float scale = fit * CropState.zoomPercent / 100f;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.surfaceView.getLayoutParams();
		params.width = Math.round(this.videoWidth * scale);
		params.height = Math.round(this.videoHeight * scale);
		this.surfaceView.setLayoutParams(params);
	}

	/**
	 * Refits the video when this view's size changes, as when the window turns fullscreen. The
	 * resize is posted so the surface's size does not change in the middle of a layout pass.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		post(new Runnable() {
			@Override
			public void run() {
				resize();
			}
		});
	}

	/**
	 * Releases the MediaPlayer when the view leaves its window; the player is then in END.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.mediaPlayer.release();
		this.currentState = State.END;
	}

	/** Shows the video on the new surface if a file is set. */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.surfaceReady = true;
		if (this.currentState != State.IDLE && this.currentState != State.ERROR && this.currentState != State.END) {
			this.mediaPlayer.setDisplay(holder);
		}
		resize();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * The surface goes when the activity leaves the screen: playback pauses and the surface is
	 * detached. The activity's onResume then shows the play button (VideoPlayerView.showPlayIcon).
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.surfaceReady = false;
		pause();
		if (this.currentState != State.END) {
			this.mediaPlayer.setDisplay(null);
		}
	}
}
