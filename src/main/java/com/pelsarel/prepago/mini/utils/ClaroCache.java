/*
 * Process-wide holder of the latest parsed service responses, filled by tasks in onPostExecute and
 * read by callers once their callback fires. Each field keeps only the most recent value, and
 * apart from creating the instance nothing is synchronized.
 */
package com.pelsarel.prepago.mini.utils;

import com.pelsarel.prepago.mini.models.ConsultClientConsumptionTO;
import com.pelsarel.prepago.mini.models.GeneralResponseTO;

public class ClaroCache {

    private static ClaroCache instance = null;

    private GeneralResponseTO responseConsumption;
    private ConsultClientConsumptionTO consultClientConsumptionTO;
    private GeneralResponseTO responsePurchasePackage;
    private GeneralResponseTO responseSharedData;

    /**
     * Synchronized so concurrent first calls create a single instance; later calls return that
     * object until setInstance replaces it.
     */
    public static synchronized ClaroCache getInstance() {
        if (instance == null) {
            instance = new ClaroCache();
        }
        return instance;
    }

    /**
     * Passing null drops all cached responses, and the next getInstance creates a new, empty
     * cache.
     */
    public static void setInstance(ClaroCache instance) {
        ClaroCache.instance = instance;
    }

    public GeneralResponseTO getResponseConsumption() {
        return responseConsumption;
    }

    public void setResponseConsumption(GeneralResponseTO responseConsumption) {
        this.responseConsumption = responseConsumption;
    }

    public ConsultClientConsumptionTO getConsultClientConsumptionTO() {
        return consultClientConsumptionTO;
    }

    public void setConsultClientConsumptionTO(ConsultClientConsumptionTO consultClientConsumptionTO) {
        this.consultClientConsumptionTO = consultClientConsumptionTO;
    }

    public GeneralResponseTO getResponsePurchasePackage() {
        return responsePurchasePackage;
    }

    public void setResponsePurchasePackage(GeneralResponseTO responsePurchasePackage) {
        this.responsePurchasePackage = responsePurchasePackage;
    }

    public GeneralResponseTO getResponseSharedData() {
        return responseSharedData;
    }

    public void setResponseSharedData(GeneralResponseTO responseSharedData) {
        this.responseSharedData = responseSharedData;
    }
}
