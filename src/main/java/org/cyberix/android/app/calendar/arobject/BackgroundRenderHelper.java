package org.cyberix.android.app.calendar.arobject;

import android.opengl.GLES20;

import com.maxst.ar.TrackedImage;

import java.nio.ByteBuffer;

/**
 * Draws the camera frame, an RGB image, as the background plane behind everything else.
 */
public class BackgroundRenderHelper extends TexturedQuad {

    public BackgroundRenderHelper() {
        super(TEXTURE_FRAGMENT_SHADER);
    }

    /**
     * The projection maps the frame's pixels onto the screen.
     */
    public void drawBackground(TrackedImage image, float[] projectionMatrix) {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, image.getWidth(), image.getHeight(), 0,
                GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(image.getData()));

        setProjectionMatrix(projectionMatrix);
        setScale(image.getWidth(), image.getHeight(), 1f);
        draw();
    }
}
