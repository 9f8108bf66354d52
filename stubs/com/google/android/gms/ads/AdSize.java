package com.google.android.gms.ads;

import android.content.Context;

/**
 * Part of the ad service stand-in: a banner size in dp, where a width of -1 is the screen's width.
 */
public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	private final int widthDp;
	private final int heightDp;

	private AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}

	public int getWidthInPixels(Context context) {
		if (widthDp == -1) return context.getResources().getDisplayMetrics().widthPixels;
		return (int) (widthDp * context.getResources().getDisplayMetrics().density);
	}

	public int getHeightInPixels(Context context) {
		return (int) (heightDp * context.getResources().getDisplayMetrics().density);
	}
}
