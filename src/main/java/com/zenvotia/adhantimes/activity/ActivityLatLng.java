/*
 * Prefills two fields from the saved latitude and longitude. On Save, both trimmed values must
 * parse as doubles; otherwise a toast shows and nothing is stored. Valid values go to the USER_LAT
 * and USER_LNG keys and, unchanged, to USER_MLAT and USER_MLNG, and then the settings screen
 * opens.
 */
package com.zenvotia.adhantimes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.utils.Utils;

/** Latitude and longitude typed by hand; Save stores them as the location and opens the settings again. */
public class ActivityLatLng extends Utils {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarScreen(R.layout.activity_latlng, getString(R.string.latitude) + " / " + getString(R.string.longitude));
        final EditText edt_lat = findViewById(R.id.edt_lat);
        final EditText edt_lng = findViewById(R.id.edt_lng);
        edt_lat.setText(loadString(USER_LAT));
        edt_lng.setText(loadString(USER_LNG));
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            String lat = edt_lat.getText().toString().trim();
            String lng = edt_lng.getText().toString().trim();
            try {
                // The parsed numbers are discarded. Parsing only checks the text, and the trimmed
                // strings themselves are what gets saved.
                Double.parseDouble(lat);
                Double.parseDouble(lng);
            } catch (NumberFormatException e) {
                Toast.makeText(this, R.string.latlng_invalid, Toast.LENGTH_SHORT).show();
                return;
            }
            saveString(USER_LAT, lat);
            saveString(USER_LNG, lng);
            saveString(USER_MLAT, lat);
            saveString(USER_MLNG, lng);
            startActivity(new Intent(this, ActivitySettings.class));
            // Finishing stops Back on the settings screen from returning to this form.
            finish();
        });
        Analytics("Latitude and longitude");
    }
}
