/*
 * Hosts the game in one fullscreen activity. onCreate sets up crash reporting and window flags,
 * stores the screen size in Constants, and builds the GL surface view. It hands that view and the
 * layout to the GameClass singleton, then adds a banner ad when the loaded preferences show the
 * full version is not owned. The later lifecycle callbacks forward to that singleton, so onCreate
 * must run first: the forwarded calls use the objects it creates.
 */
package com.cyrolia.puzzlemannew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.crashlytics.android.Crashlytics;
import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.opengl.MySurfaceView;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends Activity {

	private MySurfaceView glSurfaceView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		// Window features must be requested before setContentView, which is why these window calls
		// come ahead of the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Constants.DEVICE_WIDTH = dm.widthPixels;
		// The screen size is stored in static fields, in pixels from the default display, before
		// GameClass is initialised below.
		Constants.setDimensions(dm.widthPixels, dm.heightPixels);

		setContentView(R.layout.main_layout);
		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.MAIN_LAYOUT);
		glSurfaceView = new MySurfaceView(this);
		GameClass.getInstance().onCreate(mainLayout, this, glSurfaceView);
		// preferences exists only after the onCreate call above has loaded it; the ad is built
		// just for users without the full version.
		if (!GameClass.getInstance().preferences.fullVersion) {
			// Create an ad.
			com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
			// Colour 0 is fully transparent ARGB, so the banner has no background of its own.
			adView.setBackgroundColor(0);
			GameClass.getInstance().onCreate(adView);
		}
	}

	@Override
	public void onBackPressed() {
		// backButton returns true when the view controller handled the press; only otherwise does
		// the default behaviour, finishing the activity, run.
		if (!GameClass.getInstance().viewController.backButton()) super.onBackPressed();
	}
	@Override
	public void onStart() {
		super.onStart();
		GameClass.getInstance().onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The GL surface is paused before GameClass saves the puzzle, statistics and preferences.
		glSurfaceView.onPause();
		GameClass.getInstance().onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		glSurfaceView.onResume();
		GameClass.getInstance().onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// GameClass tries the purchase manager, then the view controller; the platform handler
		// runs only if neither claims the result.
		if (!GameClass.getInstance().onActivityResult(requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GameClass.getInstance().onDestroy();
	}
}
