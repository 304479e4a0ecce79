package com.beltatix.customer.models;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * A place: the user's position (stored under CURRENT_LOCATION by Java serialization) or a picked
 * point. LatLng is not Serializable, so the position is kept as two doubles and getLatLng builds a
 * new LatLng from them.
 */
public class LocationModel implements Serializable {

    private String id;
    private String placeName;
    private double lat;
    private double lng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }

    public void setLatLng(LatLng latLng) {
        lat = latLng.latitude;
        lng = latLng.longitude;
    }
}
