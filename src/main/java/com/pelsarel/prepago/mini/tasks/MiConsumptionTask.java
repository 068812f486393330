/*
 * Posts the GeneralRequest inside a LoginRequest as JSON to the login service and caches the
 * parsed reply as the consumption response in ClaroCache. If a callback was given, it gets "0" on
 * success or the service's message otherwise. The task shares the MainClaroDrawer progress dialog
 * with other tasks through the SHOW_PROGRESS flag and the OWNER_PROGRESS tag: it opens the dialog
 * only when it is free and closes it only if this task is the owner. A null reply or a parse error
 * shows the error dialog.
 */
package com.pelsarel.prepago.mini.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.models.GeneralResponseTO;
import com.pelsarel.prepago.mini.models.LoginRequest;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.CallBackInterface;
import com.pelsarel.prepago.mini.utils.ClaroCache;
import com.pelsarel.prepago.mini.utils.ClaroUtils;
import com.pelsarel.prepago.mini.view.menu.MainClaroDrawer;
import com.google.gson.Gson;

public class MiConsumptionTask extends AsyncTask<Object, Void, String> {

    private Context contexto;
    private CallBackInterface fragment;
    private static final String TAG_CONSUMPTION = "CONSUMPTION";

    private int TAG_POSITION_CONSUMPTION = 1;

    /**
     * Without a callback, onPostExecute only refreshes ClaroCache and notifies no one.
     */
    public MiConsumptionTask(Context contexto) {
        this.contexto = contexto;
    }

    public MiConsumptionTask(Context contexto,
                             CallBackInterface fragment) {
        this.contexto = contexto;
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // When another task already owns the dialog, this task neither opens nor later closes it.
        if (MainClaroDrawer.SHOW_PROGRESS) {
            try {
                MainClaroDrawer.OWNER_PROGRESS = TAG_CONSUMPTION;
                MainClaroDrawer.SHOW_PROGRESS = false;
                MainClaroDrawer.progress = new ProgressDialog(contexto);
                MainClaroDrawer.progress.setMessage(contexto.getString(R.string.msg_espere));
                MainClaroDrawer.progress.setCanceledOnTouchOutside(false);
                MainClaroDrawer.progress.setCancelable(false);
                MainClaroDrawer.progress.show();
                Log.i("MiConsumptionTask","Se muestra el cuadro de dialogo (Cargando)");
            } catch (Exception e) {
                Log.e("MiConsumptionTask",e.getMessage());
            }
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            // The first argument must be a LoginRequest. A wrong type or empty arguments throw
            // inside the try and are swallowed, result stays null, and onPostExecute shows the
            // error dialog.
            LoginRequest loginRequest = (LoginRequest) params[0];
            Gson gson = new Gson();
            // Only the nested GeneralRequest is serialized, not the LoginRequest wrapper.
            String data = gson.toJson(loginRequest.getGeneralRequest());

            result = CMUtils.makeWSPostRequest("https://internet.vendor.example/ClaroInternet/client/authenticate/login",
                    data, null);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {

        try {
            if (result != null) {
                Gson gson = ClaroUtils.getGson();

                // Cached before the callback check, so a run without a callback still replaces the
                // stored consumption response.
                ClaroCache.getInstance()
                        .setResponseConsumption(gson.fromJson(result, GeneralResponseTO.class));

                if (fragment == null) {
                    // Built without a callback: the response is only cached.
                } else if (ClaroCache.getInstance()
                        .getResponseConsumption().getResultCode() == 0) {
                    fragment.onCallBack("0");
                } else {
                    fragment.onCallBack(ClaroCache.getInstance()
                            .getResponseConsumption().getResultMessage());
                }

            } else {
                CMUtils.showErrorDialog(contexto);
            }
        } catch (Exception e) {
            CMUtils.showErrorDialog(contexto);
            Log.d(TAG_CONSUMPTION, e.getMessage());
        } finally {
            // The flags are reset before dismiss, so the dialog is marked free even if dismiss
            // throws; that error is only logged.
            if (!MainClaroDrawer.SHOW_PROGRESS && MainClaroDrawer.OWNER_PROGRESS.equals(TAG_CONSUMPTION)) {
                try {
                    MainClaroDrawer.SHOW_PROGRESS = true;
                    MainClaroDrawer.OWNER_PROGRESS = "";
                    if (MainClaroDrawer.progress != null && MainClaroDrawer.progress.isShowing()) {
                        MainClaroDrawer.progress.dismiss();
                        Log.i("MiConsumptionTask", "Se cierra el cuadro de dialogo (Cargando)");
                    }
                } catch (Exception e) {
                    Log.e("MiConsumptionTask", e.getMessage());
                }
            }
        }

    }
}
