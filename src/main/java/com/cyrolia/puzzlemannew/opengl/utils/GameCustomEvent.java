/*
 * Plain data holder for an input event: tipus takes one of the EVENT_ACTION_ codes below, posicioX
 * and posicioY hold a position, and valor holds one more number; all fields are public and
 * mutable.
 */
package com.cyrolia.puzzlemannew.opengl.utils;

public class GameCustomEvent {
	
    public int tipus = 0;
    public float posicioX = 0, posicioY = 0, valor = 0; 
	
	public final static int EVENT_ACTION_DOWN = 0;
	public final static int EVENT_ACTION_MOVE = 1;
	public final static int EVENT_ACTION_UP = 2;
	public final static int EVENT_ACTION_CANCEL = 3;
	public final static int EVENT_ACTION_DOUBLE_TAP = 4;
	public final static int EVENT_ACTION_SCALE_BEGIN = 5;
	public final static int EVENT_ACTION_SCALE = 6;
	public final static int EVENT_ACTION_SCALE_END = 7;
	
}
