/*
 * Reads and writes user settings in the SharedPreferences file named PREFERENCES: the
 * rating-question count, the full-version flag, the preview choice and a first-run flag. load also
 * creates a jigsaws folder in internal storage on first run. save writes the fields back with
 * apply, which updates memory at once and disk asynchronously.
 */
package com.cyrolia.puzzlemannew.main;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class Preferences {
	
	private static final String KEY_FIRST_TIME = "firstTime2";
	private static final String KEY_RATING_QUESTIONS = "RatingQuestions";
	private static final String KEY_FULL_VERSION = "fullVersion";
	private static final String KEY_PREFERED_PREVIEW = "PreferedPreview";
	
	public int ratingQuestions;
	public int imatgeFondo;
	private boolean firstTime;
	public boolean fullVersion;
	public int preferedPreview;
	
	public synchronized void load(Context context){
		SharedPreferences prefs = context.getSharedPreferences("PREFERENCES", 0);
		// The background index is not stored, so it is 0 after every load.
		imatgeFondo = 0;

		ratingQuestions = prefs.getInt(KEY_RATING_QUESTIONS, 0);
		// Any stored count other than 0, 1 or 2 is replaced by 7.
		if (ratingQuestions != 0 && ratingQuestions != 1 && ratingQuestions != 2) ratingQuestions = 7;

		firstTime = prefs.getBoolean(KEY_FIRST_TIME, true);
		fullVersion = prefs.getBoolean(KEY_FULL_VERSION, false);
		preferedPreview = prefs.getInt(KEY_PREFERED_PREVIEW, 1);

		if (firstTime){
			File dir = new File(context.getFilesDir(), "jigsaws");
			// mkdir returns false if the folder already exists or cannot be made; firstTime then
			// stays true and the attempt repeats on the next load.
			if (dir.mkdir()){
				firstTime = false;
			} else {
				firstTime = true;
			}
		}
	}

	public synchronized void save(Context context){
		SharedPreferences prefs = context.getSharedPreferences("PREFERENCES", 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(KEY_RATING_QUESTIONS, ratingQuestions);
		edit.putBoolean(KEY_FIRST_TIME, firstTime);
		edit.putBoolean(KEY_FULL_VERSION, fullVersion);
		edit.putInt(KEY_PREFERED_PREVIEW, preferedPreview);
		edit.apply();
	}

}
