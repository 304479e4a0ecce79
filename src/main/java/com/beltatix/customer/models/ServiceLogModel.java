/*
 * Carries one service-log entry entirely as text, covering dates, hours, rating, last and next
 * service, time until due and total service. Every field is a String that starts null and is
 * stored and returned unchanged. Any parsing or formatting of dates and numbers is left to the
 * code that fills or reads the object.
 */
package com.beltatix.customer.models;

public class ServiceLogModel {
    /**
     * Declared apart from the other fields but handled the same way; it stays null until setRange1
     * is called.
     */
    private String Range1;

    public String getRange1() {
        return Range1;
    }

    public void setRange1(String range1) {
        Range1 = range1;
    }

    private String ServiceDate;
    private String ServiceHours;
    private String Rating;
    private String LastService;
    private String NextService;
    private String ServiceDueIn;
    private String TotalService;

    public String getServiceDate() {
        return ServiceDate;
    }

    public void setServiceDate(String serviceDate) {
        ServiceDate = serviceDate;
    }

    public String getServiceHours() {
        return ServiceHours;
    }

    public void setServiceHours(String serviceHours) {
        ServiceHours = serviceHours;
    }

    public String getRating() {
        return Rating;
    }

    public void setRating(String rating) {
        Rating = rating;
    }

    public String getLastService() {
        return LastService;
    }

    public void setLastService(String lastService) {
        LastService = lastService;
    }

    public String getNextService() {
        return NextService;
    }

    public void setNextService(String nextService) {
        NextService = nextService;
    }

    public String getServiceDueIn() {
        return ServiceDueIn;
    }

    public void setServiceDueIn(String serviceDueIn) {
        ServiceDueIn = serviceDueIn;
    }

    public String getTotalService() {
        return TotalService;
    }

    public void setTotalService(String totalService) {
        TotalService = totalService;
    }
}
