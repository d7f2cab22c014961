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

    /**
     * Shared by every geocoder instance; a test replaces the whole list before the screen looks
     * anything up.
     */
    static List<Address> addresses = new ArrayList<>();
    private static Thread lookup;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Kept so lookupRanInBackground can tell which thread asked and wait for it.
        lookup = Thread.currentThread();
        return addresses;
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(addresses);
    }

    /** Waits for the coordinates lookup that a step started to end; false if it ran on this, the main, thread. */
    static boolean lookupRanInBackground() throws InterruptedException {
        // Polls up to 500 × 10 ms, about 5 s, for a lookup to start.
        for (int i = 0; lookup == null && i < 500; i++) {
            Thread.sleep(10);
        }
        if (lookup == Thread.currentThread()) {
            return false;
        }
        lookup.join();
        return true;
    }

    /**
     * Runs between tests, so no list or thread carries over.
     */
    @Resetter
    public static void reset() {
        addresses = new ArrayList<>();
        lookup = null;
    }
}
