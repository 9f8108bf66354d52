package com.cyrolia.puzzlemannew.opengl;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Tracks uploaded textures and queues load and unload requests, which are applied together on the
 * GL thread in unloadLoadLoop. Several instances can share one GL name when equals matches. The
 * ids bound to units 0 to 3 are cached to skip repeated glBindTexture.
 */
public class TextureManager {
	private int maxTextureUnits = -1;
	private int idTexturaChanel0 = -1;
	private int idTexturaChanel1 = -1;
	private int idTexturaChanel2 = -1;
	private int idTexturaChanel3 = -1;
	private int activeTexture = -1;

	private final ArrayList <Texture> textures = new ArrayList <Texture> ();
	private final ArrayList <Texture> texturesToLoad = new ArrayList <Texture> ();  
	private final ArrayList <Texture> texturesToUnLoad = new ArrayList <Texture> (); 

	public void reload () {
		reloadAllTextures ();
	}
	
	//---------------------------------------------------
	private static int newTextureID () {
		int[] temp = new int[1];
		GLES20.glGenTextures (1, temp, 0);
		return temp [0];
	}
	
	/**
	 * After a context loss every GL name is gone. Each texture is reset to -1 and queued for
	 * re-upload ahead of pending loads, and the binding caches are cleared.
	 */
	private synchronized void reloadAllTextures () {
		for (int i = textures.size () - 1; i >= 0; i--) {
			Texture texturaActual = textures.get (i);
			texturaActual.idTexture = -1;
			// Walking backwards and inserting at 0 keeps the original order.
			texturesToLoad.add (0, texturaActual);
			textures.remove (i);
		}
		textures.clear ();

		idTexturaChanel0 = -1;
		idTexturaChanel1 = -1;
		idTexturaChanel2 = -1;
		idTexturaChanel3 = -1;
		// Unit 0 is active by default in a new context.
		activeTexture = GLES20.GL_TEXTURE0;

		// Queried only once. The textures are sampled in fragment shaders, so the smaller of the
		// fragment and combined limits is used.
		if (maxTextureUnits == -1){
			int [] aux = new int [1];
			GLES20.glGetIntegerv (GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, aux, 0);
			maxTextureUnits = aux [0];
			
			GLES20.glGetIntegerv (GLES20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS, aux, 0);
			if (aux [0] < maxTextureUnits)
				maxTextureUnits = aux [0];		
		}
	}
	//---------------------------------------------------
	
	public void setActiveTexture (int tex) {
		//FORCE NO GO BEYOND NUMBER OF TEXTURE UNIT LIMIT
		if (tex == GLES20.GL_TEXTURE3 && maxTextureUnits < 3) {
			tex = GLES20.GL_TEXTURE1;
		} else if (tex == GLES20.GL_TEXTURE3 && maxTextureUnits < 4) {
			tex = GLES20.GL_TEXTURE2;
		}

		if (tex == GLES20.GL_TEXTURE2 && maxTextureUnits < 3) {
			tex = GLES20.GL_TEXTURE1;
		}
		
		// glActiveTexture is only issued on a change.
		if (tex != activeTexture) {
			activeTexture = tex;
			GLES20.glActiveTexture (activeTexture);
		}
	}
	
	/**
	 * Skips glBindTexture when the active unit already holds this id. Units past 3 are not
	 * tracked, and nothing is bound for them.
	 */
	public void bindTexture (int idTexture) {
		if (activeTexture == GLES20.GL_TEXTURE0) {
			if (idTexturaChanel0 != idTexture) {
				idTexturaChanel0 = idTexture;
				GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, idTexturaChanel0);
			}
		} else if (activeTexture == GLES20.GL_TEXTURE1) {
			if (idTexturaChanel1 != idTexture) {
				idTexturaChanel1 = idTexture;
				GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, idTexturaChanel1);
			}
		} else if (activeTexture == GLES20.GL_TEXTURE2) {
			if (idTexturaChanel2 != idTexture) {
				idTexturaChanel2 = idTexture;
				GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, idTexturaChanel2);
			}
		} else if (activeTexture == GLES20.GL_TEXTURE3) {
			if (idTexturaChanel3 != idTexture) {
				idTexturaChanel3 = idTexture;
				GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, idTexturaChanel3);
			}
		}		
	}
	
	public void unLoadTexture (Texture texture){
		if (texture != null) texturesToUnLoad.add (texture);
    }
	
	public void loadTexture (Texture texture){
		texturesToLoad.add (texture);
	}

	// Processes the pending unload and load requests; must run on the GL thread
	public void unloadLoadLoop (Context context) {
		if (texturesToLoad.size () == 0 && texturesToUnLoad.size () == 0) return;

		//Fa el gltexturedelete en aquest moment
		for (int i = texturesToUnLoad.size () - 1; i >= 0; i--) {
			Texture texToUnload = texturesToUnLoad.get (i);
			
			// A texture also queued for load in this pass is left alone. The GL texture is deleted
			// once every loaded instance equal to it is queued for unload (counted from here to the
			// queue's end, so only once), so shared names survive.
			if (!texturesToLoad.contains (texToUnload)) {
				if (Collections.frequency (textures, texToUnload) == Collections.frequency (texturesToUnLoad.subList (i, texturesToUnLoad.size ()), texToUnload)) {
					int [] temp = {texToUnload.idTexture};
					GLES20.glDeleteTextures (1, temp, 0);
					textures.remove (texToUnload);
				}
			}
		}
		
		// Loads are processed last to first.
		for (int i = texturesToLoad.size () - 1; i >= 0; i--) {
			Texture texToLoad = texturesToLoad.get (i);
						
			// Reuse the GL texture of an equal texture that is already loaded
			if (textures.contains (texToLoad)) {
				for (int j = 0; j < textures.size (); j++) {
					if (textures.get (j).equals (texToLoad)) {
						texToLoad.idTexture = textures.get (j).idTexture;
						break;
					}
				}
			} else {
				int texId = newTextureID ();
				texToLoad.loadTexture (context, texId);
				// A failed upload gives its name back.
				if (texToLoad.idTexture != texId) GLES20.glDeleteTextures (1, new int [] {texId}, 0);
				// The upload bound its name on the active unit, so that unit's cache is stale.
				if (activeTexture == GLES20.GL_TEXTURE0) idTexturaChanel0 = -1;
				else if (activeTexture == GLES20.GL_TEXTURE1) idTexturaChanel1 = -1;
				else if (activeTexture == GLES20.GL_TEXTURE2) idTexturaChanel2 = -1;
				else if (activeTexture == GLES20.GL_TEXTURE3) idTexturaChanel3 = -1;
			}
			
			// Every instance gets its own entry even when it shares a GL name; the frequency count
			// above depends on this.
			textures.add (texToLoad);
			
			// A cached binding with this id is cleared so the next bindTexture issues
			// glBindTexture again.
			if (idTexturaChanel0 == texToLoad.idTexture) {
				idTexturaChanel0 = -1;
			}	
			if (idTexturaChanel1 == texToLoad.idTexture) {
				idTexturaChanel1 = -1;
			}
			if (idTexturaChanel2 == texToLoad.idTexture) {
				idTexturaChanel2 = -1;
			}
			if (idTexturaChanel3 == texToLoad.idTexture) {
				idTexturaChanel3 = -1;
			}
		}
		
		// Removes each unloaded instance by internalCode, matching the exact object rather than an
		// equal one. Instances whose GL texture was kept are dropped here too.
		for (int i = texturesToUnLoad.size () - 1; i >= 0; i--) {
			for (int j = 0; j < textures.size (); j++) {
				if (texturesToUnLoad.get (i).internalCode == textures.get (j).internalCode) {
					textures.remove (j);
					break;
				}
			}
		}
		
		// Both queues are emptied, including unloads that were skipped.
		texturesToUnLoad.clear ();
		texturesToLoad.clear ();
	}
	
	public void logTextures (Context context) {
		Log.d("debug", "Loaded");
		for (int i = 0; i < textures.size (); i++) {
			textures.get (i).logTexture (context);
		}
	}	
}
