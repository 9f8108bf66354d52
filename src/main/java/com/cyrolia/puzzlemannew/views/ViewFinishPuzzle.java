/*
 * Builds the finished-puzzle screen from a layout. It holds a back button to the puzzle list, the
 * snapshot JPEG read from external storage, the game clock's final time, and a share button that
 * sends that same file through a chooser. The image is decoded once while entrar runs: if the file
 * is absent, decodeFile yields null and the image stays empty. Sharing only passes the file's URI
 * when tapped.
 */
package com.cyrolia.puzzlemannew.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolia.puzzlemannew.R;
import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;

import java.io.File;

/**
 * Finished puzzle: the snapshot the GL surface wrote, the time it took, sharing the snapshot and
 * the way back to the puzzle list.
 */
public class ViewFinishPuzzle extends GameView {
	@Override
	public void entrar(final ViewGroup topView, final Context context) {
		// Inflated with attachToRoot false, so the next step adds it with match-parent params of
		// its own.
		final View view = LayoutInflater.from(context).inflate(R.layout.screen_finishpuzzle, topView, false);

		topView.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		ImageButton backButton = (ImageButton) view.findViewById(R.id.finish_BackButtonId);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameClass.getInstance().viewController.setViewActual(Constants.PANTALLA_SELECT_PUZZLE);
			}
		});

		// The share listener captures this same File, so the shown picture and the shared one come
		// from one path.
		final File snapshot = new File(Environment.getExternalStorageDirectory() + "/snapshot.jpg");
		ImageView imageSnapshot = (ImageView) view.findViewById(R.id.finish_ImageViewId);
		imageSnapshot.setImageBitmap(BitmapFactory.decodeFile(snapshot.getPath()));

		TextView timeText = (TextView) view.findViewById(R.id.finish_TimeTextId);
		// mainGame.time is read once here, so later clock changes don't reach the text.
		timeText.setText(context.getString(R.string.time, Constants.getTimeStr(GameClass.getInstance().mainGame.time)));

		Button shareButton = (Button) view.findViewById(R.id.finish_ShareButtonId);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(snapshot));
				((Activity) topView.getContext()).startActivityForResult(Intent.createChooser(share, context.getString(R.string.share)), Constants.ACTIVITY_RESULT_SHARE);
			}
		});
	}

	/**
	 * Adds nothing, so this screen places no banner.
	 */
	@Override
	public void addAds(ViewGroup topView, View av) {
	}
}
