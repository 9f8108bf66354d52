/*
 * Starts whatever activity the package's launcher intent names, pumps the main looper until the
 * loading text turns into touch_to_continue, moves the clock 520 ms forward, then draws the
 * window's decor view into an ARGB bitmap and saves it as target/screen.png. If loading does not
 * finish within 30 seconds of wall-clock time, the run fails.
 */
package com.cyrolia.puzzlemannew;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command, not one of the tests: starts the game from its launcher intent as
 * Android would, lets the loading screen finish and writes what the screen shows to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the intent's component, so the run follows the launcher the
		// manifest declares and does not name an activity itself.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		TextView loading = activity.findViewById(R.id.init_LoadingTextId);
		// The deadline uses real time because the loop sleeps for real between idle() calls, which
		// run the work queued on the main looper.
		long end = System.currentTimeMillis() + 30000;
		while (!loading.getText().toString().equals(activity.getString(R.string.touch_to_continue))) {
			assertTrue("loading never finished", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		// "Touch to continue" blinks: shown fully 520 ms after loading.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(520));
		View screen = activity.getWindow().getDecorView();
		// GraphicsMode NATIVE makes draw produce real pixels; the bitmap takes the decor view's
		// size after setup.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so Android ignores the quality value of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The game's first screen: " + png.getAbsolutePath());
	}
}
