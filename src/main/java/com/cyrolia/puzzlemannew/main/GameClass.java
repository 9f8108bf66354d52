/*
 * Singleton that owns the game's shared state and routes activity lifecycle events to it. The
 * first onCreate builds the texture manager, loads preferences and the puzzle list, then creates
 * the view controller and purchase manager in that order. The second onCreate passes an ad view to
 * the view controller that already exists. loadAll, called separately, builds the GL-side objects
 * (screen text, background and mask textures, the active puzzle and MainGame) and loads their
 * textures, while loadShaders is exposed on its own. Other classes read the public fields
 * directly.
 */
package com.cyrolia.puzzlemannew.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cyrolia.puzzlemannew.R;
import com.cyrolia.puzzlemannew.opengl.MainGame;
import com.cyrolia.puzzlemannew.opengl.Texture;
import com.cyrolia.puzzlemannew.opengl.TextureFromResource;
import com.cyrolia.puzzlemannew.opengl.TextureManager;
import com.cyrolia.puzzlemannew.opengl.model.Puzzle;
import com.cyrolia.puzzlemannew.opengl.utils.GLTextPantalla;
import com.cyrolia.puzzlemannew.utils.PurchaseManager;
import com.cyrolia.puzzlemannew.views.ViewController;

public class GameClass {

	private static GameClass INSTANCE;

	public MainGame mainGame;
	public Puzzle puzzle; // L'actiu
	public GLTextPantalla glTexPantalla;

	public Texture texturePuzzle, textureFondo;
	public Texture texturePieces;
	public TextureManager textureManager;
	public LlistaPuzzles llistaPuzzles;
	public Preferences preferences;
	public PurchaseManager purchaseManager;
	public ViewController viewController;

	/**
	 * Synchronized with a second null check, so threads racing through getInstance create only one
	 * instance; the unlocked check in getInstance skips the lock once INSTANCE is set.
	 */
	private static synchronized void createInstance() {
		if(INSTANCE == null) {
			INSTANCE = new GameClass();
		}
	}
	public static GameClass getInstance() {
		if(INSTANCE == null) {
			createInstance();
		}
		return INSTANCE;
	}

	public void onCreate(ViewGroup _mainLayout, Context context, View glSurfaceView) {
		createObjects(_mainLayout, context, glSurfaceView);
	}
	public void onCreate(com.google.android.gms.ads.AdView adView) {
		viewController.onCreate(adView);
	}
	/**
	 * Order matters: preferences and the puzzle list are loaded before the view controller is
	 * created, and MainActivity reads preferences.fullVersion right after this returns.
	 */
	private void createObjects(ViewGroup _mainLayout, Context context, View glSurfaceView){
		textureManager = new TextureManager();
		preferences = new Preferences();
		preferences.load(context);
		llistaPuzzles = new LlistaPuzzles();
		llistaPuzzles.loadAll(context);
		viewController = new ViewController();
		viewController.onCreate(_mainLayout, context, glSurfaceView);
		purchaseManager = new PurchaseManager();
		purchaseManager.onCreate(context);
	}
	public void onStart() {
		viewController.onStart();
	}
	private void savePreferences(Context context){
		preferences.save(context);
	}
	public void loadAll(Context context){
		glTexPantalla = new GLTextPantalla();
		texturePuzzle = null;
		texturePieces = new TextureFromResource(R.drawable.masks);
		//preferència de l'usuari
		int fondo = context.getResources().getIdentifier("fondo"+preferences.imatgeFondo, "drawable", context.getPackageName());
		textureFondo = new TextureFromResource(fondo);

		puzzle = new Puzzle();
		mainGame = new MainGame(context);
		mainGame.init();

		// Runs after every object it touches (glTexPantalla, mainGame, textureFondo,
		// texturePieces) has been created above.
		loadTextures();
	}

	private void loadTextures() {
		glTexPantalla.loadTexture(textureManager);
		mainGame.loadTextures(textureManager);
		textureManager.loadTexture(textureFondo);
		textureManager.loadTexture(texturePieces);
	}
	public void loadShaders() {
		mainGame.loadShaders();
	}

	/**
	 * Each save is guarded by a null check, so pausing before loadAll has created the puzzle still
	 * saves everything else.
	 */
	public void onPause(Context context) {
		if (puzzle != null) puzzle.save(context);
		if (llistaPuzzles != null) llistaPuzzles.saveAll(context);
		if (preferences != null) savePreferences(context);
		if (viewController != null) viewController.onPause();
	}
	public void onResume() {
		viewController.onResume();
	}
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Short-circuits: the view controller sees the result only when the purchase manager did
		// not handle it.
		return (purchaseManager.onActivityResult(requestCode, resultCode, data) || viewController.onActivityResult(requestCode, resultCode, data));
	}
	public void onDestroy() {
		purchaseManager.onDestroy();
	}
	public void saveLastPuzzle(Context context) {
		puzzle.save(context);
	}
	/**
	 * Sets the full-version flag only in memory and removes the ads; the flag reaches storage on
	 * the next onPause save.
	 */
	public void updatePurchases() {
		preferences.fullVersion = true;
		viewController.removeAds();
	}
}
