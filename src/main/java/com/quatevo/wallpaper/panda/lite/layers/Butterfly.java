/*
 * Draws one butterfly as two wing sprites that follow a named path. On each update it hides itself
 * during the repeat, hold and reset phases. Otherwise it advances a back-and-forth wing sway,
 * reads its point on the path from ParticleSystem and turns the heading toward the direction of
 * travel. updateChild then rotates each wing by the shared heading and by the sway, mirrored
 * between the wings, and applyPosition moves the layer to the last point read.
 */
package com.quatevo.wallpaper.panda.lite.layers;

import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.wallpaper.Anchor;
import com.quatevo.leengl.wallpaper.Layer;
import com.quatevo.leengl.wallpaper.Quad;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.wallpaper.sprite.PartSprite;
import com.quatevo.wallpaper.panda.lite.particle.ParticleSystem;
import com.quatevo.wallpaper.panda.lite.timeline.phase.Phase;
import com.quatevo.wallpaper.panda.lite.timeline.phase.PhaseManager;

public class Butterfly extends Layer {

	// Private
	private String pathName;
	/**
	 * One-based slot on the path: update asks ParticleSystem for slot index - 1, and getLabel
	 * appends it.
	 */
	private int index;
	/**
	 * Current wing angle, which update keeps between -swayRange and swayRange.
	 */
	private float swayOffset;
	/**
	 * Either +1 or -1; it flips at each end of the sway range.
	 */
	private int swayDirection;
	private float swayRange;
	private long lastTime;
	private Position currentPoint;
	private Position lastPoint;
	/**
	 * Direction of travel in degrees, from 0 up to but not including 360; it keeps its value on
	 * updates where the point has not moved.
	 */
	private float heading;
	private boolean visible;

	public Butterfly(SceneBase scene, int program, boolean isLargeScreen,
			int index, int sheet, float depth, String path) {
		super(scene, program, isLargeScreen);

		lastTime = 0;
		swayOffset = 0.0f;
		swayRange = 80.0f;
		swayDirection = 1;
		lastPoint = new Position();
		currentPoint = new Position();
		heading = 0.0f;
		visible = true;

		this.index = index;
		this.pathName = path;

		// Both wings are square: 1.0 wide on large screens, 0.6 otherwise.
		float width = isLargeScreen ? 1.0f : 0.6f;
		float height = width;

		String baseName = "Butterflies/butterfly" + sheet;

		// Left and right wing
		for (int i = 0; i < 2; i++) {
			// Wing ids are "1" and "2", and updateChild mirrors wing "1". Each wing is attached to
			// the right of the node added before it. Its colour and alpha textures are named from
			// the sheet and the wing id, e.g. sheet 2, wing 1 loads Butterflies/butterfly2_p1.pkm
			// and butterfly2_p1_alpha.pkm.
			addNode(scene, Integer.toString(i + 1), width, height);
			attach(nodeName(), Anchor.RightOf, previousNodeName());
			loadTextures(nodeName(), baseName + "_p" + nodeName() + ".pkm",
					baseName + "_p" + nodeName() + "_alpha.pkm");
			getNode(nodeName()).bindTexture(0, 0);
			getNode(nodeName()).bindTexture(1, 1);
		}

		setDepth(depth);
	}

	@Override
	protected Quad createNode(SceneBase scene, float width, float height) {
		return new PartSprite(scene, width, height);
	}

	@Override
	public void update(long time, boolean forceUpdate) {
		// The first update measures elapsed time from itself, so the sway starts with a step of
		// zero.
		if (lastTime == 0)
			lastTime = time;

		// Show or hide the butterfly depending on the current phase
		visible = !PhaseManager.getCurrentPhase().equals(Phase.repeatPhase)
				&& !PhaseManager.getCurrentPhase().equals(Phase.holdPhase)
				&& !PhaseManager.getCurrentPhase().equals(Phase.resetPhase);
		if (!visible)
			return;

		// Wing flapping sway
		swayOffset += (time - lastTime) * swayDirection;
		if (swayOffset >= swayRange) {
			swayOffset = swayRange;
			swayDirection *= -1;
		}
		if (swayOffset <= -swayRange) {
			swayOffset = -swayRange;
			swayDirection *= -1;
		}

		lastTime = time;

		// Set the butterfly's position and heading along its path
		currentPoint = ParticleSystem.getPosition(pathName, scene(), index - 1);
		// A point that has not moved since the last update keeps the heading: 0 / 0 has no angle.
		if (currentPoint != null && lastPoint != null && !currentPoint.equals(lastPoint)) {
			// Adds 270 when moving right or straight up or down, and 90 when moving left,
			// spreading atan's -90..90 result over the full circle. From (0,0) to (1,1) gives
			// atan(1) = 45 plus 270 = 315; to (-1,1) gives -45 plus 90 = 45. Equal x makes the
			// float ratio infinite, so atan yields ±90.
			float adjustment = currentPoint.x >= lastPoint.x ? 270 : 90;
			heading = (float) (Math.atan((lastPoint.y - currentPoint.y)
					/ (lastPoint.x - currentPoint.x)) * 180 / Math.PI)
					+ adjustment;

			// Only 90 + 270 reaches 360 exactly; it is folded to 0 so the heading stays below 360.
			if (heading >= 360)
				heading = 0;
		}

		// Skipped when no point came back, so lastPoint keeps the last point seen.
		if (currentPoint != null)
			lastPoint.copyFrom(currentPoint);
	}

	@Override
	protected void applyUniforms(String nodeKey) {
		// Tinting
		setProperty("opacity", 1.0f);
		setColor("hueColor", 1.0f, 1.0f, 1.0f);
	}

	@Override
	public void onVisibilityChanged(String config, boolean visible) {
	}

	@Override
	public String getLabel() {
		// For example, path "left" with index 2 gives "leftButterfly2".
		return pathName + "Butterfly" + index;
	}

	@Override
	protected void updateChild(String id) {
		PartSprite partSprite = getNode(id);
		// Wing "1" gets modifier -1 and wing "2" gets +1, which mirrors both the pivot x and the
		// sway angle between them.
		boolean isLeft = id.equals("1");
		int modifier = isLeft ? -1 : 1;

		// Orient the wing, turn it to the heading and apply the sway
		partSprite.rotateX(0, -1, -90);
		// Pivot x is width * modifier / 2: -0.5 for wing "1" and 0.5 for wing "2" at width 1.0.
		partSprite.rotateZ(partSprite.getSize().width * modifier / 2f, 0, heading);
		// At sway 40, wing "1" turns by -40 and wing "2" by 40, so the wings always turn in
		// opposite senses.
		partSprite.rotateY(partSprite.getSize().width * modifier / 2f, -1, swayOffset * modifier );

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
		// currentPoint is set in each visible update; before the first one it is the origin.
		setOffset(currentPoint.x, currentPoint.y);
		super.applyPosition();
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

}
