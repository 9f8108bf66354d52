/*
 * Builds the instructions screen inside the topView it is given: entrar inflates the layout, fills
 * the instructions text and wires the back button to the menu, while addAds places an ad view
 * supplied by the caller. Both methods add children to the same topView.
 */
package com.cyrolia.puzzlemannew.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolia.puzzlemannew.R;
import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;

/**
 * Instructions screen. The back button returns to the menu, and the ad sits at the bottom centre.
 */
public class ViewInstruccions extends GameView {
	
	@Override
	public void entrar(ViewGroup topView, Context context) {
		final View view = LayoutInflater.from(context).inflate(R.layout.screen_instructions, topView, false);
        
		topView.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		TextView txt = (TextView)view.findViewById(R.id.instructions_TextViewId);
		// The empty-string concatenation turns the CharSequence from getText into a String,
		// dropping any styling spans, so that replaceAll can run on it.
		String str =""+context.getText(R.string.instructions_text);
		// Each literal SPACE marker in the string resource becomes the platform line separator;
		// replaceAll reads its first argument as a regex, which here matches only that plain word.
		txt.setText(str.replaceAll("SPACE", System.getProperty("line.separator")));
		
		Button backButton = (Button) view.findViewById(R.id.options_BackButtonId);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameClass.getInstance().viewController.setViewActual(Constants.PANTALLA_MENU);
			}
		});
	}

	@Override
	public void addAds(ViewGroup topView, View av) {
		// WRAP_CONTENT keeps the ad at its own size, and the gravity puts it at the bottom centre.
		FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        
        topView.addView(av, adLayoutParams);
	}	
}
