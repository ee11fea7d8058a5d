/*
 * Tracks the current phase of the cycle as global static state and advances it either by time of
 * day or by elapsed milliseconds. Callers register names, descriptions and value arrays per phase.
 * They must call setCurrent before update or getProgress, since both dereference the current
 * phase. update moves at most one step per call, and getProgress turns the position inside a
 * looping phase into a fraction.
 */
package com.quatevo.wallpaper.panda.lite.timeline.phase;

import java.util.Calendar;
import java.util.Hashtable;

import com.quatevo.leengl.animation.TimeOfDay;
import com.quatevo.leengl.math.VectorMath;

public class PhaseManager {
	private static Phase currentPhase;

	private static long phaseStartTime;

	private static boolean paused;

	/**
	 * Keyed by the Phase singletons; Hashtable rejects null keys and values, so a null phase,
	 * title, description or array throws NullPointerException.
	 */
	private static Hashtable names = new Hashtable();

	private static Hashtable descriptions = new Hashtable();

	private static Hashtable values = new Hashtable();

	private static boolean changed = false;

	public static String getCurrentName() {
		return getName(currentPhase);
	}

	public static String getName(Phase phase) {
		if (names.containsKey(phase)) {
			return (String) names.get(phase);
		} else {
			return null;
		}
	}

	public static void register(Phase phase, String title, String description) {
		names.put(phase, title);
		descriptions.put(phase, description);
	}

	public static void setCurrent(Phase phase, boolean state) {
		// True on the first call or when a different phase is set; paused is assigned either way,
		// and phaseStartTime is only ever set by update.
		changed = (currentPhase == null || !currentPhase.equals(phase));
		if (changed) {
			currentPhase = phase;
		}

		paused = state;
	}

	public static void setValues(Phase phase, float[] xValues) {
		values.put(phase, xValues);
	}

	/**
	 * Advances the timeline to the next phase once the current one is over.
	 * An active phase ends when the time of day leaves its start/end window
	 * (only once all phases have timers); any other phase ends after its
	 * duration has passed.
	 * 
	 * @param now current system time in milliseconds
	 * @return true if the phase changed
	 */
	public static boolean update(long now) {
		// Cleared on every call and not set when update advances, so hasChanged reports only a
		// change made by setCurrent since the last update.
		changed = false;

		if (paused) {
			return false;
		}

		if (currentPhase.isActive()) {
			// Time-of-day switching waits until all eight phases have both timers; until then an
			// active phase never advances.
			if (!allTimersSet()) {
				return false;
			}

			if (TimeOfDay.now().isBetween(currentPhase.getStartTimer(), currentPhase.getEndTimer(), true)) {
				return false;
			}

			currentPhase = currentPhase.nextPhase();
			return true;
		}

		// Example: phaseStartTime 1000 and duration 5000 keep the phase until now reaches 6000;
		// then it advances once and the new phase starts timing at 6000, even if several durations
		// have passed.
		if (now < phaseStartTime + currentPhase.getDuration()) {
			return false;
		}

		currentPhase = currentPhase.nextPhase();
		phaseStartTime = now;
		return true;
	}

	public static float getProgress(long now) {
		if (!currentPhase.isLooping()) {
			return 0f;
		}

		float timeSinceStart;
		float duration;

		if (currentPhase.isActive()) {
			Calendar presentTimeCalendar = Calendar.getInstance();
			// Milliseconds since local midnight, e.g. 10:30:15.250 gives 36,000,000 + 1,800,000 +
			// 15,000 + 250 = 37,815,250; the largest hour term, 82,800,000, fits in an int.
			int hh = presentTimeCalendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000;
			int mm = presentTimeCalendar.get(Calendar.MINUTE) * 60 * 1000;
			int ss = presentTimeCalendar.get(Calendar.SECOND) * 1000;
			int ms = presentTimeCalendar.get(Calendar.MILLISECOND);

			long total = hh + mm + ss + ms;

			duration = TimeOfDay.differenceMillis(currentPhase.getEndTimer(), currentPhase.getStartTimer());
			timeSinceStart = total - currentPhase.getStartTimer().toMillis();
		} else {
			timeSinceStart = now - phaseStartTime;
			duration = currentPhase.getDuration();
		}

		// Example: 30 minutes into a two-hour window gives 1,800,000 / 7,200,000 = 0.25, which is
		// then passed through VectorMath.clamp with bounds 0 and 1.
		float progress = timeSinceStart / duration;

		return VectorMath.clamp(progress, 0f, 1f);
	}

	public static String getCurrentDescription() {
		return getDescription(currentPhase);
	}

	public static String getDescription(Phase phase) {
		if (descriptions.containsKey(phase)) {
			return (String) descriptions.get(phase);
		} else {
			return null;
		}
	}

	public static float[] getCurrentValues() {
		return getValues(currentPhase);
	}

	public static float[] getValues(Phase phase) {
		if (values.containsKey(phase)) {
			return (float[]) values.get(phase);
		} else {
			return null;
		}
	}

	public static Phase getCurrentPhase() {
		return currentPhase;
	}

	public static boolean isPaused() {
		return paused;
	}

	public static boolean hasChanged() {
		return changed;
	}

	public static boolean allTimersSet() {
		return (Phase.resetPhase.hasTimers() && Phase.startPhase.hasTimers() && Phase.loopPhase.hasTimers()
				&& Phase.idlePhase.hasTimers() && Phase.runningPhase.hasTimers() && Phase.endPhase.hasTimers()
				&& Phase.repeatPhase.hasTimers() && Phase.holdPhase.hasTimers());
	}
}
