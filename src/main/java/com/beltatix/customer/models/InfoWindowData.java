/*
 * Holds the text shown for one vehicle on a map info popup: RPM, engine hours, location, chassis
 * number, last update time and speed, all through plain accessors.
 */
package com.beltatix.customer.models;

public class InfoWindowData {

    /**
     * Every value, numeric ones included, is stored as a string exactly as given, so formatting
     * and any parsing happen in the caller.
     */
    private String RPM;
    private String EngineHrs;
    private String Location;
    private String ChassisNo;
    private String LastUpdatedTime;
    private String Speed;

    public String getRPM() {
        return RPM;
    }

    public void setRPM(String RPM) {
        this.RPM = RPM;
    }

    public String getEngineHrs() {
        return EngineHrs;
    }

    public void setEngineHrs(String engineHrs) {
        EngineHrs = engineHrs;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getChassisNo() {
        return ChassisNo;
    }

    public void setChassisNo(String chassisNo) {
        ChassisNo = chassisNo;
    }

    public String getLastUpdatedTime() {
        return LastUpdatedTime;
    }

    public void setLastUpdatedTime(String lastUpdatedTime) {
        LastUpdatedTime = lastUpdatedTime;
    }

    public String getSpeed() {
        return Speed;
    }

    public void setSpeed(String speed) {
        Speed = speed;
    }
}
