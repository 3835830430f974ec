/*
 * Keeps the set of "day.month" pairs already read and the set of earned achievement names in the
 * private SharedPreferences file "achievement", along with a random salt. checkDayMonth is the
 * entry point: for a pair not seen before, it tests the count of earlier days and the date itself,
 * reports each match to the listener, then stores the pair. The listener is expected to award the
 * achievement, which saveAchievement persists. getAchievements reads the stored names back as enum
 * constants.
 */
package org.cyberix.android.app.calendar.imageTracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.cyberix.android.app.calendar.interfaces.AchievementListener;

/**
 * Preference файл для хранения информации о полученных достижениях и прочитанных днях
 */
public class ApplicationPrefs {

    private static final String TAG = "AchievementPrefs";

    private static final String KEY_DAY_MONTH_SET = "day_month_set";
    private static final String KEY_ACHIEVEMENT_SET = "achievement_set";

    private SharedPreferences sharedPreferences;
    private HashSet<String> dayMonthSet;
    private HashSet<String> achievementSet;
    private AchievementListener achievementListener;

    /**
     * Only this constructor sets the listener, and checkDayMonth calls it for any new day, so an
     * instance that will run checkDayMonth must be built here.
     */
    ApplicationPrefs(AchievementListener achievementListener, Context context) {
        this(context);
        this.achievementListener = achievementListener;
    }

    public ApplicationPrefs(Context context) {
        sharedPreferences = context.getSharedPreferences("achievement", Context.MODE_PRIVATE);
        // The set that getStringSet returns must not be modified, so the save methods copy it
        // before adding to it.
        dayMonthSet = (HashSet<String>) sharedPreferences.getStringSet(
                KEY_DAY_MONTH_SET,
                new HashSet<String>()
        );
        achievementSet = (HashSet<String>) sharedPreferences.getStringSet(
                KEY_ACHIEVEMENT_SET,
                new HashSet<String>()
        );
    }

    public List<Achievement> getAchievements() {
        // Re-reads the stored set on each call, so it reflects every commit made through this
        // preferences file.
        achievementSet = (HashSet<String>) sharedPreferences.getStringSet(
                KEY_ACHIEVEMENT_SET,
                new HashSet<String>()
        );

        Log.i(TAG, "getAchievements " + achievementSet.size());
        List<Achievement> achievements = new ArrayList<>();

        // The order follows hash set iteration, not enum order, and valueOf throws
        // IllegalArgumentException for any stored name that matches no constant.
        for (String achievementText: achievementSet) {
            Achievement achievement = Achievement.valueOf(achievementText);
            achievements.add(achievement);

            Log.i(TAG, "achievement " + achievement.name() + ", " + achievement.getValue());
        }

        return achievements;
    }

    void saveAchievement(Achievement achievement) {
        // Adding a name that is already present leaves the set unchanged, but the set is still
        // written; commit writes synchronously.
        achievementSet = new HashSet<>(achievementSet);
        achievementSet.add(achievement.name());

        Log.d(TAG, "saveAchievement " + achievement.name() + ", set size " + achievementSet.size());

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(KEY_ACHIEVEMENT_SET, achievementSet);
        editor.commit();
    }

    void generateSalt() {
        Random random = new Random();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores a value from 0 to 199 and replaces any earlier salt.
        editor.putInt("salt", random.nextInt(200));
        editor.commit();
    }

    int getSalt() {
        // Returns 0 until generateSalt has run.
        return sharedPreferences.getInt("salt", 0);
    }

    boolean isFirstRun() {
        // True while no day has been recorded.
        return dayMonthSet.size() == 0;
    }

    void checkDayMonth(String dayMonthPair) {
        Log.d(TAG, "checkDayMonth " + dayMonthPair );
        // A pair seen before triggers nothing. Pairs are compared as plain strings, so they must
        // match the unpadded "day.month" form, for example "8.3".
        if (!dayMonthSet.contains(dayMonthPair)) {
            // The size is still the count before this day is added. After six distinct days, a
            // seventh new pair finds size 6 and fires SEVEN_DAYS. Only then is the size raised to
            // 7.
            if (dayMonthSet.size() == 0) {
                achievementListener.onAchieveReceived(Achievement.FIRST_DAY);
            }

            if (dayMonthSet.size() == 6) {
                achievementListener.onAchieveReceived(Achievement.SEVEN_DAYS);
            }

            if (dayMonthSet.size() == 29) {
                achievementListener.onAchieveReceived(Achievement.THIRTY_DAYS);
            }

            if (dayMonthPair.equals("31.12") || dayMonthPair.equals("1.1")) {
                achievementListener.onAchieveReceived(Achievement.NEW_YEAR_DAYS);
            }

            if (dayMonthPair.equals("7.1")) {
                achievementListener.onAchieveReceived(Achievement.CHRISTMAS_DAY);
            }

            if (dayMonthPair.equals("23.2")) {
                achievementListener.onAchieveReceived(Achievement.MAN_DAY);
            }

            if (dayMonthPair.equals("8.3")) {
                achievementListener.onAchieveReceived(Achievement.WOMAN_DAY);
            }

            if (dayMonthPair.equals("1.5")) {
                achievementListener.onAchieveReceived(Achievement.MAY_DAY);
            }

            if (dayMonthPair.equals("9.5")) {
                achievementListener.onAchieveReceived(Achievement.VICTORY_DAY);
            }

            if (dayMonthPair.equals("12.6")) {
                achievementListener.onAchieveReceived(Achievement.RUSSIA_DAY);
            }

            if (dayMonthPair.equals("4.11")) {
                achievementListener.onAchieveReceived(Achievement.NATION_DAY);
            }

            // Saving after the checks is what makes the size tests count only earlier days.
            saveDayMonth(dayMonthPair);
        }
    }

    private void saveDayMonth(String dayMonthPair) {
        dayMonthSet = new HashSet<>(dayMonthSet);
        dayMonthSet.add(dayMonthPair);

        Log.d(TAG, "saveDayMonth " + dayMonthPair + ", set size " + dayMonthSet.size());

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(KEY_DAY_MONTH_SET, dayMonthSet);
        editor.commit();
    }

}
