/*
 * Non-looping step of the phase cycle that hands over to the reset phase.
 */
package com.quatevo.wallpaper.panda.lite.timeline.phase;

public class HoldPhase extends Phase {
	@Override
	public Phase nextPhase() {
		return resetPhase;
	}

	@Override
	public boolean isLooping() {
		return false;
	}
}
