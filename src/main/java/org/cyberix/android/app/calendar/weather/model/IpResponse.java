/*
 * Gson target for the location lookup, exposing only loc through getLoc.
 */
package org.cyberix.android.app.calendar.weather.model;

import com.google.gson.annotations.SerializedName;

public class IpResponse {
    @SerializedName("loc")
    private String loc;

    public String getLoc() {
        return loc;
    }
}
