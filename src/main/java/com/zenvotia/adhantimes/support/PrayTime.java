/*
 * Works out seven daily times for one date and place from the sun's position. getPrayerTimes
 * shifts the date's Julian day by the longitude and runs computeTimes twice, the second pass
 * starting from the first pass's times. It then moves the times to the zone's clock, applies the
 * high-latitude rule, adds each minute offset and formats. The settings fields are read on every
 * call, so they must be set first. A time the sun never reaches stays NaN and prints as the
 * invalid mark.
 */
package com.zenvotia.adhantimes.support;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Prayer times from the sun's position: declination and equation of time from the Julian day,
 * Fajr and Isha from each method's twilight angles, Asr from the shadow factor, and the
 * high-latitude rules for nights when twilight does not end. Times come in the order
 * {Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha}.
 */
public class PrayTime {

    /**
     * Each method value is a row index into METHODS, so the two orders must match; a value outside
     * 0 to 5 throws in computeTimes.
     */
    public static final int JAFARI = 0, KARACHI = 1, ISNA = 2, MWL = 3, MAKKAH = 4, EGYPT = 5;
    public static final int NONE = 0, MID_NIGHT = 1, ONE_SEVENTH = 2, ANGLE_BASED = 3;
    public static final int TIME_24 = 0, TIME_12 = 1;
    private static final String INVALID_TIME = "-----";
    private static final double SUN_DEPRESSION = 0.833;

    /** Per method: Fajr angle, Maghrib (true: minutes after sunset, false: angle), Isha (true: minutes after Maghrib, false: angle). */
    private static final double[][] METHODS = {
            {16, 0, 4, 0, 14},
            {18, 1, 0, 0, 18},
            {15, 1, 0, 0, 15},
            {18, 1, 0, 0, 17},
            {18.5, 1, 0, 1, 90},
            {19.5, 1, 0, 0, 17.5},
    };

    private int calcMethod = KARACHI;
    private int asrJuristic = 0;
    private int adjustHighLats = MID_NIGHT;
    private int timeFormat = TIME_24;
    /**
     * Minutes per time, in output order; getPrayerTimes reads seven entries, so the array must
     * hold at least seven.
     */
    private int[] offsets = new int[7];

    public int getTime12() {
        return TIME_12;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    /** 0 Shafii (shadow factor 1), 1 Hanafi (shadow factor 2). */
    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }

    /** Minutes added to each of the seven times. */
    public void tune(int[] offsets) {
        this.offsets = offsets.clone();
    }

    public ArrayList<String> getTimeNames() {
        return new ArrayList<>(Arrays.asList("Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha"));
    }

    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timeZone) {
        // Julian day of the date at 0h UT, moved back by the longitude as a fraction of a day: 67°
        // east is 67/360 ≈ 0.186 day, about 4.5 hours.
        double jDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH))
                - longitude / (15 * 24);
        // computeTimes divides these hour guesses by 24. The second pass evaluates the sun at the
        // first pass's times, which lie closer to the real events.
        double[] times = computeTimes(jDate, latitude, new double[]{5, 6, 12, 13, 18, 18, 18});
        times = computeTimes(jDate, latitude, times);
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // computeTimes gives mean-sun hours at the longitude. Adding the zone minus
            // longitude/15 gives zone time: zone 5 at 67.0011° E adds 5 − 4.4667 ≈ 0.533 h, about
            // 32 minutes.
            times[i] += timeZone - longitude / 15;
        }
        adjustHighLatTimes(times);
        for (int i = 0; i < 7; i++) {
            result.add(format(times[i] + offsets[i] / 60.0));
        }
        return result;
    }

    private double[] computeTimes(double jDate, double lat, double[] guess) {
        double[] m = METHODS[calcMethod];
        double[] t = new double[7];
        t[0] = sunAngleTime(jDate, m[0], guess[0] / 24, lat, true);
        t[1] = sunAngleTime(jDate, SUN_DEPRESSION, guess[1] / 24, lat, true);
        t[2] = midDay(jDate, guess[2] / 24);
        t[3] = asrTime(jDate, asrJuristic + 1, guess[3] / 24, lat);
        t[4] = sunAngleTime(jDate, SUN_DEPRESSION, guess[4] / 24, lat, false);
        // With row MAKKAH, {18.5, 1, 0, 1, 90}, Maghrib is sunset plus 0/60 hours, and Isha below
        // is Maghrib plus 90/60 = 1.5 hours.
        t[5] = m[1] == 1 ? t[4] + m[2] / 60 : sunAngleTime(jDate, m[2], guess[5] / 24, lat, false);
        t[6] = m[3] == 1 ? t[5] + m[4] / 60 : sunAngleTime(jDate, m[4], guess[6] / 24, lat, false);
        return t;
    }

    private void adjustHighLatTimes(double[] t) {
        if (adjustHighLats == NONE) {
            return;
        }
        double[] m = METHODS[calcMethod];
        double night = 24 - (t[4] - t[1]);
        double fajrPortion = nightPortion(m[0]) * night;
        // Fajr moves when it is NaN or lies further before sunrise than the rule allows. With
        // ONE_SEVENTH and a 7-hour night the limit is 1 hour, so Fajr 1.5 hours before sunrise
        // becomes 1 hour before.
        if (Double.isNaN(t[0]) || t[1] - t[0] > fajrPortion) {
            t[0] = t[1] - fajrPortion;
        }
        if (m[3] == 0) {
            double ishaPortion = nightPortion(m[4]) * night;
            if (Double.isNaN(t[6]) || t[6] - t[4] > ishaPortion) {
                t[6] = t[4] + ishaPortion;
            }
        }
        if (m[1] == 0) {
            double maghribPortion = nightPortion(m[2]) * night;
            if (Double.isNaN(t[5]) || t[5] - t[4] > maghribPortion) {
                t[5] = t[4] + maghribPortion;
            }
        }
    }

    /**
     * ANGLE_BASED gives angle/60 of the night, so 18° gives 0.3. Any other value reaching here,
     * MID_NIGHT included, gets half.
     */
    private double nightPortion(double angle) {
        switch (adjustHighLats) {
            case ANGLE_BASED:
                return angle / 60;
            case ONE_SEVENTH:
                return 1.0 / 7;
            default:
                return 0.5;
        }
    }

    /** Declination (degrees) and equation of time (hours) of the sun on a Julian day. */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fix(357.529 + 0.98560028 * d, 360);
        double q = fix(280.459 + 0.98564736 * d, 360);
        double l = fix(q + 1.915 * sin(g) + 0.020 * sin(2 * g), 360);
        double e = 23.439 - 0.00000036 * d;
        double ra = fix(Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15, 24);
        double declination = Math.toDegrees(Math.asin(sin(e) * sin(l)));
        double equation = q / 15 - ra;
        // The difference is wrapped to the nearest whole day: 23.8 hours has round(23.8/24) = 1
        // and becomes −0.2 hours.
        return new double[]{declination, equation - 24 * Math.round(equation / 24)};
    }

    private static double midDay(double jDate, double t) {
        return fix(12 - sunPosition(jDate + t)[1], 24);
    }

    /** The time the sun is the given angle below the horizon, before noon (ccw) or after it. */
    private static double sunAngleTime(double jDate, double angle, double t, double lat, boolean beforeNoon) {
        double decl = sunPosition(jDate + t)[0];
        // Hour angle in hours from noon. Math.acos returns NaN when its argument leaves −1 to 1,
        // that is when the sun never reaches that angle, and the NaN carries through.
        double v = Math.toDegrees(Math.acos((-sin(angle) - sin(decl) * sin(lat)) / (cos(decl) * cos(lat)))) / 15;
        return midDay(jDate, t) + (beforeNoon ? -v : v);
    }

    /** Asr: when a thing's shadow is its noon shadow plus factor times its length. */
    private static double asrTime(double jDate, int factor, double t, double lat) {
        double decl = sunPosition(jDate + t)[0];
        // Sun altitude at which the shadow is factor plus the noon shadow tan|lat − decl|. At
        // latitude 24.86 and declination −10 that is tan 34.86° ≈ 0.697, so factor 1 gives
        // atan(1/1.697) ≈ 30.5°.
        double altitude = Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(lat - decl))))));
        double v = Math.toDegrees(Math.acos((sin(altitude) - sin(decl) * sin(lat)) / (cos(decl) * cos(lat)))) / 15;
        return midDay(jDate, t) + v;
    }

    private static double julianDate(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        // b is the Gregorian correction. For 1 January 2000, a = 19 and b = −13, giving 2451544.5,
        // midnight UT.
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    private String format(double time) {
        if (Double.isNaN(time)) {
            return INVALID_TIME;
        }
        // Half a minute is added to round to the nearest minute, then the hour is wrapped into 0
        // to 24: 23.9999 becomes 0.0082 and prints as 00:00.
        int minutes = (int) Math.floor(fix(time + 0.5 / 60, 24) * 60);
        int hours = minutes / 60;
        minutes %= 60;
        if (timeFormat == TIME_24) {
            return String.format(Locale.US, "%02d:%02d", hours, minutes);
        }
        // (hours + 11) % 12 + 1 maps 0 to 12, 13 to 1 and 12 to 12.
        return String.format(Locale.US, "%02d:%02d %s", (hours + 11) % 12 + 1, minutes, hours < 12 ? "AM" : "PM");
    }

    private static double fix(double value, double range) {
        value = value - range * Math.floor(value / range);
        return value < 0 ? value + range : value;
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }
}
