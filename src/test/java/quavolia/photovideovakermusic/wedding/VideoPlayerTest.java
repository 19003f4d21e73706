/*
 * Tests the saved-videos grid and the player screen hosted by PermissionHelper. setUp uses ffmpeg
 * to make a six-second 480x480 video with sound in the folder the grid reads.
 * MediaScannerConnection is replaced by the Scanner shadow, and every new ShadowMediaPlayer is
 * given the video's size. play opens the screen and waits for playback. drag and click move seek
 * bars and open the control dialogs, and they idle the main looper so posted work runs before the
 * asserts. CropState is static, so setUp resets its zoom, lock and list flags.
 */
package quavolia.photovideovakermusic.wedding;

import android.app.AlertDialog;
import android.app.Application;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My videos and the player screen (PermissionHelper) with VideoPlayerView's controls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoPlayerTest.Scanner.class)
public class VideoPlayerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private String video;

	/** The phone's media scanner: reports a scanned file back with its content URI. */
	@Implements(MediaScannerConnection.class)
	public static class Scanner {
		/**
		 * A fixed URI lets the share test compare the stream extra with it.
		 */
		static final Uri URI = Uri.parse("content://media/external/video/media/7");
		static String scanned;

		@Implementation
		protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener l) {
			// Only the first path is recorded, and the listener runs before scanFile returns, so
			// the caller has the URI at once.
			scanned = paths[0];
			l.onScanCompleted(paths[0], URI);
		}
	}

	@Before
	public void setUp() {
		AppTestSupport.setUpPhone();
		// The decoder reports the test video's size.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 480);
			ReflectionHelpers.setField(shadow, "videoHeight", 480);
		});
		CropState.zoomPercent = 100;
		CropState.controlsLocked = false;
		CropState.fromVideoList = false;
		// A saved video where My videos reads (its folder is fixed when the class loads).
		String dir = ReflectionHelpers.getStaticField(VideoListActivity.class, "videoDirectory");
		new File(dir).mkdirs();
		// The file name follows the date-style pattern the save gives.
		video = dir + "/2026_01_02_030405.mp4";
		// -shortest ends the output when the shorter input ends, and both inputs last 6 s, so the
		// file is about 6000 ms; yuv420p keeps the pixels in a common format.
		AppTestSupport.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=480x480:rate=25:duration=6",
				"-f", "lavfi", "-i", "sine=duration=6", "-pix_fmt", "yuv420p", "-shortest", video);
	}


	/** Opens the player screen with the intent and waits until the video plays. */
	private VideoPlayerView play(Intent intent) throws Exception {
		PermissionHelper screen = Robolectric.buildActivity(PermissionHelper.class, intent).setup().visible().get();
		VideoPlayerView player = screen.findViewById(R.id.videoplayer);
		assertTrue(AppTestSupport.waitUntil(() -> player.getCurrentState() == BaseVideoPlayer.State.STARTED, 5000));
		return player;
	}

	/** A finger put down on the seek bar at the given share of its length and lifted. */
	private static void drag(SeekBar bar, float share) throws Exception {
		// Maps the share onto the track between the paddings. For example, a width of 500 with 20
		// px of padding on each side and a share of 0.5 gives 20 + 0.5 * 460 = 250.
		float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		long t = SystemClock.uptimeMillis();
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// Down and up share one timestamp and point, so this is a tap rather than a drag
			// across the bar.
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, bar.getHeight() / 2f, 0));
		}
		// Runs what the bar's listener posted before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog click(View player, int id) throws Exception {
		player.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the latest alert, which is an older one if the click opened none; the brightness
		// check relies on this.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void myVideosListsSavedVideoAndTapPlaysIt() throws Exception {
		VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().visible().get();
		GridView grid = list.findViewById(R.id.freegrid);
		// The grid shows exactly the one video made in setUp.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(new File(video).getName(), ((TextView) grid.getChildAt(0).findViewById(R.id.txtphotogrid)).getText());
		shadowOf(grid).performItemClick(0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(PermissionHelper.class.getName(), next.getComponent().getClassName());
		play(next);
		assertEquals(video, CropState.videoPath);
		// Playing from the grid leaves fromVideoList false.
		assertFalse(CropState.fromVideoList);
	}

	@Test
	public void playbackControls() throws Exception {
		CropState.outputPath = video;
		VideoPlayerView player = play(new Intent());
		// Playback has already started, so this click pauses it.
		player.findViewById(R.id.playvideo).performClick();
		assertEquals(BaseVideoPlayer.State.PAUSED, player.getCurrentState());
		drag(player.findViewById(R.id.video_seekbar), 0.5f);
		// Half of 6000 ms is 3000, within 300 ms.
		assertEquals(3000, player.getCurrentPosition(), 300);
		player.findViewById(R.id.playvideo).performClick();
		assertTrue(player.isPlaying());
		// Moved while playing, the seek bar goes on from the new place (it is updated every 200 ms).
		SeekBar bar = player.findViewById(R.id.video_seekbar);
		drag(bar, 0.1f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// 0.1 of 6000 ms is 600, plus 1000 ms of play, gives 1600.
		assertEquals(1600, player.getCurrentPosition(), 100);
		assertEquals(player.getCurrentPosition(), bar.getProgress(), 250);
		// Lock hides the bars behind the lock button; the lock button brings them back.
		player.findViewById(R.id.videolock).performClick();
		assertEquals(View.INVISIBLE, player.findViewById(R.id.relmyvideocontrols).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.video_onlyLock).getVisibility());
		// The bottom of the lock button's parent matches the player's height, so it sits at the
		// bottom edge.
		assertEquals(player.getHeight(), ((View) player.findViewById(R.id.video_onlyLock).getParent()).getBottom());
		player.findViewById(R.id.video_onlyLock).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.relmyvideocontrols).getVisibility());
		// Zoom 50%: the surface is half the square that fits the view.
		View surface = player.getChildAt(0);
		int fit = Math.min(player.getWidth(), player.getHeight());
		assertEquals(fit, surface.getLayoutParams().width);
		// Item 2 of the zoom dialog sets 50 percent.
		shadowOf(click(player, R.id.videozoom)).clickOnItem(2);
		assertEquals(50, CropState.zoomPercent);
		assertEquals(fit / 2, surface.getLayoutParams().width, 1);
	}

	@Test
	public void soundAndBrightnessControls() throws Exception {
		CropState.outputPath = video;
		VideoPlayerView player = play(new Intent());
		AudioManager audio = app.getSystemService(AudioManager.class);
		SeekBar volume = click(player, R.id.videovolume).findViewById(R.id.videoseekBarvolume);
		drag(volume, 0.2f);
		// The stream volume is the bar's share of the maximum; with a maximum of 15, 0.2 gives 3.
		assertEquals(Math.round(0.2f * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Item 1 of the audio dialog mutes the music stream and item 0 unmutes it.
		shadowOf(click(player, R.id.videoaudiotrack)).clickOnItem(1);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		shadowOf(click(player, R.id.videoaudiotrack)).clickOnItem(0);
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		// Brightness needs the "modify system settings" permission: without it that screen opens.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 50);
		AppOpsManager ops = app.getSystemService(AppOpsManager.class);
		// MODE_ERRORED denies the write-settings permission.
		shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The same alert still being the latest shows the click opened no brightness dialog.
		assertSame(before, click(player, R.id.videobrightness));
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
		SeekBar brightness = click(player, R.id.videobrightness).findViewById(R.id.videoseekBarbrightness);
		// The dialog starts at the stored brightness of 50.
		assertEquals(50, brightness.getProgress());
		drag(brightness, 0.5f);
		// 128 is half of the 0 to 255 range that the 0.5 tap maps to.
		assertEquals(128, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS), 2);
		// Touched and released where it stands, the thumb keeps the brightness.
		brightness = click(player, R.id.videobrightness).findViewById(R.id.videoseekBarbrightness);
		int level = brightness.getProgress();
		// A share of level / max puts the finger on the thumb's current place.
		drag(brightness, (float) level / brightness.getMax());
		assertEquals(level, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void propertiesAndShare() throws Exception {
		CropState.outputPath = video;
		VideoPlayerView player = play(new Intent());
		AlertDialog properties = click(player, R.id.videoproperty);
		// Child 1 of the properties view holds the text with the file name.
		TextView file = (TextView) ((ViewGroup) shadowOf(properties).getView()).getChildAt(1);
		assertTrue(file.getText().toString().contains(new File(video).getName()));
		// This button starts the share chooser.
		player.findViewById(R.id.video_fullscreen).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared file is scanned first, and the URI the scan returns becomes the stream extra.
		assertEquals(video, Scanner.scanned);
		assertEquals(Scanner.URI, share.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
