/*
 * Base for drawing one textured unit square with OpenGL ES 2.0. The constructor compiles the
 * program from the shared vertex shader and the subclass's fragment shader, creates and configures
 * one texture, and sets projection and transform to identity. Callers set the projection,
 * transform, translation and scale, and then call draw, which combines them into one MVP matrix
 * and draws a four-vertex triangle strip. Translation and scale are copied into arrays this object
 * owns, but the projection and transform arrays are kept by reference, so any later change the
 * caller makes to them shows up in the next draw.
 */
package org.cyberix.android.app.calendar.arobject;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.cyberix.android.app.calendar.util.ShaderUtil;

/**
 * A textured square of one unit, placed by the projection, the transform (a marker's pose), the
 * translation and the scale. Must be created and drawn on the GL thread.
 */
public abstract class TexturedQuad {
    private static final String VERTEX_SHADER =
            "uniform mat4 u_mvpMatrix;\n" +
            "attribute vec4 a_position;\n" +
            "attribute vec2 a_texCoord;\n" +
            "varying vec2 v_texCoord;\n" +
            "void main() {\n" +
            "    gl_Position = u_mvpMatrix * a_position;\n" +
            "    v_texCoord = a_texCoord;\n" +
            "}\n";

    /**
     * The plain sampling shader is package-private so that subclasses which only show a texture
     * can pass it to the constructor.
     */
    static final String TEXTURE_FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec2 v_texCoord;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(u_texture, v_texCoord);\n" +
            "}\n";

    // x, y, z, u, v of each corner for a triangle strip; the texture's first row is the top.
    private static final float[] VERTICES = {
            -0.5f, 0.5f, 0f, 0f, 0f,
            -0.5f, -0.5f, 0f, 0f, 1f,
            0.5f, 0.5f, 0f, 1f, 0f,
            0.5f, -0.5f, 0f, 1f, 1f,
    };

    /**
     * The buffer is direct and in native order because glVertexAttribPointer reads client-side
     * data from it; it holds 20 floats of 4 bytes each.
     */
    private final FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final int program;
    /**
     * This field is package-private so subclasses can upload into the same texture that draw
     * samples.
     */
    final int textureId;

    private float[] projectionMatrix = new float[16];
    private float[] transform = new float[16];
    private final float[] translate = new float[3];
    private final float[] scale = {1f, 1f, 1f};

    TexturedQuad(String fragmentShader) {
        // put leaves the buffer's position at 20, so draw sets the position again before each
        // attribute pointer.
        vertexBuffer.put(VERTICES);
        program = ShaderUtil.createProgram(VERTEX_SHADER, fragmentShader);

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Linear filtering without mipmaps, together with CLAMP_TO_EDGE wrapping, lets ES 2.0
        // sample non-power-of-two textures such as a 640x480 camera frame.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.setIdentityM(transform, 0);
    }

    public void setProjectionMatrix(float[] projectionMatrix) {
        this.projectionMatrix = projectionMatrix;
    }

    public void setTransform(float[] transform) {
        this.transform = transform;
    }

    public void setTranslate(float x, float y, float z) {
        translate[0] = x;
        translate[1] = y;
        translate[2] = z;
    }

    public void setScale(float x, float y, float z) {
        scale[0] = x;
        scale[1] = y;
        scale[2] = z;
    }

    /**
     * Draws the texture on the quad: projection * transform * translation * scale.
     */
    public void draw() {
        // The clone keeps translateM and scaleM from changing the caller's array. Both calls
        // post-multiply, so a vertex is scaled first, then translated, then transformed. For
        // example, a scale of (640, 480, 1) turns the square into a 640x480 rectangle centred on
        // the origin.
        float[] modelMatrix = transform.clone();
        Matrix.translateM(modelMatrix, 0, translate[0], translate[1], translate[2]);
        Matrix.scaleM(modelMatrix, 0, scale[0], scale[1], scale[2]);
        float[] mvpMatrix = new float[16];
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);

        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "a_position");
        int texCoord = GLES20.glGetAttribLocation(program, "a_texCoord");
        vertexBuffer.position(0);
        // The stride is 20 bytes, which is five floats per vertex. Moving the position to 3 makes
        // the texture-coordinate pointer start at the first vertex's u.
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "u_mvpMatrix"), 1, false, mvpMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_texture"), 0);
        // The four strip vertices form two triangles that cover the square.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Disabling the arrays again keeps them from staying enabled for the next program that
        // draws.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }
}
