/*
 * Robolectric checks of the content screens: a fixed Hijri conversion, the month calendar with its
 * day shift, and the Qibla bearing with its theme and orientation sensor. They also cover the
 * tasbee counter, the reading lists and About. Preferences are written with put before the screen
 * under test is built, and each check reads views or list rows of a screen created with setup().
 */
package com.zenvotia.adhantimes;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotia.adhantimes.activity.ActivityAbout;
import com.zenvotia.adhantimes.activity.ActivityCalender;
import com.zenvotia.adhantimes.activity.ActivityDuas;
import com.zenvotia.adhantimes.activity.ActivityHadith;
import com.zenvotia.adhantimes.activity.ActivityNamesList;
import com.zenvotia.adhantimes.activity.ActivityQibla;
import com.zenvotia.adhantimes.activity.ActivityThemes;
import com.zenvotia.adhantimes.activity.QuranActivity;
import com.zenvotia.adhantimes.activity.TasbeeActivity;
import com.zenvotia.adhantimes.utils.Utils;
import com.zenvotia.hijridate.HijriCalendarDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest extends AppTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void hijriDateOfAKnownDay() {
        Calendar day = Calendar.getInstance();
        // Calendar.set keeps the time of day, which the converter ignores; the shift of 1 below
        // moves this day forward one.
        day.set(2025, Calendar.FEBRUARY, 28);
        // 1 Ramadan 1446 fell on 1 March 2025 in the Umm al-Qura calendar.
        assertEquals("1 Ramadan 1446", HijriCalendarDate.getSimpleDateDay(day, 1) + " "
                + HijriCalendarDate.getSimpleDateMonth(day, 1) + " " + HijriCalendarDate.getSimpleDateYear(day, 1));
    }

    @Test
    public void calendarListsTheMonthWithShiftedHijriDatesAndMarksToday() {
        // The comparison below uses a shift of 1, matching this stored value.
        put("hijriday", "1");
        ListView list = Robolectric.buildActivity(ActivityCalender.class).setup().get().findViewById(R.id.list);
        Calendar today = Calendar.getInstance();
        // One row per day of the current month, such as 28 in a 28-day February.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), list.getCount());
        // Rows are zero-based, so day 1 is row 0.
        int row = today.get(Calendar.DAY_OF_MONTH) - 1;
        assertTrue(list.isItemChecked(row));
        assertTrue(((String) list.getItemAtPosition(row)).endsWith(HijriCalendarDate.getSimpleDateDay(today, 1) + " "
                + HijriCalendarDate.getSimpleDateMonth(today, 1) + " " + HijriCalendarDate.getSimpleDateYear(today, 1)));
    }

    @Test
    public void qiblaShowsBearingAndChosenThemeAndTurnsWithTheSensor() {
        put(Utils.USER_LAT, "24.8607", Utils.USER_LNG, "67.0011");
        ActivityQibla noSensor = Robolectric.buildActivity(ActivityQibla.class).setup().get();
        // This screen is built before any orientation sensor is registered, so its text must end
        // with the no-compass message. The text itself serves as the failure message.
        assertTrue(text(noSensor, R.id.txt_bearing), text(noSensor, R.id.txt_bearing).startsWith("Qibla: 267.7° from north\n"));
        assertTrue(text(noSensor, R.id.txt_bearing).endsWith(noSensor.getString(R.string.no_compass)));

        ActivityThemes themes = Robolectric.buildActivity(ActivityThemes.class).setup().get();
        // Choosing the second theme must close the themes screen, and the Qibla screen built
        // afterwards must show the second compass picture.
        themes.findViewById(R.id.theme2).performClick();
        assertTrue(themes.isFinishing());
        SensorManager sensors = (SensorManager) noSensor.getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The sensor is added only now, so the first Qibla screen saw none and the second one
        // does.
        shadowOf(sensors).addSensor(orientation);
        ActivityQibla qibla = Robolectric.buildActivity(ActivityQibla.class).setup().get();
        assertEquals(R.drawable.compass2, shadowOf(((android.widget.ImageView) qibla.findViewById(R.id.img_compass)).getDrawable()).getCreatedFromResId());
        // An orientation event's first value is the azimuth. With 90, the compass must turn to the
        // bearing minus 90, about 267.7 − 90 = 177.7°, within 0.01.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[]{90, 0, 0}).build());
        assertEquals(ActivityQibla.qiblaBearing(24.8607, 67.0011) - 90, qibla.findViewById(R.id.img_compass).getRotation(), 0.01);
    }

    @Test
    public void tasbeeCountsTapsAndResets() {
        TasbeeActivity tasbee = Robolectric.buildActivity(TasbeeActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            // The count view itself takes the taps.
            tasbee.findViewById(R.id.txt_count).performClick();
        }
        assertEquals("3", text(tasbee, R.id.txt_count));
        tasbee.findViewById(R.id.btn_reset).performClick();
        assertEquals("0", text(tasbee, R.id.txt_count));
    }

    @Test
    public void readingListsAndAboutShowTheirContent() {
        Class<?>[] screens = {ActivityHadith.class, ActivityDuas.class, ActivityNamesList.class, QuranActivity.class};
        // Expected row counts, in the same order as screens.
        int[] counts = {4, 4, 99, 114};
        ListView[] lists = new ListView[4];
        for (int i = 0; i < 4; i++) {
            lists[i] = Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class)).setup().get().findViewById(R.id.list);
            assertEquals(counts[i], lists[i].getCount());
        }
        // The first hadith row ends with a line naming its source.
        assertTrue(((String) lists[0].getItemAtPosition(0)).endsWith("\nSahih al-Bukhari 1"));
        // Position 98 is the 99th row, and 113 below is the 114th.
        assertEquals("99. As-Sabur\nThe Patient", lists[2].getItemAtPosition(98));
        assertEquals("114. An-Nas · 6 verses", lists[3].getItemAtPosition(113));
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        assertEquals("Version 1.0", text(about, R.id.txt_version));
        assertEquals(about.getString(R.string.app_name), text(about, R.id.txt_name));
    }
}
