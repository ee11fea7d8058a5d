/*
 * Non-looping step of the phase cycle that hands over to the repeat phase.
 */
package com.quatevo.wallpaper.panda.lite.timeline.phase;

public class EndPhase extends Phase {
	@Override
	public Phase nextPhase() {
		return repeatPhase;
	}

	@Override
	public boolean isLooping() {
		return false;
	}
}
