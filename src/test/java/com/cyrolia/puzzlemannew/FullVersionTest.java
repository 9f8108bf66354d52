/*
 * Checks that the menu's full-version button starts the store's purchase flow. The game unlocks
 * only when the store reports the product as bought, not merely when the flow returns RESULT_OK.
 * Unlocking removes the banner and opens the second puzzle, and it holds after an activity
 * restart.
 */
package com.cyrolia.puzzlemannew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.android.vending.billing.StoreBilling;
import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Buying the full version, over the billing stand-in. */
public class FullVersionTest extends GameTestBase {

	/** Taps Full version and returns the store's purchase flow that it started. */
	private ShadowActivity.IntentForResult buy() {
		startToMenu();
		View button = activity.findViewById(R.id.menu_FullVersionButtonId);
		tap(button);
		// The button turns disabled as soon as it is tapped, before any result arrives.
		assertFalse(button.isEnabled());
		ShadowActivity.IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(StoreBilling.ACTION_PURCHASE, flow.intent.getAction());
		return flow;
	}

	@Test
	public void purchaseFlowThatTheStoreDidNotChargeLeavesTheGameLocked() {
		ShadowActivity.IntentForResult flow = buy();
		// RESULT_OK alone is not enough: PurchaseManager asks StoreBilling.isBought, which answers
		// no here.
		shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, null);
		assertFalse(GameClass.getInstance().preferences.fullVersion);
		assertNotNull(banner());
		tap(R.id.menu_PlayButtonId);
		// puzzle_CandauId on row 1 stays visible and the game stays locked.
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.puzzle_CandauId).getVisibility());
	}

	@Test
	public void boughtFullVersionUnlocksEverythingAndSurvivesARestart() {
		ShadowActivity.IntentForResult flow = buy();
		// The product is marked bought before the result arrives, because onActivityResult queries
		// the store rather than the result code.
		StoreBilling.markBought(activity, "full_version");
		shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, null);
		assertTrue(GameClass.getInstance().preferences.fullVersion);
		assertNull(banner());

		tap(R.id.menu_PlayButtonId);
		assertEquals(View.INVISIBLE, row(1).findViewById(R.id.puzzle_CandauId).getVisibility());
		tap(row(1));
		assertEquals(Constants.PANTALLA_START_PUZZLE, screen());

		restartActivity();
		tapLoadingScreen();
		assertNull(banner());
		View button = activity.findViewById(R.id.menu_FullVersionButtonId);
		assertFalse(button.isEnabled());
		// After the restart, the bought state comes from the store check at creation, and the
		// button stays disabled at alpha 0.3.
		assertEquals(0.3f, button.getAlpha(), 0);
	}
}
