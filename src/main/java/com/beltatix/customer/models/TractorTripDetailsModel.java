/*
 * Summarises a tractor's trips as engine hours, acreage and haulage figures, plus a list of
 * AcreageModel points. The totals and counts are Strings, so arithmetic on them needs parsing
 * first. Every field, including the list, is null until set.
 */
package com.beltatix.customer.models;

import java.util.ArrayList;

public class TractorTripDetailsModel {

    private String totalEngHours;
    private String totalAcreage;
    private String noOfHaulage;
    private String totalHaulage;
    private String noOfAcreage;
    /**
     * The setter keeps the given list itself rather than a copy, so later changes to that list
     * show through the getter.
     */
    private ArrayList<AcreageModel> listAcreageLatLng;

    public String getTotalEngHours() {
        return totalEngHours;
    }

    public void setTotalEngHours(String totalEngHours) {
        this.totalEngHours = totalEngHours;
    }

    public String getTotalAcreage() {
        return totalAcreage;
    }

    public void setTotalAcreage(String totalAcreage) {
        this.totalAcreage = totalAcreage;
    }

    public String getNoOfHaulage() {
        return noOfHaulage;
    }

    public void setNoOfHaulage(String noOfHaulage) {
        this.noOfHaulage = noOfHaulage;
    }

    public String getTotalHaulage() {
        return totalHaulage;
    }

    public void setTotalHaulage(String totalHaulage) {
        this.totalHaulage = totalHaulage;
    }

    public String getNoOfAcreage() {
        return noOfAcreage;
    }

    public void setNoOfAcreage(String noOfAcreage) {
        this.noOfAcreage = noOfAcreage;
    }

    public ArrayList<AcreageModel> getListAcreageLatLng() {
        return listAcreageLatLng;
    }

    public void setListAcreageLatLng(ArrayList<AcreageModel> listAcreageLatLng) {
        this.listAcreageLatLng = listAcreageLatLng;
    }
}
