/*
 * Wraps one private preferences file holding the phone number, tutorial marker, first-launch flag,
 * terms acceptance, subscription type and message-task flag. Each getter supplies a default when
 * its key is missing: the empty string for strings, true for first launch, and false for the other
 * two booleans. Setters write with apply, which updates the in-memory values at once and saves to
 * disk in the background. The preferences handle is a static field, so each new instance reassigns
 * the one handle used by every instance.
 */
package com.pelsarel.prepago.mini.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferenceUtils Class.
 * Util Class to manage the shared preferences.
 */


public class SharedPreferenceUtils {

    public static final String Empty_String = "";
    public static final String SHARED_PREFERENCE_FILE_KEY = "SHARED_PREFERENCE_FILE_KEY";
    public static final String TUTORIAL_FIRST_LAUNCH_KEY = "FIRST_LAUNCH_TUTORIAL";
    public static final String CLARO_MESSAGE_TASK_EXECUTED = "CLARO_MESSAGE_TASK_EXECUTED";
    private static final String PHONE_NUMBER_KEY = "PHONE_NUMBER_KEY";
    /**
     * The stored key name differs from the constant's name and from FIRST_LAUNCH_KEY. Changing
     * either string would leave values already saved under the old name unread.
     */
    private static final String TERMS_AND_CONDITIONS_KEY = "FIRST_LAUNCH_INDICATOR_KEY";
    private static final String FIRST_LAUNCH_KEY="FIRST_LAUNCH_KEY";
    private static final String SUBSCRIPTION_TYPE_KEY="SUBSCRIPTION_TYPE_KEY";
    /**
     * Static and set only by the constructor, so at least one instance must be created before any
     * getter or setter can run.
     */
    static SharedPreferences sharedPreferences;


    public SharedPreferenceUtils(Context context) {
        // MODE_PRIVATE limits the file to this app.
        sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);

    }

    public String getPhoneNumber(){
        // Returns the empty string until setPhoneNumber has been called.
        String number=sharedPreferences.getString(PHONE_NUMBER_KEY, Empty_String);
        return number;
    }

    public void setPhoneNumber(String phoneNumber){
        sharedPreferences.edit().putString(PHONE_NUMBER_KEY, phoneNumber).apply();
    }

    public String getTutorialFirstLaunch(){
        // Stored as a string rather than a boolean, and empty until setTutorialFirstLaunch has
        // stored a value.
        String tutorial=sharedPreferences.getString(TUTORIAL_FIRST_LAUNCH_KEY, Empty_String);
        return tutorial;
    }

    public void setTutorialFirstLaunch(String firstLaunch){
        sharedPreferences.edit().putString(TUTORIAL_FIRST_LAUNCH_KEY, firstLaunch).apply();
    }

    public boolean getFirstLaunch(){
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstLaunch(false) is called.
        boolean firstLaunch=sharedPreferences.getBoolean(FIRST_LAUNCH_KEY,true);
        return firstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch){
        sharedPreferences.edit().putBoolean(FIRST_LAUNCH_KEY, firstLaunch).apply();
    }

    public boolean getTermsAndConditions(){
        // Defaults to false, so acceptance counts only after setTermsAndConditions(true) is
        // called.
        boolean termsAndConditions=sharedPreferences.getBoolean(TERMS_AND_CONDITIONS_KEY,false);
        return termsAndConditions;
    }

    public void setTermsAndConditions(boolean termsAndConditions){
        sharedPreferences.edit().putBoolean(TERMS_AND_CONDITIONS_KEY, termsAndConditions).apply();
    }

    public String getSubscriptionType(){
        String subscriptionType=sharedPreferences.getString(SUBSCRIPTION_TYPE_KEY,Empty_String);
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType){
        sharedPreferences.edit().putString(SUBSCRIPTION_TYPE_KEY, subscriptionType).apply();
    }

    public boolean getClaroMessageTaskExecuted(){
        // Defaults to false until setClaroMessageTaskExecuted stores a value.
        boolean executed=sharedPreferences.getBoolean(CLARO_MESSAGE_TASK_EXECUTED,false);
        return executed;
    }

    public void setClaroMessageTaskExecuted(boolean executed){
        sharedPreferences.edit().putBoolean(CLARO_MESSAGE_TASK_EXECUTED, executed).apply();
    }
}
