/*
 * Looping step of the phase cycle that hands over to the hold phase.
 */
package com.quatevo.wallpaper.panda.lite.timeline.phase;

public class RepeatPhase extends Phase {
	@Override
	public Phase nextPhase() {
		return holdPhase;
	}

	@Override
	public boolean isLooping() {
		return true;
	}
}
