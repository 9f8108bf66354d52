/*
 * Multi-state button that cycles through up to three images, one per state. The setTextures
 * overloads fill the texture list in order, and estat indexes the image that draw binds. Each
 * press inside the rectangle advances estat by one, wrapping at the list size. At least one
 * texture must be set before touchesBegan or draw, and estat must stay below the texture count.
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
import java.util.Vector;

public class GLButtonEstats {
	private FloatBuffer vertexData = null;
	private final Vector<Texture> textures;
	private final CGRect rect;
	private int estat;

	public GLButtonEstats(CGRect r) {
		// Stored by reference: the hit test reads the live rectangle, while the drawn quad keeps
		// the values it had at construction.
		rect = r;
		textures = new Vector<Texture>();

		final float[] matrixV;
		ByteBuffer byteBufferAux = ByteBuffer.allocateDirect(64);
		byteBufferAux.order(ByteOrder.nativeOrder());
		vertexData = byteBufferAux.asFloatBuffer();

		matrixV = new float[] { rect.originX, rect.originY, 0, 1,
				rect.originX + rect.sizeX, rect.originY, 1, 1, rect.originX,
				rect.originY + rect.sizeY, 0, 0,
				rect.originX + rect.sizeX, rect.originY + rect.sizeY, 1, 0 };

		vertexData.put(matrixV);
		((Buffer) vertexData).flip();

	}

	private void setTextures(String img1, Context context) {
		int idResource = context.getResources().getIdentifier(img1, "drawable",
				context.getPackageName());

		// Each overload adds only at its own slot, so repeated calls add no duplicates. On an
		// empty list the three-argument form adds images 1, 2 and 3 at sizes 0, 1 and 2; calling
		// it again adds nothing.
		if (textures.size() < 1) {
			Texture myTexture = new TextureFromResource(idResource);
			textures.add(myTexture);
		}
	}

	public void setTextures(String img1, String img2, Context context) {
		setTextures(img1, context);
		int idResource2 = context.getResources().getIdentifier(img2,
				"drawable", context.getPackageName());

		if (textures.size() < 2) {
			Texture myTexture = new TextureFromResource(idResource2);
			textures.add(myTexture);
		}
	}

	public void setTextures(String img1, String img2, String img3,
			Context context) {
		setTextures(img1, img2, context);
		int idResource3 = context.getResources().getIdentifier(img3,
				"drawable", context.getPackageName());

		if (textures.size() < 3) {
			Texture myTexture = new TextureFromResource(idResource3);
			textures.add(myTexture);
		}
	}

	/**
	 * Textures are only created by setTextures; this uploads each one through the manager in list
	 * order.
	 */
	public void loadTextures(TextureManager tManager) {
		for (int i = 0; i < textures.size(); i++) {
			tManager.loadTexture(textures.elementAt(i));
		}
	}
	public void draw(ShaderOrthoParams s) {
		// Draw the button
		GameClass.getInstance().textureManager.setActiveTexture(GLES20.GL_TEXTURE0);
		GameClass.getInstance().textureManager.bindTexture(textures.get(estat).idTexture);
		GLES20.glUniform1i(s.sampler, 0);

		((Buffer) vertexData).position(0);
		GLES20.glVertexAttribPointer(s.position, 2, GLES20.GL_FLOAT, false, 16, vertexData);
		// la normal no cal
		((Buffer) vertexData).position(2);
		GLES20.glVertexAttribPointer(s.texCoords, 2, GLES20.GL_FLOAT, false, 16, vertexData);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	public int getEstat() {
		return this.estat;
	}

	/**
	 * Not range-checked; draw looks up textures.get(estat), so the value must be below the texture
	 * count.
	 */
	public void setEstat(int estat) {
		this.estat = estat;
	}

	public boolean touchesBegan(float x, float y) {
		boolean enc = false;

		if (!(x < rect.originX || y < rect.originY || x > rect.originX
				+ rect.sizeX || y > rect.originY + rect.sizeY)) {
			// With three textures the state goes 0, 1, 2, 0. The condition above is the same
			// inclusive test as CGRect.containsPoint.
			estat = (estat + 1) % textures.size();
			enc = true;
		}

		return enc;
	}
}
