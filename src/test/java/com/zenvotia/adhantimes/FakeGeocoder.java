package com.zenvotia.adhantimes;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/** A geocoder for the tests: every lookup answers with the addresses a test set. */
@Implements(Geocoder.class)
public class FakeGeocoder {

    static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses;
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(addresses);
    }

    @Resetter
    public static void reset() {
        addresses = new ArrayList<>();
    }
}
