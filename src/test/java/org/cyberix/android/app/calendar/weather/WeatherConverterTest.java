/*
 * Plain JUnit tests of WeatherConverter's code tables for the video name, the condition text and
 * the icon id. The tests change the default time zone and locale, and tearDown resets them to UTC
 * and US.
 */
package org.cyberix.android.app.calendar.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.TimeZone;

import org.cyberix.android.app.calendar.R;
import org.junit.After;
import org.junit.Test;

/** The rules that turn the server's weather codes into the video, the text and the icon. */
public class WeatherConverterTest {

    @After
    public void tearDown() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
    }

    @Test
    public void videoFollowsTheCodeAndClearSkyIsMoonAtNight() {
        // The test JVM's clock stands at 11:30 UTC (pom.xml).
        WeatherConverter day = new WeatherConverter();
        // day is built before the switch and night after it. Both are queried afterwards, yet day
        // still gives sun, so the time of day is fixed when the converter is constructed; GMT-8
        // makes it 03:30.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-8"));
        WeatherConverter night = new WeatherConverter();

        assertEquals("sun", day.getWeatherVideo("01"));
        assertEquals("moon", night.getWeatherVideo("01"));
        // At night only code 01 changes. Codes 02 to 04 all give clouds, and both 50 and the
        // unknown 99 give rareclouds.
        assertEquals("clouds clouds clouds rain rain storm snow rareclouds rareclouds", String.join(" ",
                night.getWeatherVideo("02"), night.getWeatherVideo("03"), night.getWeatherVideo("04"),
                night.getWeatherVideo("09"), night.getWeatherVideo("10"), night.getWeatherVideo("11"),
                night.getWeatherVideo("13"), night.getWeatherVideo("50"), night.getWeatherVideo("99")));
    }

    @Test
    public void conditionIsRussianOnlyForRussian() {
        WeatherConverter converter = new WeatherConverter();
        // One converter gives different text after the locale change, so the locale is read on
        // each call.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("broken clouds", converter.getWeatherCondition("04"));
        assertEquals("weather unknown", converter.getWeatherCondition("99"));
        Locale.setDefault(new Locale("ru"));
        // In Russian the text for code 04 is lowercase Cyrillic letters only, and it differs from
        // the text for an unknown code.
        assertTrue(converter.getWeatherCondition("04").matches("[а-я]+"));
        assertNotEquals(converter.getWeatherCondition("04"), converter.getWeatherCondition("99"));
    }

    @Test
    public void iconsFollowTheCodeAndUnknownGivesNone() {
        WeatherConverter converter = new WeatherConverter();
        int[] expected = {R.drawable.sun, R.drawable.cloudy_sun, R.drawable.cloud, R.drawable.clouds,
                R.drawable.rain_small, R.drawable.rain, R.drawable.thundstorm, R.drawable.snow, R.drawable.cloudy_sun, 0};
        String[] codes = {"01", "02", "03", "04", "09", "10", "11", "13", "50", "99"};
        for (int i = 0; i < codes.length; i++) {
            // The code is the assertion message, so a failure names the code that broke.
            assertEquals(codes[i], expected[i], converter.getIconByIdLocal(codes[i]));
        }
    }
}
