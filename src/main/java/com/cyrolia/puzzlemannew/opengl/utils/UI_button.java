/*
 * Shows a rectangular button with two textures, one normal and one pressed, plus a centred text
 * label drawn by the game's shared GLTextPantalla. Touch handling is a press-and-release pair.
 * actionDown marks the button pressed when the point is inside. actionUp reports a click only if
 * the press began inside and the release is inside too. The pressed flag chooses which texture
 * drawImg binds.
 */
package com.cyrolia.puzzlemannew.opengl.utils;

import android.opengl.GLES20;

import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.opengl.Texture;
import com.cyrolia.puzzlemannew.opengl.TextureFromResource;
import com.cyrolia.puzzlemannew.opengl.structs.ShaderOrthoParams;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class UI_button{
	private FloatBuffer vertexData = null;
	private final Texture texture1,texture2;
	private final String text;
	/**
	 * Label size, 0.6 of the button height; a 100-high button gets 60.
	 */
	private final float tamanyText;
	private final CGRect rectangle;
	/**
	 * True after a press that landed inside the rectangle, until the next release or reset;
	 * selects texture2 when drawing.
	 */
	private boolean seleccionat;
	private final boolean enabled = true;
	
	public UI_button(final CGRect rect, final int resIdFrontImg1, final int resIdFrontImg2, final String text)
	{
		texture1 = new TextureFromResource(resIdFrontImg1);		
		texture2 = new TextureFromResource(resIdFrontImg2);
		
		// Both textures are loaded here, through the game's shared texture manager, rather than in
		// a separate load step.
		GameClass.getInstance().textureManager.loadTexture(texture1);
		GameClass.getInstance().textureManager.loadTexture(texture2);		
		
		this.text = text;
		rectangle = rect;
		
		ByteBuffer vbb = ByteBuffer.allocateDirect(
				4 
				* 4 
				* ( 2 * 2 ) 
				);
		
		vbb.order(ByteOrder.nativeOrder());
		vertexData = vbb.asFloatBuffer();
		
		// Positions are the absolute rect corners that containsPoint also tests, so drawImg needs
		// no translation; bottom vertices take v = 1 and top vertices v = 0.
		vertexData.put(new float[]{
				rect.originX, rect.originY, //bl
				0.f, 1.f, //bl
				rect.originX+rect.sizeX, rect.originY, //br
				1.f, 1.f, //br		
				rect.originX, rect.originY+rect.sizeY, //tl
				0.f, 0.f, //tl		
				rect.originX+rect.sizeX, rect.originY+rect.sizeY, //topr
				1.f, 0.f //topr
				});
		
		vertexData.flip();
		
		seleccionat = false;
		
		tamanyText = rectangle.sizeY * 0.6f;
	}
	
	public void drawText(final ShaderOrthoParams shaderOrthoParams){		
		// The text is centred on the button centre.
		GameClass.getInstance().glTexPantalla.draw(text, tamanyText, rectangle.originX + rectangle.sizeX/2, rectangle.originY + rectangle.sizeY/2, Constants.CENTER_ALIGN, shaderOrthoParams);
	}
	
	/**
	 * Draws with whatever matrix uniform is already set, since the vertices carry absolute
	 * positions.
	 */
	public void drawImg(final ShaderOrthoParams shaderOrthoParams){
		GameClass.getInstance().textureManager.setActiveTexture(GLES20.GL_TEXTURE0);
		
		if(seleccionat)
			GameClass.getInstance().textureManager.bindTexture(texture2.idTexture);
		else	
			GameClass.getInstance().textureManager.bindTexture(texture1.idTexture);
		
		GLES20.glUniform1i(shaderOrthoParams.sampler, 0);
		            		
		vertexData.position(0);
		GLES20.glVertexAttribPointer(shaderOrthoParams.position, 2, GLES20.GL_FLOAT, false, 4 * (2+2), vertexData);
		
		vertexData.position(2);
		GLES20.glVertexAttribPointer(shaderOrthoParams.texCoords, 2, GLES20.GL_FLOAT, false, 4 * (2+2), vertexData);
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}
	
	public boolean actionDown(final float x, final float y)
	{
		boolean retorn = false;
		
		if(enabled){
			if(rectangle.containsPoint(x, y))
			{
				seleccionat = true;
				retorn = true;
			}
			else
			{
				seleccionat = false;
			}
		}

		return retorn;
	}
	
	public boolean actionUp(final float x, final float y)
	{
		boolean retorn = false;

		if(enabled){
			// A click needs both the press and the release inside the rectangle. Every release
			// clears the pressed state and returns false if the press began outside or the release
			// falls outside.
			if(rectangle.containsPoint(x, y) && seleccionat==true)
			{
				seleccionat = false;
				retorn = true;
			}
			else
			{
				seleccionat = false;
			}
		}
		
		return retorn;
	}

	public void reset ()
	{
		seleccionat = false;
	}
}
