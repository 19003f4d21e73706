package quavolia.photovideovakermusic.wedding;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Plays a saved video full screen with the player's controls: the one picked in the video list
 * when CropState.fromVideoList is set, otherwise the one the video maker has just saved
 * (CropState.outputPath).
 */
public class PermissionHelper extends Activity {
	private VideoPlayerView videoPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_player_screen);

		// The flag is cleared here, so the next opening from the save step plays the saved video.
		String path;
		if (CropState.fromVideoList) {
			CropState.fromVideoList = false;
			path = CropState.currentVideoPath;
		} else {
			path = CropState.outputPath;
		}

		videoPlayer = (VideoPlayerView) findViewById(R.id.videoplayer);
		videoPlayer.setActivity(this);
		videoPlayer.setShouldAutoplay(true);
		try {
			videoPlayer.setVideoURI(Uri.parse(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
