/*
 * A star particle at a fixed point that spins one degree per frame, grows and then shrinks, and
 * reports when it is finished. Drawing applies its transform to the shared model matrix and then
 * reverses it, using whatever vertex and texture state the caller has already set.
 */
package com.cyrolia.puzzlemannew.opengl.objects;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.opengl.structs.ShaderOrthoParams;

public class Estrelleta {

	private final float posicioX;
	private final float posicioY;
	private float tamany;
	private int temps;
	private int rotation;
	
	//CONSTRUCTOR I MOVEMENT
	public Estrelleta(float pX, float pY){
		// Random start size below DEVICE_WIDTH/20 (integer division) when that is under 1000.
		tamany = (float) (Math.random()*1000)%(Constants.DEVICE_WIDTH/20);
		this.posicioX = pX;
		this.posicioY = pY;
		temps = 0;
		rotation = (int)((Math.random()*1000)%360);
	}
	
	/**
	 * One call per frame; returns 0 while alive and 1 from the 100th call. Size grows by 2 for
	 * calls 1-49 and shrinks by 2 for calls 50-99, ending 2 below its start.
	 */
	public int move(){
		temps++;
		rotation = (rotation+1)%360;
		if (temps<50) tamany +=2;
		else if (temps < 100) tamany -=2;
		else return 1;
		return 0;
	}
	
	//DRAW
	public void draw(ShaderOrthoParams paramsOrto){
		// The draw order is translate, scale, rotate, so the quad is spun about its own origin,
		// sized by tamany, then placed at the star's point.
		Matrix.translateM(paramsOrto.currentModelMatrix, 0, posicioX, posicioY, 0);
		Matrix.scaleM(paramsOrto.currentModelMatrix, 0, tamany, tamany, 1);
    	Matrix.rotateM(paramsOrto.currentModelMatrix, 0, rotation, 0, 0, 1);
    	GLES20.glUniformMatrix4fv(paramsOrto.projectionMatrix, 1, false, paramsOrto.currentModelMatrix, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    	// Reverses each step in the opposite order to restore the caller's matrix; the reciprocal
    	// scale restores it only while tamany is nonzero.
    	Matrix.rotateM(paramsOrto.currentModelMatrix, 0, -rotation, 0, 0, 1);  
    	Matrix.scaleM(paramsOrto.currentModelMatrix, 0, 1/tamany, 1/tamany, 1);
    	Matrix.translateM(paramsOrto.currentModelMatrix, 0, -posicioX, -posicioY, 0);
    	GLES20.glUniformMatrix4fv(paramsOrto.projectionMatrix, 1, false, paramsOrto.currentModelMatrix, 0);
	}
	
}
