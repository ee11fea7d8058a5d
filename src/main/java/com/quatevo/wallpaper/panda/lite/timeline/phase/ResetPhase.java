/*
 * Looping step that closes the cycle by handing over to the start phase.
 */
package com.quatevo.wallpaper.panda.lite.timeline.phase;

public class ResetPhase extends Phase {
	@Override
	public Phase nextPhase() {
		return startPhase;
	}

	@Override
	public boolean isLooping() {
		return true;
	}
}
