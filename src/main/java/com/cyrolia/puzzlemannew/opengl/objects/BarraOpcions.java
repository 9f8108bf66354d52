/*
 * Draws and drives a full-width options bar along the edge of the screen at the largest Y, opened
 * and closed by a main button that always stays on screen. Each draw call moves alpha one step
 * toward the current visibility target. That value sets both the bar's opacity and how far it is
 * slid off screen. The preview, exit and restart buttons take touches only while the bar is fully
 * shown. Exit or restart opens a confirmation panel on touch-up, and a later touchesEnded that the
 * panel confirms returns 1 for exit or 2 for restart. Ads are shown or hidden whenever the bar
 * opens or closes.
 */
package com.cyrolia.puzzlemannew.opengl.objects;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cyrolia.puzzlemannew.R;
import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.opengl.TextureManager;
import com.cyrolia.puzzlemannew.opengl.structs.ShaderOrthoParams;
import com.cyrolia.puzzlemannew.opengl.utils.CGRect;
import com.cyrolia.puzzlemannew.opengl.utils.GLButton;
import com.cyrolia.puzzlemannew.opengl.utils.GLButtonEstats;
import com.cyrolia.puzzlemannew.opengl.utils.UI_button;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BarraOpcions {
	
	//MAIN VARIABLES
	private FloatBuffer vertexData = null;  
    /**
     * The bar's rectangle, full width and DEVICE_WIDTH/7 tall, with originY set so it ends at
     * DEVICE_HEIGHT. Its sizeY is the slide distance and its originY is the line used to detect
     * taps outside the bar.
     */
    private final CGRect rectBara;
    
    //ENABLED - VISIBLE
    public boolean enabled = true;
    /**
     * Target state only: draw moves alpha toward it one step per frame, so the bar opens and
     * closes over several frames.
     */
    private boolean visible = true;
    
    //OPACITAT
    private int alpha;
    private final float maxAlpha;
    
    //CONTADOR
    private final Contador contador;
    
    //CONFIRMA SORTIR / REINICIAR JOC
    private final GLPanel panelConfirmacio;
    /**
     * 1 for exit and 2 for restart, kept from the touch-up that opens the confirmation panel until
     * the later touch-up that confirms it.
     */
    private int opcioSeleccionada;
    
    //COMPONENTS GRAFICS
    private final GLButtonEstats previewButton;
    private final UI_button exitButton;
    private final GLButton restartButton;
    private final GLButtonEstats mainButton;
    
    //CONSTRUCTOR
	public BarraOpcions(Context context) {
		//Variables generals
		float width = Constants.DEVICE_WIDTH;
		float height = Constants.DEVICE_WIDTH/7.0f ; 
		rectBara = new CGRect(0,Constants.DEVICE_HEIGHT-height,width,height);
		// Margin of 7% of the bar height; the square main button uses the height left after one
		// margin on each side. For DEVICE_WIDTH 700: height 100, offset 7, main button 86x86 at
		// (7, DEVICE_HEIGHT-93).
		float offset = height*0.07f;
		height = height-2*offset;
	    // 64 bytes hold 16 floats, and only the first 8 (four XY corners) are written.
	    ByteBuffer byteBufferAux = ByteBuffer.allocateDirect(8 * 8);
	    byteBufferAux.order(ByteOrder.nativeOrder());
	    vertexData = byteBufferAux.asFloatBuffer();
	    vertexData.put(new float[] {  
	    		rectBara.originX	            ,rectBara.originY		    
	           ,rectBara.originX+rectBara.sizeX ,rectBara.originY
	           ,rectBara.originX				,rectBara.originY+rectBara.sizeY
	           ,rectBara.originX+rectBara.sizeX ,rectBara.originY+rectBara.sizeY		    	   
	    });
	    // Flip limits the buffer to the 8 written floats and rewinds it, so GL reads from the
	    // first corner.
	    vertexData.flip();

		//Variables OPACITAT
	    alpha = 0;
		maxAlpha = 50;
		
		//Contador
		contador = new Contador();
		
		//Confirma sortir
		panelConfirmacio = new GLPanel(context);

		//Botons
		mainButton = new GLButtonEstats(new CGRect(rectBara.originX+offset,rectBara.originY+offset,height,height));
		// Next x after the main button plus a gap of 10% of its size; with the numbers above,
		// 7+86+8.6 = 101.6.
		float posBotoMoving = rectBara.originX+offset+height+height*0.1f;
		// Each of the three buttons is 80% of the bar height tall, 1.7 times that wide, and starts
		// 10% below the bar top. With a bar height of 100 that gives 136x80 at y+10.
		previewButton = new GLButtonEstats(new CGRect(posBotoMoving,rectBara.originY+rectBara.sizeY*0.10f,rectBara.sizeY*0.8f*1.7f,rectBara.sizeY*0.8f));		
		// Advancing by 1.8 times the button height leaves a gap of 0.1 times the height between
		// buttons, e.g. 144 per step for 136-wide buttons.
		posBotoMoving += rectBara.sizeY*0.8f*1.8f;
		exitButton = new UI_button(new CGRect(posBotoMoving,rectBara.originY+rectBara.sizeY*0.10f,rectBara.sizeY*0.8f*1.7f,rectBara.sizeY*0.8f),R.drawable.boto_little_normal,R.drawable.boto_little_selected,context.getResources().getString(R.string.exit_gl));
		posBotoMoving += rectBara.sizeY*0.8f*1.8f;
		restartButton = new GLButton(new CGRect(posBotoMoving,rectBara.originY+rectBara.sizeY*0.10f,rectBara.sizeY*0.8f*1.7f,rectBara.sizeY*0.8f));
		mainButton.setTextures("boto_menu_down", "boto_menu_up", context);
		previewButton.setTextures("preview1", "preview2", "preview3",context);
		restartButton.setTextures("restart_button_off", "restart_button_on",context);
		
	}
	/**
	 * Only these three buttons load through the TextureManager; exitButton is given its drawable
	 * ids in its constructor.
	 */
	public void loadTextures(TextureManager textureManager) {
		mainButton.loadTextures(textureManager);
		previewButton.loadTextures(textureManager);
		restartButton.loadTextures(textureManager);		
	}
	
	//RESTART
	public void restart() {
		// Hides the bar at once, with no fade, so after a restart only the main button is drawn.
		visible = false;
		alpha = 0;
		// Both stateful buttons start from the stored preview preference.
		mainButton.setEstat(GameClass.getInstance().preferences.preferedPreview);
		previewButton.setEstat(GameClass.getInstance().preferences.preferedPreview);
		restartButton.reset();
		exitButton.reset();
		enabled = true;		
		panelConfirmacio.restart();
		GameClass.getInstance().viewController.hideAds();
	}
	
	
	//DRAW
	public void draw(ShaderOrthoParams paramsOrto){
		if (enabled){
			//Estat visible / alpha
			if (visible){
				// Ten draws of 5 take alpha from 0 to 50; reversing halfway simply walks it back
				// from where it is.
				if (alpha!=maxAlpha) alpha+=5;
			} else {
				if (alpha!=0) alpha-=5;
			}
			// Fully hidden: skip the bar, the timer and the panel, and draw just the main button.
			if (alpha <= 0){
				mainButton.draw(paramsOrto);
			} else {	
				//Pintem la barra
				GLES20.glUniform1i(paramsOrto.texEnabled, 0);
				// Bar opacity is alpha/maxAlpha, a float division because maxAlpha is float; e.g.
				// alpha 25 gives 0.5.
				GLES20.glUniform4f(paramsOrto.color, 0.9843137f, 0.7176471f, 0.3254902f,(alpha/maxAlpha));
				GLES20.glVertexAttribPointer(paramsOrto.position, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexData);
				// Shifts the bar by the hidden fraction of its height, e.g. alpha 25 moves it half
				// its height toward larger Y, so it slides in as it fades in.
				Matrix.translateM(paramsOrto.currentModelMatrix, 0, 0, ((maxAlpha-alpha)/maxAlpha)*rectBara.sizeY, 0);				
				GLES20.glUniformMatrix4fv(paramsOrto.projectionMatrix, 1, false, paramsOrto.currentModelMatrix, 0);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
				
				//Pintem els butons
				GLES20.glUniform4f(paramsOrto.color, 1.0f, 1.0f, 1.0f,1.0f);
				// The bar was drawn flat-coloured; the buttons need texturing back on and an
				// opaque white colour.
				GLES20.glUniform1i(paramsOrto.texEnabled, 1);
				if (alpha > 0) {
					previewButton.draw(paramsOrto);
					restartButton.draw(paramsOrto);
					exitButton.drawImg(paramsOrto);
					contador.draw(paramsOrto);
					exitButton.drawText(paramsOrto);
				}
				panelConfirmacio.draw(paramsOrto);
				// Undoes the slide so later drawing, including the main button, uses the
				// untranslated matrix and the main button never moves.
				Matrix.translateM(paramsOrto.currentModelMatrix, 0, 0, -((maxAlpha-alpha)/maxAlpha)*rectBara.sizeY, 0);
				GLES20.glUniformMatrix4fv(paramsOrto.projectionMatrix, 1, false, paramsOrto.currentModelMatrix, 0);
				mainButton.draw(paramsOrto);
			}
		}
	}
	
	//TOUCHES
	public boolean touchesBegan(float px , float py) {
		boolean handled = false;
		
		// While the confirmation panel is modal it takes every touch, and the bar's buttons are
		// ignored.
		if (panelConfirmacio.isModal()){
			handled = panelConfirmacio.touchesBegan(px, py);
		} else {
			
			//BOTO PRINCIPAL (SEMPRE VISIBLE)
			handled = mainButton.touchesBegan(px, py);
			// A main-button hit flips the target state; ads follow the new state.
			if (handled) { visible = !visible; 
			if (visible) GameClass.getInstance().viewController.showAds();
			else GameClass.getInstance().viewController.hideAds();}
			
			//ACTIVITAT PREVIEW
			if (alpha == maxAlpha){
				if (!handled) {
					handled = previewButton.touchesBegan(px, py);
					if (handled){ 
						GameClass.getInstance().mainGame.setEstatPreview(previewButton.getEstat());
						GameClass.getInstance().preferences.preferedPreview = previewButton.getEstat();
						// The button's current state is passed to the game as is, but a state of 2
						// is saved to preferences as 1.
						if (previewButton.getEstat() == 2) GameClass.getInstance().preferences.preferedPreview = 1;
						}
				}
				
				//ACTIVITAT SORTIR
				if (!handled){
					handled = exitButton.actionDown(px, py);
					if (!handled){
						handled = restartButton.touchesBegan(px, py);
					}
				}
			} 
		}
		// An unhandled tap above the bar (smaller Y than its top) closes an open bar, unless the
		// confirmation panel is up.
		if (!handled && (py < rectBara.originY) && (!panelConfirmacio.isModal()) && (visible)) {
			visible = false;
			GameClass.getInstance().viewController.hideAds();
		}
		return handled;
	}
	/**
	 * Call after touchesBegan for the same touch. Returns 0, or the remembered option 1/2 once the
	 * panel reports option 1.
	 */
	public int touchesEnded(float px , float py) {
		int retorn = 0;
		if (visible){
			if (panelConfirmacio.isModal()){
				int option = panelConfirmacio.touchesEnded(px, py);
				if (option == 1) retorn = opcioSeleccionada;
			} else {
				boolean handled = exitButton.actionUp(px, py);
				if (handled) {
					// No action runs yet; the choice is stored and the panel is asked to confirm
					// it, so the game acts only on a later touchesEnded.
					opcioSeleccionada = 1;
					panelConfirmacio.show();
					exitButton.reset();
				} else {
					handled = restartButton.touchesEnded(px, py);
					if (handled) {
						opcioSeleccionada = 2;
						panelConfirmacio.show();
						restartButton.reset();
					}
				}
			}
		}
		return retorn;
	}
	public boolean isModal(){
		return panelConfirmacio.isModal();
	}
	
}
