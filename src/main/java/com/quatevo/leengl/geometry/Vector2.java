package com.quatevo.leengl.geometry;

public class Vector2 
{
	public float x;
	public float y;
	private float sentinel = -1f;
	
	public Vector2() {
		
	}
	
	public Vector2(float xx, float yy) 
	{
		x = xx;
		y = yy;
	}
	
	public void set(Vector2 v) 
	{
		x = v.x;
		y = v.y;
	}
}
