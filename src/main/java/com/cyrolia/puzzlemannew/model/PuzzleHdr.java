/*
 * Metadata of one puzzle plus its current and best progress.
 */
package com.cyrolia.puzzlemannew.model;

public class PuzzleHdr {
	public String idPuzzle;
	public String name;
	public boolean free;
	public String author;
	public String imgFile;

	public int completatActual = 0;
	public int tempsActual = 0;
	
	public int millorTemps = -1;
	public int millorCompletat = 0;
	
	public PuzzleHdr (){}

	/**
	 * True while the current time is 0 and the best time is still -1.
	 */
	public boolean isDefaultValues () {
		return (tempsActual == 0 && millorTemps == -1);
	}
}
