/*
 * Gson target for the current-weather reply: the main temperature and a weather array whose icon
 * strings can be passed to WeatherConverter.
 */
package org.cyberix.android.app.calendar.weather.model;

import com.google.gson.annotations.SerializedName;

public class WeatherResponse {
    public static class WeatherInfo {
        @SerializedName("icon")
        public String icon;
    }

    public static class MainInfo {
        @SerializedName("temp")
        public float temperature;
    }

    @SerializedName("main")
    public MainInfo main;

    @SerializedName("weather")
    public WeatherInfo[] weather;
}
