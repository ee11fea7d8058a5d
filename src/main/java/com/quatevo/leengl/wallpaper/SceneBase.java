package com.quatevo.leengl.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A scene as the renderer drives it: built once for a service, given the camera matrices and the
 * preferences, then updated and drawn each frame.
 */
public abstract class SceneBase {

    protected abstract int getSingleTextureProgram(Context context);

    protected abstract int getMultiTextureProgram(Context context);

    protected abstract Sprite getSprite(String name);

    protected abstract void applyPreferences(SharedPreferences prefs, boolean force);

    protected abstract void refreshSprites(SharedPreferences prefs, boolean force, boolean isSceneRebuilt);

    protected abstract void addSprite(Sprite sprite);

    protected abstract boolean removeSprite(Sprite sprite);

    protected abstract void initialize(RenderService service, boolean isLargeScreen);

    protected abstract void clearScene(boolean shutdown);

    protected abstract void setMatrices(float[] viewMatrix, float[] projectionMatrix);

    protected abstract boolean isAlive();

    protected abstract void updateFrame();

    /**
     * @return false when nothing was drawn
     */
    public abstract boolean drawFrame();
}
