/*
 * Shows a prayer alarm screen when its own broadcast arrives, then schedules the next alarm, so
 * each delivery sets up the following one. onReceive starts ActivityAlarm with the type and time
 * extras and then calls setNextAlarm. setNextAlarm computes prayer times from stored settings and
 * location and picks the earliest enabled entry still ahead of now, or else the first enabled
 * entry tomorrow. It then registers an exact wakeup broadcast back to this receiver that carries
 * the chosen name and time. to24Hour converts 12-hour strings when utils.pref_time is not "0".
 */
package com.zenvotia.adhantimes.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.activity.ActivityAlarm;
import com.zenvotia.adhantimes.support.PrayTime;
import com.zenvotia.adhantimes.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this custom action opens the alarm screen. Any other action skips the screen and
        // only reschedules.
        if (intent.getAction() != null && intent.getAction().equals("package.ACTION_SEND_ALARM")) {
            String alarmType = intent.getStringExtra("type");
            String alarmTime = intent.getStringExtra("time");
            // A missing extra returns before setNextAlarm, so such a broadcast schedules nothing.
            if (alarmType == null) {
                return;
            }
            if (alarmTime == null) {
                return;
            }
            Intent alarmIntent = new Intent(context, ActivityAlarm.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context has no activity task
            // to start into.
            alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            alarmIntent.putExtra("type", alarmType);
            alarmIntent.putExtra("time", alarmTime);
            context.startActivity(alarmIntent);
        }
        setNextAlarm(context);
    }

    /**
     * Builds six alarm strings for today, searches them, and falls back to tomorrow's strings. Any
     * failure while building either set returns without registering an alarm.
     */
    private void setNextAlarm(Context context) {
        String alarmType = null;
        String alarmTime = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        Utils utils = new Utils();

        PrayTime prayers = new PrayTime();
        String prefs_timezone = prefs.getString("timezone", "");
        prayers.setTimeFormat(prayers.getTime12());
        // Calculation settings are stored as strings and parsed here, outside the try block. A
        // non-numeric value throws NumberFormatException before any alarm is built.
        prayers.setCalcMethod(Integer.parseInt(prefs.getString("method", "1")));
        prayers.setAsrJuristic(Integer.parseInt(prefs.getString("juristic", "1")));
        prayers.setAdjustHighLats(Integer.parseInt(prefs.getString("higherLatitudes", "1")));
        int[] offsets = {0, 0, 0, 0, 0, 0, 0};
        prayers.tune(offsets);
        Calendar cal = Calendar.getInstance();
        double timeZone;
        // An empty stored time zone falls back to the device calendar's zone ID.
        if (prefs_timezone.equals("")) {
            timeZone = utils.getTimeZone(cal.getTimeZone().getID());
            prefs.edit().putString("timezone", prefs_timezone).apply();
        } else {
            timeZone = utils.getTimeZone(prefs_timezone);
        }
        // Location comes from text stored through Utils. Parsing throws if that text is not a
        // number.
        double lat = Double.parseDouble(utils.loadString(context, utils.USER_LAT));
        double lng = Double.parseDouble(utils.loadString(context, utils.USER_LNG));

        ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, lat, lng, timeZone);
        ArrayList<String> prayerNames = prayers.getTimeNames();
        String[] alarmTimes;
        // Each of the first six names is used twice. Appending "daylight" gives the key of that
        // prayer's offset string, and the bare name is the key of its on/off preference.
        String[] names = context.getResources().getStringArray(R.array.prayer_array);
        try {
        // Each entry joins a PrayTime index, a names index and that prayer's stored offset.
        // Entries 0 and 3 also get a fixed amount subtracted from the offset.
        if (utils.pref_time.equals("0")) {
            alarmTimes = new String[]{
                    utils.addDayLight(prayerTimes.get(0), Integer.parseInt(prefs.getString(names[0] + "daylight", "0"))-15),
                    utils.addDayLight(prayerTimes.get(0), Integer.parseInt(prefs.getString(names[1] + "daylight", "0"))),
                    utils.addDayLight(prayerTimes.get(2), Integer.parseInt(prefs.getString(names[2] + "daylight", "0"))),
                    utils.addDayLight(prayerTimes.get(3), Integer.parseInt(prefs.getString(names[3] + "daylight", "0"))-66),
                    utils.addDayLight(prayerTimes.get(5), Integer.parseInt(prefs.getString(names[4] + "daylight", "0"))),
                    utils.addDayLight(prayerTimes.get(6), Integer.parseInt(prefs.getString(names[5] + "daylight", "0")))
            };
        } else{
            // Same as above, but each time is first converted from "hh:mm a" to "HH:mm" by to24Hour().
            alarmTimes = new String[]{
                    utils.addDayLight(to24Hour(prayerTimes.get(0)), Integer.parseInt(prefs.getString(names[0] + "daylight", "0"))-15),
                    utils.addDayLight(to24Hour(prayerTimes.get(0)), Integer.parseInt(prefs.getString(names[1] + "daylight", "0"))),
                    utils.addDayLight(to24Hour(prayerTimes.get(2)), Integer.parseInt(prefs.getString(names[2] + "daylight", "0"))),
                    utils.addDayLight(to24Hour(prayerTimes.get(3)), Integer.parseInt(prefs.getString(names[3] + "daylight", "0"))-66),
                    utils.addDayLight(to24Hour(prayerTimes.get(5)), Integer.parseInt(prefs.getString(names[4] + "daylight", "0"))),
                    utils.addDayLight(to24Hour(prayerTimes.get(6)), Integer.parseInt(prefs.getString(names[5] + "daylight", "0")))
            };
        }
        } catch (Exception e) {
            // A bad offset number or an unconvertible time ends the method, and no new alarm is
            // registered by this call.
            e.printStackTrace();
            return;
        }

        // alarmCalendar starts at the current moment and only its time fields are overwritten, so
        // each candidate falls on today's date. calendar keeps the moment to compare against.
        Calendar alarmCalendar = Calendar.getInstance();
        String todayAlarmTime = null,todayAlarmType = null;
        Calendar calendar = Calendar.getInstance();

        // Look for the next enabled prayer later today
        boolean found = false;
        // Walks the six entries in order, so the earliest enabled prayer after now wins; names[x]
        // is the prayer whose time alarmTimes[x] is.
        for (int x = 0; x < alarmTimes.length; x++) {
            todayAlarmType = names[x];
            todayAlarmTime = alarmTimes[x];

            String time;
            try {
                time = utils.changeTimeFormat(todayAlarmTime);
            } catch (ParseException e) {
                continue;
            }
            // The formatted text is read at fixed positions, hour in characters 0–1 and minute in
            // 3–4. For example, "05:30" gives 5 and 30.
            int hour = Integer.parseInt(time.substring(0, 2));
            int min = Integer.parseInt(time.substring(3, 5));
            alarmCalendar.set(Calendar.MILLISECOND, 0);
            alarmCalendar.set(Calendar.SECOND, 0);
            alarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
            // The per-prayer offset is already in the time, added by addDayLight.
            alarmCalendar.set(Calendar.MINUTE, min);
            // The comparison is strictly after now. If the time is 13:10:20, entry 13:10 becomes
            // 13:10:00, is not after now and is skipped. The on/off preference defaults to "tru",
            // so a prayer counts as enabled until something else is stored.
            if (alarmCalendar.after(calendar)) {
                if (utils.LoadPref(context, todayAlarmType, "tru").equals("tru")) {
                    found = true;
                    break;
                }
            }
        }
        // Without this reset the variables would still hold the last entry checked, and the
        // tomorrow branch would never run.
        if (!found) {
            todayAlarmType = null;
            todayAlarmTime = null;
        }
        if (todayAlarmType == null || todayAlarmTime == null) {
            // Nothing left today, take the first enabled prayer of tomorrow
            cal.add(Calendar.DATE, 1);
            // Recomputes times for the next date with the same method, location and zone, then
            // rebuilds the strings with the same offsets.
            prayerTimes = prayers.getPrayerTimes(cal, lat, lng, timeZone);

            try {
                if (utils.pref_time.equals("0")) {
                    alarmTimes = new String[]{
                            utils.addDayLight(prayerTimes.get(0), Integer.parseInt(prefs.getString(names[0] + "daylight", "0"))-15),
                            utils.addDayLight(prayerTimes.get(0), Integer.parseInt(prefs.getString(names[1] + "daylight", "0"))),
                            utils.addDayLight(prayerTimes.get(2), Integer.parseInt(prefs.getString(names[2] + "daylight", "0"))),
                            utils.addDayLight(prayerTimes.get(3), Integer.parseInt(prefs.getString(names[3] + "daylight", "0"))-66),
                            utils.addDayLight(prayerTimes.get(5), Integer.parseInt(prefs.getString(names[4] + "daylight", "0"))),
                            utils.addDayLight(prayerTimes.get(6), Integer.parseInt(prefs.getString(names[5] + "daylight", "0")))
                    };
                } else {
                    alarmTimes = new String[]{
                            utils.addDayLight(to24Hour(prayerTimes.get(0)), Integer.parseInt(prefs.getString(names[0] + "daylight", "0"))-15),
                            utils.addDayLight(to24Hour(prayerTimes.get(0)), Integer.parseInt(prefs.getString(names[1] + "daylight", "0"))),
                            utils.addDayLight(to24Hour(prayerTimes.get(2)), Integer.parseInt(prefs.getString(names[2] + "daylight", "0"))),
                            utils.addDayLight(to24Hour(prayerTimes.get(3)), Integer.parseInt(prefs.getString(names[3] + "daylight", "0"))-66),
                            utils.addDayLight(to24Hour(prayerTimes.get(5)), Integer.parseInt(prefs.getString(names[4] + "daylight", "0"))),
                            utils.addDayLight(to24Hour(prayerTimes.get(6)), Integer.parseInt(prefs.getString(names[5] + "daylight", "0")))
                    };

                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Every time tomorrow is later than now, so no comparison is needed. The first enabled
            // entry is taken.
            boolean foundNextDay = false;
            // Loops over the six entries of alarmTimes, each named by names[i].
            for (int i = 0; i < alarmTimes.length; i++) {
                alarmType = names[i];
                alarmTime = alarmTimes[i];

                String time;
                try {
                    time = utils.changeTimeFormat(alarmTime);
                } catch (ParseException e) {
                    continue;
                }
                if (utils.LoadPref(context, alarmType, "tru").equals("tru")) {
                    int hour = Integer.parseInt(time.substring(0, 2));
                    int min = Integer.parseInt(time.substring(3, 5));
                    // A fresh instance is given the entry's hour and minute and then moved one day
                    // ahead, which yields tomorrow at that time.
                    alarmCalendar = Calendar.getInstance();
                    alarmCalendar.set(Calendar.MILLISECOND, 0);
                    alarmCalendar.set(Calendar.SECOND, 0);
                    alarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    alarmCalendar.set(Calendar.MINUTE, min);
                    alarmCalendar.add(Calendar.DATE, 1);
                    foundNextDay = true;
                    break;
                }
            }
            // If no prayer is enabled, both values stay null and nothing is scheduled.
            if (!foundNextDay) {
                alarmType = null;
                alarmTime = null;
            }
        } else {
            alarmType = todayAlarmType;
            alarmTime = todayAlarmTime;
        }
        if (alarmType == null || alarmTime == null) {
            // No prayer to set
        } else {
            Log.d("MainActivity", "setNextAlarm: " + alarmCalendar.getTimeInMillis());
            // The intent targets this receiver with the action onReceive checks, so when it fires
            // it both shows the alarm and schedules the next one.
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("type", alarmType);
            intent.putExtra("time", alarmTime);
            intent.setAction("package.ACTION_SEND_ALARM");
            // Fixed request code 22 and matching component and action make every call refer to the
            // same PendingIntent. FLAG_UPDATE_CURRENT replaces its extras, so only one alarm is
            // pending.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 22, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // From KitKat on, set() may be delayed by batching, so setExact is used there.
            // RTC_WAKEUP fires at wall-clock time and wakes the device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setExact(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pendingIntent);
            } else {
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pendingIntent);
            }
        }
    }

    /**
     * Parses "hh:mm a" and prints "HH:mm", for example "07:45 PM" to "19:45". The US locale makes
     * the AM/PM markers match regardless of the device language.
     */
    public String to24Hour(String input){

        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm", Locale.US);
        Date parsed = null;

        try {
            SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.US);

            parsed = parseFormat.parse(input);


        } catch (Exception e) {

        }

        return displayFormat.format(parsed);
    }
}
