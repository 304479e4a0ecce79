/*
 * Records a tractor's brand and horsepower names and ids, and whether it was exchanged. The brand
 * id is an int, while the horsepower id is a String.
 */
package com.beltatix.customer.models;

public class TractorDetailsModel {

    private int BrandId;

    /**
     * Defaults to false, so a new record counts as not exchanged until setExchanged(true) is
     * called.
     */
    private boolean isExchanged = false;

    public boolean isExchanged() {
        return isExchanged;
    }

    public void setExchanged(boolean exchanged) {
        isExchanged = exchanged;
    }

    public int getBrandId() {
        return BrandId;
    }

    public void setBrandId(int BrandId) {
        this.BrandId = BrandId;
    }

    public String getHPId() {
        return HPId;
    }

    public void setHPId(String HPId) {
        this.HPId = HPId;
    }

    private String HPId;
    private String BrandName;
    private String HPName;

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String BrandName) {
        this.BrandName = BrandName;
    }

    public String getHPName() {
        return HPName;
    }

    public void setHPName(String HPName) {
        this.HPName = HPName;
    }
}
