/*
 * Checks TextureCache's per-scene reference counting: loads of one path share a texture id until
 * as many unloads free it, a quad's removed texture is released, files that are missing or not PKM
 * get no texture, and detaching one scene leaves another's textures in place.
 */
package com.quatevo.leengl.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.quatevo.wallpaper.panda.lite.PandaWallpaperScene;
import com.quatevo.wallpaper.panda.lite.PandaWallpaperService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextureCacheTest {

    private static final String TORSO = "Bear/torso.pkm";
    private static final String HEAD = "Bear/head.pkm";

    /**
     * A real wallpaper service from Robolectric gives the cache a source of assets; each test
     * attaches the scene before it runs and detaches it after.
     */
    private RenderService service;
    private final SceneBase scene = new PandaWallpaperScene();

    @Before
    public void attach() {
        service = Robolectric.setupService(PandaWallpaperService.class);
        TextureCache.attach(scene, service);
    }

    @After
    public void detach() {
        TextureCache.detach(scene);
    }

    @Test
    public void textureStaysUntilItsLastUserUnloadsIt() {
        TextureCache.loadTextures(scene, new String[]{TORSO});
        // getTexture reports 0 for a path with no texture, so a nonzero id means the load
        // succeeded.
        int id = TextureCache.getTexture(scene, TORSO);
        assertNotEquals(0, id);

        TextureCache.loadTextures(scene, new String[]{TORSO});
        assertEquals(id, TextureCache.getTexture(scene, TORSO));
        // Two loads need two unloads: the first leaves the id in place and the second frees it.
        TextureCache.unloadTexture(scene, TORSO);
        assertEquals(id, TextureCache.getTexture(scene, TORSO));
        TextureCache.unloadTexture(scene, TORSO);
        assertEquals(0, TextureCache.getTexture(scene, TORSO));
    }

    @Test
    public void quadWithItsOnlyTextureRemovedHasNone() {
        Quad quad = new Quad(scene, 1, 1);
        quad.setTextures(TORSO);
        // The quad held the only reference, so removing its texture also frees the cached one.
        quad.removeTexture(0);
        assertFalse(quad.hasTexture());
        assertEquals(0, TextureCache.getTexture(scene, TORSO));
    }

    @Test
    public void fileThatIsNotPkmGetsNoTexture() {
        // A PNG among the framework's assets, and a path that does not exist.
        String png = "images/android-logo-mask.png";
        String missing = "Bear/missing.pkm";
        // Neither path gets an id, and loading them throws nothing.
        TextureCache.loadTextures(scene, new String[]{png, missing});
        assertEquals(0, TextureCache.getTexture(scene, png));
        assertEquals(0, TextureCache.getTexture(scene, missing));
    }

    @Test
    public void detachDropsEveryTextureOfThatSceneOnly() {
        SceneBase other = new PandaWallpaperScene();
        TextureCache.attach(other, service);
        TextureCache.loadTextures(other, new String[]{TORSO});
        TextureCache.loadTextures(scene, new String[]{TORSO, HEAD});
        assertNotEquals(0, TextureCache.getTexture(scene, HEAD));

        // The other scene also loaded TORSO and keeps its id after this scene is detached; it is
        // detached by hand because the After method only detaches the field's scene.
        TextureCache.detach(scene);
        assertEquals(0, TextureCache.getTexture(scene, TORSO));
        assertEquals(0, TextureCache.getTexture(scene, HEAD));
        assertNotEquals(0, TextureCache.getTexture(other, TORSO));
        TextureCache.detach(other);
    }
}
