/*
 * Serializable record for one event attendee: identity, contact, location, owned tractors, initial
 * and final levels, remarks, creation time and a hasRemarks flag. Every String starts as "" and
 * hasRemarks as false. Each setter copies its argument except setCreatedTime, which swaps a
 * missing or textual null value for a fixed timestamp, so getCreatedTime never returns null.
 */
package com.beltatix.customer.models;

import java.io.Serializable;

public class SatkarEventCustomerModel implements Serializable {

    private String eventDetailId = "";
    private String customerName = "";
    private String mobileNo = "";
    private String stateName = "";
    /**
     * district_name uses snake case, and its accessors keep it: getDistrict_name and
     * setDistrict_name.
     */
    private String district_name = "";
    private String ownedTractors = "";
    private String initialLevel = "";
    private String finalLevel = "", customerRemarks = "", createdTime = "";

    /**
     * Stored on its own and not derived from customerRemarks; setting the remarks text does not
     * change this flag.
     */
    public boolean isHasRemarks() {
        return hasRemarks;
    }

    public void setHasRemarks(boolean hasRemarks) {
        this.hasRemarks = hasRemarks;
    }

    /**
     * Declared after its accessors, yet as an instance field it is still set to false at
     * construction.
     */
    private boolean hasRemarks = false;

    public String getEventDetailId() {
        return eventDetailId;
    }

    public void setEventDetailId(String eventDetailId) {
        this.eventDetailId = eventDetailId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getOwnedTractors() {
        return ownedTractors;
    }

    public void setOwnedTractors(String ownedTractors) {
        this.ownedTractors = ownedTractors;
    }

    public String getInitialLevel() {
        return initialLevel;
    }

    public void setInitialLevel(String initialLevel) {
        this.initialLevel = initialLevel;
    }

    public String getFinalLevel() {
        return finalLevel;
    }

    public void setFinalLevel(String finalLevel) {
        this.finalLevel = finalLevel;
    }

    public String getCustomerRemarks() {
        return customerRemarks;
    }

    public void setCustomerRemarks(String customerRemarks) {
        this.customerRemarks = customerRemarks;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        // Null is tested first because calling equalsIgnoreCase on a null reference would throw
        // NullPointerException.
        if (createdTime == null) {
            this.createdTime = "2020-03-04 15:05:10";
        } else if (createdTime.equalsIgnoreCase("null")) {
            // Matches the four-letter text null in any case, so "NULL" or "Null" become the fixed
            // timestamp, while "" fails both tests and is stored as is.
            this.createdTime = "2020-03-04 15:05:10";
        } else {
            // Any other value, including one that is not a timestamp, is stored without format
            // checks.
            this.createdTime = createdTime;
        }
    }
}
