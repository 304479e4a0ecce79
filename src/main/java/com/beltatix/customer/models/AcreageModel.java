/*
 * Serializable holder for one trip's measurements and route. Every metric, including engine hours,
 * distance, acreage and RPM, is a string stored exactly as set, so callers do any parsing or unit
 * handling. The route is a list of LatLng points kept by reference.
 */
package com.beltatix.customer.models;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

public class AcreageModel implements Serializable {

    /**
     * All fields are null until their setter runs, and no setter checks ranges.
     */
    private String engHours;
    private String distCovered;
    private String acreageHaulage;
    private String acreage;
    private String avgEngineRPM;
    private String tripTime;
    /**
     * Start and end times are independent strings; tripTime is not derived from them here.
     */
    private String tripStartTime;
    private String tripEndTime;

    /**
     * Returns the stored list itself, so edits made by the caller change this model's route.
     */
    public ArrayList<LatLng> getListLatLng() {
        return listLatLng;
    }

    public void setListLatLng(ArrayList<LatLng> listLatLng) {
        this.listLatLng = listLatLng;
    }

    /**
     * Declared after its accessors, but it is an ordinary field that stays null until
     * setListLatLng is called.
     */
    private ArrayList<LatLng> listLatLng;

    public String getAcreage() {
        return acreage;
    }

    public void setAcreage(String acreage) {
        this.acreage = acreage;
    }

    public String getEngHours() {
        return engHours;
    }

    public void setEngHours(String engHours) {
        this.engHours = engHours;
    }

    public String getDistCovered() {
        return distCovered;
    }

    public void setDistCovered(String distCovered) {
        this.distCovered = distCovered;
    }

    public String getAcreageHaulage() {
        return acreageHaulage;
    }

    public void setAcreageHaulage(String acreageHaulage) {
        this.acreageHaulage = acreageHaulage;
    }

    public String getTripTime() {
        return tripTime;
    }

    public void setTripTime(String tripTime) {
        this.tripTime = tripTime;
    }

    public String getAvgEngineRPM() {
        return avgEngineRPM;
    }

    public void setAvgEngineRPM(String avgEngineRPM) {
        this.avgEngineRPM = avgEngineRPM;
    }

    public String getTripStartTime() {
        return tripStartTime;
    }

    public void setTripStartTime(String tripStartTime) {
        this.tripStartTime = tripStartTime;
    }

    public String getTripEndTime() {
        return tripEndTime;
    }

    public void setTripEndTime(String tripEndTime) {
        this.tripEndTime = tripEndTime;
    }
}
