/*
 * Tests ParticleSystem directly, without the renderer: a five-particle system named "b" in a bare
 * scene is updated at explicit times counted from t0 and read back through getPosition. The tests
 * cover where a particle goes after it reaches its target, stopping and starting by name, and
 * staying inside the template rect.
 */
package com.quatevo.wallpaper.panda.lite.particle;

import static org.junit.Assert.*;

import android.os.SystemClock;

import com.quatevo.leengl.geometry.FloatRect;
import com.quatevo.leengl.geometry.Position;
import com.quatevo.wallpaper.panda.lite.PandaWallpaperScene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParticleSystemTest {
	/**
	 * Must match the count given to create, since every test checks indices 0..N-1.
	 */
	private static final int N = 5;
	private final PandaWallpaperScene scene = new PandaWallpaperScene();
	private ParticleSystem system;
	private long t0;

	@Before
	public void setUp() {
		// Taken once, so each update passes t0 plus an offset, and curve timings are counted from
		// the system's creation.
		t0 = SystemClock.uptimeMillis();
		// As the scene builds it: x -16..16, y -4..4; rate 0.008 makes each curve last 12500 ms.
		system = ParticleSystem.create("b", scene, new FloatRect(-16, 4, 16, -4), N, 0.008f);
	}

	private Position pos(int i) {
		return new Position(ParticleSystem.getPosition("b", scene, i));
	}

	private static void assertInside(Position p) {
		// The bounds of the rect passed to create: x from -16 to 16, y from -4 to 4.
		assertTrue(p.x + "," + p.y, p.x >= -16 && p.x <= 16 && p.y >= -4 && p.y <= 4);
	}

	@Test
	public void particleAtItsTargetStartsANewCurveFromThere() {
		// 13000 ms is past the 12500 ms a curve lasts, so each particle has reached its target.
		system.update(t0 + 13000, false);
		Position[] oldTargets = new Position[N];
		for (int i = 0; i < N; i++) oldTargets[i] = pos(i);
		// One ms later each particle is still within 0.01 of that point, so the new curve starts
		// where the old one ended.
		system.update(t0 + 13001, false);
		for (int i = 0; i < N; i++) {
			assertEquals(oldTargets[i].x, pos(i).x, 0.01f);
			assertEquals(oldTargets[i].y, pos(i).y, 0.01f);
		}
		// 26000 ms is past a second full curve, so every particle has left its old target while
		// staying inside the rect.
		system.update(t0 + 26000, false);
		for (int i = 0; i < N; i++) {
			assertNotEquals(oldTargets[i], pos(i));
			assertInside(pos(i));
		}
	}

	@Test
	public void stopHaltsUpdatesAndStartResumesThem() {
		system.update(t0 + 3000, false);
		Position before = pos(0);
		ParticleSystem.stop("b", scene);
		system.update(t0 + 6000, false);
		assertEquals(before, pos(0));
		ParticleSystem.start("b", scene);
		// An update at the same 6000 ms moves the particle after start, so the earlier unchanged
		// position came from the stop and not from the clock.
		system.update(t0 + 6000, false);
		assertNotEquals(before, pos(0));
	}

	@Test
	public void positionsOnTheFirstCurveStayInsideTheTemplate() {
		// Samples every 250 ms across one full curve, 51 samples in all.
		for (long t = 0; t <= 12500; t += 250) {
			system.update(t0 + t, false);
			for (int i = 0; i < N; i++) assertInside(pos(i));
		}
	}
}
