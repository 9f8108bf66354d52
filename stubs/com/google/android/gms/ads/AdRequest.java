package com.google.android.gms.ads;

/**
 * Part of the ad service stand-in: a request for one banner.
 */
public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
