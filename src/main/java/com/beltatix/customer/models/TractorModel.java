/*
 * Gathers what the app keeps about one tractor: identity and purchase details, scheduled service,
 * dealer contact, media links, rating, a nickname and alert count, a location, an installation id
 * and several flags. Most strings start as empty text so they can be shown before being filled.
 * VideoURL, BrocherURL, the state fields, the nickname, the alert count and vin start null
 * instead. Every field is a String, a primitive or a boolean, so the class's Serializable marker
 * lets the whole object go through default Java serialization.
 */
package com.beltatix.customer.models;

import java.io.Serializable;

public class TractorModel implements Serializable {

    private String StateID;
    private String StateName;

    public String getStateID() {
        return StateID;
    }

    public void setStateID(String stateID) {
        StateID = stateID;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    /**
     * Defaults to false, so a tractor counts as lacking this feature until setDigiSense(true) is
     * called.
     */
    boolean isDigiSense = false;

    public boolean isDigiSense() {
        return isDigiSense;
    }

    public void setDigiSense(boolean digiSense) {
        isDigiSense = digiSense;
    }

    /**
     * These two start null, unlike the empty-string fields below, so callers must null-check them
     * before use.
     */
    private String VideoURL;
    private String BrocherURL;
    private String TractorModel = "";
    private String Color = "";
    private String Price = "";
    private String PurchaseDate = "";
    /**
     * The chassis number and the vin field further down are separate values, each set on its own.
     */
    private String ChassisNo = "";
    /**
     * The date and time of the scheduled service are two separate strings, so a caller must set
     * both to describe one appointment.
     */
    private String ServiceScheduleDate = "";
    private String ServiceScheduleTime = "";
    private String ImageUrl = "";
    private String DealerID = "";
    private String DealerName = "";
    private String DealerLocation = "";
    private String DealerContactNo = "";
    /**
     * Horsepower and model ids are strings here, while the model id in SubManufacturesModel is an
     * int.
     */
    private String HPID = "";
    private String ModelID = "";
    /**
     * Both ints default to 0. A tractor with no schedule therefore reads as due in 0 days, and an
     * unrated one as rating 0; readers cannot tell these from real zeros.
     */
    private int ServiceDueDays = 0;
    private int Rating = 0;

    public String getVideoURL() {
        return VideoURL;
    }

    public void setVideoURL(String videoURL) {
        VideoURL = videoURL;
    }

    public String getBrocherURL() {
        return BrocherURL;
    }

    public void setBrocherURL(String brocherURL) {
        BrocherURL = brocherURL;
    }

    public String getTractorModel() {
        return TractorModel;
    }

    public void setTractorModel(String TractorModel) {
        this.TractorModel = TractorModel;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String Color) {
        this.Color = Color;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String getPurchaseDate() {
        return PurchaseDate;
    }

    public void setPurchaseDate(String PurchaseDate) {
        this.PurchaseDate = PurchaseDate;
    }

    public String getChassisNo() {
        return ChassisNo;
    }

    public void setChassisNo(String ChassisNo) {
        this.ChassisNo = ChassisNo;
    }

    public String getServiceScheduleDate() {
        return ServiceScheduleDate;
    }

    public void setServiceScheduleDate(String ServiceScheduleDate) {
        this.ServiceScheduleDate = ServiceScheduleDate;
    }

    public String getServiceScheduleTime() {
        return ServiceScheduleTime;
    }

    public void setServiceScheduleTime(String ServiceScheduleTime) {
        this.ServiceScheduleTime = ServiceScheduleTime;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getDealerID() {
        return DealerID;
    }

    public void setDealerID(String DealerID) {
        this.DealerID = DealerID;
    }

    public String getDealerName() {
        return DealerName;
    }

    public void setDealerName(String DealerName) {
        this.DealerName = DealerName;
    }

    public String getDealerLocation() {
        return DealerLocation;
    }

    public void setDealerLocation(String DealerLocation) {
        this.DealerLocation = DealerLocation;
    }

    public String getDealerContactNo() {
        return DealerContactNo;
    }

    public void setDealerContactNo(String DealerContactNo) {
        this.DealerContactNo = DealerContactNo;
    }

    public int getServiceDueDays() {
        return ServiceDueDays;
    }

    public void setServiceDueDays(int ServiceDueDays) {
        this.ServiceDueDays = ServiceDueDays;
    }

    public String getHPID() {
        return HPID;
    }

    public void setHPID(String HPID) {
        this.HPID = HPID;
    }

    public String getModelID() {
        return ModelID;
    }

    public void setModelID(String ModelID) {
        this.ModelID = ModelID;
    }

    public int getRating() {
        return Rating;
    }

    public void setRating(int Rating) {
        this.Rating = Rating;
    }

    public boolean isOwn() {
        return IsOwn;
    }

    public void setOwn(boolean own) {
        IsOwn = own;
    }

    /**
     * Declared after its accessors. It defaults to false and is read through isOwn.
     */
    boolean IsOwn = false;


    private String tractorNickname;
    /**
     * Kept as text, so a count must be parsed before any arithmetic. It is null until set.
     */
    private String alertCount;


    public String getTractorNickname() {
        return tractorNickname;
    }

    public void setTractorNickname(String tractorNickname) {
        this.tractorNickname = tractorNickname;
    }

    public String getAlertCount() {
        return alertCount;
    }

    public void setAlertCount(String alertCount) {
        this.alertCount = alertCount;
    }

    private String vin;

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * Latitude and longitude default to 0.0, so an unset location reads as the point 0,0 rather
     * than as missing.
     */
    private double tractorLocationLat;
    private double tractorLocationLng;

    public double getTractorLocationLat() {
        return tractorLocationLat;
    }

    public void setTractorLocationLat(double tractorLocationLat) {
        this.tractorLocationLat = tractorLocationLat;
    }

    public double getTractorLocationLng() {
        return tractorLocationLng;
    }

    public void setTractorLocationLng(double tractorLocationLng) {
        this.tractorLocationLng = tractorLocationLng;
    }

    /**
     * A long that defaults to 0 until set.
     */
    private long installationId;
    /**
     * Defaults to false and is stored independently of the isDigiSense flag.
     */
    private boolean isLWT;

    public long getInstallationId() {
        return installationId;
    }

    public void setInstallationId(long installationId) {
        this.installationId = installationId;
    }

    public boolean isLWT() {
        return isLWT;
    }

    public void setLWT(boolean LWT) {
        isLWT = LWT;
    }
}
