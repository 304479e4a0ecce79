/*
 * Describes one selectable variant with a resource key, numeric id, horsepower and name, plus
 * three pricing flags: per acre, per hour and per day. The flags are independent booleans, so any
 * mix of them, including none or all three, can be set at once. Code choosing a price must decide
 * which flag wins. Numbers default to 0 and strings to null.
 */
package com.beltatix.customer.models;

import java.io.Serializable;

public class TractorImplementSpinnerModel implements Serializable {

    String variant_resource_key;
    long varient_id;
    /**
     * A long stored as given, with no range check; it is 0 until set.
     */
    long hp;
    String variant_name;

    boolean isPricingModelPerAcre;

    public boolean isPricingModelPerAcre() {
        return isPricingModelPerAcre;
    }

    public void setPricingModelPerAcre(boolean pricingModelPerAcre) {
        isPricingModelPerAcre = pricingModelPerAcre;
    }

    boolean isPricingModelPerHour;

    public boolean isPricingModelPerHour() {
        return isPricingModelPerHour;
    }

    public void setPricingModelPerHour(boolean pricingModelPerHour) {
        isPricingModelPerHour = pricingModelPerHour;
    }

    boolean isPricingModelPerDay;

    public boolean isPricingModelPerDay() {
        return isPricingModelPerDay;
    }

    public void setPricingModelPerDay(boolean pricingModelPerDay) {
        isPricingModelPerDay = pricingModelPerDay;
    }

    public long getVarient_id() {
        return varient_id;
    }

    public void setVarient_id(long varient_id) {
        this.varient_id = varient_id;
    }

    public long getHp() {
        return hp;
    }

    public void setHp(long hp) {
        this.hp = hp;
    }

    public String getVariant_name() {
        return variant_name;
    }

    public void setVariant_name(String variant_name) {
        this.variant_name = variant_name;
    }

    public String getVariant_resource_key() {
        return variant_resource_key;
    }

    public void setVariant_resource_key(String variant_resource_key) {
        this.variant_resource_key = variant_resource_key;
    }

}
