/*
 * Builds and animates a layered bear figure for a wallpaper scene. The constructor adds scaled
 * parts, attaches them to the torso or head with stepped depths, and then fills three per-part
 * maps: rotation oscillators, translation movers and scale ramps. Each update stores the frame
 * time, blends the phase colour, runs the blink logic, advances every animator and records the
 * time as the previous time; updateChild then applies each part's rotation, translation and scale.
 * Touches hit-test the top-most part and swap the idle animators for forced ones until reset
 * rebuilds them. The current phase decides which animators advance and whether the eyes are held
 * shut.
 */
package com.quatevo.wallpaper.panda.lite.layers;

import com.quatevo.leengl.animation.Mover;
import com.quatevo.leengl.animation.Oscillator;
import com.quatevo.leengl.animation.Ramp;
import com.quatevo.leengl.geometry.FloatRect;
import com.quatevo.leengl.geometry.MathUtil;
import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.geometry.Size;
import com.quatevo.leengl.math.VectorMath;
import com.quatevo.leengl.wallpaper.Figure;
import com.quatevo.leengl.wallpaper.Quad;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.wallpaper.sprite.PartSprite;
import com.quatevo.wallpaper.panda.lite.timeline.phase.Phase;
import com.quatevo.wallpaper.panda.lite.timeline.phase.PhaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BearScene extends Figure {

	/**
	 * Rotation oscillators keyed by part name; updateChild rotates the part about oscillator.point
	 * by oscillator.value.
	 */
	private HashMap<String, Oscillator> swayMotions;
	/**
	 * Translation movers keyed by part name; cleared and refilled by touches and by reset.
	 */
	private HashMap<String, Mover> jointStates;
	/**
	 * Scale ramps keyed by part name; only the torso gets one.
	 */
	private HashMap<String, Ramp> scaleStates;
	/**
	 * Three colour values sent to the shader as hueColor for every part; rewritten on each update.
	 */
	private float[] hueColor;
	private long currentTime;
	/**
	 * Time of the last blink start; the blink interval and duration are both measured from it.
	 */
	private long lastBlinkTime;
	private long blinkInterval;
	private int blinkDuration;
	/**
	 * True between holdEyesClosed and holdEndTime; shouldCloseEyes then turns the hold into
	 * forced-closed eyes.
	 */
	private boolean holdActive;
	private long holdEndTime;
	/**
	 * When set, shouldCloseEyes returns true without running the blink timer.
	 */
	private boolean eyesForcedClosed;
	private boolean eyesClosed;
	private long previousTime;
	/**
	 * Chosen when the left hind leg's swing ends and reused for the right one, so both legs stay
	 * in step.
	 */
	private int hindLegPeriod;
	private float hindLegAngle;
	private int hindLegCycles;
	private float jointSpeed;
	private float sizeScale;
	private float headOffset;

	public BearScene(SceneBase base, int program, boolean large) {
		super(base, program, large);
		this.hueColor = new float[3];
		this.lastBlinkTime = 0L;
		this.blinkInterval = 2500L;
		this.blinkDuration = 150;
		this.holdActive = false;
		this.eyesForcedClosed = false;
		this.eyesClosed = false;
		this.previousTime = 0L;
		this.hindLegPeriod = 0;
		this.hindLegAngle = 0.0f;
		this.hindLegCycles = 1;
		// Must be set before the first addPart and attach calls, because both overrides multiply
		// by it; the field's default of 0 would shrink every part and offset to nothing.
		this.jointSpeed = 1.51E-4f;
		this.sizeScale = 4.5f;
		// Sizes are given before scaling: a small torso is 3.9 × 4.5 = 17.55 units square after
		// addPart.
		this.addPart(base, "torso", large ? 5.9f : 3.9f, large ? 5.9f : 3.9f);
		this.attach(this.lastPart(), new Position(0.0f, 0.0f), null);
		this.setDepth(this.lastPart(), -19.9f);
		this.addPart(base, "left_ear", large ? 1.48f : 0.98f, large ? 1.48f : 0.98f);
		// attach scales this offset in place, so the large left ear sits at (-1.6 × 4.5, 3.18 ×
		// 4.5) = (-7.2, 14.31) from the torso.
		this.attach(this.lastPart(), large ? new Position(-1.6f, 3.18f) : new Position(-1.06f, 2.1f), "torso");
		this.setDepth(this.lastPart(), -19.9f);
		this.addPart(base, "right_ear", large ? 1.48f : 0.98f, large ? 1.48f : 0.98f);
		this.attach(this.lastPart(), large ? new Position(1.35f, 3.18f) : new Position(0.92f, 2.1f), "torso");
		this.setDepth(this.lastPart(), -19.9f);
		this.addPart(base, "pendant", large ? 2.95f : 2.0f, large ? 2.95f : 2.0f);
		this.attach(this.lastPart(), large ? new Position(0.0f, 0.65f) : new Position(0.0f, 0.4f), "torso");
		// Each part gets a slightly higher depth than the one added before it. That keeps the
		// values distinct per part along with their order.
		this.setDepth(this.lastPart(), -19.897f);
		this.addPart(base, "head", large ? 2.95f : 1.95f, large ? 2.95f : 1.95f);
		this.attach(this.lastPart(), large ? new Position(0.0f, 2.75f) : new Position(0.0f, 1.82f), "torso");
		this.setDepth(this.lastPart(), -19.897f);
		this.addPart(base, "left_hind_leg", large ? 2.98f : 1.97f, large ? 2.98f : 1.97f);
		this.attach(this.lastPart(), large ? new Position(-2.13f, -0.81f) : new Position(-1.41f, -0.57f), "torso");
		this.setDepth(this.lastPart(), -19.895f);
		this.addPart(base, "right_hind_leg", large ? 2.98f : 1.97f, large ? 2.98f : 1.97f);
		this.attach(this.lastPart(), large ? new Position(2.13f, -0.81f) : new Position(1.41f, -0.57f), "torso");
		this.setDepth(this.lastPart(), -19.895f);
		this.addPart(base, "closed_eyes", large ? 1.52f : 0.98f, large ? 1.52f : 0.98f);
		// The closed eyes, glasses and cap hang off the head, so offsets applied to the head carry
		// them along.
		this.attach(this.lastPart(), large ? new Position(0.0f, -0.32f) : new Position(-0.005f, -0.22f), "head");
		this.setDepth(this.lastPart(), -19.894f);
		this.addPart(base, "left_front_leg", large ? 3.03f : 2.0f, large ? 3.03f : 2.0f);
		this.attach(this.lastPart(), large ? new Position(-1.5f, 0.33f) : new Position(-0.99f, 0.22f), "torso");
		this.setDepth(this.lastPart(), -19.894f);
		this.addPart(base, "right_front_leg", large ? 3.03f : 2.0f, large ? 3.03f : 2.0f);
		this.attach(this.lastPart(), large ? new Position(1.5f, 0.33f) : new Position(0.99f, 0.22f), "torso");
		this.setDepth(this.lastPart(), -19.894f);
		this.addPart(base, "glasses", large ? 2.85f : 1.9f, large ? 2.85f : 1.9f);
		this.attach(this.lastPart(), large ? new Position(0.0f, 0.07f) : new Position(0.0f, 0.06f), "head");
		this.setDepth(this.lastPart(), -19.893f);
		this.addPart(base, "cap", large ? 5.8f : 3.9f, large ? 5.8f : 3.9f);
		this.attach(this.lastPart(), large ? new Position(0.0f, 0.3f) : new Position(0.0f, 0.2f), "head");
		this.setDepth(this.lastPart(), -19.892f);
		// Bob distance for the head group. A small head is 1.95 × 4.5 = 8.775 tall, so headOffset
		// ≈ 0.2017; a large one gives 13.275 / 43.5 ≈ 0.305.
		this.headOffset = this.getPart("head").getSize().height / 43.5f;
		// Runs last because the pivots and targets built there read the final part sizes and
		// headOffset.
		this.initStates();
	}

	// Returns the top-most part (highest depth) whose bounds contain the given point.
	private String partAt(final Position position) {
		if (position == null) {
			return null;
		}
		ArrayList<String> list = null;
		// Each part's box is centred on its position, with half its width and height on either
		// side.
		for (int i = 0; i < this.getPartCount(); ++i) {
			final String partName = this.getPartName(i);
			final Position partPosition = this.getPosition(partName);
			final Size size = this.getPart(partName).getSize();
			final FloatRect rect = new FloatRect();
			rect.minX = partPosition.x - size.width / 2.0f;
			rect.maxX = partPosition.x + size.width / 2.0f;
			rect.maxY = partPosition.y + size.height / 2.0f;
			rect.minY = partPosition.y - size.height / 2.0f;
			if (rect.contains(position.x, position.y)) {
				if (list == null) {
					list = new ArrayList<>();
				}
				list.add(partName);
			}
		}
		// No part contains the point.
		if (list == null) {
			return null;
		}
		// Among overlapping parts, the higher depth wins. On a tie the earlier part in the list is
		// kept, because only a strictly greater depth replaces it.
		float depth = this.getDepth(list.get(0));
		String topPart = list.get(0);
		for (int j = 1; j < list.size(); ++j) {
			final float partDepth = this.getDepth(list.get(j));
			if (partDepth > depth) {
				topPart = list.get(j);
				depth = partDepth;
			}
		}
		return topPart;
	}

	private void updateMotion(final String partName, final Oscillator oscillator) {
		if (oscillator == null) {
			return;
		}
		// During the hold and reset phases only the ears keep swaying; the legs stay wherever they
		// are.
		if (this.isSpecialMode() && !partName.equals("left_ear") && !partName.equals("right_ear")) {
			return;
		}
		// The next swing is picked only when advance returns true; on all other frames the
		// oscillator simply keeps running.
		if (!oscillator.advance(this.currentTime, this.previousTime)) {
			return;
		}
		// The value reached becomes the new start value, so the next swing begins where this one
		// ended.
		oscillator.setEndValue(oscillator.value);
		// Ear oscillators tagged "force" by a head touch skip this rescheduling. The left ear
		// alternates between a twitch to -10 after 3 to 10 s and a return to 0 after 0.5 to 1.5 s.
		if (partName.equals("left_ear") && oscillator.tag == null) {
			if (oscillator.getDirection() == -1) {
				oscillator.startTime = this.currentTime + MathUtil.random(500, 1500);
				oscillator.restartAt(0.0f);
			} else {
				oscillator.startTime = this.currentTime + MathUtil.random(3000, 10000);
				oscillator.restartAt(-10.0f);
			}
		}
		// Mirror of the left ear: a twitch to +10, and direction 1 marks the swing that returns to
		// 0.
		if (partName.equals("right_ear") && oscillator.tag == null) {
			if (oscillator.getDirection() == 1) {
				oscillator.startTime = this.currentTime + MathUtil.random(500, 1500);
				oscillator.restartAt(0.0f);
			} else {
				oscillator.startTime = this.currentTime + MathUtil.random(3000, 10000);
				oscillator.restartAt(10.0f);
			}
		}
		if (partName.equals("left_hind_leg")) {
			// A fresh pause of 8 to 18 s, an angle of 4 to 6 degrees and 2 to 5 repeats. With an
			// angle of 5, the left leg restarts at 5 and the right leg at -5.
			this.hindLegPeriod = MathUtil.random(8000, 18000);
			this.hindLegAngle = MathUtil.random(4.0f, 6.0f);
			this.hindLegCycles = MathUtil.random(2, 5);
			oscillator.startTime = this.currentTime + this.hindLegPeriod;
			oscillator.restartAt(this.hindLegAngle);
			oscillator.setRepeatLimit(this.hindLegCycles);
		}
		if (partName.equals("right_hind_leg")) {
			// Mirrors the left hind leg using the values chosen for it.
			oscillator.startTime = this.currentTime + this.hindLegPeriod;
			oscillator.restartAt(-this.hindLegAngle);
			oscillator.setRepeatLimit(this.hindLegCycles);
		}
		if (partName.equals("left_front_leg")) {
			oscillator.startTime = this.currentTime + MathUtil.random(7000, 15000);
			float minAngle;
			float maxAngle;
			// The new angle always lies on the other side of zero: from -4 it picks 9 to 12, and
			// from 7 it picks -6 to -3.
			if (oscillator.getCurrent() < 0.0f) {
				minAngle = 9.0f;
				maxAngle = 12.0f;
			} else {
				minAngle = -6.0f;
				maxAngle = -3.0f;
			}
			oscillator.restartAt(MathUtil.random(minAngle, maxAngle));
		}
		if (partName.equals("right_front_leg")) {
			oscillator.startTime = this.currentTime + MathUtil.random(7000, 15000);
			float angle;
			if (oscillator.getCurrent() < 0.0f) {
				angle = MathUtil.random(10.0f, 18.0f);
			} else {
				angle = MathUtil.random(-8.0f, -5.0f);
			}
			oscillator.restartAt(angle);
		}
	}

	private void updateScale(final String partName, final Ramp ramp) {
		if (ramp == null) {
			return;
		}
		// The torso ramp only advances in the hold or reset phase while no eye hold is running;
		// otherwise it stays at its current value.
		if (this.isSpecialMode() && !this.holdActive) {
			ramp.advance(this.currentTime, this.previousTime);
		}
	}

	private void updateJoint(final String partName, final Mover mover) {
		if (mover == null) {
			return;
		}
		// During an active hold in those phases the head group stops bobbing, while the glasses
		// and hind legs keep moving.
		if (this.isSpecialMode() && this.holdActive && (partName.equals("head") || partName.equals("left_ear") || partName.equals("right_ear") || partName.equals("closed_eyes") || partName.equals("cap"))) {
			return;
		}
		// The third argument is true outside the hold and reset phases. When the closed-eyes
		// mover's advance returns true, setFrozen(false) forces the eyes shut.
		if (mover.advance(this.currentTime, this.previousTime, !this.isSpecialMode()) && partName.equals("closed_eyes")) {
			this.setFrozen(false);
		}
	}

	private void initMotions() {
		// Starts from 0 at speed 0.2 and heads for -10 right away.
		Oscillator motion = new Oscillator(0.0f, 0.2f);
		this.swayMotions.put("left_ear", motion);
		motion.restartAt(-10.0f);
		// The pivot is set from the ear's size. Taking the small ear as 0.98 × 4.5 = 4.41 units
		// square, it sits at (-0.965, 1.47).
		motion.point = new Position(-this.getPart("left_ear").getSize().width / 4.57f, this.getPart("left_ear").getSize().height / 3.0f);
		motion = new Oscillator(0.0f, 0.2f);
		this.swayMotions.put("right_ear", motion);
		motion.restartAt(10.0f);
		motion.point = new Position(this.getPart("right_ear").getSize().width / 4.57f, this.getPart("right_ear").getSize().height / 3.0f);
		motion = new Oscillator(0.0f, 0.02f);
		this.swayMotions.put("left_hind_leg", motion);
		// The hind legs swing back and forth for 5 repeats before updateMotion reschedules them.
		motion.restartAt(5.0f);
		motion.setPingPong(true);
		motion.setRepeatLimit(5);
		motion.point = new Position(-this.getPart("left_hind_leg").getSize().width / 5.23f, this.getPart("left_hind_leg").getSize().height / 2.61f);
		motion = new Oscillator(0.0f, 0.02f);
		this.swayMotions.put("right_hind_leg", motion);
		motion.restartAt(-5.0f);
		motion.setPingPong(true);
		motion.setRepeatLimit(5);
		motion.point = new Position(this.getPart("right_hind_leg").getSize().width / 10.67f, this.getPart("right_hind_leg").getSize().height / 2.44f);
		motion = new Oscillator(0.0f, 0.03f);
		this.swayMotions.put("left_front_leg", motion);
		// The front legs start at a random angle, from the same ranges that updateMotion uses for
		// a swing from a negative angle.
		motion.restartAt(MathUtil.random(9.0f, 12.0f));
		motion.point = new Position(this.getPart("left_front_leg").getSize().width / 4.06f, -this.getPart("left_front_leg").getSize().height / 105.0f);
		motion = new Oscillator(0.0f, 0.03f);
		this.swayMotions.put("right_front_leg", motion);
		motion.restartAt(MathUtil.random(10.0f, 18.0f));
		motion.point = new Position(-this.getPart("right_front_leg").getSize().width / 5.45f, -this.getPart("right_front_leg").getSize().height / 6.244f);
	}

	private void initJoints() {
		// Every head-group joint uses the same speed and target, so these parts bob together by
		// headOffset. A repeat limit of -1 keeps them going until cleared.
		Mover joint = new Mover(new Position(0.0f, 0.0f), this.jointSpeed, false, true);
		this.jointStates.put("head", joint);
		joint.setTarget(new Position(0.0f, this.headOffset));
		joint.setReverseOnBound(true);
		joint.setRepeatLimit(-1);
		joint.tag = "normal";
		joint = new Mover(new Position(0.0f, 0.0f), this.jointSpeed, false, true);
		this.jointStates.put("left_ear", joint);
		joint.setTarget(new Position(0.0f, this.headOffset));
		joint.setReverseOnBound(true);
		joint.setRepeatLimit(-1);
		joint.tag = "normal";
		joint = new Mover(new Position(0.0f, 0.0f), this.jointSpeed, false, true);
		this.jointStates.put("right_ear", joint);
		joint.setTarget(new Position(0.0f, this.headOffset));
		joint.setReverseOnBound(true);
		joint.setRepeatLimit(-1);
		joint.tag = "normal";
		joint = new Mover(new Position(0.0f, 0.0f), this.jointSpeed, false, true);
		this.jointStates.put("closed_eyes", joint);
		joint.setTarget(new Position(0.0f, this.headOffset));
		joint.setReverseOnBound(true);
		joint.setRepeatLimit(-1);
		joint.tag = "normal";
		joint = new Mover(new Position(0.0f, 0.0f), this.jointSpeed, false, true);
		this.jointStates.put("glasses", joint);
		joint.setTarget(new Position(0.0f, this.headOffset));
		joint.setReverseOnBound(true);
		joint.setRepeatLimit(-1);
		joint.tag = "normal";
		joint = new Mover(new Position(0.0f, 0.0f), this.jointSpeed, false, true);
		this.jointStates.put("cap", joint);
		joint.setTarget(new Position(0.0f, this.headOffset));
		joint.setReverseOnBound(true);
		joint.setRepeatLimit(-1);
		joint.tag = "normal";
	}

	private void initScales() {
		// The torso scales between 1 and its target and back forever, slightly more in portrait,
		// for example 1.0 to 1.035.
		final Ramp ramp = new Ramp(1.75E-5f);
		this.scaleStates.put("torso", ramp);
		ramp.setTarget(this.isPortrait() ? 1.035f : 1.0233f);
		ramp.setPingPong(true);
		ramp.setRepeatLimit(-1);
	}

	private void initStates() {
		// In the order added, so the left hind leg picks its values before the right one reads them.
		this.swayMotions = new LinkedHashMap<>();
		// The joints and scales apply to separate parts, so their update order does not matter.
		this.jointStates = new HashMap<>();
		this.scaleStates = new HashMap<>();
		this.initMotions();
		this.initJoints();
		this.initScales();
	}

	private void clearJoints() {
		// Guards against a call before initStates has created the map.
		if (this.jointStates == null) {
			return;
		}
		this.jointStates.clear();
	}

	private void clearScales() {
		if (this.scaleStates == null) {
			return;
		}
		this.scaleStates.clear();
	}

	/**
	 * True only in the hold and reset phases. These phases limit the idle motion, pause the scale
	 * ramp and hold the eyes shut.
	 */
	private boolean isSpecialMode() {
		return PhaseManager.getCurrentPhase().equals(Phase.holdPhase) || PhaseManager.getCurrentPhase().equals(Phase.resetPhase);
	}

	// Drives the blink cycle; a finished hold keeps the eyes closed until released.
	private boolean shouldCloseEyes() {
		// Computed before the hold check, so a hold that ends on this frame is still measured from
		// the old blink start.
		final long elapsed = this.currentTime - this.lastBlinkTime;
		if (this.holdActive && this.currentTime >= this.holdEndTime) {
			this.holdActive = false;
			this.eyesClosed = true;
			this.eyesForcedClosed = true;
		}
		// A finished hold, or setFrozen(false), keeps the eyes closed here until setFrozen(true)
		// clears it.
		if (this.eyesForcedClosed) {
			return true;
		}
		// Checked before the interval test, so a blink started on this frame is not cancelled in
		// the same call. With a duration of 150 and a blink start at 2600, the eyes stay closed at
		// 2700 and open at 2760.
		if (elapsed >= this.blinkDuration) {
			this.eyesClosed = false;
		}
		if (elapsed >= this.blinkInterval) {
			this.lastBlinkTime = this.currentTime;
			// Each blink draws its own next gap (2.5 to 4 s) and length (100 to 250 ms).
			this.blinkInterval = MathUtil.random(2500, 4000);
			this.blinkDuration = MathUtil.random(100, 250);
			this.eyesClosed = true;
		}
		return this.eyesClosed;
	}

	// Blends the current phase colour towards the next phase while it is looping.
	private void updateColor() {
		if (!PhaseManager.getCurrentPhase().isLooping()) {
			// Outside a looping phase, the phase's own values are copied unchanged.
			System.arraycopy(PhaseManager.getCurrentValues(), 0, this.hueColor, 0, 3);
			return;
		}
		final float progress = PhaseManager.getProgress(0L);
		final float[] currentValues = PhaseManager.getCurrentValues();
		final float[] values = PhaseManager.getValues(PhaseManager.getCurrentPhase().nextPhase());
		for (int i = 0; i < 3; ++i) {
			// Linear blend: with progress 0.25, a current value of 0.8 and a next value of 0.4,
			// the result is 0.8 × 0.75 + 0.4 × 0.25 = 0.7.
			this.hueColor[i] = currentValues[i] * (1.0f - progress) + values[i] * progress;
		}
	}

	@Override
	protected Quad createNode(final SceneBase base, final float width, final float height) {
		// Every part is built as a PartSprite, which the cast in getPart relies on.
		return new PartSprite(base, width, height);
	}

	/**
	 * Opens the eyes now and closes them for good once duration has passed. The end time is
	 * counted from the last update's time, not from the wall clock.
	 */
	public void holdEyesClosed(final long duration) {
		this.eyesClosed = false;
		this.holdActive = true;
		this.eyesForcedClosed = false;
		this.holdEndTime = this.currentTime + duration;
	}

	@Override
	public void update(final long currentTime, final boolean resetEyes) {
		// Stored first, because the blink and animator helpers read this.currentTime rather than
		// the argument.
		this.currentTime = currentTime;
		this.updateColor();
		if (resetEyes) {
			// In the hold or reset phase this forces the eyes shut; otherwise it returns them to
			// normal blinking.
			this.setFrozen(!this.isSpecialMode());
		}
		this.getPart("closed_eyes").setActive(this.shouldCloseEyes());
		for (final Map.Entry<String, Oscillator> entry : this.swayMotions.entrySet()) {
			this.updateMotion(entry.getKey(), entry.getValue());
		}
		for (final Map.Entry<String, Mover> entry : this.jointStates.entrySet()) {
			this.updateJoint(entry.getKey(), entry.getValue());
		}
		for (final Map.Entry<String, Ramp> entry : this.scaleStates.entrySet()) {
			this.updateScale(entry.getKey(), entry.getValue());
		}
		// Saved last, so every advance call in this frame sees the same pair of times.
		this.previousTime = this.currentTime;
	}

	public void onTouch(final Position position, final int[] viewport, final float screenWidth, final float screenHeight) {
		if (position == null || viewport == null) {
			return;
		}
		// The touch is mapped onto the figure's plane at the torso's depth before hit-testing.
		final String partAt = this.partAt(VectorMath.hitTest(position.x, position.y, this.getDepth("torso"), this.getWidth(), this.getHeight(), viewport, screenWidth, screenHeight));
		if (partAt == null) {
			return;
		}
		boolean touched = false;
		// The head mover's "force" tag marks the first such touch, so repeat touches leave the
		// running reaction alone. The names "pants" and "outwear" are matched here but are never
		// added as parts.
		if (partAt.equals("torso") || partAt.equals("pants") || partAt.equals("outwear")) {
			final Mover mover = this.jointStates.get("head");
			if (mover == null || mover.tag == null || !mover.tag.equals("force")) {
				// Returns the eyes to blinking and cancels any hold before all the joints and the
				// torso ramp are dropped.
				this.setFrozen(true);
				this.clearJoints();
				this.clearScales();
				if (this.swayMotions.containsKey("left_ear")) {
					this.swayMotions.get("left_ear").pause();
				}
				if (this.swayMotions.containsKey("right_ear")) {
					this.swayMotions.get("right_ear").pause();
				}
				for (int i = 0; i < this.getPartCount(); ++i) {
					final String partName = this.getPartName(i);
					if (partName.equals("left_ear") || partName.equals("right_ear") || partName.equals("head") || partName.equals("closed_eyes") || partName.equals("cap")) {
						// The head, ears, closed eyes and cap all dip towards (0, -0.32) together.
						final Mover headJoint = new Mover(new Position(0.0f, 0.0f), 2.3E-4f, true, true);
						this.jointStates.put(partName, headJoint);
						headJoint.setTarget(new Position(0.0f, -0.32f));
						headJoint.tag = "force";
					}
					if (partName.equals("left_hind_leg") || partName.equals("right_hind_leg")) {
						if (this.swayMotions.containsKey(partName)) {
							this.swayMotions.get(partName).pause();
						}
						// The two legs move in opposite phase: the left goes from (0,0) to
						// (-0.135, 0.27) while the right goes from (0.135, 0.27) back to (0,0),
						// both reversing at each end forever.
						final Mover legJoint = new Mover(partName.equals("left_hind_leg") ? new Position(0.0f, 0.0f) : new Position(0.135f, 0.27f), 0.0027f, true, true);
						this.jointStates.put(partName, legJoint);
						legJoint.setTarget(partName.equals("left_hind_leg") ? new Position(-0.135f, 0.27f) : new Position(0.0f, 0.0f));
						legJoint.setReverseOnBound(true);
						legJoint.setRepeatLimit(-1);
						legJoint.tag = "force";
					}
				}
			}
			touched = true;
		}
		if (partAt.equals("head") || partAt.equals("closed_eyes") || partAt.equals("cap")) {
			final Mover mover = this.jointStates.get("head");
			if (mover == null || mover.tag == null || !mover.tag.equals("force")) {
				this.setFrozen(true);
				this.clearJoints();
				this.clearScales();
				// New ear oscillators replace the idle ones at ±20 degrees; their "force" tag
				// stops updateMotion from rescheduling them.
				Oscillator earMotion = new Oscillator(0.0f, 0.15f);
				this.swayMotions.put("left_ear", earMotion);
				earMotion.restartAt(-20.0f);
				earMotion.point = new Position(-this.getPart("left_ear").getSize().width / 4.57f, this.getPart("left_ear").getSize().height / 3.0f);
				earMotion.tag = "force";
				earMotion = new Oscillator(0.0f, 0.15f);
				this.swayMotions.put("right_ear", earMotion);
				earMotion.restartAt(20.0f);
				earMotion.point = new Position(this.getPart("right_ear").getSize().width / 4.57f, this.getPart("right_ear").getSize().height / 3.0f);
				earMotion.tag = "force";
				for (int j = 0; j < this.getPartCount(); ++j) {
					final String partName = this.getPartName(j);
					if (partName.equals("left_ear") || partName.equals("right_ear") || partName.equals("head") || partName.equals("closed_eyes") || partName.equals("cap")) {
						final Mover headJoint = new Mover(new Position(0.0f, 0.0f), 2.3E-4f, true, true);
						this.jointStates.put(partName, headJoint);
						headJoint.setTarget(new Position(0.0f, -0.32f));
						headJoint.tag = "force";
					}
				}
			}
			touched = true;
		}
		if (partAt.equals("left_hind_leg") || partAt.equals("right_hind_leg")) {
			this.setFrozen(true);
			// A leg touch only acts once per leg. clearJoints here also removes any head movers
			// tagged "force", so a later torso or head touch will react again.
			if (!this.jointStates.containsKey(partAt)) {
				this.clearScales();
				this.clearJoints();
				if (this.swayMotions.containsKey("left_hind_leg")) {
					this.swayMotions.get("left_hind_leg").pause();
				}
				if (this.swayMotions.containsKey("right_hind_leg")) {
					this.swayMotions.get("right_hind_leg").pause();
				}
				final Mover legJoint = new Mover(partAt.equals("left_hind_leg") ? new Position(0.0f, 0.0f) : new Position(0.135f, 0.27f), 0.0027f, true, true);
				this.jointStates.put(partAt, legJoint);
				legJoint.setTarget(partAt.equals("left_hind_leg") ? new Position(-0.135f, 0.27f) : new Position(0.0f, 0.0f));
				legJoint.setReverseOnBound(true);
				legJoint.setRepeatLimit(-1);
				legJoint.tag = "force";
			}
			touched = true;
		}
		// Head flags 0 and 1 are swapped here on any reaction and swapped back by reset.
		if (touched) {
			this.getPart("head").setFlag(0, false);
			this.getPart("head").setFlag(1, true);
		}
	}

	@Override
	public void addPart(final SceneBase base, final String name, final float width, final float height) {
		// Sizes are scaled here, so callers always give them in unscaled units.
		super.addPart(base, name, width * this.sizeScale, height * this.sizeScale);
	}

	@Override
	protected void applyUniforms(final String partName) {
		// Every part gets the same opacity and colour; partName does not change them.
		this.setUniform("opacity", 1.0f);
		this.setUniformVector("hueColor", this.hueColor);
	}

	@Override
	public void attach(final String name, final Position position, final String parentName) {
		// Scales the caller's Position object itself rather than a copy. A null position passes
		// through unchanged.
		if (position != null) {
			position.x *= this.sizeScale;
			position.y *= this.sizeScale;
		}
		super.attach(name, position, parentName);
	}

	@Override
	public void onVisibilityChanged(final String config, final boolean visible) {
		this.refresh();
		// The ears are switched back on first, so that only the chosen headgear can hide them
		// again below.
		this.getPart("left_ear").setActive(true);
		this.getPart("right_ear").setActive(true);
		this.getPart("closed_eyes").setActive(true);
		this.setTextures("torso", "Bear/torso.pkm", "Bear/torso_alpha.pkm");
		this.setTextures("left_ear", "Bear/ear_left.pkm", "Bear/ear_left_alpha.pkm");
		this.setTextures("right_ear", "Bear/ear_right.pkm", "Bear/ear_right_alpha.pkm");
		this.setTextures("head", new String[] { "Bear/head.pkm", "Bear/head_1.pkm", "Bear/head_alpha.pkm" });
		this.setTextures("closed_eyes", "Bear/closed_eyes.pkm", "Bear/closed_eyes_alpha.pkm");
		this.setTextures("left_front_leg", "Bear/front_leg_left.pkm", "Bear/front_leg_left_alpha.pkm");
		this.setTextures("right_front_leg", "Bear/front_leg_right.pkm", "Bear/front_leg_right_alpha.pkm");
		this.setTextures("left_hind_leg", "Bear/hind_leg_left.pkm", "Bear/hind_leg_left_alpha.pkm");
		this.setTextures("right_hind_leg", "Bear/hind_leg_right.pkm", "Bear/hind_leg_right_alpha.pkm");
		// Config format: "<headgear>;<glasses>;<pendant>", each "none" when absent.
		final String[] split = config.split(";");
		final String headgear = split[0];
		final String glasses = split[1];
		final String pendant = split[2];
		if (headgear.equals("none")) {
			this.getPart("cap").setActive(false);
		} else {
			this.getPart("cap").setActive(true);
			final String headgearPath = "Accessories/Headgear/" + headgear;
			this.setTextures("cap", headgearPath + ".pkm", headgearPath + "_alpha.pkm");
			// Headsets and hats cover the ears, so both ear parts are hidden.
			if (headgear.startsWith("headset") || headgear.equals("hat")) {
				this.getPart("left_ear").setActive(false);
				this.getPart("right_ear").setActive(false);
			}
		}
		if (glasses.equals("none")) {
			this.getPart("glasses").setActive(false);
		} else {
			this.getPart("glasses").setActive(true);
			final String glassesPath = "Accessories/Glasses/" + glasses;
			this.setTextures("glasses", glassesPath + ".pkm", glassesPath + "_alpha.pkm");
		}
		if (pendant.equals("none")) {
			this.getPart("pendant").setActive(false);
		} else {
			this.getPart("pendant").setActive(true);
			final String pendantPath = "Accessories/Pendants/" + pendant;
			this.setTextures("pendant", pendantPath + ".pkm", pendantPath + "_alpha.pkm");
		}
		// Textures are bound only for active parts. The head, which has three textures set, binds
		// its third one to unit 1 and clears flag 1; every other part binds units 0 and 1.
		for (int i = 0; i < this.getPartCount(); ++i) {
			final String partName = this.getPartName(i);
			if (this.getPart(partName).isActive()) {
				if (partName.equals("head")) {
					this.getPart(partName).bindTexture(0, 0);
					this.getPart(partName).bindTexture(1, 0);
					this.getPart(partName).bindTexture(2, 1);
					this.getPart(partName).setFlag(1, false);
				} else {
					this.getPart(partName).bindTexture(0, 0);
					this.getPart(partName).bindTexture(1, 1);
				}
			}
		}
		// Applies the same eye rule as update with resetEyes set.
		this.setFrozen(!this.isSpecialMode());
	}

	@Override
	public String getLabel() {
		return "Bear";
	}

	@Override
	protected void updateChild(final String partName) {
		// Applied in a fixed order: rotation about the oscillator's pivot, then the mover's
		// translation, then the ramp's uniform x/y scale.
		final Oscillator oscillator = this.swayMotions.get(partName);
		if (oscillator != null) {
			this.getPart(partName).rotateZ(oscillator.point.x, oscillator.point.y, oscillator.value);
		}
		final Mover mover = this.jointStates.get(partName);
		if (mover != null) {
			this.getPart(partName).translate(mover.position.x, mover.position.y, 0.0f);
		}
		final Ramp ramp = this.scaleStates.get(partName);
		if (ramp != null) {
			this.getPart(partName).scale(ramp.value, ramp.value, 1.0f);
		}
	}

	public void setFrozen(final boolean frozen) {
		// The argument is inverted: false forces the eyes closed, and true lets them blink
		// normally and also ends any running hold.
		this.eyesClosed = !frozen;
		this.eyesForcedClosed = !frozen;
		if (frozen) {
			this.holdActive = false;
		}
	}

	@Override
	public Quad getChild(final String name) {
		return this.getPart(name);
	}

	public PartSprite getPart(final String name) {
		return (PartSprite) super.getChild(name);
	}

	@Override
	public void applyPosition() {
		// The offset is set before super.applyPosition so it is already in place when the position
		// is applied.
		this.setOffset(0.0f, this.isPortrait() ? -1.0f : -4.0f);
		super.applyPosition();
	}

	public void reset() {
		// In the hold or reset phase the eyes close after a 5 to 9 s hold; otherwise they go back
		// to normal blinking.
		if (this.isSpecialMode()) {
			this.holdEyesClosed(MathUtil.random(5000, 9000));
		} else {
			this.setFrozen(true);
		}
		// Any forced ±20 ear oscillators from a head touch are replaced with idle ones at ±10.
		Oscillator earMotion = new Oscillator(0.0f, 0.2f);
		this.swayMotions.put("left_ear", earMotion);
		earMotion.restartAt(-10.0f);
		earMotion.point = new Position(-this.getPart("left_ear").getSize().width / 4.57f, this.getPart("left_ear").getSize().height / 3.0f);
		earMotion = new Oscillator(0.0f, 0.2f);
		this.swayMotions.put("right_ear", earMotion);
		earMotion.restartAt(10.0f);
		earMotion.point = new Position(this.getPart("right_ear").getSize().width / 4.57f, this.getPart("right_ear").getSize().height / 3.0f);
		// Resumes any oscillators that touches paused, such as the hind legs.
		for (int i = 0; i < this.getPartCount(); ++i) {
			final String partName = this.getPartName(i);
			if (this.swayMotions.containsKey(partName)) {
				this.swayMotions.get(partName).resume();
			}
		}
		this.clearJoints();
		this.clearScales();
		// The movers and ramp are rebuilt from scratch, which drops the forced touch movers.
		this.initJoints();
		this.initScales();
		this.getPart("head").setFlag(1, false);
		this.getPart("head").setFlag(0, true);
		// The next update then passes 0 as the previous time, just as on the first frame.
		this.previousTime = 0L;
	}

	public void applyEyeState() {
		this.setFrozen(!this.isSpecialMode());
	}
}
