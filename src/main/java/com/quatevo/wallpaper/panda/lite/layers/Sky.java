/*
 * Draws the full-screen sky as one sprite whose textures and shader follow the PhaseManager
 * phases. onVisibilityChanged registers a pair of sky texture files for each phase, rebuilds the
 * node, loads the current phase's textures and picks the matching program. Forced updates switch
 * between a steady program that shows a single texture and a blend program with flag 1 set. During
 * a blend, applyUniforms feeds the phase progress in as transitionFactor.
 */
package com.quatevo.wallpaper.panda.lite.layers;

import com.quatevo.leengl.wallpaper.Anchor;
import com.quatevo.leengl.wallpaper.Layer;
import com.quatevo.leengl.wallpaper.Quad;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.wallpaper.sprite.PartSprite;
import com.quatevo.wallpaper.panda.lite.timeline.phase.Phase;
import com.quatevo.wallpaper.panda.lite.timeline.phase.PhaseManager;

public class Sky extends Layer {

	// Shader programs for steady phases and for transitions
	private int steadyProgram;
	/**
	 * Used while PhaseManager reports isLooping(); steadyProgram is used otherwise.
	 */
	private int blendProgram;

	public Sky(SceneBase scene, int steadyProgram, int blendProgram, boolean isLargeScreen) {
		// The base layer gets program 0; the real program is chosen right after through
		// setVariant.
		super(scene, 0, isLargeScreen);

		this.steadyProgram = steadyProgram;
		this.blendProgram = blendProgram;

		// Square sprite: 640 on large screens and 400 otherwise.
		float size = isLargeScreen ? 640 : 400;

		addNode(scene, "main", size, size);
		attach(nodeName(), Anchor.RightOf, null);

		setDepth(-100.0f);

		// Set start background
		setVariant(steadyProgram);
	}

	@Override
	protected Quad createNode(SceneBase scene, float width, float height) {
		return new PartSprite(scene, width, height);
	}

	@Override
	protected void applyUniforms(String nodeKey) {
		// Steady phases set no transitionFactor.
		if (!PhaseManager.getCurrentPhase().isLooping())
			return;
		setProperty("transitionFactor", PhaseManager.getProgress(0));
	}

	@Override
	public void update(long time, boolean forceUpdate) {
		// Textures and program only change on a forced update, not every frame.
		if (!forceUpdate) {
			return;
		}
		int program;

		if (!PhaseManager.getCurrentPhase().isLooping()) {
			// Steady phase: flag 1 goes off, the index is set to 0, and the node keeps only the
			// current phase's texture name.
			getNode("main").setFlag(1, false);

			setIndex("main", 0);
			setNodeTextures("main", new String[] { PhaseManager.getCurrentName() });

			program = steadyProgram;
		} else {
			// Blend phase: flag 1 goes on and the node's textures are left as they are.
			getNode("main").setFlag(1, true);
			program = blendProgram;
		}
		setVariant(program);
	}

	@Override
	public void onVisibilityChanged(String config, boolean visible) {
		// Each phase gets two file names, and the phases are registered in pairs that share the
		// same files: start and loop use sunrise then day, idle and running use day then sunset,
		// end and repeat use sunset then night, and hold and reset use night then sunrise. Neither
		// config nor visible is read.
		PhaseManager.register(Phase.startPhase, "Sky/sky_sunrise.pkm",
				"Sky/sky_day.pkm");
		PhaseManager.register(Phase.loopPhase, "Sky/sky_sunrise.pkm",
				"Sky/sky_day.pkm");
		PhaseManager.register(Phase.idlePhase, "Sky/sky_day.pkm",
				"Sky/sky_sunset.pkm");
		PhaseManager.register(Phase.runningPhase, "Sky/sky_day.pkm",
				"Sky/sky_sunset.pkm");
		PhaseManager.register(Phase.endPhase, "Sky/sky_sunset.pkm",
				"Sky/sky_night.pkm");
		PhaseManager.register(Phase.repeatPhase, "Sky/sky_sunset.pkm",
				"Sky/sky_night.pkm");
		PhaseManager.register(Phase.holdPhase, "Sky/sky_night.pkm",
				"Sky/sky_sunrise.pkm");
		PhaseManager.register(Phase.resetPhase, "Sky/sky_night.pkm",
				"Sky/sky_sunrise.pkm");

		// On every visibility change the node is rebuilt and its textures reloaded, with
		// PhaseManager.getCurrentName() and getCurrentDescription() as the two texture files.
		rebuild();
		loadTextures("main", PhaseManager.getCurrentName(),
				PhaseManager.getCurrentDescription());
		getNode("main").bindTexture(0, 0);
		getNode("main").bindTexture(1, 1);

		// Restores the program and flag for the current phase, as update skips that until a forced
		// update.
		if (PhaseManager.getCurrentPhase().isLooping()) {
			setVariant(blendProgram);
			getNode("main").setFlag(1, true);
		} else {
			setVariant(steadyProgram);
			getNode("main").setFlag(1, false);
		}
	}

	@Override
	public String getLabel() {
		return "Sky";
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
		// The offset is a fixed 20, whatever refresh() returns.
		setOffset(0, 20.0f);
		super.applyPosition();
	}

}
