package com.quatevo.wallpaper.panda.lite.layers;

import com.quatevo.leengl.animation.ScrollAnimation;
import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.wallpaper.Anchor;
import com.quatevo.leengl.wallpaper.Quad;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.leengl.wallpaper.SceneLayer;
import com.quatevo.leengl.wallpaper.Sprite;
import com.quatevo.wallpaper.panda.lite.timeline.phase.Phase;
import com.quatevo.wallpaper.panda.lite.timeline.phase.PhaseManager;

import java.util.Arrays;

/**
 * Sky layer showing one small cloud sprite, whose tint follows the current timeline phase.
 */
public class SmallCloud extends SceneLayer {
    private float size;
    private float[] tint = new float[3];
    private float[] nightTint = {
            .439f, .635f, .878f
    };
    private int index;
    private String pathName;

    public SmallCloud(SceneBase scene, int program, boolean isLargeScreen, int index, String pathName) {
        super(scene, program, isLargeScreen);

        this.index = index;
        this.pathName = pathName;

        // Large screens use the larger 50-unit sprite and the others use 30.
        size = isLargeScreen ? 50f : 30f;
        String imageName = "Sky/Clouds/small_cloud" + index;

        addSprite(scene, "cloud", size, size);
        setAlignment(getSpriteKey(), Anchor.RightOf, null);

        setTextures(getSpriteKey(), imageName + ".pkm", imageName + "_alpha.pkm");
        getCloudNode(getSpriteKey()).bindTexture(0, 0);
        getCloudNode(getSpriteKey()).bindTexture(1, 1);

        // Offsetting depth by index/100 separates clouds that share the -50 band; for example,
        // index 3 gives -50.03.
        setDepth(-50 - index / 100f);
    }

    // Blends the cloud tint between the night tint and white depending on the current phase
    private void updateTint() {
        // In non-looping phases, hold uses the night tint and every other phase uses plain
        // white.
        if (!PhaseManager.getCurrentPhase().isLooping()) {
            if (PhaseManager.getCurrentPhase().equals(Phase.holdPhase))
                System.arraycopy(nightTint, 0, tint, 0, 3);
            else
                Arrays.fill(tint, 1f);
        } else {
            if (PhaseManager.getCurrentPhase().equals(Phase.repeatPhase) || PhaseManager.getCurrentPhase().equals(Phase.resetPhase)) {
                float value = PhaseManager.getProgress(0);

                float[] source = nightTint;
                float[] target = {
                        1, 1, 1
                };

                // Repeat swaps the direction, so it fades from white to the night tint, while
                // reset fades from the night tint to white.
                if (PhaseManager.getCurrentPhase().equals(Phase.repeatPhase)) {
                    source = new float[]{
                            1, 1, 1
                    };
                    target = nightTint;
                }

                for (int i = 0; i < 3; i++) {
                    // Linear blend by phase progress; at 0.5 the red channel from white to night
                    // is (1 + 0.439) / 2 ≈ 0.72.
                    tint[i] = source[i] * (1 - value) + target[i] * value;
                }
            } else
                Arrays.fill(tint, 1f);
        }
    }

    @Override
    protected Quad createSprite(SceneBase scene, float width, float height) {
        return new Sprite(scene, width, height);
    }

    @Override
    public void update(long time, boolean forced) {
        updateTint();
    }

    @Override
    protected void applyEffects(String key) {
        // Opacity stays at 0.65 whatever the tint is.
        setUniform1f("opacity", 0.65f);
        setUniform3f("hueColor", tint[0], tint[1], tint[2]);
    }

    @Override
    public void onVisibilityChanged(String config, boolean visible) {
    }

    @Override
    public String getName() {
        return "SmallCloud" + index;
    }

    @Override
    public Quad findSprite(String key) {
        return getCloudNode(key);
    }

    public Sprite getCloudNode(String key) {
        return (Sprite) super.findSprite(key);
    }

    @Override
    public void layout() {
        Position pos = ScrollAnimation.getPosition(pathName, getScene(), getOffsetIndex());
        setPosition(pos.x, pos.y);

        super.layout();
    }

    protected int getIndex() {
        return index;
    }

    /**
     * Index 1 maps to slot 0 of the scroll path.
     */
    protected int getOffsetIndex() {
        return index - 1;
    }
}
