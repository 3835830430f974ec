/*
 * Holds one lazily built Retrofit client for the weather API, with Gson turning replies into
 * WeatherResponse and ForecastResponse; getInstance creates it on first use and getJsonService
 * binds WeatherServiceJson to it.
 */
package org.cyberix.android.app.calendar.weather.builders;

import org.cyberix.android.app.calendar.weather.retrofit.WeatherServiceJson;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkServiceWeather {
    private static NetworkServiceWeather mInstance;
    /**
     * The weather.url system property is read once when the class loads, so setting it afterwards
     * has no effect.
     */
    private static final String BASE_URL_WEATHER =  System.getProperty("weather.url", "http://forecast.example");

    private Retrofit mRetrofitWeather;

    private NetworkServiceWeather() {
        mRetrofitWeather = new Retrofit.Builder()
                .baseUrl(BASE_URL_WEATHER)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static NetworkServiceWeather getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkServiceWeather();
        }
        return mInstance;
    }

    public WeatherServiceJson getJsonService() {
        return mRetrofitWeather.create(WeatherServiceJson.class);
    }
}
