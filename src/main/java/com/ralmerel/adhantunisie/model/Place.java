/*
 * Holds one search result's name and coordinates as the strings it was given, and computes its
 * distance once, at construction.
 */
package com.ralmerel.adhantunisie.model;

import android.location.Location;

/**
 * A mosque from the places search, with its distance in km from the position the
 * search was made at. Fragment_Masjid keys its list by that distance.
 */
public class Place {

    private String name;
    private String lat;
    private String lng;
    /** Position of the place in the parsed search results. */
    private int index;
    private double distance;

    public Place(String name, String lat, String lng, double myLat, double myLng, int index) {
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.index = index;
        float[] meters = new float[1];
        // distanceBetween writes metres into meters[0], so 2500 m becomes 2.5 km. A lat or lng
        // that is not a number makes parseDouble throw, and no Place is built.
        Location.distanceBetween(myLat, myLng, Double.parseDouble(lat), Double.parseDouble(lng), meters);
        this.distance = meters[0] / 1000d;
    }

    public String getName() {
        return name;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    /** Distance in km from the search position. */
    public double getDistance() {
        return distance;
    }
}
