/*
 * Shader handles read by the ortho draw calls, plus a 16-float model matrix buffer.
 */
package com.cyrolia.puzzlemannew.opengl.structs;

public class ShaderOrthoParams {
	public int projectionMatrix;
	public int position;
	public int sampler;
	public int texCoords;
	public int color;
	public int texEnabled;
	public float[] currentModelMatrix = new float[16];

}
