package com.cyrolia.puzzlemannew.opengl.model;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Test helper: reads where the puzzle's pieces are.
 */
public class Pieces {
	public static final int GROUP = 0, COLUMN = 1, ROW = 2, X = 3, Y = 4, ROTATION = 5;

	/** Every piece as {group, column, row, x, y, rotation}; the last group is drawn on top. */
	public static List<float[]> of(Puzzle puzzle) {
		List<float[]> pieces = new ArrayList<float[]>();
		List<GrupFiches> groups = groups(puzzle);
		for (int g = 0; g < groups.size(); g++) {
			for (Ficha f : groups.get(g).fiches) {
				pieces.add(new float[] {g, f.coordenadaX, f.coordenadaY, f.posicioX, f.posicioY, f.rotacio});
			}
		}
		return pieces;
	}

	public static int groupCount(Puzzle puzzle) {
		return groups(puzzle).size();
	}

	@SuppressWarnings("unchecked")
	private static Vector<GrupFiches> groups(Puzzle puzzle) {
		try {
			Field field = Puzzle.class.getDeclaredField("grupsFiches");
			field.setAccessible(true);
			return (Vector<GrupFiches>) field.get(puzzle);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
