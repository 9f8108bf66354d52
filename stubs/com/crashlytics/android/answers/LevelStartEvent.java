package com.crashlytics.android.answers;

/** Part of the Answers stand-in. */
public class LevelStartEvent extends AnswersEvent<LevelStartEvent> {
	public LevelStartEvent putLevelName(String levelName) {
		return put("levelName", levelName);
	}
}
