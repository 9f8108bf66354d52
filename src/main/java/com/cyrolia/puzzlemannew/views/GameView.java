package com.cyrolia.puzzlemannew.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One screen. entrar builds it inside topView; addAds places the banner on it, or leaves it out.
 */
public abstract class GameView {
	public abstract void entrar(ViewGroup topView, Context context);

	public abstract void addAds(ViewGroup topView, View adView);
}
