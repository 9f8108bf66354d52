/*
 * Runs the finish effect: a GLFinishPanel plus a growing set of Estrelleta stars, active only
 * between start() and reset(). Each move() advances the panel and every star, drops stars whose
 * move returns 1, and sometimes spawns a new star at a random point inside an inset screen
 * rectangle. draw() draws the panel first, then binds the star texture and a shared centred quad
 * once and lets each star draw with it.
 */
package com.cyrolia.puzzlemannew.opengl.utils;

import android.opengl.GLES20;

import com.cyrolia.puzzlemannew.R;
import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.opengl.Texture;
import com.cyrolia.puzzlemannew.opengl.TextureFromResource;
import com.cyrolia.puzzlemannew.opengl.TextureManager;
import com.cyrolia.puzzlemannew.opengl.objects.Estrelleta;
import com.cyrolia.puzzlemannew.opengl.objects.GLFinishPanel;
import com.cyrolia.puzzlemannew.opengl.structs.ShaderOrthoParams;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

public class GeneradorEstrelletes {
	private FloatBuffer vertexData = null;
	private final Texture textureEstrella;
	private final GLFinishPanel finishPanel;
	private final Vector<Estrelleta> estrelletes;
	/**
	 * Area where new stars may appear: the screen inset on every side by a tenth of DEVICE_WIDTH.
	 */
	private final CGRect recorregut;
	/**
	 * Gates move and draw; start sets it and reset clears it.
	 */
	private boolean started;
	
	public GeneradorEstrelletes(){		
		ByteBuffer vbb = ByteBuffer.allocateDirect(
				4 
				* 4 
				* ( 2 * 2 ) 
				);
		
		vbb.order(ByteOrder.nativeOrder());
		vertexData = vbb.asFloatBuffer();
		
		// Quad centred on the origin, from -0.5 to 0.5, mapped to the whole star texture and
		// shared by all stars.
		vertexData.put(new float[]{
				-0.5f, -0.5f, //bl
				0.f, 1.f, //bl
				0.5f, -0.5f, //br
				1.f, 1.f, //br		
				-0.5f, 0.5f, //tl
				0.f, 0.f, //tl		
				0.5f, 0.5f, //topr
				1.f, 0.f //topr
				});
		
		vertexData.flip();
		
		finishPanel = new GLFinishPanel();
		estrelletes = new Vector<Estrelleta>();
		
		float marge = Constants.DEVICE_WIDTH/10.0f;
		
		recorregut =  new CGRect(marge, marge, Constants.DEVICE_WIDTH - marge * 2, Constants.DEVICE_HEIGHT - marge * 2);
		
		textureEstrella = new TextureFromResource(R.drawable.estrella_finish);
	}
	
	public void loadTextures(TextureManager textureManager){
		textureManager.loadTexture(textureEstrella);
		
		finishPanel.loadTexture(textureManager);
	}
	
	public void move(){
		if(started){
			finishPanel.move();
			
			// Walks backwards so that removing an element does not skip the one after it.
			for(int i=estrelletes.size()-1;i>=0;i--){
				if(estrelletes.elementAt(i).move() == 1)
					estrelletes.remove(estrelletes.elementAt(i));
			}
			
			// Math.random()*100 % 5 lies in [0,5), so the cast yields 0 on about one call in five,
			// which adds at most one star per move.
			if( (int)(Math.random() * 100 % 5) == 0 ){ 
				
				// x and y span the area from its origin. Both sizes are truncated to int before the
				// modulo.
				float newPosX = (float)Math.random() * 10000 % ((int)recorregut.sizeX) + recorregut.originX;
				
				// Each coordinate is a random value in [0,10000) reduced modulo the area size;
				// with sizeY 800 it lands between originY and originY+800.
				float newPosY = (float)Math.random() * 10000 % ((int)recorregut.sizeY) + recorregut.originY;
				
				estrelletes.addElement(new Estrelleta(newPosX, newPosY));
			}
		}
	}
	
	public void draw(final ShaderOrthoParams shaderOrthoParams){
		if(started){
			finishPanel.draw(shaderOrthoParams);
			
			// The star texture and quad attributes are set once, after the panel has drawn, for
			// all the stars below.
			GameClass.getInstance().textureManager.setActiveTexture(GLES20.GL_TEXTURE0);
			GameClass.getInstance().textureManager.bindTexture(textureEstrella.idTexture);
			GLES20.glUniform1i(shaderOrthoParams.sampler, 0);
			            		
			vertexData.position(0);
			GLES20.glVertexAttribPointer(shaderOrthoParams.position, 2, GLES20.GL_FLOAT, false, 4 * (2+2), vertexData);
			
			vertexData.position(2);
			GLES20.glVertexAttribPointer(shaderOrthoParams.texCoords, 2, GLES20.GL_FLOAT, false, 4 * (2+2), vertexData);
			
			for(int i=0;i<estrelletes.size();i++){
				estrelletes.elementAt(i).draw(shaderOrthoParams);
			}
			
			//Devolvemos el color por defecto
			GLES20.glUniform4f(shaderOrthoParams.color, 1f, 1f, 1f, 1f);
		}
	}
	
	public void start(){
		started = true;
		
		finishPanel.start();
	}
	
	/**
	 * Stops updating and drawing and drops every star; the finish panel is touched again only by
	 * the next start.
	 */
	public void reset(){
		started = false;
		
		estrelletes.clear();
	}
}
