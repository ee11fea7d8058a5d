/*
 * Moves a float value toward a target at speed per unit of elapsed time, optionally returning to
 * the fixed limit of 1.0 before a cycle ends, and repeats from the saved target until repeatLimit
 * cycles are done, or forever with -1.
 */
package com.quatevo.leengl.animation;

public class Ramp 
{
    private float speed;
    private int direction;
    private float target;
    private float limit = 1.0f;
    private float origin;
    private boolean pingPong                                = false;
    private int repeatLimit                                 = 1;
    private int cycleCount                                  = 1;
    private boolean running                                 = true;
    public long startTime;
    /**
     * value starts at limit, 1.0, because limit is initialized first.
     */
    public float value                                      = limit;

    public Ramp(float speed) 
    {
        this.speed = speed;
    }

    /**
     * direction is 0 until this runs, and advance then never moves value; a target at or above 1.0
     * rises, below it falls. For setTarget(0.2) value drops from 1.0 to 0.2, and with ping-pong
     * climbs back to 1.0.
     */
    public void setTarget(float target) 
    {
        this.target = target;
        origin = target;
        this.direction = (this.target >= this.limit) 
                ? 1
                : -1;
    }
    
    /**
     * The parameter is the repeat count; it does not touch the limit field.
     */
    public void setRepeatLimit(int limit) 
    {
        this.repeatLimit = limit;
    }
    
    public void setPingPong(boolean pingPong) 
    {
        this.pingPong = pingPong;
    }

    /**
     * 	Returns true when this is done
     */
    public boolean advance(long currentTime, long lastTime) {

        // Bail out early if this hasn't started yet!
        if (currentTime < startTime || !running) {
            return false;
        }

        this.value += this.speed * (currentTime - lastTime) * this.direction;

        if (this.direction == 1
                && this.value >= this.target) {
            this.value = this.target;
            // If animating back & forth along this value, switch direction but continue
            if (pingPong && target != limit) {
                target = limit;
                direction *= -1;
            }
            else {
                // In case the repeat limit is 1 or less, bail out here
                if (cycleCount >= repeatLimit && repeatLimit != -1) {
                    cycleCount = 1;
                    return true;
                }
                cycleCount++;
                setTarget(origin);
            }
        }
        else if (this.direction == -1
                && this.value < this.target) {
            // The falling branch tests strictly below target, so a value exactly on target is only
            // caught once it passes under.
            this.value = this.target;
            if (pingPong && target != limit) {
                target = limit;
                direction *= -1;
            }
            else {
                if (cycleCount >= repeatLimit && repeatLimit != -1) {
                    cycleCount = 1;
                    return true;
                }
                cycleCount++;
                setTarget(origin);
            }
        }

        return false;
    }


}
