/*
 * Non-looping first step of the cycle, handing over to the loop phase.
 */
package com.quatevo.wallpaper.panda.lite.timeline.phase;

public class StartPhase extends Phase {
	@Override
	public Phase nextPhase() {
		return loopPhase;
	}

	@Override
	public boolean isLooping() {
		return false;
	}
}
