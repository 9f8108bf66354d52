/*
 * Holds process-wide values: the screen size written at startup by setDimensions, integer codes
 * for screens and text alignment, piece sizes and animation durations, activity request codes, and
 * a formatter that turns milliseconds into an hours:minutes:seconds string.
 */
package com.cyrolia.puzzlemannew.main;

public class Constants {

	public static int DEVICE_WIDTH;
	public static int DEVICE_HEIGHT;
	public static final int PANTALLA_INIT = 0;
	public static final int PANTALLA_MENU = 1;
	public static final int PANTALLA_SELECT_PUZZLE = 2;
	public static final int PANTALLA_START_PUZZLE = 3;
	public static final int PANTALLA_FINISH_GAME = 4;
	public static final int PANTALLA_INSTRUCCIONS = 5;
	public static final int PANTALLA_GAME = 6;
	public static final int PANTALLA_GAME_PREV = 7;

	public static final int CENTER_ALIGN = 0;
	public static final int LEFT_ALIGN = 1;
	public static final int RIGHT_ALIGN = 2;

	public static final int TAMANY_FICHA = 100;
	public static final int TAMANY_INTERIOR = 66;
	public static final float SIZE_MULT_1 = 1.6f;
	public static final float SIZE_MULT_2 = 1.8f;
	public static final float DURACIO_JOIN = 32;

	public static final int DURACIO_MOSTRA = 2000;
	public static final int DURACIO_ANIMACIO = 2000;
	public static final int DURACIO_FINISH = 6000;
	/**
	 * Paired by index, the two arrays give the unit vectors (-1,0), (0,1), (1,0) and (0,-1), one
	 * per index 0 to 3.
	 */
	public static final float vecRotacioX[] = {-1, 0, 1, 0};
	public static final float vecRotacioY[] = {0, 1, 0, -1};

	public static final int ACTIVITY_RESULT_RATE_STORE = 1;
	public static final int ACTIVITY_RESULT_SHARE = 3;

	public static final int VIEW_PARENT_ID = 757652;

	public static void setDimensions(int width, int height) {
		DEVICE_WIDTH = width;
		DEVICE_HEIGHT = height;
	}

	/**
	 * Pads values below 10 to two digits, so 7 becomes "07"; values of 10 or more, including hours
	 * above 99, are returned unpadded.
	 */
	private static String addZeros(long segons) {
		if (segons >= 10) return segons + "";
		return "0" + segons;
	}
	/**
	 * Truncates to whole seconds and clamps negatives to zero. For example, 3725000 ms gives 3725
	 * s: 5 seconds, (125)/60 = 2 minutes and 1 hour, shown as 01:02:05.
	 */
	public static String getTimeStr(long millis) {
		String toValue;
		long seconds = millis/1000;
		if (seconds < 0) seconds = 0;

		toValue = addZeros(seconds%60);
		toValue = addZeros((seconds%3600)/60)+":"+toValue;
		toValue = addZeros(seconds/3600)+":"+toValue;

		return toValue;
	}
}
