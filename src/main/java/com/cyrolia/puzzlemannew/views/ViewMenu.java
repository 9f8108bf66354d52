/*
 * Builds the main menu in the given topView and sends each button either to a screen change
 * through the view controller or to a purchase. The full-version button depends on
 * preferences.fullVersion, read once when the screen is entered. Before the purchase, the button
 * starts the purchase flow and logs an add-to-cart event. After it, the button is dimmed and
 * disabled.
 */
package com.cyrolia.puzzlemannew.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.answers.AddToCartEvent;
import com.crashlytics.android.answers.Answers;
import com.cyrolia.puzzlemannew.R;
import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;

/**
 * Main menu. Play opens the puzzle list, Instructions the instructions, and the full-version
 * button starts a purchase.
 */
public class ViewMenu extends GameView {
	@Override
	public void entrar(final ViewGroup topView, final Context context) {
		final View view = LayoutInflater.from(context).inflate(R.layout.screen_menu, topView, false);
        
		topView.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		Button playButton = (Button) view.findViewById(R.id.menu_PlayButtonId);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameClass.getInstance().viewController.setViewActual(Constants.PANTALLA_SELECT_PUZZLE);
			}
		});
		
		Button instructionsButton = (Button) view.findViewById(R.id.menu_InstructionsButtonId);
		instructionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameClass.getInstance().viewController.setViewActual(Constants.PANTALLA_INSTRUCCIONS);
			}
		});

		Button fullVersionButton = (Button) view.findViewById(R.id.menu_FullVersionButtonId);
		// The cast assumes topView belongs to an Activity; purchaseFullVersion receives that
		// Activity rather than the context parameter.
		final Activity ctx = (Activity) topView.getContext();
		if (GameClass.getInstance().preferences.fullVersion==false) {
			fullVersionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabling the tapped button first stops a second tap from starting another
					// purchase. Nothing on this screen enables it again, so it stays off until the
					// menu is built anew.
					v.setEnabled(false);
					GameClass.getInstance().purchaseManager.purchaseFullVersion(ctx);
					Answers.getInstance().logAddToCart(
				               new AddToCartEvent()
				                       .putItemName("Full version"));
				}
			});
		} else {
			// Alpha 0.3 makes the button look greyed out; no click listener is set in this branch,
			// and disabling it also stops its pressed feedback.
			fullVersionButton.setAlpha(0.3f);
			fullVersionButton.setEnabled(false);
		}
	}

	@Override
	public void addAds(ViewGroup topView, View av) {
		// Same bottom-centre placement as the instructions screen; the ad keeps its own wrapped
		// size.
		FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        
        topView.addView(av, adLayoutParams);
	}
}
