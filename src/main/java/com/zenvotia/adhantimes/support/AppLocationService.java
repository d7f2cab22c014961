/*
 * Checks the GPS and network providers in that order. For each enabled provider, it registers this
 * object for updates and reads that provider's last known fix, keeping the newer fix by time. The
 * updates themselves are ignored, since onLocationChanged does nothing, and they continue until
 * stopUsingGPS removes them.
 */
package com.zenvotia.adhantimes.support;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.zenvotia.adhantimes.utils.LogUtils;

/** Finds the device's position: the newest last-known fix of an enabled GPS or network provider. */
public class AppLocationService extends Service implements LocationListener {

    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 100;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private Context context;
    private LocationManager locationManager;

    public AppLocationService() {
        // Without an argument, the service itself is used as the Context.
        context = this;
    }

    public AppLocationService(Context context) {
        this.context = context;
    }

    /** Asks each enabled provider for updates and returns the newest fix they know, or null. */
    public Location getLocation() {
        locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                    Location location = locationManager.getLastKnownLocation(provider);
                    // If the GPS fix is older than the network one, the network fix wins. A
                    // provider with no last fix is skipped.
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            }
        } catch (SecurityException e) {
            // The location permission was refused: there is no fix to give.
            LogUtils.i("location permission refused");
        }
        return best;
    }

    public void stopUsingGPS() {
        // locationManager is set only by getLocation, so before the first getLocation this removes
        // nothing.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
