package com.maxst.ar;

import android.opengl.Matrix;

/**
 * Stand-in for the MAXST camera (see README). It delivers a plain frame of the size it was started
 * with, and its projection matrices are computed from that size.
 */
public class CameraDevice {
    private static final CameraDevice instance = new CameraDevice();

    private TrackedImage image = new TrackedImage(0, 0);

    public static CameraDevice getInstance() {
        return instance;
    }

    public void start(int cameraId, int width, int height) {
        image = new TrackedImage(width, height);
    }

    public void stop() {
        image = new TrackedImage(0, 0);
    }

    TrackedImage getImage() {
        return image;
    }

    /** Perspective of a camera with a 60 degree vertical field of view. */
    public float[] getProjectionMatrix() {
        float[] matrix = new float[16];
        Matrix.perspectiveM(matrix, 0, 60f, (float) image.getWidth() / image.getHeight(), 0.03f, 70f);
        return matrix;
    }

    /** Maps the frame, in pixels and centred, onto the screen. */
    public float[] getBackgroundPlaneProjectionMatrix() {
        float[] matrix = new float[16];
        float halfWidth = image.getWidth() / 2f;
        float halfHeight = image.getHeight() / 2f;
        Matrix.orthoM(matrix, 0, -halfWidth, halfWidth, -halfHeight, halfHeight, -1f, 1f);
        return matrix;
    }
}
