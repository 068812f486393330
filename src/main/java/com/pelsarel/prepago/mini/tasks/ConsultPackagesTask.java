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

/**
 * Tarea AsyncTask que permite la consulta de paquetes de internet
 *
 */
public class ConsultPackagesTask extends AsyncTask<GeneralRequest, Void, String> {

    /**
     * Owner tag for the shared loading dialog. onPostExecute closes the dialog only while this tag
     * holds it.
     */
    public static final String TAG_PURCHASE_PACKAGE = "PURCHASE_PACKAGE";
    /**
     * This result code selects the no-balance dialog instead of the generic purchase error dialog.
     */
    private final int NO_BALANCE_ERROR = 9;
    private int TAG_POSITION_PURCHASE = 2;
    private Context contexto;
    private CallBackInterface fragment;

    /**
     * Constructor de la clase, inicializa los campos que necesita para su correcta ejecucion
     *
     * @param contexto
     * @param fragment (objeto que se encarga de la logica de monitoreo de la tarea una vez finalizada su ejecucion
     */
    public ConsultPackagesTask(Context contexto, CallBackInterface fragment) {
        super();

        this.contexto = contexto;
        this.fragment = fragment;

    }

    /**
     * Metodo que invoca el framework de Android antes de iniciar la ejecucion de la tarea. Muestra el cuadro de dialogo de cargando
     */
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown only when no other task holds it. Otherwise ownership stays with
        // that task.
        if (MainClaroDrawer.SHOW_PROGRESS) {
            try {
                // Ownership is claimed before the dialog is built, so a failure in show() still
                // lets the release logic in onPostExecute reset the flags.
                MainClaroDrawer.OWNER_PROGRESS = TAG_PURCHASE_PACKAGE;
                MainClaroDrawer.SHOW_PROGRESS = false;
                MainClaroDrawer.progress = new ProgressDialog(contexto);
                MainClaroDrawer.progress.setMessage(contexto.getString(R.string.msg_espere));
                MainClaroDrawer.progress.setCanceledOnTouchOutside(false);
                MainClaroDrawer.progress.setCancelable(false);
                MainClaroDrawer.progress.show();
                Log.i("ATConsultPackages", "Se muestra el cuadro de dialogo (Cargando)");
            } catch (Exception ex) {
                Log.e("ATConsultPackages", ex.getMessage());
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
    protected String doInBackground(GeneralRequest... params) {

        String response = null;
        // execute() must receive at least one GeneralRequest, and only the first is sent. An empty
        // call throws before the try.
        GeneralRequest request = params[0];
        try {
            Gson gson = new Gson();
            String jsonInString = gson.toJson(request);
            // Failures are logged and return null, which takes the else branch in onPostExecute.
            response = CMUtils.makeWSPostRequest("https://internet.service.example/ClaroInternet/consult/internetpackages", jsonInString, null);
        } catch (Exception e) {
            Log.e("claroInternetV2", "Error!", e);
        }

        return response;
    }

    /**
     * Metodo que invoca la tarea una vez finalizado su proceso en segundo plano. En caso de haberse completado satisfactoriamente el mensaje
     * regresado por webservice lo convierte a su correspondiente objeto GeneralResponseTO que realizara los procedimientos indicada en caso de coleccion recibida
     *
     * @param Json
     */
    @Override
    protected void onPostExecute(String Json) {
        if (Json != null) {
            try {
                Gson gson = ClaroUtils.getGson();
                GeneralResponseTO message = gson.fromJson(Json, GeneralResponseTO.class);
                // The response is cached before its result code is checked, so ClaroCache holds
                // the latest response even when it is an error.
                ClaroCache.getInstance().setResponsePurchasePackage(message);

                // Code 0 notifies the callback with "0". Other codes show a dialog and do not call
                // the callback.
                if (ClaroCache.getInstance().getResponsePurchasePackage().getResultCode() == 0) {
                    fragment.onCallBack("0");
                }else if (ClaroCache.getInstance().getResponsePurchasePackage().getResultCode() == NO_BALANCE_ERROR){
                    CMUtils.showNoBalanceErrorDialog(contexto, ClaroCache.getInstance().getResponsePurchasePackage().getResultMessage());
			}else {
                    CMUtils.showBuyErrorDialog(contexto, ClaroCache.getInstance().getResponsePurchasePackage().getResultMessage());
                }
            } catch (Exception e) {
                // Any exception above, including one thrown by the callback, shows the generic
                // error dialog.
                CMUtils.showErrorDialog(contexto);
            } finally {
                try {
                    // Release sits in finally so the dialog closes after both success and failure.
                    // Its own try keeps a release error from escaping onPostExecute.
                    if (!MainClaroDrawer.SHOW_PROGRESS && MainClaroDrawer.OWNER_PROGRESS.equals(TAG_PURCHASE_PACKAGE)) {
                        MainClaroDrawer.SHOW_PROGRESS = true;
                        MainClaroDrawer.OWNER_PROGRESS = "";
                        if (null != MainClaroDrawer.progress && MainClaroDrawer.progress.isShowing()) {
                            MainClaroDrawer.progress.dismiss();
                            Log.i("ATConsultPackages", "Se cierra el cuadro de dialogo (Cargando)");
                        }
                    }
                } catch (Exception e) {
                    Log.e("ATConsultPackages", e.getMessage());
                }
            }
        } else {
            // A null response shows the error dialog and releases the loading dialog if this task
            // owns it.
            CMUtils.showErrorDialog(contexto);
            try {
                if (!MainClaroDrawer.SHOW_PROGRESS && MainClaroDrawer.OWNER_PROGRESS.equals(TAG_PURCHASE_PACKAGE)) {
                    MainClaroDrawer.SHOW_PROGRESS = true;
                    MainClaroDrawer.OWNER_PROGRESS = "";
                    if (null != MainClaroDrawer.progress && MainClaroDrawer.progress.isShowing()) {
                        MainClaroDrawer.progress.dismiss();
                        Log.i("ATConsultPackages", "Se cierra el cuadro de dialogo (Cargando)");
                    }
                }
            } catch (Exception e) {
                Log.e("ATConsultPackages", e.getMessage());
            }
        }
    }
}
