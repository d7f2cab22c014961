/*
 * Shows the language names as single-choice rows, with the saved code's row checked. Tapping a row
 * saves the code at the same index and brings the main screen back.
 */
package com.zenvotia.adhantimes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.utils.Utils;

import java.util.Arrays;

/** The languages to choose from; the choice is saved and the main screen starts again in it. */
public class Activitylangradio extends Utils {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // language_codes and language_names must line up by index, since a row's position picks
        // its code.
        final String[] codes = getResources().getStringArray(R.array.language_codes);
        ListView list = listScreen(getString(R.string.menu_language),
                Arrays.asList(getResources().getStringArray(R.array.language_names)),
                android.R.layout.simple_list_item_single_choice);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(Arrays.asList(codes).indexOf(LoadPref(USER_LANGUAGES, "en")), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            SavePref(USER_LANGUAGES, codes[position]);
            // CLEAR_TOP removes the activities above an existing main screen in the task instead
            // of stacking another main screen on top.
            startActivity(new Intent(this, ActivityMain.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });
        Analytics("Languages");
    }
}
