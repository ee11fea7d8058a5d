/*
 * Defines one step of a fixed eight-phase cycle and holds one shared instance of each step, so
 * PhaseManager can key its tables by these singletons. Following nextPhase from startPhase visits
 * loop, idle, running, end, repeat, hold and reset, then returns to start. Each phase carries
 * optional start and end times of day.
 */
package com.quatevo.wallpaper.panda.lite.timeline.phase;

import com.quatevo.leengl.animation.TimeOfDay;

public abstract class Phase {
	public static final StartPhase startPhase = new StartPhase();

	public static final LoopPhase loopPhase = new LoopPhase();

	public static final IdlePhase idlePhase = new IdlePhase();

	public static final RunningPhase runningPhase = new RunningPhase();

	public static final EndPhase endPhase = new EndPhase();

	public static final RepeatPhase repeatPhase = new RepeatPhase();

	public static final HoldPhase holdPhase = new HoldPhase();

	public static final ResetPhase resetPhase = new ResetPhase();

	private long fallbackDuration = 0l;

	private TimeOfDay startTimer = TimeOfDay.undefined();

	private TimeOfDay endTimer = TimeOfDay.undefined();

	private boolean active = false;

	public abstract Phase nextPhase();

	public abstract boolean isLooping();

	public long getDuration() {
		// The time-of-day difference is used only when the phase is active and both timers are
		// set; otherwise fallbackDuration is returned, which starts at 0.
		if (isActive() && hasTimers()) {
			return TimeOfDay.differenceMillis(getEndTimer(), getStartTimer());
		} else {
			return fallbackDuration;
		}
	}

	public TimeOfDay getStartTimer() {
		return startTimer;
	}

	public TimeOfDay getEndTimer() {
		return endTimer;
	}

	public boolean isActive() {
		return active;
	}
	
	public boolean hasTimers()
	{
		return !startTimer.isUnset() && !endTimer.isUnset();
	}
}
