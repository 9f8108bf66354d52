/*
 * Fills a rectangle with the shared background texture drawn four times, one per quarter, with
 * texture coordinates mirrored so the image reflects about the rectangle's centre. All 16 vertices
 * are one interleaved triangle strip. setRectangle rebuilds the strip for a new frame, and
 * drawWithParams binds the texture, points the position and texCoord attributes into the same
 * buffer and draws it.
 */
package com.cyrolia.puzzlemannew.opengl.objects;

import android.opengl.GLES20;

import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.opengl.structs.ShaderOrthoParams;
import com.cyrolia.puzzlemannew.opengl.utils.CGRect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Fondo {

	//Vertex data
	private FloatBuffer vertexData = null;  
   
    //CONSTRUCTOR
	public Fondo(CGRect frame) {
	    // 256 bytes hold exactly 64 floats: 16 vertices of X, Y, S, T.
	    ByteBuffer byteBufferAux = ByteBuffer.allocateDirect(32 * 8);
	    byteBufferAux.order(ByteOrder.nativeOrder());
	    vertexData = byteBufferAux.asFloatBuffer();
	    vertexData.put(new float[] {  
	            // Order of coordinates: X, Y, S, T
	            // Triangle Strip
        		frame.originX						,frame.originY						,0.0f,0.0f
          		,frame.originX+frame.sizeX/2        ,frame.originY						,1.0f,0.0f
           		,frame.originX						,frame.originY+frame.sizeY/2        ,0.0f,1.0f	    
          		,frame.originX+frame.sizeX/2        ,frame.originY+frame.sizeY/2        ,1.0f,1.0f	
          		,frame.originX+frame.sizeX/2        ,frame.originY						,1.0f,0.0f
          		,frame.originX+frame.sizeX     		,frame.originY						,0.0f,0.0f	    		    	   
           		,frame.originX+frame.sizeX/2        ,frame.originY+frame.sizeY			,1.0f,1.0f
           		,frame.originX+frame.sizeX     		,frame.originY+frame.sizeY			,0.0f,1.0f						
	    		,frame.originX						,frame.originY+frame.sizeY/2        ,0.0f,1.0f		
	    		,frame.originX+frame.sizeX/2        ,frame.originY+frame.sizeY/2        ,1.0f,1.0f			
	    		,frame.originX						,frame.originY+frame.sizeY			,0.0f,0.0f
	    		,frame.originX+frame.sizeX/2        ,frame.originY+frame.sizeY			,1.0f,0.0f		    		
	    		,frame.originX+frame.sizeX/2        ,frame.originY+frame.sizeY/2        ,1.0f,1.0f				
	    		,frame.originX+frame.sizeX     		,frame.originY+frame.sizeY/2        ,0.0f,1.0f
	    		,frame.originX+frame.sizeX/2        ,frame.originY+frame.sizeY			,1.0f,0.0f
	    		,frame.originX+frame.sizeX     		,frame.originY+frame.sizeY			,0.0f,0.0f				
	    });
	    vertexData.flip();
	    // setRectangle clears and rewrites the whole buffer, so its vertex values, not the ones
	    // just written, are the ones drawn.
	    setRectangle(frame);
	}
	
	//DRAW
	
	public void drawWithParams(ShaderOrthoParams paramsOrto) {
		GameClass.getInstance().textureManager.setActiveTexture(GLES20.GL_TEXTURE0);	
		GameClass.getInstance().textureManager.bindTexture(GameClass.getInstance().textureFondo.idTexture);	
	    GLES20.glUniform1i(paramsOrto.sampler, 0);
	       
	    // Both attributes share one buffer with a 16-byte stride: XY read from float 0 and ST from
	    // float 2 of each vertex.
	    vertexData.position(0);
	    GLES20.glVertexAttribPointer(paramsOrto.position, 2,
                GLES20.GL_FLOAT, false, 4 * 4, vertexData);
	    vertexData.position(2);
	    GLES20.glVertexAttribPointer(paramsOrto.texCoords, 2, 
	             GLES20.GL_FLOAT, false, 4 * 4, vertexData);

	    // Draws all 16 strip vertices; the extra triangles that join one quarter to the next
	    // either lie inside a quarter with matching coordinates or have zero area on the middle
	    // row.
	    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 16);
	
	}

	
	//SET RECTANGLE
    public void setRectangle(CGRect frame) {
		//Vertex data
	    vertexData.clear();
	    // Four quads of four vertices. The first quarter has S and T rising from the origin
	    // corner; the second mirrors S (1 to 0 across X), the third mirrors T, and the fourth
	    // mirrors both. Shared edges therefore carry equal coordinates.
	    vertexData.put(new float[] {  
	            // Order of coordinates: X, Y, S, T
	            // Triangle Strip
        		frame.originX						,frame.originY							,0.0f,0.0f
          		,frame.originX+frame.sizeX/2        ,frame.originY							,1.0f,0.0f
           		,frame.originX						,frame.originY+frame.sizeY/2        	,0.0f,1.0f	    
          		,frame.originX+frame.sizeX/2        ,frame.originY+frame.sizeY/2        	,1.0f,1.0f	
          		,frame.originX+frame.sizeX/2        ,frame.originY							,1.0f,0.0f
          		,frame.originX+frame.sizeX     		,frame.originY							,0.0f,0.0f	    		    	   
           		,frame.originX+frame.sizeX/2        ,frame.originY+frame.sizeY/2			,1.0f,1.0f
           		,frame.originX+frame.sizeX     		,frame.originY+frame.sizeY/2			,0.0f,1.0f						
	    		,frame.originX						,frame.originY+frame.sizeY/2        	,0.0f,1.0f		
	    		,frame.originX+frame.sizeX/2        ,frame.originY+frame.sizeY/2        	,1.0f,1.0f			
	    		,frame.originX						,frame.originY+frame.sizeY				,0.0f,0.0f
	    		,frame.originX+frame.sizeX/2        ,frame.originY+frame.sizeY				,1.0f,0.0f		    		
	    		,frame.originX+frame.sizeX/2        ,frame.originY+frame.sizeY/2        	,1.0f,1.0f				
	    		,frame.originX+frame.sizeX     		,frame.originY+frame.sizeY/2        	,0.0f,1.0f
	    		,frame.originX+frame.sizeX/2        ,frame.originY+frame.sizeY				,1.0f,0.0f
	    		,frame.originX+frame.sizeX     		,frame.originY+frame.sizeY				,0.0f,0.0f				
	    });
	    // Flip sets the limit to the 64 written floats and rewinds for the draw's position calls.
	    vertexData.flip();      
    }
	
}
