/*
 * Mutable snapshot of one tractor's status: position, identity, live readings, dates and fuel
 * levels. Coordinates are doubles and fuel levels are longs, while speed, RPM, engine hours, alert
 * count and timestamps stay strings as set, so callers do any parsing. No accessor validates or
 * transforms its value.
 */
package com.beltatix.customer.models;

public class DigiSenseTractorDetailsModel {

    /**
     * lat and lng default to 0.0, so an unset position reads as 0, 0 and cannot be told apart from
     * real coordinates at that point.
     */
    private double lat;
    private double lng;
    private String modelName;
    private String chassisNo;
    private String lastKnownLocation;
    /**
     * Speed, RPM and engine hours are text, so comparing them numerically requires the caller to
     * parse them.
     */
    private String vehicleSpeed;
    private String RPM;
    private String engineHours;
    /**
     * lastUpdated and purchaseDate are unparsed strings in whatever format the setter received.
     */
    private String lastUpdated;
    private String vehicleStatus;
    private String purchaseDate;
    /**
     * nickname starts null, while tractorNickname below starts empty; they are separate fields,
     * and setting one never changes the other.
     */
    private String nickname;
    private String vin;
    private String tractorImageURL;
    /**
     * The monthly alert count is a string, so an unset count is null rather than 0.
     */
    private String currentMonthAlertCount;
    /**
     * vehicle_color is a free string with no enum or check.
     */
    private String vehicle_color;
    /**
     * Fuel percentage and litres are longs, so the caller must round away any fractional part
     * before calling the setter; both default to 0.
     */
    private long fuellevelpctg;
    private long fuellevelltr;

    /**
     * The empty-string default lets callers test isEmpty without a null check, until null is set
     * explicitly.
     */
    private String tractorNickname = "";

    public String getVehicle_color() {
        return vehicle_color;
    }

    public void setVehicle_color(String vehicle_color) {
        this.vehicle_color = vehicle_color;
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

    public String getTractorNickname() {
        return tractorNickname;
    }

    public void setTractorNickname(String tractorNickname) {
        this.tractorNickname = tractorNickname;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getChassisNo() {
        return chassisNo;
    }

    public void setChassisNo(String chassisNo) {
        this.chassisNo = chassisNo;
    }

    public String getLastKnownLocation() {
        return lastKnownLocation;
    }

    public void setLastKnownLocation(String lastKnownLocation) {
        this.lastKnownLocation = lastKnownLocation;
    }

    public String getVehicleSpeed() {
        return vehicleSpeed;
    }

    public void setVehicleSpeed(String vehicleSpeed) {
        this.vehicleSpeed = vehicleSpeed;
    }

    public String getRPM() {
        return RPM;
    }

    public void setRPM(String RPM) {
        this.RPM = RPM;
    }

    public String getEngineHours() {
        return engineHours;
    }

    public void setEngineHours(String engineHours) {
        this.engineHours = engineHours;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    public void setVehicleStatus(String vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getTractorImageURL() {
        return tractorImageURL;
    }

    public void setTractorImageURL(String tractorImageURL) {
        this.tractorImageURL = tractorImageURL;
    }

    public String getCurrentMonthAlertCount() {
        return currentMonthAlertCount;
    }

    public void setCurrentMonthAlertCount(String currentMonthAlertCount) {
        this.currentMonthAlertCount = currentMonthAlertCount;
    }

    public long getFuellevelpctg() {
        return fuellevelpctg;
    }

    public void setFuellevelpctg(long fuellevelpctg) {
        this.fuellevelpctg = fuellevelpctg;
    }

    public long getFuellevelltr() {
        return fuellevelltr;
    }

    public void setFuellevelltr(long fuellevelltr) {
        this.fuellevelltr = fuellevelltr;
    }
}
