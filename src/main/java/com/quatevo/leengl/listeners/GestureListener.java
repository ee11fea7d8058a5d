/*
 * Receives touch gestures: long presses, swipes, pans, zooms, taps and drags, with their values.
 */
package com.quatevo.leengl.listeners;

public interface GestureListener
{
	void onLongPress();

	void onSwipe(float speedX, float speedY);

	void onPan(float distanceX, float distanceY);

	void onZoom(float ratio, float speed);

	void onTap();

	void onDrag(float x, float y);
}
