/*
 * Builds the AR screen under Robolectric with native graphics, using the markers that -Dmarkers
 * names, and waits for the forecast to arrive. It draws 30 frames and prints the text and icon
 * name of every leaf view in the three panels, saving each panel as a PNG under target/. It also
 * prints the toast count, whether the notification is visible, and the state of both video players
 * before and after the screen closes.
 */
package org.cyberix.android.app.calendar.imageTracker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.cyberix.android.app.calendar.R;
import org.cyberix.android.app.calendar.arobject.ChromaKeyVideoQuad;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The start (README): runs the AR screen with the markers that -Dmarkers names, and prints what it
 * shows. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    private Host host;

    @Test
    public void run() throws Exception {
        // With no -Dmarkers property, all three markers are in view.
        host = new Host(System.getProperty("markers", "Glacier,Cyberix2019,Cyberix2020"), true);
        // The third day's night temperature is used as the sign that the forecast has been filled.
        // waitFor gives up after five seconds without failing, so the run continues either way.
        host.waitFor(() -> !host.text(R.id.text_day_three_nighttime_temp).isEmpty());
        host.frames(30);

        for (int panel : new int[] {R.id.calendar_view, R.id.weather_view, R.id.forecast_view}) {
            View view = host.activity.findViewById(panel);
            print(view);
            // The renderer's private loadBitmapFromView is called by reflection, so the saved
            // image is the panel as that method draws it.
            Bitmap bitmap = ReflectionHelpers.callInstanceMethod(host.renderer, "loadBitmapFromView",
                    ClassParameter.from(View.class, view));
            // The file name is the panel's resource entry name, for example
            // target/calendar_view.png.
            String file = "target/" + host.activity.getResources().getResourceEntryName(panel) + ".png";
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  -> " + file);
        }
        System.out.println("toasts: " + ShadowToast.shownToastCount() + ", the last: " + ShadowToast.getTextOfLatestToast());
        System.out.println("notification shown: " + (host.activity.findViewById(R.id.notification).getVisibility() == View.VISIBLE));
        players();
        host.close();
        System.out.println("screen closed");
        // Printing the players again after closing shows that both have been released.
        players();
    }

    private void print(View view) {
        // Groups are walked recursively and only leaf views are printed, so every leaf needs an id
        // for getResourceEntryName.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
            return;
        }
        String name = host.activity.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView) System.out.println(name + ": " + ((TextView) view).getText());
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // The icon is named by the resource id its drawable was created from, as recorded by
            // the Robolectric shadow.
            int icon = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println(name + ": " + host.activity.getResources().getResourceEntryName(icon));
        }
    }

    private void players() {
        // The array is indexed by VideoPlayer.getState(). StartTest shows 1 before any frame, 2
        // while tracked, 3 once lost and 0 after release.
        String[] states = {"nothing open", "ready", "playing", "paused"};
        System.out.println("Glacier video: " + states[ReflectionHelpers.<ChromaKeyVideoQuad>getField(host.renderer,
                "chromaKeyVideoQuad").getVideoPlayer().getState()]);
        System.out.println("weather video " + ReflectionHelpers.getField(host.renderer, "weatherVideo") + ": "
                + states[ReflectionHelpers.<ChromaKeyVideoQuad>getField(host.renderer,
                "chromaKeyVideoQuadWeather").getVideoPlayer().getState()]);
    }
}
