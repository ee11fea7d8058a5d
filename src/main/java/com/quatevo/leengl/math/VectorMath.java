package com.quatevo.leengl.math;

import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.geometry.Vector2;

public final class VectorMath
{
	public static Vector2 normalize(Vector2 v)
	{
		// A zero-length v gives NaN components.
		float length = (float) Math.hypot(v.x, v.y);
		return new Vector2(v.x / length, v.y / length);
	}

	/**
	 * The vector from a to b (b − a).
	 */
	public static Vector2 difference(Position a, Position b)
	{
		// For a = (1, 2) and b = (4, 6) this is (3, 4).
		return new Vector2(b.x - a.x, b.y - a.y);
	}

	public static float clamp(float value, float min, float max)
	{
		// When min > max, the result is always min, because max() is applied last. clamp(5, 0, 3)
		// is 3.
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * from at t = 0, to at t = 1.
	 */
	public static float lerp(float t, float from, float to)
	{
		// t outside 0 to 1 extrapolates. lerp(0.25, 10, 20) is 12.5, and lerp(2, 10, 20) is 30.
		return from + (to - from) * t;
	}

	public static Position translate(Position p, Vector2 direction, float distance)
	{
		// The point moves distance times the length of direction, so only a unit vector moves it
		// exactly distance.
		return new Position(p.x + direction.x * distance, p.y + direction.y * distance);
	}

	/**
	 * Maps a touch at (x, y) pixels (from the top left) to the point on the plane at eye-space depth z
	 * (negative, in front of the eye) that is seen there, for LeenRenderer's projection with a near plane
	 * at 1: the frustum spans ±1 vertically and ±screenWidth / screenHeight horizontally per unit of
	 * distance. width and height, the size of what is hit tested, do not change the mapping.
	 */
	public static Position hitTest(float x, float y, float z, float width, float height, int[] viewport,
			float screenWidth, float screenHeight)
	{
		// Maps to -1 to 1 across the viewport. With viewport {0, 0, 1080, 1920}, x = 540 gives 0,
		// and y = 0 gives ndcY = 1, since screen y grows downward.
		float ndcX = 2f * (x - viewport[0]) / viewport[2] - 1f;
		float ndcY = 1f - 2f * (y - viewport[1]) / viewport[3];
		float distance = -z;
		// With z = -5 on a 1080 x 1920 screen, a touch at the right edge gives x = 1 * 5 * 0.5625
		// = 2.8125, and the top edge gives y = 5.
		return new Position(ndcX * distance * screenWidth / screenHeight, ndcY * distance);
	}
}
