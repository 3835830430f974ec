/*
 * Hosts the AR screen. onCreate builds the renderer, attaches it to an OpenGL ES 2.0
 * GLSurfaceView, starts the image tracker and loads three marker maps. onResume and onPause start
 * and stop the camera and the AR engine together with the surface. onDestroy clears the renderer's
 * state, releases its video player and stops and destroys the tracker.
 */
package org.cyberix.android.app.calendar.imageTracker;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.maxst.ar.CameraDevice;
import com.maxst.ar.MaxstAR;
import com.maxst.ar.TrackerManager;

import org.cyberix.android.app.calendar.R;
import org.cyberix.android.app.calendar.util.SampleUtil;

/**
 * The AR screen: the camera, the image tracker and the renderer that draws over the markers.
 */
public class ImageTrackerActivity extends Activity {

    ImageTrackerRenderer imageTrackerRenderer;
    private GLSurfaceView glSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_tracker);

        // The renderer looks up the layout's views, so it is created after setContentView.
        imageTrackerRenderer = new ImageTrackerRenderer(this);
        glSurfaceView = findViewById(R.id.gl_surface_view);
        // GLSurfaceView accepts the client version only before setRenderer, so these two calls
        // must stay in this order.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(imageTrackerRenderer);

        TrackerManager.getInstance().startTracker(TrackerManager.TRACKER_TYPE_IMAGE);
        TrackerManager.getInstance().addTrackerData("ImageTarget/Glacier.2dmap", true);
        TrackerManager.getInstance().addTrackerData("ImageTarget/Cyberix2019.2dmap", true);
        TrackerManager.getInstance().addTrackerData("ImageTarget/Cyberix2020.2dmap", true);
        // All three maps are added first and then loaded together by this single call.
        TrackerManager.getInstance().loadTrackerData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        glSurfaceView.onResume();

        // 0 (the default) is 640x480, 1 is 1280x720 and 2 is 1920x1080.
        int resolution = getSharedPreferences(SampleUtil.PREF_NAME, MODE_PRIVATE)
                .getInt(SampleUtil.PREF_KEY_CAM_RESOLUTION, 0);
        // Any stored value other than 1 or 2 falls to the 640x480 default.
        switch (resolution) {
            case 1:
                CameraDevice.getInstance().start(0, 1280, 720);
                break;
            case 2:
                CameraDevice.getInstance().start(0, 1920, 1080);
                break;
            default:
                CameraDevice.getInstance().start(0, 640, 480);
                break;
        }
        // The camera is started before the AR engine resumes, and onPause stops them in the same
        // order.
        MaxstAR.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        glSurfaceView.onPause();
        CameraDevice.getInstance().stop();
        MaxstAR.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageTrackerRenderer.invalidate();
        // StartTest and WeatherTest expect player state 0 after the screen closes, and this call
        // brings the player to that state.
        imageTrackerRenderer.destroyVideoPlayer();
        TrackerManager.getInstance().stopTracker();
        TrackerManager.getInstance().destroyTracker();
    }
}
