/*
 * Draws a modal yes/no confirmation over the screen: an orange rectangle, two buttons and a
 * centered question, all sized from the device width and centered on the screen. The constructor
 * computes every rectangle once and writes the panel quad into a direct float buffer. After show,
 * draw renders the panel each frame. touchesBegan and touchesEnded route presses to the two
 * buttons, and a release on either button hides the panel and reports which one it was.
 */
package com.cyrolia.puzzlemannew.opengl.objects;

import android.content.Context;
import android.opengl.GLES20;

import com.cyrolia.puzzlemannew.R;
import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.opengl.structs.ShaderOrthoParams;
import com.cyrolia.puzzlemannew.opengl.utils.CGRect;
import com.cyrolia.puzzlemannew.opengl.utils.UI_button;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class GLPanel {
	private FloatBuffer vertexData = null;
	private final UI_button yesButton;
	private final UI_button noButton;
	private final String strQuestion;
	private final float positionTextX;
	private final float positionTextY;
	private final int textSize;
	private boolean visible;

	public GLPanel (Context context) {
		// Scale factor against a 320-wide layout. For a 640-wide screen escala is 2, so textSize
		// becomes 50 and the buttons and question sit 60 pixels either side of the vertical
		// center. The panel is 0.6 by 0.4 of the width, centered on both axes.
		float escala = Constants.DEVICE_WIDTH/320f;
		final CGRect rectPanel = new CGRect(Constants.DEVICE_WIDTH/2.0 - 0.3f*Constants.DEVICE_WIDTH, Constants.DEVICE_HEIGHT/2.0 - 0.2f*Constants.DEVICE_WIDTH, 0.6f*Constants.DEVICE_WIDTH, 0.4f*Constants.DEVICE_WIDTH);
		
		textSize = (int) (25f*escala);
		
		
		float boto_height = Constants.DEVICE_WIDTH/7f * 0.8f;
		
		// Each button is 1.7 heights wide, and the pair is split around the center by a gap of 0.2
		// button widths. For width 640, boto_height is about 73.1 and each button about 124.3
		// wide, so the yes button spans about 183.3 to 307.6 and the no button starts at about
		// 332.4.
		final CGRect rectYesButton = new CGRect(Constants.DEVICE_WIDTH/2.0 - 1.7f*boto_height*1.1f, Constants.DEVICE_HEIGHT/2.0 - 30*escala, 1.7f*boto_height, 1f*boto_height);
		final CGRect rectNoButton = new CGRect(Constants.DEVICE_WIDTH/2.0 + 1.7f*boto_height*0.1f, Constants.DEVICE_HEIGHT/2.0 - 30*escala, 1.7f*boto_height, 1f*boto_height);
		
		
		positionTextX = Constants.DEVICE_WIDTH/2.0f;
		positionTextY = Constants.DEVICE_HEIGHT/2.0f + 30f*escala;
		
		
		final float[] matrixV;
		// 64 bytes hold 16 floats, but only 8 are written: four x,y corners in triangle-strip
		// order (origin, +x, +y, opposite corner). flip sets the limit to 8 and the position back
		// to 0 for drawing.
		ByteBuffer byteBufferAux = ByteBuffer.allocateDirect(64);
		byteBufferAux.order(ByteOrder.nativeOrder());
	    vertexData = byteBufferAux.asFloatBuffer();
		
		matrixV = new float[]{
				rectPanel.originX, rectPanel.originY, rectPanel.originX + rectPanel.sizeX, rectPanel.originY, rectPanel.originX, rectPanel.originY + rectPanel.sizeY, rectPanel.originX + rectPanel.sizeX, rectPanel.originY + rectPanel.sizeY
		};
		vertexData.put(matrixV);
		((Buffer) vertexData).flip();
		
		visible = false;
		
		yesButton = new UI_button(rectYesButton,R.drawable.boto_little_normal, R.drawable.boto_little_selected,  context.getResources().getString(R.string.yes));
		noButton = new UI_button(rectNoButton,R.drawable.boto_little_normal, R.drawable.boto_little_selected,  context.getResources().getString(R.string.no));
		strQuestion = context.getResources().getString(R.string.are_you_sure);
	}
	
	public void restart() {
		visible = false;
	}
	
	public void show() {
		visible = true;
	}
	
	
	public void draw(ShaderOrthoParams s) {
		if (visible) {
			// Texturing is switched off so the quad is filled with the uniform color alone. A
			// stride of 8 bytes means tightly packed x,y pairs.
			GLES20.glUniform1i(s.texEnabled,0);
			//Draw the panel
			// Set color. Orange in this case.
			GLES20.glUniform4f(s.color, 251f/255f, 183f/255f, 83f/255f, 1f);
			// Pass in the position information
			GLES20.glVertexAttribPointer(s.position, 2, GLES20.GL_FLOAT, false, 8, vertexData);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			
			// Texturing is turned back on and the color reset to white before the textured buttons
			// and text, so the orange uniform is not left set for them.
			GLES20.glUniform1i(s.texEnabled,1);
			GLES20.glUniform4f(s.color, 1f, 1f, 1f, 1f);
			// Both images are drawn before either label, so no button image is drawn over text.
			yesButton.drawImg(s);
			noButton.drawImg(s);
			yesButton.drawText(s);
			noButton.drawText(s);
			
			GameClass.getInstance().glTexPantalla.draw(strQuestion, textSize, positionTextX, positionTextY,Constants.CENTER_ALIGN, s);
			 	
		}
	}
	
	public boolean touchesBegan(float x, float y) {
		// Short-circuit: once the yes button reports a hit, noButton.actionDown is not called.
		return (visible && (yesButton.actionDown(x, y) || noButton.actionDown(x, y)));
	}
	
	public int touchesEnded(float x, float y) {
		// Returns 0 when the panel is hidden or neither button reports a release, 1 for yes and 2
		// for no. Either answer hides the panel.
		int answer = 0;
		if (visible) {
			if (yesButton.actionUp(x, y)) {
				visible = false;
				answer = 1;
			}
			else if (noButton.actionUp(x, y)) {
				visible = false;
				answer = 2;
			}
		}
		return answer;
	}
	
	public boolean isModal() {
		// True exactly while the panel is shown.
		return visible;
	}
}
