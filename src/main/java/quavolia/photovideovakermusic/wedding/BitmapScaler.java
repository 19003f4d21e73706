package quavolia.photovideovakermusic.wedding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decoding and scaling used by MediaUtils.resizeAndSave.
 */
public class BitmapScaler {

	/**
	 * Decodes the image file at path at full size. Returns null when the file is missing or is
	 * not an image.
	 */
	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Scales to exactly width x height with filtering, ignoring the aspect ratio. A bitmap already
	 * of that size comes back as the same object.
	 */
	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
