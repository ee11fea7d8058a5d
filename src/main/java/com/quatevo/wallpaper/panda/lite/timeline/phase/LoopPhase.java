/*
 * Looping step of the phase cycle that hands over to the idle phase.
 */
package com.quatevo.wallpaper.panda.lite.timeline.phase;

public class LoopPhase extends Phase {
	@Override
	public Phase nextPhase() {
		return idlePhase;
	}

	@Override
	public boolean isLooping() {
		return true;
	}
}
