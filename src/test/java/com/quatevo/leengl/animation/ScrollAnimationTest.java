package com.quatevo.leengl.animation;

import static org.junit.Assert.*;

import com.quatevo.wallpaper.panda.lite.PandaWallpaperScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Wrapping of ScrollAnimation slots at the two ends of their line.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollAnimationTest {
	@Test
	public void slotPastEitherEndWrapsToTheOtherKeepingOvershoot() {
		// A tick makes the intensity finite (at most 1); with this tiny speed a 1 ms update moves
		// a slot by under 0.0002, so only the wrap changes positions.
		PulseTimer.tick();
		// Line from -50 to 50 (span 100).
		ScrollAnimation a = ScrollAnimation.create("clouds", new PandaWallpaperScene(), 2,
				100f, -50f, 10f, 40f, 0.0001f);
		// This first update comes before the slots are placed, so the checked update spans only 1
		// ms.
		a.update(1000, false);
		a.setSlot(0, -50f, 223f); // x = 173: 123 past the end
		a.setSlot(1, -50f, -30f); // x = -80: 30 before the start
		a.update(1001, false);
		assertEquals(-27f, a.getSlot(0).x, 1e-3f); // start + (123 mod 100)
		assertEquals(20f, a.getSlot(1).x, 1e-3f); // end - 30
	}
}
