package com.zenvotia.adhantimes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotia.adhantimes.activity.ActivityMain;
import com.zenvotia.adhantimes.activity.ActivitySettings;
import com.zenvotia.adhantimes.activity.Activitylangradio;
import com.zenvotia.adhantimes.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGeocoder.class)
public class SettingsTest extends AppTest {

    private ActivitySettings settings;
    private ActivitySettings.SettingsFragment fragment;

    /**
     * Replaces the activity and fragment fields each time it runs, so a test that opens the screen
     * twice then works on the second one.
     */
    private ActivityController<ActivitySettings> open(Intent intent) {
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class, intent).setup();
        settings = controller.get();
        fragment = (ActivitySettings.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return controller;
    }

    private String summary(String key) {
        // String.valueOf turns a null summary into "null" instead of failing, so the assertion
        // message stays readable.
        return String.valueOf(fragment.findPreference(key).getSummary());
    }

    /** Taps the preference's row in the list the screen shows. */
    private void tap(String key) {
        ListView list = (ListView) fragment.getView();
        for (int i = 0; i < list.getCount(); i++) {
            // The list may hold rows that are not preferences, and those are skipped; the first
            // preference whose key matches is clicked.
            if (list.getItemAtPosition(i) instanceof Preference && key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // Fails the test when no shown row has that key, for example a preference hidden on this
        // screen.
        throw new AssertionError(key + " is not shown");
    }

    @Test
    public void screenShowsChosenEntriesAndUpdatesThem() {
        open(new Intent());
        // These are the summaries shown when nothing has been stored yet; each one is the entry
        // label of the stored or default value.
        assertEquals("University of Islamic Sciences, Karachi", summary("method"));
        assertEquals("Hanafi", summary("juristic"));
        assertEquals("Middle of the night", summary("higherLatitudes"));
        assertEquals("12-hour", summary("timeformat"));
        // Opening the screen stores the device time zone's ID and shows it as the summary.
        assertEquals(TimeZone.getDefault().getID(), prefs().getString("timezone", null));
        assertEquals(TimeZone.getDefault().getID(), summary("timezone"));
        ((ListPreference) fragment.findPreference("method")).setValue("3");
        // Setting the value "3" updates the summary at once to that value's entry.
        assertEquals("Muslim World League", summary("method"));
    }

    @Test
    public void anotherAzanPlaysItsPreview() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<ActivitySettings> controller = open(new Intent());
        ((ListPreference) fragment.findPreference("azan")).setValue("3");
        // The first preview player gets only as far as PREPARED and does not start.
        assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(0).getState());
        ((AudioManager) settings.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ((ListPreference) fragment.findPreference("azan")).setValue("4");
        // The value "4" shows as "Azan 5" and loads the raw azan4 sound; the summary, the stored
        // value and the sound name do not share one number.
        assertEquals("Azan 5", summary("azan"));
        assertEquals(R.raw.azan4, players.get(1).getSourceResId());
        // Once the music stream volume has been set to 5, the next preview reaches STARTED.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        // Leaving at once stops the one playing, and nothing fails after.
        settings.onBackPressed();
        // The activity is taken through pause, stop and destroy right after Back, while the
        // preview is still playing.
        controller.pause().stop().destroy();
        // 2.5 s of main-looper time lets any delayed callbacks run, and they must not fail after
        // the activity is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(ShadowMediaPlayer.State.STOPPED, players.get(1).getState());
    }

    @Test
    public void pickedRingtoneIsSavedWithItsTitle() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        open(new Intent());
        Uri uri = Uri.parse("android.resource://com.zenvotia.adhantimes/raw/azan1");
        tap("ringtone");
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // Delivers the picked URI as if the ringtone picker had returned RESULT_OK.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri));
        assertEquals(uri.toString(), prefs().getString("ringtone", null));
        String title = prefs().getString("ringtone_title", null);
        // The stored title doubles as the preference summary.
        assertEquals(title, summary("ringtone"));
        // A cancelled pick keeps the choice and takes no location.
        fix(30.0444, 31.2357);
        tap("ringtone");
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(uri.toString(), prefs().getString("ringtone", null));
        // The latitude stays unset, because a cancelled pick saves neither a ringtone nor a
        // location.
        assertNull(prefs().getString(Utils.USER_LAT, null));
    }

    @Test
    public void okShowsOnlyWhenAskedAndCloses() {
        open(new Intent());
        RoboMenu menu = new RoboMenu(settings);
        settings.onCreateOptionsMenu(menu);
        // Without the "menu_show" extra the OK item is hidden.
        assertFalse(menu.findItem(R.id.menu_ok).isVisible());
        open(new Intent().putExtra("menu_show", true));
        menu = new RoboMenu(settings);
        settings.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_ok).isVisible());
        // Selecting OK finishes the settings screen.
        settings.onOptionsItemSelected(menu.findItem(R.id.menu_ok));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void findMyLocationSavesFixAndAddressOrAlertsOffline() {
        Address address = new Address(Locale.ENGLISH);
        address.setLocality("Cairo");
        address.setAdminArea("Cairo Governorate");
        address.setCountryName("Egypt");
        // Replaces the Lahore address used by default with a Cairo one, for both the lookup and
        // the summary.
        FakeGeocoder.addresses = Collections.singletonList(address);
        fix(30.0444, 31.2357);
        open(new Intent());
        tap("change_city_auto");
        assertEquals("30.0444", prefs().getString(Utils.USER_LAT, null));
        assertEquals("Egypt", prefs().getString(Utils.USER_COUNTRY, null));
        // The location summary joins locality, admin area and country with ", ".
        assertEquals("Cairo, Cairo Governorate, Egypt", summary("change_city_auto"));
        // The latitude/longitude summary is "lat,lng" with no space.
        assertEquals("30.0444,31.2357", summary("latlng"));

        // Dropping the network makes the next tap show the no-connection alert instead of a
        // lookup.
        shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap("change_city_auto");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.no_connection), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void languageIsChosenAndTheMainScreenShowsIt() {
        open(new Intent());
        tap("languages");
        assertEquals(Activitylangradio.class.getName(), started(settings));
        // Tapping languages opens the language list and finishes the settings screen.
        assertTrue(settings.isFinishing());

        Activitylangradio languages = Robolectric.buildActivity(Activitylangradio.class).setup().get();
        ListView list = languages.findViewById(R.id.list);
        // Row 0 is checked when no language has been stored yet.
        assertTrue(list.isItemChecked(0));
        shadowOf(list).performItemClick(1);
        // Row 1 stores the code "ar".
        assertEquals("ar", prefs().getString(Utils.USER_LANGUAGES, null));
        Intent restart = shadowOf(languages).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), restart.getComponent().getClassName());
        // Only the CLEAR_TOP bit is checked, so other flags may be present.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The main screen is built from the restart intent, so it loads with the language that was
        // just stored.
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, restart).setup();
        String month = new SimpleDateFormat("MMMM", new Locale("ar")).format(new Date());
        // The date text starts with the month's name in Arabic, showing that the language applies
        // to date formatting.
        assertTrue(((TextView) main.get().findViewById(R.id.txt_date)).getText().toString().startsWith(month));
        // The first drawer row shows the Arabic label, showing that the language also applies to
        // string resources.
        assertEquals("المزيد من التطبيقات", ((ListView) main.get().findViewById(R.id.category_list)).getItemAtPosition(0));
    }
}
