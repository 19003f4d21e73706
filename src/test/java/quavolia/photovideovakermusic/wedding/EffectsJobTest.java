package quavolia.photovideovakermusic.wedding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.BitmapEffects;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.UnaryOperator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** The effects strip of both editors: thumbnails per effect, a tap filters the preview, Next saves it. */
@RunWith(RobolectricTestRunner.class)
public class EffectsJobTest {
	static final int KINDS = CropState.FilterKind.values().length;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUpPhone();
		// As PhotoSelectActivity leaves it: two picked photos, the first decoded, nothing saved yet.
		AppConfig.imagePaths = new String[] { AppTestSupport.photo("Wedding", "a", Color.RED, Color.BLUE, 400, 300),
				AppTestSupport.photo("Wedding", "b", Color.GREEN, Color.WHITE, 400, 300) };
		AppConfig.currentImagePath = AppConfig.imagePaths[0];
		AppConfig.currentBitmap = BitmapFactory.decodeFile(AppConfig.imagePaths[0]);
		AppConfig.processedCount = 0;
		AppConfig.isFirstImage = true;
		AppConfig.photoPathList.clear();
		CropState.screenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		new File(AppConfig.saveDirPath, "MYFRAME1.jpg").delete();
	}

	@Test
	public void frameEditorEffectReachesPreviewAndSavedFrame() throws Exception {
		FrameEditorActivity a = Robolectric.buildActivity(FrameEditorActivity.class).setup().visible().get();
		tapAndCheck(a, CropState.FilterKind.Invert, BitmapEffects::applyInvert);
		// Done closes the effects panel, Back the tool panel; then Next saves the frame.
		for (String button : new String[] { "Done", "Back", "Next" }) {
			ArrayList<View> found = new ArrayList<>();
			a.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
			found.get(0).performClick();
		}
		Bitmap saved = BitmapFactory.decodeFile(new File(AppConfig.saveDirPath, "MYFRAME1.jpg").getPath());
		assertNotNull(saved);
		// Red and blue halves come out inverted: cyan and yellow.
		int w = saved.getWidth(), h = saved.getHeight();
		assertNear(Color.CYAN, saved.getPixel(w / 4, h / 2));
		assertNear(Color.YELLOW, saved.getPixel(3 * w / 4, h / 2));
		assertEquals(1, AppConfig.processedCount);
	}

	@Test
	public void galleryEditorBuildsItsOwnStrip() throws Exception {
		PhotoTextEditActivity a = Robolectric.buildActivity(PhotoTextEditActivity.class).setup().visible().get();
		// Its strip is filled in onCreate, straight from AppConfig.currentBitmap.
		assertSame(AppConfig.currentBitmap, tapAndCheck(a, CropState.FilterKind.Sepia, BitmapEffects::applySepia));
	}

	/**
	 * Opens the effects panel, waits for every thumbnail (cell i is effect i of cell 0's picture),
	 * taps kind and checks the preview becomes effect of the source shown before; returns that source.
	 */
	private static Bitmap tapAndCheck(Activity a, CropState.FilterKind kind, UnaryOperator<Bitmap> effect) throws Exception {
		// Tools, then Effects, opens the effects panel.
		a.findViewById(R.id.botal6).performClick();
		a.findViewById(R.id.mandir5).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.realativesaving13).getVisibility());
		ViewGroup cells = (ViewGroup) ((ViewGroup) a.findViewById(R.id.effectbar)).getChildAt(0);
		ImageView preview = a.findViewById(R.id.botal3);
		assertEquals(KINDS, cells.getChildCount());
		assertTrue(AppTestSupport.waitUntil(() -> {
			for (int i = 1; i < KINDS; i++) if (thumb(cells, i) == thumb(cells, 0)) return false;
			return true;
		}, 20000));
		for (int i = 0; i < KINDS; i++)
			assertEquals(CropState.effectNames[i], ((TextView) ((ViewGroup) cells.getChildAt(i)).getChildAt(1)).getText());
		assertTrue(thumb(cells, kind.ordinal()).sameAs(effect.apply(thumb(cells, 0))));
		settle();
		Bitmap before = bitmap(preview);
		((ViewGroup) cells.getChildAt(kind.ordinal())).getChildAt(0).performClick();
		settle();
		assertNotSame(before, bitmap(preview));
		assertTrue(bitmap(preview).sameAs(effect.apply(before)));
		return before;
	}

	/** Lets every queued AsyncTask (the editors' effect tasks) finish and deliver its result. */
	private static void settle() throws Exception {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		assertTrue(AppTestSupport.waitUntil(done::get, 10000));
		AppTestSupport.waitUntil(() -> true, 0);
	}

	private static Bitmap thumb(ViewGroup cells, int i) {
		return bitmap((ImageView) ((ViewGroup) cells.getChildAt(i)).getChildAt(0));
	}

	private static Bitmap bitmap(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	private static void assertNear(int expected, int actual) {
		for (int s = 0; s <= 16; s += 8)
			assertEquals(Integer.toHexString(actual), expected >> s & 0xff, actual >> s & 0xff, 40);
	}
}
