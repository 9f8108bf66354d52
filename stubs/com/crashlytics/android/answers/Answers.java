package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the Answers analytics service, which no registry serves here: every event it is
 * given is written to the log with its attributes.
 */
public class Answers {
	private static final Answers INSTANCE = new Answers();

	public static Answers getInstance() {
		return INSTANCE;
	}

	public void logAddToCart(AddToCartEvent event) {
		log(event);
	}

	public void logRating(RatingEvent event) {
		log(event);
	}

	public void logLevelStart(LevelStartEvent event) {
		log(event);
	}

	public void logLevelEnd(LevelEndEvent event) {
		log(event);
	}

	private void log(AnswersEvent<?> event) {
		Log.i("Answers", event.toString());
	}
}
