package com.ralmerel.adhantunisie.model;

/**
 * A mosque from the places search, with its great-circle distance in km from the position the
 * search was made at. Fragment_Masjid keys its list by that distance.
 */
public class Place {

    private static final double EARTH_RADIUS_KM = 6371.0;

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
        this.distance = haversine(myLat, myLng, Double.parseDouble(lat), Double.parseDouble(lng));
    }

    private static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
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
