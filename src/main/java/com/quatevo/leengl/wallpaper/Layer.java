package com.quatevo.leengl.wallpaper;

import com.quatevo.leengl.geometry.Position;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A sprite made of named child quads (nodes), drawn with one shader program in the order they were
 * added. Each frame applyPosition places the nodes, then each node gets updateChild, applyUniforms
 * and is drawn.
 */
public abstract class Layer extends Sprite implements TimedEffect {

    /**
     * Insertion order is both the drawing order and the index order of getNodeKey.
     */
    private final LinkedHashMap<String, Quad> nodes = new LinkedHashMap<>();
    /**
     * positions and depths always hold one entry for every key in nodes, added together in
     * addNode.
     */
    private final HashMap<String, Position> positions = new HashMap<>();
    private final HashMap<String, Float> depths = new HashMap<>();
    private int program;
    private float depth;
    private final Position offset = new Position();
    // Moves the strip of nodes so that it is centred on the offset.
    private float centreShift;
    private String lastKey;
    private String previousKey;
    private float[] projection;
    private boolean portrait = true;
    /**
     * Set in draw just before applyUniforms. setProperty and setColor write to this node, and
     * before the first draw it is null.
     */
    private Sprite current;

    /**
     * @param program the shader program of the nodes
     * @param isLargeScreen kept by the subclasses for their sizes
     */
    public Layer(SceneBase scene, int program, boolean isLargeScreen) {
        // The layer itself has zero size; only its nodes have one.
        super(scene, 0f, 0f);
        this.program = program;
    }

    protected abstract Quad createNode(SceneBase scene, float width, float height);

    protected abstract void applyUniforms(String key);

    @Override
    public abstract void onVisibilityChanged(String config, boolean visible);

    public abstract String getLabel();

    @Override
    public String getName() {
        return getLabel();
    }

    protected void addNode(SceneBase scene, String key, float width, float height) {
        Quad node = createNode(scene, width, height);
        node.upload();
        node.setProgram(program);
        // Adding an existing key replaces the node but keeps its place in the order, and resets
        // its position and depth to zero.
        nodes.put(key, node);
        positions.put(key, new Position());
        depths.put(key, 0f);
        previousKey = lastKey;
        lastKey = key;
    }

    /**
     * The key of the node added last.
     */
    protected String nodeName() {
        return lastKey;
    }

    /**
     * The key of the node added before the last one, null for the first.
     */
    protected String previousNodeName() {
        return previousKey;
    }

    /**
     * Places the node against rel, or at the layer's origin when rel is null.
     */
    public void attach(String key, Anchor anchor, String rel) {
        if (rel == null) {
            place(key, 0f, 0f);
            return;
        }
        Position p = positions.get(rel);
        // Centres sit half of both widths apart, so the edges touch. With rel 2 wide and key 4
        // wide, key's centre is 3 to the right of rel's.
        float halfWidths = (nodes.get(rel).getSize().width + nodes.get(key).getSize().width) / 2f;
        place(key, p.x + halfWidths, p.y);
    }

    /**
     * Places the node at rel's position plus p (a null p is zero, a null rel the layer's origin).
     */
    public void attach(String key, Position p, String rel) {
        // rel's position is read now and copied. Moving rel later does not move key.
        Position base = rel == null ? Position.zero() : positions.get(rel);
        place(key, base.x + (p == null ? 0f : p.x), base.y + (p == null ? 0f : p.y));
    }

    private void place(String key, float x, float y) {
        positions.get(key).set(x, y);
        // The bounds cover every node, including those not yet placed, which sit at (0, 0).
        float left = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        for (Map.Entry<String, Quad> node : nodes.entrySet()) {
            float x0 = positions.get(node.getKey()).x;
            float halfWidth = node.getValue().getSize().width / 2f;
            left = Math.min(left, x0 - halfWidth);
            right = Math.max(right, x0 + halfWidth);
        }
        // Recomputed on every place. Nodes at x 0 (width 2) and x 3 (width 4) span -1 to 5, so the
        // shift is -2 and they are drawn over -3 to 3.
        centreShift = -(left + right) / 2f;
    }

    /**
     * The layer's z.
     */
    protected void setDepth(float z) {
        depth = z;
    }

    /**
     * One node's z, added to the layer's.
     */
    protected void setDepth(String key, float z) {
        depths.put(key, z);
    }

    protected float getDepth(String key) {
        // An unknown key throws NullPointerException when unboxed.
        return depths.get(key);
    }

    /**
     * Switches every node to another shader program.
     */
    protected void setVariant(int program) {
        this.program = program;
        for (Quad node : nodes.values()) {
            node.setProgram(program);
        }
    }

    protected void loadTextures(String key, String texture, String alpha) {
        getChild(key).setTextures(texture, alpha);
    }

    protected void setNodeTextures(String key, String[] textures) {
        getChild(key).setTextures(textures);
    }

    /**
     * Makes texture index the one bound to unit 0.
     */
    protected void setIndex(String key, int index) {
        ((Sprite) getChild(key)).bindTexture(index, 0);
    }

    /**
     * Drops the nodes' buffers and textures and uploads the buffers again.
     */
    protected void rebuild() {
        for (Quad node : nodes.values()) {
            // Textures are not loaded again here; the nodes must be given them anew.
            node.release(true);
            node.upload();
        }
    }

    /**
     * Reads the orientation again from the projection the layer was given.
     *
     * @return true in portrait, where the surface is taller than wide
     */
    protected boolean refresh() {
        // The frustum's horizontal scale exceeds the vertical one when width / height < 1.
        if (projection != null) {
            portrait = projection[0] > projection[5];
        }
        return isPortrait();
    }

    protected boolean isPortrait() {
        return portrait;
    }

    protected void setOffset(float x, float y) {
        offset.set(x, y);
    }

    protected SceneBase scene() {
        return scene;
    }

    /**
     * Sets a float uniform of the node being drawn.
     */
    protected void setProperty(String uniform, float value) {
        current.putUniform(uniform, value);
    }

    protected void setColor(String uniform, float[] rgb) {
        current.putUniform(uniform, rgb);
    }

    protected void setColor(String uniform, float r, float g, float b) {
        current.putUniform(uniform, r, g, b);
    }

    public Quad getChild(String key) {
        return nodes.get(key);
    }

    /**
     * A node's centre where it is drawn, without the per-node transforms.
     */
    protected Position getNodePosition(String key) {
        Position p = positions.get(key);
        // Only x is centred; y gets the offset alone.
        return new Position(offset.x + centreShift + p.x, offset.y + p.y);
    }

    protected int getNodeCount() {
        return nodes.size();
    }

    protected String getNodeKey(int index) {
        // Copies the keys on every call. An index out of range throws.
        return new ArrayList<>(nodes.keySet()).get(index);
    }

    /**
     * Starts each node's model matrix at its place.
     */
    public void applyPosition() {
        for (String key : nodes.keySet()) {
            Quad node = nodes.get(key);
            Position p = getNodePosition(key);
            // The model is reset first, so translations do not pile up from frame to frame.
            node.resetModel();
            // A node's z is the layer's depth plus its own.
            node.translate(p.x, p.y, depth + depths.get(key));
        }
    }

    /**
     * Transforms a node after it is placed.
     */
    protected void updateChild(String key) {
    }

    @Override
    public void draw() {
        // Every node is placed, active or not, before any is drawn. updateChild then works on an
        // already placed model.
        applyPosition();
        for (Map.Entry<String, Quad> node : nodes.entrySet()) {
            // Inactive nodes get no updateChild and no uniforms.
            if (!node.getValue().isActive()) {
                continue;
            }
            updateChild(node.getKey());
            current = (Sprite) node.getValue();
            applyUniforms(node.getKey());
            node.getValue().draw();
        }
    }

    @Override
    public void setMatrices(float[] view, float[] projection) {
        super.setMatrices(view, projection);
        // The array itself is kept, not a copy, so refresh sees whatever the caller last wrote
        // into it.
        this.projection = projection;
        for (Quad node : nodes.values()) {
            node.setMatrices(view, projection);
        }
    }

    @Override
    public void dispose(boolean andTextures) {
        for (Quad node : nodes.values()) {
            node.release(andTextures);
        }
    }
}
