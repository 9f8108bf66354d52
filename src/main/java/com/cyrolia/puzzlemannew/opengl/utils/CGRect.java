/*
 * Axis-aligned rectangle given by an origin and a size, with inclusive hit tests for points and
 * rectangles.
 */
package com.cyrolia.puzzlemannew.opengl.utils;

public class CGRect {
	public float originX, originY;
	public float sizeX, sizeY;

	public CGRect() {
		this(0, 0, 0, 0);
	}

	/**
	 * Copies the four fields, so later changes to ri do not affect this rectangle.
	 */
	public CGRect(CGRect ri) {
		this.originX = ri.originX;
		this.originY = ri.originY;
		this.sizeX = ri.sizeX;
		this.sizeY = ri.sizeY;
	}

	public CGRect(float ox, float oy, float sx, float sy) {
		this.originX = ox;
		this.originY = oy;
		this.sizeX = sx;
		this.sizeY = sy;
	}

	/**
	 * Narrows each double to float, so callers can pass double arithmetic such as DEVICE_WIDTH/2.0
	 * directly.
	 */
	public CGRect(double ox, double oy, double sx, double sy) {
		this.originX = (float) ox;
		this.originY = (float) oy;
		this.sizeX = (float) sx;
		this.sizeY = (float) sy;
	}

	/**
	 * Edges count as inside: with origin (10,10) and size (20,20), both (10,10) and (30,30) return
	 * true.
	 */
	public boolean containsPoint(float x, float y) {
		boolean answer = false;
		if (x >= originX && y >= originY && x <= (originX + sizeX)
				&& y <= (originY + sizeY)) {
			answer = true;
		}
		return answer;
	}

	/**
	 * True only when the whole given rectangle lies inside this one, edges included.
	 */
	public boolean containsRect(float ox, float oy, float _sizex, float _sizey) {
		if (ox >= originX && oy >= originY && ox + _sizex <= originX + sizeX
				&& oy + _sizey <= originY + sizeY) {
			return true;
		}

		return false;
	}

	public void setValues(float ox, float oy, float sx, float sy) {
		this.originX = ox;
		this.originY = oy;
		this.sizeX = sx;
		this.sizeY = sy;
	}

	@Override
	public String toString() {
		return ("otigin:(" + originX + "," + originY + "   size:(" + sizeX
				+ "," + sizeY + ")");
	}
}
