/*
 * Carries an offered subscription plan alongside the plan currently held, all as text. The offered
 * plan has an id, name, amount, details and validity; the current plan has a name, expiry date and
 * details. Every value is a String that starts null and passes through unchanged. Amounts and
 * dates must be parsed by whoever reads them.
 */
package com.beltatix.customer.models;

public class SubscriptionPlanModel {

    private String planId;
    private String planName;
    /**
     * These three fields describe the plan already held. They sit in the same object as the
     * offered plan's fields.
     */
    private String currentPlanName;
    private String currentExpiryDate;
    private String currentPlanDetails;
    /**
     * Both are kept as text with no link between them; nothing here derives months from days or
     * the reverse.
     */
    private String daysValidity;
    private String monthsValidity;
    private String planDetails;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    private String planAmount;

    public String getPlanAmount() {
        return planAmount;
    }

    public void setPlanAmount(String planAmount) {
        this.planAmount = planAmount;
    }


    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getCurrentPlanName() {
        return currentPlanName;
    }

    public void setCurrentPlanName(String currentPlanName) {
        this.currentPlanName = currentPlanName;
    }

    public String getCurrentExpiryDate() {
        return currentExpiryDate;
    }

    public void setCurrentExpiryDate(String currentExpiryDate) {
        this.currentExpiryDate = currentExpiryDate;
    }

    public String getCurrentPlanDetails() {
        return currentPlanDetails;
    }

    public void setCurrentPlanDetails(String currentPlanDetails) {
        this.currentPlanDetails = currentPlanDetails;
    }

    public String getDaysValidity() {
        return daysValidity;
    }

    public void setDaysValidity(String daysValidity) {
        this.daysValidity = daysValidity;
    }

    public String getMonthsValidity() {
        return monthsValidity;
    }

    public void setMonthsValidity(String monthsValidity) {
        this.monthsValidity = monthsValidity;
    }

    public String getPlanDetails() {
        return planDetails;
    }

    public void setPlanDetails(String planDetails) {
        this.planDetails = planDetails;
    }
}
