/*
 * Holds one snapshot of machine readings as a mutable bean: String, int and boolean fields with
 * matching accessors and no logic, checks or conversion between them. No field has an initialiser,
 * so every String reads null, every boolean false and the int 0 until a setter runs. Several
 * boolean fields can be reached through two accessor names. Engine status exists both as a boolean
 * and as a String, and overloads of setEngineStatus pick the field by argument type, so callers
 * must pass the type of the field they mean.
 */
package com.beltatix.customer.models;

/**
 * Plain mutable holder that defines no equals, hashCode or toString, so two instances compare by
 * reference even when every reading matches.
 */
public class MonitorDetailsModel {

    /**
     * Readings like this are kept as unparsed Strings, so their units and number format are
     * whatever the caller stored; no getter converts them.
     */
    private String engineTemperature;
    /**
     * The only int field, and independent of the String fuelLevel below: setting one never updates
     * the other.
     */
    private int fuelLevelPercentage;
    private String currentEngineTemperatureStatus;
    private String todaysEngineHours;
    private String totalEngineHours;
    private String tractorStatus;
    private String lastUpdated;
    private boolean batteryChargingStatus;
    private String gpsSpeed;
    /**
     * Reached only through isIs4WDEngaged and setIs4WDEngaged, unlike isLWT and isPTOStatus, which
     * each have two accessor pairs over one field.
     */
    private boolean is4WDEngaged;
    private boolean isLWT;
    private boolean isPTOStatus;
    /**
     * Separate from the engineStatus String field; setEngineStatus(boolean) and setIsEngineStatus
     * write this boolean, while setEngineStatus(String) writes the String.
     */
    private boolean isEngineStatus;
    private boolean isLowOilPressure;
    private boolean isWaterInFuel;
    private boolean airFilterClogStatus;
    private String avgEngineRPM;
    private String avgEngineUsageHrs;
    /**
     * Stored as a String and never compared with avgEngineRPM inside this class.
     */
    private String rpmThresholdValue;
    /**
     * Text form of engine status, stored apart from isEngineStatus; writing one leaves the other
     * unchanged.
     */
    private String engineStatus;
    /**
     * Three String fields share one declaration; each has its own getter and setter further down.
     */
    private String serviceLogHrs,serviceStatus,batteryVoltage;
    private String avgEngineTemp;
    /**
     * FWDSpeed keeps its upper-case field name, with accessors getFWDSpeed and setFWDSpeed;
     * fuelLevel here is a String distinct from the int fuelLevelPercentage.
     */
    private String engineCoolantRPM,FWDSpeed,fuelLevel;
    /**
     * Kept as text and not checked against fuelLevel or fuelLevelPercentage anywhere in the class.
     */
    private String fuelThresholdValue;

    public String getGpsSpeed() {
        return gpsSpeed;
    }

    public void setGpsSpeed(String gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    /**
     * Reads the same field as isIsLWT, so either name returns the value last written by setLWT or
     * setIsLWT.
     */
    public boolean isLWT() {
        return isLWT;
    }

    /**
     * Writes the same field as setIsLWT, so the later call through either name wins.
     */
    public void setLWT(boolean LWT) {
        isLWT = LWT;
    }

    /**
     * Shares its field with isIsPTOStatus; setPTOStatus and setIsPTOStatus both overwrite it.
     */
    public boolean isPTOStatus() {
        return isPTOStatus;
    }

    public void setPTOStatus(boolean PTOStatus) {
        isPTOStatus = PTOStatus;
    }

    /**
     * Declared among the methods but still an ordinary instance field, null until setAlertsCount
     * runs; its accessors sit near the end of the class.
     */
    private String alertsCount;

    /**
     * Boolean overload: Java picks this method or setEngineStatus(String) from the argument's
     * static type, so setEngineStatus(true) changes isEngineStatus and setEngineStatus("x")
     * changes engineStatus.
     */
    public void setEngineStatus(boolean engineStatus) {
        isEngineStatus = engineStatus;
    }

    public boolean isEngineStatus() {
        return isEngineStatus;
    }

    /**
     * Same effect as setEngineStatus(boolean); both assign isEngineStatus.
     */
    public void setIsEngineStatus(boolean engineStatus) {
        isEngineStatus = engineStatus;
    }

    public String getEngineTemperature() {
        return engineTemperature;
    }

    public void setEngineTemperature(String engineTemperature) {
        this.engineTemperature = engineTemperature;
    }

    public int getFuelLevelPercentage() {
        return fuelLevelPercentage;
    }

    public void setFuelLevelPercentage(int fuelLevelPercentage) {
        this.fuelLevelPercentage = fuelLevelPercentage;
    }

    public String getCurrentEngineTemperatureStatus() {
        return currentEngineTemperatureStatus;
    }

    public void setCurrentEngineTemperatureStatus(String currentEngineTemperatureStatus) {
        this.currentEngineTemperatureStatus = currentEngineTemperatureStatus;
    }

    public String getTodaysEngineHours() {
        return todaysEngineHours;
    }

    public void setTodaysEngineHours(String todaysEngineHours) {
        this.todaysEngineHours = todaysEngineHours;
    }

    public String getTotalEngineHours() {
        return totalEngineHours;
    }

    public void setTotalEngineHours(String totalEngineHours) {
        this.totalEngineHours = totalEngineHours;
    }

    public String getTractorStatus() {
        return tractorStatus;
    }

    public void setTractorStatus(String tractorStatus) {
        this.tractorStatus = tractorStatus;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public boolean isBatteryChargingStatus() {
        return batteryChargingStatus;
    }

    public void setBatteryChargingStatus(boolean batteryChargingStatus) {
        this.batteryChargingStatus = batteryChargingStatus;
    }

    public boolean isIs4WDEngaged() {
        return is4WDEngaged;
    }

    public void setIs4WDEngaged(boolean is4WDEngaged) {
        this.is4WDEngaged = is4WDEngaged;
    }

    /**
     * Second getter over the isLWT field, returning exactly what isLWT returns.
     */
    public boolean isIsLWT() {
        return isLWT;
    }

    public void setIsLWT(boolean LWT) {
        isLWT = LWT;
    }

    public boolean isIsPTOStatus() {
        return isPTOStatus;
    }

    /**
     * Second setter over the isPTOStatus field, equivalent to setPTOStatus.
     */
    public void setIsPTOStatus(boolean PTOStatus) {
        isPTOStatus = PTOStatus;
    }

    public boolean isLowOilPressure() {
        return isLowOilPressure;
    }

    public void setLowOilPressure(boolean lowOilPressure) {
        isLowOilPressure = lowOilPressure;
    }

    public boolean isAirFilterClogStatus() {
        return airFilterClogStatus;
    }

    public void setAirFilterClogStatus(boolean airFilterClogStatus) {
        this.airFilterClogStatus = airFilterClogStatus;
    }

    public boolean isWaterInFuel() {
        return isWaterInFuel;
    }

    public void setWaterInFuel(boolean waterInFuel) {
        isWaterInFuel = waterInFuel;
    }

    public String getAvgEngineRPM() {
        return avgEngineRPM;
    }

    public void setAvgEngineRPM(String avgEngineRPM) {
        this.avgEngineRPM = avgEngineRPM;
    }

    public String getAvgEngineUsageHrs() {
        return avgEngineUsageHrs;
    }

    public void setAvgEngineUsageHrs(String avgEngineUsageHrs) {
        this.avgEngineUsageHrs = avgEngineUsageHrs;
    }

    public String getRpmThresholdValue() {
        return rpmThresholdValue;
    }

    public void setRpmThresholdValue(String rpmThresholdValue) {
        this.rpmThresholdValue = rpmThresholdValue;
    }

    public String getEngineStatus() {
        return engineStatus;
    }

    /**
     * String overload of setEngineStatus; it touches only engineStatus and leaves the boolean
     * isEngineStatus as it was.
     */
    public void setEngineStatus(String engineStatus) {
        this.engineStatus = engineStatus;
    }
    public String getServiceLogHrs() {
        return serviceLogHrs;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public void setServiceLogHrs(String serviceLogHrs) {
        this.serviceLogHrs = serviceLogHrs;
    }

    public String getAvgEngineTemp() {
        return avgEngineTemp;
    }

    public void setAvgEngineTemp(String avgEngineTemp) {
        this.avgEngineTemp = avgEngineTemp;
    }

    public String getEngineCoolantRPM() {
        return engineCoolantRPM;
    }

    public void setEngineCoolantRPM(String engineCoolantRPM) {
        this.engineCoolantRPM = engineCoolantRPM;
    }

    public String getFuelLevel() {
        return fuelLevel;
    }

    public void setFuelLevel(String fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public String getFuelThresholdValue() {
        return fuelThresholdValue;
    }

    public void setFuelThresholdValue(String fuelThresholdValue) {
        this.fuelThresholdValue = fuelThresholdValue;
    }

    public String getFWDSpeed() {
        return FWDSpeed;
    }

    public void setFWDSpeed(String FWDSpeed) {
        this.FWDSpeed = FWDSpeed;
    }

    public String getAlertsCount() {
        return alertsCount;
    }

    public void setAlertsCount(String alertsCount) {
        this.alertsCount = alertsCount;
    }

    public String getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(String batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }
}
