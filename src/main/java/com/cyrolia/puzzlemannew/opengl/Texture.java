/*
 * Base for uploadable textures: idTexture stays -1 until loadTexture stores a GL name, and counter
 * numbers created instances.
 */
package com.cyrolia.puzzlemannew.opengl;

import android.content.Context;

public abstract class Texture {
	static int counter = 0;
	public int idTexture = -1;
	public int internalCode = -1;

	public abstract void loadTexture (Context context, int texId);
	
	public abstract void logTexture (Context context);
	public abstract String toString(Context context);
}
