/*
 * Textured rectangular button that shows a second image while pressed. Its quad, with interleaved
 * x,y,u,v, is built once from the rectangle. setTextures must run before loadTextures and draw,
 * since both use texture1 unconditionally. touchesBegan selects the button when a press lands
 * inside, and touchesEnded reports a click only if that press is also released inside.
 */
package com.cyrolia.puzzlemannew.opengl.utils;

import android.content.Context;
import android.opengl.GLES20;

import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.opengl.Texture;
import com.cyrolia.puzzlemannew.opengl.TextureFromResource;
import com.cyrolia.puzzlemannew.opengl.TextureManager;
import com.cyrolia.puzzlemannew.opengl.structs.ShaderOrthoParams;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLButton {
	private FloatBuffer vertexData = null;
	private final CGRect rectangle;
	private boolean seleccionat;
	private Texture texture1;
	private Texture texture2;

	public GLButton(CGRect rect) {
		// A private copy is kept for hit tests, so changing the caller's rectangle later moves
		// neither the hit area nor the drawn quad.
		rectangle = new CGRect(rect);
		seleccionat = false;

		final float[] matrixV;
		ByteBuffer byteBufferAux = ByteBuffer.allocateDirect(64);
		byteBufferAux.order(ByteOrder.nativeOrder());
	    vertexData = byteBufferAux.asFloatBuffer();
		
		matrixV = new float[]{
				rect.originX, rect.originY, 0, 1, rect.originX + rect.sizeX, rect.originY, 1, 1, rect.originX, rect.originY + rect.sizeY, 0, 0, rect.originX + rect.sizeX, rect.originY + rect.sizeY, 1, 0
		};
		
		vertexData.put(matrixV);
		((Buffer) vertexData).flip();
		
	}
	

	/**
	 * Resolves the drawable by name and clears texture2, so the two-argument overload must set
	 * texture2 after calling this.
	 */
	private void setTextures( String img1, Context context) {
		int idResource = context.getResources().getIdentifier(img1, "drawable",
				context.getPackageName());

		texture1 = new TextureFromResource(idResource);
		texture2 = null;
	}


	public void setTextures( String img1, String img2, Context context) {
		setTextures(img1, context);
		int idResource2 = context.getResources().getIdentifier(img2,
				"drawable", context.getPackageName());
		texture2 = new TextureFromResource(idResource2);
	}
	
	public void loadTextures(TextureManager tManager) {
		tManager.loadTexture(texture1);

		// Single-texture buttons skip the second load.
		if (texture2 != null) {
			tManager.loadTexture(texture2);
		}
	}

	public void draw(ShaderOrthoParams s) {
		//Draw the button
		GameClass.getInstance().textureManager.setActiveTexture(GLES20.GL_TEXTURE0);
		// While pressed, falls back to texture1 when no pressed image was given.
		if (seleccionat && texture2 != null) {
			GameClass.getInstance().textureManager.bindTexture(texture2.idTexture);
		}
		else {
			GameClass.getInstance().textureManager.bindTexture(texture1.idTexture);
		}
		GLES20.glUniform1i(s.sampler, 0);
		
		((Buffer) vertexData).position(0);
		GLES20.glVertexAttribPointer(s.position, 2, GLES20.GL_FLOAT, false, 16, vertexData);
		// la normal no cal
		((Buffer) vertexData).position(2);
		GLES20.glVertexAttribPointer(s.texCoords, 2, GLES20.GL_FLOAT, false, 16, vertexData);
		

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,0,4);
		
	}

	public boolean touchesBegan(float x, float y) {
		// Overwrites the selection on every press, so a press outside the rectangle deselects the
		// button.
		seleccionat = rectangle.containsPoint(x, y);
		return seleccionat;
	}

	/**
	 * A click counts only when the press began on the button and ends on it. Every release
	 * clears the selection.
	 */
	public boolean touchesEnded(float x, float y) {
		boolean click = seleccionat && rectangle.containsPoint(x, y);
		seleccionat = false;
		return click;
	}

	public void reset() {
		// Clears a pending press, so the next release yields no click.
		seleccionat = false;
	}

}
