/*
 * Reads the saved latitude and longitude strings from the default SharedPreferences and asks
 * Geocoder, in the default locale, for one address there. It writes that address's locality, admin
 * area, country name and sub-locality under the user city, state, country and street keys.
 */
package com.zenvotia.adhantimes.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.preference.PreferenceManager;

import com.zenvotia.adhantimes.utils.LogUtils;
import com.zenvotia.adhantimes.utils.Utils;

import java.io.IOException;
import java.util.Locale;

/** Looks up the address of the saved coordinates and saves its city, state, country and street. */
public class LocationAddress {

    public void getAddressFromLocation(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        double latitude = Double.parseDouble(prefs.getString(Utils.USER_LAT, ""));
        double longitude = Double.parseDouble(prefs.getString(Utils.USER_LNG, ""));
        String city = "", state = "", country = "", street = "";
        try {
            // With at most one result, the loop copies that address. No result, or a failed
            // lookup, leaves all four values empty, and they are still saved.
            for (Address address : new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1)) {
                city = address.getLocality();
                state = address.getAdminArea();
                country = address.getCountryName();
                street = address.getSubLocality();
            }
        } catch (IOException e) {
            LogUtils.i("address lookup failed: " + e.getMessage());
        }
        // apply writes all four keys in a single edit.
        prefs.edit().putString(Utils.USER_CITY, city).putString(Utils.USER_STATE, state)
                .putString(Utils.USER_COUNTRY, country).putString(Utils.USER_STREET, street).apply();
    }
}
