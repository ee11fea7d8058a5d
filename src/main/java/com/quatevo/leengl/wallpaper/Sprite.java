package com.quatevo.leengl.wallpaper;

import android.opengl.GLES20;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A quad that binds several textures, each to its own texture unit (unit 0 is the sampler u_Tex1,
 * unit 1 is u_Tex2), and sets its shader's uniforms; also the object a scene holds, draws and
 * disposes of.
 */
public class Sprite extends Quad {

    // Textures per quad: a colour texture, a second face and an alpha texture at most.
    private static final int MAX_TEXTURES = 4;

    /**
     * units[i] is the texture unit of texture i, and -1 means it is not bound.
     */
    private final int[] units = new int[MAX_TEXTURES];
    private final boolean[] flags = new boolean[MAX_TEXTURES];
    private final HashMap<String, float[]> uniforms = new HashMap<>();

    public Sprite(SceneBase scene, float width, float height) {
        super(scene, width, height);
        // No texture is bound until it is given a unit.
        Arrays.fill(units, -1);
        // Every texture is enabled until setFlag turns it off.
        Arrays.fill(flags, true);
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public boolean isVisible() {
        return isActive();
    }

    /**
     * Applies a setting (null where the sprite takes none).
     */
    public void applySetting(String config, boolean flag) {
        onVisibilityChanged(config, flag);
    }

    public void onVisibilityChanged(String config, boolean visible) {
    }

    public void dispose(boolean andTextures) {
        release(andTextures);
    }

    /**
     * Binds texture texIndex to texture unit unit when drawn.
     */
    public void bindTexture(int texIndex, int unit) {
        // texIndex must be below MAX_TEXTURES (4), or this throws ArrayIndexOutOfBoundsException.
        units[texIndex] = unit;
    }

    /**
     * A texture whose flag is off is left unbound.
     */
    public void setFlag(int texIndex, boolean on) {
        flags[texIndex] = on;
    }

    /**
     * Sets a float (one value) or vec3 (three values) uniform for the next draws.
     */
    public void putUniform(String name, float... values) {
        // The array is stored as given, so later writes to a caller's array change what is drawn.
        // A value stays set for every later draw until replaced.
        uniforms.put(name, values);
    }

    @Override
    protected void bindTexture() {
        if (textureNames != null) {
            for (int i = 0; i < textureNames.length; i++) {
                if (units[i] < 0 || !flags[i]) {
                    continue;
                }
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + units[i]);
                // A texture that is not loaded binds 0.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextureCache.getTexture(scene, textureNames[i]));
                // Any unit other than 0 goes to u_Tex2, so only units 0 and 1 reach separate
                // samplers.
                GLES20.glUniform1i(getUniformLocation(units[i] == 0 ? "u_Tex1" : "u_Tex2"), units[i]);
            }
        }
        for (Map.Entry<String, float[]> uniform : uniforms.entrySet()) {
            float[] v = uniform.getValue();
            int location = getUniformLocation(uniform.getKey());
            // Any length other than 1 is sent as a vec3, so it must hold at least three values.
            if (v.length == 1) {
                GLES20.glUniform1f(location, v[0]);
            } else {
                GLES20.glUniform3f(location, v[0], v[1], v[2]);
            }
        }
    }
}
