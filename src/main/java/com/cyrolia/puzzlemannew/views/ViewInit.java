package com.cyrolia.puzzlemannew.views;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolia.puzzlemannew.R;
import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;

/**
 * Loading screen. Ads start before the load, and the app loads on a background thread. Only after
 * that does a tap on the screen open the menu.
 */
public class ViewInit extends GameView {
	@Override
	public void entrar(final ViewGroup topView, final Context context) {
		final View view = LayoutInflater.from(context).inflate(R.layout.screen_init, topView, false);
    	
		topView.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		final ProgressBar pb = (ProgressBar) view.findViewById(R.id.init_ProgressBarId);
		// Ads are requested only when the full version is not owned.
		if (!GameClass.getInstance().preferences.fullVersion) GameClass.getInstance().viewController.loadAds(context);
        
		// Fem un AsyncTask que farà la càrrega de l'aplicació
		AsyncTask<Void,Void,Void> tasca = new AsyncTask<Void, Void, Void>() {
			// The task holds this context only while loading; onPostExecute clears it so the
			// finished task no longer holds it.
			Context ctx = pb.getContext();
			@Override
			protected Void doInBackground(Void... params) {
				GameClass.getInstance().loadAll(ctx);
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				TextView tx = (TextView)view.findViewById(R.id.init_LoadingTextId);
				tx.setText(R.string.touch_to_continue);
				// Alpha 0 hides the bar but keeps its layout space, so the text does not move.
				pb.setAlpha(0);
				// The listener is attached only after loading ends, so taps during loading do
				// nothing.
				view.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						GameClass.getInstance().viewController.setViewActual(Constants.PANTALLA_MENU);
					}
				});
				// Fades from 0 to 1 over 500 ms and then reverses, repeating endlessly to make the
				// text blink.
				Animation anim = new AlphaAnimation(0.0f, 1.0f);
			    anim.setDuration(500); //You can manage the blinking time with this parameter
			    anim.setStartOffset(20);
			    anim.setRepeatMode(Animation.REVERSE);
			    anim.setRepeatCount(Animation.INFINITE);
			    tx.startAnimation(anim);
				
				ctx = null;
			}
		};
		tasca.execute();
	}
	
	@Override
	public void addAds(ViewGroup topView, View av) {
	}
}
