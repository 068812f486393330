/*
 * Fetches an informational message for the stored phone number in the background and, on the UI
 * thread, stores the parsed ResponseICMessageVO in a static field of MiConsumptionFragment. The
 * callback runs with TAG_INFO_CLARO only when the reply's result code is 200. A null reply, a
 * parse failure or any other code leaves the callback uncalled and shows nothing to the user. No
 * progress dialog is used.
 */
package com.pelsarel.prepago.mini.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelsarel.prepago.mini.models.GeneralRequest;
import com.pelsarel.prepago.mini.models.ResponseICMessageVO;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.CallBackInterface;
import com.pelsarel.prepago.mini.utils.ClaroUtils;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;
import com.pelsarel.prepago.mini.view.menu.MiConsumptionFragment;
import com.google.gson.Gson;

public class InfoClaroTask extends AsyncTask<GeneralRequest, Void, String> {

    public static final int SUCCES_MESSAGE_CODE = 0;
    /**
     * Passed as the callback argument when the reply's code is 200.
     */
    public static final String TAG_INFO_CLARO = "INFO_CLARO";

    private Context contexto;
    private CallBackInterface fragment;

    public InfoClaroTask(Context contexto, CallBackInterface fragment) {
        this.contexto = contexto;
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(GeneralRequest... params) {

        String result = null;

        try {

            SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(contexto);
            // The raw phone number string is posted as the request body without JSON wrapping, and
            // the requests passed to execute are ignored.
            String msisdn = sharedPreferenceUtils.getPhoneNumber();

            result = CMUtils.makeWSPostRequest("https://internet.vendor.example/ClaroInternet/consultclient/getICMessage",
                    msisdn, null);
        } catch (Exception ex) {
            Log.e("claroInternetV2", "Error!", ex);
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {

        if (result != null) {
            try {
                Gson gson = ClaroUtils.getGson();

                // Overwritten before the code check, so the static field holds the last parsed
                // reply even when it is not a 200.
                MiConsumptionFragment.responseICMessageVO =
                        gson.fromJson(result, ResponseICMessageVO.class);

                if (MiConsumptionFragment.responseICMessageVO.getResultCode() == 200) {
                    fragment.onCallBack(TAG_INFO_CLARO);
                }
            } catch (Exception ex) {
            }
        }

    }
}
