/*
 * Opens the puzzle list and checks its rows, the difficulty tabs, the puzzle start screen and the
 * rating row's question steps. Pictures are compared by the resource id Robolectric records for
 * each drawable, not by pixels. The rating tests restart the activity to show that the row's step
 * is kept, and they read the intents Robolectric captures instead of leaving the app.
 */
package com.cyrolia.puzzlemannew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The puzzle list, its rating row and the puzzle start screen. */
public class PuzzleListTest extends GameTestBase {

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the drawable resource id that the Robolectric shadow records, so a row's picture is
	 * matched to R.drawable without decoding any image.
	 */
	private int image(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Casts the background to ColorDrawable, so it throws ClassCastException on any other
	 * background; for that reason a button that is not highlighted is checked by its class
	 * instead.
	 */
	private int highlight(int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void listShowsTheCollectionAndOpensOnlyPlayablePuzzles() {
		startToMenu();
		tap(R.id.menu_PlayButtonId);
		assertEquals("Very easy", ((TextView) activity.findViewById(R.id.selectpuzzle_CollectionNameId)).getText().toString());
		View free = row(0);
		assertEquals("Sun", text(free, R.id.puzzle_NameId));
		assertEquals("by Ana Puig", text(free, R.id.puzzle_AuthorId));
		assertEquals(R.drawable.sunlittle, image(free, R.id.puzzle_ImageViewId));
		assertEquals(R.drawable.estrella1, image(free, R.id.puzzle_StarId));
		// A playable puzzle hides the Candau view and shows the star, and the locked row below
		// does the opposite.
		assertEquals(View.INVISIBLE, free.findViewById(R.id.puzzle_CandauId).getVisibility());
		View locked = row(1);
		assertEquals(View.VISIBLE, locked.findViewById(R.id.puzzle_CandauId).getVisibility());
		assertEquals(View.INVISIBLE, locked.findViewById(R.id.puzzle_StarId).getVisibility());

		// A tap on a locked row must leave the app on the list.
		tap(locked);
		assertEquals(Constants.PANTALLA_SELECT_PUZZLE, screen());

		tap(R.id.selectpuzzle_difficultyButton3Id);
		assertEquals("Hard", ((TextView) activity.findViewById(R.id.selectpuzzle_CollectionNameId)).getText().toString());
		// The selected tab's background is the opaque ARGB color 0xFF2F93E9, while tab 0 loses its
		// ColorDrawable.
		assertEquals(0xFF2F93E9, highlight(R.id.selectpuzzle_difficultyButton3Id));
		assertNotEquals(ColorDrawable.class, activity.findViewById(R.id.selectpuzzle_difficultyButton0Id).getBackground().getClass());
		assertEquals("Leaf", text(row(0), R.id.puzzle_NameId));
		tap(row(0));
		assertEquals(Constants.PANTALLA_START_PUZZLE, screen());
		// The tab index becomes selectedDificulty, so tab 3 gives 3 here, and the start screen
		// shows that collection's piece count (150, against 24 for the first puzzle).
		assertEquals(3, GameClass.getInstance().llistaPuzzles.selectedDificulty);
		assertEquals("150 pieces", ((TextView) activity.findViewById(R.id.startpuzzle_PiecesTextId)).getText().toString());
	}

	@Test
	public void startScreenOffersStartForANewPuzzle() {
		startToMenu();
		tap(R.id.menu_PlayButtonId);
		tap(row(0));
		assertEquals("Sun", ((TextView) activity.findViewById(R.id.startpuzzle_PuzzleTitleId)).getText().toString());
		assertEquals("24 pieces", ((TextView) activity.findViewById(R.id.startpuzzle_PiecesTextId)).getText().toString());
		assertEquals(R.drawable.sun, shadowOf(((ImageView) activity.findViewById(R.id.startpuzzle_ImageViewId)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.startpuzzle_PlayButtonId).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.startpuzzle_ContinueButtonId).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.startpuzzle_RestartButtonId).getVisibility());
		tap(R.id.startpuzzle_BackButtonId);
		assertEquals(Constants.PANTALLA_SELECT_PUZZLE, screen());
	}

	@Test
	public void ratingRowWalksToTheStoreAndRemembersItsState() {
		startToMenu();
		tap(R.id.menu_PlayButtonId);
		// The third row is the rating row, whose question moves through the RateQuestion strings
		// as it is answered.
		assertEquals(activity.getString(R.string.RateQuestion_0), text(row(2), R.id.rating_QuestionTextId));
		tap(row(2).findViewById(R.id.rating_ButtonYesId));
		assertEquals(activity.getString(R.string.RateQuestion_1), text(row(2), R.id.rating_QuestionTextId));
		assertEquals("Rate it", text(row(2), R.id.rating_ButtonYesId));

		// After a restart the row still shows RateQuestion_1, so the answered step outlives the
		// activity.
		restartActivity();
		tapLoadingScreen();
		tap(R.id.menu_PlayButtonId);
		assertEquals(activity.getString(R.string.RateQuestion_1), text(row(2), R.id.rating_QuestionTextId));
		tap(row(2).findViewById(R.id.rating_ButtonYesId));
		// The second Yes starts the store for a result with ACTIVITY_RESULT_RATE_STORE, and the
		// row then hides its Yes button.
		ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Constants.ACTIVITY_RESULT_RATE_STORE, store.requestCode);
		assertEquals("market://details?id=com.cyrolia.puzzlemannew", store.intent.getDataString());
		assertEquals(activity.getString(R.string.RateQuestion_3), text(row(2), R.id.rating_QuestionTextId));
		assertEquals(View.INVISIBLE, row(2).findViewById(R.id.rating_ButtonYesId).getVisibility());
		// A cancelled result is delivered back to the activity; even so, after the next restart
		// the list drops to two items, down from the three rows reached before, so the rating row
		// no longer appears.
		shadowOf(activity).receiveResult(store.intent, Activity.RESULT_CANCELED, null);

		restartActivity();
		tapLoadingScreen();
		tap(R.id.menu_PlayButtonId);
		assertEquals(2, ((RecyclerView) activity.findViewById(R.id.selectpuzzle_ListPuzzles)).getAdapter().getItemCount());
	}

	@Test
	public void ratingRowAnsweredNoThenYesOpensTheMail() {
		startToMenu();
		tap(R.id.menu_PlayButtonId);
		// Answering No switches the row to RateQuestion_2; a Yes after that opens an email chooser
		// (type message/rfc822) and leaves RateQuestion_5 in the row.
		tap(row(2).findViewById(R.id.rating_ButtonNo_Id));
		assertEquals(activity.getString(R.string.RateQuestion_2), text(row(2), R.id.rating_QuestionTextId));
		tap(row(2).findViewById(R.id.rating_ButtonYesId));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		assertEquals(activity.getString(R.string.RateQuestion_5), text(row(2), R.id.rating_QuestionTextId));
	}
}
