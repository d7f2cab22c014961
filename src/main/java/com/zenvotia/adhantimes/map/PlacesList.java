/*
 * Response holder for the Google API client: a status plus a list of Place results.
 */
package com.zenvotia.adhantimes.map;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.List;

public class PlacesList implements Serializable{

    @Key
    public String status;

    @Key
    public List<Place> results;
}
