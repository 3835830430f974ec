package com.maxst.ar;

/**
 * Stand-in for the MAXST AR engine (see README): the app's calls into the engine's lifecycle. The
 * stand-in camera and tracker need nothing from them.
 */
public class MaxstAR {

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onSurfaceChanged(int width, int height) {
    }
}
