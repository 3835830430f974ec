package org.cyberix.android.app.calendar.weather.retrofit;

import org.cyberix.android.app.calendar.weather.model.IpResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface IpServiceJson {
    // получаем данные по IP-адресу, значение loc
    @GET(".")
    Call<IpResponse> getIP();
}
