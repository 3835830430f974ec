/*
 * Answers date questions about the device's current moment through java.util.Calendar in the
 * default time zone and locale. It gives the day of month, day of year and year as numbers, month
 * and weekday names, and values for days at an offset from today. A day counts as "red" when it
 * falls on a weekend or when a caller-supplied JSON object holds a key for today's "day.month"
 * pair.
 */
package org.cyberix.android.app.calendar.imageTracker;

import java.util.Calendar;
import java.util.Locale;

import org.cyberix.android.app.calendar.interfaces.ICalendar;
import org.json.JSONObject;

public class TrackerCalendar implements ICalendar{

    @Override
    public String getCurrentDayOfMonth() {
        return String.valueOf(
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        );
    }

    @Override
    public int getCurrentDayOfYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public boolean isRedDay(JSONObject jsonObject) {
        // For example, on 8 March the key tested is "8.3", so a JSON object with that key marks
        // the day red even on a weekday.
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || jsonObject.has(getDayMonthPair());
    }

    @Override
    public String getDayMonthPair() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. Neither part is zero-padded, so 1 January
        // gives "1.1", the form ApplicationPrefs compares against.
        return String.valueOf(c.get(Calendar.DAY_OF_MONTH)) + "." + String.valueOf(c.get(Calendar.MONTH) + 1);
    }

    @Override
    public String getCurrentMonth() {
        Calendar c = Calendar.getInstance();
        // Uses the default locale, so the text depends on the device language. The month name is
        // upper-cased and the weekday names are lower-cased.
        return c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()).toUpperCase();
    }

    @Override
    public String getCurrentDayOfWeek() {
        Calendar c = Calendar.getInstance();
        return c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).toLowerCase();
    }

    @Override
    public String getDayOfWeekInDays(int offset) {
        Calendar calendar = Calendar.getInstance();
        // A negative offset moves backward, and adding to DAY_OF_YEAR rolls over month and year
        // ends.
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).toLowerCase();
    }

    @Override
    public String getDayOfMonthInDays(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        String date = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        // Pads to two digits, so the 5th gives "05" and the 25th stays "25".
        return date.length() == 1 ? "0" + date : date;
    }

    @Override
    public int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
