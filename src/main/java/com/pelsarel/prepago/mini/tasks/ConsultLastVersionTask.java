/*
 * Asks the web service for the latest app version in the background and tells the caller, through
 * a callback tag, whether to show a new-version notice or go on to the tutorial. doInBackground
 * serializes a request with Gson and posts it, returning the raw JSON or null on failure.
 * onPostExecute runs on the UI thread, parses that JSON and, when a new version is reported, first
 * writes the sub-code and message into KeyDictionary static state, so the callback can read them.
 */
package com.pelsarel.prepago.mini.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelsarel.prepago.mini.models.GeneralRequest;
import com.pelsarel.prepago.mini.models.ResponseLastVersionVO;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.CallBackInterface;
import com.pelsarel.prepago.mini.utils.ClaroUtils;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.google.gson.Gson;

public class ConsultLastVersionTask extends AsyncTask<GeneralRequest, Void, String> {

    public static final String TAG_LAST_VERSION = "LAST_VERSION";
    /**
     * Sub-code values the response may carry; onPostExecute only compares with
     * SUCCES_SUBMESSAGE_CODE, so every nonzero sub-code counts as a new version.
     */
    public static final int UPDATE_SUBMESSAGE_CODE = 1;
    public static final int LOCK_SUBMESSAGE_CODE = 2;
    public static final int SUCCES_SUBMESSAGE_CODE = 0;
    public static final int SUCCES_MESSAGE_CODE = 0;
    public static final String TAG_TUTORIAL = "TUTORIAL";
    private Context contexto;
    private CallBackInterface fragment;

    private GeneralRequest request;

    public ConsultLastVersionTask(Context contexto, CallBackInterface fragment) {
        super();

        this.contexto = contexto;
        this.fragment = fragment;

    }

    /**
     * Any exception leaves response null, which onPostExecute turns into the tutorial tag.
     */
    @Override
    protected String doInBackground(GeneralRequest... params) {

        String response = null;

        try {

            request = new GeneralRequest("", contexto);
            Gson gson = new Gson();
            String jsonInString = gson.toJson(request);

            response = CMUtils.makeWSPostRequest("https://internet.service.example/ClaroInternet/consultapp/lastversion", jsonInString, null);
        } catch (Exception e) {
            Log.e("claroInternetV2", "Error!", e);
        }

        return response;
    }

    @Override
    protected void onPostExecute(String Json) {

        try {

            // A null response or one that cannot be read leads to the tutorial tag as well, so
            // the caller always goes on.
            if (Json != null) {
                Gson gson = ClaroUtils.getGson();
                ResponseLastVersionVO message = gson.fromJson(Json, ResponseLastVersionVO.class);

                // Both checks must hold: resultCode 0 with sub-code 2 stores 2 and reports
                // LAST_VERSION, while resultCode 0 with sub-code 0, or any nonzero resultCode,
                // reports TUTORIAL.
                if (message.getResultCode() == SUCCES_MESSAGE_CODE && message.getResultMessageSubCode() != SUCCES_SUBMESSAGE_CODE) {
                    KeyDictionary.Consumption.State.NEW_VERSION = message.getResultMessageSubCode();
                    KeyDictionary.Consumption.State.MESSAGE_NEW_VERSION = message.getResultMessage();
                    fragment.onCallBack(TAG_LAST_VERSION);
                } else {
                    fragment.onCallBack(TAG_TUTORIAL);
                }
            } else {
                fragment.onCallBack(TAG_TUTORIAL);
            }

        } catch (Exception e) {
            fragment.onCallBack(TAG_TUTORIAL);
        }
    }

}
