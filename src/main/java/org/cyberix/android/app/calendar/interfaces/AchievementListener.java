/*
 * Callback through which each achievement earned for a newly read day is delivered.
 */
package org.cyberix.android.app.calendar.interfaces;

import org.cyberix.android.app.calendar.imageTracker.Achievement;

/**
 * Слушатель для полученных достижений
 */
public interface AchievementListener {

    void onAchieveReceived(Achievement achievement);

}
