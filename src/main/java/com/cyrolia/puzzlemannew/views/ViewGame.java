package com.cyrolia.puzzlemannew.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The game screen: the GL surface made by MainActivity. The banner waits at the bottom, hidden
 * until the options bar opens.
 */
public class ViewGame extends GameView {
	private final View glSurfaceView;

	public ViewGame(View glSurfaceView) {
		this.glSurfaceView = glSurfaceView;
	}

	@Override
	public void entrar(ViewGroup topView, Context context) {
		topView.addView(glSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void addAds(ViewGroup topView, View av) {
		FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		adLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		av.setVisibility(View.GONE);
		topView.addView(av, adLayoutParams);
	}
}
