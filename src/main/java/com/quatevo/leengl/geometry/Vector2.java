/*
 * Mutable 2D float vector; set copies another vector's x and y here.
 */
package com.quatevo.leengl.geometry;

public class Vector2 
{
	public float x;
	public float y;
	
	public Vector2() {
		
	}
	
	public Vector2(float x, float y) 
	{
		this.x = x;
		this.y = y;
	}
	
	public void set(Vector2 v) 
	{
		x = v.x;
		y = v.y;
	}
}
