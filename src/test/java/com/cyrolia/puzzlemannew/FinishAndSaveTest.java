/*
 * Plays the first puzzle in the list through whole games to check what finishing and leaving
 * store. One test joins groups until one is left, then checks the finish screen, the shared
 * snapshot, the second star on the list, and that Continue reopens the puzzle solved. The other
 * leaves a half-done game and restarts the activity. Continue must then restore the same clock and
 * piece layout, while Restart starts at 0 with 24 groups.
 */
package com.cyrolia.puzzlemannew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Finishing a puzzle, and saving and continuing games. */
public class FinishAndSaveTest extends GameTestBase {

	/**
	 * From the menu, opens the start screen of the puzzle in the list's first row.
	 */
	private void openSun() {
		tap(R.id.menu_PlayButtonId);
		tap(row(0));
	}

	@Test
	public void solvedPuzzleShowsItsSnapshotAndTimeAndEarnsTheSecondStar() {
		startToMenu();
		openSun();
		startAndPlayIntro(R.id.startpuzzle_PlayButtonId);
		while (groups() > 1) joinTopGroup();
		// The frame after this wait is the one expected to have switched to the finish screen.
		advance(6100);
		frame();

		assertEquals(Constants.PANTALLA_FINISH_GAME, screen());
		File snapshot = new File(Environment.getExternalStorageDirectory(), "snapshot.jpg");
		// A non-empty file shows the snapshot was written before the finish screen read it.
		assertTrue(snapshot.length() > 0);
		assertNotNull(((ImageView) activity.findViewById(R.id.finish_ImageViewId)).getDrawable());
		assertEquals("Time: " + Constants.getTimeStr(game().time), ((TextView) activity.findViewById(R.id.finish_TimeTextId)).getText().toString());

		tap(R.id.finish_ShareButtonId);
		ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Constants.ACTIVITY_RESULT_SHARE, share.requestCode);
		Intent sent = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(Uri.fromFile(snapshot), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);

		tap(R.id.finish_BackButtonId);
		assertEquals(Constants.PANTALLA_SELECT_PUZZLE, screen());
		// Row 0 now shows the estrella2 drawable, the second star.
		assertEquals(R.drawable.estrella2, shadowOf(((ImageView) row(0).findViewById(R.id.puzzle_StarId)).getDrawable()).getCreatedFromResId());
		tap(row(0));
		startAndPlayIntro(R.id.startpuzzle_ContinueButtonId);
		assertTrue(game().puzzleResolt);
		assertEquals(1, groups());
	}

	@Test
	public void halfDonePuzzleContinuesAfterARestartAndRestartsAfresh() {
		startToMenu();
		openSun();
		startAndPlayIntro(R.id.startpuzzle_PlayButtonId);
		joinTopGroup();
		List<float[]> layout = pieces();
		long time = game().time;
		// Back only queues a cancel. The frame after it hands the cancel to the game, which
		// returns to the menu, and leaving the game saves the puzzle.
		activity.onBackPressed();
		frame();
		assertEquals(Constants.PANTALLA_MENU, screen());

		restartActivity();
		tapLoadingScreen();
		openSun();
		// A saved unfinished puzzle hides Play and offers Continue.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.startpuzzle_PlayButtonId).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.startpuzzle_ContinueButtonId).getVisibility());
		tap(R.id.startpuzzle_ContinueButtonId);
		assertEquals(time, game().time);
		assertEquals(layout.size(), pieces().size());
		for (int i = 0; i < layout.size(); i++) assertTrue(Arrays.equals(layout.get(i), pieces().get(i)));

		activity.onBackPressed();
		surface().onSurfaceCreated(GL, null);
		frame();
		openSun();
		tap(R.id.startpuzzle_RestartButtonId);
		assertTrue(GameClass.getInstance().llistaPuzzles.restart);
		// Restart sets the clock to 0 and splits the puzzle back into 24 separate groups.
		assertEquals(0, game().time);
		assertEquals(24, groups());
	}
}
