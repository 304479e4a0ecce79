/*
 * Holds one visited point: its time as text, its coordinates as doubles and a place name, all set
 * and read through setters and getters with no checks.
 */
package com.beltatix.customer.models;

public class LocationHistoryModel {

    private String dateTime;
    /**
     * Both coordinates default to 0.0 until they are set.
     */
    private double lat;
    private double lng;
    private String locationName;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
