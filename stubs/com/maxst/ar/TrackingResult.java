package com.maxst.ar;

import java.util.List;

/**
 * Stand-in for MAXST's tracking result (see README): the targets seen in one frame.
 */
public class TrackingResult {
    private final List<Trackable> trackables;

    TrackingResult(List<Trackable> trackables) {
        this.trackables = trackables;
    }

    public int getCount() {
        return trackables.size();
    }

    public Trackable getTrackable(int index) {
        return trackables.get(index);
    }
}
