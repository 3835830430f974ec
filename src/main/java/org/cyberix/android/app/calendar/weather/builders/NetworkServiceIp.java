/*
 * Lazily builds and keeps one Retrofit client with a Gson converter aimed at the location lookup
 * URL; getJsonService hands out an IpServiceJson over it, whose GET of "." requests the base URL
 * itself.
 */
package org.cyberix.android.app.calendar.weather.builders;

import org.cyberix.android.app.calendar.weather.retrofit.IpServiceJson;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkServiceIp {
    private static NetworkServiceIp mInstance;
    /**
     * Read at class load; location.url replaces the default, which keeps the trailing slash
     * Retrofit expects.
     */
    private static final String BASE_URL_IP =  System.getProperty("location.url", "https://ipinfo.io/json/");

    private Retrofit mRetrofitIp;

    private NetworkServiceIp() {
        mRetrofitIp = new Retrofit.Builder()
                .baseUrl(BASE_URL_IP)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static NetworkServiceIp getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkServiceIp();
        }
        return mInstance;
    }

    public IpServiceJson getJsonService() {
        return mRetrofitIp.create(IpServiceJson.class);
    }

}
