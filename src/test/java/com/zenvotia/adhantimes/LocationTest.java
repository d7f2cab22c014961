/*
 * Covers how the app gets and stores the user's location: the first-run paths on the main screen,
 * the country-then-city search screens and the manual latitude/longitude screen. Each test starts
 * from the same setup, which grants fine-location permission and makes every geocoder lookup
 * answer with one Lahore address. Tests set a device fix, or cut the network through offline(),
 * before building the screen under test. They then read the saved preferences and the dialogs,
 * toasts and started activities that follow.
 */
package com.zenvotia.adhantimes;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvotia.adhantimes.activity.ActivityLatLng;
import com.zenvotia.adhantimes.activity.ActivityMain;
import com.zenvotia.adhantimes.activity.ActivitySearch;
import com.zenvotia.adhantimes.activity.ActivitySettings;
import com.zenvotia.adhantimes.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGeocoder.class)
public class LocationTest extends AppTest {

    /**
     * The application under test; setUp assigns it before every test and the tests use it for
     * system services.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without this grant the location code could not read a fix, so every test would take the
        // no-permission path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Address address = new Address(Locale.ENGLISH);
        address.setLocality("Lahore");
        address.setAdminArea("Punjab");
        address.setCountryName("Pakistan");
        address.setLatitude(31.5204);
        address.setLongitude(74.3587);
        FakeGeocoder.addresses = Collections.singletonList(address);
    }


    private void offline() {
        // A null active network makes the connectivity check report no connection, which leads the
        // app to its offline alert.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void firstRunWithAFixSavesLocationAddressAndArmsTheAlarm() throws Exception {
        fix(31.5204, 74.3587);
        Robolectric.buildActivity(ActivityMain.class).setup();
        // Waits for the coordinates lookup to finish and checks that it ran off the main thread.
        // The preference reads below depend on the lookup having ended.
        assertTrue(FakeGeocoder.lookupRanInBackground());
        // Coordinates are kept as strings, so the fix 31.5204 is read back as "31.5204".
        assertEquals("31.5204", prefs().getString(Utils.USER_LAT, null));
        assertEquals("74.3587", prefs().getString(Utils.USER_LNG, null));
        assertEquals("Lahore", prefs().getString(Utils.USER_CITY, null));
        assertEquals("Pakistan", prefs().getString(Utils.USER_COUNTRY, null));
        // Saving the first location also schedules the next prayer alarm.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    @Test
    public void firstRunWithoutAFixAsksToOpenLocationSettings() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // With no fix set, the first run shows an alert instead of saving a location.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's result reaches the app through the main looper, so it is drained before the
        // started intent is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // Back from the settings with a fix now on: it is taken and saved.
        fix(24.8607, 67.0011);
        // Calls onActivityResult by hand as if the settings screen had returned; the fix set just
        // before is what gets saved.
        main.onActivityResult(1, 1, null);
        assertEquals("24.8607", prefs().getString(Utils.USER_LAT, null));
    }

    @Test
    public void offlineFirstRunShowsTheNoConnectionAlert() {
        offline();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(main.getString(R.string.no_connection), ((android.widget.TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Even offline, the first run stores "0.0" as the latitude while the no-connection alert
        // shows.
        assertEquals("0.0", prefs().getString(Utils.USER_LAT, null));
    }

    @Test
    public void getLoc1SavesTheFixAndLooksUpItsAddress() {
        // Stores coordinates before the main screen is built, so getLoc1 is what writes the new
        // fix.
        put(Utils.USER_LAT, "1.0", Utils.USER_LNG, "1.0");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        fix(31.5204, 74.3587);
        main.getLoc1();
        assertEquals("31.5204", prefs().getString(Utils.USER_LAT, null));
        // The state comes from the address's admin area ("Punjab"), so getLoc1 also runs the
        // address lookup.
        assertEquals("Punjab", prefs().getString(Utils.USER_STATE, null));
    }

    @Test
    public void searchFiltersCountriesThenSavesTheChosenCity() {
        ActivitySearch countries = Robolectric.buildActivity(ActivitySearch.class,
                new android.content.Intent().putExtra("type", "country")).setup().get();
        ((EditText) countries.findViewById(R.id.edt_search)).setText("Pakis");
        // Text changes filter the list through the main looper, so it is drained before the row
        // count is read.
        ShadowLooper.idleMainLooper();
        ListView list = countries.findViewById(R.id.list);
        // Of all the countries only "Pakistan" matches "Pakis", which leaves one row.
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        // Choosing a country opens the same search screen again with "type" set to "city" and the
        // chosen country. The next screen is built from that intent.
        android.content.Intent cityIntent = shadowOf(countries).getNextStartedActivity();
        assertEquals("city", cityIntent.getStringExtra("type"));
        assertEquals("Pakistan", cityIntent.getStringExtra("country"));

        ActivitySearch cities = Robolectric.buildActivity(ActivitySearch.class, cityIntent).setup().get();
        Button search = cities.findViewById(R.id.btn_search);
        search.performClick();
        // A search with an empty box shows the search_empty toast instead of running a lookup.
        assertEquals(cities.getString(R.string.search_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) cities.findViewById(R.id.edt_search)).setText("Lahore");
        search.performClick();
        ShadowLooper.idleMainLooper();
        ListView found = cities.findViewById(R.id.list);
        // Each result reads as locality, admin area and country joined by ", ".
        assertEquals("Lahore, Punjab, Pakistan", found.getItemAtPosition(0));
        shadowOf(found).performItemClick(0);
        // Choosing a result saves its coordinates and city, then opens the settings screen.
        assertEquals("31.5204", prefs().getString(Utils.USER_LAT, null));
        assertEquals("Lahore", prefs().getString(Utils.USER_CITY, null));
        assertEquals(ActivitySettings.class.getName(), started(cities));
    }

    @Test
    public void latLngSavesNumbersAndRefusesOthers() {
        ActivityLatLng screen = Robolectric.buildActivity(ActivityLatLng.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_lat)).setText("abc");
        ((EditText) screen.findViewById(R.id.edt_lng)).setText("10");
        // "abc" is not a number, so the save must be refused even though the longitude "10" is
        // valid.
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(screen.getString(R.string.latlng_invalid), ShadowToast.getTextOfLatestToast());
        // A refused save writes nothing and keeps the screen open.
        assertNull(prefs().getString(Utils.USER_MLAT, null));
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.edt_lat)).setText("-33.86");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("-33.86", prefs().getString(Utils.USER_LAT, null));
        // A valid save writes the value both to the latitude in use and to the manual copy, here
        // "-33.86" to each.
        assertEquals("-33.86", prefs().getString(Utils.USER_MLAT, null));
        assertEquals("10", prefs().getString(Utils.USER_MLNG, null));
        assertEquals(ActivitySettings.class.getName(), started(screen));
    }
}
