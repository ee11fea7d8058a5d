package com.quatevo.leengl.wallpaper;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.quatevo.leengl.geometry.Size;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * A simple triangle strip quad with a shortcut method to assign one or multiple textures.
 * <p/>
 * Local state:
 * - vertex data
 * - buffer id
 * - size
 * - textures
 */
public class Quad {

    /**
     * The CPU copy of the vertices is kept only to feed glBufferData; drawing reads the GL buffer.
     */
    protected FloatBuffer vertexBuffer;
    private int bufferId;
    protected Size size;
    protected String[] textureNames;

    // program handles
    private int programId;
    protected SceneBase scene;

    private int textureIndex = 0;

    private boolean enabled = true;
    private boolean active = true;

    private float[] viewMatrix, projectionMatrix;

    /**
     * Transforms add onto this matrix; call resetModel first to start again from identity.
     */
    private final float[] modelMatrix = new float[16];
    private final float[] mvpMatrix = new float[16]; // A temporary matrix.
    private final float[] viewModelMatrix = new float[16];

    public Quad(final SceneBase parent, float width, float height) {
        scene = parent;
        size = new Size(width, height);
    }


    public void scale(float x, float y, float z) {
        Matrix.scaleM(modelMatrix, 0, x, y, z);
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(modelMatrix, 0, x, y, z);
    }

    public void rotateX(float y, float z, float angle) {
        // Each call post-multiplies, so the rotation is around (-y, -z) rather than the origin:
        // callers pass their pivot negated, e.g. z = -1 for the plane z = 1 of a quad's vertices.
        Matrix.translateM(modelMatrix, 0, 0, -y, -z);
        Matrix.rotateM(modelMatrix, 0, angle, 1, 0, 0);
        Matrix.translateM(modelMatrix, 0, 0, y, z);
    }

    public void rotateY(float x, float z, float angle) {
        Matrix.translateM(modelMatrix, 0, -x, 0, -z);
        Matrix.rotateM(modelMatrix, 0, angle, 0, 1, 0);
        Matrix.translateM(modelMatrix, 0, x, 0, z);
    }

    public void rotateZ(float x, float y, float angle) {
        Matrix.translateM(modelMatrix, 0, -x, -y, 0);
        Matrix.rotateM(modelMatrix, 0, angle, 0, 0, 1);
        Matrix.translateM(modelMatrix, 0, x, y, 0);
    }

    /**
     * Store vertices in float buffer.
     *
     * @param vertices the vertex data
     */
    private void putVertices(float[] vertices) {
        if (vertexBuffer != null) {
            vertexBuffer.clear();
            vertexBuffer = null;
        }

        // float has 4 bytes.
        int bufferSize = vertices.length * 4;

        // Allocate buffer
        vertexBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // Put vertices into the buffer.
        vertexBuffer.put(vertices).position(0);
    }

    /**
     * Uploads the vertices into a vertex buffer.
     */
    public void upload() {
        putVertices(createQuadVertices());

        // create a buffer object
        int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers, 0);
        bufferId = buffers[0];

        // Upload vertices.
        bindVertexBuffer();
        // Size in bytes is the float count times 4; the buffer must be at position 0.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * 4, vertexBuffer, GLES20.GL_DYNAMIC_DRAW);
        unbindVertexBuffer();
    }

    public void release(boolean andTextures) {
        if (andTextures) {
            releaseTextures();
        }

        GLES20.glDeleteBuffers(1, new int[]{bufferId}, 0);
        if (vertexBuffer != null) {
            vertexBuffer.clear();
            vertexBuffer = null;
        }
    }

    public void draw() {
        // Drawing is skipped until setProgram gives a valid linked program.
        if (!isProgramValid()) {
            return;
        }
        // Skips glUseProgram when the program is already bound, which saves a state change per
        // quad.
        if (getCurrentProgram() != programId) {
            GLES20.glUseProgram(programId);
        }

        uploadMvpMatrix();

        bindTexture();

        bindVertexBuffer();

        enableAttributes();

        // Four vertices in strip order make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        unbindVertexBuffer();
    }

    /**
     * Get current bound program object. Used to avoid switching to a program that is already in use.
     *
     * @return Current program id, 0 if no program is in use.
     */
    public int getCurrentProgram() {
        int[] current = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, current, 0);
        return current[0];
    }

    protected boolean isProgramValid() {
        return GLES20.glIsProgram(programId);
    }

    protected void uploadMvpMatrix() {
        // Computes MVP = projection x view x model; view x model has its own matrix because
        // multiplyMM leaves the result undefined when it shares storage with an input.
        Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewModelMatrix, 0);

        int mvpMatrixUniform = getUniformLocation("u_MVPMatrix");
        // transpose must be false in OpenGL ES 2.0
        GLES20.glUniformMatrix4fv(mvpMatrixUniform, 1, false, mvpMatrix, 0);
    }

    protected void enableAttributes() {
        // each vertex takes 12 floats (48 bytes): position xyzw, color rgba, tex coords st + padding
        int stride = 48;

        if (usesPosition()) {
            int vPositionLocation = getAttribLocation(getPositionAttributeName());
            // An attribute the shader lacks or optimised away reports -1 and is skipped.
            if (vPositionLocation != -1) {
                GLES20.glEnableVertexAttribArray(vPositionLocation);
                // Only xyz are read, so the NaN padding in the fourth slot is never used.
                GLES20.glVertexAttribPointer(vPositionLocation, 3, GLES20.GL_FLOAT, false, stride, 0);
            }
        }

        if (usesColor()) {
            int vColorLocation = getAttribLocation(getColorAttributeName());
            if (vColorLocation != -1) {
                GLES20.glEnableVertexAttribArray(vColorLocation);
                GLES20.glVertexAttribPointer(vColorLocation, 4, GLES20.GL_FLOAT, false, stride, 16);
            }
        }

        if (usesTexCoord()) {
            int vTexCoordLocation = getAttribLocation(getTexCoordAttributeName());
            if (vTexCoordLocation != -1) {
                GLES20.glEnableVertexAttribArray(vTexCoordLocation);
                GLES20.glVertexAttribPointer(vTexCoordLocation, 2, GLES20.GL_FLOAT, false, stride, 32);
            }
        }
    }

    protected float[] createQuadVertices() {
        // Centres the quad on the origin, e.g. width 2 gives x from -1 to 1.
        float widthHalf = size.width / 2;
        float heightHalf = size.height / 2;

        // aXYZ, aRGBA, aST, (p,s)
        return new float[]{
                // TRIANGLE STRIP: upper left -> lower left -> upper right -> lower right
                -widthHalf, heightHalf, 1.0f, Float.NaN, // V1 - top left
                1.0f, 1.0f, 1.0f, 1.0f, // V1 - r g b a
                0.0f, 0.0f, Float.NaN, Float.NaN, // V1 - tex coords
                -widthHalf, -heightHalf, 1.0f, Float.NaN, // V2 - bottom left
                1.0f, 1.0f, 1.0f, 1.0f, // V2 - r g b a
                0.0f, 1.0f, Float.NaN, Float.NaN, // V2 - tex coords
                widthHalf, heightHalf, 1.0f, Float.NaN, // V3 - top right
                1.0f, 1.0f, 1.0f, 1.0f, // V3 - r g b a
                1.0f, 0.0f, Float.NaN, Float.NaN, // V3 - tex coords
                widthHalf, -heightHalf, 1.0f, Float.NaN, // V4 - bottom right
                1.0f, 1.0f, 1.0f, 1.0f, // V4 - r g b a
                1.0f, 1.0f, Float.NaN, Float.NaN, // V4 - tex coords
        };
    }

    protected void bindVertexBuffer() {
        // bind current vertex buffer
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
    }

    protected void unbindVertexBuffer() {
        // unbind current vertex buffer
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    protected void bindTexture() {
        if (textureNames == null) {
            return;
        }

        // shader gets texture from this index
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // "use that" fragment shader texture
        GLES20.glUniform1i(getUniformLocation("u_Tex1"), 0);

        // use this texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextureCache.getTexture(scene, textureNames[textureIndex]));
    }

    public void setTextures(String... names) {
        textureNames = names;
        TextureCache.loadTextures(scene, textureNames);
    }

    public void addTextures(String... names) {
        // Needs setTextures to have been called first.
        int oldlen = textureNames.length;
        textureNames = Arrays.copyOf(textureNames, names.length + oldlen);
        for (int i = oldlen; i < textureNames.length; i++) {
            textureNames[i] = names[i - oldlen];
        }

        TextureCache.loadTextures(scene, names);
    }

    public boolean hasTexture() {
        // True only if the first texture has a loaded GL id, since 0 means none.
        return textureNames != null && TextureCache.getTexture(scene, textureNames[0]) != 0;
    }

    public void removeTexture(int index) {
        if (textureNames == null) {
            return;
        }

        // The index must be in range; the array shrinks by one after later names move down.
        TextureCache.unloadTexture(scene, textureNames[index]);

        for (int i = index; i < textureNames.length - 1; i++) {
            textureNames[i] = textureNames[i + 1];
        }
        textureNames = Arrays.copyOf(textureNames, textureNames.length - 1);
        // Removing the last one leaves none, as after releaseTextures.
        if (textureNames.length == 0) {
            textureNames = null;
        }
    }

    public void releaseTextures() {
        if (textureNames == null) {
            return;
        }

        TextureCache.unloadTextures(scene, textureNames);
        // Cleared so that bindTexture and removeTexture later do nothing.
        textureNames = null;
    }

    protected boolean usesPosition() {
        return true;
    }

    protected String getPositionAttributeName() {
        return "a_Position";
    }

    protected boolean usesColor() {
        return true;
    }

    protected String getColorAttributeName() {
        return "a_Color";
    }

    protected boolean usesTexCoord() {
        return true;
    }

    protected String getTexCoordAttributeName() {
        return "a_TexCoord";
    }

    public void resetModel() {
        Matrix.setIdentityM(modelMatrix, 0);
    }

    /**
     * Sets the view and projection matrices.
     *
     * @param view the view matrix. This matrix can be used to position the eye in 3D space.
     * @param projection the projection matrix
     */
    public void setMatrices(float[] view, float[] projection) {
        setViewMatrix(view);
        setProjectionMatrix(projection);
    }

    protected int getAttribLocation(String name) {
        return GLES20.glGetAttribLocation(programId, name);
    }

    public int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(programId, name);
    }

    public void setProgram(int handle) {
        // Setting the same handle again changes nothing.
        if (programId == handle) {
            return;
        }

        programId = handle;
    }

    public Size getSize() {
        return size;
    }

    public float[] getModelMatrix() {
        return modelMatrix;
    }

    /**
     * The array is kept by reference, so later changes to the caller's matrix show up in the next
     * draw.
     */
    public void setViewMatrix(float[] viewMatrix) {
        this.viewMatrix = viewMatrix;
    }

    public void setProjectionMatrix(float[] projectionMatrix) {
        this.projectionMatrix = projectionMatrix;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean flag) {
        this.active = flag;
    }
}
