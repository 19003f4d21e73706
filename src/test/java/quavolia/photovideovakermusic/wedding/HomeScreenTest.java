/*
 * Drives the home screen under Robolectric and checks where each tap leads. Each test builds a
 * fresh WeddingMainActivity through home() and reads what it launched with started(), which
 * consumes the shadow's queue of started intents, so every check sees only the launches since the
 * one before. setUp empties MainA's static promo lists and tears down the shared ImageLoader so
 * each activity must fill and initialise them itself; stopServer ends the promo server process
 * that only the grid test spawns. Permission prompts are answered through answer(), which plays
 * back the system's reply as an activity result.
 */
package quavolia.photovideovakermusic.wedding;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.made.MainA;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static quavolia.photovideovakermusic.wedding.AppTestSupport.waitUntil;

/** The home screen, its promo grid, the permission dialog and the exit screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * Supplies the package name used in the expected links and the shadows that grant permissions
	 * and register resolvable activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by the promo test; stays null otherwise, which stopServer checks.
	 */
	private Process server;

	@Before
	public void setUp() {
		// Fresh lists each time, so entries filled by an earlier test never reach this test's
		// grid.
		MainA.applicationurl = new ArrayList<>();
		MainA.applicationicon = new ArrayList<>();
		// The home screen must set up the image loader itself.
		if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
	}

	@After
	public void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			// Waits for the child JVM to exit so its port is free before the next test starts
			// another.
			server.waitFor();
		}
	}

	private static WeddingMainActivity home() {
		// setup() runs create, start and resume, and visible() attaches the window; without it
		// isShown() is false for every view.
		return Robolectric.buildActivity(WeddingMainActivity.class).setup().visible().get();
	}

	/** The next activity started: its class, or its action and data. */
	private static String started(ShadowActivity activity) {
		Intent next = activity.getNextStartedActivity();
		// Explicit intents give their class name; implicit ones give action, a space and the data,
		// e.g. a view intent for "package:x" gives "android.intent.action.VIEW package:x". Null
		// means nothing was started.
		return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
	}

	@Test
	public void opensWithFourButtons() {
		WeddingMainActivity home = home();
		for (int id : new int[]{R.id.startmakevideo, R.id.mywork, R.id.RateMyApp, R.id.ShareMyApp}) {
			// isShown() needs the view and all its ancestors visible and attached to a window.
			assertTrue(home.findViewById(id).isShown());
		}
	}

	/** Online with the promo server up: three icons, each tap opens its link (own app: AppConfig.link). */
	@Test
	public void promoGridShowsIconsAndOpensLinks() throws Exception {
		// Runs the stub as a single-file source program in a separate JVM; the relative path means
		// tests must run from the project root.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/promo/PromoServer.java").inheritIO().start();
		assertTrue("promo server answers", waitUntil(() -> {
			// A connection that opens means the server is listening; it is closed at once by
			// try-with-resources.
			try (Socket s = new Socket("127.0.0.1", 8765)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		}, 30000));
		WeddingMainActivity home = home();
		GridView grid = home.findViewById(R.id.slash_grid);
		String[] icons = {"app1", "app2", "more"};
		// The third cell is the "more" entry and opens the app's own AppConfig.link, not a stub
		// link.
		String[] links = {"market://details?id=com.example.promo.one", "market://details?id=com.example.promo.two", AppConfig.link};
		// Icons load in the background, so poll for up to 30 s until there are three cells and
		// each shows its icon.
		assertTrue("icons shown", waitUntil(() -> {
			if (grid.getChildCount() != 3) return false;
			for (int i = 0; i < 3; i++) {
				if (!shows((ImageView) grid.getChildAt(i).findViewById(R.id.appicon), icons[i])) return false;
			}
			return true;
		}, 30000));
		for (int i = 0; i < 3; i++) {
			grid.getChildAt(i).performClick();
			// getNextStartedActivity removes the intent, so each iteration sees only the launch
			// caused by its own click.
			assertEquals(Intent.ACTION_VIEW + " " + links[i], started(shadowOf(home)));
		}
	}

	/** True when the view shows a bitmap of the colour at the centre of the served icon. */
	private static boolean shows(ImageView view, String icon) {
		Drawable drawable = view.getDrawable();
		if (!(drawable instanceof BitmapDrawable)) return false;
		Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
		Bitmap served;
		// Decodes the same PNG from disk to compare against, rather than the bytes that arrived
		// over the socket.
		try (FileInputStream in = new FileInputStream("stubs/promo/" + icon + ".png")) {
			served = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Only the centre pixels are compared, so scaling of the icon in the cell does not matter.
		int a = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		int b = served.getPixel(served.getWidth() / 2, served.getHeight() / 2);
		// The grid keeps RGB_565 bitmaps: channels agree to a few steps.
		return Math.abs(Color.red(a) - Color.red(b)) < 9 && Math.abs(Color.green(a) - Color.green(b)) < 5
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 9;
	}

	@Test
	public void shareSendsNameAndStoreLink() {
		WeddingMainActivity home = home();
		home.findViewById(R.id.ShareMyApp).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Wedding Photo Video Maker"));
		// The shared text must end with this package's store page address.
		assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
	}

	/** Without a store app a toast says so; with one the store link opens. */
	@Test
	public void rateOpensStoreOrSaysThereIsNone() {
		WeddingMainActivity home = home();
		String store = "market://details?id=" + app.getPackageName();
		// With activity checking on, starting an intent that nothing resolves throws
		// ActivityNotFoundException, which the home screen must turn into the toast.
		shadowOf(app).checkActivities(true);
		home.findViewById(R.id.RateMyApp).performClick();
		// The failed start records nothing, so started() returns null.
		assertNull(started(shadowOf(home)));
		assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
		ResolveInfo storeApp = new ResolveInfo();
		storeApp.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(
				new android.content.ComponentName("com.android.vending", "Store"));
		// Registers a store activity for exactly this view intent, so the second tap resolves and
		// starts it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), storeApp);
		home.findViewById(R.id.RateMyApp).performClick();
		assertEquals(Intent.ACTION_VIEW + " " + store, started(shadowOf(home)));
	}

	/** Answers the pending permission request as the system's permission screen would. */
	private static void answer(ShadowActivity shadow, int result) {
		Intent request = shadow.getNextStartedActivity();
		// The permission request shows up as a started intent with this action;
		// getNextStartedActivity also removes it from the queue.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
		// Delivering the reply as an activity result lets Robolectric route it to
		// onRequestPermissionsResult with one name and one grant result.
		shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{WRITE})
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
	}

	/** Start and My videos ask for storage first; a denial explains, Later closes, Settings opens the app's page. */
	@Test
	public void startAndMyVideosNeedStoragePermission() throws Exception {
		WeddingMainActivity home = home();
		ShadowActivity shadow = shadowOf(home);
		// Each pair is the home button to tap and the button to press in the denial dialog; both
		// dialog answers get exercised, one per home button.
		int[][] denials = {{R.id.startmakevideo, R.id.btn_later}, {R.id.mywork, R.id.btn_letdothis}};
		for (int[] denial : denials) {
			home.findViewById(denial[0]).performClick();
			assertArrayEquals(new String[]{WRITE}, shadow.getLastRequestedPermission().requestedPermissions);
			answer(shadow, PackageManager.PERMISSION_DENIED);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(denial[1]).performClick();
			assertFalse(dialog.isShowing());
			// Later starts nothing; the other button opens the app's details settings page,
			// "package:" plus the package name.
			assertEquals(denial[1] == R.id.btn_later ? null
					: Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + app.getPackageName(), started(shadow));
		}
		// Granted: a new project (its stale frames cleared) and the saved videos open.
		File old = new File(Environment.getExternalStorageDirectory(),
				AppConfig.appDirName + "/" + AppConfig.selectedPicFolder + "/MYFRAME0.jpg");
		// Both calls return false if the path already exists, so this relies on empty storage at
		// the start of the test.
		assertTrue(old.getParentFile().mkdirs() && old.createNewFile());
		// Once granted, the buttons act straight away without a new request or dialog.
		shadowOf(app).grantPermissions(WRITE);
		home.findViewById(R.id.startmakevideo).performClick();
		assertEquals(PhotoSelectActivity.class.getName(), started(shadow));
		// Starting a new project deletes the frames left in the picture folder.
		assertFalse(old.exists());
		home.findViewById(R.id.mywork).performClick();
		assertEquals(VideoListActivity.class.getName(), started(shadow));
		assertTrue(home.isFinishing());
	}

	/** Back offline asks first (No stays, Yes exits); online it opens the exit screen. */
	@Test
	public void backAsksOfflineAndOpensExitScreenOnline() {
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// The previous network info is kept in online so the second half of the test can restore
		// connectivity.
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		WeddingMainActivity home = home();
		// No is pressed first and must leave the screen open, which the next iteration asserts;
		// Yes then finishes it.
		for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			assertFalse(home.isFinishing());
			home.onBackPressed();
			AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("Are you sure want to Exit ?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
			ask.getButton(button).performClick();
			// Runs the work the dialog click posted to the main looper before the state is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(home.isFinishing());

		shadowOf(network).setActiveNetworkInfo(online);
		home = home();
		home.onBackPressed();
		// peek leaves the intent queued, so started() below still consumes it, and the same intent
		// builds the exit screen twice.
		Intent exit = shadowOf(home).peekNextStartedActivity();
		assertEquals(ExitScreenActivity.class.getName(), started(shadowOf(home)));
		assertTrue(home.isFinishing());
		for (int button : new int[]{R.id.Exitapps, R.id.Reteunsapps}) {
			// A new exit screen per button, because each button finishes the screen it is on.
			ExitScreenActivity screen = Robolectric.buildActivity(ExitScreenActivity.class, exit).setup().get();
			WebView page = screen.findViewById(R.id.webView);
			// The page URL is AppConfig.webUrl followed by the package name and ".html".
			assertEquals(AppConfig.webUrl + app.getPackageName() + ".html", shadowOf(page).getLastLoadedUrl());
			screen.findViewById(button).performClick();
			assertTrue(screen.isFinishing());
			// Exitapps only finishes; the other button also returns to the home screen.
			assertEquals(button == R.id.Exitapps ? null : WeddingMainActivity.class.getName(), started(shadowOf(screen)));
		}
	}
}
