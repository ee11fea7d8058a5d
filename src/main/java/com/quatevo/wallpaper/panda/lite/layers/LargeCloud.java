/*
 * Draws one semi-transparent cloud as two CloudSprite halves that follow a scroll path. update
 * picks the tint from the phase: a fixed night colour during hold, a blend between white and that
 * colour during repeat and reset, and white otherwise. applyUniforms sends the tint with opacity
 * 0.85. applyPosition reads the layer's point from ScrollAnimation each time the layer is placed.
 */
package com.quatevo.wallpaper.panda.lite.layers;

import com.quatevo.leengl.animation.ScrollAnimation;
import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.wallpaper.Anchor;
import com.quatevo.leengl.wallpaper.CloudSprite;
import com.quatevo.leengl.wallpaper.Layer;
import com.quatevo.leengl.wallpaper.Quad;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.wallpaper.panda.lite.timeline.phase.Phase;
import com.quatevo.wallpaper.panda.lite.timeline.phase.PhaseManager;

import java.util.Arrays;

public class LargeCloud extends Layer {

	/**
	 * One-based cloud number. It selects the texture set, the path slot (index - 1), the depth and
	 * the label.
	 */
	private int index;

	private String pathName;
	private float size;

	private float[] tint;
	/**
	 * Colour used during hold and as one end of the repeat and reset blends; it is only ever read.
	 */
	private float[] nightTint = new float[] { 0.439f, 0.635f, 0.878f };

	public LargeCloud(SceneBase scene, int program, boolean isLargeScreen, int index,
			String path) {
		super(scene, program, isLargeScreen);

		tint = new float[3];

		this.index = index;
		pathName = path;
		// Each half is square: 100 on large screens and 60 otherwise.
		size = isLargeScreen ? 100 : 60;

		// For example, cloud 2 loads Sky/Clouds/large_cloud2_p1.pkm and large_cloud2_p1_alpha.pkm,
		// then the same pair for p2.
		String baseName = "Sky/Clouds/large_cloud" + this.index;

		for (int i = 0; i < 2; i++) {
			addNode(scene, Integer.toString(i + 1), size, size);
			attach(nodeName(), Anchor.RightOf, previousNodeName());
			loadTextures(nodeName(), baseName + "_p" + nodeName() + ".pkm",
					baseName + "_p" + nodeName() + "_alpha.pkm");
			getNode(nodeName()).bindTexture(0, 0);
			getNode(nodeName()).bindTexture(1, 1);
		}

		// Each cloud sits slightly further back than the one before: index 3 gives -75 - 0.03 * 2
		// = -75.06, so distinct indices get distinct depths.
		setDepth(-75.0f - this.index / 100.0f * 2);
	}

	/**
	 * Hold uses nightTint; other steady phases are untinted. Repeat blends white to nightTint, reset
	 * blends nightTint back to white, other transitions stay white.
	 */
	private void updateTint() {
		if (!PhaseManager.getCurrentPhase().isLooping()) {
			if (PhaseManager.getCurrentPhase().equals(Phase.holdPhase))
				System.arraycopy(nightTint, 0, tint, 0, 3);
			else
				Arrays.fill(tint, 1.0f);
		} else {
			if (PhaseManager.getCurrentPhase().equals(Phase.repeatPhase)
					|| PhaseManager.getCurrentPhase().equals(Phase.resetPhase)) {
				float progress = PhaseManager.getProgress(0);

				float[] startColor = nightTint;
				// A fresh array each call, so the shared nightTint is never written to.
				float[] endColor = { 1.0f, 1.0f, 1.0f };

				if (PhaseManager.getCurrentPhase().equals(Phase.repeatPhase)) {
					startColor = new float[] { 1.0f, 1.0f, 1.0f };
					endColor = nightTint;
				}

				for (int i = 0; i < 3; i++) {
					// During repeat at progress 0.5 the red component is 1.0 * 0.5 + 0.439 * 0.5 =
					// 0.7195; reset at the same progress gives the same value, travelling the
					// other way.
					tint[i] = startColor[i] * (1 - progress) + endColor[i] * progress;
				}
			} else {
				Arrays.fill(tint, 1.0f);
			}
		}
	}

	@Override
	protected Quad createNode(SceneBase scene, float width, float height) {
		return new CloudSprite(scene, width, height);
	}

	@Override
	public void update(long time, boolean forceUpdate) {
		updateTint();
	}

	@Override
	protected void applyUniforms(String nodeKey) {
		setColor("hueColor", tint[0], tint[1], tint[2]);
		setProperty("opacity", 0.85f);

	}

	@Override
	public void onVisibilityChanged(String config, boolean visible) {
	}

	@Override
	public String getLabel() {
		return "LargeCloud" + index;
	}

	@Override
	protected void updateChild(String id) {
		// Do nothing
	}

	@Override
	public Quad getChild(String id) {
		return getNode(id);
	}

	public CloudSprite getNode(String id) {
		return (CloudSprite) super.getChild(id);
	}

	@Override
	public void applyPosition() {
		// The point is looked up at every placement rather than stored by update; it is slot index
		// - 1 on the named path.
		Position p = ScrollAnimation.getPosition(pathName, scene(), index - 1);
		setOffset(p.x, p.y);
		super.applyPosition();
	}

}
