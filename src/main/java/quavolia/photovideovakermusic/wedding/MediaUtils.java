/*
 * Static media helpers for decoding and scaling bitmaps, copying files and folders, and formatting
 * durations. The class also holds shared directory paths under external storage and a static
 * selection map. resizeAndSave overwrites the given file with a scaled JPEG. decodeSampledBitmap
 * makes a bounds-only pass first, so the power-of-two sample size is known before the real decode.
 */
package quavolia.photovideovakermusic.wedding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.SparseBooleanArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressLint("DefaultLocale")
public class MediaUtils {

	public static final String PICKED_IMAGES_KEY = "pickedImagesKey";

	public final static int THUMBNAIL_SIZE = 144;

	public final static int SAMPLE_SIZE = 2;
	public static final String TEMP_PHOTO_NAME = "temp_photo.jpg";

	public static String placeholder = null;
	/**
	 * A process-wide map from int keys to booleans; nothing in this class clears it.
	 */
	public static SparseBooleanArray selectedPositions = new SparseBooleanArray();

	static {
		placeholder = "null";
	}
	public static File imageToVideoDir = new File(Environment
			.getExternalStorageDirectory().getAbsoluteFile()
			+ "/ImageToVideo");

	public static final String baseDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "ImageToVideo/";
	/**
	 * baseDir already ends with a slash, so these dot-prefixed subfolders of it also end with one.
	 */
	public static final String tempDir = baseDir + ".temp/";
	public static final String allVideosDir = baseDir + ".AllVideos/";

	public static String resizeAndSave(String file, int width, int height,
			int dpi) throws FileNotFoundException, Exception {
		String strMyImagePath = null;
		try {
			// The bitmap is decoded and scaled through BitmapScaler, and the result is then
			// written back over the same path it was read from.
			Bitmap scaledBitmap = BitmapScaler.scale(BitmapScaler.decodeFile(file), width, height);

			File f = new File(file);

			if (!f.getParentFile().exists()) {

				f.getParentFile().mkdirs();
			}
			strMyImagePath = f.getAbsolutePath();

			try (FileOutputStream fos = new FileOutputStream(f)) {

			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

			fos.flush();
			}

			scaledBitmap.recycle();

		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Returns the absolute path if execution got as far as computing it, even when the later
		// write failed; otherwise it returns the input string.
		return strMyImagePath != null ? strMyImagePath : file;
	}

	/**
	 * The scale comes from the longer side of the image. For example, a 4000x3000 image with
	 * reqWidth 1000 gives round(4.0) = 4, and a 1080x1920 image with reqHeight 800 gives
	 * round(2.4) = 2. An image under half the requested size rounds to 0. A zero request divides
	 * to Infinity, which Math.round turns into Integer.MAX_VALUE.
	 */
	public static int calculateScale(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int imgHeight = options.outHeight;
		final int imgWidth = options.outWidth;
		int scale;
		if (imgWidth >= imgHeight) {
			scale = Math.round((float) imgWidth / (float) reqWidth);
		} else {
			scale = Math.round((float) imgHeight / (float) reqHeight);
		}

		return scale;

	}

	/**
	 * Exceptions give null, but an OutOfMemoryError is an Error and still propagates to the
	 * caller.
	 */
	public static Bitmap decodeResourceSafe(int resId, Context context) {
		Bitmap b = null;
		try {
			b = BitmapFactory.decodeResource(context.getResources(), resId);
		} catch (Exception e) {

		}
		return b;
	}

	public static Bitmap decodeSampledBitmap(File file, int reqSize) {
		Bitmap sampledBitmap = null;
		// A null or missing file returns null before any stream is opened.
		if (file == null || !file.exists()) {
			return null;
		}

		try {

			final BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			boundsOptions.inJustDecodeBounds = true;

			try (FileInputStream in = new FileInputStream(file)) {
				BitmapFactory.decodeStream(in, null, boundsOptions);
			}

			int imageWidth = boundsOptions.outWidth;
			int imageHeight = boundsOptions.outHeight;
			// The scale starts at 1, so an image whose halved sides are already under reqSize, or
			// whose bounds decode failed (outWidth -1), is decoded at full size. For example, a
			// 4000x3000 image with reqSize 144 halves four times to 250x187, which gives scale 16.
			int scale = 1;

			// halve the size while both sides stay at or above the requested size
			while (imageWidth / 2 >= reqSize
					&& imageHeight / 2 >= reqSize) {
				imageWidth /= 2;
				imageHeight /= 2;

				scale *= 2;
			}

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			options.inTempStorage = new byte[1024];

			options.inPurgeable = true;

			// A second stream is opened because the bounds pass consumed the first one.
			try (FileInputStream in = new FileInputStream(file)) {
				sampledBitmap = BitmapFactory.decodeStream(in, null, options);
			}

		}

		catch (Throwable e) {
			// Any error, including out-of-memory, leaves the result null. System.gc() only
			// requests a collection.
			System.gc();

		}
		return sampledBitmap;
	}

	public static void copyDirectory(File sourceLocation, File targetLocation)
			throws IOException {

		// Directories recurse child by child under the same names. mkdir creates only one level,
		// so the target's parent must already exist.
		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists()) {
				targetLocation.mkdir();
			}

			String[] children = sourceLocation.list();
			for (int i = 0; i < sourceLocation.listFiles().length; i++) {

				copyDirectory(new File(sourceLocation, children[i]), new File(
						targetLocation, children[i]));
			}
		} else {

			try (InputStream in = new FileInputStream(sourceLocation);
					OutputStream out = new FileOutputStream(targetLocation)) {

			// Copy the bits from input stream to output stream
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, and the > 0 test stops the loop there.
			// FileOutputStream truncates any existing target first.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			}
		}
	}

	/**
	 * Copies a single file byte for byte and overwrites the target if it exists; both streams
	 * close even on failure.
	 */
	public static void copyFile(File sourceLocation, File targetLocation)
			throws IOException {
		try (InputStream in = new FileInputStream(sourceLocation);
				OutputStream out = new FileOutputStream(targetLocation)) {

		// Copy the bits from input stream to output stream
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		}
	}

	/**
	 * Hours appear only when non-zero, and minutes are never zero-padded. For example, 65,000 ms
	 * gives "1:05", and 3,725,000 ms gives hours 1, minutes 2, seconds 5, producing "1:2:05".
	 */
	public static String formatDuration(long millis) {
		String ret = "";
		int hours = (int) (millis / (60 * 60 * 1000));
		int minutes = (int) ((millis % (60 * 60 * 1000)) / (60 * 1000));
		int seconds = (int) (((millis % (60 * 60 * 1000)) % (60 * 1000)) / 1000);

		if (hours > 0) {
			ret = String.valueOf(hours) + ":";
		}
		String secStr = "";
		if (seconds < 10) {
			secStr = "0" + seconds;
		} else {
			secStr = "" + seconds;
		}
		ret = ret + minutes + ":" + secStr;
		return ret;
	}
}
