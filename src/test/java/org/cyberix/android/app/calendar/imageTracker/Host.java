package org.cyberix.android.app.calendar.imageTracker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import weatherserver.WeatherServer;

/**
 * The AR screen as a user runs it: the launcher activity under Robolectric, the GL thread's calls
 * made from here, the stand-in camera seeing the given markers and, when up, the replacement
 * location and weather server (stubs/) on localhost.
 */
class Host {
    private static final int PORT;

    static {
        // A device's Retrofit answers on the main thread; it knows the device by this property.
        System.setProperty("java.vm.name", "Dalvik");
        try (ServerSocket socket = new ServerSocket(0)) {
            PORT = socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("location.url", "http://127.0.0.1:" + PORT + "/json/");
        System.setProperty("weather.url", "http://127.0.0.1:" + PORT);
    }

    final ImageTrackerActivity activity;
    final ImageTrackerRenderer renderer;
    private final ActivityController<ImageTrackerActivity> controller;
    private final WeatherServer server;

    Host(String markers, boolean serverUp) throws IOException {
        System.setProperty("camera.markers", markers);
        server = serverUp ? new WeatherServer(PORT, Paths.get("stubs/places.txt")) : null;
        controller = Robolectric.buildActivity(ImageTrackerActivity.class).setup();
        activity = controller.get();
        renderer = activity.imageTrackerRenderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1280);
    }

    /** Draws frames as the GL thread would, with the main looper running 10 ms after each. */
    void frames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(null);
            idleFor(10);
        }
    }

    void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, for five seconds at most, until what other threads post there brings the condition. */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void close() {
        controller.pause().stop().destroy();
        if (server != null) server.stop();
    }
}
