/*
 * Drives the video-making screen under Robolectric against a real ffmpeg binary and checks the
 * files it writes under the external storage root. setUp points the shared static configuration at
 * folders under that root and places two solid-colour 480x480 frames where the frame editor leaves
 * them. Opening the screen renders these frames to output.mp4 in the temp folder. The work is not
 * finished when a click returns, so helpers poll until a file exists and no progress dialog shows.
 * ffprobe or a decoded frame then checks the result. FFmpeg, AppConfig, CropState and
 * BucketPhotoCache hold static state that outlives a test, so setUp resets what the tests read.
 */
package quavolia.photovideovakermusic.wedding;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The video maker (VideoMakerActivity) with real ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class VideoMakerTest {
	/**
	 * Root of the app's working folders; temp ends in a slash so output.mp4, music.mp4 and
	 * framerate.mp4 can be appended directly.
	 */
	private final String app = Environment.getExternalStorageDirectory() + "/PhotoVideoMaker";
	private final String temp = app + "/Temp_Video/";

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUpPhone();
		// The field is static and one test points it at a missing binary, so every test sets it
		// back to the ffmpeg on the PATH.
		FFmpeg.program = "ffmpeg";
		AppConfig.saveDirPath = app + "/SelectedPictures";
		AppConfig.overlayDir = app + "/Overlay";
		// Clears crop state and the song lists so nothing from an earlier test leaks in; the song
		// test expects exactly one entry in its list.
		CropState.savedImagePath = null;
		CropState.fromVideoList = false;
		BucketPhotoCache.songTitles.clear();
		BucketPhotoCache.songPaths.clear();
		// Frames as the frame editor leaves them.
		AppConfig.photoPathList.clear();
		int[] colours = {Color.BLUE, Color.GREEN};
		for (int i = 1; i <= 2; i++) {
			// Frame 1 is solid blue and frame 2 solid green, so a decoded pixel shows which frame
			// it came from.
			String path = AppTestSupport.photo("f", "x" + i, colours[i - 1], colours[i - 1], 480, 480);
			File frame = new File(AppConfig.saveDirPath, "MYFRAME" + i + ".jpg");
			frame.getParentFile().mkdirs();
			// renameTo returns false rather than throwing, so the assert is what stops the test if
			// the move fails.
			assertTrue(new File(path).renameTo(frame));
			AppConfig.photoPathList.add(frame.getPath());
		}
		// The array is taken after the loop, so it holds both frame paths in the same order as the
		// list.
		AppConfig.photoPathArray = AppConfig.photoPathList.toArray(new String[0]);
	}

	@After
	public void tearDown() {
		FFmpeg.program = "ffmpeg";
	}

	/** True while a progress dialog (an ffmpeg command or a save) is on screen. */
	private static boolean busy() {
		// Dialogs stay in the shown list after they close, so isShowing is what separates a
		// running command from a finished one.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	/** Waits until the running commands are over and the file exists. */
	private static void waitFor(String file) throws Exception {
		// Waiting on the file alone could pass while ffmpeg is still writing it, so the progress
		// dialog must also be gone; the limit is 60 s.
		assertTrue("no " + file, AppTestSupport.waitUntil(() -> new File(file).isFile() && !busy(), 60000));
	}

	/** Opens the video maker and waits for the first render. */
	private VideoMakerActivity open() throws Exception {
		VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class).setup().visible().get();
		waitFor(temp + "output.mp4");
		return maker;
	}

	/** Waits for the save to end and returns the player screen it opens. */
	private static Intent saved(VideoMakerActivity maker) throws Exception {
		// peek is used in the poll because it leaves the intent in place; getNextStartedActivity
		// then takes it, so a second call would return null.
		assertTrue(AppTestSupport.waitUntil(() -> !busy() && shadowOf(maker).peekNextStartedActivity() != null, 60000));
		return shadowOf(maker).getNextStartedActivity();
	}

	/** True when two colours differ by little in each channel (video coding shifts them a bit). */
	private static boolean close(int a, int b) {
		// Shifts 0, 8 and 16 cover blue, green and red, and alpha is ignored. For example,
		// 0x0000FF against 0x0A0AE6 differs by 10, 10 and 25, all within 40, so the result is
		// true.
		for (int shift = 0; shift < 24; shift += 8) if (Math.abs((a >> shift & 255) - (b >> shift & 255)) > 40) return false;
		return true;
	}

	/** What ffprobe shows of a media file's entries, one stream a line. */
	private static String probe(String entries, String file) {
		// csv=p=0 drops the section name, so "stream=width,height" prints just "480,480" and each
		// stream takes a line.
		return AppTestSupport.run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file).trim();
	}

	@Test
	public void openingAfterGalleryRendersFramesAndPlaysThem() throws Exception {
		PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class).setup().get();
		// Uses the intent the gallery's forward button starts, so the screen is opened the way a
		// user reaches it.
		gallery.findViewById(R.id.Buttonforworded).performClick();
		Intent next = shadowOf(gallery).getNextStartedActivity();
		VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class, next).setup().visible().get();
		waitFor(temp + "output.mp4");
		// The render keeps the frames' 480x480 size.
		assertEquals("480,480", probe("stream=width,height", temp + "output.mp4"));
		// Each frame is held 5 s; the last lasts one output frame.
		assertEquals(5.0, AppTestSupport.durationSeconds(temp + "output.mp4"), 0.2);
		VideoPlayerView player = maker.findViewById(R.id.mvideoproces);
		// Playback of the render must reach STARTED within 5 s.
		assertTrue(AppTestSupport.waitUntil(() -> player.getCurrentState() == BaseVideoPlayer.State.STARTED, 5000));
		assertEquals(temp + "output.mp4", CropState.videoPath);
	}

	@Test
	public void songFromListMakesMusicVideoWithItsAudio() throws Exception {
		String song = Environment.getExternalStorageDirectory() + "/tone.mp3";
		// Generates an 8 s sine tone, longer than the 5 s render.
		AppTestSupport.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=8", song);
		AppTestSupport.addSong("Tone", song);
		VideoMakerActivity maker = open();
		maker.findViewById(R.id.audio).performClick();
		ListView songs = ShadowDialog.getLatestDialog().findViewById(R.id.addaudiolist);
		// Idles the main looper so the list's adapter has its rows before item 0 is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(songs).performItemClick(0);
		waitFor(temp + "music.mp4");
		// One line per stream: a video stream and then an audio stream.
		assertEquals("video\naudio", probe("stream=codec_type", temp + "music.mp4"));
		assertEquals(temp + "music.mp4", CropState.videoPath);
		// Opened again, the list shows each song once.
		maker.findViewById(R.id.audio).performClick();
		assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.addaudiolist)).getAdapter().getCount());
	}

	@Test
	public void themePreviewsOverlayAndSaveBurnsItIn() throws Exception {
		VideoMakerActivity maker = open();
		maker.findViewById(R.id.settheme).performClick();
		// Picks a theme from the panel that settheme opens.
		maker.findViewById(R.id.bums12).performClick();
		ImageView preview = maker.findViewById(R.id.photoeffect);
		assertTrue(AppTestSupport.waitUntil(() -> !busy() && preview.getDrawable() != null, 10000));
		Bitmap mark = BitmapFactory.decodeFile(AppConfig.overlayDir + "/overlay.png");
		// sameAs compares pixels, so the preview must be exactly overlay.png.
		assertTrue(((BitmapDrawable) preview.getDrawable()).getBitmap().sameAs(mark));
		maker.findViewById(R.id.savevideo).performClick();
		saved(maker);
		// The overlay's red border lies over the blue first frame; the middle shows the frame.
		String png = temp + "../frame.png";
		AppTestSupport.run("ffmpeg", "-y", "-v", "error", "-i", CropState.outputPath, "-frames:v", "1", png);
		Bitmap frame = BitmapFactory.decodeFile(png);
		// Point (10, 240) lies on the overlay's border near the left edge, and the centre point
		// shows the blue first frame.
		assertTrue(close(mark.getPixel(10, 240), frame.getPixel(10, 240)));
		assertTrue(close(Color.BLUE, frame.getPixel(240, 240)));
	}

	@Test
	public void failedThemePassKeepsTheWorkAndSavesNothing() throws Exception {
		VideoMakerActivity maker = open();
		maker.findViewById(R.id.settheme).performClick();
		maker.findViewById(R.id.bums12).performClick();
		assertTrue(AppTestSupport.waitUntil(() -> !busy(), 10000));
		// Removing the overlay after the preview makes the theme pass during the save fail.
		assertTrue(new File(AppConfig.overlayDir, "overlay.png").delete());
		maker.findViewById(R.id.savevideo).performClick();
		assertTrue(AppTestSupport.waitUntil(() -> "Theme could not be added, video not saved".equals(ShadowToast.getTextOfLatestToast()) && !busy(), 60000));
		// The unsaved render is kept and no player screen is started.
		assertTrue(new File(temp, "output.mp4").isFile());
		assertNull(shadowOf(maker).getNextStartedActivity());
	}

	@Test
	public void droppedSlideTableIsRebuiltBesideTheOther() {
		SlideDatabase db = new SlideDatabase(RuntimeEnvironment.getApplication());
		// createTables must rebuild the dropped table while the other one still exists, or the
		// insert below fails.
		db.dropTable("flipphoto");
		db.createTables();
		db.Ad_new_Slide("song.mp3", new ArrayList<>(List.of("a.jpg", "b.jpg")), "2");
		// Column 3 of the first row holds the first photo, and column 0 is the key GetShow takes;
		// the count of 2 is one row per photo.
		assertEquals("a.jpg", db.GetSlidePhotoAll().getString(3));
		assertEquals(2, db.GetShow(db.GetSlidePhotoAll().getString(0)).getCount());
	}

	@Test
	public void speedChoiceScalesDuration() throws Exception {
		VideoMakerActivity maker = open();
		// The base length is measured first so each speed result can be compared with it.
		double length = AppTestSupport.durationSeconds(temp + "output.mp4");
		// Choice 1 gives 1/10 of the length, choice 6 gives 6/10 (at 10 fps; -r adds up to two frames
		// at the end); a second choice replaces the first rather than stacking on it.
		int[][] choices = {{R.id.freeframerate1, 1}, {R.id.freeframerate6, 6}};
		for (int[] choice : choices) {
			maker.findViewById(R.id.settime).performClick();
			ShadowDialog.getLatestDialog().findViewById(choice[0]).performClick();
			waitFor(temp + "framerate.mp4");
			// With a 5.0 s base, choice 1 expects 0.5 s and choice 6 expects 3.0 s, each within
			// 0.25 s.
			assertEquals(length * choice[1] / 10, AppTestSupport.durationSeconds(temp + "framerate.mp4"), 0.25);
		}
		assertEquals(temp + "framerate.mp4", CropState.videoPath);
	}

	@Test
	public void saveMovesVideoClearsWorkFoldersAndPlaysIt() throws Exception {
		VideoMakerActivity maker = open();
		// The size is kept to show the save moves the render unchanged rather than encoding it
		// again.
		long size = new File(temp + "output.mp4").length();
		// Files left in the working folders by a song and a theme.
		String[] work = {temp, app + "/music", AppConfig.overlayDir};
		for (String dir : work) {
			new File(dir).mkdirs();
			new File(dir, "left.tmp").createNewFile();
		}
		maker.findViewById(R.id.savevideo).performClick();
		Intent next = saved(maker);
		File video = new File(CropState.outputPath);
		assertEquals(app + "/Video", video.getParent());
		// The name must be four digits, two, two and six digits, then .mp4.
		assertTrue(video.getName(), video.getName().matches("\\d{4}_\\d\\d_\\d\\d_\\d{6}\\.mp4"));
		assertEquals(size, video.length());
		// Each folder must still exist, since list() returns null for a missing one, and it must
		// be empty.
		for (String dir : work) assertEquals(dir, 0, new File(dir).list().length);
		assertEquals(PermissionHelper.class.getName(), next.getComponent().getClassName());
		PermissionHelper screen = Robolectric.buildActivity(PermissionHelper.class, next).setup().get();
		VideoPlayerView player = screen.findViewById(R.id.videoplayer);
		assertTrue(AppTestSupport.waitUntil(() -> player.getCurrentState() == BaseVideoPlayer.State.STARTED, 5000));
		assertEquals(video.getPath(), CropState.videoPath);
	}

	@Test
	public void withoutFfmpegShowsNotSupportedAndOkCloses() throws Exception {
		// A path with no binary makes every ffmpeg command fail.
		FFmpeg.program = "/nonexistent/ffmpeg";
		VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
		// The alert is the one dialog besides the render's progress dialog.
		assertTrue(AppTestSupport.waitUntil(() -> !busy() && ShadowDialog.getShownDialogs().size() == 2, 10000));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> !(d instanceof ProgressDialog)).findFirst().get();
		assertEquals(maker.getString(R.string.str_file7), shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Pressing OK must finish the screen within 1 s.
		assertTrue(AppTestSupport.waitUntil(maker::isFinishing, 1000));
	}
}
