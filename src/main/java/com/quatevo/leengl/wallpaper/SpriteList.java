package com.quatevo.leengl.wallpaper;

import java.util.ArrayList;

/**
 * The sprites of a scene in drawing order; ready to draw once released after a build.
 */
public class SpriteList extends ArrayList {

    private boolean ready = false;

    public Sprite findByName(String name) {
        // Every element must be a Sprite, or the cast throws.
        for (Object o : this) {
            Sprite sprite = (Sprite) o;
            // The first match in drawing order is returned. A null name throws
            // NullPointerException.
            if (name.equals(sprite.getName())) {
                return sprite;
            }
        }
        return null;
    }

    /**
     * Every sprite whose name contains the given text.
     */
    public ArrayList findAllByName(String text) {
        ArrayList found = new ArrayList();
        for (Object o : this) {
            if (((Sprite) o).getName().contains(text)) {
                found.add(o);
            }
        }
        return found;
    }

    public boolean isReady() {
        return ready;
    }

    public void release() {
        ready = true;
    }

    @Override
    public void clear() {
        super.clear();
        // Clearing makes the list not ready, so it must be released again after a rebuild.
        ready = false;
    }
}
