package com.crashlytics.android.answers;

/** Part of the Answers stand-in. */
public class LevelEndEvent extends AnswersEvent<LevelEndEvent> {
	public LevelEndEvent putLevelName(String levelName) {
		return put("levelName", levelName);
	}

	public LevelEndEvent putSuccess(boolean success) {
		return put("success", success);
	}
}
