/*
 * Builds the puzzle list for whichever collection llistaPuzzles currently marks as selected. The
 * difficulty buttons change that selection and then ask the view controller for this same screen;
 * nothing here updates the current views in place. A tap on a list row checks whether the puzzle
 * is free or the full version is owned. If so, it stores the difficulty and the puzzle in
 * llistaPuzzles and switches to the start screen, which reads both values back.
 */
package com.cyrolia.puzzlemannew.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolia.puzzlemannew.R;
import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.model.Collection;
import com.cyrolia.puzzlemannew.model.PuzzleHdr;
import com.cyrolia.puzzlemannew.views.utils.PuzzleAdapter;

/**
 * Lists the puzzles of the selected collection. Five difficulty buttons switch to collections
 * "000" to "004". Tapping an unlocked puzzle opens its start screen.
 */
public class ViewSelectPuzzle extends GameView {
	@Override
	public void entrar(final ViewGroup topView, final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		final View view = inflater.inflate(R.layout.screen_selectpuzzle, topView, false);
        
		topView.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		ImageButton backButton = (ImageButton) view.findViewById(R.id.selectpuzzle_BackButtonId);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameClass.getInstance().viewController.setViewActual(Constants.PANTALLA_MENU);
			}
		});
				
		// Held as final so the row click handler below can use it; it is the collection that was
		// selected when this screen was entered.
		final Collection selectedCollection = GameClass.getInstance().llistaPuzzles.getSelectedCollection();
		
		TextView title = (TextView) view.findViewById(R.id.selectpuzzle_CollectionNameId);
		title.setText(selectedCollection.name);
		
		Button difficultyButton0 = (Button) view.findViewById(R.id.selectpuzzle_difficultyButton0Id);
		difficultyButton0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These id strings must match the switch cases below. Each is later parsed as an
				// integer, so "000" to "004" become difficulties 0 to 4.
				GameClass.getInstance().llistaPuzzles.setSelectedCollectionById("000"); 
				GameClass.getInstance().viewController.setViewActual(Constants.PANTALLA_SELECT_PUZZLE);
			}
		});
		Button difficultyButton1 = (Button) view.findViewById(R.id.selectpuzzle_difficultyButton1Id);
		difficultyButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameClass.getInstance().llistaPuzzles.setSelectedCollectionById("001"); 
				GameClass.getInstance().viewController.setViewActual(Constants.PANTALLA_SELECT_PUZZLE);
			}
		});
		Button difficultyButton2 = (Button) view.findViewById(R.id.selectpuzzle_difficultyButton2Id);
		difficultyButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameClass.getInstance().llistaPuzzles.setSelectedCollectionById("002"); 
				GameClass.getInstance().viewController.setViewActual(Constants.PANTALLA_SELECT_PUZZLE);
			}
		});
		Button difficultyButton3 = (Button) view.findViewById(R.id.selectpuzzle_difficultyButton3Id);
		difficultyButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameClass.getInstance().llistaPuzzles.setSelectedCollectionById("003"); 
				GameClass.getInstance().viewController.setViewActual(Constants.PANTALLA_SELECT_PUZZLE);
			}
		});
		Button difficultyButton4 = (Button) view.findViewById(R.id.selectpuzzle_difficultyButton4Id);
		difficultyButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameClass.getInstance().llistaPuzzles.setSelectedCollectionById("004"); 
				GameClass.getInstance().viewController.setViewActual(Constants.PANTALLA_SELECT_PUZZLE);
			}
		});
		// Highlights the current collection's button in blue with white text. An id outside "000"
		// to "004" matches no case, so all five buttons keep their layout colours.
		switch (selectedCollection.idCollection) {
		case "000": difficultyButton0.setBackgroundColor(Color.rgb(0x2F, 0x93, 0xE9));
					difficultyButton0.setTextColor(Color.WHITE);
					break;
		case "001": difficultyButton1.setBackgroundColor(Color.rgb(0x2F, 0x93, 0xE9));
					difficultyButton1.setTextColor(Color.WHITE);
					break;
		case "002": difficultyButton2.setBackgroundColor(Color.rgb(0x2F, 0x93, 0xE9));
					difficultyButton2.setTextColor(Color.WHITE);
					break;
		case "003": difficultyButton3.setBackgroundColor(Color.rgb(0x2F, 0x93, 0xE9));
					difficultyButton3.setTextColor(Color.WHITE);
					break;
		case "004": difficultyButton4.setBackgroundColor(Color.rgb(0x2F, 0x93, 0xE9));
					difficultyButton4.setTextColor(Color.WHITE);
					break;
		}
		RecyclerView availablePuzzles;
		RecyclerView.LayoutManager mLayoutManager;
		PuzzleAdapter mAdapter;

		availablePuzzles = (RecyclerView)view.findViewById(R.id.selectpuzzle_ListPuzzles);
		// Declares that the RecyclerView's own size does not depend on its content, so changes to
		// the items need not relayout the list itself.
		availablePuzzles.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		availablePuzzles.setLayoutManager(mLayoutManager);
        
		// The adapter receives the Activity behind topView; the cast assumes the top view was
		// created with an Activity context.
		mAdapter = new PuzzleAdapter((Activity)topView.getContext());
		availablePuzzles.setAdapter(mAdapter);
		
        mAdapter.setOnItemClickListener(new PuzzleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
        		// position indexes the collection held since entry, so the adapter's rows must
        		// follow the order of selectedCollection.puzzles.
        		PuzzleHdr selectedPuzzle = selectedCollection.puzzles.get (position);
        		// A locked puzzle, one that is neither free nor covered by the full version,
        		// ignores the tap and gives no feedback.
        		if (selectedPuzzle.free || GameClass.getInstance().preferences.fullVersion) {
        			// Re-reads the current selection and shadows the held variable of the same
        			// name. The puzzle below is taken from this re-read collection, while the free
        			// check above used the held one.
        			Collection selectedCollection = GameClass.getInstance().llistaPuzzles.getSelectedCollection(); 
        			// For example, "002" parses to 2. ViewStartPuzzle turns this value into the
        			// piece count. An id that is not numeric would make parseInt throw a
        			// NumberFormatException.
        			GameClass.getInstance().llistaPuzzles.selectedDificulty=Integer.parseInt(selectedCollection.idCollection);
        			GameClass.getInstance().llistaPuzzles.selectedPuzzle=selectedCollection.puzzles.get(position);   
        			GameClass.getInstance().viewController.setViewActual(Constants.PANTALLA_START_PUZZLE);
        		}
            }
        });
	}

	@Override
	public void addAds(ViewGroup topView, View av) {
	}
}
