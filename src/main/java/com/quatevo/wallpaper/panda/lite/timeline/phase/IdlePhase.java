/*
 * Non-looping step of the phase cycle that hands over to the running phase.
 */
package com.quatevo.wallpaper.panda.lite.timeline.phase;

public class IdlePhase extends Phase {
	@Override
	public Phase nextPhase() {
		return runningPhase;
	}

	@Override
	public boolean isLooping() {
		return false;
	}
}
