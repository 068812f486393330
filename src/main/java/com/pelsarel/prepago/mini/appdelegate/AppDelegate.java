/*
 * Application subclass that stores itself and its application context in static fields during
 * onCreate, so static helpers can reach a Context without being passed one. isInternetConnected
 * reads that stored context, so it only works after onCreate has run. The two handle methods share
 * one flow. If isConnectedMobile reports mobile data, they register a generic count for the stored
 * phone number and subscription type, then open a web page in a browser. Otherwise they show a
 * dialog asking the user to disconnect Wi-Fi.
 */
package com.pelsarel.prepago.mini.appdelegate;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.cm.claro.helpmodule.util.ModuleHelpApplication;
import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.ClaroUtils;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;

public class AppDelegate extends ModuleHelpApplication{
	
    /**
     * Set in onCreate; it stays null until the application object has been created.
     */
    private static AppDelegate mInstance;
    private static Context mContext;
    public static String vigIlim = "";

    public static AppDelegate getInstance() {
        return mInstance;
    }

    /**
     * Returns true only when a ConnectivityManager exists and reports an active network that is
     * both connected and available; a missing manager or no active network both yield false.
     */
    public static boolean isInternetConnected(){
        ConnectivityManager conMgr = (ConnectivityManager) AppDelegate.getContext().getSystemService(CONNECTIVITY_SERVICE);
        boolean ret = true;
        if (conMgr != null) {
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            if (null != activeNetwork) {
                if (!(activeNetwork.isConnected() && activeNetwork.isAvailable())) {
                    ret = false;
                }
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }
    
    public static void handleBuyDataPacketAction(Context context){
    	// Both the count registration and the browser launch are skipped unless the device is on
    	// mobile data.
    	if(ClaroUtils.isConnectedMobile(context)){
    	SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
    	// The count is registered before the browser opens, and its type constant tells this
    	// action apart from the refill action.
    	CMUtils.registerGenericCount(sharedPreferenceUtils.getPhoneNumber(), sharedPreferenceUtils.getSubscriptionType(), KeyDictionary.WSParameters.BUY_DATA_PACKET_GENERIC_COUNT_TYPE);
    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.portal.example/CaptivePortal/internet_packages"));
    	// No new-task flag is set on the intent, so callers should pass an Activity context rather
    	// than an application context.
    	context.startActivity(browserIntent);
    	}
    	else{
    		CMUtils.showSimpleDialog(context, context.getString(R.string.attention), context.getString(R.string.please_disconnect_wifi_and_try_again), context.getString(R.string.accept), null);

    	}
    }
    
    /**
     * Same flow as handleBuyDataPacketAction, differing only in the count type and the page that
     * is opened.
     */
    public static void handleRefillBalance(Context context){
    	if(ClaroUtils.isConnectedMobile(context)){
    	SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
    	CMUtils.registerGenericCount(sharedPreferenceUtils.getPhoneNumber(), sharedPreferenceUtils.getSubscriptionType(), KeyDictionary.WSParameters.REFILL_BALANCE_GENERIC_COUNT_TYPE);
    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.portal.example/CaptivePortal/recharge_packages"));
    	context.startActivity(browserIntent);
    	}
    	else{
    		CMUtils.showSimpleDialog(context, context.getString(R.string.attention), context.getString(R.string.please_disconnect_wifi_and_try_again), context.getString(R.string.accept), null);

    	}
    }
    
    public static Context getContext() {
    	return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;
        // The application context is kept rather than an activity, so the stored value lives as
        // long as the process.
        mContext = getApplicationContext();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


}
