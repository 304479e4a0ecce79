/*
 * Carries four-wheel-drive engagement hours plus an alert count and alert type id, all as strings,
 * in the same shape as the coolant model.
 */
package com.beltatix.customer.models;

public class EngineFourWDModel {


    private String  fourWDEngagementHours;
    private String alertCount;
    private String alertTypeID;

    public String getFourWDEngagementHours() {
        return fourWDEngagementHours;
    }

    public void setFourWDEngagementHours(String fourWDEngagementHours) {
        this.fourWDEngagementHours = fourWDEngagementHours;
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
