/*
 * Tests the calendar panel for marker Cyberix2019: the day, month, weekday and phrase texts, red
 * colouring for days that have their own phrase, the stored set of seen days, and the toast shown
 * outside 2019. Tests shift the date by setting the default time zone before building a Host, and
 * tearDown closes the Host and resets the zone to UTC. They read and seed the same "achievement"
 * preferences file the app uses.
 */
package org.cyberix.android.app.calendar.imageTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TimeZone;

import org.cyberix.android.app.calendar.R;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The calendar page on marker Cyberix2019. The test JVM's clock stands at 31.12.2019, 11:30
 * UTC (pom.xml); the time zone moves the day to 30.12.2019 or to 1.1.2020.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    private static final String NOT_2019 = "Сейчас не 2019 год!";

    private final SharedPreferences achievementPrefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("achievement", Context.MODE_PRIVATE);
    private Host host;

    @After
    public void tearDown() {
        host.close();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Expected phrases are read from phrases.json in the source tree, so the tests follow that
     * file instead of copies of its text.
     */
    private static JSONObject phrases() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/phrases.json")),
                StandardCharsets.UTF_8));
    }

    @Test
    public void page2019ShowsTodayAndTheSaltedDefaultPhraseWrappedToTheStart() throws Exception {
        // At 11:30 UTC, GMT-13 gives 22:30 on 30.12.2019, which was a Monday.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-13"));
        // Not a first run, so the salt stays: day 364 + 10 wraps to index 9.
        achievementPrefs.edit().putInt("salt", 10).putStringSet("day_month_set", Set.of("1.1")).commit();
        host = new Host("Cyberix2019", true);
        host.frames(2);

        assertEquals("30", host.text(R.id.text_day));
        assertEquals("DECEMBER", host.text(R.id.text_month));
        assertEquals("monday", host.text(R.id.text_day_week));
        assertEquals(phrases().getJSONArray("default").getString(9), host.text(R.id.text_phrase));
        // The key 30.12 has no phrase of its own, so the day is not drawn red.
        assertTrue(((TextView) host.activity.findViewById(R.id.text_day)).getCurrentTextColor() != 0xFFFF0000);
        // The new day is added beside the seeded one rather than replacing it.
        assertEquals(Set.of("1.1", "30.12"), achievementPrefs.getStringSet("day_month_set", null));
        assertFalse(ShadowToast.showedToast(NOT_2019));
    }

    @Test
    public void aDayKeyedInPhrasesWinsAndIsRed() throws Exception {
        // With no markers and the default UTC zone the date is 31.12, which has its own key in
        // phrases.json.
        host = new Host("", true);

        assertEquals(phrases().getString("31.12"), host.text(R.id.text_phrase));
        // 0xFFFF0000 is opaque red, used for both the day and the month.
        assertEquals(0xFFFF0000, ((TextView) host.activity.findViewById(R.id.text_day)).getCurrentTextColor());
        assertEquals(0xFFFF0000, ((TextView) host.activity.findViewById(R.id.text_month)).getCurrentTextColor());
    }

    @Test
    public void outside2019TheMarkerToastsOnceAndChecksNoDay() throws Exception {
        // GMT+13 gives 00:30 on 1.1.2020, which is outside 2019.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+13"));
        host = new Host("Cyberix2019", true);
        host.frames(3);

        // The marker stays in view for three frames, yet exactly one toast is shown.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(NOT_2019, ShadowToast.getTextOfLatestToast());
        // No day is recorded, so the missing key reads as the empty default.
        assertTrue(achievementPrefs.getStringSet("day_month_set", Set.of()).isEmpty());
    }
}
