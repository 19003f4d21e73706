package quavolia.photovideovakermusic.wedding;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone would provide around the app in tests: a media store of photos and songs, photo
 * files, a media player that knows the length of real files, and a running main loop.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Runs the main loop until the condition holds or the time is up; returns the condition. */
	public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(20);
		}
	}

	/** Writes a JPEG photo: left half in one colour, right half in another, into a Pictures album. */
	public static String photo(String album, String name, int left, int right, int width, int height) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/" + album);
		dir.mkdirs();
		File file = new File(dir, name + ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(left);
		Paint paint = new Paint();
		paint.setColor(right);
		canvas.drawRect(width / 2f, 0, width, height, paint);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file.getPath();
	}

	/** Adds a photo to the media store, in the album named by its folder. */
	public static void addToMediaStore(String path) {
		MediaStoreProvider.photos.add(path);
	}

	/** Adds a song file to the media store under the given title. */
	public static void addSong(String title, String path) {
		MediaStoreProvider.songs.add(new String[]{title, path});
	}

	/** Registers the media store and lets the media player open real video and audio files. */
	public static void setUpPhone() {
		MediaStoreProvider.photos.clear();
		MediaStoreProvider.songs.clear();
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				(int) (durationSeconds(ReflectionHelpers.getField(source, "dataSource").toString()) * 1000), 0));
	}

	/** Length of a media file in seconds, read by ffprobe; 0 when it cannot be read. */
	public static double durationSeconds(String path) {
		String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path);
		try {
			return Double.parseDouble(out.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Runs a program and returns what it printed. */
	public static String run(String... command) {
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			StringBuilder out = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = reader.readLine()) != null; ) out.append(line).append('\n');
			}
			process.waitFor();
			return out.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** The phone's media store: photos grouped in albums by folder, and songs. */
	public static class MediaStoreProvider extends ContentProvider {
		static final List<String> photos = new ArrayList<>();
		static final List<String[]> songs = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			boolean audio = uri.getPath().contains("audio");
			int count = audio ? songs.size() : photos.size();
			for (int i = 0; i < count; i++) {
				File file = new File(audio ? songs.get(i)[1] : photos.get(i));
				String bucket = String.valueOf(file.getParent().hashCode());
				if (!audio && args != null && !args[0].equals(bucket)) continue;
				Object[] row = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					switch (projection[c]) {
						case MediaStore.MediaColumns.DATA: row[c] = file.getPath(); break;
						case MediaStore.MediaColumns._ID: row[c] = i + 1; break;
						case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[c] = file.getParentFile().getName(); break;
						case MediaStore.Images.Media.BUCKET_ID: row[c] = bucket; break;
						case MediaStore.MediaColumns.TITLE: row[c] = songs.get(i)[0]; break;
						case MediaStore.Audio.Media.DURATION: row[c] = (int) (durationSeconds(file.getPath()) * 1000); break;
						default: row[c] = "";
					}
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
