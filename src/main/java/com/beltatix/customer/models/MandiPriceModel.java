/*
 * Plain mutable holder filled through setters; nothing here checks that min_price is not above
 * max_price.
 */
package com.beltatix.customer.models;

/**
 * A crop's price range, or one market's price range with its arrival date.
 */
public class MandiPriceModel {

    /**
     * Prices are ints, so only whole units can be stored, and both default to 0 when unset.
     */
    private int max_price;
    private int min_price;
    private String cropName;
    /**
     * The arrival date is kept as text and is not parsed.
     */
    private String arrival_date;
    private String market_Name;

    public int getMax_price() {
        return max_price;
    }

    public void setMax_price(int max_price) {
        this.max_price = max_price;
    }

    public int getMin_price() {
        return min_price;
    }

    public void setMin_price(int min_price) {
        this.min_price = min_price;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public void setArrival_date(String arrival_date) {
        this.arrival_date = arrival_date;
    }

    public String getMarket_Name() {
        return market_Name;
    }

    public void setMarket_Name(String market_Name) {
        this.market_Name = market_Name;
    }
}
