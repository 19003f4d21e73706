package quavolia.photovideovakermusic.wedding;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import java.util.ArrayList;

/**
 * Settings and state the screens hand to each other. Every field is static, so a value one screen
 * sets is what the next screen reads, for as long as the process lives.
 */
public class AppConfig {

	// Folders

	/** Name of the app folder in external storage. */
	public static String appDirName = "PhotoVideoMaker";
	/** Name of the folder, inside the app folder, that holds the saved frames. */
	public static String selectedPicFolder = "SelectedPictures";
	/**
	 * Absolute path of the frames folder. FrameEditorActivity writes MYFRAMEn.jpg into it and
	 * VideoMakerActivity reads them back. Resolved once, when the class loads.
	 */
	public static String saveDirPath = Environment.getExternalStorageDirectory().getPath() + "/"
			+ appDirName + "/" + selectedPicFolder;
	/** Absolute path of the folder that holds the theme overlay. */
	public static String overlayDir = Environment.getExternalStorageDirectory().getPath() + "/"
			+ appDirName + "/Overlay";

	/** Pieces of a hidden string; they stay empty. */
	public static String tublight = "";
	public static String Vview = "";

	// The picked photos

	/** The picked photos, in the order they are edited. */
	public static String[] imagePaths;
	/** The same picked photos as a list, which the picker adds to. */
	public static ArrayList<String> imagePathList;
	/** How many photos the selection grid shows. */
	public static int photoCount;

	// The photo being edited

	public static String currentImagePath;
	/** Index of currentImagePath in imagePaths, or in photoPathArray in the gallery. */
	public static int currentIndex;
	public static Bitmap currentBitmap;
	/** Image picked through another app. */
	public static Uri selectedUri;

	// Progress of a project

	/** How many frames have been saved; also the index of the next photo to edit. */
	public static int processedCount;
	/** True until the first frame of a project is saved. */
	public static boolean isFirstImage = true;
	/** Paths of the saved frames. */
	public static ArrayList<String> photoPathList = new ArrayList<String>();
	/** The saved frames as the gallery shows and edits them. */
	public static String[] photoPathArray;

	// The music choice

	/** Name the chosen song is copied under in the music folder. */
	public static String audioFileName;
	/** File path of the chosen song. */
	public static String selectedPath;
	/** Title of the chosen song. */
	public static String selectedTitle;

	// Promo and web settings

	/** The promo list. */
	public static String slash = "http://127.0.0.1:8765/apps.json";
	/** Base of the exit page; the page loaded is webUrl + package name + ".html". */
	public static String webUrl = "http://127.0.0.1:8765/";
	/** This app's own store link; a promo entry with it is replaced by link and appicon. */
	public static String sameurl = "market://details?id=quavolia.photovideovakermusic.wedding";
	public static String link = "market://search?q=pub:Quavolia";
	public static String appicon = "http://127.0.0.1:8765/more.png";
	/** Put between the app name and the store link when the app is shared. */
	public static String shareMessage = " - turn your photos into a video with music: ";

	/**
	 * True when the active network is connected. With no active network it is false.
	 */
	public static boolean isonline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}
}
