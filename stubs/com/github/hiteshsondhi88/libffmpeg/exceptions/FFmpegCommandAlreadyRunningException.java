/*
 * Stand-in for the exception of the FFmpeg Android library (com.github.hiteshsondhi88.libffmpeg),
 * which no registry here serves. FFmpeg.execute throws it while an earlier command still runs.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

	public FFmpegCommandAlreadyRunningException(String message) {
		super(message);
	}
}
