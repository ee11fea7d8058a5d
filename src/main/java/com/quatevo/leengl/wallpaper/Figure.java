package com.quatevo.leengl.wallpaper;

import com.quatevo.leengl.geometry.Position;

/**
 * A Layer of named parts ("torso", "head", ...), each placed relative to a parent part, under the
 * names its subclasses use.
 */
public abstract class Figure extends Layer {

    public Figure(SceneBase scene, int program, boolean isLargeScreen) {
        super(scene, program, isLargeScreen);
    }

    /**
     * The part added last, which is what a new part is usually attached to.
     */
    protected String lastPart() {
        return nodeName();
    }

    public void addPart(SceneBase scene, String name, float width, float height) {
        addNode(scene, name, width, height);
    }

    protected int getPartCount() {
        return getNodeCount();
    }

    protected String getPartName(int index) {
        return getNodeKey(index);
    }

    /**
     * The part's centre on the figure's plane.
     */
    protected Position getPosition(String part) {
        // A new Position on each call, so changing it does not move the part.
        return getNodePosition(part);
    }

    /**
     * The size of the first part, which the others are attached to.
     */
    protected float getWidth() {
        // Index 0 is the first part added, since nodes keep insertion order. With no parts, this
        // throws IndexOutOfBoundsException.
        return getChild(getPartName(0)).getSize().width;
    }

    protected float getHeight() {
        return getChild(getPartName(0)).getSize().height;
    }

    protected void setTextures(String part, String texture, String alpha) {
        loadTextures(part, texture, alpha);
    }

    protected void setTextures(String part, String[] textures) {
        setNodeTextures(part, textures);
    }

    protected void setUniform(String uniform, float value) {
        setProperty(uniform, value);
    }

    protected void setUniformVector(String uniform, float[] values) {
        setColor(uniform, values);
    }
}
