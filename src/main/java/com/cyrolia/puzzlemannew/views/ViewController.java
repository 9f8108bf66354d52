package com.cyrolia.puzzlemannew.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.model.PuzzleHdr;
import com.cyrolia.puzzlemannew.opengl.MainGame;
import com.cyrolia.puzzlemannew.opengl.TextureFromResource;
import com.cyrolia.puzzlemannew.opengl.utils.GameCustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayDeque;

/**
 * Switches the screens (Constants.PANTALLA_*), holds the banner, and passes the player's input to
 * the game. Input arrives on the main thread and is queued until the GL thread drains it in
 * processEvents.
 */
public class ViewController {
	private Context context;
	private FrameLayout viewParent;
	private View glSurfaceView;
	private AdView adView;
	private Handler mainHandler;

	private volatile int actualViewId = -1;

	private final ArrayDeque<GameCustomEvent> events = new ArrayDeque<GameCustomEvent>();
	// GL thread only: whether the finger down moves a piece (else it scrolls), and where it was.
	private boolean touchMoves;
	private float lastX, lastY;
	// 0 until the first frame after entering the game or a pause.
	private volatile long lastFrameTime;

	public void onCreate(ViewGroup mainLayout, Context context, View glSurfaceView) {
		this.context = context;
		this.glSurfaceView = glSurfaceView;
		mainHandler = new Handler(Looper.getMainLooper());
		viewParent = new FrameLayout(context);
		viewParent.setId(Constants.VIEW_PARENT_ID);
		mainLayout.addView(viewParent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void onCreate(AdView adView) {
		this.adView = adView;
	}

	public void onStart() {
		if (actualViewId == -1) setViewActual(Constants.PANTALLA_INIT);
	}

	public void onPause() {
		lastFrameTime = 0;
	}

	public void onResume() {
	}

	public int getActualViewId() {
		return actualViewId;
	}

	/**
	 * Screen 7 prepares the selected puzzle and then shows the game (6). Leaving the game saves it
	 * and clears it.
	 */
	public void setViewActual(int id) {
		if (id == Constants.PANTALLA_GAME_PREV) {
			startPuzzle();
			id = Constants.PANTALLA_GAME;
		}
		boolean leavingGame = (actualViewId == Constants.PANTALLA_GAME && id != Constants.PANTALLA_GAME);
		actualViewId = id;
		// Removing the GL surface waits for the GL thread to finish its frame.
		viewParent.removeAllViews();
		if (leavingGame) {
			GameClass.getInstance().saveLastPuzzle(context);
			GameClass.getInstance().llistaPuzzles.saveAll(context);
			GameClass.getInstance().puzzle.clear();
		}

		GameView view;
		switch (id) {
		case Constants.PANTALLA_INIT: view = new ViewInit(); break;
		case Constants.PANTALLA_MENU: view = new ViewMenu(); break;
		case Constants.PANTALLA_SELECT_PUZZLE: view = new ViewSelectPuzzle(); break;
		case Constants.PANTALLA_START_PUZZLE: view = new ViewStartPuzzle(); break;
		case Constants.PANTALLA_FINISH_GAME: view = new ViewFinishPuzzle(); break;
		case Constants.PANTALLA_INSTRUCCIONS: view = new ViewInstruccions(); break;
		default: view = new ViewGame(glSurfaceView); break;
		}
		view.entrar(viewParent, context);
		if (adView != null) {
			adView.setVisibility(View.VISIBLE);
			view.addAds(viewParent, adView);
		}
	}

	/**
	 * The selected puzzle's picture replaces the last one, and the clock starts at 0 for a new or
	 * restarted puzzle or at the saved time to continue.
	 */
	private void startPuzzle() {
		GameClass game = GameClass.getInstance();
		PuzzleHdr selectedPuzzle = game.llistaPuzzles.selectedPuzzle;
		game.textureManager.unLoadTexture(game.texturePuzzle);
		game.texturePuzzle = new TextureFromResource(context.getResources().getIdentifier(selectedPuzzle.imgFile, "drawable", context.getPackageName()));
		game.textureManager.loadTexture(game.texturePuzzle);

		synchronized (events) {
			events.clear();
		}
		lastFrameTime = 0;
		if (game.llistaPuzzles.restart) {
			game.mainGame.restartPuzzle(context);
		} else {
			game.mainGame.time = selectedPuzzle.tempsActual;
			game.mainGame.startPuzzle(context);
		}
	}

	public void restartPuzzle() {
		GameClass.getInstance().mainGame.restartPuzzle(context);
	}

	public boolean backButton() {
		switch (actualViewId) {
		case Constants.PANTALLA_INSTRUCCIONS:
		case Constants.PANTALLA_SELECT_PUZZLE:
			setViewActual(Constants.PANTALLA_MENU);
			return true;
		case Constants.PANTALLA_START_PUZZLE:
		case Constants.PANTALLA_FINISH_GAME:
			setViewActual(Constants.PANTALLA_SELECT_PUZZLE);
			return true;
		case Constants.PANTALLA_GAME:
			addEvent(GameCustomEvent.EVENT_ACTION_CANCEL, 0, 0, 0);
			return true;
		default:
			return false;
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return (requestCode == Constants.ACTIVITY_RESULT_RATE_STORE || requestCode == Constants.ACTIVITY_RESULT_SHARE);
	}

	//ADS
	public void loadAds(Context context) {
		if (adView != null) adView.loadAd(new AdRequest.Builder().build());
	}

	public void showAds() {
		setAdsVisibility(View.VISIBLE);
	}

	public void hideAds() {
		setAdsVisibility(View.GONE);
	}

	/**
	 * Called from the GL thread too, so the change is posted to the main thread.
	 */
	private void setAdsVisibility(final int visibility) {
		final AdView ad = adView;
		if (ad == null) return;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ad.setVisibility(visibility);
			}
		});
	}

	public void removeAds() {
		if (adView != null && adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
		adView = null;
	}

	//INPUT (main thread)
	private void addEvent(int tipus, float x, float y, float valor) {
		GameCustomEvent event = new GameCustomEvent();
		event.tipus = tipus;
		event.posicioX = x;
		event.posicioY = y;
		event.valor = valor;
		synchronized (events) {
			events.add(event);
		}
	}

	public void onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: addEvent(GameCustomEvent.EVENT_ACTION_DOWN, ev.getX(), ev.getY(), 0); break;
		case MotionEvent.ACTION_MOVE: addEvent(GameCustomEvent.EVENT_ACTION_MOVE, ev.getX(), ev.getY(), 0); break;
		case MotionEvent.ACTION_UP: addEvent(GameCustomEvent.EVENT_ACTION_UP, ev.getX(), ev.getY(), 0); break;
		}
	}

	public void onScaleEventBegin(float x, float y) {
		addEvent(GameCustomEvent.EVENT_ACTION_SCALE_BEGIN, x, y, 1);
	}

	public void onScaleEvent(float scale, float x, float y) {
		addEvent(GameCustomEvent.EVENT_ACTION_SCALE, x, y, scale);
	}

	public void onScaleEnd() {
		addEvent(GameCustomEvent.EVENT_ACTION_SCALE_END, 0, 0, 0);
	}

	public void onDoubleTapEvent(float x, float y) {
		addEvent(GameCustomEvent.EVENT_ACTION_DOUBLE_TAP, x, y, 0);
	}

	//GAME LOOP (GL thread)
	/**
	 * Advances the game clock by the real time since the previous frame.
	 */
	public boolean update() {
		long now = SystemClock.uptimeMillis();
		MainGame mainGame = GameClass.getInstance().mainGame;
		if (lastFrameTime != 0) mainGame.time += now - lastFrameTime;
		lastFrameTime = now;
		return mainGame.update();
	}

	public void draw() {
		GameClass.getInstance().mainGame.draw();
	}

	/**
	 * Hands the queued input to the game, with y measured from the bottom of the screen. Returns
	 * touchesEnded's answer when it ends the game (0 exit, 1 restart), 3 for the back key, and 2
	 * otherwise.
	 */
	public int processEvents() {
		MainGame mainGame = GameClass.getInstance().mainGame;
		GameCustomEvent event;
		while (true) {
			synchronized (events) {
				event = events.poll();
			}
			if (event == null) return 2;
			float x = event.posicioX;
			float y = Constants.DEVICE_HEIGHT - event.posicioY;
			switch (event.tipus) {
			case GameCustomEvent.EVENT_ACTION_DOWN:
				touchMoves = mainGame.touchesBegan(x, y);
				break;
			case GameCustomEvent.EVENT_ACTION_MOVE:
				// The board follows the finger, so it scrolls against the finger's step.
				if (touchMoves) mainGame.touchesMoved(x, y);
				else mainGame.scroll(lastX - x, lastY - y);
				break;
			case GameCustomEvent.EVENT_ACTION_UP:
				if (!touchMoves) mainGame.scrollEnd();
				int result = mainGame.touchesEnded(x, y);
				if (result != 2) return result;
				break;
			case GameCustomEvent.EVENT_ACTION_CANCEL:
				return 3;
			case GameCustomEvent.EVENT_ACTION_DOUBLE_TAP:
				mainGame.doubleTap(x, y);
				break;
			case GameCustomEvent.EVENT_ACTION_SCALE_BEGIN:
				mainGame.zoom(event.valor, true, x, y);
				break;
			case GameCustomEvent.EVENT_ACTION_SCALE:
				mainGame.zoom(event.valor, false, x, y);
				break;
			case GameCustomEvent.EVENT_ACTION_SCALE_END:
				mainGame.zoomEnd();
				break;
			}
			lastX = x;
			lastY = y;
		}
	}
}
