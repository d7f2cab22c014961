/*
 * On each resume, lists the prayer names beside today's times from prayerSlots and checks each row
 * whose per-prayer setting is "tru". Tapping a row saves "tru" or "off" under that prayer's name.
 */
package com.zenvotia.adhantimes.activity;

import android.widget.AbsListView;
import android.widget.ListView;

import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/** Today's six prayer times for the saved location; each row's check switches that prayer's alarm. */
public class PrayerTimesActivity extends Utils {

    @Override
    protected void onResume() {
        super.onResume();
        final String[] names = getResources().getStringArray(R.array.prayer_array);
        String[] slots = prayerSlots(Calendar.getInstance());
        ArrayList<String> rows = new ArrayList<>();
        // slots must hold at least as many entries as prayer_array has names, since both are read
        // by the same index.
        for (int i = 0; i < names.length; i++) {
            rows.add(names[i] + "    " + slots[i]);
        }
        final ListView list = listScreen(getString(R.string.prayer_times), rows,
                android.R.layout.simple_list_item_multiple_choice);
        getSupportActionBar().setSubtitle(LoadPref(USER_CITY));
        list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < names.length; i++) {
            list.setItemChecked(i, LoadPref(names[i], "tru").equals("tru"));
        }
        // In multiple-choice mode, the list flips a row's check before calling this listener, so
        // isItemChecked already gives the new state.
        list.setOnItemClickListener((parent, view, position, id) ->
                SavePref(names[position], list.isItemChecked(position) ? "tru" : "off"));
        Analytics("Prayer Times");
    }
}
