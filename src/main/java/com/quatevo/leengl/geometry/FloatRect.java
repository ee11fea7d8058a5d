/*
 * Float rectangle with public bounds whose contains test includes all four edges.
 */
package com.quatevo.leengl.geometry;

/**
 * 	Rectangle with float bounds, unlike Android's Rect type (which uses ints)
 *
 */
public class FloatRect 
{
	public float minX;
	public float minY;
	
	public float maxX;
	public float maxY;
	
	public FloatRect() 
	{
		super();
	}
	
	/**
	 * Arguments come in the order minX, maxY, maxX, minY, not as min-then-max pairs.
	 */
	public FloatRect(float min_x, float max_y, float max_x, float min_y) 
	{
		super();
		set(min_x, max_y, max_x, min_y);
	}

	public void set(float min_x, float max_y, float max_x, float min_y) 
	{
		minX = min_x;
		maxY = max_y;
		maxX = max_x;
		minY = min_y;
	}
	
	public boolean contains(float x, float y) 
	{
		return (x >= minX) &&
				(x <= maxX) &&
				(y >= minY) &&
				(y <= maxY);
	}

	@Override
	public boolean equals(Object o) 
	{
		// Anything that is not a FloatRect, including null, falls back to Object equality, so the
		// answer is false.
		if (o == null || !(o instanceof FloatRect)) {			
			return super.equals(o);
		}
		
		FloatRect other = (FloatRect) o;
		
		return (minX == other.minX)
				&& (maxY == other.maxY)
				&& (maxX == other.maxX)
				&& (minY == other.minY);
	}
}
