/*
 * Counts frames and logs their average rate whenever a second or more of uptime has passed.
 */
package com.cyrolia.puzzlemannew.opengl.utils;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs the frame rate about once a second.
 */
public class FPSCounter {
	private long startTime = SystemClock.uptimeMillis();
	private int frames;

	public void logFrame() {
		frames++;
		long now = SystemClock.uptimeMillis();
		if (now - startTime >= 1000) {
			// Integer division: 59 frames in 1003 ms logs 58.
			Log.d("FPSCounter", "fps: " + (frames * 1000 / (now - startTime)));
			frames = 0;
			startTime = now;
		}
	}
}
