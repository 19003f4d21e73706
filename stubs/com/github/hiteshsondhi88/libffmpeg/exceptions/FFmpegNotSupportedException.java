/*
 * Stand-in for the exception of the FFmpeg Android library (com.github.hiteshsondhi88.libffmpeg),
 * which no registry here serves. The library threw it from loadBinary when no ffmpeg build suited
 * the device. The replacement never throws it: it reports a program it cannot run through
 * LoadBinaryResponseHandler.onFailure. It stays because the app catches it.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
}
