/*
 * Drives the crop dialog of PhotoSelectActivity and the tools of FrameEditorActivity with clicks
 * and synthetic touch events under Robolectric, then checks pixels in the saved bitmap, in
 * snapshots of views, or in the frame file written under AppConfig.saveDirPath. Before each test,
 * setUp rebuilds the static AppConfig state the screens share: two generated photos, the current
 * bitmap decoded from the first, and reset counters. The helpers at the bottom build the gestures,
 * and each action is followed by idling the main looper so posted work has run before anything is
 * asserted. Colours are compared with a tolerance of 39 per channel and a floor on alpha.
 */
package quavolia.photovideovakermusic.wedding;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The editing tools of the crop dialog and the frame editor, used as a user would. */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

	private static final int BG = Color.rgb(0x21, 0x21, 0x21); // crop square background

	@Before
	public void setUp() throws Exception {
		// Must run first: the photo paths and decodes below come from it.
		AppTestSupport.setUpPhone();
		// Two picked photos, yellow | blue and green | cyan, as PhotoSelectActivity leaves them.
		AppConfig.imagePaths = new String[]{
				AppTestSupport.photo("Tools", "a", Color.YELLOW, Color.BLUE, 200, 100),
				AppTestSupport.photo("Tools", "b", Color.GREEN, Color.CYAN, 200, 100)};
		// The screens read the current bitmap from this static field, so it is filled here as the
		// selection screen would.
		AppConfig.currentBitmap = BitmapFactory.decodeFile(AppConfig.imagePaths[0]);
		AppConfig.processedCount = 0;
		AppConfig.isFirstImage = true;
		// The list is static and outlives a test, so it is emptied to keep frames of an earlier
		// test out.
		AppConfig.photoPathList.clear();
		// Copies the emulated display width into the static CropState field, so code reading it
		// sees this device's width.
		CropState.screenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
	}

	@Test
	public void cropSavesWhatTheSquareShows() {
		// setup().visible() attaches the activity to a window, so dialogs and views get real sizes
		// and can be drawn.
		PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class).setup().visible().get();
		// The 2:1 photo fits the square with bands above and below it.
		Bitmap plain = crop(select, null);
		// In the 320 square, x 20 on the middle row lies in the yellow left half, and y 40 lies in
		// the band above the 2:1 photo.
		assertNear(Color.YELLOW, plain.getPixel(20, 160));
		assertNear(BG, plain.getPixel(160, 40));
		// Turned, the yellow half is on top and the bands are at the sides.
		Bitmap turned = crop(select, d -> d.findViewById(R.id.RottateCutPhoto).performClick());
		assertNear(BG, turned.getPixel(20, 160));
		assertNear(Color.YELLOW, turned.getPixel(160, 40));
		// Pinched to about twice the size it fills the top band; dragged right it leaves the left edge.
		Bitmap moved = crop(select, d -> {
			View image = d.findViewById(R.id.customcutview);
			// The finger spread grows from 180 to 420 pixels, about 2.3 times, centred on the
			// square.
			pinch(image, 160, 160, 90, 210);
			// A 200 pixel drag to the right, after the zoom, moves the photo's left edge away from
			// x 20.
			drag(image, 100, 160, 300, 160);
		});
		assertNear(BG, moved.getPixel(20, 160));
		assertNear(Color.YELLOW, moved.getPixel(160, 40));
	}

	@Test
	public void cropDialogsReadBigPhotosAtTheSizeTheSquareNeeds() throws Exception {
		// 1600x1200 halves once to 800x600; halving again would leave 300 rows, under the 320 square.
		String big = AppTestSupport.photo("Tools", "big", Color.YELLOW, Color.BLUE, 1600, 1200);
		AppConfig.imagePaths = new String[]{big, big};
		PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class).setup().visible().get();
		// Opens the crop dialog for the first photo; the width check below shows the 1600 wide
		// file was decoded at half size.
		select.CropView(0);
		idle();
		assertEquals(800, AppConfig.currentBitmap.getWidth());
		// The frame editor's own crop dialog must decode the same file to the same 800 width.
		editor().showCropDialog(1);
		idle();
		assertEquals(800, AppConfig.currentBitmap.getWidth());
		latest().findViewById(R.id.savingcutphoto).performClick();
		// After Save, the left part of the cropped square is yellow and x 300 is blue, so the
		// decode kept both halves.
		assertNear(Color.YELLOW, AppConfig.currentBitmap.getPixel(20, 160));
		assertNear(Color.BLUE, AppConfig.currentBitmap.getPixel(300, 160));
		// The sampled decode closes the file it reads.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 50; i++) MediaUtils.decodeSampledBitmap(new File(big), 320);
		assertTrue(new File("/proc/self/fd").list().length - open < 10);
	}

	@Test
	public void viewsNotYetLaidOutAreCapturedAtTheirContentSize() {
		// The five capture methods are run on the same layout shape, so each must size an
		// unmeasured view the same way.
		List<Function<View, Bitmap>> captures = List.of(FrameEditorActivity::captureBitmap, FrameEditorActivity::captureView,
				PhotoTextEditActivity::captureView, PhotoGalleryActivity::getBitmapfromviewID, PhotoSelectActivity::getbitmapfromlayout);
		for (Function<View, Bitmap> capture : captures) {
			RelativeLayout box = new RelativeLayout(RuntimeEnvironment.getApplication());
			// The fixed 60x40 child sets the content size; the MATCH_PARENT child must not stretch
			// the capture.
			box.addView(new View(box.getContext()), new RelativeLayout.LayoutParams(60, 40));
			box.addView(new View(box.getContext()), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The layout is never attached or laid out, so the capture has to measure it by
			// itself.
			Bitmap b = capture.apply(box);
			assertEquals(60, b.getWidth());
			assertEquals(40, b.getHeight());
		}
	}

	@Test
	public void stickerIsSavedAndDoubleTapRemovesIt() {
		FrameEditorActivity editor = editor();
		// The sticker tool of the panel opens a grid; its first item is tapped next.
		tool(editor, R.id.mandir2);
		tap(latest(), R.id.gv_1, 0);
		// A pixel at (48, 48) of the first sticker image is taken as its colour, to count that
		// sticker in later bitmaps.
		int colour = BitmapFactory.decodeResource(editor.getResources(), CropState.stickerIds[0]).getPixel(48, 48);
		byText(editor, "Back").performClick();
		// Back then Next saves the frame to MYFRAME1.jpg, which is decoded and searched for the
		// sticker colour.
		byText(editor, "Next").performClick();
		// More than 4000 matching pixels shows the sticker was drawn into the saved frame, not
		// only shown on screen.
		assertTrue(count(BitmapFactory.decodeFile(AppConfig.saveDirPath + "/MYFRAME1.jpg"), colour) > 4000);

		// The first child of the botal4 container is the sticker layer the tap added.
		View layer = ((ViewGroup) editor.findViewById(R.id.botal4)).getChildAt(0);
		long t = SystemClock.uptimeMillis(); // a double tap on the sticker
		touch(layer, t, MotionEvent.ACTION_DOWN, 160, 160);
		touch(layer, t + 10, MotionEvent.ACTION_UP, 160, 160);
		// The second press comes 100 ms after the first at the same point, so the pair counts as a
		// double tap.
		touch(layer, t + 100, MotionEvent.ACTION_DOWN, 160, 160);
		touch(layer, t + 110, MotionEvent.ACTION_UP, 160, 160);
		Dialog ask = latest();
		ask.findViewById(R.id.text_yes).performClick();
		assertFalse(ask.isShowing());
		// A snapshot of the layer after Yes holds no sticker pixels, so the double tap removed it.
		assertEquals(0, count(snap(layer), colour));
	}

	@Test
	public void typedTextBecomesStickerInChosenFontAndColour() {
		FrameEditorActivity editor = editor();
		Dialog text = textDialog(editor, "Wedding", 4);
		// Position 2 of the colour list is the one the red count below expects.
		tap(text, R.id.bums14, 2);
		text.findViewById(R.id.bums5).performClick();
		idle();
		Bitmap layer = snap(((ViewGroup) editor.findViewById(R.id.botal4)).getChildAt(0));
		assertTrue(count(layer, Color.RED) > 300);
		// The red ink is as wide as the word set in font 5, not in the plain font.
		int left = layer.getWidth(), right = 0;
		for (int x = 0; x < layer.getWidth(); x++) for (int y = 0; y < layer.getHeight(); y++) {
			if (near(layer.getPixel(x, y), Color.RED)) { left = Math.min(left, x); right = x; }
		}
		Paint paint = new Paint();
		// 30 sp turned into pixels, the size the layer's text is expected to use.
		paint.setTextSize(30 * editor.getResources().getDisplayMetrics().scaledDensity);
		float plain = paint.measureText("Wedding");
		// Index 4 of fontItems is the fifth font, the one textDialog picked.
		paint.setTypeface(Typeface.createFromAsset(editor.getAssets(), CropState.fontItems[4]));
		float chosen = paint.measureText("Wedding");
		// The ink must be within 8 pixels of the chosen font's width, and the two fonts must
		// differ by over 20 pixels, so the check can tell them apart.
		assertTrue(Math.abs(right - left - chosen) < 8 && Math.abs(plain - chosen) > 20);
	}

	@Test
	public void pickedColoursTintTextAndBackground() {
		Dialog text = textDialog(editor(), "Wedding", 0);
		int orange = Color.rgb(255, 128, 0), teal = Color.rgb(0, 128, 128);
		// Position 8 of the colour list opens the picker for the text colour; bums4 then opens it
		// again for the background.
		tap(text, R.id.bums14, 8);
		pick(orange);
		text.findViewById(R.id.bums4).performClick();
		pick(teal);
		Bitmap preview = snap(text.findViewById(R.id.bums1));
		// A corner pixel at (2, 2) shows the background, and more than 100 orange pixels show the
		// text kept its own colour.
		assertNear(teal, preview.getPixel(2, 2));
		assertTrue(count(preview, orange) > 100);
	}

	@Test
	public void flipMirrorsThePhotoAndLeavesTheStickersLive() {
		// A green mark in the top left corner of the photo.
		Bitmap marked = AppConfig.currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint green = new Paint();
		green.setColor(Color.GREEN);
		// The mark covers the top left 50x25 of the yellow and blue photo, so each flip moves it
		// to a known corner.
		new Canvas(marked).drawRect(0, 0, 50, 25, green);
		AppConfig.currentBitmap = marked;
		FrameEditorActivity editor = editor();
		View photo = editor.findViewById(R.id.botal3);
		assertNear(Color.GREEN, snap(photo).getPixel(40, 40));
		// A sticker dragged to the left half of the frame.
		tool(editor, R.id.mandir2);
		tap(latest(), R.id.gv_1, 0);
		int colour = BitmapFactory.decodeResource(editor.getResources(), CropState.stickerIds[0]).getPixel(48, 48);
		View layer = ((ViewGroup) editor.findViewById(R.id.botal4)).getChildAt(0);
		// The sticker is moved to the left half, away from where the mark lands, so the two
		// colours can't be confused.
		drag(layer, 160, 160, 80, 160);
		int once = count(snap(layer), colour);
		// Opens the flip panel; bums32 then flips left to right and bums33 top to bottom.
		editor.findViewById(R.id.mandir4).performClick();
		idle();
		editor.findViewById(R.id.bums32).performClick();
		idle();
		assertNear(Color.GREEN, snap(photo).getPixel(280, 40));
		// After the horizontal flip the blue right half sits on the left and the mark at the top
		// right.
		assertNear(Color.BLUE, snap(photo).getPixel(40, 40));
		// The photo view holds no sticker colour, so the flip touched only the photo and the
		// sticker stays a separate layer.
		assertEquals(0, count(snap(photo), colour));
		editor.findViewById(R.id.bums33).performClick();
		idle();
		assertNear(Color.GREEN, snap(photo).getPixel(280, 280));
		// The vertical flip moves the mark to the bottom right, leaving yellow at the top right.
		assertNear(Color.YELLOW, snap(photo).getPixel(280, 40));
		// The saved frame holds the photo and the sticker once.
		editor.findViewById(R.id.bums34).performClick();
		byText(editor, "Back").performClick();
		byText(editor, "Next").performClick();
		int saved = count(BitmapFactory.decodeFile(AppConfig.saveDirPath + "/MYFRAME1.jpg"), colour);
		// The saved count must be within a fifth of the count before the flips: the sticker is
		// neither lost nor drawn twice.
		assertTrue(once > 4000 && Math.abs(saved - once) < once / 5);
	}

	@Test
	public void helpOpensAndCloses() {
		byText(editor(), "Help").performClick();
		Dialog help = latest();
		assertTrue(help.isShowing());
		help.findViewById(R.id.close_text).performClick();
		assertFalse(help.isShowing());
	}

	@Test
	public void backAsksBeforeReturningToSelection() {
		FrameEditorActivity editor = editor();
		editor.onBackPressed();
		Dialog ask = latest();
		// The message text is compared in full, including the space before the question mark.
		assertEquals("Are you sure you want to back ?", ((TextView) ask.findViewById(R.id.txtName)).getText().toString());
		ask.findViewById(R.id.text_no).performClick();
		assertFalse(ask.isShowing());
		// After No nothing has started, so closing the dialog is the whole effect.
		assertNull(shadowOf(editor).getNextStartedActivity());
		editor.onBackPressed();
		latest().findViewById(R.id.text_yes).performClick();
		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(PhotoSelectActivity.class.getName(), next.getComponent().getClassName());
		// The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, so no other flag may be set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
	}

	// Opens the crop dialog for the first photo, applies the gesture and returns what Save keeps.
	private Bitmap crop(PhotoSelectActivity select, Consumer<Dialog> gesture) {
		// Every call opens a new dialog from the same activity, so the three crops in the first
		// test don't share gestures.
		select.CropView(0);
		idle();
		Dialog dialog = latest();
		if (gesture != null) gesture.accept(dialog);
		dialog.findViewById(R.id.savingcutphoto).performClick();
		// The result is read from the static field, which the Save click is expected to replace.
		return AppConfig.currentBitmap;
	}

	// Opens the text dialog, types the text and picks a font; the colour tab is left open.
	private Dialog textDialog(FrameEditorActivity editor, String words, int font) {
		tool(editor, R.id.mandir3);
		Dialog text = latest();
		((EditText) text.findViewById(R.id.bums6)).setText(words);
		tap(text, R.id.bums13, font);
		// bums11 switches the dialog to its colour tab after the text and font are set.
		text.findViewById(R.id.bums11).performClick();
		idle();
		return text;
	}

	// Sets the picker's red, green and blue bars to the colour and presses OK.
	private void pick(int colour) {
		AlertDialog picker = (AlertDialog) latest();
		// find walks the view tree in order, so the three bars are taken as red, green and blue in
		// the order they appear.
		List<View> bars = find(picker.getWindow().getDecorView(), v -> v instanceof SeekBar);
		((SeekBar) bars.get(0)).setProgress(Color.red(colour));
		((SeekBar) bars.get(1)).setProgress(Color.green(colour));
		((SeekBar) bars.get(2)).setProgress(Color.blue(colour));
		// OK is pressed after all three bars are set, so the colour is taken whole.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private FrameEditorActivity editor() {
		FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class).setup().visible().get();
		idle();
		return editor;
	}

	// Opens the tool panel and presses one of its buttons.
	private void tool(FrameEditorActivity editor, int id) {
		// botal6 opens the tool panel; its buttons can be pressed only after it opens.
		editor.findViewById(R.id.botal6).performClick();
		editor.findViewById(id).performClick();
		idle();
	}

	// Taps the item at the position of a list or grid in the dialog.
	private static void tap(Dialog dialog, int id, int position) {
		AdapterView<?> list = dialog.findViewById(id);
		// The row's child view is passed, so the list must already have laid out a child at that
		// position.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	private static void pinch(View v, float cx, float cy, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// The second pointer gets id 1; the first keeps the default id 0.
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		props[1].id = 1;
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		// The first finger goes down alone at cx - from, as a real pinch starts.
		touch(v, t, MotionEvent.ACTION_DOWN, cx - from, cy);
		for (int i = 0; i <= 20; i++) {
			float half = from + (to - from) * i / 20;
			at[0].x = cx - half; at[1].x = cx + half; at[0].y = at[1].y = cy;
			// Step 0 puts the second finger down as pointer index 1; every later step moves both
			// fingers apart by an equal share of to - from.
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// The second finger lifts first, at t + 220, after the 20 move steps spaced 10 ms apart.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// The last finger lifts where the final step left it, at cx minus the full half spread.
		touch(v, t + 230, MotionEvent.ACTION_UP, at[0].x, cy);
	}

	private static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, MotionEvent.ACTION_DOWN, x0, y0);
		// Eleven moves, the first on the start point, each 10 ms after the last, so the view sees
		// a steady drag before the release at t + 110.
		for (int i = 0; i <= 10; i++) touch(v, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
		touch(v, t + 110, MotionEvent.ACTION_UP, x1, y1);
	}

	private static void touch(View v, long time, int action, float x, float y) {
		// A single pointer event with no modifier keys; down and event time are the same.
		v.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}

	private static Dialog latest() {
		// Dialogs opened by the activities are not held by the test, so the latest one Robolectric
		// saw is taken as the one just opened.
		return ShadowDialog.getLatestDialog();
	}

	private static void idle() {
		// Runs every task posted to the main looper, so delayed UI work finishes before the next
		// step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View byText(FrameEditorActivity editor, String text) {
		// Takes the first match in tree order; with no match, get(0) on the empty list throws.
		return find(editor.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).get(0);
	}

	private static List<View> find(View v, java.util.function.Predicate<View> match) {
		List<View> out = new ArrayList<>();
		if (match.test(v)) out.add(v);
		// Depth first, parent before children, which sets the order pick relies on.
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), match));
		return out;
	}


	private static Bitmap snap(View v) {
		// The view must already have a nonzero size, as createBitmap refuses a zero width or
		// height.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	private static int count(Bitmap b, int colour) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) if (near(b.getPixel(x, y), colour)) n++;
		return n;
	}

	private static boolean near(int c, int e) {
		// Alpha above 200 keeps transparent pixels from matching, and each channel must be within
		// 39 of the expected value.
		return Color.alpha(c) > 200 && Math.abs(Color.red(c) - Color.red(e)) < 40
				&& Math.abs(Color.green(c) - Color.green(e)) < 40 && Math.abs(Color.blue(c) - Color.blue(e)) < 40;
	}

	private static void assertNear(int expected, int actual) {
		assertTrue(String.format("expected #%08x, got #%08x", expected, actual), near(actual, expected));
	}
}
