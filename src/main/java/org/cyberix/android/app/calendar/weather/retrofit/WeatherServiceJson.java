/*
 * Declares the current-weather and forecast calls, each sending latitude and longitude as string
 * query parameters. The leading slash in each path resolves it from the host root, dropping any
 * path in the base URL.
 */
package org.cyberix.android.app.calendar.weather.retrofit;

import org.cyberix.android.app.calendar.weather.model.ForecastResponse;
import org.cyberix.android.app.calendar.weather.model.WeatherResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherServiceJson {

    // получаем данные по погоде
    @GET("/api/weather/")
    Call<WeatherResponse> getWeatherInternet(
            @Query("lat") String lat,
            @Query("lon") String lon
    );

    @GET("/api/forecast/")
    Call<ForecastResponse> getForecastInternet(
            @Query("lat") String lat,
            @Query("lon") String lon
    );

}
