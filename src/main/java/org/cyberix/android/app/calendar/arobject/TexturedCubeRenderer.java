package org.cyberix.android.app.calendar.arobject;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Draws a bitmap, such as a panel captured from a view, on a marker.
 */
public class TexturedCubeRenderer extends TexturedQuad {

    public TexturedCubeRenderer() {
        super(TEXTURE_FRAGMENT_SHADER);
    }

    /**
     * Uploads the bitmap into the texture at once, so it must be called on the GL thread.
     */
    public void setTextureBitmap(Bitmap bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }
}
