/*
 * Holds one sparkle's state for SparkleEmitter. The sparkle's position moves along a unit heading
 * at the emitter's density per millisecond. It lives from birthTime to deathTime, and its alpha
 * ramps up over the first life milliseconds and down over the last.
 */
package com.quatevo.wallpaper.panda.lite.particle;

import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.geometry.Vector2;
import com.quatevo.leengl.math.VectorMath;

class Sparkle {
    public Position current;
    public long deathTime;
    public Position origin;
    public Position target;
    public long birthTime;
    public Vector2 heading;
    public float size;
    public long life;
    public float[] color;
    public float alpha;
    final SparkleEmitter system;

    Sparkle(SparkleEmitter sparkleSystem) {
        this.system = sparkleSystem;
        this.alpha = 1.0f;
    }

    // Fades in after birth and out before death; returns true once the sparkle has expired
    public boolean advance(long currentTime, long deltaTime) {
        // Fade-out, for example life 300 with 150 ms left gives alpha 0.5.
        if (this.deathTime - currentTime <= this.life) {
            this.alpha = (float) (this.deathTime - currentTime) / this.life;
        }
        // Checked after the fade-out, so the fade-in wins when both apply on a short-lived
        // sparkle.
        if (currentTime - this.birthTime <= this.life) {
            this.alpha = Math.min((float) (currentTime - this.birthTime) / this.life, 1.0f);
        }
        if (currentTime >= this.deathTime) {
            return true;
        }
        this.current = VectorMath.translate(this.current, this.heading, this.system.density * deltaTime);
        return false;
    }
}
