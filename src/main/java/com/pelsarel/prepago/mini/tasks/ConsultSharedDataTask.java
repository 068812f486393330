/*
 * Posts a shared-data request as JSON to a web service on a background thread and reports the
 * outcome to a CallBackInterface on the UI thread. onPreExecute shows a blocking progress dialog
 * kept in MainClaroDrawer static fields, but only if no other task has claimed it; it claims it by
 * setting SHOW_PROGRESS to false and OWNER_PROGRESS to this task's tag. onPostExecute parses the
 * reply into the ClaroCache singleton and calls back with "0" on result code 0 or with the
 * service's message otherwise. Its finally block releases the dialog only when this task owns it.
 */
package com.pelsarel.prepago.mini.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.models.GeneralRequest;
import com.pelsarel.prepago.mini.models.GeneralResponseTO;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.CallBackInterface;
import com.pelsarel.prepago.mini.utils.ClaroCache;
import com.pelsarel.prepago.mini.utils.ClaroUtils;
import com.pelsarel.prepago.mini.view.menu.MainClaroDrawer;
import com.google.gson.Gson;

public class ConsultSharedDataTask extends AsyncTask<GeneralRequest, Void, String> {

    private Context contexto;
    private CallBackInterface fragment;
    /**
     * Written to MainClaroDrawer.OWNER_PROGRESS so the finally block in onPostExecute can tell
     * whether this task opened the shared dialog.
     */
    private static final String TAG_SHARE_DATA = "SHARE_DATA";

    public ConsultSharedDataTask(Context contexto,
                                 CallBackInterface fragment) {
        this.contexto = contexto;
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // When another task already holds the dialog, none is created here, and that task stays
        // responsible for closing it.
        if (MainClaroDrawer.SHOW_PROGRESS) {
            try {
                MainClaroDrawer.OWNER_PROGRESS = TAG_SHARE_DATA;
                MainClaroDrawer.SHOW_PROGRESS = false;
                MainClaroDrawer.progress = new ProgressDialog(contexto);
                MainClaroDrawer.progress.setMessage(contexto.getString(R.string.msg_espere));
                MainClaroDrawer.progress.setCanceledOnTouchOutside(false);
                MainClaroDrawer.progress.setCancelable(false);
                MainClaroDrawer.progress.show();
                Log.i("ATConsultRecord","Se muestra el cuadro de dialogo (Cargando)");
            } catch (Exception e) {
                Log.e("ATConsultRecord",e.getMessage());
            }
        }
    }

    @Override
    protected String doInBackground(GeneralRequest... params) {

        // Stays null if the request throws, and onPostExecute treats null as a failure and shows
        // the error dialog.
        String result = null;
        // Read outside the try, so execute must be given at least one request; only the first one
        // is sent.
        GeneralRequest request = params[0];

        try {
            Gson gson = new Gson();
            String data = gson.toJson(request);
            result = CMUtils.makeWSPostRequest("https://internet.vendor.example/ClaroInternet/consult/shareddata",
                    data,
                    null);
        } catch (Exception ex) {
            Log.e("claroInternetV2", "Error!", ex);
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {

        try {
            if (result != null) {
                // Almacenando la respuesta del servicio a un objeto GeneralResponseTO
                Gson gson = ClaroUtils.getGson();

                ClaroCache.getInstance()
                        .setResponseSharedData(gson.fromJson(result, GeneralResponseTO.class));

                // A result code of 0 is success, reported as the literal "0"; any other code
                // passes the service's message string instead.
                if (ClaroCache.getInstance().getResponseSharedData().getResultCode() == 0) {
                    fragment.onCallBack("0");
                } else {
                    fragment.onCallBack(ClaroCache.getInstance().getResponseSharedData()
                            .getResultMessage());
                }
            } else {
                CMUtils.showErrorDialog(contexto);
            }
        } catch (Exception e) {
            // A parse failure is logged and shows the error dialog; the callback is not called.
            Log.e("SharedData", e.getMessage());
            CMUtils.showErrorDialog(contexto);
        } finally {
            // Releases only a dialog this task claimed: if MiConsumptionTask opened it,
            // OWNER_PROGRESS is "CONSUMPTION" and nothing changes here. Resetting SHOW_PROGRESS to
            // true and OWNER_PROGRESS to "" lets the next task claim the dialog.
            if (!MainClaroDrawer.SHOW_PROGRESS && MainClaroDrawer.OWNER_PROGRESS.equals(TAG_SHARE_DATA)) {
                MainClaroDrawer.SHOW_PROGRESS = true;
                MainClaroDrawer.OWNER_PROGRESS = "";
                if (MainClaroDrawer.progress != null && MainClaroDrawer.progress.isShowing()){
                    MainClaroDrawer.progress.dismiss();
                }
            }
        }
    }
}
