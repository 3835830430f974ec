package com.maxst.ar;

import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for MAXST's tracker (see README). The camera "sees" the markers that the system property
 * camera.markers names, comma separated; a started tracker reports each loaded target among them,
 * named after its data file, three units in front of the camera.
 */
public class TrackerManager {
    public static final int TRACKER_TYPE_IMAGE = 1;

    private static final TrackerManager instance = new TrackerManager();

    private final List<String> added = new ArrayList<>();
    private final List<String> loaded = new ArrayList<>();
    private boolean started;

    public static TrackerManager getInstance() {
        return instance;
    }

    public void startTracker(int trackerType) {
        started = true;
    }

    /** The target's name is the file's name without folder and extension. */
    public void addTrackerData(String path, boolean isAsset) {
        String file = path.substring(path.lastIndexOf('/') + 1);
        added.add(file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file);
    }

    public void loadTrackerData() {
        loaded.addAll(added);
        added.clear();
    }

    public TrackingState updateTrackingState() {
        List<Trackable> trackables = new ArrayList<>();
        List<String> seen = Arrays.asList(System.getProperty("camera.markers", "").split(","));
        for (String name : loaded) {
            if (started && seen.contains(name)) {
                float[] pose = new float[16];
                Matrix.setIdentityM(pose, 0);
                Matrix.translateM(pose, 0, 0f, 0f, -3f);
                trackables.add(new Trackable(name, pose));
            }
        }
        return new TrackingState(new TrackingResult(trackables), CameraDevice.getInstance().getImage());
    }

    public void stopTracker() {
        started = false;
    }

    public void destroyTracker() {
        started = false;
        loaded.clear();
    }
}
