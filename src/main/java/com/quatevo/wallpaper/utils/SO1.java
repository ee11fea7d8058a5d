package com.quatevo.wallpaper.utils;

import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.leengl.wallpaper.Sprite;

public class SO1 extends Sprite {

	public SO1(SceneBase scene, int textureID) {
		super(scene, 10f, 10f);
		setup();
		setTextureFiles(new String[] { "Loading.pkm" });
		setTextureId(textureID);
	}

	/**
	 * A null sprite draws nothing.
	 */
	public static void render(SO1 _loading) {
		if (_loading != null) {
			_loading.x();
		}
	}

	// Draws the loading sprite pushed back along the z axis.
	public void x() {
		beginDraw();

		// Pushes the quad 16 units away from the viewer.
		translate(0f, 0f, -16f);
		
		endDraw();
	}

}
