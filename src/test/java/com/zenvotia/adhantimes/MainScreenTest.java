/*
 * Checks the start-up flow and the main screen's controls. The splash asks for location, turns
 * every prayer alarm on and then opens the main screen. On the main screen the tests check the
 * date, Hijri date and clock text, the tiles, the drawer rows, the options menu, the rate prompt
 * and the exit prompt. Each test builds fresh activities and reads started intents, shown dialogs
 * and stored preferences. Several tests first discard the intent the main screen starts during
 * setup, so that later checks see only the intent caused by the click.
 */
package com.zenvotia.adhantimes;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvotia.adhantimes.activity.ActivityAbout;
import com.zenvotia.adhantimes.activity.ActivityMain;
import com.zenvotia.adhantimes.activity.ActivitySettings;
import com.zenvotia.adhantimes.activity.ActivitySplash;
import com.zenvotia.adhantimes.activity.ActivityThemes;
import com.zenvotia.adhantimes.activity.Activitylangradio;
import com.zenvotia.adhantimes.activity.PrayerTimesActivity;
import com.zenvotia.adhantimes.activity.QuranActivity;
import com.zenvotia.adhantimes.utils.Utils;
import com.zenvotia.hijridate.HijriCalendarDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    @Test
    public void splashAsksForLocationTurnsAlarmsOnAndOpensMainScreen() throws Exception {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The splash requests fine location as the first permission of its request.
        assertNotNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Calls the permission callback by hand with empty arrays; the splash goes on to store its
        // defaults whatever the answer.
        splash.onRequestPermissionsResult(10, new String[0], new int[0]);
        for (String prayer : splash.getResources().getStringArray(R.array.prayer_array)) {
            // Each name in prayer_array is stored with the value "tru", which the alarm tests also
            // use to mean enabled.
            assertEquals("tru", prefs().getString(prayer, null));
        }
        assertFalse(prefs().getBoolean("new", true));
        assertTrue(prefs().getBoolean("putall", false));
        // Waits 2.5 s of real time and then drains the main looper; the main screen is expected to
        // start only after both.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityMain.class.getName(), started(splash));
    }

    @Test
    public void mainScreenShowsDateHijriDateAndTime() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Calendar now = Calendar.getInstance();
        String date = ((TextView) main.findViewById(R.id.txt_date)).getText().toString();
        assertEquals(new SimpleDateFormat("MMMM d, yyyy EEEE", Locale.US).format(now.getTime()), date);
        // The title is the Hijri day, month name and year with a day offset of 0, separated by
        // single spaces.
        assertEquals(HijriCalendarDate.getSimpleDateDay(now, 0) + " " + HijriCalendarDate.getSimpleDateMonth(now, 0) + " "
                + HijriCalendarDate.getSimpleDateYear(now, 0), ((TextView) main.findViewById(R.id.txt_title)).getText().toString());
        // By default the clock is 12-hour, for example "07:05 PM".
        assertTrue(((TextView) main.findViewById(R.id.txt_time)).getText().toString().matches("\\d\\d:\\d\\d [AP]M"));

        // With "timeformat" set to "1", a newly built main screen shows the 24-hour clock, for
        // example "19:05".
        put("timeformat", "1");
        ActivityMain main24 = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), ((TextView) main24.findViewById(R.id.txt_time)).getText().toString());
    }

    @Test
    public void tileOpensItsScreenAfterItsAnimation() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.img_quran).performClick();
        // The tile starts nothing on the click itself; the activity starts only after the
        // animation runs out on the main looper.
        assertEquals(null, started(main));
        // 900 ms of main-looper time is enough for the tile animation to end and the delayed start
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(QuranActivity.class.getName(), started(main));
        main.findViewById(R.id.img_prayer).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Intent prayer = shadowOf(main).getNextStartedActivity();
        assertEquals(PrayerTimesActivity.class.getName(), prayer.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, so no other flag may be added.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, prayer.getFlags());
    }

    @Test
    public void drawerRowsOpenTheirTargetsAndHighlightTheRow() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        ListView drawer = main.findViewById(R.id.category_list);
        // Rows 0 to 5 in order: three intents identified by action and two screens identified by
        // class. The helper's result is compared against either kind.
        String[] expected = {Intent.ACTION_VIEW, Intent.ACTION_VIEW, Intent.ACTION_CHOOSER, ActivityThemes.class.getName(),
                Intent.ACTION_VIEW, ActivityAbout.class.getName()};
        for (int row = 0; row < expected.length; row++) {
            shadowOf(drawer).performItemClick(row);
            // Peeks so that the intent stays queued for started(main) to read, while its data and
            // extras can still be checked here.
            Intent intent = shadowOf(main).peekNextStartedActivity();
            assertEquals(expected[row], started(main));
            if (row == 0) {
                assertEquals(main.getString(R.string.play_url), intent.getDataString());
            } else if (row == 1 || row == 4) {
                assertEquals(main.getString(R.string.play_rate_url), intent.getDataString());
            } else if (row == 5) {
                assertEquals("about", intent.getStringExtra("val"));
            }
        }
        // Row 5 was the last row clicked, and it is drawn with the selected color.
        View about = drawer.getAdapter().getView(5, null, drawer);
        assertEquals(main.getResources().getColor(R.color.selected),
                ((android.graphics.drawable.ColorDrawable) about.getBackground()).getColor());
    }

    @Test
    public void optionsMenuOpensSettingsRefreshAndLanguage() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).clickMenuItem(R.id.action_setting);
        assertEquals(ActivitySettings.class.getName(), started(main));
        shadowOf(main).clickMenuItem(R.id.langugage_settings);
        assertEquals(Activitylangradio.class.getName(), started(main));
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // Refresh restarts the main screen and finishes the current one.
        assertEquals(ActivityMain.class.getName(), started(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void fifthOpenAsksOnceToRateTheApp() {
        // Stored coordinates let each launch skip the first-run location prompt, so any dialog
        // seen is the rate prompt.
        put(Utils.USER_LAT, "1.0", Utils.USER_LNG, "1.0");
        ActivityMain main;
        for (int open = 1; open <= 6; open++) {
            main = Robolectric.buildActivity(ActivityMain.class).setup().get();
            android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            // Only on the fifth launch does the latest dialog show the rate_ask text; launches 1
            // to 4 and 6 must not show it.
            assertEquals(open == 5, dialog != null && dialog.isShowing()
                    && main.getString(R.string.rate_ask).equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()));
            if (open == 5) {
                dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(main.getString(R.string.play_rate_url), shadowOf(main).getNextStartedActivity().getDataString());
            }
            // Clears the latest dialog so the next launch cannot see a dialog left over from this
            // one.
            ShadowDialog.reset();
        }
    }

    @Test
    public void backAsksBeforeClosing() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Back does not close at once; it shows a MaterialDialog and keeps the activity alive
        // until the positive button is pressed.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialDialog && dialog.isShowing());
        assertFalse(main.isFinishing());
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(main.isFinishing());
    }
}
