/*
 * Lazily created shared instance that holds one fit result: a flag and an x,y offset. clear resets
 * them to false and zero.
 */
package com.cyrolia.puzzlemannew.opengl.utils;

// Singleton que guarda el resultat de l'encaix d'una peça
public class Encaixador {
	private static Encaixador INSTANCE = null;

	private Encaixador() {

	}

	/**
	 * Synchronized and rechecked, so concurrent first calls create only one instance.
	 */
	private static synchronized void createInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Encaixador();
		}
	}

	public static Encaixador getInstance() {
		if (INSTANCE == null)
			createInstance();

		return INSTANCE;
	}

	public boolean encaixa;
	public float offsetX;
	public float offsetY;

	{
		encaixa = false;
		offsetX = 0;
		offsetY = 0;
	}

	public void clear() {
		encaixa = false;
		offsetX = 0;
		offsetY = 0;
	}
}
