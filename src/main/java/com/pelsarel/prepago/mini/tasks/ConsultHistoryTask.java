package com.pelsarel.prepago.mini.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.models.ConsultClientConsumptionTO;
import com.pelsarel.prepago.mini.models.RequestWrapper;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.CallBackInterface;
import com.pelsarel.prepago.mini.utils.ClaroCache;
import com.pelsarel.prepago.mini.utils.ClaroUtils;
import com.pelsarel.prepago.mini.view.menu.MainClaroDrawer;
import com.google.gson.Gson;

/**
 * Tarea AsyncTask que permite consultar los registros / historial de consumo mensual del cliente
 *
 */
public class ConsultHistoryTask extends AsyncTask<RequestWrapper, Void, String> {

    /**
     * Owner tag for the shared loading dialog. This task closes the dialog only while this tag
     * holds it.
     */
    private static final String TAG_HISTORY = "HISTORY";
    private int TAG_POSITION_HISTORY = 0;
    private Context contexto;
    private CallBackInterface fragment;

    /**
     * Constructor de la clase, inicializa los campos que necesita para su correcta ejecucion
     *
     * @param contexto
     * @param fragment (objeto que se encarga de la logica de monitoreo de la tarea una vez finalizada su ejecucion
     */
    public ConsultHistoryTask(Context contexto, CallBackInterface fragment) {
        this.contexto = contexto;
        this.fragment = fragment;
    }

    /**
     * Metodo que invoca el framework de Android antes de iniciar la ejecucion de la tarea. Muestra el cuadro de dialogo de cargando
     */
    protected void onPreExecute() {
        super.onPreExecute();
        // SHOW_PROGRESS is a shared flag. When another task already holds the dialog, this task
        // shows none and leaves ownership with that task.
        if (MainClaroDrawer.SHOW_PROGRESS) {
            try {
                // Ownership and the flag are set before the dialog is built. If show() throws, the
                // flags still name this task, and onPostExecute resets them.
                MainClaroDrawer.OWNER_PROGRESS = TAG_HISTORY;
                MainClaroDrawer.SHOW_PROGRESS = false;
                MainClaroDrawer.progress = new ProgressDialog(contexto);
                MainClaroDrawer.progress.setMessage(contexto.getString(R.string.msg_espere));
                MainClaroDrawer.progress.setCanceledOnTouchOutside(false);
                MainClaroDrawer.progress.setCancelable(false);
                MainClaroDrawer.progress.show();
                Log.i("ATConsultRecord", "Se muestra el cuadro de dialogo (Cargando)");
            } catch (Exception ex) {
                Log.e("ATConsultRecord", ex.getMessage());
            }
        }
    }

    /**
     * Metodo que invoca la tarea durante la ejecucion de la tarea en segundo plano
     *
     * @param params (objeto que contiene el mensaje request en JSON a una URL)
     * @return respuesta generada por el webservice (en caso de haberla)
     */
    @Override
    protected String doInBackground(RequestWrapper... params) {
        String response = null;
        // execute() must receive at least one RequestWrapper, and only the first is sent. An empty
        // call throws here, before the try.
        RequestWrapper rw = params[0];
        try {
            Gson gson = new Gson();
            String jsonInString = gson.toJson(rw);
            // Any serialization or network failure is logged and yields null, which onPostExecute
            // turns into the error dialog.
            response = CMUtils.makeWSPostRequest("https://internet.service.example/ClaroInternet/consultclient/history", jsonInString, null);
        } catch (Exception e) {
            Log.e("claroInternetV2", "Error!", e);
        }
        return response;
    }

    /**
     * Metodo que invoca la tarea una vez finalizado su proceso en segundo plano. En caso de haberse completado satisfactoriamente el mensaje
     * regresado por webservice lo convierte a su correspondiente objeto ConsultClientConsumptionTO con informacion de respuesta de la invocacion a la URL
     *
     * @param Json
     */
    @Override
    protected void onPostExecute(String Json) {
        try {
            if (Json != null) {
                Gson gson = ClaroUtils.getGson();
                ConsultClientConsumptionTO message = gson.fromJson(Json, ConsultClientConsumptionTO.class);
                // The parsed response is cached before the callback, so it is already in
                // ClaroCache when the callback runs.
                ClaroCache.getInstance().setConsultClientConsumptionTO(message);
                // Result code 0 sends the string "0" to the callback. Any other code sends the
                // server's result message instead.
                if (ClaroCache.getInstance().getConsultClientConsumptionTO().getResultCode() == 0)
                    fragment.onCallBack("0");
                else
                    fragment.onCallBack(ClaroCache.getInstance().getConsultClientConsumptionTO().getResultMessage());
            }else
                CMUtils.showErrorDialog(contexto);
        } catch (Exception e) {
            Log.e("MyHistory", e.getMessage());
            CMUtils.showErrorDialog(contexto);
        } finally {
            // Runs on every path, including null responses and parse errors. It closes the dialog
            // only if this task owns it.
            if (!MainClaroDrawer.SHOW_PROGRESS && MainClaroDrawer.OWNER_PROGRESS.equals(TAG_HISTORY)) {
                MainClaroDrawer.SHOW_PROGRESS = true;
                MainClaroDrawer.OWNER_PROGRESS = "";
                if (null != MainClaroDrawer.progress && MainClaroDrawer.progress.isShowing()) {
                    MainClaroDrawer.progress.dismiss();
                    Log.i("ATConsultRecord", "Se cierra el cuadro de dialogo (Cargando)");
                }
            }
        }
    }
}
