/*
 * Checks SpriteList name lookup, where findByName needs the whole name and findAllByName matches
 * any substring in list order, and the ready flag that release sets and clear resets.
 */
package com.quatevo.leengl.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpriteListTest {

    /**
     * A one-by-one Sprite with no scene and a fixed name, enough for the lookups.
     */
    private static Sprite named(String name) {
        return new Sprite(null, 1f, 1f) {
            @Override
            public String getName() {
                return name;
            }
        };
    }

    @Test
    public void findByNameMatchesTheWholeNameOnly() {
        SpriteList list = new SpriteList();
        Sprite longer = named("SmallCloud12");
        Sprite exact = named("SmallCloud1");
        list.add(longer);
        list.add(exact);

        // SmallCloud12 comes first and starts with the key, yet only the exact name in the same
        // case matches.
        assertSame(exact, list.findByName("SmallCloud1"));
        assertNull(list.findByName("Cloud"));
        assertNull(list.findByName("smallcloud1"));
    }

    @Test
    public void findAllByNameMatchesSubstringsInOrder() {
        SpriteList list = new SpriteList();
        Sprite small = named("SmallCloud1");
        Sprite sun = named("Sun");
        Sprite large = named("LargeCloud2");
        Sprite butterfly = named("butterflies_farButterfly1");
        list.addAll(Arrays.asList(small, sun, large, butterfly));

        // Matches keep insertion order, and no match gives an empty list instead of null.
        assertEquals(Arrays.asList(small, large), list.findAllByName("Cloud"));
        assertEquals(Arrays.asList(butterfly), list.findAllByName("Butterfly"));
        assertTrue(list.findAllByName("Moon").isEmpty());
    }

    @Test
    public void releaseMakesReadyAndClearMakesNotReady() {
        SpriteList list = new SpriteList();
        // A new list is not ready; release sets ready, and clear both empties the list and resets
        // the flag.
        assertFalse(list.isReady());
        list.add(named("Sun"));
        list.release();
        assertTrue(list.isReady());
        list.clear();
        assertFalse(list.isReady());
        assertTrue(list.isEmpty());
    }
}
