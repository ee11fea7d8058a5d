/*
 * Moves one particle of a ParticleSystem along a quadratic Bezier curve from start, through
 * control, to target. setStartTime stamps when the segment began and derives the step size from
 * the system's rate. Each frame, setTime then advance computes the position. When the particle
 * arrives, respawn chains a new segment. The new segment starts at the old target, with its
 * control point taken along the line through the old control and target, and a fresh random target
 * inside the system's template rectangle.
 */
package com.quatevo.wallpaper.panda.lite.particle;

import com.quatevo.leengl.geometry.MathUtil;
import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.geometry.Vector2;
import com.quatevo.leengl.math.VectorMath;

class Particle {
    public Position control;
    public Position position;
    public Position start;
    public Position target;

    private long currentTime;
    final ParticleSystem system;
    private long time;
    private int timeSteps;
    private float timeStep;

    Particle(ParticleSystem pSystem) {
        this.system = pSystem;
        this.time = 0L;
        this.timeSteps = 0;
        // timeStep stays NaN until setStartTime derives it.
        this.timeStep = Float.NaN;
        this.position = new Position();
    }

    // Quadratic Bezier interpolation between a, b (control) and c
    private float mix(float a, float b, float c, float t) {
        float s = 1.0f - t;
        return (s * s * a) + (2.0f * t * s * b) + (t * t * c);
    }

    final void setStartTime(long time) {
        this.time = time;
        updateStepParams();
    }

    private void updateStepParams() {
        // The segment lasts timeSteps milliseconds; a rate of 0.5 gives 200 steps and a timeStep
        // of 0.005.
        this.timeSteps = Math.round(100.0f / this.system.rate);
        this.timeStep = 1.0f / this.timeSteps;
    }

    public void setTime(long time) {
        this.currentTime = time;
    }

    public boolean advance() {
        long dt = this.currentTime - this.time;
        // Elapsed milliseconds times timeStep, clamped to [0, 1]; 100 ms into a 200-step segment
        // gives 0.5.
        float progress = VectorMath.clamp(this.timeStep * dt, 0.0f, 1.0f);
        this.position.x = mix(this.start.x, this.control.x, this.target.x, progress);
        this.position.y = mix(this.start.y, this.control.y, this.target.y, progress);
        // progress clamps to 1 once the duration has elapsed, and mix then returns the target exactly,
        // so the equality holds.
        return this.position.equals(this.target);
    }

    public void respawn() {
        float dist = this.control.distance(this.target);
        // The new control point sits half the old control-to-target distance away from the old
        // target.
        float halfDistance = dist / 2.0f;
        Vector2 direction = VectorMath.normalize(VectorMath.difference(this.control, this.target));
        this.start.set(this.target);
        this.control = new Position(this.start.x + (halfDistance * direction.x), this.start.y + (halfDistance * direction.y));
        this.target = new Position(MathUtil.randomFloat(this.system.template.minX, this.system.template.maxX), MathUtil.randomFloat(this.system.template.minY, this.system.template.maxY));
        setStartTime(this.currentTime);
    }
}
