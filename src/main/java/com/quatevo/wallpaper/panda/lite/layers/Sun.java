/*
 * Draws the sun as a scene layer that follows a downward parabola across the sky during the
 * daytime phases. update stores the frame time and steps any opacity fade. Unless the phase
 * manager is paused, it then sets visibility from the current phase and derives x from wall-clock
 * milliseconds since the start phase began, scaled by angularSpeed. onVisibilityChanged sets
 * angularSpeed so the sun covers 2 * width between the start phase's start and the end phase's
 * end. lastTime is advanced only at the end of layout, so fade and rotation steps measure time
 * since the previous layout.
 */
package com.quatevo.wallpaper.panda.lite.layers;

import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.geometry.Vector2;
import com.quatevo.leengl.animation.TimeOfDay;
import com.quatevo.leengl.wallpaper.Quad;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.leengl.wallpaper.SceneLayer;
import com.quatevo.wallpaper.sprite.PartSprite;
import com.quatevo.wallpaper.panda.lite.timeline.phase.Phase;
import com.quatevo.wallpaper.panda.lite.timeline.phase.PhaseManager;

import java.util.Calendar;

public class Sun extends SceneLayer {
    private float xPos, yPos, width, base, curvature;
    private float angle = 0f;
    private float opacity = 1f;
    private long lastTime = 0, currentTime;
    private float angularSpeed;
    private boolean visible = true;

    public Sun(SceneBase scene, int program, boolean isLargeScreen) {
        super(scene, program, isLargeScreen);

        float size = isLargeScreen ? 90f : 60f;
        addSprite(scene, "sun", size, size);
        setPivot(getSpriteKey(), Position.zero(), null);
        setDepth(getSpriteKey(), -99f);
        setTextures(getSpriteKey(), "Sky/Sun/sun.pkm", "Sky/Sun/sun_alpha.pkm");

        getSunNode(getSpriteKey()).bindTexture(0, 0);
        getSunNode(getSpriteKey()).bindTexture(1, 1);

        updateArc();
    }

    // The sun moves along the parabola y = curvature * x^2 + base
    private void updateArc() {
        float y0;

        // Landscape gets a wider, slightly higher-ending arc than portrait.
        if (isLandscape()) {
            // 横屏
            width = 150f;
            y0 = -45f;
        } else {
            // 竖屏
            width = 70f;
            y0 = -52f;
        }

        base = 55f;
        // The curvature makes the arc peak at base when x is 0 and reach y0 at x = ±width; for
        // portrait, (-52 - 55) / (70 * 70) ≈ -0.0218, so y is -52 at x = ±70.
        curvature = (y0 - base) / (width * width);
    }

    private float advanceAngle() {
        float delta = currentTime - lastTime;
        // Turns 0.001 units per elapsed millisecond, so a 16 ms gap subtracts 0.016.
        angle -= delta * 0.001f;

        // Once the magnitude reaches 360 the angle wraps back to 0.
        if (Math.abs(angle) >= 360f)
            angle = 0f;

        return angle;
    }

    private Vector2 computePosition() {
        // While paused the sun is pinned at base height, at x 70 in landscape or 20 in portrait,
        // instead of its arc position.
        if (!PhaseManager.isPaused()) {
            return new Vector2(xPos, yPos);
        } else {
            return new Vector2(isLandscape() ? 70f : 20f, base);
        }
    }

    /**
     * Fade state: opacity moves toward targetOpacity by fadeRate per millisecond, in the sign of
     * fadeDirection, while fading is set.
     */
    private float fadeRate = 0f;
    private float targetOpacity = 0f;
    private float fadeDirection = 0f;
    private boolean fading = false;

    private void advanceFade() {
        opacity += (currentTime - lastTime) * fadeRate * fadeDirection;

        // Snaps to the target once it is reached or crossed; with opacity 0.95, rate 0.001,
        // direction +1 and 100 ms, the value would be 1.05 and is clamped to a target of 1.
        if ((fadeDirection > 0 && opacity >= targetOpacity) || (fadeDirection < 0 && opacity <= targetOpacity)) {
            opacity = targetOpacity;
            fading = false;
        }
    }

    @Override
    protected Quad createSprite(SceneBase scene, float width, float height) {
        return new PartSprite(scene, width, height);
    }

    @Override
    public void update(long time, boolean forced) {
        currentTime = time;

        // On the first frame lastTime is set equal to the current time, so the first fade and
        // rotation step is zero.
        if (lastTime == 0)
            lastTime = currentTime;

        if (fading)
            advanceFade();

        // When paused, the phase-based visibility and the arc position are left as they were.
        if (PhaseManager.isPaused())
            return;

        // The sun shows only in the start, loop, idle, running and end phases.
        visible = PhaseManager.getCurrentPhase().equals(Phase.startPhase) || PhaseManager.getCurrentPhase().equals(Phase.loopPhase)
                || PhaseManager.getCurrentPhase().equals(Phase.idlePhase) || PhaseManager.getCurrentPhase().equals(Phase.runningPhase)
                || PhaseManager.getCurrentPhase().equals(Phase.endPhase);

        if (!visible)
            return;

        Calendar cal = Calendar.getInstance();
        long hours = cal.get(Calendar.HOUR_OF_DAY);
        long minutes = cal.get(Calendar.MINUTE);
        long seconds = cal.get(Calendar.SECOND);
        long ms = cal.get(Calendar.MILLISECOND);

        // Milliseconds since local midnight; 06:30:00.000 gives 6 * 3600000 + 30 * 60000 =
        // 23,400,000.
        long now = ms + seconds * 1000 + minutes * 60000 + hours * 3600000;
        long delta = now - Phase.startPhase.getStartTimer().toMillis();
        // x starts at -width when the start phase begins and grows by angularSpeed each
        // millisecond, reaching +width at the end phase's end.
        xPos = -width + angularSpeed * delta;
        yPos = curvature * xPos * xPos + base;
    }

    @Override
    protected void applyEffects(String key) {
        setUniform1f("opacity", opacity);
        setUniform3f("hueColor", 1f, 1f, 1f);
    }

    @Override
    protected void applyRotation(String key) {
        getSunNode(key).rotateZ(0f, 0f, advanceAngle());
    }

    @Override
    public void onVisibilityChanged(String config, boolean visible) {
        if (PhaseManager.isPaused()) {
            // While paused, only the idle phase keeps the sun visible, and angularSpeed is not
            // recomputed.
            this.visible = PhaseManager.getCurrentPhase().equals(Phase.idlePhase);
            return;
        }

        long delta = TimeOfDay.differenceMillis(Phase.endPhase.getEndTimer(), Phase.startPhase.getStartTimer());
        // Spreads the 2 * width horizontal travel over the daytime span; landscape width 150 over
        // 43,200,000 ms gives about 6.94e-6 units per millisecond.
        angularSpeed = 2 * width / delta;
    }

    @Override
    public String getName() {
        return "Sun";
    }

    @Override
    public Quad findSprite(String key) {
        return getSunNode(key);
    }

    public PartSprite getSunNode(String key) {
        return (PartSprite) super.findSprite(key);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void layout() {
        Vector2 pos = computePosition();

        setPosition(pos.x, pos.y);
        super.layout();

        // Marks this frame as consumed, so the next fade or rotation delta starts here.
        lastTime = currentTime;
    }
}
