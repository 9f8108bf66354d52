package com.cyrolia.puzzlemannew.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The clock the game shows in the options bar and on the finished-puzzle screen. */
public class ConstantsTest {
	@Test
	public void timeIsShownAsHoursMinutesSeconds() {
		assertEquals("01:02:05", Constants.getTimeStr(3725000));
		assertEquals("00:00:00", Constants.getTimeStr(-5000));
		assertEquals("100:00:00", Constants.getTimeStr(360000L * 1000));
	}
}
