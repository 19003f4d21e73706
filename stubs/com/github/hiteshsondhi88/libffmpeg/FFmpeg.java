/*
 * Stand-in for the FFmpeg Android library (com.github.hiteshsondhi88.libffmpeg), which no
 * registry here serves. The library unpacked its own ffmpeg binary; this replacement runs the
 * ffmpeg program installed on the machine (Debian's ffmpeg package), found through the program
 * setting below. Commands run on a background thread and every callback comes on the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FFmpeg {

	/**
	 * The ffmpeg program that is run: a name looked up on PATH or an absolute path. Tests may point
	 * it at a missing program to make loadBinary and execute fail.
	 */
	public static String program = "ffmpeg";

	private static FFmpeg instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** True from execute until the main thread has reported the command's end. */
	private boolean commandRunning;

	private FFmpeg() {
	}

	/** The one instance of the process; the context is not needed to find the program. */
	public static synchronized FFmpeg getInstance(Context context) {
		if (instance == null) {
			instance = new FFmpeg();
		}
		return instance;
	}

	/**
	 * Checks off the main thread that the program runs ("ffmpeg -version" exits with 0), then
	 * reports onStart, onSuccess or onFailure, and onFinish on the main thread.
	 */
	public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = runProgram(new String[] { "-version" }, null) == 0;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							handler.onSuccess();
						} else {
							handler.onFailure();
						}
						handler.onFinish();
					}
				});
			}
		}, "ffmpeg-load").start();
	}

	/**
	 * Runs the program with cmd as its arguments off the main thread. On the main thread it
	 * reports onStart, onProgress for each line the program prints, onSuccess or onFailure with
	 * the whole output by exit code, and onFinish. Only one command runs at a time.
	 */
	public synchronized void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler)
			throws FFmpegCommandAlreadyRunningException {
		if (commandRunning) {
			throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
		}
		commandRunning = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				final StringBuilder output = new StringBuilder();
				final int exitCode = runProgram(cmd, new LineListener() {
					@Override
					public void onLine(final String line) {
						output.append(line).append('\n');
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								handler.onProgress(line);
							}
						});
					}
				});
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Cleared first, so that onFinish may start the next command.
						synchronized (FFmpeg.this) {
							commandRunning = false;
						}
						if (exitCode == 0) {
							handler.onSuccess(output.toString());
						} else {
							handler.onFailure(output.toString());
						}
						handler.onFinish();
					}
				});
			}
		}, "ffmpeg-execute").start();
	}

	private interface LineListener {
		void onLine(String line);
	}

	/**
	 * Runs the program with the given arguments and waits for it. Its output (standard and error
	 * streams merged) goes line by line to listener, which may be null. Standard input is closed at
	 * once, so a question such as "Overwrite? [y/N]" is answered no instead of waiting. Returns the
	 * exit code, or -1 when the program cannot be started; the reason is then passed on as a line.
	 */
	private int runProgram(String[] args, LineListener listener) {
		List<String> command = new ArrayList<String>();
		command.add(program);
		for (String arg : args) {
			command.add(arg);
		}
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			process.getOutputStream().close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				if (listener != null) {
					listener.onLine(line);
				}
			}
			reader.close();
			return process.waitFor();
		} catch (IOException e) {
			if (listener != null) {
				listener.onLine(e.getMessage());
			}
			return -1;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return -1;
		}
	}
}
