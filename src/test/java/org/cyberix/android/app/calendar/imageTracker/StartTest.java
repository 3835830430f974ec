/*
 * Tests startup and the video on marker Glacier. The first test sets the camera resolution
 * preference and checks the camera projection, the number of tracked targets and the stored salt.
 * The second follows the Glacier player from ready to playing to paused as tracking changes, and
 * then to released when the screen closes.
 */
package org.cyberix.android.app.calendar.imageTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.maxst.ar.CameraDevice;
import com.maxst.ar.TrackerManager;
import com.maxst.videoplayer.VideoPlayer;

import org.cyberix.android.app.calendar.arobject.ChromaKeyVideoQuad;
import org.cyberix.android.app.calendar.util.SampleUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The start, and the video on marker Glacier. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Host host;

    @After
    public void tearDown() {
        if (host != null) host.close();
    }

    @Test
    public void startOpensCameraAtPreferredResolutionAndTracksTheThreeTargets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Preference value 1 selects 1280x720 in onResume.
        context.getSharedPreferences(SampleUtil.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putInt(SampleUtil.PREF_KEY_CAM_RESOLUTION, 1).commit();
        host = new Host("Glacier,Cyberix2019,Cyberix2020,Unknown", true);

        // The projection's first element is 2 divided by the frame width, so 2/1280 shows the
        // 1280-wide camera was started.
        assertEquals(2f / 1280, CameraDevice.getInstance().getBackgroundPlaneProjectionMatrix()[0], 1e-9);
        // "Unknown" is given to the camera but was never loaded, so only three targets are
        // tracked.
        assertEquals(3, TrackerManager.getInstance().updateTrackingState().getTrackingResult().getCount());
        assertTrue(context.getSharedPreferences("achievement", Context.MODE_PRIVATE).contains("salt"));
    }

    @Test
    public void glacierVideoPlaysWhileTrackedPausesWhenLostAndIsReleasedWithTheScreen() throws Exception {
        host = new Host("Glacier", true);
        VideoPlayer player = ReflectionHelpers.<ChromaKeyVideoQuad>getField(host.renderer, "chromaKeyVideoQuad")
                .getVideoPlayer();
        // The player is ready, state 1, before any frame has been drawn.
        assertEquals(1, player.getState());
        host.frames(2);
        assertEquals(2, player.getState());

        // Changing the markers between frames makes Glacier lost on the next frame.
        System.setProperty("camera.markers", "Cyberix2019");
        host.frames(1);
        assertEquals(3, player.getState());

        host.close();
        host = null;
        // Closing destroys the activity, which releases the player to state 0.
        assertEquals(0, player.getState());
    }
}
