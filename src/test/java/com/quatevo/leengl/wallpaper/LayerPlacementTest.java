/*
 * Checks how Layer places its nodes: a chain of right-of attachments lays the nodes edge to edge
 * and centres the whole strip on the layer's offset, while position attachments are relative to
 * the parent node and a node's own depth adds to the layer's.
 */
package com.quatevo.leengl.wallpaper;

import static org.junit.Assert.assertEquals;

import com.quatevo.leengl.geometry.Position;
import com.quatevo.wallpaper.sprite.PartSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayerPlacementTest {

    private static final float EPS = 1e-5f;

    /**
     * A Layer with no scene whose nodes are PartSprites, so they have real model matrices; its
     * uniform, visibility and update hooks do nothing.
     */
    private static Layer layer() {
        return new Layer(null, 0, false) {
            @Override
            protected Quad createNode(SceneBase scene, float width, float height) {
                return new PartSprite(scene, width, height);
            }

            @Override
            protected void applyUniforms(String key) {
            }

            @Override
            public void onVisibilityChanged(String config, boolean visible) {
            }

            @Override
            public String getLabel() {
                return "Test";
            }

            @Override
            public void update(long timeMs, boolean flag) {
            }
        };
    }

    /** The translation of the node's model matrix: x, y, z. */
    private static float[] at(Layer layer, String key) {
        // OpenGL matrices are column-major, so elements 12 to 14 hold the translation.
        float[] m = layer.getChild(key).getModelMatrix();
        return new float[]{m[12], m[13], m[14]};
    }

    @Test
    public void rightOfChainPutsNodesEdgeToEdgeAndCentresTheStripOnTheOffset() {
        // As NearBackgroundPlainGrass builds its strip, with nodes of different widths.
        float[] widths = {1f, 2f, 3f, 2f};
        Layer layer = layer();
        for (int i = 0; i < widths.length; i++) {
            layer.addNode(null, "n" + i, widths[i], 1f);
            layer.attach(layer.nodeName(), Anchor.RightOf, layer.previousNodeName());
        }
        // Widths 1 + 2 + 3 + 2 = 8 centred on x = 5 span 1 to 9, so the centres land at 1.5, 3,
        // 5.5 and 8; y and z take the layer's offset and depth unchanged.
        layer.setOffset(5f, -2.7f);
        layer.setDepth(-4f);
        layer.applyPosition();

        for (int i = 1; i < widths.length; i++) {
            float previousRight = at(layer, "n" + (i - 1))[0] + widths[i - 1] / 2f;
            assertEquals("left edge of n" + i, previousRight, at(layer, "n" + i)[0] - widths[i] / 2f, EPS);
        }
        float left = at(layer, "n0")[0] - widths[0] / 2f;
        float right = at(layer, "n3")[0] + widths[3] / 2f;
        assertEquals(5f, (left + right) / 2f, EPS);
        for (int i = 0; i < widths.length; i++) {
            assertEquals(-2.7f, at(layer, "n" + i)[1], EPS);
            assertEquals(-4f, at(layer, "n" + i)[2], EPS);
        }
    }

    @Test
    public void positionAttachIsRelativeToTheParentAndNodeZAddsToLayerZ() {
        // As BearScene builds its figure; the layout is symmetric, so no centring shift applies.
        Layer layer = layer();
        layer.addNode(null, "torso", 4f, 4f);
        // Without a parent a position is relative to the layer, so the torso's (0, 1) plus the
        // offset (2, -1) lands at (2, 0).
        layer.attach("torso", new Position(0f, 1f), null);
        layer.addNode(null, "head", 2f, 2f);
        // The head is (0, 3) from the torso, giving (2, 3); the ear is (-1, 1) from the head,
        // giving (1, 4); the eyes have no position and sit on the head; the sun's (1, 6) lands at
        // (3, 5).
        layer.attach("head", new Position(0f, 3f), "torso");
        layer.addNode(null, "ear", 1f, 1f);
        layer.attach("ear", new Position(-1f, 1f), "head");
        layer.addNode(null, "eyes", 1f, 1f);
        layer.attach("eyes", (Position) null, "head");
        layer.addNode(null, "sun", 1f, 1f);
        layer.attach("sun", new Position(1f, 6f), null);
        layer.setOffset(2f, -1f);
        layer.setDepth(-1f);
        // The node depth adds to the layer depth: -1 + -19.9 = -20.9.
        layer.setDepth("head", -19.9f);
        layer.draw();

        assertEquals(2f, at(layer, "torso")[0], EPS);
        assertEquals(0f, at(layer, "torso")[1], EPS);
        assertEquals(2f, at(layer, "head")[0], EPS);
        assertEquals(3f, at(layer, "head")[1], EPS);
        assertEquals(1f, at(layer, "ear")[0], EPS);
        assertEquals(4f, at(layer, "ear")[1], EPS);
        assertEquals(2f, at(layer, "eyes")[0], EPS);
        assertEquals(3f, at(layer, "eyes")[1], EPS);
        assertEquals(3f, at(layer, "sun")[0], EPS);
        assertEquals(5f, at(layer, "sun")[1], EPS);

        assertEquals(-1f, at(layer, "torso")[2], EPS);
        assertEquals(-20.9f, at(layer, "head")[2], EPS);
    }
}
