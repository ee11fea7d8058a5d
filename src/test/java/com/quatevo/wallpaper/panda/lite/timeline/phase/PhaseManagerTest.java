/*
 * Tests the static PhaseManager: pausing, moving from one phase to the next by time, what
 * hasChanged reports after setCurrent, and clamping in getProgress. The shared start time is reset
 * by reflection around each test.
 */
package com.quatevo.wallpaper.panda.lite.timeline.phase;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhaseManagerTest {
	// PhaseManager is global; other tests may have moved its start time, so pin it to 0 (the
	// value the scene's update(0) calls rely on) before and after each test.
	@Before
	@After
	public void resetStartTime() {
		// Set through its private field name, phaseStartTime.
		ReflectionHelpers.setStaticField(PhaseManager.class, "phaseStartTime", 0L);
	}

	@Test
	public void pausedPhaseDoesNotMoveOn() {
		// A true second argument pauses the phase, as isPaused then reports.
		PhaseManager.setCurrent(Phase.startPhase, true);
		assertTrue(PhaseManager.isPaused());
		// update returns false when the phase stays the same.
		assertFalse(PhaseManager.update(1000));
		assertSame(Phase.startPhase, PhaseManager.getCurrentPhase());
	}

	@Test
	public void unpausedZeroDurationPhaseMovesOnOncePastItsStart() {
		PhaseManager.setCurrent(Phase.holdPhase, false);
		// Switching to a different phase sets hasChanged; setting the same phase again clears it.
		PhaseManager.setCurrent(Phase.startPhase, false);
		assertTrue(PhaseManager.hasChanged());
		PhaseManager.setCurrent(Phase.startPhase, false);
		assertFalse(PhaseManager.hasChanged());

		// With the start time at 0, update(1000) moves startPhase on to loopPhase. A later
		// update(999), earlier than that switch, leaves loopPhase, and update(1000) then moves on
		// to idlePhase.
		assertTrue(PhaseManager.update(1000));
		assertSame(Phase.loopPhase, PhaseManager.getCurrentPhase());
		assertFalse(PhaseManager.update(999));
		assertSame(Phase.loopPhase, PhaseManager.getCurrentPhase());
		assertTrue(PhaseManager.update(1000));
		assertSame(Phase.idlePhase, PhaseManager.getCurrentPhase());
	}

	@Test
	public void progressIsZeroWhenNotLoopingAndClampedWhenLooping() {
		PhaseManager.setCurrent(Phase.startPhase, true);
		// For startPhase the progress is 0 even 5000 ms on.
		assertEquals(0f, PhaseManager.getProgress(5000), 0f);
		PhaseManager.setCurrent(Phase.loopPhase, true);
		// For loopPhase the progress is clamped: 1 far past the start and 0 before it.
		assertEquals(1f, PhaseManager.getProgress(5000), 0f);
		assertEquals(0f, PhaseManager.getProgress(-5000), 0f);
	}
}
