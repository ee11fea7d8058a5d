package com.quatevo.leengl.wallpaper;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/**
 * GL textures of each scene, loaded from ETC1 (.pkm) assets and counted by the quads that use them:
 * a texture is deleted when its last user unloads it. Each engine's GL thread may call it.
 */
public final class TextureCache {

    private static final String TAG = "TextureCache";
    private static final int GL_ETC1_RGB8_OES = 0x8D64;
    private static final int PKM_HEADER_SIZE = 16;

    private static final HashMap<SceneBase, AssetManager> assets = new HashMap<>();
    private static final HashMap<SceneBase, HashMap<String, int[]>> textures = new HashMap<>();

    public static synchronized void attach(SceneBase scene, RenderService service) {
        // Must be called for a scene before loadTextures, which otherwise finds no map and throws
        // NullPointerException.
        assets.put(scene, service.getContext().getAssets());
        textures.put(scene, new HashMap<>());
    }

    /**
     * Deletes every texture of the scene.
     */
    public static synchronized void detach(SceneBase scene) {
        HashMap<String, int[]> cache = textures.remove(scene);
        assets.remove(scene);
        if (cache == null) {
            return;
        }
        for (int[] entry : cache.values()) {
            // Deletes regardless of the use counts. Like every GL call here, it must run on a
            // thread with the context current.
            GLES20.glDeleteTextures(1, entry, 0);
        }
    }

    /**
     * @return the GL id of the texture, 0 when it is not loaded
     */
    public static synchronized int getTexture(SceneBase scene, String path) {
        HashMap<String, int[]> cache = textures.get(scene);
        int[] entry = cache == null ? null : cache.get(path);
        return entry == null ? 0 : entry[0];
    }

    public static synchronized void loadTextures(SceneBase scene, String[] paths) {
        HashMap<String, int[]> cache = textures.get(scene);
        for (String path : paths) {
            // entry: the GL id, then the number of users
            int[] entry = cache.get(path);
            if (entry == null) {
                // A failed load is stored as id 0 and still counted, so getTexture returns 0 for
                // it.
                entry = new int[]{load(assets.get(scene), path), 0};
                cache.put(path, entry);
            }
            // Each call counts once per path, including duplicates, and each needs a matching
            // unload.
            entry[1]++;
        }
    }

    public static synchronized void unloadTexture(SceneBase scene, String path) {
        HashMap<String, int[]> cache = textures.get(scene);
        int[] entry = cache == null ? null : cache.get(path);
        if (entry == null) {
            return;
        }
        // The GL texture is deleted only when the last user unloads it.
        if (--entry[1] == 0) {
            GLES20.glDeleteTextures(1, entry, 0);
            cache.remove(path);
        }
    }

    public static synchronized void unloadTextures(SceneBase scene, String[] paths) {
        for (String path : paths) {
            unloadTexture(scene, path);
        }
    }

    /**
     * Uploads a PKM file: "PKM 10", the format, the padded and the original width and height as
     * big-endian shorts, then 8 bytes for each 4x4 block.
     */
    private static int load(AssetManager manager, String path) {
        byte[] data;
        try (InputStream in = manager.open(path)) {
            data = in.readAllBytes();
        } catch (IOException e) {
            Log.e(TAG, "Cannot read texture " + path, e);
            return 0;
        }

        ByteBuffer header = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        // Checks the length and the four-byte magic at the start of the header.
        if (data.length < PKM_HEADER_SIZE || header.getInt(0) != 0x504B4D20) {
            Log.e(TAG, "Not a PKM texture: " + path);
            return 0;
        }
        // The & 0xFFFF reads the shorts as unsigned, so sizes above 32767 stay positive.
        int paddedWidth = header.getShort(8) & 0xFFFF;
        int paddedHeight = header.getShort(10) & 0xFFFF;
        int width = header.getShort(12) & 0xFFFF;
        int height = header.getShort(14) & 0xFFFF;
        // ETC1 stores each 4 x 4 block in 8 bytes: 256 x 128 gives 64 * 32 * 8 = 16384 bytes.
        int size = (paddedWidth / 4) * (paddedHeight / 4) * 8;

        // GL reads pixel data from a direct buffer.
        ByteBuffer pixels = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        // A file shorter than the header plus size throws IndexOutOfBoundsException.
        pixels.put(data, PKM_HEADER_SIZE, size).position(0);

        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        // Only level 0 is uploaded, so the minification filter must not use mipmaps, or the
        // texture would be incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping keeps edge pixels from sampling the opposite side.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The size in bytes comes from the padded dimensions, while the texture takes the original
        // width and height.
        GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, GL_ETC1_RGB8_OES, width, height, 0, size, pixels);
        return ids[0];
    }
}
