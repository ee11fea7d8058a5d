/*
 * Moves a point from origin toward a target, stepping it by speed per elapsed millisecond each
 * time advance gets a time pair. setTarget must run before advance or copy, since it creates
 * lowBound (the current leg's destination), highBound (the saved target) and velocity. On arrival
 * the point turns back toward origin when reverseOnBound is set, otherwise it finishes or restarts
 * from origin until repeatLimit cycles are done, with -1 meaning no limit.
 */
package com.quatevo.leengl.animation;

import com.quatevo.leengl.math.VectorMath;
import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.geometry.Vector2;

/**
 * 	A mover is a simple point whose movement is updated according to speed over the current timer delta (in ms)
 *
 */
public class Mover 
{
    private Position lowBound;
    private Position highBound;
    private Vector2 velocity;
    private boolean reverseOnBound                          = false;
    private float speed;
    private Position origin;
    private boolean allowForward;
    private boolean allowBackward;
    private int repeatLimit                                 = 1;
    private int cycleCount                                  = 1;
    private boolean running                                 = true;
    public long startTime;
    public Position position;
    public Object tag;

    public Mover(Position origin, float speed, boolean forward, boolean backward  )
    {
        this.origin = origin;
        position = new Position(this.origin);
        this.speed = speed;
        this.allowForward = forward;
        this.allowBackward = backward;
    }

    /**
     * The copy is built from this mover's origin object plus new bound and velocity objects; its
     * position starts at origin and tag is not carried over.
     */
    public Mover copy() 
    {
        Mover mover = new Mover(origin, speed, allowForward, allowBackward);
        mover.lowBound = new Position(lowBound);
        mover.highBound = new Position(highBound);
        mover.velocity = new Vector2(velocity.x, velocity.y);
        mover.reverseOnBound = reverseOnBound;
        mover.repeatLimit = repeatLimit;
        mover.cycleCount = cycleCount;
        mover.startTime = startTime;
        mover.running = running;
        return mover;
    }

    public void setRepeatLimit(int limit) 
    {
        this.repeatLimit = limit;
        cycleCount = 1;
    }

    /**
     * lowBound is created once and then updated in place while highBound is replaced; advance
     * re-calls this with highBound, so every cycle re-aims the same target.
     */
    public void setTarget(Position target) 
    {
        if (lowBound == null) {
            lowBound = new Position();
        }
        lowBound.set(target);
        highBound = new Position(target);
        velocity = VectorMath.normalize(
                VectorMath.difference(
                        origin,
                        lowBound));
    }

    public void setReverseOnBound(boolean reverse) 
    {
        this.reverseOnBound = reverse;
    }

    /**
     * 	Returns true when this is done
     */
    public boolean advance(long currentTime, long lastTime, boolean forward) {

        // Bail out early if this hasn't started yet!
        if (currentTime < startTime || !running) {
            return false;
        }

        // Check direction to see if we're allowed to advance in this direction
        if (forward && !allowForward) {
            return false;
        }
        if (!forward && !allowBackward) {
            return false;
        }

        // With a unit-length velocity, speed 0.5 and a 20 ms delta move the point 10 units; the
        // forward flag only gated the step and never flips it.
        position.set(position.x + (speed * (currentTime - lastTime) * velocity.x),
                position.y + (speed * (currentTime - lastTime) * velocity.y));

        if (position.hasReached(lowBound, velocity)) {
            position.set(lowBound);
            // The outbound arrival re-aims lowBound at origin and negates velocity; an arrival
            // while lowBound already equals origin ends the cycle instead.
            if (reverseOnBound && !lowBound.equals(origin)) {
                lowBound.set(origin);
                velocity.x *= -1f;
                velocity.y *= -1f;
            }
            else {
                // With repeatLimit 2 and reverseOnBound on, the first return to origin raises
                // cycleCount to 2 and restarts, and the second returns true.
                if (cycleCount >= repeatLimit && repeatLimit != -1) {
                    // When repeat count == -1, just reset this counter
                    if (repeatLimit == -1) {
                        cycleCount = 1;
                    }
                    return true;
                }

                cycleCount++;
                // Starts again from origin and re-aims at the saved target.
                position.set(origin);
                setTarget(highBound);
            }
        }

        return false;
    }

    @Override
    public Object clone() {
        return copy();
    }
}
