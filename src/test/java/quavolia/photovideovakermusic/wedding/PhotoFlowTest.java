/*
 * Walks the photo flow end to end under Robolectric: the picker, the selection grid, the crop
 * dialog, the frame editor, the gallery and its text editor. setUp writes three generated photos
 * in two albums, registers them with the media store the picker lists from, and clears the static
 * AppConfig and CropState fields that carry a project between screens. The helpers chain the
 * screens one intent at a time: start creates and shows an activity, follow takes the intent the
 * previous screen started, checks its class and starts it, and done passes the picker's result
 * back by hand. Colours are matched per channel within 47, loose enough for JPEG output.
 */
package quavolia.photovideovakermusic.wedding;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

/** The photo flow: picking photos, cropping, the frame editor, the gallery and its editor. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFlowTest {

	/**
	 * Paths of the three photos setUp writes, compared with what the screens list.
	 */
	private String w1, w2, p1;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUpPhone();
		// Album "Wedding" holds two photos, album "Party" one; each has its own two colours.
		w1 = AppTestSupport.photo("Wedding", "w1", Color.RED, Color.BLUE, 400, 300);
		w2 = AppTestSupport.photo("Wedding", "w2", Color.GREEN, Color.YELLOW, 400, 300);
		p1 = AppTestSupport.photo("Party", "p1", Color.WHITE, Color.BLACK, 400, 300);
		// The picker builds its albums from the media store, so each photo is registered there as
		// well as written.
		for (String p : new String[]{w1, w2, p1}) AppTestSupport.addToMediaStore(p);
		AppConfig.processedCount = 0;
		AppConfig.isFirstImage = true;
		AppConfig.photoPathList = new ArrayList<String>();
		// No selection carries over from an earlier test; the picker's result fills this again.
		AppConfig.imagePaths = null;
		CropState.savedImagePath = null;
	}

	@Test
	public void addPhotosListsAlbumsReturnsCheckedPhotosAndRemovesOne() throws Exception {
		PhotoSelectActivity select = start(PhotoSelectActivity.class, null);
		PhotoPickerActivity picker = openPicker(select);
		ViewGroup albums = picker.findViewById(R.id.mygrid);
		// Exactly two albums appear, in the order asserted next, from the three registered photos.
		assertEquals(2, albums.getChildCount());
		assertEquals("Wedding", ((TextView) albums.getChildAt(0).findViewById(R.id.txtmyphoto)).getText().toString());
		assertEquals("Party", ((TextView) albums.getChildAt(1).findViewById(R.id.txtmyphoto)).getText().toString());
		openAlbum(picker, 0);
		check(picker, 0, 1);
		done(select, picker);
		// Checking rows 0 and 1 of Wedding gives w1 then w2, in the order they were checked.
		assertEquals(Arrays.asList(w1, w2), shown(select));
		remove(select, 0);
		assertEquals(Arrays.asList(w2), shown(select));
	}

	@Test
	public void doneWithNothingPickedAsksForImages() throws Exception {
		File frames = new File(AppConfig.saveDirPath);
		// The save folder is deleted first, so the following check shows the selection screen
		// creates it when it starts.
		AppTestSupport.run("rm", "-rf", frames.getPath());
		PhotoSelectActivity select = start(PhotoSelectActivity.class, null);
		assertTrue(frames.isDirectory());
		click(select.findViewById(R.id.donephoto));
		assertEquals("Please select Images to Proceed", ShadowToast.getTextOfLatestToast());
		// The toast is the only reaction; no activity starts without photos.
		assertNull(shadowOf(select).getNextStartedActivity());
	}

	@Test
	public void pickedPhotosGoThroughCropAndFrameEditorToGallery() throws Exception {
		FrameEditorActivity editor = editor(start(PhotoSelectActivity.class, null));
		assertColours(preview(editor), Color.RED, Color.BLUE);
		// The counter reads saved frames over the photo count, 0/2 before any Next.
		assertEquals("0/2", counter(editor));
		nextFrame(editor);
		assertEquals("1/2", counter(editor));
		assertColours(preview(editor), Color.GREEN, Color.YELLOW);
		// Next on the last photo opens the gallery rather than another crop.
		nextFrame(editor);
		PhotoGalleryActivity gallery = follow(editor, PhotoGalleryActivity.class);
		String f1 = frame(1), f2 = frame(2);
		assertColours(BitmapFactory.decodeFile(f1), Color.RED, Color.BLUE);
		assertColours(BitmapFactory.decodeFile(f2), Color.GREEN, Color.YELLOW);
		AdapterView<?> grid = gallery.findViewById(R.id.grid);
		assertEquals(2, grid.getCount());
		// The gallery lists both frame files in the order they were saved.
		assertEquals(Arrays.asList(f1, f2), Arrays.asList(grid.getItemAtPosition(0), grid.getItemAtPosition(1)));
	}

	@Test
	public void galleryEditorSavesOverTheFrameItOpened() throws Exception {
		FrameEditorActivity editor = editor(start(PhotoSelectActivity.class, null));
		nextFrame(editor);
		nextFrame(editor);
		PhotoGalleryActivity gallery = follow(editor, PhotoGalleryActivity.class);
		// Edit the second frame: flip it left to right, then Next.
		click(((ViewGroup) gallery.findViewById(R.id.grid)).getChildAt(1).findViewById(R.id.imgeditclick));
		PhotoTextEditActivity edit = follow(gallery, PhotoTextEditActivity.class);
		click(edit.findViewById(R.id.mandir4));
		click(edit.findViewById(R.id.bums32));
		click(byText(edit.getWindow().getDecorView(), "Next"));
		String f1 = frame(1), f2 = frame(2);
		// The left to right flip swaps the halves, so the second frame now reads yellow then
		// green.
		assertColours(BitmapFactory.decodeFile(f2), Color.YELLOW, Color.GREEN);
		assertColours(BitmapFactory.decodeFile(f1), Color.RED, Color.BLUE);
		AdapterView<?> grid = follow(edit, PhotoGalleryActivity.class).findViewById(R.id.grid);
		assertEquals(Arrays.asList(f1, f2), Arrays.asList(grid.getItemAtPosition(0), grid.getItemAtPosition(1)));
		// The static path array also keeps both frames in order, with the edited one in the same
		// place.
		assertEquals(Arrays.asList(f1, f2), Arrays.asList(AppConfig.photoPathArray));
	}

	@Test
	public void startButtonsBeginANewProjectFromZero() throws Exception {
		// Granted once for both home screens, before they start.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		for (Class<? extends Activity> screen : List.of(WeddingMainActivity.class, VideoListActivity.class)) {
			// A project left half done: one of two frames saved.
			nextFrame(editor(start(PhotoSelectActivity.class, null)));
			assertEquals(1, AppConfig.processedCount);
			Activity home = start(screen, null);
			click(home.findViewById(R.id.startmakevideo));
			// The start button must reset the counter, the first image flag and the saved paths
			// that the earlier project left.
			assertEquals(0, AppConfig.processedCount);
			assertTrue(AppConfig.isFirstImage);
			assertTrue(AppConfig.photoPathList.isEmpty());
			// The screen name labels the failure, so it shows which of the two screens left old
			// state behind.
			assertEquals(screen.getSimpleName(), "0/2", counter(editor(follow(home, PhotoSelectActivity.class))));
		}
	}

	@Test
	public void onePhotoProjectReachesTheGalleryWithOneFrame() throws Exception {
		// Album 1 is Party and row 0 its only photo, p1.
		FrameEditorActivity editor = editor(start(PhotoSelectActivity.class, null), 1, 0);
		assertEquals("0/1", counter(editor));
		nextFrame(editor);
		AdapterView<?> grid = follow(editor, PhotoGalleryActivity.class).findViewById(R.id.grid);
		assertEquals(1, grid.getCount());
		assertColours(BitmapFactory.decodeFile((String) grid.getItemAtPosition(0)), Color.WHITE, Color.BLACK);
	}

	@Test
	public void sameNamedFoldersAreTwoAlbums() throws Exception {
		// The ../ prefix puts a second folder also named Wedding beside the first, so the two
		// differ only by path.
		String d1 = AppTestSupport.photo("../DCIM/Wedding", "d1", Color.CYAN, Color.MAGENTA, 400, 300);
		AppTestSupport.addToMediaStore(d1);
		PhotoSelectActivity select = start(PhotoSelectActivity.class, null);
		PhotoPickerActivity picker = openPicker(select);
		ViewGroup albums = picker.findViewById(R.id.mygrid);
		// Three albums show: the two same-named folders stay apart.
		assertEquals(3, albums.getChildCount());
		assertEquals("Wedding", ((TextView) albums.getChildAt(2).findViewById(R.id.txtmyphoto)).getText().toString());
		openAlbum(picker, 2);
		check(picker, 0);
		done(select, picker);
		// Only d1 comes back from the third album, none of the first Wedding folder's photos.
		assertEquals(Arrays.asList(d1), shown(select));
	}

	@Test
	public void deletingAFolderCountsEachFileOnce() throws Exception {
		File dir = new File(MediaUtils.tempDir);
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "a.jpg"))) {
			out.write(new byte[1000]);
		}
		// The expected total is the 1000 bytes written plus the directory's own length, so a file
		// counted twice, or the folder counted twice, gives a different sum.
		long expected = 1000 + dir.length();
		// The counter is static and adds up, so it is zeroed before the delete.
		StorageUtils.deletedSize = 0;
		assertTrue(StorageUtils.deleteRecursively(dir));
		assertEquals(expected, StorageUtils.deletedSize);
	}

	@Test
	public void pickerAndSelectionRules() throws Exception {
		PhotoSelectActivity select = start(PhotoSelectActivity.class, null);
		// Done before any album is opened.
		PhotoPickerActivity picker = openPicker(select);
		click(picker.findViewById(R.id.photodone));
		assertEquals("Please select image!", ShadowToast.getTextOfLatestToast());
		// The picker stays open after that toast, so the user can still pick.
		assertFalse(picker.isFinishing());
		// Back from an album keeps its checks, each once, also when Done is tapped on the album list.
		openAlbum(picker, 0);
		check(picker, 1);
		// Back to the album list from Wedding, with w2 checked.
		click(picker.findViewById(R.id.buttonback));
		openAlbum(picker, 1);
		check(picker, 0);
		// Back from Party with p1 checked, then Done on the album list must return both photos.
		picker.onBackPressed();
		done(select, picker);
		// A second pick adds to the first; remove takes out only the tapped photo.
		picker = openPicker(select);
		openAlbum(picker, 0);
		check(picker, 0);
		done(select, picker);
		// The second pick, w1, is added after w2 and p1 rather than replacing them.
		assertEquals(Arrays.asList(w2, p1, w1), shown(select));
		remove(select, 1);
		assertEquals(Arrays.asList(w2, w1), shown(select));
		// The static path list follows the grid, so removing a photo also takes it out of the list
		// later screens read.
		assertEquals(Arrays.asList(w2, w1), AppConfig.imagePathList);
		// With every photo removed, Done asks for images again.
		remove(select, 1);
		remove(select, 0);
		// Clears earlier toasts, so the check reads the toast that this Done shows.
		ShadowToast.reset();
		click(select.findViewById(R.id.donephoto));
		assertEquals("Please select Images to Proceed", ShadowToast.getTextOfLatestToast());
	}

	// Helpers

	private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
		// setup().visible() runs the activity's start and shows its window, so its views get sizes
		// and can be clicked.
		T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
		idle();
		return activity;
	}

	/** Starts the activity the given one started last; it must be of the given type. */
	private static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails early when a screen started something other than the expected class.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(View view) throws Exception {
		view.performClick();
		idle();
	}

	private static PhotoPickerActivity openPicker(PhotoSelectActivity select) throws Exception {
		click(select.findViewById(R.id.phooto));
		return follow(select, PhotoPickerActivity.class);
	}

	private static void openAlbum(PhotoPickerActivity picker, int position) throws Exception {
		AdapterView<?> grid = picker.findViewById(R.id.mygrid);
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle();
	}

	private static void check(PhotoPickerActivity picker, int... rows) throws Exception {
		ViewGroup grid = picker.findViewById(R.id.mygrid);
		for (int row : rows) click(grid.getChildAt(row).findViewById(R.id.imagecheckbox));
	}

	/** Taps Done in the picker and hands its result to the selection screen. */
	private static void done(PhotoSelectActivity select, PhotoPickerActivity picker) throws Exception {
		click(picker.findViewById(R.id.photodone));
		// The picker must end itself on Done; its result code and intent are then read from it.
		assertTrue(picker.isFinishing());
		// Robolectric does not pass a finished activity's result on, so it is handed to the
		// selection screen here.
		shadowOf(select).receiveResult(new Intent(select, PhotoPickerActivity.class),
				shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	/** Taps the remove button of a photo in the selection grid. */
	private static void remove(PhotoSelectActivity select, int position) throws Exception {
		click(((ViewGroup) select.findViewById(R.id.grid)).getChildAt(position).findViewById(R.id.removeimages));
	}

	/** The paths the selection grid shows. */
	private static List<String> shown(PhotoSelectActivity select) {
		AdapterView<?> grid = select.findViewById(R.id.grid);
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) paths.add((String) grid.getItemAtPosition(i));
		// The child count must match the adapter count, so every listed path also has a row on
		// screen.
		assertEquals(paths.size(), grid.getChildCount());
		return paths;
	}

	/** Picks both Wedding photos, taps Done, saves the crop and opens the frame editor. */
	private FrameEditorActivity editor(PhotoSelectActivity select) throws Exception {
		// Album 0 is Wedding; rows 0 and 1 are w1 and w2.
		return editor(select, 0, 0, 1);
	}

	/** Picks the given photos of an album, taps Done, saves the crop and opens the frame editor. */
	private FrameEditorActivity editor(PhotoSelectActivity select, int album, int... rows) throws Exception {
		PhotoPickerActivity picker = openPicker(select);
		openAlbum(picker, album);
		check(picker, rows);
		done(select, picker);
		// Done on the selection screen opens the crop dialog for the first photo, which saveCrop
		// accepts.
		click(select.findViewById(R.id.donephoto));
		saveCrop();
		// The frame editor is not expected to start within the click, so this polls for up to 5000
		// ms before following it.
		assertTrue(AppTestSupport.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 5000));
		return follow(select, FrameEditorActivity.class);
	}

	/** Taps Next in the frame editor and saves the crop of the next photo when it is asked. */
	private static void nextFrame(FrameEditorActivity editor) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		click(byText(editor.getWindow().getDecorView(), "Next"));
		// A new dialog means the editor asked to crop the next photo; after the last photo no
		// dialog opens and the flow moves on.
		if (ShadowDialog.getLatestDialog() != before) saveCrop();
	}

	private static void saveCrop() throws Exception {
		Dialog crop = ShadowDialog.getLatestDialog();
		// Fails here if the newest dialog was already closed, so a stale dialog is never saved.
		assertTrue(crop.isShowing());
		click(crop.findViewById(R.id.savingcutphoto));
	}

	private static View byText(View view, String text) {
		// Returns the first match, depth first, or null when no view has that text.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = byText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	private static String frame(int n) {
		// Frames are numbered from 1 in the save folder, matching the names the editor writes.
		return AppConfig.saveDirPath + "/MYFRAME" + n + ".jpg";
	}

	private static String counter(FrameEditorActivity editor) {
		return ((TextView) editor.findViewById(R.id.botal7)).getText().toString();
	}

	private static Bitmap preview(Activity editor) {
		// Expects the preview ImageView to hold a BitmapDrawable; the bitmap it shows is read
		// directly.
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.botal3)).getDrawable()).getBitmap();
	}

	/** The picture's middle row is the left colour at a quarter and the right one at three quarters. */
	private static void assertColours(Bitmap picture, int left, int right) {
		// For a 400x300 picture this samples row 150 at x 100 and x 300.
		int y = picture.getHeight() / 2;
		assertNear(left, picture.getPixel(picture.getWidth() / 4, y));
		assertNear(right, picture.getPixel(picture.getWidth() * 3 / 4, y));
	}

	private static void assertNear(int expected, int actual) {
		// Shifts 0, 8 and 16 check blue, green and red; alpha is not compared.
		for (int shift = 0; shift <= 16; shift += 8)
			assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
					Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 48);
	}
}
