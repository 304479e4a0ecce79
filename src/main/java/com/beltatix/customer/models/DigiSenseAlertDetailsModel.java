/*
 * Plain mutable holder for one alert. Values are stored exactly as given, with no validation or
 * conversion, and each getter returns its field unchanged.
 */
package com.beltatix.customer.models;

/**
 * One Smart Connect alert. duration holds the time of day of the alert and status its
 * severity (HIGH, CRITICAL, MEDIUM or LOW).
 */
public class DigiSenseAlertDetailsModel {

    /**
     * The alert type id is kept as text, not as a number.
     */
    private String alertTypeId;
    private String alertName;
    private String alertDescription;
    private String modelName;
    /**
     * Coordinates default to 0.0 until setLat and setLng are called, so an alert whose position
     * was never set reads as the point 0,0.
     */
    private double lat;
    private double lng;
    private String imagePath;
    /**
     * The date is kept as the text it was given; nothing here parses or formats it.
     */
    private String date;
    private String duration;
    /**
     * Free text; nothing in this class checks that it is one of the four severities.
     */
    private String status;

    public String getAlertTypeId() {
        return alertTypeId;
    }

    public void setAlertTypeId(String alertTypeId) {
        this.alertTypeId = alertTypeId;
    }

    public String getAlertName() {
        return alertName;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public void setAlertDescription(String alertDescription) {
        this.alertDescription = alertDescription;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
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

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
