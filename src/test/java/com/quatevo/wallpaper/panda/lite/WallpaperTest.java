package com.quatevo.wallpaper.panda.lite;

import android.os.Looper;
import android.os.SystemClock;

import com.quatevo.leengl.animation.Oscillator;
import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.wallpaper.Sprite;
import com.quatevo.wallpaper.panda.lite.layers.Butterfly;
import com.quatevo.wallpaper.panda.lite.timeline.phase.Phase;
import com.quatevo.wallpaper.panda.lite.timeline.phase.PhaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallpaper as the system runs it: the service, its engine and the renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/**
	 * JUnit makes a new instance for each test, so each test starts a fresh wallpaper.
	 */
	private final WallpaperHost host = new WallpaperHost();

	@Before
	public void start() {
		host.startWallpaper(1080, 1920);
		// One frame is drawn so that the scene is built before any test reads it.
		host.drawFrames(1);
	}

	/** the scene is built and its layers move from frame to frame. */
	@Test
	public void runsTheScene() {
		ArrayList<String> names = new ArrayList<>();
		for (Object s : host.scene().getSprites("")) {
			names.add(((Sprite) s).getName());
		}
		for (String name : new String[]{"Sky", "Sun", "LargeCloud1", "LargeCloud2", "LargeCloud3", "SmallCloud1",
				"SmallCloud2", "SmallCloud3", "SmallCloud4", "Bear", "FarBackgroundPlain", "MiddleBackgroundPlain",
				"NearBackgroundPlainGrass", "NearBackgroundPlainGrassMoving", "butterflies_nearButterfly1"}) {
			assertTrue(name, names.contains(name));
		}
		assertEquals(5, host.scene().getSprites("Butterfly").size());

		Butterfly butterfly = (Butterfly) host.scene().getSprite("butterflies_nearButterfly1");
		Position before = host.onScreen(butterfly, "1");
		host.drawFrames(30);
		Position after = host.onScreen(butterfly, "1");
		// The butterfly must have moved more than 1 pixel across 30 frames (990 ms).
		assertNotEquals(before.x, after.x, 1f);

		// A butterfly whose point has not moved since its last update keeps its heading.
		host.onGlThread(() -> {
			butterfly.update(SystemClock.uptimeMillis(), false);
			butterfly.update(SystemClock.uptimeMillis(), false);
			butterfly.draw();
		});
		// A NaN heading would show up as a NaN screen position.
		assertFalse(Float.isNaN(host.onScreen(butterfly, "1").x));
	}

	/** The hind legs end their kicks together; the right one's next kick mirrors the left one's. */
	@Test
	public void hindLegsMirrorEachOther() {
		Map<String, Oscillator> motions = ReflectionHelpers.getField(host.bear(), "swayMotions");
		Oscillator left = motions.get("left_hind_leg"), right = motions.get("right_hind_leg");
		// The loop is capped at 300 frames, 9900 ms, and stops once the left leg's next kick is
		// scheduled in the future.
		for (int i = 0; i < 300 && left.startTime <= SystemClock.uptimeMillis(); i++) {
			host.drawFrames(1);
		}
		// This check fails if the loop ended on the cap rather than on its condition.
		assertTrue(left.startTime > SystemClock.uptimeMillis());
		assertEquals(left.startTime, right.startTime);
		// Delta 0: the right leg must be the exact negation of the left.
		assertEquals(-left.getCurrent(), right.getCurrent(), 0f);
	}

	/** a touch on the head swings the ears wide; one on the sky leaves the bear as it was. */
	@Test
	public void touchingTheBear() {
		// (100, 200) lies in the sky, above the bear, on a 1080x1920 surface.
		host.touch(100, 200);
		host.drawFrames(10);
		// This allows a small tolerance above -10°, which the test takes as the untouched ears.
		assertTrue(leftEarAngle() >= -10.01f);

		Position head = host.onScreen(host.bear(), "head");
		host.touch(head.x, head.y);
		host.drawFrames(10);
		// A head touch swings the ear to about -20°, within 0.5°.
		assertEquals(-20f, leftEarAngle(), 0.5f);
	}

	/** showing the wallpaper resets the bear; a tap keeps a sleeping bear's eyes open a while. */
	@Test
	public void bearEntryPoints() {
		Position head = host.onScreen(host.bear(), "head");
		host.touch(head.x, head.y);
		host.drawFrames(10);
		host.engine.onVisibilityChanged(false);
		host.engine.onVisibilityChanged(true);
		host.drawFrames(10);
		assertTrue(leftEarAngle() >= -10.01f);

		// By day a tap does nothing: the eyes go on blinking.
		host.touch(100, 200);
		// The clock runs 16 s with no frames drawn before the eyes are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertTrue(eyesOpenInNextFrames());

		// Asleep, the eyes stay closed until a tap opens them.
		PhaseManager.setCurrent(Phase.holdPhase, true);
		assertFalse(eyesOpenInNextFrames());
		host.touch(100, 200);
		assertTrue(eyesOpenInNextFrames());
	}

	/** Whether the eyes are open in any of the next ten frames (longer than a blink). */
	private boolean eyesOpenInNextFrames() {
		for (int i = 0; i < 10; i++) {
			host.drawFrames(1);
			if (!host.bear().getPart("closed_eyes").isActive()) {
				return true;
			}
		}
		return false;
	}

	/** The left ear's rotation in degrees, from its model matrix. */
	private float leftEarAngle() {
		float[] m = host.bear().getPart("left_ear").getModelMatrix();
		return (float) Math.toDegrees(Math.atan2(m[1], m[0]));
	}
}
