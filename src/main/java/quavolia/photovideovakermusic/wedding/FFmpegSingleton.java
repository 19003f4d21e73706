package quavolia.photovideovakermusic.wedding;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

/**
 * Holds the FFmpeg that the video maker runs its stage commands with.
 */
public class FFmpegSingleton {
	public static FFmpeg mffmpeg;

	/**
	 * Sets mffmpeg to the process's one FFmpeg and returns it.
	 */
	public static FFmpeg getInstance(Context context) {
		mffmpeg = FFmpeg.getInstance(context);
		return mffmpeg;
	}
}
