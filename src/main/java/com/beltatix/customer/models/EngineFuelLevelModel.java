/*
 * Carries a current fuel level plus an alert count and alert type id, all as strings, in the same
 * shape as the coolant and four-wheel-drive models.
 */
package com.beltatix.customer.models;

public class EngineFuelLevelModel {


    private String  currentFuelLevel;
    private String alertCount;
    private String alertTypeID;

    public String getCurrentFuelLevel() {
        return currentFuelLevel;
    }

    public void setCurrentFuelLevel(String currentFuelLevel) {
        this.currentFuelLevel = currentFuelLevel;
    }

    public String getAlertCount() {
        return alertCount;
    }

    public void setAlertCount(String alertCount) {
        this.alertCount = alertCount;
    }

    public String getAlertTypeID() {
        return alertTypeID;
    }

    public void setAlertTypeID(String alertTypeID) {
        this.alertTypeID = alertTypeID;
    }
}
