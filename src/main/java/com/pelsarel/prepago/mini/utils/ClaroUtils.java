/*
 * Static helpers for connectivity checks, a Gson that reads Date fields, number formatting with
 * fixed US symbols, and comparing a timestamp with now. The three connectivity checks share
 * getNetworkInfo, which returns null on failure, so they report false. fotmatingPrice and
 * parserDouble catch their parse errors and return an empty string or 0 instead of throwing.
 */
package com.pelsarel.prepago.mini.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ClaroUtils {

    public static final boolean TEST = false;

    private static final String AMOUNT_FORMAT = "###,###.0#";
    private static final String GAUGE_AMOUNT_FORMAT = "#####0.#";
    private static final String BALANCE_FORMAT = "###,##0.00";
    private static final String BUY_BALANCE_FORMAT = "#.00";
    private static final String REGULAR_EXPRESSION_GET_NUMBER = "[^0-9]";
    private static final int INDEX_REMOVE = 1;
    private static final int LENGHT_NUMBER_PHONE = 9;
    private static final int ZERO_DAYS = 0;
    private static final int ONE_DAY = 1;
    private static final int ONE_HOUR = 1;
    private static final int HOURS_IN_A_DAY = 24;


    public class Fonts {
        private static final String ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";
        private static final String ROBOTO_LIGHT = "fonts/Roboto-Light.ttf";
        private static final String ROBOTO_MEDIUM = "fonts/Roboto-Medium.ttf";
    }

    /**
     * US symbols keep a dot as the decimal mark whatever the device locale is. With "###,###.0#",
     * 1234 becomes "1,234.0" and 1234.567 becomes "1,234.57".
     */
    public static final DecimalFormat DECIMAL_AMOUNT_FORMATTER = new DecimalFormat(AMOUNT_FORMAT,
            new DecimalFormatSymbols(Locale.US));
    /**
     * No grouping and at most one decimal: 12.34 becomes "12.3", and 12 becomes "12".
     */
    public static final DecimalFormat DECIMAL_GAUGE_AMOUNT_FORMATTER = new DecimalFormat(
            GAUGE_AMOUNT_FORMAT, new DecimalFormatSymbols(Locale.US));
    /**
     * Always two decimals with grouping: 1234.5 becomes "1,234.50", and 0 becomes "0.00".
     */
    public static final DecimalFormat DECIMAL_BALANCE_FORMATTER = new DecimalFormat(BALANCE_FORMAT,
            new DecimalFormatSymbols(Locale.US));
    /**
     * Two fixed decimals and no required integer digit: 5 becomes "5.00", and 0.5 becomes ".50".
     */
    public static final DecimalFormat DECIMAL_BUY_BALANCE_FORMAT = new DecimalFormat(
            BUY_BALANCE_FORMAT, new DecimalFormatSymbols(Locale.US));

    /**
     * On any exception it logs, shows the buy error dialog with the message and returns null,
     * which the callers treat as not connected.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo ntInfo = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            ntInfo = cm.getActiveNetworkInfo();
        }catch (Exception e) {
            Log.e("getNetworkInfo",e.getMessage());
            CMUtils.showBuyErrorDialog(context,e.getMessage());
        }

        return ntInfo;
    }

    public static boolean isConnectedMobile(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // True only for an active, connected network of mobile type; a connected Wi-Fi network
        // returns false here.
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.isConnected());
    }

    /**
     * Builds a new Gson on every call, so each parse registers DateDeserializer for Date fields.
     */
    public static Gson getGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateDeserializer()).create();
    }

    /**
     * Rethrows a parse failure as JsonParseException, so the callers' catch blocks handle a bad
     * date like any other bad reply.
     */
    private static class DateDeserializer implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement jsonElement, Type typeOF,
                                JsonDeserializationContext context) throws JsonParseException {
            try {
                // Expects day/month/year followed by 24-hour time with seconds, read in the
                // device's default locale and time zone.
                return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(jsonElement
                        .getAsString());
            } catch (ParseException e) {
                throw new JsonParseException("Unparseable date: \"" + jsonElement.getAsString()
                        + "\". Supported formats: dd/MM/yyyy'T'HH:mm:ss");
            }
        }
    }

    /**
     * Rounds to two decimals: "12.5" becomes "12.50". Non-numeric or null input is caught and
     * returns "".
     */
    public static String fotmatingPrice(String price) {
        String formatedPrice = "";
        try {
            formatedPrice = DECIMAL_BUY_BALANCE_FORMAT.format(Double.valueOf(price));
            Log.i("fotmatingPrice",formatedPrice);
        }catch (Exception e) {
            Log.e("fotmatingPrice",e.getMessage());
        }
        return formatedPrice;
    }

    /**
     * Treats cycle as epoch milliseconds and returns true only if it lies strictly after the
     * current time; a value equal to now returns false.
     */
    public static boolean isCycleValid(long cycle) {
        Date date = new Date(cycle);

        boolean result = true;
        Date todayDate = Calendar.getInstance().getTime();

        if (todayDate.getTime() < date.getTime()) {
            result = true;
        }else {
            result = false;
        }

        return result;
    }

    /**
     * Only NumberFormatException is caught, so "abc" returns 0 and callers can't tell that from a
     * real "0".
     */
    public static double parserDouble(String dataStr) {

        double data = 0;

        try {
            data = Double.parseDouble(dataStr);
        }catch (NumberFormatException e) {
            Log.e("claroInternetV2", "Ocurrio un error al parsear los datos disponibles");
        }

        return data;
    }
}
