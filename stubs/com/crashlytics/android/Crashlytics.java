package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporter, which no registry serves here: caught exceptions
 * are written to the log instead of being reported.
 */
public class Crashlytics {
	public static void logException(Throwable throwable) {
		Log.e("Crashlytics", "caught exception", throwable);
	}
}
