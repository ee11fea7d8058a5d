/*
 * Builds a sprite with a loading texture and a given shader program and draws it translated to z =
 * -16; the static render helper skips a null sprite.
 */
package com.quatevo.wallpaper.utils;

import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.leengl.wallpaper.Sprite;

public class LoadingSprite extends Sprite {

	public LoadingSprite(SceneBase scene, int program) {
		super(scene, 10f, 10f);
		upload();
		setTextures(new String[] { "Loading.pkm" });
		setProgram(program);
	}

	public static void render(LoadingSprite loading) {
		if (loading != null) {
			loading.drawPushedBack();
		}
	}

	// Draws the loading sprite pushed back along the z axis.
	public void drawPushedBack() {
		resetModel();

		translate(0f, 0f, -16f);
		
		draw();
	}

}
