/*
 * Turns a Calendar's year, month and day, moved by adjustDays, into java.time's HijrahDate and
 * gives its day number, English month name or year as text. Each getter converts afresh, so the
 * parts agree only when called with the same calendar and shift.
 */
package com.zenvotia.hijridate;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Calendar;

/** Today's date in the Hijri (Umm al-Qura) calendar, shifted by a number of days first. */
public class HijriCalendarDate {

    private static final String[] MONTHS = {"Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Thani",
            "Jumada al-Awwal", "Jumada al-Thani", "Rajab", "Shaban", "Ramadan", "Shawwal",
            "Dhul Qadah", "Dhul Hijjah"};

    public static String getSimpleDateDay(Calendar calendar, int adjustDays) {
        return String.valueOf(hijri(calendar, adjustDays).get(ChronoField.DAY_OF_MONTH));
    }

    public static String getSimpleDateMonth(Calendar calendar, int adjustDays) {
        return MONTHS[hijri(calendar, adjustDays).get(ChronoField.MONTH_OF_YEAR) - 1];
    }

    public static String getSimpleDateYear(Calendar calendar, int adjustDays) {
        return String.valueOf(hijri(calendar, adjustDays).get(ChronoField.YEAR));
    }

    private static HijrahDate hijri(Calendar calendar, int adjustDays) {
        // Only the date fields are read, so the time of day has no effect. HijrahDate.from throws
        // DateTimeException outside the chronology's supported range.
        LocalDate date = LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        return HijrahDate.from(date.plusDays(adjustDays));
    }
}
