/*
 * Drives the Five Pillars screen from the main screen's drawer and checks the place-search JSON
 * models. The first test clicks a drawer row on a fully set-up main screen, then builds the Five
 * Pillars activity on its own and steps its pager to chosen pages, reading each page's fragment
 * and title. The second test feeds literal JSON through the HTTP client's Gson-backed parser into
 * the place models and checks their fields and string forms. The two tests share no state.
 */
package com.zenvotia.adhantimes;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.gson.GsonFactory;
import com.zenvotia.adhantimes.activity.ActivityMain;
import com.zenvotia.adhantimes.fivepillars.ActivityFivePillars;
import com.zenvotia.adhantimes.fivepillars.HajiFragment;
import com.zenvotia.adhantimes.fivepillars.ShahadahFragment;
import com.zenvotia.adhantimes.fivepillars.ZakatFragment;
import com.zenvotia.adhantimes.map.PlaceDetails;
import com.zenvotia.adhantimes.map.PlacesList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FivePillarsAndPlacesTest extends AppTest {

    @Test
    public void drawerOpensFivePillarsWhosePagesRunThroughEachTopic() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Takes the intent the main screen started while being set up, so the next check sees only
        // the one the drawer click starts.
        shadowOf(main).getNextStartedActivity();
        ListView drawer = main.findViewById(R.id.category_list);
        // Row 6 of the drawer is the one that leads to the Five Pillars screen; the next line
        // checks that.
        shadowOf(drawer).performItemClick(6);
        assertEquals(ActivityFivePillars.class.getName(), started(main));

        ActivityFivePillars pillars = Robolectric.buildActivity(ActivityFivePillars.class).setup().get();
        ViewPager pager = pillars.findViewById(R.id.pager);
        // All topics sit in one pager of 25 pages, so pages 0 to 24 cover Shahadah, then Zakat,
        // then Haji.
        assertEquals(25, pager.getAdapter().getCount());
        // These three arrays line up by index: page 6 must be a Shahadah fragment with that title,
        // pages 7 and 14 the first and last Zakat pages, and 15 and 24 the first and last Haji
        // pages.
        Class<?>[] kinds = {ShahadahFragment.class, ZakatFragment.class, ZakatFragment.class, HajiFragment.class, HajiFragment.class};
        int[] pages = {6, 7, 14, 15, 24};
        String[] titles = {"7. Believing in Fate", "1. Introduction", "8. Punishment for not Offering Zakat.", "1. Introduction", "Step 9 : Farewell Tawaf"};
        for (int i = 0; i < pages.length; i++) {
            // Passing false turns off the scroll animation, so the fragment for that page exists
            // as soon as the call returns.
            pager.setCurrentItem(pages[i], false);
            // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager
            // id>:<position>", so this finds the page without touching the adapter.
            Fragment page = pillars.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pages[i]);
            assertEquals(kinds[i], page.getClass());
            assertEquals(titles[i], ((TextView) page.getView().findViewById(R.id.txt_title)).getText().toString());
        }
    }

    @Test
    public void placeResultsParseWithTheHttpClientsJsonParser() throws Exception {
        JsonObjectParser parser = new JsonObjectParser(GsonFactory.getDefaultInstance());
        // parseAndClose maps JSON keys onto the model's fields and closes the reader afterwards.
        PlaceDetails details = parser.parseAndClose(new StringReader(
                "{\"status\":\"OK\",\"result\":{\"name\":\"Faisal Mosque\",\"formatted_address\":\"Islamabad, Pakistan\"}}"), PlaceDetails.class);
        assertEquals("OK", details.status);
        // The model's string form joins name and formatted_address with " - ", and the list
        // results below use the same form.
        assertEquals("Faisal Mosque - Islamabad, Pakistan", details.toString());
        PlacesList list = parser.parseAndClose(new StringReader("{\"status\":\"OK\",\"results\":[{\"name\":\"A\",\"formatted_address\":\"B\"},"
                + "{\"name\":\"C\",\"formatted_address\":\"D\"}]}"), PlacesList.class);
        assertEquals(2, list.results.size());
        assertEquals("C - D", list.results.get(1).toString());
        // The status value signals an empty search. The reply has no "results" key, so the list
        // field stays null rather than becoming an empty list.
        PlacesList empty = parser.parseAndClose(new StringReader("{\"status\":\"ZERO_RESULTS\"}"), PlacesList.class);
        assertEquals(null, empty.results);
    }
}
