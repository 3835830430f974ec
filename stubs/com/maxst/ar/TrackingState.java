package com.maxst.ar;

/**
 * Stand-in for MAXST's tracking state (see README): one frame and what was tracked in it.
 */
public class TrackingState {
    private final TrackingResult result;
    private final TrackedImage image;

    TrackingState(TrackingResult result, TrackedImage image) {
        this.result = result;
        this.image = image;
    }

    public TrackingResult getTrackingResult() {
        return result;
    }

    public TrackedImage getImage() {
        return image;
    }
}
