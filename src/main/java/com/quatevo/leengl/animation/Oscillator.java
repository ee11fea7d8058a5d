/*
 * Moves a float value toward a stop point at speed per unit of elapsed time, optionally continuing
 * on to endValue before a cycle ends, and repeats cycles from origin until repeatLimit is reached,
 * or forever when it is -1. restartAt sets the stop point and direction, and pause and resume gate
 * advance.
 */
package com.quatevo.leengl.animation;

import com.quatevo.leengl.geometry.Position;

public class Oscillator 
{
	private float speed;
	/**
	 * Before any restartAt call the stop point is 0 and direction -1, so a value starting at 0
	 * arrives on the first advance.
	 */
	private int direction				= -1;
	private float endValue;
	private float current				= 0f;
	private float origin				= 0f;
	private boolean pingPong			= false;
	private int repeatLimit				= 1;
	private int cycleCount				= 1;
	private boolean running				= true;
	public long startTime;
	public float value;
	public Position point;
	public Object tag;
	
	public Oscillator(float target, float speed) 
	{
		endValue = target;
		this.speed = speed;
	}

	public void resume() 
	{
		this.running = true;
	}

	public void setEndValue(float target) 
	{
		this.endValue = target;
	}
	
	public void setRepeatLimit(int limit) 
	{
		this.repeatLimit = limit;
	}
	
	public void setPingPong(boolean pingPong) 
	{
		this.pingPong = pingPong;
	}

	/**
	 * 	Returns true when this is done
	 */
	public boolean advance(long currentTime, long lastTime) {
		
		// Bail out early if this hasn't started yet!
		if (currentTime < startTime || !running) {
			return false;
		}
		
		this.value += this.speed * (currentTime - lastTime) * this.direction;
		
		if (this.direction == 1
				&& this.value >= this.current) {
			this.value = this.current;
			// If animating back & forth along this value, switch direction but continue
			if (pingPong && current != endValue) {
				current = endValue;
				direction *= -1;
			}
			else {
				// In case the repeat limit is 1 or less, bail out here
				if (cycleCount >= repeatLimit && repeatLimit != -1) {
					// cycleCount goes back to 1 on completion, so the oscillator can run again
					// with the same limit.
					cycleCount = 1;
					return true;
				}
				cycleCount++;
				restartAt(origin);
			}
		}
		else if (this.direction == -1
				&& this.value <= this.current) {
			this.value = this.current;
			if (pingPong && current != endValue) {
				current = endValue;
				direction *= -1;
			}
			else {
				if (cycleCount >= repeatLimit && repeatLimit != -1) {
					cycleCount = 1;
					return true;
				}
				cycleCount++;
				restartAt(origin);
			}
		}
		
		return false;
	}

	public void pause() 
	{
		this.running = false;
	}

	public void restartAt(float start) 
	{
		this.current = start;
		this.origin = start;
		// direction points toward the start, not endValue: restartAt(0) with endValue 1 gives -1,
		// the value falls to 0, then ping-pong turns it up toward 1.
		this.direction = (this.current < this.endValue) 
				? -1 
				: 1;
	}

	public int getDirection() 
	{
		return this.direction;
	}

	public void setSpeed(float speed) 
	{
		this.speed = speed;
	}

	public float getEndValue() 
	{
		return this.endValue;
	}

	public float getCurrent() 
	{
		return this.current;
	}
}
