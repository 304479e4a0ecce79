/*
 * Mutable record for one service request: String fields for request number, dealer, dates, times,
 * address, location and status, plus an int appointment status, each with a plain getter and
 * setter. No field has an initialiser, so Strings read null and appointmentStatus reads 0 until
 * set. None of the date or time fields is derived from another; each is stored exactly as passed.
 */
package com.beltatix.customer.models;

public class MyServicesModel {
    private String RequestNo;
    /**
     * Four String fields on one line; Dealer and WarrantyType are capitalised, so their setters
     * assign to them without this.
     */
    private String Dealer,scheduleDate,WarrantyType,serviceAddress;
    /**
     * Date and Time are separate from scheduleDate, scheduledTime and appointmentTime; setting one
     * never changes the others.
     */
    private String Date;
    private String Time;
    private String Location;
    /**
     * status is a String while appointmentStatus is an int; the class keeps both and converts
     * neither into the other.
     */
    private String status;
    private String appointmentTime;
    private String scheduledTime;
    /**
     * Defaults to 0, so an unset status cannot be told apart from a status stored as 0.
     */
    private int appointmentStatus;

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public String getRequestNo() {
        return RequestNo;
    }

    /**
     * Assigns without this because the parameter requestNo differs in case from the field
     * RequestNo.
     */
    public void setRequestNo(String requestNo) {
        RequestNo = requestNo;
    }

    public String getDealer() {
        return Dealer;
    }

    public void setDealer(String dealer) {
        Dealer = dealer;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getAppointmentStatus() {
        return appointmentStatus;
    }

    public void setAppointmentStatus(int appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getScheduledTime() {
        return scheduledTime;
    }

    public void setScheduledTime(String scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public String getWarrantyType() {
        return WarrantyType;
    }

    public void setWarrantyType(String warrantyType) {
        WarrantyType = warrantyType;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }
}
