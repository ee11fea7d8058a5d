package com.quatevo.leengl.wallpaper;

/**
 * A unit of per-frame work that FrameTask runs on the scene's executor.
 */
public interface TimedEffect {

    /**
     * @param timeMs the frame time (uptime in milliseconds)
     * @param flag   set on the frame the scene's phase changed
     */
    void update(long timeMs, boolean flag);

    /**
     * A label for this effect, as each implementation chooses it.
     */
    String getName();
}
