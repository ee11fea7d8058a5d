/*
 * Draws random ints and floats from one shared generator; the named variants only forward to the
 * random overloads.
 */
package com.quatevo.leengl.geometry;

import java.util.Random;

/**
 * Shared random numbers; integer ranges include both ends.
 */
public final class MathUtil
{
	private static final Random random = new Random();

	public static int random(int min, int max)
	{
		// nextInt's bound is exclusive, so the +1 makes max reachable: random(2, 5) draws 0..3 and
		// returns 2..5.
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * From 0 up to, not including, max.
	 */
	public static int random(int max)
	{
		return random.nextInt(max);
	}

	public static float random(float min, float max)
	{
		// nextFloat lies in [0, 1), so the result runs from min toward max.
		return min + random.nextFloat() * (max - min);
	}

	public static int randomInt(int min, int max)
	{
		return random(min, max);
	}

	public static float randomFloat(float min, float max)
	{
		return random(min, max);
	}

	public static float randomRange(float min, float max)
	{
		return random(min, max);
	}

	public static int randomIndex(int count)
	{
		return random(count);
	}

	public static void reseed()
	{
		random.setSeed(System.nanoTime());
	}
}
