/*
 * Robolectric tests for achievements. The first test calls ApplicationPrefs.checkDayMonth once per
 * day and checks which days grant an achievement and when the notification view shows and hides.
 * The second saves one achievement, taps the notification and inspects the list screen the tap
 * opens. Each test builds a Host with no markers and the server up, and tearDown closes it.
 */
package org.cyberix.android.app.calendar.imageTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cyberix.android.app.calendar.AchievementActivity;
import org.cyberix.android.app.calendar.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Achievements granted with the notification, and their list. */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest {
    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void distinctDaysAndHolidaysGrantThroughTheRendererAndASeenDayGrantsNothing() throws Exception {
        // An empty marker string means the camera tracks nothing, so only the prefs calls drive
        // this test.
        host = new Host("", true);
        ApplicationPrefs prefs = new ApplicationPrefs(host.renderer, host.activity);
        View notification = host.activity.findViewById(R.id.notification);

        List<Integer> grantedOn = new ArrayList<>();
        for (int day = 1; day <= 30; day++) {
            int before = prefs.getAchievements().size();
            // The keys 1.4 through 30.4 are all different, so each call adds one more distinct
            // day.
            prefs.checkDayMonth(day + ".4");
            // Running the main looper with zero delay executes what the check posted, so a grant
            // is counted before the size is read again.
            host.idleFor(0);
            if (prefs.getAchievements().size() > before) grantedOn.add(day);
        }
        // Out of 30 distinct days, only days 1, 7 and 30 add an achievement.
        assertEquals(List.of(1, 7, 30), grantedOn);
        assertEquals(Set.of(Achievement.FIRST_DAY, Achievement.SEVEN_DAYS, Achievement.THIRTY_DAYS),
                new HashSet<>(prefs.getAchievements()));

        // After 7000 ms the notification has hidden itself, so the holiday check starts from GONE.
        host.idleFor(7000);
        assertEquals(View.GONE, notification.getVisibility());
        // The key 9.5 grants VICTORY_DAY and shows the notification again.
        prefs.checkDayMonth("9.5");
        host.idleFor(0);
        assertTrue(prefs.getAchievements().contains(Achievement.VICTORY_DAY));
        assertEquals(View.VISIBLE, notification.getVisibility());

        host.idleFor(7000);
        assertEquals(View.GONE, notification.getVisibility());
        // A day that has already been seen grants nothing, so the notification stays hidden.
        prefs.checkDayMonth("9.5");
        host.idleFor(0);
        assertEquals(View.GONE, notification.getVisibility());
    }

    @Test
    public void tappingTheNotificationListsEveryAchievementWithTheEarnedOnesApart() throws Exception {
        host = new Host("", true);
        // The achievement is saved directly rather than through a day check, so MAY_DAY is the
        // only one earned.
        new ApplicationPrefs(host.activity).saveAchievement(Achievement.MAY_DAY);

        host.activity.findViewById(R.id.notification).performClick();
        // Robolectric records the started intent instead of launching it, so the list activity is
        // built here from that intent.
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        AchievementActivity list = Robolectric.buildActivity(AchievementActivity.class, intent).setup().get();

        // AchievementActivity sets a bare ListView as its content, so the ListView is the content
        // frame's only child.
        ListView listView = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        ListAdapter adapter = listView.getAdapter();
        assertEquals(Achievement.values().length, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            Achievement achievement = Achievement.values()[i];
            View item = adapter.getView(i, null, listView);
            assertEquals(achievement.getValue(), ((TextView) item.findViewById(android.R.id.text1)).getText());
            assertEquals(achievement.getCondition(), ((TextView) item.findViewById(android.R.id.text2)).getText());
            assertEquals(achievement == Achievement.MAY_DAY ? 1f : 0.4f, item.getAlpha(), 0f);
        }
    }
}
