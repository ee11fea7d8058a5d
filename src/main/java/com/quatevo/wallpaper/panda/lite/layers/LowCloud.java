/*
 * Subclass of SmallCloud whose only change is reading its scroll path slot three below its index
 * instead of one below.
 */
package com.quatevo.wallpaper.panda.lite.layers;

import com.quatevo.leengl.wallpaper.SceneBase;

public class LowCloud extends SmallCloud {
    public LowCloud(SceneBase scene, int program, boolean isLargeScreen, int index, String pathName) {
        super(scene, program, isLargeScreen, index, pathName);
    }

    @Override
    protected int getOffsetIndex() {
        return getIndex() - 3;
    }
}
