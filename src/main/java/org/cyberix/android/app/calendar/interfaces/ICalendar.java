/*
 * Date queries for the current day and for days offset from it, including the red-day test.
 */
package org.cyberix.android.app.calendar.interfaces;

import org.json.JSONObject;

public interface ICalendar {

    String getCurrentDayOfMonth();

    int getCurrentDayOfYear();

    boolean isRedDay(JSONObject jsonObject);

    String getDayMonthPair();

    String getCurrentMonth();

    String getCurrentDayOfWeek();

    String getDayOfWeekInDays(int offset);

    String getDayOfMonthInDays(int offset);

    int getCurrentYear();
}
