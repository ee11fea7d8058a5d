package com.quatevo.wallpaper.sprite;

import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.leengl.wallpaper.Sprite;

/**
 * A node of a layer or a part of a figure.
 */
public class PartSprite extends Sprite {

    /**
     * Width and height go unchanged to Sprite.
     */
    public PartSprite(SceneBase scene, float width, float height) {
        super(scene, width, height);
    }
}
