package com.cyrolia.puzzlemannew;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.opengl.MainGame;
import com.cyrolia.puzzlemannew.opengl.MySurfaceView;
import com.cyrolia.puzzlemannew.opengl.model.Pieces;
import com.cyrolia.puzzlemannew.opengl.utils.CGRect;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Runs the game as a player does: MainActivity started under Robolectric, screens tapped, and the
 * GL thread's renderer callbacks called by hand (GL itself draws nothing here).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	private long downTime;

	/** Starts the activity, waits for the loading screen and taps through to the menu. */
	protected void startToMenu() {
		start();
		tapLoadingScreen();
	}

	protected void tapLoadingScreen() {
		tap(((ViewGroup) activity.findViewById(Constants.VIEW_PARENT_ID)).getChildAt(0));
		assertTrue(screen() == Constants.PANTALLA_MENU);
	}

	protected void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		TextView loading = activity.findViewById(R.id.init_LoadingTextId);
		long end = System.currentTimeMillis() + 30000;
		while (!activity.getString(R.string.touch_to_continue).equals(loading.getText().toString())) {
			assertTrue("loading never finished", System.currentTimeMillis() < end);
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Destroys the activity (saving as Android does) and starts a new one. */
	protected void restartActivity() {
		controller.pause().stop().destroy();
		start();
	}

	@After
	public void closeActivity() {
		if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tap(View view) {
		assertTrue(view.performClick());
		idle();
	}

	protected void tap(int id) {
		tap(activity.findViewById(id));
	}

	protected static int screen() {
		return GameClass.getInstance().viewController.getActualViewId();
	}

	/** The banner, where the current screen placed it; null when there is none. */
	protected AdView banner() {
		ViewGroup parent = activity.findViewById(Constants.VIEW_PARENT_ID);
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof AdView) return (AdView) parent.getChildAt(i);
		}
		return null;
	}

	protected static MainGame game() {
		return GameClass.getInstance().mainGame;
	}

	/** Lays the screen out as it shows. */
	protected void layOut() {
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(Constants.DEVICE_WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(Constants.DEVICE_HEIGHT, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, Constants.DEVICE_WIDTH, Constants.DEVICE_HEIGHT);
	}

	/** A row of the puzzle list, laid out as the screen shows it. */
	protected View row(int position) {
		layOut();
		RecyclerView list = activity.findViewById(R.id.selectpuzzle_ListPuzzles);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	// THE GAME

	protected MySurfaceView surface() {
		ViewGroup parent = activity.findViewById(Constants.VIEW_PARENT_ID);
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof MySurfaceView) return (MySurfaceView) parent.getChildAt(i);
		}
		throw new AssertionError("the GL surface is not shown");
	}

	/** From the start screen: Start, the new GL surface, and the intro played to its end. */
	protected void startAndPlayIntro(int button) {
		tap(button);
		surface().onSurfaceCreated(GL, null);
		frame();
		advance(4100);
		frame();
		frame();
	}

	protected void frame() {
		surface().onDrawFrame(GL);
		idle();
	}

	protected static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		surface().onTouchEvent(event);
		event.recycle();
	}

	/** A finger put down and lifted at one point, then a frame to hand it to the game. */
	protected void tapGame(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/** Two taps 100 ms apart, then the frames a quarter turn takes. */
	protected void doubleTapGame(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		advance(100);
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		for (int i = 0; i < 10; i++) frame();
	}

	protected static List<float[]> pieces() {
		return Pieces.of(GameClass.getInstance().puzzle);
	}

	protected static int groups() {
		return Pieces.groupCount(GameClass.getInstance().puzzle);
	}

	/**
	 * Where other lies from p on the picture, as Ficha.encaixa numbers it: 0 left, 1 above, 2 right,
	 * 3 below; -1 when they are not neighbours.
	 */
	private static int side(float[] p, float[] other) {
		float dx = other[Pieces.COLUMN] - p[Pieces.COLUMN], dy = other[Pieces.ROW] - p[Pieces.ROW];
		if (dy == 0 && dx == -1) return 0;
		if (dx == 0 && dy == -1) return 1;
		if (dy == 0 && dx == 1) return 2;
		if (dx == 0 && dy == 1) return 3;
		return -1;
	}

	/**
	 * The player joins the group on top to a neighbouring piece: turns it with double taps until
	 * both lie the same way, then drags it into place. The group on top is grabbed, so no other
	 * piece can be in the way.
	 */
	protected void joinTopGroup() {
		int before = groups();
		for (int tries = 0; groups() == before; tries++) {
			assertTrue("no join", tries < 8);
			float[] a = null, b = null;
			int side = -1;
			int top = before - 1;
			for (float[] p : pieces()) {
				for (float[] q : pieces()) {
					if (a == null && p[Pieces.GROUP] == top && q[Pieces.GROUP] != top && side(p, q) >= 0) {
						a = p;
						b = q;
						side = side(p, q);
					}
				}
			}
			float[] grab = null;
			for (float[] p : pieces()) {
				float[] s = toScreen(p[Pieces.X], p[Pieces.Y]);
				if (p[Pieces.GROUP] == top && (s[0] > Constants.DEVICE_WIDTH / 7f || s[1] > Constants.DEVICE_WIDTH / 7f)) grab = p;
			}
			if (a[Pieces.ROTATION] != b[Pieces.ROTATION]) {
				float[] s = toScreen(grab[Pieces.X], grab[Pieces.Y]);
				doubleTapGame(s[0], s[1]);
				continue;
			}
			int v = ((int) a[Pieces.ROTATION] / 90 + side) % 4;
			float targetX = b[Pieces.X] - Constants.vecRotacioX[v] * 66;
			float targetY = b[Pieces.Y] - Constants.vecRotacioY[v] * 66;
			drag(grab[Pieces.X], grab[Pieces.Y], targetX - a[Pieces.X], targetY - a[Pieces.Y]);
		}
	}

	protected static CGRect areaVisible() {
		try {
			Field field = MainGame.class.getDeclaredField("areaVisible");
			field.setAccessible(true);
			return new CGRect((CGRect) field.get(game()));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Screen point (y from the top, as touches come) of a point of the board. */
	protected static float[] toScreen(float worldX, float worldY) {
		CGRect area = areaVisible();
		return new float[] {(worldX - area.originX) / area.sizeX * Constants.DEVICE_WIDTH,
				Constants.DEVICE_HEIGHT - (worldY - area.originY) / area.sizeY * Constants.DEVICE_HEIGHT};
	}

	/** Drags with the finger from one board point by a board step, lifting after the frames move it. */
	protected void drag(float worldX, float worldY, float stepX, float stepY) {
		float[] from = toScreen(worldX, worldY);
		float[] to = toScreen(worldX + stepX, worldY + stepY);
		touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		touch(MotionEvent.ACTION_MOVE, to[0], to[1]);
		frame();
		frame();
		touch(MotionEvent.ACTION_UP, to[0], to[1]);
		frame();
	}
}
