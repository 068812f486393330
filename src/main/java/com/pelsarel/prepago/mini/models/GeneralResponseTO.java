/*
 * Aggregates a general response: a result code and message, a Consumption record, the purchased
 * packages, internet packages and shared bags transfer objects, an app info object and a balance
 * string. No constructor is declared, so a new object has resultCode 0 and every other field null.
 * Each part is filled only by its own setter, and the getters hand back the stored reference, not
 * a copy.
 */
package com.pelsarel.prepago.mini.models;

public class GeneralResponseTO {

    /**
     * A response built without setResultCode reads as 0, which looks the same as a result code of
     * 0 that was actually set.
     */
    private int resultCode;
    private String resultMessage;
    private Consumption dataConsumptionTO;
    private PurchasedPackagesTO consultPurchasedPackagesTO;
    private InternetPackagesTO consultInternetPackagesTO;
    private SharedBagsTO consultSharedBagTO;
    private AuditType.AppInfo appInfoDTO;
    private String balance;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public Consumption getDataConsumptionTO() {
        return dataConsumptionTO;
    }

    public void setDataConsumptionTO(Consumption dataConsumptionTO) {
        this.dataConsumptionTO = dataConsumptionTO;
    }

    public PurchasedPackagesTO getConsultPurchasedPackagesTO() {
        return consultPurchasedPackagesTO;
    }

    public void setConsultPurchasedPackagesTO(PurchasedPackagesTO consultPurchasedPackagesTO) {
        this.consultPurchasedPackagesTO = consultPurchasedPackagesTO;
    }

    public InternetPackagesTO getConsultInternetPackagesTO() {
        return consultInternetPackagesTO;
    }

    public void setConsultInternetPackagesTO(InternetPackagesTO consultInternetPackagesTO) {
        this.consultInternetPackagesTO = consultInternetPackagesTO;
    }

    public SharedBagsTO getConsultSharedBagTO() {
        return consultSharedBagTO;
    }

    public void setConsultSharedBagTO(SharedBagsTO consultSharedBagTO) {
        this.consultSharedBagTO = consultSharedBagTO;
    }

    public AuditType.AppInfo getAppInfoDTO() {
        return appInfoDTO;
    }

    public void setAppInfoDTO(AuditType.AppInfo appInfoDTO) {
        this.appInfoDTO = appInfoDTO;
    }
}
