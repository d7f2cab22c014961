package com.zenvotia.adhantimes.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.receiver.AlarmReceiver;
import com.zenvotia.adhantimes.support.AppLocationService;
import com.zenvotia.adhantimes.support.PrayTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base screen of the app: preference helpers on the default SharedPreferences, the prayer alarm
 * switches, location and connection checks, the banner ad and the shared time conversions.
 */
public class Utils extends AppCompatActivity {

    public static final String USER_LANGUAGES = "user_languages";
    public static final String USER_LAT = "user_lat";
    public static final String USER_LNG = "user_lng";
    public static final String USER_MLAT = "user_mlat";
    public static final String USER_MLNG = "user_mlng";
    public static final String USER_CITY = "user_city";
    public static final String USER_STATE = "user_state";
    public static final String USER_COUNTRY = "user_country";
    public static final String USER_STREET = "user_street";
    /**
     * cancel() only matches a PendingIntent with the same request code 22, component and action.
     */
    private static final String ALARM_ACTION = "package.ACTION_SEND_ALARM";
    /**
     * The dialog only appears when the count equals this exactly, so it shows once while the count
     * keeps growing.
     */
    private static final int RATE_AFTER_OPENS = 5;

    public Typeface tf2;
    /** The highlighted drawer row. */
    public int pos;
    public Handler handler_ad = new Handler();
    public Runnable runnable_ad;
    public int startadInterval = 30000;
    /** "timeformat" as it stood when the screen resumed: "0" is 12-hour. */
    public String pref_time = "0";
    /** "notification" as it stood when the screen resumed: "0" is on. */
    public String notify = "0";

    @Override
    protected void onResume() {
        super.onResume();
        // The prayer times read these two values, so they only change after the next resume.
        pref_time = LoadPref("timeformat", "0");
        notify = LoadPref("notification", "0");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void fullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void typeface() {
        tf2 = Typeface.create(Typeface.SERIF, Typeface.BOLD);
    }

    public void font() {
        typeface();
    }

    public void banner_ad() {
        final AdView adView = findViewById(R.id.adView);
        // Reloads the banner every startadInterval ms (30000, so 30 s) for as long as the handler
        // holds the callback.
        runnable_ad = () -> {
            adView.loadAd(new AdRequest.Builder().build());
            handler_ad.postDelayed(runnable_ad, startadInterval);
        };
        handler_ad.post(runnable_ad);
    }

    /** Counts the opens and, once, after a few of them, asks the user to rate the app. */
    public void rate() {
        // The count is stored as a string. It goes up on every call, before the check.
        int opens = Integer.parseInt(LoadPref("rate_opens", "0")) + 1;
        SavePref("rate_opens", String.valueOf(opens));
        if (opens != RATE_AFTER_OPENS) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_rate_app)
                .setMessage(R.string.rate_ask)
                .setPositiveButton(R.string.menu_rate_app, (dialog, which) -> startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_rate_url)))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** There is no analytics service: the screen name is logged. */
    public void Analytics(String name) {
        LogUtils.i("Analytics", name);
    }

    public void Actionbar(String title) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /** Shows a layout whose toolbar is the action bar, with the given title and the up arrow. */
    public void toolbarScreen(int layout, String title) {
        setContentView(layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Actionbar(title);
    }

    /** Shows the shared list layout under a toolbar with the given title and rows. */
    public ListView listScreen(String title, List<?> rows, int rowLayout) {
        toolbarScreen(R.layout.activity_list, title);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, rowLayout, new ArrayList<Object>(rows)));
        return list;
    }

    public boolean isOnline() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showalert() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.no_connection)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_settings)
                .setMessage(R.string.location_settings)
                .setPositiveButton(R.string.menu_settings, (dialog, which) -> startActivityForResult(
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Takes a fix and saves its coordinates. */
    public void getLocation() {
        Location location = new AppLocationService(this).getLocation();
        if (location != null) {
            saveString(USER_LAT, String.valueOf(location.getLatitude()));
            saveString(USER_LNG, String.valueOf(location.getLongitude()));
        }
    }

    /** Switches every prayer's alarm on and arms the next one. */
    public void EnableAllAlarm(Context context) {
        for (String name : context.getResources().getStringArray(R.array.prayer_array)) {
            // Each prayer name is its own preference key.
            SavePref(context, name, "tru");
        }
        armNextAlarm(context);
    }

    /**
     * Cancels the pending prayer alarm and arms the next one from now, so none stays armed once
     * every prayer is off; the main screen calls it on resume while notifications are on.
     */
    public void initPrayerTimes(int day) throws ParseException {
        // Cancelling first leaves at most one pending alarm, since the same request code and
        // action are used again.
        cancel();
        armNextAlarm(this);
    }

    /** Cancels the pending prayer alarm, the one PendingIntent that the alarm chain sets. */
    public void cancel() {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 22,
                new Intent(this, AlarmReceiver.class).setAction(ALARM_ACTION), 0);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(pendingIntent);
        // Cancelling the PendingIntent as well, not just the alarm, stops a stale copy from being
        // matched later.
        pendingIntent.cancel();
    }

    /** Any broadcast reaching AlarmReceiver arms the next alarm; with no location saved yet there is none to arm. */
    private static void armNextAlarm(Context context) {
        try {
            // The receiver is called directly on this thread with an empty Intent.
            new AlarmReceiver().onReceive(context, new Intent());
        } catch (NumberFormatException e) {
            LogUtils.i("no location saved yet, no alarm armed");
        }
    }

    /** The zone's offset from UTC in hours now, daylight saving included. */
    public double getTimeZone(String id) {
        // Milliseconds to hours. For example, 19,800,000 ms gives 5.5.
        return TimeZone.getTimeZone(id).getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    /** Adds minutes to a "hh:mm a" or "HH:mm" time and gives it back in the same form. */
    public String addDayLight(String time, int minutes) throws ParseException {
        SimpleDateFormat format = timeFormat(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(time));
        // The parsed time sits on a single day, so a shift past midnight wraps. For example, 23:50
        // + 15 gives 00:05.
        calendar.add(Calendar.MINUTE, minutes);
        return format.format(calendar.getTime());
    }

    /** Gives a "hh:mm a" or "HH:mm" time as two-digit "HH:mm". */
    public String changeTimeFormat(String time) throws ParseException {
        return new SimpleDateFormat("HH:mm", Locale.US).format(timeFormat(time).parse(time));
    }

    private static SimpleDateFormat timeFormat(String time) {
        // Only "AM"/"PM" times end in M. Anything else is parsed as "HH:mm", and a mark such as
        // "-----" fails there with ParseException.
        return new SimpleDateFormat(time.toUpperCase(Locale.US).endsWith("M") ? "hh:mm a" : "HH:mm", Locale.US);
    }

    /**
     * The six alarm slots of a day (names in R.array.prayer_array), computed as the alarm chain
     * computes them, in the time format that pref_time holds.
     */
    public String[] prayerSlots(Calendar day) {
        PrayTime prayers = new PrayTime();
        // PrayTime always gives 12-hour text here, which is converted to "HH:mm" when pref_time is
        // not "0".
        prayers.setTimeFormat(prayers.getTime12());
        prayers.setCalcMethod(Integer.parseInt(LoadPref("method", "1")));
        prayers.setAsrJuristic(Integer.parseInt(LoadPref("juristic", "1")));
        prayers.setAdjustHighLats(Integer.parseInt(LoadPref("higherLatitudes", "1")));
        // An empty "timezone" preference means the day's own zone is used.
        String zone = LoadPref("timezone", "");
        // Throws NumberFormatException when USER_LAT or USER_LNG does not hold a number.
        ArrayList<String> times = prayers.getPrayerTimes(day, Double.parseDouble(loadString(USER_LAT)),
                Double.parseDouble(loadString(USER_LNG)), getTimeZone(zone.equals("") ? day.getTimeZone().getID() : zone));
        String[] names = getResources().getStringArray(R.array.prayer_array);
        // Indexes into PrayTime's seven times: slots 0 and 1 both come from Fajr, then Dhuhr, Asr,
        // Maghrib and Isha. Each shift is added to that prayer's saved minutes.
        int[] index = {0, 0, 2, 3, 5, 6};
        int[] shift = {-15, 0, 0, -66, 0, 0};
        String[] slots = new String[6];
        for (int i = 0; i < 6; i++) {
            try {
                // The key for the user's minutes is the prayer name followed by "daylight".
                String time = addDayLight(times.get(index[i]), Integer.parseInt(LoadPref(names[i] + "daylight", "0")) + shift[i]);
                slots[i] = pref_time.equals("0") ? time : changeTimeFormat(time);
            } catch (ParseException e) {
                // A time the sun does not reach that day stays PrayTime's invalid mark.
                slots[i] = times.get(index[i]);
            }
        }
        return slots;
    }

    public String LoadPref(String key) {
        return LoadPref(this, key, "");
    }

    public String LoadPref(String key, String defaultValue) {
        return LoadPref(this, key, defaultValue);
    }

    public String LoadPref(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public void SavePref(String key, String value) {
        SavePref(this, key, value);
    }

    private static void SavePref(Context context, String key, String value) {
        // apply() writes in the background. The value can be read back at once in this process.
        prefs(context).edit().putString(key, value).apply();
    }

    public boolean LoadPrefBool(String key, boolean defaultValue) {
        return prefs(this).getBoolean(key, defaultValue);
    }

    public void SavePrefBool(String key, boolean value) {
        prefs(this).edit().putBoolean(key, value).apply();
    }

    public void saveString(String key, String value) {
        SavePref(key, value);
    }

    public String loadString(String key) {
        return LoadPref(key);
    }

    public String loadString(Context context, String key) {
        return LoadPref(context, key, "");
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
