/*
 * Carries a coolant temperature reading together with an alert count and an alert type id, all
 * held as strings with plain accessors.
 */
package com.beltatix.customer.models;

public class EngineCoolantModel {


    private String  currentEngineCoolantTemperature;
    /**
     * Counts and ids are text, not numbers; a caller needing arithmetic must parse them and handle
     * null or non-numeric input.
     */
    private String alertCount;
    private String alertTypeID;

    public String getCurrentEngineCoolantTemperature() {
        return currentEngineCoolantTemperature;
    }

    public void setCurrentEngineCoolantTemperature(String currentEngineCoolantTemperature) {
        this.currentEngineCoolantTemperature = currentEngineCoolantTemperature;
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
