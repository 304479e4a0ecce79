/*
 * Serializable settings record for one alert. It holds an image path, name, VIN, SMS and
 * notification switches, and alert, config and type ids, all exposed through plain getters and
 * setters.
 */
package com.beltatix.customer.models;

import java.io.Serializable;

public class DiGiAlertConFigModel implements Serializable{

    private String imagePath;
    private String alertName;
    private String vinNumber;
    /**
     * Both delivery switches start off, so a fresh record has neither SMS nor notifications
     * enabled until they are set.
     */
    private boolean isSMSEnabled = false;
    private boolean isNotifiEnabled = false;
    /**
     * Before any setter runs, the numeric ids return 0 and alertTypeId returns an empty string,
     * not null.
     */
    private int alertId = 0;
    private int alertConfigId = 0;
    /**
     * alertTypeId is text, unlike the int alert and config ids; nothing converts between them.
     */
    private String alertTypeId = "";

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getAlertName() {
        return alertName;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public String getVinNumber() {
        return vinNumber;
    }

    public void setVinNumber(String vinNumber) {
        this.vinNumber = vinNumber;
    }

    public boolean isSMSEnabled() {
        return isSMSEnabled;
    }

    public void setSMSEnabled(boolean SMSEnabled) {
        isSMSEnabled = SMSEnabled;
    }

    public boolean isNotifiEnabled() {
        return isNotifiEnabled;
    }

    public void setNotifiEnabled(boolean notifiEnabled) {
        isNotifiEnabled = notifiEnabled;
    }

    public int getAlertId() {
        return alertId;
    }

    public void setAlertId(int alertId) {
        this.alertId = alertId;
    }

    public int getAlertConfigId() {
        return alertConfigId;
    }

    public void setAlertConfigId(int alertConfigId) {
        this.alertConfigId = alertConfigId;
    }

    public String getAlertTypeId() {
        return alertTypeId;
    }

    public void setAlertTypeId(String alertTypeId) {
        this.alertTypeId = alertTypeId;
    }
}
