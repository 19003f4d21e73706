package quavolia.photovideovakermusic.wedding;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * State and tables shared by the crop dialogs, both editors and the video screens: the screen
 * size, the last saved image, the editors' sticker, shade, colour, font and effect tables, and the
 * video player's state. Every field is static, so a value one screen sets is what the next reads.
 */
public class CropState {

	/**
	 * The photo effects, in the order the effect strip shows them. ImageLoader2.effect_add_methods
	 * builds the bitmap for each.
	 */
	public enum FilterKind {
		Original, Sepia, Saturate, Contrast, Sharpen, Blur, Gama, Posterize, Invert, Alpha, Brighten,
		BoostRed, Adjust, Slumber, Perpeta, Greenish, Expose, Lomo, EarlyBird, EarlyBird2, Anna1,
		Anna2, Sepia2, Bluegreen, Pop1, Pop2, RedScale, Gray, Toster, DXeffect1, DXeffect2,
		DXeffect3, DXeffect4, DXeffect5, DXeffect6, DXeffect7, DXeffect8, DXeffect9, DXeffect10,
		DXeffect11, DXeffect12, DXeffect13, DXeffect14, DXeffect15, DXeffect16, DXeffect17,
		DXeffect18, DXeffect19, DXeffect20, DXeffect21, DXeffect22, DXeffect23, DXeffect24,
		DXeffect25, DXeffect26, DXeffect27, DXeffect28, DXeffect29, DXeffect30, DXeffect31,
		DXeffect32, DXeffect33, DXeffect34, DXeffect35, DXeffect36, DXeffect37, DXeffect38, DXeffect39
	}

	/** The effects in strip order; strip position i applies effects[i]. */
	public static FilterKind[] effects = FilterKind.values();

	/** Label of each strip cell, in the same order as effects. */
	public static String[] effectNames = {
			"Original", "Sepia", "Saturate", "Contrast", "Sharpen", "Blur", "Gamma", "Posterize",
			"Invert", "Alpha", "Brighten", "Boost Red", "Adjust", "Slumber", "Perpeta", "Greenish",
			"Expose", "Lomo", "Early Bird", "Early Bird 2", "Anna 1", "Anna 2", "Sepia 2", "Blue Green",
			"Pop 1", "Pop 2", "Red Scale", "Gray", "Toaster", "FX 1", "FX 2", "FX 3", "FX 4", "FX 5",
			"FX 6", "FX 7", "FX 8", "FX 9", "FX 10", "FX 11", "FX 12", "FX 13", "FX 14", "FX 15",
			"FX 16", "FX 17", "FX 18", "FX 19", "FX 20", "FX 21", "FX 22", "FX 23", "FX 24", "FX 25",
			"FX 26", "FX 27", "FX 28", "FX 29", "FX 30", "FX 31", "FX 32", "FX 33", "FX 34", "FX 35",
			"FX 36", "FX 37", "FX 38", "FX 39"
	};

	// Screen size, set by whichever screen opens a crop square or the frame

	public static int screenWidth;
	public static int screenHeight;

	// Editors

	/** The file the photo editor last saved; the gallery puts it back in its slot. */
	public static String savedImagePath;
	/** The editor canvas as it looked when the flip panel opened. */
	public static Bitmap capturedBitmap;

	/** Stickers the sticker picker offers. */
	public static int[] stickerIds = { R.drawable.sticker1, R.drawable.sticker2,
			R.drawable.sticker3, R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6 };

	/** The three sets of textures that fill the text of a text sticker. */
	public static int[] shadeIds1 = { R.drawable.shade1, R.drawable.shade2, R.drawable.shade3,
			R.drawable.shade4 };
	public static int[] shadeIds2 = { R.drawable.shade5, R.drawable.shade6, R.drawable.shade7,
			R.drawable.shade8 };
	public static int[] shadeIds3 = { R.drawable.shade9, R.drawable.shade10, R.drawable.shade11,
			R.drawable.shade12 };

	/**
	 * Cells of the text colour grid. Position 8 opens the colour picker; every other position
	 * colours the text with textColors at the same position.
	 */
	public static int[] colorIcons = { R.drawable.colorcell1, R.drawable.colorcell2,
			R.drawable.colorcell3, R.drawable.colorcell4, R.drawable.colorcell5,
			R.drawable.colorcell6, R.drawable.colorcell7, R.drawable.colorcell8,
			R.drawable.colorcell9, R.drawable.colorcell10 };

	/** The colour each cell of colorIcons shows; entry 8 (the picker cell) is not used. */
	public static int[] textColors = { Color.WHITE, Color.BLACK, Color.RED, Color.GREEN,
			Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.WHITE, Color.GRAY };

	/**
	 * Font assets of the text editor. Position n is the font both editors load when row n is
	 * tapped.
	 */
	public static String[] fontItems = { "font_1.otf", "font_2.ttf", "font_3.ttf",
			"font_4.ttf", "font_5.ttf", "font_6.otf", "font_7.otf", "font_8.otf", "font_9.ttf",
			"font_10.otf", "font_11.otf", "font_12.otf", "font_13.ttf", "font_14.ttf",
			"font_15.ttf", "font_16.ttf", "font_17.otf", "font_18.ttf" };

	// Video

	/** The video just saved by VideoMakerActivity. */
	public static String outputPath;
	/** The theme overlay file last written. */
	public static String overlayFilePath;
	/** A saved video picked in the video list, played when fromVideoList is set. */
	public static String currentVideoPath;
	public static boolean fromVideoList;
	public static boolean returnedHome;

	// Video player

	/** The video the player last opened, and its length in ms and size once prepared. */
	public static String videoPath;
	public static int videoDurationMs;
	public static int videoWidth;
	public static int videoHeight;
	/** Zoom of the player in percent. */
	public static int zoomPercent = 100;
	/** True while the player's controls are locked. */
	public static boolean controlsLocked;
}
