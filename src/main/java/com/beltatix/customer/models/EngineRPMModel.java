/*
 * Plain holder of engine-speed and alert values, stored as given with no parsing, so any caller
 * that needs a number converts the text itself.
 */
package com.beltatix.customer.models;

/**
 * Engine speed data and its alert fields, all as the server's text. setAlertTypeId and
 * setAlertTypeID set two separate fields.
 */
public class EngineRPMModel {

    /**
     * Kept as text; a caller that needs a number, such as "1500", must parse it itself.
     */
    private String currentEngineRPM;
    private String alertTypeId;
    private String alertTypeIDValue;
    private String alertSeverity;
    private String alertName;
    private String alertDescription;
    private String vehicleModel;
    /**
     * Coordinates are kept as text here, unlike the double coordinates of the other location
     * models.
     */
    private String latitude;
    private String longitude;
    private String timeStamp;
    private String vin;
    /**
     * The count is text too, so "3" must be parsed before any arithmetic.
     */
    private String alertCount;

    public String getCurrentEngineRPM() {
        return currentEngineRPM;
    }

    public void setCurrentEngineRPM(String currentEngineRPM) {
        this.currentEngineRPM = currentEngineRPM;
    }

    public void setAlertTypeId(String alertTypeId) {
        this.alertTypeId = alertTypeId;
    }

    /**
     * Writes alertTypeIDValue, not alertTypeId, so calling the wrong one of the two setters leaves
     * the other field null.
     */
    public void setAlertTypeID(String alertTypeIDValue) {
        this.alertTypeIDValue = alertTypeIDValue;
    }

    public void setAlertSeverity(String alertSeverity) {
        this.alertSeverity = alertSeverity;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public void setAlertDescription(String alertDescription) {
        this.alertDescription = alertDescription;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getAlertCount() {
        return alertCount;
    }

    public void setAlertCount(String alertCount) {
        this.alertCount = alertCount;
    }
}
