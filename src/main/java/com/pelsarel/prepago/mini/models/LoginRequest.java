/*
 * Builds a login request from an msisdn and an Android Context: a GeneralRequest, plus whether a
 * mobile network connection is on, as reported by ClaroUtils.isConnectedMobile. Both constructors
 * run the same try block, so the network check runs only after the GeneralRequest has been built.
 */
package com.pelsarel.prepago.mini.models;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.ClaroUtils;

public class LoginRequest{

    private GeneralRequest generalRequest;
    private Boolean isMobileNetworkOn;

    public LoginRequest(String msisdn, Context context) throws PackageManager.NameNotFoundException {
        // If building the GeneralRequest throws NameNotFoundException, the message is logged under
        // the tag "getNetworkInfo" and shown in a dialog. The constructor then returns normally
        // with both fields still null.
        try {
            this.generalRequest = new GeneralRequest(msisdn, context);
            isMobileNetworkOn = ClaroUtils.isConnectedMobile(context);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getNetworkInfo", e.getMessage());
            CMUtils.showBuyErrorDialog(context, e.getMessage());
        }
    }

    public LoginRequest(String msisdn, Context context, String suscriptionType) throws PackageManager.NameNotFoundException {
        try {
            this.generalRequest = new GeneralRequest(msisdn, context, suscriptionType);
            isMobileNetworkOn = ClaroUtils.isConnectedMobile(context);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getNetworkInfo", e.getMessage());
            CMUtils.showBuyErrorDialog(context, e.getMessage());
        }
    }

    public GeneralRequest getGeneralRequest() {
        return generalRequest;
    }

    public void setGeneralRequest(GeneralRequest generalRequest) {
        this.generalRequest = generalRequest;
    }

    public Boolean getIsMobileNetworkOn() {
        return isMobileNetworkOn;
    }

    public void setIsMobileNetworkOn(Boolean isMobileNetworkOn) {
        this.isMobileNetworkOn = isMobileNetworkOn;
    }
}
