package com.quatevo.leengl.wallpaper;

/**
 * A node of a large cloud.
 */
public class CloudSprite extends Sprite {

    public CloudSprite(SceneBase scene, float width, float height) {
        super(scene, width, height);
    }
}
