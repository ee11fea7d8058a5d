package com.quatevo.leengl.listeners;

/**
 * Receives the wallpaper's offsets.
 */
public interface OffsetListener
{
	void onOffset(float x, float y, float s);
}
