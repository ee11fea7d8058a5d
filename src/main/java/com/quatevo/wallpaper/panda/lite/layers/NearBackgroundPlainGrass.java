/*
 * Draws a row of still grass in front of the backgrounds as four sprites placed side by side. On
 * each frame, update derives a tint from the PhaseManager phase colours, blending toward the next
 * phase's colours when the phase reports isLooping(). applyUniforms hands that tint to the shader,
 * and applyPosition shifts the row down by an amount chosen by refresh().
 */
package com.quatevo.wallpaper.panda.lite.layers;

import com.quatevo.leengl.wallpaper.Anchor;
import com.quatevo.leengl.wallpaper.Layer;
import com.quatevo.leengl.wallpaper.Quad;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.wallpaper.sprite.PartSprite;
import com.quatevo.wallpaper.panda.lite.timeline.phase.PhaseManager;

public class NearBackgroundPlainGrass extends Layer {
	// Private
	private float[] tint;

	public NearBackgroundPlainGrass(SceneBase scene, int program, boolean isLargeScreen) {
		super(scene, program, isLargeScreen);

		tint = new float[3];
		// Square pieces: 3.8 on large screens and 2.0 otherwise, the same sizes as
		// NearBackgroundPlainGrassMoving.
		float size = isLargeScreen ? 3.8f : 2.0f;

		for (int i = 0; i < 4; i++) {
			addNode(scene, Integer.toString(i + 1), size, size);
			attach(nodeName(), Anchor.RightOf, previousNodeName());
			// Loads textures still_grass_p1 to still_grass_p4, each with a matching _alpha file,
			// one pair per node id.
			loadTextures(nodeName(), "Background/Plain/still_grass_p" + nodeName()
					+ ".pkm", "Background/Plain/still_grass_p" + nodeName()
					+ "_alpha.pkm");
			getNode(nodeName()).bindTexture(0, 0);
			getNode(nodeName()).bindTexture(1, 1);
		}

		// Depth -4, just under the -3.9 base used by NearBackgroundPlainGrassMoving.
		setDepth(-4.0f);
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
				// At progress 0 the tint equals the current values, and at progress 1 it equals
				// the next phase's values.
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
		return "NearBackgroundPlainGrass";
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
		// Same offsets as NearBackgroundPlainGrassMoving: -2.7 when refresh() returns true, -2.2
		// otherwise.
		setOffset(0, refresh() ? -2.7f : -2.2f);
		super.applyPosition();
	}

}
