/*
 * Serializable bundle of the details of one order: ids, rental amounts and period, supplier and
 * customer details, fare parts, date and time, item category and pricing, plus a double rate.
 * Fields are package-private, so classes in the same package can read or write them directly as
 * well as through the getters and setters, which only copy values in and out. Every String starts
 * as "" and rate as 0.0, so an unfilled instance returns empty text rather than null. No amount is
 * computed from another: totals, fares and final_price are stored as given.
 */
package com.beltatix.customer.models;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so Java derives one from the class
 * members; adding or removing members changes it, and instances serialised before that no longer
 * read back.
 */
public class PostOrderModel implements Serializable {

    //Final posting order model
    String invoiceID = "",orderID = "";
    /**
     * EndsOn keeps an upper-case first letter; its accessors are getEndsOn and setEndsOn.
     */
    String totalRent = "",startsOn = "",EndsOn = "";
    /**
     * MobileNoSupplier starts upper-case while mobileNoCustomer does not; the getter names hide
     * that difference.
     */
    String nameSupplier = "",MobileNoSupplier = "",locationSupplier = "";
    /**
     * Fare fields and rentStandardFare are held as Strings, and nothing in the class sums them
     * into totalRent or totalRentMain.
     */
    String nameCustomer = "",mobileNoCustomer = "",locationFare = "",rentStandardFare = "";
    /**
     * totalRentMain and totalRent are two independent fields; setting either leaves the other at
     * its previous value.
     */
    String landAreaFare = "",rateFare = "",totalRentMain = "";
    String date = "",time = "";

    /**
     * Eight String fields declared together; final_price is text stored apart from the double rate
     * below and is not derived from it.
     */
    String category = "",categoryValue = "",perType = "",brand = "",type = "",thumbnail = "",perTypeValue = "",final_price = "";
    /**
     * The only numeric field; setRate stores it as given, with no rounding, and it is not copied
     * into rateFare or final_price.
     */
    double rate = 0.0;

    /**
     * The field name is spelled supplerFullName, and its accessors use the same spelling:
     * getSupplerFullName and setSupplerFullName.
     */
    String supplerFullName = "";

    public String getSupplierContactNum() {
        return supplierContactNum;
    }

    public void setSupplierContactNum(String supplierContactNum) {
        this.supplierContactNum = supplierContactNum;
    }

    /**
     * Declared after its accessors, yet still an ordinary instance field whose "" initialiser runs
     * at construction, before any setter can be called.
     */
    String supplierContactNum = "";

    public String getRescheduledTime() {
        return rescheduledTime;
    }

    public void setRescheduledTime(String rescheduledTime) {
        this.rescheduledTime = rescheduledTime;
    }

    /**
     * Placed like supplierContactNum and likewise set to "" at construction.
     */
    String rescheduledTime = "";

    public String getSupplerFullName() {
        return supplerFullName;
    }

    public void setSupplerFullName(String supplerFullName) {
        this.supplerFullName = supplerFullName;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getFinal_price() {
        return final_price;
    }

    public void setFinal_price(String final_price) {
        this.final_price = final_price;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryValue() {
        return categoryValue;
    }

    public void setCategoryValue(String categoryValue) {
        this.categoryValue = categoryValue;
    }

    public String getPerType() {
        return perType;
    }

    public void setPerType(String perType) {
        this.perType = perType;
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

    public String getPerTypeValue() {
        return perTypeValue;
    }

    public void setPerTypeValue(String perTypeValue) {
        this.perTypeValue = perTypeValue;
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

    public String getInvoiceID() {
        return invoiceID;
    }

    public void setInvoiceID(String invoiceID) {
        this.invoiceID = invoiceID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getTotalRent() {
        return totalRent;
    }

    public void setTotalRent(String totalRent) {
        this.totalRent = totalRent;
    }

    public String getStartsOn() {
        return startsOn;
    }

    public void setStartsOn(String startsOn) {
        this.startsOn = startsOn;
    }

    public String getEndsOn() {
        return EndsOn;
    }

    public void setEndsOn(String endsOn) {
        EndsOn = endsOn;
    }

    public String getNameSupplier() {
        return nameSupplier;
    }

    public void setNameSupplier(String nameSupplier) {
        this.nameSupplier = nameSupplier;
    }

    public String getMobileNoSupplier() {
        return MobileNoSupplier;
    }

    public void setMobileNoSupplier(String mobileNoSupplier) {
        MobileNoSupplier = mobileNoSupplier;
    }

    public String getLocationSupplier() {
        return locationSupplier;
    }

    public void setLocationSupplier(String locationSupplier) {
        this.locationSupplier = locationSupplier;
    }

    public String getNameCustomer() {
        return nameCustomer;
    }

    public void setNameCustomer(String nameCustomer) {
        this.nameCustomer = nameCustomer;
    }

    public String getMobileNoCustomer() {
        return mobileNoCustomer;
    }

    public void setMobileNoCustomer(String mobileNoCustomer) {
        this.mobileNoCustomer = mobileNoCustomer;
    }

    public String getLocationFare() {
        return locationFare;
    }

    public void setLocationFare(String locationFare) {
        this.locationFare = locationFare;
    }

    public String getRentStandardFare() {
        return rentStandardFare;
    }

    public void setRentStandardFare(String rentStandardFare) {
        this.rentStandardFare = rentStandardFare;
    }

    public String getLandAreaFare() {
        return landAreaFare;
    }

    public void setLandAreaFare(String landAreaFare) {
        this.landAreaFare = landAreaFare;
    }

    public String getRateFare() {
        return rateFare;
    }

    public void setRateFare(String rateFare) {
        this.rateFare = rateFare;
    }

    public String getTotalRentMain() {
        return totalRentMain;
    }

    public void setTotalRentMain(String totalRentMain) {
        this.totalRentMain = totalRentMain;
    }
}
