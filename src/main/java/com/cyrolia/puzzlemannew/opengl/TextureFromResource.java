/*
 * Texture whose image is decoded from an app resource id and uploaded as a mipmapped GL texture.
 */
package com.cyrolia.puzzlemannew.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.cyrolia.puzzlemannew.utils.ImageUtilities;

public class TextureFromResource extends Texture {
	/**
	 * -1 marks no resource; such a texture never equals another and logs as null.
	 */
	private int idResource = -1;

	public TextureFromResource (int resId) {
		this.idResource = resId;
		this.internalCode = counter++;
	}
	
	@Override
	public boolean equals (Object t) {
		if (t == null) return false;
		if (!t.getClass().equals(TextureFromResource.class)) return false;
		if (idResource == -1 || ((TextureFromResource) t).idResource == -1) return false;
		
		return this.idResource == ((TextureFromResource) t).idResource;		
	}

	@Override
	public void loadTexture (Context context, int texId) {
		BitmapFactory.Options options = new BitmapFactory.Options ();
		options.inScaled = false;
		// inScaled false keeps the resource's pixel size instead of scaling it to screen density.
		Bitmap bmp = ImageUtilities.resizeBitmapIfNecessary (BitmapFactory.decodeResource (context.getResources (), this.idResource, options));

		if (bmp != null) {
			GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, texId);
			
			GLUtils.texImage2D (GLES20.GL_TEXTURE_2D, 0, bmp, 0);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_NEAREST);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
			GLES20.glGenerateMipmap (GLES20.GL_TEXTURE_2D);
			
			// Freed after texImage2D has handed the pixels to GL.
			bmp.recycle ();

			this.idTexture = texId;
		} 
	}
	
	@Override
	public void logTexture (Context context) {
    	if (this.idResource != -1) {
    		// The entry name is the resource's name without package or type.
    		Log.d("debug", "idTexture:" + idTexture + " -- ResourceName:" + context.getResources ().getResourceEntryName (this.idResource));
    	} else {
    		Log.d("debug", "idTexture:" + idTexture + " -- ResourceName:null");
    	}
	}
	
	@Override
	public String toString (Context context) {
		if (this.idResource != -1) {
    		return "idTexture:" + idTexture + " -- ResourceName:" + context.getResources ().getResourceEntryName (this.idResource);
    	}
    	return "idTexture:" + idTexture + " -- ResourceName:null";
	}

}
