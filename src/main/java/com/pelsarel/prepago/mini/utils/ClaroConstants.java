/*
 * Holds fixed result codes, balance strings and links, plus a lazily created static map from
 * integer keys to message strings.
 */
package com.pelsarel.prepago.mini.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ClaroConstants {

    /**
     * The same success code the tasks compare getResultCode() against.
     */
    public static final int CODE_SUCCES_WS = 0;
    public static final String CODE_SUCCES_WS_STRING = "0";
    public static final String NO_BALANCE = "0.00";
    public static final String BLANK_BALANCE = "";
    public static final String RATE_OF_DAY = "DLYPACK20MB1D";
    public static final String UPDATE_URL = "https://play.google.com/store/apps/details?id=com.pelsarel.prepago.mini&hl=es_419";
    public static final String RATE_OF_DAY_URL = "http://www.carrier.example/td";

    /**
     * Returns null until setExceptions has run at least once, and also for any key without an
     * entry.
     */
    public static String getExceptions(int key) {
        String result = null;
        try {
            if (exceptions != null) {
                result = exceptions.get(key);
            }
        }catch (Exception e) {
            Log.e("getExceptions","");
        }

        return result;
    }

    /**
     * Creates the map on first use; storing a key that already exists replaces its previous
     * message.
     */
    public static void setExceptions(int key, String value) {
        try {
            if (exceptions == null) {
                exceptions = new HashMap<Integer, String>();
            }
            exceptions.put(key, value);
        } catch (Exception e) {
            Log.e("setExceptions", "Error");
        }
    }

    private static Map<Integer, String> exceptions;
}
