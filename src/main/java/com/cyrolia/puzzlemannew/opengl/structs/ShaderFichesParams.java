/*
 * Public integer shader handles with no logic; callers set and read them directly.
 */
package com.cyrolia.puzzlemannew.opengl.structs;

public class ShaderFichesParams {
	public int projectionMatrix;
	public int rotation;
	public int vertexPosition;
	public int position;
	public int texCoordsImage;
	public int texCoordsMask;

	public int join;
	public int sampler1;
	public int sampler2;
	
	public int color;

}
