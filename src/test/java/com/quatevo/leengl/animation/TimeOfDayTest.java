/*
 * Checks TimeOfDay parsing, 12- and 24-hour formatting, range tests that may wrap past midnight,
 * and differences that wrap within one day.
 */
package com.quatevo.leengl.animation;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeOfDayTest {
	/**
	 * Comparing one joined string shows hours and minutes together when an assert fails.
	 */
	private static void assertTime(int h, int m, TimeOfDay t) {
		assertEquals(h + ":" + m, t.hours + ":" + t.minutes);
	}

	@Test
	public void parseSplitsOnAnyNonDigitAndFallsBackOnOtherPieceCounts() {
		// Any non-digit separates the pieces; with other than two pieces, parse returns the
		// fallback hours and minutes given as its last two arguments.
		assertTime(7, 30, TimeOfDay.parse("7:30", 1, 2));
		assertTime(7, 30, TimeOfDay.parse("07.30", 1, 2));
		assertTime(1, 2, TimeOfDay.parse("7", 1, 2));
		assertTime(1, 2, TimeOfDay.parse("7:30:15", 1, 2));
	}

	@Test
	public void formatsIn12And24Hours() {
		assertEquals("12:00 AM", new TimeOfDay(0, 0).format(true));
		assertEquals("12:00 PM", new TimeOfDay(12, 0).format(true));
		assertEquals("01:05 PM", new TimeOfDay(13, 5).format(true));
		assertEquals("13:05", new TimeOfDay(13, 5).format(false));
	}

	@Test
	public void isBetweenHandlesRangeAcrossMidnight() {
		// A start later than the end means the range wraps past midnight, so 23:00 and 05:00 fall
		// in it and noon does not.
		TimeOfDay s = new TimeOfDay(22, 0), e = new TimeOfDay(6, 0);
		assertTrue(new TimeOfDay(23, 0).isBetween(s, e, true));
		assertTrue(new TimeOfDay(5, 0).isBetween(s, e, true));
		assertFalse(new TimeOfDay(12, 0).isBetween(s, e, true));
	}

	@Test
	public void isBetweenHandlesRangeWithinOneDay() {
		TimeOfDay s = new TimeOfDay(8, 0), e = new TimeOfDay(20, 0);
		assertTrue(new TimeOfDay(12, 0).isBetween(s, e, true));
		assertFalse(new TimeOfDay(21, 0).isBetween(s, e, true));
		assertFalse(new TimeOfDay(7, 0).isBetween(s, e, true));
		assertTrue(new TimeOfDay(10, 0).isBetween(s, e, false));
		assertFalse(new TimeOfDay(21, 0).isBetween(s, e, false));
	}

	@Test
	public void differenceWrapsWithinADayAndBorrows() {
		// The difference is the first time minus the second, plus a day if negative: 1:00 - 23:00
		// is 2 h, 10:30 - 8:45 borrows to 105 min, and being 10 s behind wraps to 86390 s.
		assertEquals(2 * 3600_000L, TimeOfDay.differenceMillis(new TimeOfDay(1, 0), new TimeOfDay(23, 0)));
		assertEquals(105 * 60_000L, TimeOfDay.differenceMillis(new TimeOfDay(10, 30), new TimeOfDay(8, 45)));
		assertEquals(86390_000L, TimeOfDay.differenceMillis(new TimeOfDay(10, 0, 10), new TimeOfDay(10, 0, 20)));
		assertTime(9, 0, new TimeOfDay(10, 0).addMinutes(-60));
	}
}
