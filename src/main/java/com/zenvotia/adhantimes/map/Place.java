package com.zenvotia.adhantimes.map;

import com.google.api.client.util.Key;

import java.io.Serializable;

/** One place of a place-search or place-details result. */
public class Place implements Serializable {

    @Key
    public String name;

    @Key
    public String formatted_address;

    @Override
    public String toString() {
        return name + " - " + formatted_address;
    }
}
