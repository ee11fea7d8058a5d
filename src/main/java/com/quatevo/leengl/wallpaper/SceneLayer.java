/*
 * Maps Layer's hooks and helpers onto other names for its subclasses: createSprite builds each
 * node, applyEffects sets the node's uniforms just before it is drawn, and getName gives the
 * label. Nearly every method forwards to one Layer method.
 */
package com.quatevo.leengl.wallpaper;

import com.quatevo.leengl.geometry.Position;

/**
 * A Layer under the names its subclasses use.
 */
public abstract class SceneLayer extends Layer {

    public SceneLayer(SceneBase scene, int program, boolean isLargeScreen) {
        super(scene, program, isLargeScreen);
    }

    protected abstract Quad createSprite(SceneBase scene, float width, float height);

    protected abstract void applyEffects(String key);

    /**
     * Abstract again, so subclasses must supply it; Layer's getName returns getLabel, which comes
     * back here.
     */
    @Override
    public abstract String getName();

    @Override
    public String getLabel() {
        return getName();
    }

    @Override
    protected Quad createNode(SceneBase scene, float width, float height) {
        return createSprite(scene, width, height);
    }

    @Override
    protected void applyUniforms(String key) {
        applyEffects(key);
    }

    protected void addSprite(SceneBase scene, String key, float width, float height) {
        addNode(scene, key, width, height);
    }

    protected String getSpriteKey() {
        return nodeName();
    }

    protected void setAlignment(String key, Anchor anchor, String rel) {
        attach(key, anchor, rel);
    }

    protected void setPivot(String key, Position p, String rel) {
        attach(key, p, rel);
    }

    protected void setTextures(String key, String texture, String alpha) {
        loadTextures(key, texture, alpha);
    }

    protected void setUniform1f(String uniform, float value) {
        setProperty(uniform, value);
    }

    protected void setUniform3f(String uniform, float r, float g, float b) {
        setColor(uniform, r, g, b);
    }

    protected SceneBase getScene() {
        return scene();
    }

    protected void setPosition(float x, float y) {
        setOffset(x, y);
    }

    /**
     * Layer starts in portrait until refresh reads a projection, so this is false until then.
     */
    protected boolean isLandscape() {
        return !isPortrait();
    }

    protected void applyRotation(String key) {
        super.updateChild(key);
    }

    /**
     * Layer.draw calls this for each active node after placing it, so overriding applyRotation
     * changes the per-node transform.
     */
    @Override
    protected void updateChild(String key) {
        applyRotation(key);
    }

    /**
     * Goes to super because getChild here calls findSprite; a plain getChild call would loop
     * without end.
     */
    public Quad findSprite(String key) {
        return super.getChild(key);
    }

    @Override
    public Quad getChild(String key) {
        return findSprite(key);
    }

    /**
     * Uses super.applyPosition, since applyPosition here calls layout and would otherwise recurse.
     */
    public void layout() {
        super.applyPosition();
    }

    @Override
    public void applyPosition() {
        layout();
    }
}
