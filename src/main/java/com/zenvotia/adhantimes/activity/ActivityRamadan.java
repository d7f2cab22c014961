/*
 * Finds the first day of the current Ramadan, or of the next one if today falls outside it, by the
 * Hijri month at the saved day shift. It then lists every day of that month with its local date
 * and the Sehri and Iftar times from prayerSlots.
 */
package com.zenvotia.adhantimes.activity;

import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.utils.Utils;
import com.zenvotia.hijridate.HijriCalendarDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Sehri (the first alarm slot) and Iftar (Maghrib) for each day of the current or next Ramadan. */
public class ActivityRamadan extends Utils {

    private static final String RAMADAN = "Ramadan";

    /**
     * The list is built in onResume, so each return to the screen rebuilds it from the current
     * shift, location and city.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int shift = Integer.parseInt(LoadPref("hijriday", "0"));
        Calendar day = Calendar.getInstance();
        if (HijriCalendarDate.getSimpleDateMonth(day, shift).equals(RAMADAN)) {
            // Inside Ramadan, this steps back to its first day. On 12 Ramadan, 1 - 12 = -11 days
            // lands on 1 Ramadan, and the scan below then stops at once.
            day.add(Calendar.DATE, 1 - Integer.parseInt(HijriCalendarDate.getSimpleDateDay(day, shift)));
        }
        while (!HijriCalendarDate.getSimpleDateMonth(day, shift).equals(RAMADAN)) {
            day.add(Calendar.DATE, 1);
        }
        String year = HijriCalendarDate.getSimpleDateYear(day, shift);
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE d MMM yyyy", Locale.getDefault());
        ArrayList<String> rows = new ArrayList<>();
        while (HijriCalendarDate.getSimpleDateMonth(day, shift).equals(RAMADAN)) {
            String[] slots = prayerSlots(day);
            rows.add(HijriCalendarDate.getSimpleDateDay(day, shift) + " " + RAMADAN + " · " + dateFormat.format(day.getTime())
                    + "\n" + getString(R.string.sehri_iftar, slots[0], slots[4]));
            day.add(Calendar.DATE, 1);
        }
        listScreen(getString(R.string.ramadan) + " " + year, rows, android.R.layout.simple_list_item_1);
        getSupportActionBar().setSubtitle(LoadPref(USER_CITY));
        Analytics("Ramadan");
    }
}
