/*
 * Lists the R.array.names_of_allah strings, one per row, in a plain list titled with the names
 * string, and passes that title to Analytics.
 */
package com.zenvotia.adhantimes.activity;

import android.os.Bundle;

import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.utils.Utils;

import java.util.Arrays;

public class ActivityNamesList extends Utils {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listScreen(getString(R.string.names), Arrays.asList(getResources().getStringArray(R.array.names_of_allah)),
                android.R.layout.simple_list_item_1);
        Analytics(getString(R.string.names));
    }
}
