/*
 * Stand-in for the load callback of the FFmpeg Android library (com.github.hiteshsondhi88.libffmpeg),
 * which no registry here serves. The app overrides the methods it needs; FFmpeg.loadBinary calls
 * them on the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

	/** Called first, before the ffmpeg program is checked. */
	public void onStart() {
	}

	/** Called when the ffmpeg program ran and exited with 0. */
	public void onSuccess() {
	}

	/** Called when the ffmpeg program could not be run or exited with an error. */
	public void onFailure() {
	}

	/** Called last, after onSuccess or onFailure. */
	public void onFinish() {
	}
}
