/*
 * Draws the game's elapsed time, formatted by Constants.getTimeStr, as left-aligned text inside
 * the options bar. Size and position are fixed at construction and scaled from a 320-wide layout.
 */
package com.cyrolia.puzzlemannew.opengl.objects;

import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.opengl.structs.ShaderOrthoParams;

class Contador {

	private final int tamany;
	private final float posicioX;
	private final float posicioY;
	
	//CONSTRUCTOR
	public Contador(){
		int FONT_SIZE = 19;
		float ASPECT_RATIO = 4.266667f;
		// Scales a 19 px font from a 320-wide reference; DEVICE_WIDTH 640 gives tamany 38 and
		// posicioX 500.
		tamany = (int)((Constants.DEVICE_WIDTH/320.0f)*FONT_SIZE);
        posicioX = (Constants.DEVICE_WIDTH/320.0f)*250;
        // Net offset is 0.34 of DEVICE_WIDTH/4.266667 above DEVICE_HEIGHT; for width 640 that is
        // 150*0.34, so y = DEVICE_HEIGHT-51, inside the bar's DEVICE_WIDTH/7 height.
        posicioY = Constants.DEVICE_HEIGHT-(Constants.DEVICE_WIDTH/ASPECT_RATIO)*(0.59f)+(Constants.DEVICE_WIDTH/ASPECT_RATIO)*0.25f;
	}
	
	//DRAW
	public void draw(ShaderOrthoParams paramsOrto){
		//Dibuixem el textView
		GameClass.getInstance().glTexPantalla.draw(Constants.getTimeStr(GameClass.getInstance().mainGame.time), tamany, posicioX,posicioY,Constants.LEFT_ALIGN,paramsOrto);
	}
}
