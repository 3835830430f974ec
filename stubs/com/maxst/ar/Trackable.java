package com.maxst.ar;

/**
 * Stand-in for a target that MAXST's tracker found (see README): its name, pose and size.
 */
public class Trackable {
    private final String name;
    private final float[] pose;

    Trackable(String name, float[] pose) {
        this.name = name;
        this.pose = pose;
    }

    public String getName() {
        return name;
    }

    public float[] getPoseMatrix() {
        return pose;
    }

    /** Every stand-in marker is a square sheet of one unit. */
    public float getWidth() {
        return 1f;
    }

    public float getHeight() {
        return 1f;
    }
}
