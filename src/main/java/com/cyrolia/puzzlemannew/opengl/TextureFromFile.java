/*
 * Texture whose image is decoded from a file path and uploaded as a mipmapped GL texture.
 */
package com.cyrolia.puzzlemannew.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.cyrolia.puzzlemannew.utils.ImageUtilities;

public class TextureFromFile extends Texture {
	private String filePath = null;
	
	public TextureFromFile (String file) {
		this.filePath = file;
		this.internalCode = counter++;
	}
	
	@Override
	public boolean equals (Object t) {
		if (t == null) return false;
		if (!t.getClass().equals(TextureFromFile.class)) return false;
		if (filePath == null || ((TextureFromFile) t).filePath == null) return false;
		
		return this.filePath.equals(((TextureFromFile) t).filePath);		
	}
	
	public boolean isEmpty (){
		return filePath==null;
	}
	
	@Override
	public void loadTexture (Context context, int texId) {
		// Decodes at original density. idTexture is set only after a successful upload, so a
		// failed or null decode leaves it unchanged and exceptions are just logged.
		try {
			BitmapFactory.Options options = new BitmapFactory.Options ();
			options.inScaled = false;
			Bitmap bmp = ImageUtilities.resizeBitmapIfNecessary (BitmapFactory.decodeFile (filePath, options));
			if (bmp != null) {
				GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, texId);
				
				// Uploads into texId, which was just bound on the currently active unit.
				GLUtils.texImage2D (GLES20.GL_TEXTURE_2D, 0, bmp, 0);
				GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
				GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
				// The mipmap min filter needs the levels generated two lines below.
				GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_NEAREST);
				GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
				GLES20.glGenerateMipmap (GLES20.GL_TEXTURE_2D);
				
				// The pixels are now held by GL, so the bitmap can be freed.
				bmp.recycle ();
				
				this.idTexture = texId;
	    	}
    	} catch (Exception e) {
			Crashlytics.logException(e);
    	}
	}
	
	@Override
	public void logTexture (Context context) {
		Log.d("debug", "idTexture:" + idTexture + " -- filePath:" + filePath);
	}
	
	@Override
	public String toString (Context context) {
		return "idTexture:" + idTexture + " -- filePath:" + filePath;
	}
}
