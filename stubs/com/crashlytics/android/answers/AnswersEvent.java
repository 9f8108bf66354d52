package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the Answers stand-in: the attributes an event was given, in the order they were put.
 */
public abstract class AnswersEvent<T extends AnswersEvent<T>> {
	private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

	@SuppressWarnings("unchecked")
	T put(String name, Object value) {
		attributes.put(name, value);
		return (T) this;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + attributes;
	}
}
