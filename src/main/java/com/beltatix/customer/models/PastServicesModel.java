/*
 * Mutable record for one completed service: request and job card numbers, invoice number and link,
 * dealer, several date and time fields, address, location and an int rating, each with a plain
 * getter and setter. Strings start null and Rating starts at 0. No field is computed from another,
 * so RequestDate, Date and scheduleDate, for example, stay independent.
 */
package com.beltatix.customer.models;

public class PastServicesModel {

    private String RequestNo;
    private String Date;
    /**
     * Several fields share one declaration; each still has its own accessor pair below.
     */
    private String Dealer,scheduleDate,serviceAddress;
    private String InvoiceNo,WarrantyType;
    private String Time;
    /**
     * appointmentTime and scheduledTime are stored apart from Time, and nothing here reconciles
     * them.
     */
    private String Location,appointmentTime,scheduledTime;
    private String JobCardNo;
    /**
     * Separate from Date and scheduleDate; each setter writes only its own field.
     */
    private String RequestDate;
    /**
     * Kept as a String exactly as given; nothing here parses or checks it as a link.
     */
    private String InvoiceLink;
    /**
     * Explicitly 0, the same as Java's default, so getRating returns 0 both for an entry never
     * rated and for one rated 0.
     */
    private int Rating = 0;

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public String getInvoiceNo() {
        return InvoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        InvoiceNo = invoiceNo;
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

    public String getJobCardNo() {
        return JobCardNo;
    }

    public void setJobCardNo(String jobCardNo) {
        JobCardNo = jobCardNo;
    }

    public String getRequestNo() {
        return RequestNo;
    }

    public void setRequestNo(String requestNo) {
        RequestNo = requestNo;
    }

    public String getRequestDate() {
        return RequestDate;
    }

    public void setRequestDate(String requestDate) {
        RequestDate = requestDate;
    }

    public String getInvoiceLink()
    {
        return InvoiceLink;
    }

    public void setInvoiceLink(String invoiceLink)
    {
        InvoiceLink = invoiceLink;
    }

    public int getRating() {
        return Rating;
    }

    public void setRating(int rating) {
        Rating = rating;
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
