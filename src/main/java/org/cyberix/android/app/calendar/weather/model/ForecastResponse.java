/*
 * Gson target for the forecast reply: list holds one ListInfo per entry, each carrying its weather
 * array, temperature and the dt_txt time kept as raw text.
 */
package org.cyberix.android.app.calendar.weather.model;

import com.google.gson.annotations.SerializedName;

public class ForecastResponse {
    public static class ListInfo {
        @SerializedName("weather")
        public WeatherInfo[] weather;

        @SerializedName("main")
        public MainInfo main;

        @SerializedName("dt_txt")
        public String dt;
    }

    public static class MainInfo {
        @SerializedName("temp")
        public float temperature;
    }

    public static class WeatherInfo {
        @SerializedName("icon")
        public String icon;
    }

    @SerializedName("list")
    public ListInfo[] list;
}
