/*
 * Tests the weather panels for marker Cyberix2020, with the local server both up and down. When it
 * is up, the test waits for the replies to reach the main looper, draws two frames and checks
 * today's values, the three forecast rows, their icons, the chosen conditions video and that
 * player's state before and after closing. When it is down, the test checks that the location
 * error toast appears.
 */
package org.cyberix.android.app.calendar.imageTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.maxst.videoplayer.VideoPlayer;

import org.cyberix.android.app.calendar.R;
import org.cyberix.android.app.calendar.arobject.ChromaKeyVideoQuad;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The weather on marker Cyberix2020, against the replacement server and its places.txt
 * (127.0.0.1: -3.4, 04d; then 1.2/-6.5 13, -0.6/-4.4 10, 2.5/-2.1 02) on 31.12.2019.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private Host host;

    @After
    public void tearDown() {
        if (host != null) host.close();
    }

    @Test
    public void weatherAndForecastPanelsFillAndTheConditionsVideoPlaysUntilTheScreenCloses() throws Exception {
        host = new Host("Cyberix2020", true);
        // The panel object is captured before the data arrives; the later assertNotSame shows the
        // renderer replaces it once the weather is filled in.
        Object weatherPanel = ReflectionHelpers.getField(host.renderer, "texturedCubeRendererWeather");
        // Both today's temperature and the last forecast field must be filled before anything is
        // checked.
        host.waitFor(() -> !host.text(R.id.today_temperature).isEmpty()
                && !host.text(R.id.text_day_three_nighttime_temp).isEmpty());
        host.frames(2);

        assertEquals("-3°", host.text(R.id.today_temperature));
        assertEquals("Tuesday, 31 december", host.text(R.id.today_date));
        assertEquals("broken clouds", host.text(R.id.today_condition));
        // Temperatures are rounded to the nearest degree with halves going up, and positive values
        // get a plus sign. For example, 1.2 gives +1°, -6.5 gives -6°, -0.6 gives -1° and 2.5
        // gives +3°.
        assertEquals("1 wednesday +1°/ -6° 2 thursday -1°/ -4° 3 friday +3°/ -2°", String.join(" ",
                host.text(R.id.text_day_one_date), host.text(R.id.text_day_of_week_one),
                host.text(R.id.text_day_one_daytime_temp), host.text(R.id.text_day_one_nighttime_temp),
                host.text(R.id.text_day_two_date), host.text(R.id.text_day_of_week_two),
                host.text(R.id.text_day_two_daytime_temp), host.text(R.id.text_day_two_nighttime_temp),
                host.text(R.id.text_day_three_date), host.text(R.id.text_day_of_week_three),
                host.text(R.id.text_day_three_daytime_temp), host.text(R.id.text_day_three_nighttime_temp)));
        // Codes 13, 10 and 02 map to the same snow, rain and cloudy_sun icons that
        // WeatherConverterTest expects.
        assertEquals(R.drawable.snow, icon(R.id.forecast_day_one_icon));
        assertEquals(R.drawable.rain, icon(R.id.forecast_day_two_icon));
        assertEquals(R.drawable.cloudy_sun, icon(R.id.forecast_day_three_icon));

        assertNotSame(weatherPanel, ReflectionHelpers.getField(host.renderer, "texturedCubeRendererWeather"));
        // Today's code 04d selects the "clouds" video.
        assertEquals("clouds", ReflectionHelpers.getField(host.renderer, "weatherVideo"));
        VideoPlayer player = ReflectionHelpers.<ChromaKeyVideoQuad>getField(host.renderer,
                "chromaKeyVideoQuadWeather").getVideoPlayer();
        assertEquals(2, player.getState());

        host.close();
        host = null;
        assertEquals(0, player.getState());
    }

    @Test
    public void withTheServerDownTheLocationToastShows() throws Exception {
        // With the server down, the location request fails.
        host = new Host("Cyberix2020", false);
        String error = host.activity.getString(R.string.error_no_location);
        // The toast comes from another thread's post, so the test runs the looper until it
        // appears.
        host.waitFor(() -> ShadowToast.showedToast(error));
        host.frames(2);

        assertTrue(ShadowToast.showedToast(error));
    }

    private int icon(int id) {
        // The drawable is identified by the resource id it was created from.
        return shadowOf(((ImageView) host.activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
