/*
 * Carries a booking's chosen equipment together with its per-acre and per-hour prices and SKUs,
 * its start time and its duration, all set through setters. It implements Serializable, so an
 * instance can go through Java serialization along with its String and primitive fields.
 */
package com.beltatix.customer.models;

import java.io.Serializable;

/**
 * The equipment and prices chosen for a booking. timeStamp is the scheduled start in epoch
 * seconds.
 */
public class GetPriceModel implements Serializable {

    /**
     * Defaults to 0 until setId is called.
     */
    private long id;
    private String name;
    private String brand;
    private String model;
    private String image;
    /**
     * A whole number, so fractional prices cannot be stored; the per-hour price below works the
     * same way.
     */
    private long pricePerAcre;
    private String skuPerAcre;
    private long pricePerHour;
    private String skuPerHour;
    /**
     * Held as a double; large whole second counts stay exact, because a double represents every
     * integer up to 2^53 without rounding.
     */
    private double timeStamp;
    /**
     * The duration is kept as text and is not parsed here.
     */
    private String duration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPricePerAcre(long pricePerAcre) {
        this.pricePerAcre = pricePerAcre;
    }

    public String getSkuPerAcre() {
        return skuPerAcre;
    }

    public void setSkuPerAcre(String skuPerAcre) {
        this.skuPerAcre = skuPerAcre;
    }

    public void setPricePerHour(long pricePerHour) {
        this.pricePerHour = pricePerHour;
    }

    public String getSkuPerHour() {
        return skuPerHour;
    }

    public void setSkuPerHour(String skuPerHour) {
        this.skuPerHour = skuPerHour;
    }

    public double getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(double timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
