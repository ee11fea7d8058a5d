/*
 * Draws a row of seven grass sprites that each sway back and forth around their own pivot, tinted
 * by the phase colours. The constructor lays out the sprites and then builds one Oscillator per
 * sprite id in spriteStates. Each update recomputes the tint and advances every oscillator by the
 * elapsed time. A finished swing restarts toward the other side with a fresh random angle and
 * speed, whose ranges grow with PulseTimer intensity. updateChild then rotates each sprite about
 * its oscillator's pivot by the oscillator's current value.
 */
package com.quatevo.wallpaper.panda.lite.layers;

import com.quatevo.leengl.animation.Oscillator;
import com.quatevo.leengl.animation.PulseTimer;
import com.quatevo.leengl.geometry.MathUtil;
import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.wallpaper.Layer;
import com.quatevo.leengl.wallpaper.Quad;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.leengl.math.VectorMath;
import com.quatevo.wallpaper.sprite.PartSprite;
import com.quatevo.wallpaper.panda.lite.timeline.phase.PhaseManager;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public class NearBackgroundPlainGrassMoving extends Layer {
	// Private
	private Hashtable spriteStates;
	/**
	 * Swing speed before the random spread and the intensity factor are applied.
	 */
	private float baseSwingSpeed;

	/**
	 * Largest swing angle, reached at intensity 1.
	 */
	private float maxSwingAngle;
	/**
	 * Time of the previous update; 0 means there has been none yet.
	 */
	private long lastTime;
	private float[] tint;

	public NearBackgroundPlainGrassMoving(SceneBase scene, int program,
			boolean isLargeScreen) {
		super(scene, program, isLargeScreen);

		tint = new float[3];
		spriteStates = new Hashtable();
		baseSwingSpeed = 0.004f;
		maxSwingAngle = 1.2f;
		lastTime = 0;

		// Square pieces: 3.8 on large screens, 2.0 otherwise.
		float size = isLargeScreen ? 3.8f : 2.0f;

		int count = 7;
		float zIndex = -3.9f;

		for (int i = 0; i < count; i++) {
			addNode(scene, Integer.toString(i + 1), size, size);

			// Each piece is placed a fixed step to the right of the previous one: 1.9 on large
			// screens and 1.0 otherwise, which is half the piece width.
			attach(nodeName(),
					isLargeScreen ? new Position(1.9f, 0.0f) : new Position(1.0f,
							0.0f), previousNodeName());

			loadTextures(nodeName(), "Background/Plain/moving_grass_p" + nodeName()
					+ ".pkm", "Background/Plain/moving_grass_p" + nodeName()
					+ "_alpha.pkm");
			getNode(nodeName()).bindTexture(0, 0);
			getNode(nodeName()).bindTexture(1, 1);
			// Each piece gets its own depth, from -3.9 for node 1 up to -3.894 for node 7, so the
			// pieces always have a fixed order.
			setDepth(nodeName(), zIndex + (i / 1000.0f));

		}

		// Must follow the loop, because initStates reads each node's size through getNode.
		initStates();
	}

	private void updateSwings(long time) {
		// The first call sets lastTime to time, so every oscillator advances by zero on that
		// frame.
		if (lastTime == 0)
			lastTime = time;

		// Each finished swing restarts in the opposite direction with new random values
		Collection states = spriteStates.values();
		Iterator iterator = states.iterator();
		while (iterator.hasNext()) {
			Oscillator state = (Oscillator) iterator.next();

			if (state.advance(time, lastTime)) {
				state.setEndValue(state.getCurrent());
				// The new target is a fresh angle with the sign opposite the oscillator's
				// direction: direction 1 at intensity 0 gives 1.2 * 0.4 * -1 = -0.48.
				state.restartAt(randomSwingAngle() * -state.getDirection());

				state.setSpeed(randomSwingSpeed());
			}
		}

		// Set after the loop, so every oscillator in a frame sees the same elapsed span.
		lastTime = time;
	}

	private float randomSwingSpeed() {
		// Spreads the base speed by up to ±33.3% around 0.004 (0.002668 to 0.005332 while
		// randomRange stays within its bounds), then scales it from 0.2 at intensity 0 to 2.0 at
		// intensity 1. At intensity 0.5 the factor is 1.1, so an unspread speed becomes 0.0044.
		return (baseSwingSpeed + baseSwingSpeed * MathUtil.randomRange(-0.333f, 0.333f))
				* VectorMath.lerp(PulseTimer.getIntensity(), 0.2f, 2.0f);
	}

	private float randomSwingAngle() {
		// From 40% to the full angle as intensity rises from 0 to 1.
		return maxSwingAngle * VectorMath.lerp(PulseTimer.getIntensity(), 0.4f, 1.0f);
	}

	private void initStates() {
		// Each oscillator starts at 0 with a random speed and a positive first target, and takes a
		// pivot from its node's size using divisors that differ per piece. For example, node 1 at
		// size 3.8 gets (-3.8 / 3.08, 3.8 / 2.25) ≈ (-1.234, 1.689).
		Oscillator os1 = new Oscillator(0.0f, randomSwingSpeed());
		os1.restartAt(randomSwingAngle());
		os1.point = new Position(-getNode("1").getSize().width / (3.08f),
				getNode("1").getSize().height / (2.25f));
		spriteStates.put("1", os1);

		Oscillator os2 = new Oscillator(0.0f, randomSwingSpeed());
		os2.restartAt(randomSwingAngle());
		os2.point = new Position(0, getNode("2").getSize().height / (2.0f));
		spriteStates.put("2", os2);

		Oscillator os3 = new Oscillator(0.0f, randomSwingSpeed());
		os3.restartAt(randomSwingAngle());
		os3.point = new Position(-getNode("3").getSize().width / (4.41f),
				getNode("3").getSize().height / (2.0f));
		spriteStates.put("3", os3);

		Oscillator os4 = new Oscillator(0.0f, randomSwingSpeed());
		os4.restartAt(randomSwingAngle());
		os4.point = new Position(getNode("4").getSize().width / (3.41f),
				getNode("4").getSize().height / (2.0f));
		spriteStates.put("4", os4);

		Oscillator os5 = new Oscillator(0.0f, randomSwingSpeed());
		os5.restartAt(randomSwingAngle());
		os5.point = new Position(-getNode("5").getSize().width / (10.67f),
				getNode("5").getSize().height / (2.15f));
		spriteStates.put("5", os5);

		Oscillator os6 = new Oscillator(0.0f, randomSwingSpeed());
		os6.restartAt(randomSwingAngle());
		os6.point = new Position(-getNode("6").getSize().width / (6.1f),
				getNode("6").getSize().height / (2.1f));
		spriteStates.put("6", os6);

		Oscillator os7 = new Oscillator(0.0f, randomSwingSpeed());
		os7.restartAt(randomSwingAngle());
		os7.point = new Position(getNode("7").getSize().width / (19.69f),
				getNode("7").getSize().height / (2.0f));
		spriteStates.put("7", os7);
	}

	private void updateTint() {
		// Blend the tint towards the next phase while transitioning
		if (!PhaseManager.getCurrentPhase().isLooping()) {
			System.arraycopy(PhaseManager.getCurrentValues(), 0, tint, 0, 3);
		} else {
			float progress = PhaseManager.getProgress(0);
			float[] startColor = PhaseManager.getCurrentValues();
			float[] endColor = PhaseManager
					.getValues(PhaseManager.getCurrentPhase().nextPhase());

			for (int i = 0; i < 3; i++) {
				tint[i] = startColor[i] * (1 - progress) + endColor[i] * progress;
			}
		}
	}

	@Override
	protected Quad createNode(SceneBase scene, float width, float height) {
		return new PartSprite(scene, width, height);
	}

	@Override
	public void update(long time, boolean forceUpdate) {
		updateTint();
		// Tint is updated first, then the swings; neither step reads state the other writes.
		updateSwings(time);
	}

	@Override
	protected void applyUniforms(String nodeKey) {
		setProperty("opacity", 1.0f);
		setColor("hueColor", tint);
	}

	@Override
	public void onVisibilityChanged(String config, boolean visible) {
	}

	@Override
	public String getLabel() {
		return "NearBackgroundPlainGrassMoving";
	}

	@Override
	protected void updateChild(String id) {
		Oscillator state = (Oscillator) spriteStates.get(id);
		// Ids without an oscillator are left unrotated.
		if (state != null) {
			// Rotates the sprite about the oscillator's pivot point by the oscillator's current
			// value.
			getNode(id).rotateZ(state.point.x, state.point.y, state.value);
		}
	}

	@Override
	public Quad getChild(String id) {
		return getNode(id);
	}

	public PartSprite getNode(String id) {
		return (PartSprite) super.getChild(id);
	}

	@Override
	public void applyPosition() {
		// Same offsets as the still grass layer: -2.7 or -2.2, depending on refresh().
		setOffset(0, refresh() ? -2.7f : -2.2f);
		super.applyPosition();
	}

}
