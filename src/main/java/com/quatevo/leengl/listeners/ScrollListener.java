/*
 * Receives a scroll's page, the page count and final position.
 */
package com.quatevo.leengl.listeners;

import com.quatevo.leengl.geometry.Position;

public interface ScrollListener
{
	void onScroll(int page, float totalPages, Position finalPos);
}
