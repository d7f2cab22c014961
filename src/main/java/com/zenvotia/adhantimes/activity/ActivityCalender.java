/*
 * Builds one row for each day of the current month, pairing the local date ("EEE d MMM") with the
 * Hijri day, month and year from HijriCalendarDate at the saved day shift. It shows the rows under
 * a month-and-year title, then checks today's row and scrolls to it.
 */
package com.zenvotia.adhantimes.activity;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenvotia.adhantimes.utils.Utils;
import com.zenvotia.hijridate.HijriCalendarDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** This month's days, each with its Hijri date (shifted by the "hijriday" setting), today marked. */
public class ActivityCalender extends Utils {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int shift = Integer.parseInt(LoadPref("hijriday", "0"));
        Calendar today = Calendar.getInstance();
        // A clone walks through the month so that today keeps the real day of month, which the
        // check below needs.
        Calendar day = (Calendar) today.clone();
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
        ArrayList<String> rows = new ArrayList<>();
        for (int d = 1; d <= today.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            rows.add(dateFormat.format(day.getTime()) + "  ·  " + HijriCalendarDate.getSimpleDateDay(day, shift) + " "
                    + HijriCalendarDate.getSimpleDateMonth(day, shift) + " " + HijriCalendarDate.getSimpleDateYear(day, shift));
        }
        ListView list = listScreen(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(today.getTime()),
                rows, android.R.layout.simple_list_item_activated_1);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Rows start with day 1 at position 0, so on the 15th, position 14 is checked and scrolled
        // to.
        list.setItemChecked(today.get(Calendar.DAY_OF_MONTH) - 1, true);
        list.setSelection(today.get(Calendar.DAY_OF_MONTH) - 1);
        Analytics("Calendar");
    }
}
