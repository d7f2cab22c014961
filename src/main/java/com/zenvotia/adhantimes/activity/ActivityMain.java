/*
 * Home screen of the prayer-times app. On create it applies the saved language, shows today's
 * Gregorian and Hijri dates, and wires a grid of animated buttons and a side drawer to the other
 * screens. On each resume it seeds the stored coordinates if needed and, when the location
 * condition holds and the device is online, runs getLoc. getLoc reads a fix, saves the coordinates
 * and reverse-geocodes the address on a background thread, then calls setNextAlarm. setNextAlarm
 * does its work only while the "first_run" flag is still set: it finds the next enabled prayer,
 * today or else tomorrow, and schedules an exact broadcast to AlarmReceiver. State is shared
 * through the preference helpers and the ad handler inherited from Utils, which onDestroy,
 * onBackPressed and the drawer's exit item detach.
 */
package com.zenvotia.adhantimes.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.adpater.AdapterMenu;
import com.zenvotia.adhantimes.fivepillars.ActivityFivePillars;
import com.zenvotia.adhantimes.map.GPSTracker;
import com.zenvotia.adhantimes.receiver.AlarmReceiver;
import com.zenvotia.adhantimes.support.AppLocationService;
import com.zenvotia.adhantimes.support.LocationAddress;
import com.zenvotia.adhantimes.support.PrayTime;
import com.zenvotia.adhantimes.utils.LogUtils;
import com.zenvotia.adhantimes.utils.Utils;
import com.zenvotia.hijridate.HijriCalendarDate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.varunest.sparkbutton.SparkButton;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The preference helpers (SavePref, LoadPref, saveString, loadString), fonts, pref_time, notify,
 * pos and the ad handler/runnable are not declared here, so they come from Utils or its
 * supertypes.
 */
public class ActivityMain extends Utils implements View.OnClickListener {

    /**
     * Each button plays its spark animation on tap, then starts its screen from a delayed callback
     * set up in onCreate.
     */
    SparkButton img_prayer, img_calendar, img_qibla, img_tasbee, img_hadith, img_duas, img_ramadantimes, img_names, img_quran, img_aboutus;

    ActionBarDrawerToggle mDrawerToggle;
    /**
     * Static, so the drawer and its list are held at class level and point at the views of the
     * most recently created instance.
     */
    public static DrawerLayout Drawer;
    public static ListView category_list;
    AdapterMenu adapter;
    /**
     * Compared against the result code, not the request code, in onActivityResult.
     */
    private static final int LOCATION_INTENT_CALLED = 1;

    ProgressDialog progressDialog;

    String weekDay = "";
    /**
     * Drawer labels; the click handler maps a list position back to its label through this list,
     * so its order must match the adapter's.
     */
    ArrayList<String> arr_items = new ArrayList<>();

    TextView txt_time, txt_date, txt_title;
    GPSTracker gps;
    LinearLayout main_layout;
    AppLocationService appLocationService;
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        fullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The saved language code, default "en", becomes the process default locale and the
        // resource configuration. Strings fetched after this point, such as the title and the
        // drawer labels, use it. Views already inflated by setContentView keep their text.
        String preferences = PreferenceManager.getDefaultSharedPreferences(this).getString(USER_LANGUAGES, "en");
        LogUtils.i("in onCreate", "preferences = " + preferences);

        if (preferences != null) {
            Locale locale = new Locale(preferences);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
        // Kept in a field because getLoc reads its location and onDestroy stops it.
        appLocationService = new AppLocationService(
                ActivityMain.this);
        // The font tag renders the app name in white in the toolbar.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + getString(R.string.app_name) + "</font>"));
        typeface();
        banner_ad();
        rate();
        Analytics(getString(R.string.app_name));

        txt_time = findViewById(R.id.txt_time);
        txt_date = findViewById(R.id.txt_date);
        txt_title = findViewById(R.id.txt_title);

        main_layout = findViewById(R.id.main_layout);
        img_prayer = findViewById(R.id.img_prayer);
        img_calendar = findViewById(R.id.img_calendar);
        img_qibla = findViewById(R.id.img_qibla);
        img_tasbee = findViewById(R.id.img_tasbee);
        img_hadith = findViewById(R.id.img_hadith);
        img_duas = findViewById(R.id.img_duas);
        img_ramadantimes = findViewById(R.id.img_ramadantimes);
        img_names = findViewById(R.id.img_names);
        img_quran = findViewById(R.id.img_quran);
        img_aboutus = findViewById(R.id.img_aboutus);

        // Each handler waits 900 ms before starting the screen, so the spark animation can run
        // first; a new Handler on the main looper is made per tap.
        img_prayer.setOnClickListener(v -> {
            img_prayer.playAnimation();
            final Handler handler = new Handler();
            handler.postDelayed(() -> {
                Intent i = new Intent(ActivityMain.this, PrayerTimesActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Starts an interstitial load; the ad shows itself from onAdLoaded once loading
                // finishes, independent of the activity start that follows.
                interstitialads();
                startActivity(i);
            }, 900);
        });
        img_calendar.setOnClickListener(v -> {
            img_calendar.playAnimation();
            final Handler handler = new Handler();
            handler.postDelayed(
                    () -> startActivity(new Intent(ActivityMain.this, ActivityCalender.class)), 900);
        });
        img_qibla.setOnClickListener(v -> {
            img_qibla.playAnimation();
            final Handler handler = new Handler();
            handler.postDelayed(() -> {
                startActivity(new Intent(ActivityMain.this, ActivityQibla.class));
                interstitialads();
            }, 900);
        });
        img_tasbee.setOnClickListener(v -> {
            img_tasbee.playAnimation();
            final Handler handler = new Handler();
            handler.postDelayed(
                    () -> startActivity(new Intent(ActivityMain.this, TasbeeActivity.class)), 900);

        });
        img_hadith.setOnClickListener(v -> {
            img_hadith.playAnimation();
            final Handler handler = new Handler();
            handler.postDelayed(() -> startActivity(new Intent(ActivityMain.this, ActivityHadith.class)), 900);

        });
        img_ramadantimes.setOnClickListener(v -> {
            img_ramadantimes.playAnimation();
            final Handler handler = new Handler();
            handler.postDelayed(
                    () -> startActivity(new Intent(ActivityMain.this, ActivityRamadan.class)), 900);

        });
        img_names.setOnClickListener(v -> {
            img_names.playAnimation();
            final Handler handler = new Handler();
            handler.postDelayed(
                    () -> startActivity(new Intent(ActivityMain.this, ActivityNamesList.class)), 900);

        });
        img_quran.setOnClickListener(v -> {
            img_quran.playAnimation();
            final Handler handler = new Handler();
            handler.postDelayed(() -> startActivity(
                    new Intent(ActivityMain.this, QuranActivity.class)), 900);

        });
        img_duas.setOnClickListener(v -> {
            img_duas.playAnimation();
            final Handler handler = new Handler();
            handler.postDelayed(
                    () -> startActivity(new Intent(ActivityMain.this, ActivityDuas.class)), 900);
        });
        img_aboutus.setOnClickListener(v -> {
            img_aboutus.playAnimation();
            final Handler handler = new Handler();
            handler.postDelayed(() -> startActivity(
                    new Intent(ActivityMain.this, ActivityAbout.class)), 900);

        });
        //Display Date& Day
        Calendar calendar = Calendar.getInstance();
        // The weekday is formatted in Locale.US, so it stays in English whatever language was
        // applied above.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE", Locale.US);
        // No locale is given, so the month name follows the default locale set from the language
        // preference.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
        String monthName = sdf.format(calendar.getTime());
        Date date = new Date();
        date.setHours(date.getHours() + 8);
        gps = new GPSTracker(ActivityMain.this);

        weekDay = simpleDateformat.format(calendar.getTime());
        // Shown as month name, day of month, comma, year, then the English weekday.
        txt_date.setText(monthName + " " + calendar.get(Calendar.DAY_OF_MONTH) + ", " + calendar.get(Calendar.YEAR) + " " + weekDay);
        txt_date.setTypeface(tf2);
        txt_title.setTypeface(tf2);
        txt_time.setTypeface(tf2);

        LogUtils.i("txt_time " + txt_time.getTypeface());
        //Set Todays HijriDate
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 0);
        // Day, month and year of today's Hijri date, joined with spaces, with 0 passed as the day
        // adjustment to each call.
        String todaysHijriDate = HijriCalendarDate.getSimpleDateDay(cal, 0) + " " + HijriCalendarDate.getSimpleDateMonth(cal, 0) + " " + HijriCalendarDate.getSimpleDateYear(cal, 0);
        txt_title.setText(todaysHijriDate);
        LogUtils.i(LoadPref(USER_MLAT) + ((" lat ") + LoadPref(USER_MLNG)));

        category_list = findViewById(R.id.category_list);
        Drawer = findViewById(R.id.drawerLayout);
        // Opening or closing the drawer calls supportInvalidateOptionsMenu, so onCreateOptionsMenu
        // rebuilds the toolbar menu for the new state.
        mDrawerToggle = new ActionBarDrawerToggle(ActivityMain.this,
                Drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                supportInvalidateOptionsMenu();
                LogUtils.i(" item isaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                supportInvalidateOptionsMenu();
                LogUtils.i(" item bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        Drawer.setDrawerListener(mDrawerToggle);
        // Called here and again in onPostCreate so the hamburger icon matches the drawer's
        // restored open or closed state.
        mDrawerToggle.syncState();
        // Cleared before filling, so positions 0 to 7 match the adapter built from this list.
        arr_items.clear();
        arr_items.add(getString(R.string.menu_moreapps));
        arr_items.add(getString(R.string.menu_rate_app));
        arr_items.add(getString(R.string.menu_share));
        arr_items.add(getString(R.string.menu_compass_themes));
        arr_items.add(getString(R.string.menu_feedback));
        arr_items.add(getString(R.string.menu_about));
        arr_items.add(getString(R.string.menu_five_pillars));
        arr_items.add(getString(R.string.menu_exit));
        adapter = new AdapterMenu(ActivityMain.this, arr_items);
        category_list.setAdapter(adapter);
        adapter.setSelection(pos);
        category_list.setSelection(pos);
        // Closes the drawer, marks the tapped row as selected in the adapter, and dispatches on
        // the row's text.
        category_list.setOnItemClickListener((parent, view, position, id) -> {
            Drawer.closeDrawer(category_list);
            adapter.setSelection(position);
            category_list.setFocusable(false);
            // Dispatch compares the label against the same localized strings that filled the list,
            // so labels must be distinct in every language.
            String item = arr_items.get(position);
            LogUtils.i(" item is" + item);

            if (item.equals(getString(R.string.menu_moreapps))) {

                Uri uri = Uri.parse(getString(R.string.play_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            } else if (item.equals(getString(R.string.menu_rate_app))) {

                Uri uri = Uri.parse(getString(R.string.play_rate_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            } else if (item.equals(getString(R.string.menu_share))) {

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.play_rate_url));
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));

            }  else if (item.equals(getString(R.string.menu_compass_themes))) {

                startActivity(new Intent(ActivityMain.this, ActivityThemes.class));

            } else if (item.equals(getString(R.string.menu_feedback))) {

                // Opens the same store rating URL as the rate item.
                Uri uri = Uri.parse(getString(R.string.play_rate_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            } else if (item.equals(getString(R.string.menu_about))) {

                startActivity(new Intent(ActivityMain.this, ActivityAbout.class).putExtra("val", "about"));
            } else if (item.equals(getString(R.string.menu_five_pillars))) {

                startActivity(new Intent(ActivityMain.this, ActivityFivePillars.class));
            } else if (item.equals(getString(R.string.menu_exit))) {
                // Stops the repeating ad callback before finishing, then ends the whole process
                // with System.exit rather than only this activity.
                handler_ad.removeCallbacks(runnable_ad);
                finish();
                System.exit(0);

            }

        });


    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the drawer toggle can adjust its icon after rotation or other configuration
        // changes.
        mDrawerToggle.onConfigurationChanged(newConfig);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_page, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        LogUtils.i("menu " + id);
        // Home finishes, settings and language open their screens, and refresh recreates this
        // screen; the id is then offered to the drawer toggle, which returns true when it consumed
        // a home tap.
        if (id == android.R.id.home) {
            finish();

        } else if (id == R.id.action_setting) {
            startActivity(new Intent(ActivityMain.this, ActivitySettings.class));

        }
        if (id == R.id.action_refresh) {
            // Starts a fresh copy and finishes this one with no transition animation, re-running
            // onCreate under the current language and preferences.
            startActivity(new Intent(ActivityMain.this, ActivityMain.class));
            finish();
            ActivityMain.this.overridePendingTransition(0, 0);

        }
        if (id == R.id.langugage_settings) {
            startActivity(new Intent(ActivityMain.this, Activitylangradio.class));
        }

        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    protected void onDestroy() {

        // Detaches the ad runnable so it cannot fire after the activity is gone. It also stops GPS
        // updates and the location service, but only if the location helper was created.
        handler_ad.removeCallbacks(runnable_ad);
        setResult(RESULT_CANCELED, new Intent());
        LogUtils.i("", "destroy");
        if (appLocationService != null) {
            appLocationService.stopUsingGPS();
            stopService(new Intent(ActivityMain.this, AppLocationService.class));
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // The drawer is closed if open, and the exit confirmation is shown either way; the dialog
        // cannot be dismissed by touching outside, so one of its buttons must be tapped.
        if (Drawer.isDrawerOpen(category_list)) {
            Drawer.closeDrawer(category_list);
        }
        new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .content("Are you want to exit app.")
                .cancelable(false)
                .positiveText("Ok")
                .positiveColor(Color.parseColor("#379e24"))
                .negativeText(android.R.string.cancel)
                .negativeColor(Color.parseColor("#379e24"))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Resets the ad interval and removes pending ad callbacks before
                        // finishing; Cancel only closes the dialog.
                        startadInterval = 10000;
                        handler_ad.removeCallbacks(runnable_ad);
                        ActivityMain.this.finish();

                    }
                })
                .build()
                .show();

    }

    public void showProgress() {
        // A new dialog is created on each call, and the field keeps only the latest one.
        progressDialog = new ProgressDialog(ActivityMain.this);
        progressDialog.setTitle(R.string.progress_dialog);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(" on activity result" + resultCode + " " + data);
        // A result code of 1 goes to the inherited getLocation; any other code, including the
        // framework's RESULT_OK (-1) and RESULT_CANCELED (0), falls through to getLoc.
        if (resultCode == LOCATION_INTENT_CALLED) {
            LogUtils.i(" on log", "if  condition");
            getLocation();
        } else {
            getLoc();
        }

    }

    public void getLoc() {

        // Reads the last fix from the location helper. On success it stores the coordinates as
        // strings, then resolves the address off the UI thread. With no fix it alerts and blanks
        // the stored address parts.
        Location location = appLocationService.getLocation();
        LogUtils.i( "location " + location);

        if (location != null) {
            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            saveString(USER_LAT, String
                    .valueOf(latitude));
            saveString(USER_LNG, String
                    .valueOf(longitude));
            // Addresses come back in the current default locale, which is the user's chosen
            // language.
            final Geocoder geocoder = new Geocoder(ActivityMain.this, Locale.getDefault());
            // The lookup runs on its own thread, so the Geocoder network call does not block the
            // UI; runOnUiThread posts the alert back to it.
            Thread lookup = new Thread(() -> {
                List<Address> addresses;
                try {

                    // At most one address is requested, so the loop saves city, state, country and
                    // sublocality once. An empty result leaves the earlier saved values unchanged
                    // but still reaches setNextAlarm.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    for (Address address : addresses) {


                        LogUtils.i( address.getLocality() + " city " + address.getAdminArea() + " state " + address.getCountryName());
                        String city = address.getLocality();
                        String country = address.getCountryName();
                        String state = address.getAdminArea();
                        String street = address.getSubLocality();

                        // Saving the values
                        SavePref(Utils.USER_CITY, city);
                        SavePref(Utils.USER_STATE, state);
                        SavePref(Utils.USER_COUNTRY, country);
                        SavePref(Utils.USER_STREET, street);

                    }
                // Runs on the lookup thread, and only when geocoding did not throw, so a network
                // failure means no alarm is scheduled from this pass.
                setNextAlarm();
                } catch (IOException e) {
                    // showSettingsAlert must run on the UI thread, hence runOnUiThread. The
                    // address parts are then cleared to empty strings so stale place names are not
                    // shown.
                    runOnUiThread(this::showSettingsAlert);
                    e.printStackTrace();
                    SavePref(Utils.USER_CITY, "");
                    SavePref(Utils.USER_STATE, "");
                    SavePref(Utils.USER_STREET, "");
                    SavePref(Utils.USER_COUNTRY, "");

                }
            });
            lookup.start();

        } else {
            // Already on the calling thread, so runOnUiThread runs the alert at once when called
            // from the UI thread.
            runOnUiThread(this::showSettingsAlert);
            SavePref(Utils.USER_CITY, "");
            SavePref(Utils.USER_STATE, "");
            SavePref(Utils.USER_STREET, "");
            SavePref(Utils.USER_COUNTRY, "");

        }

    }

    private void setNextAlarm() {

        // Missing flag defaults to true, so only the first call after the flag is cleared does any
        // work. The flag is set false before any computation, so a later failure inside this
        // method does not lead to a retry.
        if (!LoadPrefBool("first_run", true)) {
            return;  // do nothing
        }
        SavePrefBool("first_run", false);


        // Get the Preferences, the time zone, and latitude/longitude
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        PrayTime prayers = new PrayTime();
        // An empty stored time zone makes the offset come from the device calendar's zone id;
        // otherwise the stored id is used.
        String timezone = prefs.getString("timezone", "");
        double timezoneOffset;
        prayers.setTimeFormat(prayers.getTime12());
        prayers.setCalcMethod(Integer.parseInt(prefs.getString("method", "1")));
        prayers.setAsrJuristic(Integer.parseInt(prefs.getString("juristic", "1")));
        prayers.setAdjustHighLats(Integer.parseInt(prefs.getString("higherLatitudes", "1")));
        // All-zero tuning, so the computed times are used unadjusted.
        int[] offsets = {0, 0, 0, 0, 0, 0, 0}; // {Fajr,Sunrise, Dhuhr, Asr,Sunset, Maghrib, Isha}
        prayers.tune(offsets);

        // Get today's prayer times
        Calendar cal = Calendar.getInstance();
        if( timezone.equals("")) {
            timezoneOffset = getTimeZone(cal.getTimeZone().getID());
            prefs.edit().putString("timezone",  timezone).apply();
        } else {
            timezoneOffset = getTimeZone(timezone);
        }

        // Expects the coordinates saved by getLoc as numeric text; these parses sit outside the
        // try blocks.
        double latitude = Double.parseDouble(loadString(USER_LAT));
        double longitude = Double.parseDouble(loadString(USER_LNG));
        // Times arrive as 12-hour strings because of setTimeFormat above, indexed in the order
        // given in the offsets comment; getTimeNames is read but its result is not used later.
        ArrayList<String> todayPrayerTimes = prayers.getPrayerTimes(cal, latitude, longitude, timezoneOffset);
        ArrayList<String> todayPrayerNames = prayers.getTimeNames();

        // Labels used both as alarm types and as preference keys. Six entries, index 0 to 5, are
        // read, so the array must hold at least six.
        String[] prayersList = getResources().getStringArray(R.array.prayer_array);
        String[] alarmTimes;
        try {
            // Six alarm slots are built from computed times 0, 0, 2, 3, 5 and 6. Each adds the
            // user's per-label offset stored under label + "daylight", default "0". Slot 0 also
            // subtracts 15 and slot 3 subtracts 66. Example: a stored "10" for slot 2 passes 10
            // minutes to addDayLight.
            if (pref_time.equals("0")) {
                alarmTimes = new String[]{addDayLight(todayPrayerTimes.get(0), Integer.parseInt(prefs.getString(prayersList[0] + "daylight", "0")) - 15),
                        addDayLight(todayPrayerTimes.get(0), Integer.parseInt(prefs.getString(prayersList[1] + "daylight", "0"))),
                        addDayLight(todayPrayerTimes.get(2), Integer.parseInt(prefs.getString(prayersList[2] + "daylight", "0"))),
                        addDayLight(todayPrayerTimes.get(3), Integer.parseInt(prefs.getString(prayersList[3] + "daylight", "0")) - 66),
                        addDayLight(todayPrayerTimes.get(5), Integer.parseInt(prefs.getString(prayersList[4] + "daylight", "0"))),
                        addDayLight(todayPrayerTimes.get(6), Integer.parseInt(prefs.getString(prayersList[5] + "daylight", "0"))),};

            } else {
                // Same mapping as the 12-hour branch, but each time is first converted by to24Hour()
                // from "hh:mm a" to "HH:mm" before the offset is applied.
                alarmTimes = new String[]{addDayLight(to24Hour(todayPrayerTimes.get(0)), Integer.parseInt(prefs.getString(prayersList[0] + "daylight", "0")) - 15),
                        addDayLight(to24Hour(todayPrayerTimes.get(0)), Integer.parseInt(prefs.getString(prayersList[1] + "daylight", "0"))),
                        addDayLight(to24Hour(todayPrayerTimes.get(2)), Integer.parseInt(prefs.getString(prayersList[2] + "daylight", "0"))),
                        addDayLight(to24Hour(todayPrayerTimes.get(3)), Integer.parseInt(prefs.getString(prayersList[3] + "daylight", "0")) - 66),
                        addDayLight(to24Hour(todayPrayerTimes.get(5)), Integer.parseInt(prefs.getString(prayersList[4] + "daylight", "0"))),
                        addDayLight(to24Hour(todayPrayerTimes.get(6)), Integer.parseInt(prefs.getString(prayersList[5] + "daylight", "0"))),};
            }

        } catch (Exception e) {
            // Any failure while building the list, such as a non-numeric offset preference,
            // abandons scheduling entirely.
            e.printStackTrace();
            return;
        }


        // Starts from the current date; only hour, minute, second and millisecond are overwritten
        // below, so each candidate stays on today.
        Calendar alarmCalendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        String hour=null;
        String type = null;
        String time = null;
        int count = 0;

        for (String alarmTime : alarmTimes) {
            // type and time are set before parsing, so after a break they name the slot that was
            // found; time keeps the string before changeTimeFormat.
            type = prayersList[count];
            time = alarmTime;

            try {

                // A slot whose time cannot be parsed is skipped, and count still advances so it
                // stays aligned with prayersList.
                alarmTime = changeTimeFormat(alarmTime);

            } catch (ParseException e) {
                count++;
                continue;
            }

            // Reads fixed positions, hour at 0 to 1 and minute at 3 to 4. For example, "05:30"
            // gives hourOfDay 5 and minute 30.
            hour = alarmTime.substring(0, 2);
            int minute = Integer.parseInt(alarmTime.substring(3, 5));
            int hourOfDay = Integer.parseInt(hour);

            alarmCalendar.set(Calendar.MILLISECOND, 0);
            alarmCalendar.set(Calendar.SECOND, 0);
            alarmCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            // The per-prayer daylight offset is already in the time, added by addDayLight.
            alarmCalendar.set(Calendar.MINUTE, minute);

            // get the first prayer time after the current time

            if (alarmCalendar.after(now) && LoadPref(type, "tru").equals("tru")) {
                // Stops at the first slot later than now whose label preference equals "tru", the
                // default when nothing is stored. alarmCalendar then holds that time.
                break;
            }

            count++;
        }
        // no upcoming prayer was found today
        if (count >= alarmTimes.length) {
            // count reaching the length means the loop ended without a break, so the leftover type
            // and time from the last slot are discarded.
            type = null;
            time = null;
        }
        // Tomorrow's times are computed with the same method, zone and coordinates, since all of
        // today's slots are past or disabled.
        if (type == null || time == null) {
            // There are no more prayer times for today... find the first prayer time tomorrow
            cal.add(Calendar.DATE, 1);
            // cal has already moved one day ahead, so these are tomorrow's times even though the
            // variable name is unchanged.
            todayPrayerTimes = prayers.getPrayerTimes(cal, latitude, longitude, timezoneOffset);

            try {
                if (pref_time.equals("0")) {
                    alarmTimes = new String[]{addDayLight(todayPrayerTimes.get(0), Integer.parseInt(prefs.getString(prayersList[0] + "daylight", "0")) - 15),
                            addDayLight(todayPrayerTimes.get(0), Integer.parseInt(prefs.getString(prayersList[1] + "daylight", "0"))),
                            addDayLight(todayPrayerTimes.get(2), Integer.parseInt(prefs.getString(prayersList[2] + "daylight", "0"))),
                            addDayLight(todayPrayerTimes.get(3), Integer.parseInt(prefs.getString(prayersList[3] + "daylight", "0")) - 66),
                            addDayLight(todayPrayerTimes.get(5), Integer.parseInt(prefs.getString(prayersList[4] + "daylight", "0"))),
                            addDayLight(todayPrayerTimes.get(6), Integer.parseInt(prefs.getString(prayersList[5] + "daylight", "0"))),};
                } else {
                    alarmTimes = new String[]{addDayLight(to24Hour(todayPrayerTimes.get(0)), Integer.parseInt(prefs.getString(prayersList[0] + "daylight", "0")) - 15),
                            addDayLight(to24Hour(todayPrayerTimes.get(0)), Integer.parseInt(prefs.getString(prayersList[1] + "daylight", "0"))),
                            addDayLight(to24Hour(todayPrayerTimes.get(2)), Integer.parseInt(prefs.getString(prayersList[2] + "daylight", "0"))),
                            addDayLight(to24Hour(todayPrayerTimes.get(3)), Integer.parseInt(prefs.getString(prayersList[3] + "daylight", "0")) - 66),
                            addDayLight(to24Hour(todayPrayerTimes.get(5)), Integer.parseInt(prefs.getString(prayersList[4] + "daylight", "0"))),
                            addDayLight(to24Hour(todayPrayerTimes.get(6)), Integer.parseInt(prefs.getString(prayersList[5] + "daylight", "0"))),};
                }

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // index runs from 1, so prayersList[index - 1] is the label of the current slot.
            int index = 0;
            boolean found = false;

            for (String prayer : alarmTimes) {
                index++;

                type = prayersList[index - 1];
                time = prayer;


                try {
                    prayer = changeTimeFormat(prayer);
                } catch (ParseException e) {
                    continue;
                }


                // Takes the first enabled slot tomorrow without a time check, since any time
                // tomorrow is later than now.
                if (LoadPref(type, "tru").equals("tru")) {

                    int hourOfDay = Integer.parseInt(prayer.substring(0, 2));
                    int minute = Integer.parseInt(prayer.substring(3, 5));

                    // A fresh calendar is created, so nothing carries over from today's loop.
                    alarmCalendar = Calendar.getInstance(); // Creates calendar
                    alarmCalendar.set(Calendar.MILLISECOND, 0);
                    alarmCalendar.set(Calendar.SECOND, 0);
                    alarmCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    alarmCalendar.set(Calendar.MINUTE, minute);
                    // Moving the date forward after setting hour and minute puts the alarm on
                    // tomorrow's date.
                    alarmCalendar.add(Calendar.DATE, 1);

                    found = true;
                    break;

                } else
                    continue;

            }
            // Every slot tomorrow is disabled or unparsable, so nothing is scheduled.
            if (!found) {
                type = null;
                time = null;
            }

        }

        // The broadcast carries the label and the unconverted time string so AlarmReceiver can
        // tell which prayer fired.
        if (type != null && time != null) {
            Log.d("MainActivity", "setNextAlarm: "+alarmCalendar.getTimeInMillis());
            Intent intent = new Intent(ActivityMain.this, AlarmReceiver.class);
            intent.putExtra("type", type);
            intent.putExtra("time", time);
            intent.setAction("package.ACTION_SEND_ALARM");
            // Request code 22 with the same action and receiver yields a matching PendingIntent,
            // so AlarmManager replaces any earlier alarm from here instead of stacking another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ActivityMain.this, 22, intent, 0);

            // setExact exists from API 19, where plain set became inexact; older devices use set,
            // which was exact there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pendingIntent);
            } else {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pendingIntent);
            }
        }
    }

    public String to24Hour(String time) {
        // Converts a US-locale 12-hour string to 24-hour form, for example "05:30 PM" to "17:30".
        SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm", Locale.US);
        Date date = null;
        try {
            date = parseFormat.parse(time);
        } catch (Exception ignored) {
        }
        return displayFormat.format(date);
    }

    /**
     * Creates a new location helper, replacing the field, saves the coordinates, and hands address
     * lookup to LocationAddress; it schedules no alarm. With no fix it calls showalert.
     */
    public void getLoc1() {
         appLocationService = new AppLocationService(
                ActivityMain.this);

        Location location = appLocationService.getLocation();
        if (location != null) {

            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            LogUtils.i(latitude + " location " + longitude);

            saveString(USER_LAT, String
                    .valueOf(latitude));
            saveString(USER_LNG, String
                    .valueOf(longitude));
            LocationAddress locationAddress = new LocationAddress();
            locationAddress.getAddressFromLocation(ActivityMain.this);
        } else {

          showalert();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        font();
        // Seeds both coordinates with "0.0" when latitude is empty, so the parses in setNextAlarm
        // and the check below have numeric text.
        if (LoadPref(USER_LAT).equals("")) {
            SavePref(USER_LAT, "0.0");
            SavePref(USER_LNG, "0.0");
        }
        // Java binds && tighter than ||. Lookup runs when a manual latitude is set, or when a
        // manual longitude is set and the latitude is empty, or when the latitude is "0.0". On
        // first launch the seeding above makes the last clause true.
        if (!LoadPref(Utils.USER_MLAT).equals("") || !LoadPref(Utils.USER_MLNG).equals("") && LoadPref(USER_LAT).equals("") || LoadPref(USER_LAT).equals("0.0")) {

            if (isOnline()) {
                getLoc();
            } else {
                showalert();
            }
        }

        // pref_time "0" shows 12-hour time such as "05:07 PM", and anything else shows 24-hour
        // "17:07". The clock is set once per resume and does not tick.
        if (pref_time.equals("0")) {
            SimpleDateFormat df = new SimpleDateFormat("hh:mm aa", Locale.US);
            String formattedTime = df.format(new Date());
            txt_time.setText(formattedTime);
        }
        else {
            SimpleDateFormat s = new SimpleDateFormat("HH:mm");
            String format = s.format(new Date());
            System.out.println(format);
            txt_time.setText(format);
        }

        try {

            // notify "0" recomputes the prayer notifications from the inherited initPrayerTimes;
            // any other value cancels them. Parse and null failures are only printed, so resume
            // continues.
            if (notify.equals("0")) {
                initPrayerTimes(0);
            } else {
                cancel();
            }
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }



    }


    @Override
    public void onClick(View v) {
        // Starts each screen at once, without the animation, delay or ad used by the listeners set
        // in onCreate.
        switch (v.getId()) {

            case R.id.img_calendar:
                startActivity(new Intent(
                        ActivityMain.this,
                        ActivityCalender.class));
                break;
            case R.id.img_hadith:
                startActivity(new Intent(
                        ActivityMain.this,
                        ActivityHadith.class));
                break;
            case R.id.img_duas:
                startActivity(new Intent(
                        ActivityMain.this,
                        ActivityDuas.class));
                break;
            case R.id.img_ramadantimes:
                startActivity(new Intent(
                        ActivityMain.this,
                        ActivityRamadan.class));
                break;
            case R.id.img_quran:
                startActivity(new Intent(
                        ActivityMain.this,
                        QuranActivity.class));
                break;
            case R.id.img_qibla:
                startActivity(new Intent(
                        ActivityMain.this,
                        ActivityQibla.class));
                break;
            case R.id.img_prayer:
                startActivity(new Intent(
                        ActivityMain.this,
                        PrayerTimesActivity.class));
                break;
            case R.id.img_tasbee:
                startActivity(new Intent(
                        ActivityMain.this,
                        TasbeeActivity.class));
                break;
            case R.id.img_names:
                startActivity(new Intent(
                        ActivityMain.this,
                        ActivityNamesList.class));
                break;
            default:
                break;
        }

    }

    @Override
    public void onStart() {
        // The saved language is applied again on every start, before super.onStart, so a language
        // changed elsewhere becomes the default when this screen returns.
        String lan = PreferenceManager.getDefaultSharedPreferences(this).getString(USER_LANGUAGES, "en");

        LogUtils.i("in onCreate", "preferences = " + lan);
        if (lan != null) {
            Locale locale = new Locale(lan);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
        super.onStart();
    }

    public void interstitialads() {

        // A new ad object is created on each call, replacing the field, so only the most recent
        // request is referenced.
        interstitialAd = new InterstitialAd(ActivityMain.this);

        // Defined in the res/values/strings.xml file
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("LOG_TAG", "onAdLoaded");
                // Shows the ad as soon as it loads, which can happen after the launched screen is
                // already in front; a failed load is only logged.
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("LOG_TAG", "onAdFailedToLoad");
            }
        });

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
        interstitialAd.loadAd(adRequest);
    }
}
