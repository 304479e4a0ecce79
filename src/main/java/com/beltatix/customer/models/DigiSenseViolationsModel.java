/*
 * Mutable holder for speed-violation, alert and geofence data, exposed through plain getters and
 * setters. Every field is text except two booleans. Nothing links the fields; for example,
 * geoFenceCount is not computed from anything here.
 */
package com.beltatix.customer.models;

public class DigiSenseViolationsModel {

    /**
     * Five string fields in one declaration. The speed bounds and alert threshold are text, so
     * comparing them numerically requires parsing first.
     */
    private String speedViolationMin,speedViolationMax,alertThresholdValueMax,alertsCount,lastUpdated;
    /**
     * Two independent flags, both false by default; setting one leaves the other unchanged.
     */
    private boolean geofenceStatus,isGeoFence;

    /**
     * geoFenceId and geoFenceName are separate strings and need not both be set.
     */
    private String geoFenceId,geoFenceName;
    /**
     * The count and the start and end dates are unparsed strings; nothing checks that the start
     * precedes the end.
     */
    private String geoFenceCount,geoFenceStartDate,geoFenceEndDate;
    /**
     * The GPS-based speed is stored apart from the speed-violation bounds and is not checked
     * against them here.
     */
    private String gpsBasedVehicleSpeed;

    public boolean isGeoFence() {
        return isGeoFence;
    }

    /**
     * Sets isGeoFence, not geofenceStatus; the matching getter is isGeoFence().
     */
    public void setGeoFence(boolean geoFence) {
        isGeoFence = geoFence;
    }

    public boolean isGeofenceStatus() {
        return geofenceStatus;
    }

    public void setGeofenceStatus(boolean geofenceStatus) {
        this.geofenceStatus = geofenceStatus;
    }

    public String getGeoFenceId() {
        return geoFenceId;
    }

    public void setGeoFenceId(String geoFenceId) {
        this.geoFenceId = geoFenceId;
    }

    public String getGeoFenceCount() {
        return geoFenceCount;
    }

    public void setGeoFenceCount(String geoFenceCount) {
        this.geoFenceCount = geoFenceCount;
    }

    public String getGeoFenceStartDate() {
        return geoFenceStartDate;
    }

    public void setGeoFenceStartDate(String geoFenceStartDate) {
        this.geoFenceStartDate = geoFenceStartDate;
    }

    public String getGeoFenceEndDate() {
        return geoFenceEndDate;
    }

    public void setGeoFenceEndDate(String geoFenceEndDate) {
        this.geoFenceEndDate = geoFenceEndDate;
    }

    public String getGpsBasedVehicleSpeed() {
        return gpsBasedVehicleSpeed;
    }

    public void setGpsBasedVehicleSpeed(String gpsBasedVehicleSpeed) {
        this.gpsBasedVehicleSpeed = gpsBasedVehicleSpeed;
    }

    public String getAlertThresholdValueMax() {
        return alertThresholdValueMax;
    }

    public void setAlertThresholdValueMax(String alertThresholdValueMax) {
        this.alertThresholdValueMax = alertThresholdValueMax;
    }

    public String getAlertsCount() {
        return alertsCount;
    }

    public void setAlertsCount(String alertsCount) {
        this.alertsCount = alertsCount;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getSpeedViolationMin() {
        return speedViolationMin;
    }

    public void setSpeedViolationMin(String speedViolationMin) {
        this.speedViolationMin = speedViolationMin;
    }

    public String getSpeedViolationMax() {
        return speedViolationMax;
    }

    public void setSpeedViolationMax(String speedViolationMax) {
        this.speedViolationMax = speedViolationMax;
    }

    public String getGeoFenceName() {
        return geoFenceName;
    }

    public void setGeoFenceName(String geoFenceName) {
        this.geoFenceName = geoFenceName;
    }
}
