/*
 * Looping step of the phase cycle that hands over to the end phase.
 */
package com.quatevo.wallpaper.panda.lite.timeline.phase;

public class RunningPhase extends Phase {
	@Override
	public Phase nextPhase() {
		return endPhase;
	}

	@Override
	public boolean isLooping() {
		return true;
	}
}
