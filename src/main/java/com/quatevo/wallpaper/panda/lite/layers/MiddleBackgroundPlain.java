/*
 * Draws a mid-distance plain strip made of two side-by-side sprites, tinted each frame from the
 * PhaseManager phase colours. update computes the tint, and applyUniforms hands it to the shader
 * as hueColor at full opacity. applyPosition lowers the strip by an amount chosen by refresh().
 */
package com.quatevo.wallpaper.panda.lite.layers;

import com.quatevo.leengl.wallpaper.Anchor;
import com.quatevo.leengl.wallpaper.Layer;
import com.quatevo.leengl.wallpaper.Quad;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.wallpaper.sprite.PartSprite;
import com.quatevo.wallpaper.panda.lite.timeline.phase.PhaseManager;

public class MiddleBackgroundPlain extends Layer {
	// Private
	private float[] tint;

	public MiddleBackgroundPlain(SceneBase scene, int program, boolean isLargeScreen) {
		super(scene, program, isLargeScreen);

		tint = new float[3];

		// Square pieces: 36 on large screens and 15 otherwise.
		float size = isLargeScreen ? 36.0f : 15.0f;

		for (int i = 0; i < 2; i++) {
			// Ids "1" and "2" name both the nodes and their textures, e.g.
			// middle_background_plain_p2.pkm and middle_background_plain_p2_alpha.pkm. Each piece
			// is attached to the right of the previous one.
			String id = Integer.toString(i + 1);
			addNode(scene, id, size, size);
			attach(nodeName(), Anchor.RightOf, previousNodeName());
			loadTextures(nodeName(),
					"Background/Plain/middle_background_plain_p" + id + ".pkm",
					"Background/Plain/middle_background_plain_p" + id
							+ "_alpha.pkm");
			getNode(nodeName()).bindTexture(0, 0);
			getNode(nodeName()).bindTexture(1, 1);
		}

		setDepth(-20.0f);
	}

	private void updateTint() {
		// Blend the tint towards the next phase while transitioning
		if (!PhaseManager.getCurrentPhase().isLooping()) {
			// Steady case: the tint is the first three current phase values, unblended.
			System.arraycopy(PhaseManager.getCurrentValues(), 0, tint, 0, 3);
		} else {
			float progress = PhaseManager.getProgress(0);
			float[] startColor = PhaseManager.getCurrentValues();
			float[] endColor = PhaseManager
					.getValues(PhaseManager.getCurrentPhase().nextPhase());

			for (int i = 0; i < 3; i++) {
				// Linear blend per channel: start 0.2 and end 0.6 at progress 0.5 give 0.4.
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
		return "MiddleBackgroundPlain";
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
		refresh();
		// Vertical offset is -10 when refresh() returns true and -11 otherwise.
		setOffset(0, refresh() ? -10.0f : -11.0f);
		super.applyPosition();
	}

}
