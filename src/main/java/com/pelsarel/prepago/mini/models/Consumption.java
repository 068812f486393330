/*
 * Holds one data consumption record: a description, consumed, available and total megabytes, a
 * validity date, a balance, a product type, a billing cycle, a rate plan code, a convertengeCode,
 * a data type and an msisdn. Every value is a String, so callers must parse any amount before
 * doing arithmetic. The full constructor takes eleven values and fills every field except msisdn.
 * The empty constructor leaves all twelve fields null, so each getter returns null until its
 * setter runs.
 */
package com.pelsarel.prepago.mini.models;

public class Consumption {

    private String description;
    private String consumedMegabytes;
    private String availableMegabytes;
    private String totalMegabytes;
    private String validityDate;
    private String balance;
    private String productType;
    private String billingCycle;
    private String codeRatePlan;
    private String convertengeCode;
    private String dataType;
    private String msisdn;

    //Constructor
    public Consumption(String description,
                       String consumedMegabytes,
                       String availableMegabytes,
                       String totalMegabytes,
                       String validityDate,
                       String balance,
                       String productType,
                       String billingCycle,
                       String codeRatePlan,
                       String convertengeCode,
                       String dataType) {

        // All eleven parameters are String, so the compiler cannot catch two swapped arguments.
        // They bind strictly in declared order: new Consumption("Plan", "120", "380", "500", ...)
        // stores 120 as consumed, 380 as available and 500 as total megabytes.
        this.description = description;
        this.consumedMegabytes = consumedMegabytes;
        this.availableMegabytes = availableMegabytes;
        this.totalMegabytes = totalMegabytes;
        this.validityDate = validityDate;
        this.balance = balance;
        this.productType = productType;
        this.billingCycle = billingCycle;
        this.codeRatePlan = codeRatePlan;
        this.convertengeCode = convertengeCode;
        this.dataType = dataType;
    }

    //Constructor vacío
    public Consumption(){

    }

    //Getters
    public String getDescription() {
        return description;
    }

    public String getConsumedMegabytes() {
        return consumedMegabytes;
    }

    public String getAvailableMegabytes() {
        return availableMegabytes;
    }

    public String getTotalMegabytes() {
        return totalMegabytes;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public String getBalance() {
        return balance;
    }

    public String getProductType() {
        return productType;
    }

    public String getBillingCycle() {
        return billingCycle;
    }

    public String getCodeRatePlan() {
        return codeRatePlan;
    }

    public String getConvertengeCode() {
        return convertengeCode;
    }

    public String getDataType() {
        return dataType;
    }

    public String getMsisdn() {
        // Filled only by setMsisdn, because neither constructor takes an msisdn, so it is null on
        // any object built without that call.
        return msisdn;
    }

    //Setters
    public void setDescription(String description) {
        this.description = description;
    }

    public void setConsumedMegabytes(String consumedMegabytes) {
        this.consumedMegabytes = consumedMegabytes;
    }

    public void setAvailableMegabytes(String availableMegabytes) {
        this.availableMegabytes = availableMegabytes;
    }

    public void setTotalMegabytes(String totalMegabytes) {
        this.totalMegabytes = totalMegabytes;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setBillingCycle(String billingCycle) {
        this.billingCycle = billingCycle;
    }

    public void setCodeRatePlan(String codeRatePlan) {
        this.codeRatePlan = codeRatePlan;
    }

    public void setConvertengeCode(String convertengeCode) {
        this.convertengeCode = convertengeCode;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
