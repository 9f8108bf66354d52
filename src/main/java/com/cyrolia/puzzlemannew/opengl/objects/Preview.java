/*
 * Draws one textured quad over a given frame, sampling the puzzle texture through texture unit 1.
 */
package com.cyrolia.puzzlemannew.opengl.objects;

import android.opengl.GLES20;

import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.opengl.structs.ShaderOrthoParams;
import com.cyrolia.puzzlemannew.opengl.utils.CGRect;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Preview {
	private FloatBuffer vertexData = null;

	public Preview(CGRect _frame) {
		ByteBuffer byteBufferAux = ByteBuffer.allocateDirect(64);
		byteBufferAux.order(ByteOrder.nativeOrder());
		vertexData = byteBufferAux.asFloatBuffer();

		// Interleaved vertex position (x, y) and texture coordinates (u, v)
		final float[] matrixV;
		
		// v runs against y: corners at originY get v = 1 and corners at originY + sizeY get v = 0.
		matrixV = new float[] {
				_frame.originX, _frame.originY, 0, 1,
				_frame.originX + _frame.sizeX, _frame.originY, 1, 1,
				_frame.originX, _frame.originY + _frame.sizeY, 0, 0,
				_frame.originX + _frame.sizeX,
				_frame.originY + _frame.sizeY, 1, 0 };

		vertexData.put(matrixV);

		((Buffer) vertexData).flip();

	}


	public void draw(ShaderOrthoParams s) {
		// Draw the preview
		GameClass.getInstance().textureManager.setActiveTexture(GLES20.GL_TEXTURE1);
		GameClass.getInstance().textureManager.bindTexture(GameClass.getInstance().texturePuzzle.idTexture);
		// The sampler uniform must name the same unit that was made active, here 1.
		GLES20.glUniform1i(s.sampler, 1);

		((Buffer) vertexData).position(0);
		// The Buffer overload of glVertexAttribPointer starts at the buffer's current position.
		// Position 0 therefore selects x,y and position 2 selects u,v, each with a 16-byte stride
		// of four floats.
		GLES20.glVertexAttribPointer(s.position, 2, GLES20.GL_FLOAT, false, 16, vertexData);
		
		((Buffer) vertexData).position(2);
		GLES20.glVertexAttribPointer(s.texCoords, 2, GLES20.GL_FLOAT, false, 16, vertexData);
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

}
