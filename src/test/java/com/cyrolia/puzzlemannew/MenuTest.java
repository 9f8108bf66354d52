/*
 * Walks the game's activity from the loading screen through the menu, the puzzle list and the
 * instructions, and checks after each tap or back-key press which Constants screen value screen()
 * reports. Each test begins at the menu or at start, so no test depends on another's navigation.
 */
package com.cyrolia.puzzlemannew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrolia.puzzlemannew.main.Constants;
import com.google.android.gms.ads.AdView;

import org.junit.Test;

/** Loading, menu, instructions, the back key and the banner. */
public class MenuTest extends GameTestBase {

	@Test
	public void loadingEndsThenATapOpensTheMenuWithItsBanner() {
		start();
		assertEquals(Constants.PANTALLA_INIT, screen());
		assertNotNull(game());
		tapLoadingScreen();
		AdView banner = banner();
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The AdView stub sets the text "Ad" only inside loadAd, so this text shows that an ad was
		// requested for the banner.
		assertEquals("Ad", banner.getText().toString());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
	}

	@Test
	public void menuOpensTheListAndTheInstructions() {
		startToMenu();
		tap(R.id.menu_PlayButtonId);
		assertEquals(Constants.PANTALLA_SELECT_PUZZLE, screen());
		tap(R.id.selectpuzzle_BackButtonId);
		assertEquals(Constants.PANTALLA_MENU, screen());

		tap(R.id.menu_InstructionsButtonId);
		assertEquals(Constants.PANTALLA_INSTRUCCIONS, screen());
		String text = ((TextView) activity.findViewById(R.id.instructions_TextViewId)).getText().toString();
		assertFalse(text.contains("SPACE"));
		assertTrue(text.startsWith("Pick a collection and a puzzle, then touch Start.\n\nDrag"));
		assertEquals(View.VISIBLE, banner().getVisibility());
		// Positions and heights are read only after layOut, because before a layout pass getHeight
		// gives 0 and the comparison would prove nothing.
		layOut();
		View back = activity.findViewById(R.id.options_BackButtonId);
		int[] backAt = new int[2], bannerAt = new int[2];
		back.getLocationInWindow(backAt);
		banner().getLocationInWindow(bannerAt);
		// The back button's bottom edge (its top plus its height) must not pass the banner's top;
		// for example, a button at y 1700 that is 120 high needs the banner at y 1820 or lower.
		assertTrue("Back lies under the banner", backAt[1] + back.getHeight() <= bannerAt[1]);
		tap(R.id.options_BackButtonId);
		assertEquals(Constants.PANTALLA_MENU, screen());
	}

	@Test
	public void backKeyFollowsEachScreensBackAndLeavesFromTheMenu() {
		startToMenu();
		tap(R.id.menu_InstructionsButtonId);
		activity.onBackPressed();
		assertEquals(Constants.PANTALLA_MENU, screen());

		tap(R.id.menu_PlayButtonId);
		tap(row(0));
		assertEquals(Constants.PANTALLA_START_PUZZLE, screen());
		activity.onBackPressed();
		assertEquals(Constants.PANTALLA_SELECT_PUZZLE, screen());
		activity.onBackPressed();
		assertEquals(Constants.PANTALLA_MENU, screen());
		// Checking that the activity is not yet finishing pins the finish on the next press, the
		// one made from the menu.
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
