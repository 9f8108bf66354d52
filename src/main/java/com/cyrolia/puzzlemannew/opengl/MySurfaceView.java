/*
 * Hosts the game's GL ES 2 rendering and acts as its own renderer. Touches go to a pinch detector
 * and, when no pinch is under way, to a double-tap detector and the view controller. On the game
 * screen each frame applies queued texture work, updates, draws and posts any screen change to the
 * main thread. When update reports true, it saves an offscreen snapshot and then shows the finish
 * screen.
 */
package com.cyrolia.puzzlemannew.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.crashlytics.android.Crashlytics;
import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.opengl.utils.FPSCounter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MySurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector gestureDetector;
	private final FPSCounter fpsCounter = new FPSCounter ();

	public MySurfaceView (Context context) {
		super (context);

		// This applies to the thread building the view, not to the GL thread.
		Thread.currentThread ().setPriority (Thread.MAX_PRIORITY);
		// Keeps the GL context across pauses where the device allows; onSurfaceCreated still
		// re-queues every texture whenever it runs.
		setPreserveEGLContextOnPause (true);
		setEGLContextClientVersion (2);
		// Requests RGB 565 colour, no alpha, an 8-bit depth buffer and no stencil.
		setEGLConfigChooser (5, 6, 5, 0, 8, 0);

		// GLSurfaceView requires the context version and config chooser to be set before
		// setRenderer, which starts the GL thread.
		setRenderer (this);

		setFocusable (true);
		setFocusableInTouchMode (true);

		// Frames run nonstop, even off the game screen, where onDrawFrame returns at once.
		setRenderMode (GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		

		mScaleDetector = new ScaleGestureDetector (context, new ScaleListener ());
	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Quick scale is turned off so a double tap and drag is not read as a pinch.
			mScaleDetector.setQuickScaleEnabled (false);
		}

		gestureDetector = new GestureDetector (context, new DoubleTapListener ());
	}

	@Override
	public boolean onTouchEvent (MotionEvent ev) {
		// The pinch detector sees every event; during a pinch the other handlers get nothing.
		// Returning true keeps the rest of each gesture coming.
		mScaleDetector.onTouchEvent (ev);
		if (!mScaleDetector.isInProgress ()) {
			gestureDetector.onTouchEvent (ev);
			GameClass.getInstance ().viewController.onTouchEvent (ev);
		}
		return true;
	}

	@Override
	public void onSurfaceCreated (GL10 gl, EGLConfig config) {
		// Runs on the GL thread for each new context; reload marks every known texture for upload
		// by the next unloadLoadLoop.
		GameClass.getInstance ().textureManager.reload ();
		GLES20.glViewport (0, 0, Constants.DEVICE_WIDTH, Constants.DEVICE_HEIGHT);
		GLES20.glDisable (GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc (GLES20.GL_LEQUAL);
		GLES20.glDisable (GLES20.GL_DITHER);
		GLES20.glDisable (GLES20.GL_STENCIL_TEST);
		GLES20.glDisable (GLES20.GL_CULL_FACE);
		GLES20.glBlendFunc (GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glEnable (GLES20.GL_BLEND);

		GLES20.glClearColor (0.2f, 0.2f, 0.2f, 1.0f);

		// Shaders are loaded again with each new context, since GL objects do not outlive it.
		GameClass.getInstance ().loadShaders ();
	}

	@Override
	public void onSurfaceChanged (GL10 unused, int width, int height) {
	}

	@Override
	public void onDrawFrame (GL10 gl) {
		// Nothing is updated or drawn unless the game screen is active.
		if (GameClass.getInstance ().viewController.getActualViewId () == Constants.PANTALLA_GAME){
			this.fpsCounter.logFrame ();
			// Queued texture work is applied here because GL calls must run on this thread.
			GameClass.getInstance ().textureManager.unloadLoadLoop (this.getContext ());
			// update returning true takes the snapshot branch instead of drawing.
			if (!GameClass.getInstance ().viewController.update ()) {
				GameClass.getInstance ().viewController.draw ();
				// processEvents result: 1 restarts the puzzle, 0 or 3 return to the menu, any
				// other value keeps playing.
				int ret = GameClass.getInstance ().viewController.processEvents ();
				if (ret == 1) {
					// View changes are posted to the main looper because this code runs on the GL
					// thread.
					Handler mainHandler = new Handler (this.getContext ().getMainLooper ());
					Runnable myRunnable = new Runnable () {
						@Override
						public void run () {
							GameClass.getInstance ().viewController.restartPuzzle ();
						}
					};
					mainHandler.post (myRunnable);
				} else if (ret == 0 || ret == 3) {
					Handler mainHandler = new Handler (this.getContext ().getMainLooper ());
					Runnable myRunnable = new Runnable () {
						@Override
						public void run () {
							GameClass.getInstance ().viewController.setViewActual (Constants.PANTALLA_MENU);
						}
					};
					mainHandler.post (myRunnable);
				}
			} else {
				try {
					// The old snapshot is removed first so a failed capture leaves no stale file.
					// Any failure is ignored, and the finish screen is still shown.
					File fileJa = new File(Environment.getExternalStorageDirectory () + "/snapshot.jpg");
					fileJa.delete ();
					drawOffscreen (gl);
				} catch (Exception e) {
				
				}
							
				Handler mainHandler = new Handler (Looper.getMainLooper ());
				Runnable myRunnable = new Runnable () {
					@Override
					public void run () {
						GameClass.getInstance ().viewController.setViewActual (Constants.PANTALLA_FINISH_GAME);
					}
				};
				mainHandler.post (myRunnable);
			}
		}
	}

	/**
	 * Renders the game once into a fixed 683x1024 RGB 565 renderbuffer instead of the screen,
	 * saves it with SavePixels, then restores the default framebuffer and device viewport. Any
	 * failure, including an incomplete framebuffer, is logged and ends the capture.
	 */
	private void drawOffscreen (GL10 gl) {
		try {
			int viewFrameBufferOffscreen, viewRenderBufferOffscreen;
			int [] tempFrameBuffer = new int [1];
			GLES20.glGenFramebuffers (1, tempFrameBuffer, 0);
			viewFrameBufferOffscreen = tempFrameBuffer [0];
		    GLES20.glBindFramebuffer (GLES20.GL_FRAMEBUFFER, viewFrameBufferOffscreen);
		
			int [] tempRenderBuffer = new int [1];
			GLES20.glGenRenderbuffers (1, tempRenderBuffer, 0);
			viewRenderBufferOffscreen = tempRenderBuffer [0];
			GLES20.glBindRenderbuffer (GLES20.GL_RENDERBUFFER, viewRenderBufferOffscreen);
			GLES20.glRenderbufferStorage (GLES20.GL_RENDERBUFFER, GLES20.GL_RGB565, 683, 1024);
			GLES20.glFramebufferRenderbuffer (GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER, viewRenderBufferOffscreen);			
			
			int status = GLES20.glCheckFramebufferStatus (GLES20.GL_FRAMEBUFFER);
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                throw new RuntimeException ("Framebuffer is not complete: " + Integer.toHexString (status));
            }

			//Dibuixa offscreen
			GLES20.glViewport (0, 0, 683, 1024);
			GameClass.getInstance ().mainGame.DrawOffscreen ();

			GLES20.glFlush ();

			// Read back while the offscreen framebuffer is still bound, before it is deleted.
			SavePixels (683, 1024, gl);
			
			//Restaura
			GLES20.glBindFramebuffer (GLES20.GL_FRAMEBUFFER, viewFrameBufferOffscreen);
			GLES20.glBindRenderbuffer (GLES20.GL_RENDERBUFFER, viewRenderBufferOffscreen);
		
			GLES20.glDeleteFramebuffers (1, tempFrameBuffer, 0);
			GLES20.glDeleteRenderbuffers (1, tempRenderBuffer, 0);
			GLES20.glBindFramebuffer (GLES20.GL_FRAMEBUFFER, 0);
			// Resets the manager's cached active unit, so the next real setActiveTexture call
			// always issues glActiveTexture again.
			GameClass.getInstance ().textureManager.setActiveTexture (-1);
			
			GLES20.glViewport (0, 0, Constants.DEVICE_WIDTH, Constants.DEVICE_HEIGHT);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Reads a w by h block from the bound framebuffer, converts it and writes snapshot.jpg at JPEG
	 * quality 80. At 683x1024 each of the two arrays holds 699,392 ints, about 2.8 MB.
	 */
	private void SavePixels (int w, int h, GL10 gl) {
		int x = 0;
		int y = 0;
		int b [] = new int [w * h];
		int bt [] = new int [w * h];
		IntBuffer ib = IntBuffer.wrap (b);
		ib.position (0);

		gl.glReadPixels (x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

		// Flip the image vertically and swap the red and blue channels.
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				int pix = b [i * w + j];
				int pb = (pix >> 16) & 0xff;
				int pr = (pix << 16) & 0xff0000;
				// Swaps the low and high colour bytes, keeping alpha and green: 0xFF332211 becomes
				// 0xFF112233.
				int pix1 = (pix & 0xff00ff00) | pr | pb;
				// GL rows start at the bottom, so row i goes to h-1-i.
				bt [(h - i - 1) * w + j] = pix1;

			}
		}

		
		// Create a bitmap.
		Bitmap bmp = Bitmap.createBitmap (bt, w, h, Bitmap.Config.RGB_565);
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream (Environment.getExternalStorageDirectory () + "/snapshot.jpg");
			bmp.compress (Bitmap.CompressFormat.JPEG, 80, fos);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		bmp.recycle ();
		if (fos != null) {
			try{
				fos.close ();
			}catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	}

	////////////////////////////////////////////
	// LISTENERS
	// Gestiona el Scale
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		private float mScaleFactor = 1.f;

		@Override
		public boolean onScaleBegin (ScaleGestureDetector detector) {
			this.mScaleFactor = detector.getScaleFactor ();
			GameClass.getInstance ().viewController.onScaleEventBegin (detector.getFocusX (), detector.getFocusY ());
			return true;
		}

		@Override
		public boolean onScale (ScaleGestureDetector detector) {
			// The factor starts from the first event and is multiplied by each later one, so the
			// controller gets the scale since the pinch began: 1.0, then 1.1 and 1.2, gives 1.32.
			this.mScaleFactor *= detector.getScaleFactor ();
			GameClass.getInstance ().viewController.onScaleEvent (this.mScaleFactor, detector.getFocusX (), detector.getFocusY ());
			return true;
		}

		@Override
		public void onScaleEnd (ScaleGestureDetector detector) {
			GameClass.getInstance ().viewController.onScaleEnd ();
		}
	}

	private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown (MotionEvent mE) {
			return true;
		}

		@Override
		public boolean onDoubleTap (MotionEvent mE) {
			// Passes the view coordinates of the first tap's down event.
			GameClass.getInstance ().viewController.onDoubleTapEvent (mE.getX (), mE.getY ());
			return true;
		}
	}
}
