/*
 * Drives Oscillator, Ramp and Mover with explicit frame times, where each advance takes the new
 * time and the previous one, and checks the value reached on each leg and the frame on which
 * advance first returns true.
 */
package com.quatevo.leengl.animation;

import static org.junit.Assert.*;

import com.quatevo.leengl.geometry.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ping-pong and repeat limits of Oscillator, Ramp and Mover, set up as BearScene uses them. */
@RunWith(RobolectricTestRunner.class)
public class RepeatingMotionTest {
	@Test
	public void oscillatorPingPongsAndEndsAfterRepeatLimit() {
		Oscillator o = new Oscillator(0f, 1f);
		o.restartAt(10f);
		o.setPingPong(true);
		o.setRepeatLimit(2);
		// Twelve ms at one unit per ms would pass 10, so the value stops at the bound; the next 3
		// ms then run back from 10 to 7, and the 2 extra ms are dropped.
		assertFalse(o.advance(12, 0));
		assertEquals(10f, o.value, 0f);
		assertFalse(o.advance(15, 12));
		assertEquals(7f, o.value, 0f);
		assertFalse(o.advance(30, 15));
		assertEquals(0f, o.value, 0f);
		// With ping-pong and a limit of 2, this leg up to 10 still returns false; only the close
		// of the second round trip, at 0, returns true.
		assertFalse(o.advance(42, 30));
		assertTrue(o.advance(54, 42));
		assertEquals(0f, o.value, 0f);
	}

	@Test
	public void rampPingPongsAndEndsAfterRepeatLimit() {
		// Ramp(0.5f) moves 0.5 per ms starting from 1: 5 ms clamp at 3, the next 2 ms bring it to
		// 2, and 5 ms more clamp at 1.
		Ramp r = new Ramp(0.5f);
		r.setTarget(3f);
		r.setPingPong(true);
		r.setRepeatLimit(2);
		assertFalse(r.advance(5, 0));
		assertEquals(3f, r.value, 0f);
		assertFalse(r.advance(7, 5));
		assertEquals(2f, r.value, 0f);
		assertFalse(r.advance(12, 7));
		assertEquals(1f, r.value, 0f);
		assertFalse(r.advance(17, 12));
		assertTrue(r.advance(22, 17));
		assertEquals(1f, r.value, 0f);
	}

	@Test
	public void moverReversesAndEndsAfterRepeatLimit() {
		Mover m = new Mover(new Position(0f, 0f), 1f, false, true);
		m.setTarget(new Position(0f, 10f));
		m.setReverseOnBound(true);
		m.setRepeatLimit(2);
		assertFalse(m.advance(12, 0, false));
		assertEquals(10f, m.position.y, 0f);
		assertFalse(m.advance(15, 12, false));
		assertEquals(7f, m.position.y, 0f);
		assertFalse(m.advance(30, 15, false));
		assertEquals(0f, m.position.y, 0f);
		assertFalse(m.advance(42, 30, false));
		assertTrue(m.advance(54, 42, false));
		assertEquals(0f, m.position.y, 0f);
	}

	@Test
	public void moverWithoutReverseStartsEachRepeatFromOrigin() {
		Mover m = new Mover(new Position(0f, 0f), 1f, false, true);
		m.setTarget(new Position(0f, 10f));
		m.setRepeatLimit(2);
		assertFalse(m.advance(12, 0, false));
		// Without reverse each pass restarts at the origin, so 3 ms after reaching 10 the position
		// is 3, not 7.
		assertFalse(m.advance(15, 12, false));
		assertEquals(3f, m.position.y, 0f);
		assertTrue(m.advance(30, 15, false));
		assertEquals(10f, m.position.y, 0f);
	}

	@Test
	public void repeatLimitMinusOneNeverEnds() {
		Oscillator o = new Oscillator(0f, 1f);
		o.restartAt(-10f);
		o.setPingPong(true);
		o.setRepeatLimit(-1);
		Ramp r = new Ramp(0.1f);
		r.setTarget(0.5f);
		r.setPingPong(true);
		r.setRepeatLimit(-1);
		Mover m = new Mover(new Position(0f, 0f), 1f, false, true);
		m.setTarget(new Position(0f, 10f));
		m.setReverseOnBound(true);
		m.setRepeatLimit(-1);
		// Each 10 ms step is long enough to finish a leg for all three, so the values flip between
		// the ends on every frame and advance never returns true.
		for (long t = 0; t < 1000; t += 10) {
			boolean out = t % 20 == 0;
			assertFalse(o.advance(t + 10, t));
			assertEquals(out ? -10f : 0f, o.value, 0f);
			assertFalse(r.advance(t + 10, t));
			assertEquals(out ? 0.5f : 1f, r.value, 0f);
			assertFalse(m.advance(t + 10, t, false));
			assertEquals(out ? 10f : 0f, m.position.y, 0f);
		}
	}
}
