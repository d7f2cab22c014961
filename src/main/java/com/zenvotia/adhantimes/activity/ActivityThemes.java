/*
 * Offers three compass images. The one whose index matches the saved "compass_theme" value gets
 * the selected background, and tapping any image saves its index as a string and closes the
 * screen.
 */
package com.zenvotia.adhantimes.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.utils.Utils;

/** The compass themes to choose from; the choice is saved and the Qibla screen shows it. */
public class ActivityThemes extends Utils {

    public static final String COMPASS_THEME = "compass_theme";
    /**
     * THEMES and VIEWS are parallel, so view i shows theme i. The Qibla screen parses the saved
     * string back into an index of THEMES.
     */
    public static final int[] THEMES = {R.drawable.compass0, R.drawable.compass1, R.drawable.compass2};
    private static final int[] VIEWS = {R.id.theme0, R.id.theme1, R.id.theme2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarScreen(R.layout.activity_themes, getString(R.string.menu_compass_themes));
        String chosen = LoadPref(COMPASS_THEME, "0");
        for (int i = 0; i < VIEWS.length; i++) {
            final String theme = String.valueOf(i);
            ImageView view = findViewById(VIEWS[i]);
            if (theme.equals(chosen)) {
                view.setBackgroundResource(R.color.selected);
            }
            view.setOnClickListener(v -> {
                SavePref(COMPASS_THEME, theme);
                finish();
            });
        }
        Analytics("Compass Themes");
    }
}
