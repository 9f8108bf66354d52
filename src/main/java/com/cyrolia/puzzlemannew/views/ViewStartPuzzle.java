/*
 * Shows the start screen for llistaPuzzles.selectedPuzzle: its image, its name and its piece
 * count. It also sets up buttons that set the restart flag and move on to the game screen. Which
 * buttons appear depends on the puzzle's tempsActual: zero shows only Start, and any other value
 * shows Continue and Restart. Back returns to the puzzle list without changing the selection.
 */
package com.cyrolia.puzzlemannew.views;

import android.content.Context;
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
import com.cyrolia.puzzlemannew.model.PuzzleHdr;
import com.cyrolia.puzzlemannew.utils.ImageUtilities;

public class ViewStartPuzzle extends GameView {
	@Override
	public void entrar(final ViewGroup topView, final Context context) {
		final View view = LayoutInflater.from(context).inflate(R.layout.screen_startpuzzle, topView, false);
        
		topView.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		ImageButton backButton = (ImageButton) view.findViewById(R.id.startpuzzle_BackButtonId);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameClass.getInstance().viewController.setViewActual(Constants.PANTALLA_SELECT_PUZZLE);
			}
		});

		// The puzzle list sets this before switching here; if it were null, the image and name
		// lines below would throw.
		PuzzleHdr puzzleSelected = GameClass.getInstance().llistaPuzzles.selectedPuzzle;

		ImageView imagePuzzle = (ImageView) view.findViewById(R.id.startpuzzle_ImageViewId);
		// getIdentifier finds the drawable whose resource name equals imgFile, and returns 0 when
		// there is none. 320 and 480 are the sizes passed to the ImageUtilities decoder.
		imagePuzzle.setImageBitmap(ImageUtilities.decodeSampledBitmapFromResource(context.getResources(), context.getResources().getIdentifier(puzzleSelected.imgFile, "drawable", context.getPackageName()), 320, 480));

		TextView puzzleName = (TextView) view.findViewById(R.id.startpuzzle_PuzzleTitleId);
		puzzleName.setText(puzzleSelected.name);
		
		Button buttonStart = (Button) view.findViewById(R.id.startpuzzle_PlayButtonId);
		buttonStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start and Continue both clear restart; only Restart sets it before opening the
				// game.
				GameClass.getInstance().llistaPuzzles.restart=false;
				GameClass.getInstance().viewController.setViewActual(Constants.PANTALLA_GAME_PREV);
			}
		});

		Button buttonContinue = (Button) view.findViewById(R.id.startpuzzle_ContinueButtonId);
		buttonContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameClass.getInstance().llistaPuzzles.restart=false;
				GameClass.getInstance().viewController.setViewActual(Constants.PANTALLA_GAME_PREV);
			}
		});
		
		Button buttonRestart = (Button) view.findViewById(R.id.startpuzzle_RestartButtonId);
		buttonRestart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameClass.getInstance().llistaPuzzles.restart=true;
				GameClass.getInstance().viewController.setViewActual(Constants.PANTALLA_GAME_PREV);
				
			}
		});
		
		TextView piecesText = (TextView) view.findViewById(R.id.startpuzzle_PiecesTextId);
		// For difficulty d, the piece count is (d+2)*6*(d+2). So d=0 gives 2*6*2=24, d=2 gives
		// 4*6*4=96, and d=4 gives 6*6*6=216. The R.string.pieces template must take one integer.
		String text = String.format(context.getResources().getString(R.string.pieces), (GameClass.getInstance().llistaPuzzles.selectedDificulty+2)*6 * (GameClass.getInstance().llistaPuzzles.selectedDificulty+2) ); 
		piecesText.setText(text);
		
		// INVISIBLE rather than GONE keeps the space of the hidden buttons in the layout, so the
		// visible buttons do not shift.
		if (puzzleSelected.tempsActual!=0) {
			buttonStart.setVisibility(View.INVISIBLE);
			buttonContinue.setVisibility(View.VISIBLE);
			buttonRestart.setVisibility(View.VISIBLE);
		} else {
			buttonStart.setVisibility(View.VISIBLE);
			buttonContinue.setVisibility(View.INVISIBLE);
			buttonRestart.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void addAds(ViewGroup topView, View av) {
	}
}
