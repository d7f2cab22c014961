package com.zenvotia.adhantimes.map;

import android.content.Context;

import com.zenvotia.adhantimes.support.AppLocationService;

/** The main screen's location tracker: the same role as AppLocationService. */
public class GPSTracker extends AppLocationService {

    /**
     * This only passes the context on; all behaviour is AppLocationService's.
     */
    public GPSTracker(Context context) {
        super(context);
    }
}
