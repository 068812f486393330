/*
 * Decides at startup whether login can run at once or the user must first accept terms or enter a
 * phone number, then runs the login request and hands its raw JSON to MainClaroDrawer. onCreate
 * calls resetTerms and initView; initView either lets checkBasicParameters put a blocking fragment
 * in the container or starts ATLogin. ATLogin shows SplashFragment, posts the request, and on
 * success writes consumption state into static KeyDictionary fields and two preference files.
 * ATValidHE, started from TermsAndConditionFragment, sets isHe and may save a phone number before
 * calling initView again; LoginFragment also calls initView once a number is confirmed.
 */
package com.pelsarel.prepago.mini.view.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.appdelegate.AppDelegate;
import com.pelsarel.prepago.mini.models.GeneralResponseHE;
import com.pelsarel.prepago.mini.models.GeneralResponseTO;
import com.pelsarel.prepago.mini.models.LoginRequest;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.ClaroUtils;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;
import com.pelsarel.prepago.mini.view.menu.MainClaroDrawer;
import com.pelsarel.prepago.mini.view.widget.ClaroAppWidgetProvider;
import com.google.gson.Gson;

public class LoginActivity extends ActionBarActivity {
    private Context context;
    /**
     * Set only by ATValidHE. While it is false, checkBasicParameters asks for a phone number
     * whenever none is saved, even on mobile data.
     */
    private boolean isHe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Written before the try block, so the drawer flag is stored even if the rest of setup
        // throws.
        sp.edit().putBoolean("navigation_drawer_learned", true).apply();
        // Any exception from hiding the action bar, resetting terms or starting the view is only
        // logged, and setup stops at that point.
        try {
            getSupportActionBar().hide();
            resetTerms();
            initView();
        } catch (Exception e) {
            Log.e("LoginActivity", e.getMessage());
        }
    }

    public void initView() {

        // The checks run only when no phone number is saved; with a saved number login starts at
        // once. If the checks pass with no saved number (terms accepted, mobile data, isHe true),
        // login proceeds with an empty msisdn.
        if (new SharedPreferenceUtils(context).getPhoneNumber().equals("") && !checkBasicParameters()) {
            return;
        }

        String msisdn = new SharedPreferenceUtils(this).getPhoneNumber();
        Log.d("LoginActivity", "Phone number: " + msisdn);

        try {
            if (!AppDelegate.isInternetConnected()) {
                CMUtils.showNetworkErrorDialog(context);
            } else {
                new ATLogin().execute(new LoginRequest(msisdn, this));
            }
        } catch (Exception e) {
            Log.e("initView", e.getMessage());
            CMUtils.showBuyErrorDialog(this, e.getMessage());
        }

    }

    /**
     * Clears the terms acceptance only on mobile data with no saved number, so that user sees the
     * terms fragment again on the next checkBasicParameters.
     */
    public void resetTerms() {
        if (ClaroUtils.isConnectedMobile(this)) {
            if (new SharedPreferenceUtils(context).getPhoneNumber().equals("")) {
                new SharedPreferenceUtils(context).setTermsAndConditions(false);
            }
        }
    }

    /**
     * Returns true when login may go ahead; otherwise it has already replaced the container with
     * the fragment the user must complete. Terms are checked before the phone number, e.g. terms
     * accepted, Wi-Fi only and no saved number gives LoginFragment.
     */
    public boolean checkBasicParameters() {
        // "Validación de parámetros iniciales antes de arrancar el login."

        boolean parametersOk = true;
        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(this);
        Fragment fragment = null;
        //1.-Acepto terminos y condiciones
        if (sharedPreferenceUtils.getTermsAndConditions() == false) {
            fragment = new TermsAndConditionFragment();
            parametersOk = false;
        }
        // 2.- Tengo número de celular en caso tengo datos encendidos.
        else if (!ClaroUtils.isConnectedMobile(this) && sharedPreferenceUtils.getPhoneNumber().equals("")) {
            fragment = new LoginFragment();
            parametersOk = false;
        } else if (!isHe && sharedPreferenceUtils.getPhoneNumber().equals("")) {
            fragment = new LoginFragment();
            parametersOk = false;
        }
        //Cargamos el fragmento.
        if (parametersOk == false) {
        /*FRAGMENT MANAGER V4*/
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        }

        return parametersOk;
    }

    /**
     * Replaces whatever fragment is in the container with the splash while a request runs.
     */
    private void showSplashFragment() {
        /*FRAGMENT MANAGER V4*/
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new SplashFragment();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }


    /**
     * Login request. doInBackground returns the raw response body, or null if the request threw,
     * and onPostExecute branches on that.
     */
    public class ATLogin extends AsyncTask<LoginRequest, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showSplashFragment();
        }

        @Override
        protected String doInBackground(LoginRequest... params) {
            String result = null;
            final LoginRequest loginRequest = params[0];
            try {
                Gson gson = new Gson();
                // Only the general request inside LoginRequest is serialised as the POST body.
                String data = gson.toJson(loginRequest.getGeneralRequest());
                result = CMUtils.makeWSPostRequest("https://api.vendor.example/ClaroInternet/client/authenticate/login", data, null);
            } catch (Exception e) {
                Log.d("LoginActivity.ATLogin", String.valueOf(e.getMessage()));
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if (s != null) {
                    Gson gson = ClaroUtils.getGson();
                    GeneralResponseTO generalResponseTO = gson.fromJson(s, GeneralResponseTO.class);

                    // DATA_TYPE is set before the result code is checked, so it changes even on a
                    // failed login. A missing DataConsumptionTO throws here and ends in the catch
                    // block.
                    KeyDictionary.Consumption.State.DATA_TYPE = generalResponseTO.getDataConsumptionTO().getDataType();

                    // Both result code 0 and ERROR_NO_PACKAGE count as a successful login.
                    if (generalResponseTO.getResultCode() == 0 || generalResponseTO.getResultCode() == KeyDictionary.Errors.ERROR_NO_PACKAGE) {

                        KeyDictionary.Consumption.State.PRODUCT_TYPE = generalResponseTO.getDataConsumptionTO().getProductType();

                        if (ClaroUtils.isConnectedMobile(context)) {
                            new SharedPreferenceUtils(context).setPhoneNumber(generalResponseTO.getDataConsumptionTO().getMsisdn());
                        }
                        // Total megabytes arrive as a string, are truncated to a long and compared
                        // with MAX_GB times AMOUNT_ADJUSTMENT_1024. An unlimited line keeps only
                        // the first 10 characters of its validity date, so a shorter date throws.
                        if ((long) Float.parseFloat(generalResponseTO.getDataConsumptionTO().getTotalMegabytes()) >= KeyDictionary.MAX_GB * KeyDictionary.AMOUNT_ADJUSTMENT_1024) {
                            KeyDictionary.Consumption.State.UNLIMITED_LINE = true;
                            AppDelegate.vigIlim = generalResponseTO.getDataConsumptionTO().getValidityDate().substring(0, 10);
                        }

                        SharedPreferences pref = getSharedPreferences(KeyDictionary.SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString(KeyDictionary.SHARED_PREFERENCES_MSISDN, generalResponseTO.getDataConsumptionTO().getMsisdn());
                        // Falls back to 0 when the product type is not an integer.
                        int productType = 0;
                        try {
                            productType = Integer.valueOf(generalResponseTO.getDataConsumptionTO().getProductType());
                        } catch (NumberFormatException e) {
                            // Se conserva el tipo de plan por defecto
                        }
                        edit.putInt(KeyDictionary.SHARED_PREFERENCES_LINE_TYPE, productType);
                        edit.commit();

                        SharedPreferences sp = getSharedPreferences(KeyDictionary.SHARED_PREFERENCES_WIDGET_PARAMETER, MODE_PRIVATE);
                        edit = sp.edit();
                        // The widget gets the total truncated to a long and the available amount
                        // truncated to whole megabytes but stored as a float, e.g. "250.9" is
                        // stored as 250.0. The from-service flag is cleared.
                        edit.putLong(ClaroAppWidgetProvider.EXTRA_MAX, (long) Float.parseFloat(generalResponseTO.getDataConsumptionTO().getTotalMegabytes()));
                        edit.putFloat(ClaroAppWidgetProvider.EXTRA_REMAINING, (long) Float.parseFloat(generalResponseTO.getDataConsumptionTO().getAvailableMegabytes()));
                        edit.putBoolean(ClaroAppWidgetProvider.EXTRA_FROM_SERVICE, false);
                        edit.commit();

                        if (generalResponseTO.getDataConsumptionTO().getConvertengeCode() != null)
                            KeyDictionary.Consumption.State.RATE_OF_DAY = generalResponseTO.getDataConsumptionTO().getConvertengeCode();

                        // The raw response goes on as "data" for the next screen to parse, and
                        // finish keeps this activity out of the back stack.
                        Intent intent = new Intent(LoginActivity.this, MainClaroDrawer.class);
                        intent.putExtra("data", s);
                        startActivity(intent);
                        finish();
                    } else {
                        // A rejected login runs resetTerms before the dialog; a null response and
                        // an exception run the same two steps in the other order.
                        resetTerms();
                        CMUtils.showErrorDialogFinal(context);
                    }
                } else {
                    CMUtils.showErrorDialogFinal(context);
                    resetTerms();
                }
            } catch (Exception e) {
                // Any parse or data failure in the success path lands here, including bad number
                // strings and a short validity date.
                CMUtils.showErrorDialogFinal(context);
                resetTerms();
            }
        }
    }


    /**
     * Posts an empty body and treats result code 200 as valid, taking isHe from the He field and
     * saving the returned msisdn. onPostExecute always reruns initView, even when the response is
     * null.
     */
    public class ATValidHE extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showSplashFragment();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = CMUtils.makeWSPostRequest("http://api.vendor.example/ClaroInternet/consultclient/consultHE", "", null);
            } catch (Exception e) {
                Log.d("LoginActivity.ATValidHE", String.valueOf(e.getMessage()));
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s != null) {
                try {
                    Gson gson = ClaroUtils.getGson();
                    GeneralResponseHE generalResponseHE = gson.fromJson(s, GeneralResponseHE.class);
                    if (generalResponseHE.getResultCode() == 200) {
                        isHe = Boolean.parseBoolean(generalResponseHE.getHe());
                        new SharedPreferenceUtils(context).setPhoneNumber(generalResponseHE.getMsisdn());
                    }
                } catch (Exception e) {
                    // A malformed response clears isHe, but a null response leaves its old value.
                    isHe = false;
                }
            }
            // Reruns the startup checks, now with whatever number and isHe value this task stored.
            initView();
        }
    }
}
