package com.crashlytics.android.answers;

/** Part of the Answers stand-in. */
public class AddToCartEvent extends AnswersEvent<AddToCartEvent> {
	public AddToCartEvent putItemName(String itemName) {
		return put("itemName", itemName);
	}
}
