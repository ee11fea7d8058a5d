/*
 * Mutable 2-D point with copy helpers, a distance and a test for arriving along a direction;
 * equality compares coordinates exactly.
 */
package com.quatevo.leengl.geometry;

/**
 * Mutable 2-D point.
 */
public class Position
{
	public float x;
	public float y;

	public Position()
	{
	}

	public Position(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public Position(Position p)
	{
		set(p);
	}

	/**
	 * A new origin point on each call, so callers may change it.
	 */
	public static Position zero()
	{
		return new Position();
	}

	public static Position empty()
	{
		return zero();
	}

	public void set(Position p)
	{
		set(p.x, p.y);
	}

	public void set(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void copyFrom(Position p)
	{
		set(p);
	}

	/**
	 * True once this point is at the target or past it, moving along dir.
	 */
	public boolean hasReached(Position target, Vector2 dir)
	{
		// Dot product of the rest of the way with dir: from (3,0) to (5,0) with dir (1,0) it is 2;
		// at (6,0) it is -1, so reached.
		return (target.x - x) * dir.x + (target.y - y) * dir.y <= 0f;
	}

	public float distance(Position p)
	{
		return (float) Math.hypot(p.x - x, p.y - y);
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Position)) {
			return false;
		}
		Position other = (Position) o;
		return x == other.x && y == other.y;
	}

	@Override
	public int hashCode()
	{
		return 31 * Float.hashCode(x) + Float.hashCode(y);
	}
}
