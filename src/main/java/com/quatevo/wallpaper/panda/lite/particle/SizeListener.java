package com.quatevo.wallpaper.panda.lite.particle;

/**
 * Receives the random size SparkleEmitter picks for each new sparkle.
 */
public interface SizeListener {
    void onSizeChanged(float size);
}
