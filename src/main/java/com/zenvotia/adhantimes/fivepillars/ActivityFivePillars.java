/*
 * A pager of 25 pages built from three fragment types. Positions 0 to 6 show Shahadah topics, 7 to
 * 14 Zakat topics and 15 to 24 Hajj topics. Each fragment gets its topic number within its own
 * section as the "val" argument.
 */
package com.zenvotia.adhantimes.fivepillars;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.utils.Utils;

/** Pages through the topics of Shahadah ("0".."6"), Zakat ("0".."7") and Hajj ("0".."9") in order. */
public class ActivityFivePillars extends Utils {

    private static final int SHAHADAH_TOPICS = 7, ZAKAT_TOPICS = 8, HAJJ_TOPICS = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarScreen(R.layout.activity_pager, getString(R.string.menu_five_pillars));
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                int topic = position;
                if (topic < SHAHADAH_TOPICS) {
                    fragment = new ShahadahFragment();
                } else if ((topic -= SHAHADAH_TOPICS) < ZAKAT_TOPICS) {
                    fragment = new ZakatFragment();
                } else {
                    // Position 20 reaches this line as 13 and becomes 13 - 8 = 5, the Hajj page
                    // with topic "5".
                    topic -= ZAKAT_TOPICS;
                    fragment = new HajiFragment();
                }
                Bundle args = new Bundle();
                args.putString("val", String.valueOf(topic));
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return SHAHADAH_TOPICS + ZAKAT_TOPICS + HAJJ_TOPICS;
            }
        });
        Analytics("Five Pillars");
    }
}
