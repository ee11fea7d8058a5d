/*
 * A Callable wrapper that runs one update of a TimedEffect. It passes the elapsed time and pause
 * flag last stored through the setters, so those setters must run before call. call delegates to
 * run.
 */
package com.quatevo.leengl.task;

import com.quatevo.leengl.wallpaper.TimedEffect;

import java.util.concurrent.Callable;

public class FrameTask implements Callable {

    private final TimedEffect effect;
    private long elapsed;
    private boolean paused;

    public FrameTask(TimedEffect effect) {
        this.effect = effect;
    }

    public Integer run() {
        effect.update(elapsed, paused);
        // The constant 0 tells a caller only that update returned.
        return 0;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public TimedEffect getEffect() {
        return effect;
    }

    /**
     * Returns an empty name rather than failing when no effect was given.
     */
    public String getEffectName() {
        if (effect == null) {
            return "";
        }
        return effect.getName();
    }

    @Override
    public Object call() {
        return run();
    }
}
