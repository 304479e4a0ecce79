/*
 * Carries engine hour figures, meaning cumulative, running and halt hours, along with alert data,
 * all held as strings with plain accessors. No method relates the fields to one another.
 */
package com.beltatix.customer.models;

public class EngineUsageHrsmodel {

    /**
     * The class does not check that running plus halt hours add up to the cumulative figure, or
     * any other sum; each value stays exactly as the caller set it.
     */
    private String cumulativeEngineHours;
    private String runningHours;
    private String haltHours;
    /**
     * A single alert count sits beside two alert type id fields, one for high engine speed and one
     * for high engine temperature; nothing here splits the count between the two.
     */
    private String alertCount;
    private String alertTypeIDHighEngineSpeed;
    private String alertTypeIDHighEngineTemperature;

    public String getCumulativeEngineHours() {
        return cumulativeEngineHours;
    }

    public void setCumulativeEngineHours(String cumulativeEngineHours) {
        this.cumulativeEngineHours = cumulativeEngineHours;
    }

    public String getRunningHours() {
        return runningHours;
    }

    public void setRunningHours(String runningHours) {
        this.runningHours = runningHours;
    }

    public String getHaltHours() {
        return haltHours;
    }

    public void setHaltHours(String haltHours) {
        this.haltHours = haltHours;
    }

    public String getAlertCount() {
        return alertCount;
    }

    public void setAlertCount(String alertCount) {
        this.alertCount = alertCount;
    }

    public String getAlertTypeIDHighEngineSpeed() {
        return alertTypeIDHighEngineSpeed;
    }

    public void setAlertTypeIDHighEngineSpeed(String alertTypeIDHighEngineSpeed) {
        this.alertTypeIDHighEngineSpeed = alertTypeIDHighEngineSpeed;
    }

    public String getAlertTypeIDHighEngineTemperature() {
        return alertTypeIDHighEngineTemperature;
    }

    public void setAlertTypeIDHighEngineTemperature(String alertTypeIDHighEngineTemperature) {
        this.alertTypeIDHighEngineTemperature = alertTypeIDHighEngineTemperature;
    }
}
