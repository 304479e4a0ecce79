/*
 * Holds one upcoming order's values as a plain bean: each setter stores its argument unchanged and
 * each getter returns what was last stored, with no checks, copies or derived values. It
 * implements Serializable and marks no field transient, so Java serialization writes every field.
 */
package com.beltatix.customer.models;

import java.io.Serializable;

/**
 * An upcoming rental order as shown in the list and its detail screen. Dates and times are
 * display text, except rescheduledTime, which is epoch milliseconds as text (empty when not
 * rescheduled).
 */
public class UpcomingOrderModel implements Serializable {

    /**
     * Stays 0 until setOrderId runs, since an int cannot be null, so an unset id reads the same as
     * an id of 0.
     */
    private int orderId;
    /**
     * Every String field below starts as null and stays null until its setter runs, so readers
     * must handle null as well as empty text.
     */
    private String supplerFullName;
    private String supplierContactNum;
    private String supplierLocation;
    private String brand;
    private String type;
    private String thumbnail;
    private String categoryValue;
    private String tractorOrImplement;
    /**
     * A separate field from tractorOrImplement above: the two names differ only in the case of
     * "OR", and each setter writes only its own field.
     */
    private String tractorORImplementValue;
    private String perType;
    private String perTypeValue;
    private String rentStandard;
    private String image;
    private String startOn;
    private String endsOn;
    private String totalRent;
    private String name;
    private String mobileNo;
    private String date;
    private String time;
    private String location;
    /**
     * Kept as free text; nothing here checks it against a fixed set of values.
     */
    private String status;
    private String rescheduledTime;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getSupplerFullName() {
        return supplerFullName;
    }

    public void setSupplerFullName(String supplerFullName) {
        this.supplerFullName = supplerFullName;
    }

    public String getSupplierContactNum() {
        return supplierContactNum;
    }

    public void setSupplierContactNum(String supplierContactNum) {
        this.supplierContactNum = supplierContactNum;
    }

    public String getSupplierLocation() {
        return supplierLocation;
    }

    public void setSupplierLocation(String supplierLocation) {
        this.supplierLocation = supplierLocation;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setCategoryValue(String categoryValue) {
        this.categoryValue = categoryValue;
    }

    public String getTractorOrImplement() {
        return tractorOrImplement;
    }

    public void setTractorOrImplement(String tractorOrImplement) {
        this.tractorOrImplement = tractorOrImplement;
    }

    public void setTractorORImplementValue(String tractorORImplementValue) {
        this.tractorORImplementValue = tractorORImplementValue;
    }

    public String getPerType() {
        return perType;
    }

    public void setPerType(String perType) {
        this.perType = perType;
    }

    public String getPerTypeValue() {
        return perTypeValue;
    }

    public void setPerTypeValue(String perTypeValue) {
        this.perTypeValue = perTypeValue;
    }

    public String getRentStandard() {
        return rentStandard;
    }

    public void setRentStandard(String rentStandard) {
        this.rentStandard = rentStandard;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setStartOn(String startOn) {
        this.startOn = startOn;
    }

    public String getEndsOn() {
        return endsOn;
    }

    public void setEndsOn(String endsOn) {
        this.endsOn = endsOn;
    }

    public String getTotalRent() {
        return totalRent;
    }

    public void setTotalRent(String totalRent) {
        this.totalRent = totalRent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Long.parseLong("") throws NumberFormatException, so callers check for empty text, and for
     * null when the setter never ran, before parsing.
     */
    public String getRescheduledTime() {
        return rescheduledTime;
    }

    /**
     * Stored as given: nothing here checks that the text is a number.
     */
    public void setRescheduledTime(String rescheduledTime) {
        this.rescheduledTime = rescheduledTime;
    }
}
