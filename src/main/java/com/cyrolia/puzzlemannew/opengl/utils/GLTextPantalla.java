/*
 * Draws strings with OpenGL ES 2.0 from a 10x10 font atlas, one textured quad per character.
 * draw() binds the atlas and shifts the shared model matrix for the chosen alignment. For each
 * character, getTextCoords() rebuilds the quad's texture coordinates and looks up its width, and
 * the glyph is then scaled, drawn and advanced. getStringSize() sums the same widths for centre
 * and right alignment. Every translation is tracked and undone at the end, so the caller's model
 * matrix comes back unchanged.
 */
package com.cyrolia.puzzlemannew.opengl.utils;

import android.opengl.GLES20;
import android.opengl.Matrix;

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

public class GLTextPantalla{	
	private FloatBuffer vertexData=null;
	/**
	 * Scratch state shared by getTextCoords, getStringSize and draw: coordX and coordY hold the
	 * atlas cell of the current glyph, and stringWidth holds the running width sum.
	 */
	private int stringWidth, coordX,  coordY;
	private char caracter;
	private short charWidth;
	/**
	 * Total x offset applied to the model matrix during draw, so that the closing translate can
	 * undo it.
	 */
	private float translated;
	/**
	 * Advance width of each of the 100 atlas cells, scaled by size/40 when drawing; index 0 is the
	 * space, and 'A' (65-32=33) has width 25.
	 */
	private final short[] sizes = {9, 14, 14, 18, 18, 30, 26, 8, 14, 14, 10,
			18, 9, 12, 9, 10, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 9, 9, 18,
			18, 18, 18, 29, 25, 24, 25, 30, 24, 23, 28, 30, 14, 23, 26, 23, 35,
			30, 30, 23, 30, 26, 21, 24, 29, 25, 36, 26, 26, 25, 14, 10, 14, 18,
			18, 9, 16, 19, 16, 19, 16, 11, 18, 20, 9, 9, 19, 9, 28, 19, 18, 19,
			19, 14, 14, 11, 19, 19, 27, 19, 18, 16, 14, 8, 14, 18, 17, 16, 9,
			18, 19
	};
	/**
	 * Per-glyph advance (charWidth*size/40) and a fixed 50*size/40 cell width; half their
	 * difference shifts each quad left before it is drawn.
	 */
	private float sizReal=0, sizSencer=0;
	private final Texture texture;

	public GLTextPantalla(){
		texture = new TextureFromResource(R.drawable.cochin_font);
		
		// Room for 4 vertices of 2 position plus 2 texture floats, at 4 bytes each: 4*4*(2*2) = 64
		// bytes, 16 floats.
		ByteBuffer vbb = ByteBuffer.allocateDirect(
				4 
				* 4 
				* ( 2 * 2 ) 
				);
		
		vbb.order(ByteOrder.nativeOrder());
		vertexData = vbb.asFloatBuffer();
		
		// Positions form a unit square scaled by size at draw time; texture coordinates cover the
		// whole atlas until getTextCoords replaces the buffer.
		vertexData.put(new float[]{
				0.f, 0.f, //bl
				0.f, 1.f, //bl
				1.f, 0.f, //br
				1.f, 1.f, //br		
				0.f, 1.f, //tl
				0.f, 0.f, //tl		
				1.f, 1.f, //topr
				1.f, 0.f //topr
				});
		
		// Sets the limit to the 16 written floats and the position back to 0, so reads start at
		// the first vertex.
		vertexData.flip();
	}
	
	public void loadTexture(TextureManager textureManager){
		textureManager.loadTexture(texture);	
	}
	
	private void getTextCoords(final char caracter){
		char charAux = caracter;
		
		charWidth = 0;
		coordX = 0;
		coordY = 0;
		
		// Accented lowercase vowels take the last five atlas slots; every other char is shifted so
		// that space (32) lands on cell 0.
		if(caracter == 'á')
        {
        	charAux = 95; 
        }
		else if(caracter == 'é')
        {
        	charAux = 96; 
        }
		else if(caracter == 'í')
        {
        	charAux = 97; 
        }
		else if(caracter == 'ó')
        {
        	charAux = 98; 
        }
		else if(caracter == 'ú')
        {
        	charAux = 99; 
        }
        else
        {
            charAux -= 32;
        }
		
		/*
		 * The font atlas is a 10x10 grid of glyphs, indexed from the
		 * space character; accented vowels use the slots 95 to 99.
		 */
		
		if(charAux > 0 && charAux < sizes.length)
			charWidth = sizes[charAux];
		else
			charWidth = sizes[0]; 

		// The cell index splits into column and row: 'A' gives 33, so column 3, row 3 and width
		// 25. Index 0 falls to the else branch, which reads the same sizes[0].
		coordX = charAux % 10;
		coordY = charAux / 10;
		
		// Chars below space wrap to large unsigned values when 32 is subtracted, so they, like any
		// index of 100 or more, fall back to cell 0.
		if( coordX < 0 || coordX > 9 || coordY < 0 || coordY > 9){
			coordX = 0;
			coordY = 0;
		}
		

		// vertexData is a new buffer after every call, so both attributes must be pointed at it
		// again afterwards.
		ByteBuffer vbb = ByteBuffer.allocateDirect(
				4 
				* 4 
				* ( 2 * 2 ) 
				);
		
		vbb.order(ByteOrder.nativeOrder());
		vertexData = vbb.asFloatBuffer();
		
		// Each cell is 0.1 of the texture wide and high; the bottom vertices take row coordY+1 and
		// the top vertices row coordY.
		vertexData.put(new float[]{
				0.f, 0.f, //bl
				0.1f * coordX, 0.1f * (coordY + 1), //bl
				1.f, 0.f, //br
				0.1f * (coordX + 1), 0.1f * (coordY + 1), //br	
				0.f, 1.f, //tl
				0.1f * coordX, 0.1f * coordY, //tl	
				1.f, 1.f, //topr
				0.1f * (coordX + 1), 0.1f * coordY //topr
				});
		
		vertexData.flip();
	}
	
	/**
	 * Applies the same char mapping as getTextCoords and sums the unscaled widths; draw scales the
	 * sum by size/40 for right alignment and by size/80 for centre. An empty string gives 0.
	 */
	private int getStringSize(final String str){
		stringWidth=0;
		
		for(int i = 0; i<str.length(); i++){
			coordX = 0;
			coordY = 0;
	
	        caracter = str.charAt(i);
	        
	        if(str.charAt(i) == 'á')
	        {
	        	caracter = 95; 
	        }
			else if(str.charAt(i) == 'é')
	        {
	        	caracter = 96; 
	        }
			else if(str.charAt(i) == 'í')
	        {
	        	caracter = 97; 
	        }
			else if(str.charAt(i) == 'ó')
	        {
	        	caracter = 98; 
	        }
			else if(str.charAt(i) == 'ú')
	        {
	        	caracter = 99; 
	        }
	        else
	        {
	            caracter -= 32;
	        }
	              	
			// Characters outside the atlas use the width of the first glyph, as when drawing
			if(caracter < sizes.length)
				stringWidth+=sizes[caracter];
			else
				stringWidth+=sizes[0];
		}
	
		return stringWidth;
	}
	
	//style: Constants.CENTER_ALIGN, LEFT_ALIGN or RIGHT_ALIGN
	public void draw(final String text, final float size, final float locationX, final float locationY, final int style, final ShaderOrthoParams shaderOrthoParams){	
		// The atlas goes on texture unit 0 and the sampler reads unit 0; this one binding serves
		// every glyph in the loop.
		GameClass.getInstance().textureManager.setActiveTexture(GLES20.GL_TEXTURE0);
		GameClass.getInstance().textureManager.bindTexture(texture.idTexture);
		GLES20.glUniform1i(shaderOrthoParams.sampler, 0);
		
		// Every branch lowers the origin by size/2, so the size-tall quads are centred on
		// locationY. With a width of 100 at size 40, centre shifts left by 50 and right by 100.
		if( style == Constants.LEFT_ALIGN ){	
			Matrix.translateM(shaderOrthoParams.currentModelMatrix, 0, locationX, locationY - size/2, 0.f);
			translated = locationX;
		}else if(style == Constants.CENTER_ALIGN){
			Matrix.translateM(shaderOrthoParams.currentModelMatrix, 0, locationX - getStringSize(text) * size/80, locationY - size/2, 0.f);		
			translated = locationX - getStringSize(text) * size/80;
		}else if(style == Constants.RIGHT_ALIGN){
			Matrix.translateM(shaderOrthoParams.currentModelMatrix, 0, locationX - getStringSize(text) * size/40, locationY - size/2, 0.f);
			translated = locationX - getStringSize(text) * size/40;
		}
		
		for(int i=0; i<text.length(); i++){
			
			getTextCoords(text.charAt(i));
			
			// Offsets of 0 and 2 floats with a 16-byte stride read position and texture coordinate
			// from the interleaved vertices.
			vertexData.position(0);
			GLES20.glVertexAttribPointer(shaderOrthoParams.position, 2, GLES20.GL_FLOAT, false, 4 * (2+2), vertexData);
			
			vertexData.position(2);
			GLES20.glVertexAttribPointer(shaderOrthoParams.texCoords, 2, GLES20.GL_FLOAT, false, 4 * (2+2), vertexData);	
		
			// The net advance per glyph is sizReal. For size 40 and 'A', the values 25 and 50 give
			// a left shift of 12.5 and a later right move of 37.5, net 25.
			sizReal = charWidth * size / 40;
			sizSencer = 50 * size / 40; 
			
			Matrix.translateM(shaderOrthoParams.currentModelMatrix, 0, -(sizSencer - sizReal)/2, 0.f, 0.f);
			
			// Mirrors every x translation, so the closing translate returns the matrix to where it
			// started.
			translated += -(sizSencer - sizReal)/2;
			
			// Zoom
			Matrix.scaleM(shaderOrthoParams.currentModelMatrix, 0, size , size , 1.0f);		
			
			// Pass in the combined matrix.
			GLES20.glUniformMatrix4fv(shaderOrthoParams.projectionMatrix, 1, false, shaderOrthoParams.currentModelMatrix, 0);
		    
		    // Draw the element
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4); 
			
	        // Undo zoom
	        Matrix.scaleM(shaderOrthoParams.currentModelMatrix, 0, 1.f/size , 1.f/size , 1.0f);
	     
	        // translate to next position
	        Matrix.translateM(shaderOrthoParams.currentModelMatrix, 0, sizReal + (sizSencer - sizReal)/2, 0.f, 0.f);

	        // Accumulate the horizontal offset
			translated+=sizReal + (sizSencer - sizReal)/2;	
		}
		
		// Undo translate on string
        Matrix.translateM(shaderOrthoParams.currentModelMatrix, 0, -translated , -locationY + size/2, 0.f);
        
        // Pass in the combined matrix.
		GLES20.glUniformMatrix4fv(shaderOrthoParams.projectionMatrix, 1, false, shaderOrthoParams.currentModelMatrix, 0);
	}

}
