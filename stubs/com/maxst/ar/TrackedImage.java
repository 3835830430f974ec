package com.maxst.ar;

/**
 * Stand-in for MAXST's camera frame (see README): a plain grey RGB frame.
 */
public class TrackedImage {
    private final int width;
    private final int height;
    private final byte[] data;

    TrackedImage(int width, int height) {
        this.width = width;
        this.height = height;
        data = new byte[width * height * 3];
        java.util.Arrays.fill(data, (byte) 0x80);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getData() {
        return data;
    }
}
