/*
 * Shows the about layout under a toolbar and fills its version line with the installed package's
 * versionName. It then passes "About" to Analytics.
 */
package com.zenvotia.adhantimes.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.utils.LogUtils;
import com.zenvotia.adhantimes.utils.Utils;

/** The app's name, version and a short text about it. */
public class ActivityAbout extends Utils {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarScreen(R.layout.activity_about, getString(R.string.menu_about));
        // The package looks itself up by its own name. If that throws NameNotFoundException, the
        // failure is only logged and the version view keeps whatever the layout gives it.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.txt_version)).setText(getString(R.string.version, version));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.i("own package not found: " + e.getMessage());
        }
        Analytics("About");
    }
}
