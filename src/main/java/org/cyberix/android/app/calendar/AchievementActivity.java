/*
 * Shows every achievement in one list and marks which ones the user has earned. onCreate reads the
 * earned list from ApplicationPrefs and stores an earned flag on each enum constant. It then gives
 * a ListView an adapter that fills the platform's two-line row with each achievement's value and
 * condition and dims the rows not earned.
 */
package org.cyberix.android.app.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.cyberix.android.app.calendar.imageTracker.Achievement;
import org.cyberix.android.app.calendar.imageTracker.ApplicationPrefs;

/**
 * Список всех достижений: полученные яркие, остальные приглушены
 */
public class AchievementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<Achievement> earned = new ApplicationPrefs(this).getAchievements();
        // Every constant is set, earned or not, because enum constants are shared and a flag left
        // true by an earlier opening of this screen would otherwise stay.
        for (Achievement achievement : Achievement.values()) {
            achievement.setActive(earned.contains(achievement));
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<Achievement>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, Achievement.values()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the row and puts the item's toString into
                // text1, which the next line replaces.
                View view = super.getView(position, convertView, parent);
                Achievement achievement = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(achievement.getValue());
                ((TextView) view.findViewById(android.R.id.text2)).setText(achievement.getCondition());
                // Earned rows are fully opaque and the rest are drawn at 0.4 alpha;
                // AchievementTest compares these exact values.
                view.setAlpha(achievement.isActive() ? 1f : 0.4f);
                return view;
            }
        });
        setContentView(listView);
    }
}
