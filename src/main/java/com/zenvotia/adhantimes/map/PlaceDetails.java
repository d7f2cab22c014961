/*
 * Holds a place-details response parsed by the Google API client: a status and one Place, which
 * toString shows when present.
 */
package com.zenvotia.adhantimes.map;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class PlaceDetails implements Serializable{

    @Key
    public String status;

    @Key
    public Place result;

    @Override
    public String toString() {
        if (result!=null) {
            return result.toString();
        }
        return super.toString();
    }
}
