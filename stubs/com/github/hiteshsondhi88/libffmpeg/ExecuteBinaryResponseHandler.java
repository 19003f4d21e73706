/*
 * Stand-in for the command callback of the FFmpeg Android library
 * (com.github.hiteshsondhi88.libffmpeg), which no registry here serves. The app overrides the
 * methods it needs; FFmpeg.execute calls them on the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

	/** Called first, before the command starts. */
	public void onStart() {
	}

	/** Called with each line the command prints (ffmpeg prints to its error stream). */
	public void onProgress(String message) {
	}

	/** Called with the whole output when the command exited with 0. */
	public void onSuccess(String message) {
	}

	/** Called with the whole output when the command could not start or exited with an error. */
	public void onFailure(String message) {
	}

	/** Called last, after onSuccess or onFailure, once the next command may be started. */
	public void onFinish() {
	}
}
