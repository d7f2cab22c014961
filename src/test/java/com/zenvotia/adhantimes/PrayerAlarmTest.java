/*
 * Checks the prayer-time maths, the time helpers and the alarm chain built on them. The setup
 * stores Makkah coordinates for every test. onlyEnabled stores "tru" for one prayer name and "off"
 * for the others, which picks the prayer the alarm must target. The tests drive AlarmReceiver and
 * the main screen, then read the next alarm scheduled with AlarmManager. The remaining tests check
 * the azan alarm screen and the lists of prayer times and Ramadan times.
 */
package com.zenvotia.adhantimes;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotia.adhantimes.activity.ActivityAlarm;
import com.zenvotia.adhantimes.activity.ActivityMain;
import com.zenvotia.adhantimes.activity.ActivityRamadan;
import com.zenvotia.adhantimes.activity.PrayerTimesActivity;
import com.zenvotia.adhantimes.receiver.AlarmReceiver;
import com.zenvotia.adhantimes.support.PrayTime;
import com.zenvotia.adhantimes.utils.Utils;
import com.zenvotia.hijridate.HijriCalendarDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrayerAlarmTest extends AppTest {

    private Application app;
    /**
     * The prayer names from prayer_array; also used as the preference keys that switch each
     * prayer's alarm.
     */
    private String[] names;

    @Before
    public void makkah() {
        app = RuntimeEnvironment.getApplication();
        names = app.getResources().getStringArray(R.array.prayer_array);
        put(Utils.USER_LAT, "21.4225", Utils.USER_LNG, "39.8262");
    }

    private ScheduledAlarm nextAlarm() {
        // Peeks at the earliest alarm scheduled with the alarm service, or null if none is
        // scheduled.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private void onlyEnabled(String prayer) {
        for (String name : names) {
            // Every listed name is written as "off" except the one that equals the given prayer.
            put(name, name.equals(prayer) ? "tru" : "off");
        }
    }

    @Test
    public void prayTimeMatchesIndependentlyWorkedOutTimes() throws Exception {
        // Karachi, 21 June 2024, UTC+5, Karachi method, Hanafi Asr; worked out with NOAA's solar equations.
        PrayTime prayTime = new PrayTime();
        // The 12-hour form makes the times strings such as "04:14 AM", which is why they are
        // parsed with "hh:mm a" below.
        prayTime.setTimeFormat(prayTime.getTime12());
        prayTime.setCalcMethod(1);
        prayTime.setAsrJuristic(1);
        prayTime.setAdjustHighLats(1);
        // All seven offsets are zero, so the times are checked with no tuning applied.
        prayTime.tune(new int[]{0, 0, 0, 0, 0, 0, 0});
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.JUNE, 21);
        // Karachi, 24.8607 N and 67.0011 E, at UTC+5. The list has seven entries: Fajr, sunrise,
        // Dhuhr, Asr, sunset, Maghrib and Isha.
        List<String> times = prayTime.getPrayerTimes(day, 24.8607, 67.0011, 5);
        // Each value is minutes after midnight; for example 4 * 60 + 13.8 = 253.8 is Fajr at
        // 04:13.8. Sunset and Maghrib share the same value.
        double[] expected = {4 * 60 + 13.8, 5 * 60 + 43.0, 12 * 60 + 33.5, 17 * 60 + 16.2, 19 * 60 + 24.1, 19 * 60 + 24.1, 20 * 60 + 53.2};
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.US);
        Calendar time = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            time.setTime(format.parse(times.get(i)));
            double minutes = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
            // The string is the failure message, and the parsed time may differ from the expected
            // one by up to 2 minutes.
            assertEquals(times.get(i), expected[i], minutes, 2);
        }
        // Shafii Asr (shadow factor 1) comes earlier; tune adds minutes to its time.
        prayTime.setAsrJuristic(0);
        // Index 3 of the tune array is Asr, so Asr moves 10 minutes later.
        prayTime.tune(new int[]{0, 0, 0, 10, 0, 0, 0});
        time.setTime(format.parse(prayTime.getPrayerTimes(day, 24.8607, 67.0011, 5).get(3)));
        // 15 * 60 + 54.9 + 10 = 964.9 minutes, which is Asr near 16:04.9 once tuned, again within
        // 2 minutes.
        assertEquals(15 * 60 + 54.9 + 10, time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE), 2);
    }

    @Test
    public void highLatitudeRulesBoundFajrAndIsha() {
        // Oslo at midsummer: twilight never ends, so Fajr and Isha exist only through the adjustment.
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.JUNE, 21);
        PrayTime prayTime = new PrayTime();
        prayTime.setCalcMethod(3);
        prayTime.setAdjustHighLats(0);
        // With adjustment 0 and no end of twilight, Fajr comes out as the placeholder "-----" and
        // not as a time.
        assertEquals("-----", prayTime.getPrayerTimes(day, 59.91, 10.75, 2).get(0));
        prayTime.setAdjustHighLats(2);
        List<String> times = prayTime.getPrayerTimes(day, 59.91, 10.75, 2);
        // Fajr must sort before sunrise and Isha after sunset. Because the strings are compared as
        // text, this holds only while all four share one zero-padded form.
        assertTrue(times.get(0) + " " + times.get(6), times.get(0).compareTo(times.get(1)) < 0 && times.get(6).compareTo(times.get(4)) > 0);
    }

    @Test
    public void timeHelpersKeepTheirForms() throws Exception {
        Utils utils = new Utils();
        // Adding -15 minutes keeps the 12-hour form with its suffix.
        assertEquals("05:45 AM", utils.addDayLight("06:00 AM", -15));
        // Adding 15 minutes to 23:55 wraps past midnight to 00:10 and keeps the 24-hour form.
        assertEquals("00:10", utils.addDayLight("23:55", 15));
        assertEquals("07:05", utils.changeTimeFormat("07:05 AM"));
        assertEquals("19:05", utils.changeTimeFormat("07:05 PM"));
        // Input already in the 24-hour form comes back unchanged.
        assertEquals("19:05", utils.changeTimeFormat("19:05"));
        // The offset is in hours, including fractions: Asia/Kolkata, UTC+5:30, gives 5.5.
        assertEquals(5.5, utils.getTimeZone("Asia/Kolkata"), 0);
        assertEquals(0, utils.getTimeZone("UTC"), 0);
    }

    @Test
    public void alarmIsArmedForTheNextEnabledPrayerUnderItsOwnName() throws Exception {
        onlyEnabled("Isha");
        put("Ishadaylight", "7");
        // An intent with no action makes the receiver only schedule the next alarm; it opens no
        // screen.
        new AlarmReceiver().onReceive(app, new Intent());
        ScheduledAlarm alarm = nextAlarm();
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("Isha", sent.getStringExtra("type"));
        // Both the prayer name and this action are stored in the scheduled PendingIntent, and the
        // receiver's alarm branch checks that action.
        assertEquals("package.ACTION_SEND_ALARM", sent.getAction());
        PrayerTimesActivity screen = Robolectric.buildActivity(PrayerTimesActivity.class).setup().get();
        Calendar alarmDay = Calendar.getInstance();
        alarmDay.setTimeInMillis(alarm.triggerAtTime);
        // The alarm must fall on the same minute as Isha (slot 5), computed for the alarm's own
        // day and turned into the 24-hour form.
        assertEquals(screen.changeTimeFormat(screen.prayerSlots(alarmDay)[5]),
                new SimpleDateFormat("HH:mm", Locale.US).format(alarm.triggerAtTime));
        // The alarm must come after now and no more than one day plus a minute ahead.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis()
                && alarm.triggerAtTime < System.currentTimeMillis() + AlarmManager.INTERVAL_DAY + 60000);
    }

    @Test
    public void noAlarmWhenEveryPrayerIsOff() {
        onlyEnabled("Asr");
        // Building the main screen schedules the alarm; with Asr as the only prayer left on, the
        // alarm carries "Asr".
        Robolectric.buildActivity(ActivityMain.class).setup();
        assertEquals("Asr", shadowOf(nextAlarm().operation).getSavedIntent().getStringExtra("type"));
        // No prayer name equals "none", so this call stores "off" for each one.
        onlyEnabled("none");
        new AlarmReceiver().onReceive(app, new Intent());
        Robolectric.buildActivity(ActivityMain.class).setup();
        // After the receiver and a fresh main screen have both run with every prayer off, no alarm
        // may remain scheduled.
        assertNull(nextAlarm());
    }

    @Test
    public void firedAlarmOpensAlarmScreenAndArmsTheNext() {
        onlyEnabled("Fajr");
        // With the alarm action the receiver opens the alarm screen and copies "type" and "time"
        // onto its intent unchanged.
        new AlarmReceiver().onReceive(app, new Intent("package.ACTION_SEND_ALARM").putExtra("type", "Asr").putExtra("time", "03:30 PM"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityAlarm.class.getName(), opened.getComponent().getClassName());
        assertEquals("Asr", opened.getStringExtra("type"));
        assertEquals("03:30 PM", opened.getStringExtra("time"));
        // It also schedules the next alarm, which goes to the only enabled prayer, Fajr, and not
        // to the Asr that just fired.
        assertEquals("Fajr", shadowOf(nextAlarm().operation).getSavedIntent().getStringExtra("type"));
    }

    @Test
    @Config(shadows = FakeGeocoder.class)
    public void mainScreenFirstAlarmFallsOnTheSameMinuteInBothFormats() throws Exception {
        onlyEnabled("Dhuhr");
        // With "notification" set to "1", resume does not schedule an alarm, as the later test
        // shows, so the next check expects none.
        put("timeformat", "1", "notification", "1", "Dhuhrdaylight", "7");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertNull(nextAlarm());
        fix(21.4225, 39.8262);
        // Taking a fix through getLoc schedules the alarm even though the notification setting
        // stopped the resume path from doing so.
        main.getLoc();
        // Used here only to wait for the background lookup; the alarm is scheduled once the lookup
        // has ended.
        FakeGeocoder.lookupRanInBackground();
        long twentyFourHour = nextAlarm().triggerAtTime;
        assertEquals("Dhuhr", shadowOf(nextAlarm().operation).getSavedIntent().getStringExtra("type"));
        new AlarmReceiver().onReceive(app, new Intent());
        // The receiver schedules again through its own path and must land on exactly the same
        // trigger time.
        assertEquals(twentyFourHour, nextAlarm().triggerAtTime);
    }

    @Test
    public void resumeArmsOrCancelsByTheNotificationSetting() {
        // names[0] is the first prayer in the array; switching it on gives resume a prayer to
        // target.
        put(names[0], "tru");
        Robolectric.buildActivity(ActivityMain.class).setup();
        assertTrue(nextAlarm() != null);
        put("notification", "1");
        Robolectric.buildActivity(ActivityMain.class).setup();
        // With "notification" at "1" the next resume cancels the alarm.
        assertNull(nextAlarm());
    }

    @Test
    public void alarmScreenPlaysTheChosenAzanUntilStopped() {
        // The stored value "2" selects the raw azan2 sound checked below.
        put("azan", "2");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Gives every media source a 5000 ms duration and no prepare delay, so the player can load
        // whatever sound the screen chooses.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Collects each player's shadow as it is created, so players.get(0) is the first player
        // the screen creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityAlarm alarm = Robolectric.buildActivity(ActivityAlarm.class,
                new Intent().putExtra("type", "Maghrib").putExtra("time", "06:40 PM")).setup().get();
        assertEquals("Maghrib", ((TextView) alarm.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("06:40 PM", ((TextView) alarm.findViewById(R.id.txt_time)).getText().toString());
        assertEquals(R.raw.azan2, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Stop finishes the screen; the test does not check the player's state after that.
        alarm.findViewById(R.id.btn_stop).performClick();
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void prayerTimesScreenListsSixTimesAndSwitchesAlarms() throws Exception {
        // The 24-hour setting makes each slot read "HH:mm", and the city becomes the action bar
        // subtitle.
        put("timeformat", "1", Utils.USER_CITY, "Makkah");
        PrayerTimesActivity screen = Robolectric.buildActivity(PrayerTimesActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        assertEquals(6, list.getCount());
        String[] slots = screen.prayerSlots(Calendar.getInstance());
        // Each row is the prayer name, four spaces and its time, and row 5 is Isha.
        assertEquals("Isha    " + slots[5], list.getItemAtPosition(5));
        assertTrue(slots[5].matches("\\d\\d:\\d\\d"));
        assertEquals("Makkah", screen.getSupportActionBar().getSubtitle());
        // Row 2 is Dhuhr, and it starts checked because its alarm is on.
        assertTrue(list.isItemChecked(2));
        shadowOf(list).performItemClick(2);
        // Each click on the row flips the stored value between "off" and "tru".
        assertEquals("off", prefs().getString("Dhuhr", null));
        shadowOf(list).performItemClick(2);
        assertEquals("tru", prefs().getString("Dhuhr", null));
    }

    @Test
    public void ramadanScreenListsSehriAndIftarForEachDayOfRamadan() {
        ActivityRamadan screen = Robolectric.buildActivity(ActivityRamadan.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        // A Hijri month has 29 or 30 days, with one row for each.
        assertTrue(list.getCount() == 29 || list.getCount() == 30);
        String first = (String) list.getItemAtPosition(0);
        assertTrue(first, first.startsWith("1 Ramadan · "));
        String[] slots = screen.prayerSlots(dayOf(first));
        // Sehri is slot 0 (Fajr) and Iftar is slot 4 (sunset), both computed for the row's own
        // Gregorian day.
        assertTrue(first, first.endsWith("Sehri " + slots[0] + " · Iftar " + slots[4]));
    }

    private static Calendar dayOf(String row) {
        Calendar day = Calendar.getInstance();
        try {
            // Rows read "<day> Ramadan · <weekday day month year>" followed by a line break and
            // the times; this takes the date between " · " and the break.
            day.setTime(new SimpleDateFormat("EEE d MMM yyyy", Locale.getDefault()).parse(row.split(" · ")[1].split("\n")[0]));
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
        // Checks that the parsed date really falls in Ramadan, so a wrong date mapping fails here.
        assertEquals("Ramadan", HijriCalendarDate.getSimpleDateMonth(day, 0));
        return day;
    }
}
