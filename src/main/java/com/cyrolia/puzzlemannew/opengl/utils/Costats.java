package com.cyrolia.puzzlemannew.opengl.utils;

public class Costats {
	public short nord; // ens diu si ha de ser forat o sortint
	public short oest;
	public short sud;
	public short est;

	/**
	 * The ints are narrowed to short; values outside the short range wrap.
	 */
	public Costats(int nord, int oest, int sud, int est) {
		this.nord = (short) nord;
		this.oest = (short) oest;
		this.sud = (short) sud;
		this.est = (short) est;
	}

}
