/*
 * Spawns sparkles with random origin, target, size and colour inside a template rectangle and
 * steps them every frame. update advances each live sparkle by the time since the previous call
 * and re-spawns an expired one in the same slot. Once nextSpawn has passed, it also adds a sparkle
 * in the first empty slot until none remain. Listeners stored per slot index hear each new size
 * through weak references. stop drops all sparkles, reset also clears listeners, and clearAll
 * resets every emitter in the static table keyed by scene hashCode.
 */
package com.quatevo.wallpaper.panda.lite.particle;

import android.os.SystemClock;

import com.quatevo.leengl.geometry.FloatRect;
import com.quatevo.leengl.geometry.MathUtil;
import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.math.VectorMath;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.leengl.wallpaper.TimedEffect;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class SparkleEmitter implements TimedEffect {
    private String name;
    private FloatRect template;
    private float sizeMin, sizeMax;
    private int interval, maxCount;
    float density;
    private Sparkle[] sparkles;
    private float[][] colors;
    private long nextSpawn;
    private long lastTime;
    private boolean full;
    private boolean running;
    private static Hashtable emitters = new Hashtable();

    private Hashtable listeners = new Hashtable();

    // slot == -1 picks the first free slot
    private void spawn(int slot) {
        // Slots are allocated lazily, maxCount of them, on the first search for a free slot.
        if (slot == -1) {
            if (sparkles == null)
                sparkles = new Sparkle[maxCount];

            for (int i = 0; i < sparkles.length; i++) {
                if (sparkles[i] == null) {
                    slot = i;
                    break;
                }
            }
        }

        // With no empty slot, full blocks further timed spawns until stop clears it.
        if (slot == -1) {
            full = true;
            return;
        }

        long current = SystemClock.uptimeMillis();
        Sparkle sparkle = new Sparkle(this);
        sparkles[slot] = sparkle;

        sparkle.origin = new Position(MathUtil.randomFloat(template.minX, template.maxX), MathUtil.randomFloat(template.minY, template.maxY));
        sparkle.target = new Position(MathUtil.randomFloat(template.minX, template.maxX), MathUtil.randomFloat(template.minY, template.maxY));

        // current is a copy of origin, so moving the sparkle leaves origin untouched.
        sparkle.heading = VectorMath.normalize(VectorMath.difference(sparkle.origin, sparkle.target));
        sparkle.current = new Position(sparkle.origin);

        sparkle.size = MathUtil.randomFloat(sizeMin, sizeMax);
        // Listeners are looked up by slot index; one whose referent has been collected is skipped.
        WeakReference ref = (WeakReference) listeners.get(slot);

        if (ref != null) {
            SizeListener listener = (SizeListener) ref.get();

            if (listener != null)
                listener.onSizeChanged(sparkle.size);
        }

        sparkle.birthTime = current;
        // Lifetime is interval plus or minus a third; interval 3000 gives roughly 2000 to 4000 ms.
        sparkle.deathTime = MathUtil.randomInt(interval - interval / 3, interval + interval / 3) + current;
        sparkle.life = 300;
        sparkle.color = colors.length > 1 ? colors[MathUtil.randomIndex(colors.length)] : colors[0];
        // Starts invisible, and advance then fades it in over the first 300 ms.
        sparkle.alpha = 0;

        // Every spawn, including a same-slot re-spawn, pushes the next timed spawn 300 to 600 ms
        // out.
        nextSpawn = current + MathUtil.randomInt(300, 600);
    }

    public static void clearAll(SceneBase scene) {
        Hashtable emitterMap = (Hashtable) emitters.get(scene.hashCode());

        if (emitterMap == null)
            return;

        for (Object sparkleEmitter : emitterMap.values()) {
            ((SparkleEmitter) sparkleEmitter).reset();
        }

        emitterMap.clear();
    }

    protected void stop() {
        if (!running)
            return;

        running = false;
        sparkles = null;
        full = false;
    }

    @Override
    public void update(long time, boolean forced) {
        if (!running)
            return;

        // The first frame produces a zero delta rather than the whole uptime.
        if (lastTime == 0)
            lastTime = time;

        long delta = time - lastTime;

        for (int i = 0; i < sparkles.length; i++) {
            Sparkle sparkle = sparkles[i];

            if (sparkle == null)
                continue;

            boolean startOver = sparkle.advance(time, delta);

            if (startOver)
                spawn(i);
        }

        if (!full && time >= nextSpawn)
            spawn(-1);

        this.lastTime = time;
    }

    @Override
    public String getName() {
        return name;
    }

    public void reset() {
        stop();
        listeners.clear();
    }
}
