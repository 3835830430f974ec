/*
 * Maps a weather code string to three outputs: a background name for the video layer, a condition
 * text chosen by device language, and a drawable id. Each method tests the id with contains in a
 * fixed order and returns at the first match, so an id holding several codes takes the earliest
 * match in that method. Only getWeatherVideo uses instance state, the hour captured when the
 * converter was built.
 */
package org.cyberix.android.app.calendar.weather;

import java.util.Calendar;
import java.util.Locale;

import org.cyberix.android.app.calendar.R;

public class WeatherConverter {
    // переводит коды погоды из ответа сервера и выдаёт на
    // выходе идентификатор для заднего фона видео-погоды
    private Calendar calendar = Calendar.getInstance();
    /**
     * Read once at construction, not per call, so an instance kept past dawn or midnight still
     * uses the old hour; build a new converter to refresh it.
     */
    private int hour = this.calendar.get(Calendar.HOUR_OF_DAY);


    /**
     * A null idWeather throws NullPointerException on the first contains call; any unmatched id
     * falls through to rareclouds, the same value code 50 gets.
     */
    public String getWeatherVideo(final String idWeather) {
        // HOUR_OF_DAY runs 0 to 23, so the upper bound always holds and night means hours 0 to 5;
        // for example hour 3 gives night and "01" yields moon, while hour 14 yields sun.
        boolean night = !(this.hour >= 6 && this.hour <= 23);
        if (idWeather.contains("01") && night) {
            return "moon";
        } else if (idWeather.contains("01") && !night) {
            return "sun";
        } else if (idWeather.contains("02")) {
            return "clouds";
        } else if (idWeather.contains("03")) {
            return "clouds";
        } else if (idWeather.contains("04")) {
            return "clouds";
        } else if (idWeather.contains("10")) {
            return "rain";
        } else if (idWeather.contains("09")) {
            return "rain";
        } else if (idWeather.contains("11")) {
            return "storm";
        } else if (idWeather.contains("13")) {
            return "snow";
        } else if (idWeather.contains("50")) {
            return "rareclouds";
        }
        return "rareclouds";
    }

    // CHECKSTYLE:OFF
    public String getWeatherCondition(final String idWeather) {
        // The language is read on every call, so a locale change applies without a new instance;
        // only exactly ru selects the escaped strings, and every other language gets English.
        if (Locale.getDefault().getLanguage().equals("ru")) {
            if (idWeather.contains("01")) {
                return "\u0447\u0438\u0441\u0442\u043e\u0435 \u043d\u0435\u0431\u043e";
            } else if (idWeather.contains("02")) {
                return "\u043d\u0435\u0431\u043e\u043b\u044c\u0448\u0430\u044f \u043e\u0431\u043b\u0430\u0447\u043d\u043e\u0441\u0442\u044c";
            } else if (idWeather.contains("03")) {
                return "\u043f\u0435\u0440\u0435\u043c\u0435\u043d\u043d\u0430\u044f \u043e\u0431\u043b\u0430\u0447\u043d\u043e\u0441\u0442\u044c";
            } else if (idWeather.contains("04")) {
                return "\u043e\u0431\u043b\u0430\u0447\u043d\u043e";
            } else if (idWeather.contains("09")) {
                return "\u043b\u0438\u0432\u043d\u0435\u0432\u044b\u0439 \u0434\u043e\u0436\u0434\u044c";
            } else if (idWeather.contains("10")) {
                return "\u0434\u043e\u0436\u0434\u044c";
            } else if (idWeather.contains("11")) {
                return "\u0433\u0440\u043e\u0437\u0430";
            } else if (idWeather.contains("13")) {
                return "\u0441\u043d\u0435\u0433";
            } else if (idWeather.contains("50")) {
                return "\u0442\u0443\u043c\u0430\u043d";
            }
            return "\u043f\u043e\u0433\u043e\u0434\u0430 \u043d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430";
        } else {
            if (idWeather.contains("01")) {
                return "clear sky";
            } else if (idWeather.contains("02")) {
                return "few clouds";
            } else if (idWeather.contains("03")) {
                return "scattered clouds";
            } else if (idWeather.contains("04")) {
                return "broken clouds";
            } else if (idWeather.contains("09")) {
                return "shower rain";
            } else if (idWeather.contains("10")) {
                return "rain";
            } else if (idWeather.contains("11")) {
                return "thunderstorm";
            } else if (idWeather.contains("13")) {
                return "snow";
            } else if (idWeather.contains("50")) {
                return "mist";
            }
            return "weather unknown";
        }
    }

    public int getIconByIdLocal(final String idWeather) {
        if (idWeather.contains("01")) {
            return R.drawable.sun;
        } else if (idWeather.contains("02")
                || idWeather.contains("50")) {
            return R.drawable.cloudy_sun;
        } else if (idWeather.contains("03")) {
            return R.drawable.cloud;
        } else if (idWeather.contains("04")) {
            return R.drawable.clouds;
        } else if (idWeather.contains("09")) {
            return R.drawable.rain_small;
        } else if (idWeather.contains("10")) {
            return R.drawable.rain;
        } else if (idWeather.contains("11")) {
            return R.drawable.thundstorm;
        } else if (idWeather.contains("13")) {
            return R.drawable.snow;
        }
        // 0 is not a drawable, so a caller must treat it as no icon for an unmatched code.
        return 0;
    }
}
