package com.beltatix.customer.models;

/**
 * One entry of a location search: the picker shows complete_name, and id is the location id sent
 * back to the server.
 */
public class LocationSearch {

    private int id;
    private String complete_name;
    private String locale;
    private String village;
    private double latitude;
    private double longitude;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getComplete_name() {
        return complete_name;
    }

    public void setComplete_name(String complete_name) {
        this.complete_name = complete_name;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
