package com.quatevo.leengl.wallpaper;

/**
 * Where a layer node is placed against the node it is attached to.
 */
public enum Anchor {
    /** The node's left edge on the other node's right edge. */
    RightOf
}
