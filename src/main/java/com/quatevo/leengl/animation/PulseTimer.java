package com.quatevo.leengl.animation;

import android.os.SystemClock;

import com.quatevo.leengl.geometry.MathUtil;

/**
 * 	Cycles over a random period between 90 and 300 seconds, ramping its intensity up and back down,
 *  and flips its direction on each new cycle
 */
public final class PulseTimer 
{
	private static long lastTick;
	private static long elapsed;
	private static int periodMs;
	private static int phase;
	private static int direction						= -1;
	private static float speedScale						= 1f;
	private static float floor							= 0f;
	
	public static void tick() 
	{
		long time = SystemClock.uptimeMillis();
		// Before the first tick, lastTick and periodMs are 0, so the first call starts a cycle.
		elapsed = (time - lastTick);
		if (elapsed >= periodMs) {
			lastTick = time;
			elapsed = 0l;
			periodMs = MathUtil.random(90000, 300000);
			// phase is the peak: intensity rises from 0 to 1 until phase, then falls back to 0 by
			// the end of the period.
			phase = MathUtil.random(periodMs);
			// Never show a less than 9 second grace period
			if (phase < 9000) {
				phase = 9000;
			}
			
			// Flip direction on each new cycle
			direction *= -1;
		}
	}

	public static float getIntensity() 
	{
		float result;
		if (elapsed < phase) {
			result = (float)elapsed / phase; 
		}
		else {
			result = 1f - (float)(elapsed - phase) / (periodMs - phase);
		}
		// The floor stops intensity from dropping below a minimum, and the result is then
		// multiplied by speedScale.
		return Math.max(result, floor) * speedScale;
	}

	public static int getDirection() 
	{
		return direction;
	}
}
