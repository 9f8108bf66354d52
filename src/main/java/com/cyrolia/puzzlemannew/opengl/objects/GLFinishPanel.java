/*
 * Shows a screen-wide "Well Done" banner centred vertically, with its textured quad fading out
 * after a delay. Call loadTexture before the first draw, start to reset the fade, and move once
 * per frame to advance it. draw binds the panel texture, sets its alpha and draws the quad before
 * drawing the centred text on top.
 */
package com.cyrolia.puzzlemannew.opengl.objects;

import android.opengl.GLES20;

import com.cyrolia.puzzlemannew.R;
import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.opengl.Texture;
import com.cyrolia.puzzlemannew.opengl.TextureFromResource;
import com.cyrolia.puzzlemannew.opengl.TextureManager;
import com.cyrolia.puzzlemannew.opengl.structs.ShaderOrthoParams;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLFinishPanel {

	//MAIN VARIABLES
	private final Texture texture;
	private FloatBuffer vertexData = null;  
    
	private final int textSize;
	private final float textPositionX;
	private final float textPositionY;
	
	
	//VARIABLES
	private int time; 
	private float alpha;
	
	
	//CONSTRUCTOR I INIT
	public GLFinishPanel (){
	    // 64 bytes hold 16 floats: four X, Y, S, T vertices.
	    ByteBuffer byteBufferAux = ByteBuffer.allocateDirect(4 * 16);
	    byteBufferAux.order(ByteOrder.nativeOrder());
	    vertexData = byteBufferAux.asFloatBuffer();
	    // The band spans the full width and DEVICE_HEIGHT/15 on each side of the middle, e.g.
	    // height 1500 gives y 650 to 850. T is 1 at the smaller y and 0 at the larger, so the
	    // image is flipped vertically relative to Y.
	    vertexData.put(new float[] {  
	            // Order of coordinates: X, Y, S, T
	            // Triangle Strip
	    		0,Constants.DEVICE_HEIGHT/2 - Constants.DEVICE_HEIGHT/15,        	0.0f,1.0f
	    		,Constants.DEVICE_WIDTH  ,Constants.DEVICE_HEIGHT/2 - Constants.DEVICE_HEIGHT/15,        	1.0f,1.0f	    		
   		    	,0,Constants.DEVICE_HEIGHT/2 + Constants.DEVICE_HEIGHT/15,        	0.0f,0.0f			    		    		
	    		,Constants.DEVICE_WIDTH  ,Constants.DEVICE_HEIGHT/2 + Constants.DEVICE_HEIGHT/15,        	1.0f,0.0f		
							    
	    });
	    vertexData.flip();		
		
	    //Textura del panel
		texture = new TextureFromResource(R.drawable.panel_finish); 
		
		// Integer text size of a tenth of the width; the text is centred on the screen's middle
		// point.
		textSize = Constants.DEVICE_WIDTH/10;
		textPositionX = Constants.DEVICE_WIDTH/2.0f;
		textPositionY = Constants.DEVICE_HEIGHT/2.0f;

	
		//Difuminat
		alpha = 1;

	}
	public void loadTexture(TextureManager textureManager) {
		textureManager.loadTexture(texture);		
	}
	
	public void start(){
		time=0;
		alpha = 1;
	}
	
	/**
	 * Alpha stays 1 for the first 150 calls, then drops by 0.01 per call, reaching about 0 after
	 * 100 more calls.
	 */
	public void move(){
		time++;
		if (time > 150) {
			alpha-=0.01f;
		}
	}
	
	//DRAW
	public void draw(ShaderOrthoParams paramsOrto) {
		
		//Textura inicial
		GameClass.getInstance().textureManager.setActiveTexture(GLES20.GL_TEXTURE0);	
		GameClass.getInstance().textureManager.bindTexture(texture.idTexture);	
	    GLES20.glUniform1i(paramsOrto.sampler, 0);
	    // The white colour with alpha set here applies to the panel quad drawn next.
	    GLES20.glUniform4f(paramsOrto.color, 1,1,1, alpha);
		
	    //Traiangle strip inicial
	    vertexData.position(0);
	    GLES20.glVertexAttribPointer(paramsOrto.position, 2,
                GLES20.GL_FLOAT, false, 4 * 4, vertexData);
	    // Same buffer for both attributes at a 16-byte stride: position from float 0 and texture
	    // coordinates from float 2 of each vertex.
	    vertexData.position(2);
	    GLES20.glVertexAttribPointer(paramsOrto.texCoords, 2, 
	             GLES20.GL_FLOAT, false, 4 * 4, vertexData);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	
		//Dibuixem el textView
		GameClass.getInstance().glTexPantalla.draw("Well Done", textSize, textPositionX,textPositionY,Constants.CENTER_ALIGN,paramsOrto);
		
	}
	
	
}
