/*
 * An immutable value passed to PrayTimes.getTimes, which reads the fields directly and treats a
 * negative altitude as zero.
 */
package com.ralmerel.adhantunisie.praytime;

/**
 * A place on the earth: latitude and longitude in degrees (north and east positive) and the
 * altitude above sea level in metres.
 */
public class Location {
    final double lat;
    final double lng;
    final double alt;

    public Location(double lat, double lng, double alt) {
        this.lat = lat;
        this.lng = lng;
        this.alt = alt;
    }
}
