/*
 * Keeps named particle systems in a static registry keyed first by the scene's hashCode and then
 * by name, so layers can look up a particle position by name and index. create builds and
 * registers a system whose particles each get random start, control and target points inside the
 * template rectangle. update advances every particle and respawns any that reached its target in
 * the same frame. start and stop toggle running. remove and clearAll reset systems, which stops
 * them and drops their particle array, and then unregister them.
 */
package com.quatevo.wallpaper.panda.lite.particle;

import android.os.SystemClock;

import com.quatevo.leengl.geometry.FloatRect;
import com.quatevo.leengl.geometry.MathUtil;
import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.leengl.wallpaper.TimedEffect;

import java.util.HashMap;
import java.util.Hashtable;

public class ParticleSystem implements TimedEffect {
    private String key;

    /**
     * Rectangle that bounds every random point; Particle reads it directly when respawning.
     */
    FloatRect template;
    /**
     * Read by Particle: a larger rate gives shorter Bezier segments, since a segment lasts
     * round(100 / rate) milliseconds.
     */
    float rate;

    private Particle[] particles;
    /**
     * Maps a scene hashCode to a HashMap from system name to ParticleSystem.
     */
    private static Hashtable caches = new Hashtable();
    private boolean running = true;

    public ParticleSystem(String name, FloatRect template, int num, float rate) {
        this.key = name;

        particles = new Particle[num];
        this.template = template;
        this.rate = rate;

        for (int i = 0; i < num; i++)
            spawnParticle(i);
    }

    public static Position getPosition(String name, SceneBase scene, int index) {
        ParticleSystem system = find(name, scene);

        if (system == null)
            return Position.zero();

        return system.particlePosition(index);
    }

    public static ParticleSystem create(String name, SceneBase scene, FloatRect template, int num, float rate) {
        if (!caches.containsKey(scene.hashCode()))
            caches.put(scene.hashCode(), new HashMap());

        // Registering a second system under an existing name replaces the map entry; the earlier
        // system is not reset.
        ParticleSystem system = new ParticleSystem(name, template, num, rate);
        ((HashMap) caches.get(scene.hashCode())).put(name, system);

        return system;
    }

    private void activate() {
        running = true;
    }

    private void spawnParticle(int index) {
        if (template == null)
            return;

        Particle particle = new Particle(this);
        particles[index] = particle;

        particle.start = new Position(MathUtil.randomFloat(template.minX, template.maxX),
                MathUtil.randomFloat(template.minY, template.maxY));

        particle.control = new Position(MathUtil.randomFloat(template.minX, template.maxX), MathUtil.randomFloat(template.minY, template.maxY));
        particle.target = new Position(MathUtil.randomFloat(template.minX, template.maxX), MathUtil.randomFloat(template.minY, template.maxY));

        particle.setStartTime(SystemClock.uptimeMillis());
    }

    public static void clearAll(SceneBase scene) {
        HashMap systems = (HashMap) caches.get(scene.hashCode());

        if (systems == null)
            return;

        for (Object system : systems.values())
            ((ParticleSystem) system).reset();

        systems.clear();
    }

    public static void remove(String name, SceneBase scene) {
        HashMap systems = (HashMap) caches.get(scene.hashCode());

        if (systems == null)
            return;

        ParticleSystem system = (ParticleSystem) systems.get(name);

        if (system != null) {
            system.reset();
            systems.remove(name);
        }
    }

    private Position particlePosition(int index) {
        // Returns the particle's own position object, which advance overwrites in place each
        // frame; index must lie in [0, num).
        return particles[index].position;
    }

    public static void start(String name, SceneBase scene) {
        ParticleSystem system = find(name, scene);

        if (system != null)
            system.activate();
    }

    private void deactivate() {
        running = false;
    }

    public static void stop(String name, SceneBase scene) {
        ParticleSystem system = find(name, scene);

        if (system != null)
            system.deactivate();
    }

    public static ParticleSystem find(String name, SceneBase scene) {
        HashMap systems = (HashMap) caches.get(scene.hashCode());

        if (systems == null)
            return null;

        return (ParticleSystem) systems.get(name);
    }

    private void reset() {
        deactivate();

        // Setting running to false first makes update return early, so the nulled array is not
        // iterated.
        particles = null;
    }

    @Override
    public void update(long time, boolean forced) {
        if (!running)
            return;

        for (Particle particle : particles) {
            particle.setTime(time);

            if (particle.advance())
                particle.respawn();
        }
    }

    @Override
    public String getName() {
        return key;
    }
}
