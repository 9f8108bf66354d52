package com.crashlytics.android.answers;

/** Part of the Answers stand-in. */
public class RatingEvent extends AnswersEvent<RatingEvent> {
	public RatingEvent putRating(int rating) {
		return put("rating", rating);
	}

	public RatingEvent putContentName(String contentName) {
		return put("contentName", contentName);
	}
}
