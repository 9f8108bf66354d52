/*
 * Plays the first puzzle through hand-called renderer callbacks and checks the game screen. It
 * covers the picture texture and clock, joins and turns, pinch zoom and scrolling, the options bar
 * with its confirm panel, the back key, and the preview preference. The bar and panel helpers tap
 * points computed from DEVICE_WIDTH and DEVICE_HEIGHT, so they follow the game's layout of those
 * controls. Each tap passes through the input queue and takes effect only on a frame.
 */
package com.cyrolia.puzzlemannew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.opengl.TextureFromResource;
import com.cyrolia.puzzlemannew.opengl.model.Pieces;
import com.cyrolia.puzzlemannew.opengl.utils.CGRect;

import org.junit.Test;

/** Into the game, playing it, the options bar and the preferred preview. */
public class GameTest extends GameTestBase {
	/**
	 * Button indexes for tapBar; PREVIEW, EXIT and RESTART lie at increasing x.
	 */
	private static final int MAIN = 0, PREVIEW = 1, EXIT = 2, RESTART = 3;

	private void startSun() {
		startToMenu();
		tap(R.id.menu_PlayButtonId);
		tap(row(0));
		startAndPlayIntro(R.id.startpuzzle_PlayButtonId);
	}

	/** A button of the options bar, which lies along the top of the screen. */
	private void tapBar(int button) {
		// A seventh of the width; every bar tap lands half of that down from the top.
		float bar = Constants.DEVICE_WIDTH / 7f;
		float x = bar / 2;
		// With a 700-pixel width, bar is 100 and each button after PREVIEW lies 100 × 0.8 × 1.8 =
		// 144 further right.
		if (button != MAIN) x = bar * 0.93f + bar * 0.8f * 0.85f + (button - 1) * bar * 0.8f * 1.8f;
		tapGame(x, bar / 2);
	}

	/** Yes or no on the "are you sure" panel. */
	private void answer(boolean yes) {
		float button = Constants.DEVICE_WIDTH / 7f * 0.8f * 1.7f;
		float x = Constants.DEVICE_WIDTH / 2f + (yes ? -button * 1.1f : button * 0.1f) + button / 2;
		float y = Constants.DEVICE_HEIGHT / 2f - 30 * Constants.DEVICE_WIDTH / 320f + Constants.DEVICE_WIDTH / 7f * 0.8f / 2;
		// y is computed up from the bottom, as the game measures it, then flipped into a touch
		// point.
		tapGame(x, Constants.DEVICE_HEIGHT - y);
	}

	private void openBar() {
		tapBar(MAIN);
		// Frames for the bar to open; after them the banner is expected to be visible.
		for (int i = 0; i < 10; i++) frame();
	}

	@Test
	public void startShowsThePuzzlesPictureAndRunsTheClockOnlyWhilePlaying() {
		startToMenu();
		tap(R.id.menu_PlayButtonId);
		tap(row(0));
		tap(R.id.startpuzzle_PlayButtonId);
		assertEquals(Constants.PANTALLA_GAME, screen());
		assertEquals(new TextureFromResource(R.drawable.sun), GameClass.getInstance().texturePuzzle);
		assertEquals(View.GONE, banner().getVisibility());

		surface().onSurfaceCreated(GL, null);
		frame();
		// The first frame only records the time, so the clock stays at 0.
		assertEquals(0, game().time);
		assertTrue(GameClass.getInstance().texturePuzzle.idTexture > 0);
		advance(500);
		frame();
		assertEquals(500, game().time);

		// Pausing zeroes the last frame time, so the 3000 ms away are not counted. The first frame
		// after resume only restarts timing, the next adds 100, and the clock reads 500 + 100.
		controller.pause();
		advance(3000);
		controller.resume();
		frame();
		advance(100);
		frame();
		assertEquals(600, game().time);
	}

	@Test
	public void draggedPieceJoinsItsNeighbourAndADoubleTapTurnsIt() {
		startSun();
		assertEquals(24, groups());
		joinTopGroup();
		assertEquals(23, groups());

		float[] piece = pieces().get(pieces().size() - 1);
		float[] s = toScreen(piece[Pieces.X], piece[Pieces.Y]);
		doubleTapGame(s[0], s[1]);
		// A double tap turns the piece a quarter turn, wrapping 270 to 0.
		assertEquals((piece[Pieces.ROTATION] + 90) % 360, pieces().get(pieces().size() - 1)[Pieces.ROTATION], 0);
	}

	@Test
	public void pinchZoomsAndADragOnTheEmptyBoardScrollsIt() {
		startSun();
		CGRect before = areaVisible();
		long time = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[1].id = 1;
		float w = Constants.DEVICE_WIDTH, h = Constants.DEVICE_HEIGHT / 2f;
		float[][] spans = {{w * 0.3f, w * 0.7f}, {w * 0.3f, w * 0.7f}, {w * 0.1f, w * 0.9f}, {0, w}, {0, w}, {0, w}};
		// Puts pointer index 1 into the action, for the second finger's down and up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			at[0].x = spans[i][0];
			at[1].x = spans[i][1];
			at[0].y = at[1].y = h;
			surface().onTouchEvent(MotionEvent.obtain(time, time + i * 20, actions[i], (i == 0 || i == 5) ? 1 : 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		frame();
		CGRect zoomed = areaVisible();
		// The fingers spread from 0.8 to 1 of the width after the pinch began: 1 + (1 - 1.25) / 2.
		assertEquals(before.sizeX * 0.875f, zoomed.sizeX, 0.5f);

		// The middle of the board holds no piece at the start.
		CGRect max = game().getAreaVisibleMax();
		// The finger moves left by a twentieth of the view. The view moves right by as much, since
		// scroll takes the step against the finger.
		drag(max.originX + max.sizeX / 2, max.originY + max.sizeY / 2, -zoomed.sizeX / 20, 0);
		assertEquals(zoomed.originX + zoomed.sizeX / 20, areaVisible().originX, 0.5f);
	}

	@Test
	public void optionsBarShowsTheBannerAndAsksBeforeRestartAndExit() {
		startSun();
		openBar();
		assertEquals(View.VISIBLE, banner().getVisibility());

		tapBar(EXIT);
		// EXIT opens the confirm panel; No closes it and keeps the game on screen.
		assertTrue(game().isModal());
		answer(false);
		assertFalse(game().isModal());
		assertEquals(Constants.PANTALLA_GAME, screen());

		tapBar(RESTART);
		answer(true);
		// Yes on RESTART resets the clock and the 24 groups and hides the banner again.
		assertEquals(0, game().time);
		assertEquals(24, groups());
		assertEquals(View.GONE, banner().getVisibility());

		frame();
		// The same wait startAndPlayIntro uses after a new start, before the bar is used again.
		advance(4100);
		frame();
		frame();
		openBar();
		tapBar(EXIT);
		answer(true);
		assertEquals(Constants.PANTALLA_MENU, screen());
	}

	@Test
	public void backKeyLeavesTheGameForTheMenu() {
		startSun();
		activity.onBackPressed();
		// Back only queues a cancel; the screen changes on the next frame.
		assertEquals(Constants.PANTALLA_GAME, screen());
		frame();
		assertEquals(Constants.PANTALLA_MENU, screen());
	}

	@Test
	public void previewButtonCyclesAndThePreferredPreviewSurvivesARestart() {
		startSun();
		openBar();
		tapBar(PREVIEW);
		// Each PREVIEW tap moves the preference, here from 0 to 1 and back to 0.
		assertEquals(1, GameClass.getInstance().preferences.preferedPreview);
		tapBar(PREVIEW);
		assertEquals(0, GameClass.getInstance().preferences.preferedPreview);

		restartActivity();
		assertEquals(0, GameClass.getInstance().preferences.preferedPreview);
	}
}
