/*
 * Checks VectorMath.difference, and checks that hitTest undoes the wallpaper's projection: a point
 * on a node's quad is projected to a pixel with the camera PandaRenderer uses, then mapped back.
 */
package com.quatevo.leengl.math;

import static org.junit.Assert.assertEquals;

import android.opengl.Matrix;

import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.geometry.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VectorMathTest {

    /**
     * With the eye at z = 1 and the quad's vertices at model z = 1, a node at this depth puts the
     * point 19.9 units in front of the eye.
     */
    private static final float NODE_Z = -19.9f;

    @Test
    public void differenceIsBMinusA() {
        Vector2 d = VectorMath.difference(new Position(1f, 2f), new Position(4f, -3f));
        assertEquals(3f, d.x, 0f);
        assertEquals(-5f, d.y, 0f);
    }

    @Test
    public void hitTestMapsBackAPointProjectedWithTheWallpaperCamera() {
        // One portrait and one landscape size, so the aspect ratio enters both ways.
        assertMapsBack(1080, 1920, -4.5f, 7.25f);
        assertMapsBack(1920, 1080, 12.5f, -6f);
    }

    /** Projects (x, y) on a quad of a node at NODE_Z as PandaRenderer does, then hit tests the pixel. */
    private static void assertMapsBack(int width, int height, float x, float y) {
        float ratio = (float) width / height;
        float[] projection = new float[16];
        float[] view = new float[16];
        float[] model = new float[16];
        float[] mvp = new float[16];
        Matrix.frustumM(projection, 0, -ratio, ratio, -1, 1, 1f, 200f);
        Matrix.setLookAtM(view, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, 0f, 0f, NODE_Z);
        Matrix.multiplyMM(mvp, 0, view, 0, model, 0);
        Matrix.multiplyMM(mvp, 0, projection, 0, mvp, 0);
        float[] clip = new float[4];
        // A quad's vertices lie at z = 1 of its model space.
        Matrix.multiplyMV(clip, 0, mvp, 0, new float[]{x, y, 1f, 1f}, 0);
        // Dividing by w gives normalized device coordinates, which are then scaled to pixels; y is
        // flipped because pixel rows grow downward.
        float px = (clip[0] / clip[3] + 1f) / 2f * width;
        float py = (1f - clip[1] / clip[3]) / 2f * height;

        Position hit = VectorMath.hitTest(px, py, NODE_Z, 7f, 3f, new int[]{0, 0, width, height}, width, height);
        assertEquals(x, hit.x, 1e-3f);
        assertEquals(y, hit.y, 1e-3f);
    }
}
