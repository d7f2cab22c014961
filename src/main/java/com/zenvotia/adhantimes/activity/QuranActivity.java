/*
 * Turns each R.array.surahs entry, written as "name,verses", into a numbered row shown under the
 * quran title.
 */
package com.zenvotia.adhantimes.activity;

import android.os.Bundle;

import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.utils.Utils;

import java.util.ArrayList;

/** The 114 surahs by number, name and verse count. */
public class QuranActivity extends Utils {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] surahs = getResources().getStringArray(R.array.surahs);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < surahs.length; i++) {
            // An entry "Name,7" at index 0 becomes "1. Name · 7 verses". Every entry needs a
            // comma, since part 1 is always read.
            String[] nameAndVerses = surahs[i].split(",");
            rows.add((i + 1) + ". " + nameAndVerses[0] + " · " + nameAndVerses[1] + " verses");
        }
        listScreen(getString(R.string.quran), rows, android.R.layout.simple_list_item_1);
        Analytics(getString(R.string.quran));
    }
}
