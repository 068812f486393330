package com.pelsarel.prepago.mini.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.pelsarel.prepago.mini.models.GeneralRequest;
import com.pelsarel.prepago.mini.models.ResponseLastVersionVO;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.ClaroUtils;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.pelsarel.prepago.mini.view.menu.UpdateWindowActivity;
import com.google.gson.Gson;

/**
 * Tarea AsyncTask utilizada para invocar al WS lastversion y en caso de alertar de una actualizacion forzosa,
 * generara un nuevo Activity UpdateWindowActivity que deshabilita todas las funcionalidades de la app y genera una pantalla de
 * informacion acerca de ello
 *
 */
public class ConsultLastVersionTaskOnResume extends AsyncTask<GeneralRequest, Void, String> {

    public static final String TAG_LAST_VERSION = "LAST_VERSION";
    public static final int UPDATE_SUBMESSAGE_CODE = 1;
    public static final int LOCK_SUBMESSAGE_CODE = 2;
    public static final int SUCCES_SUBMESSAGE_CODE = 0;
    public static final int SUCCES_MESSAGE_CODE = 0;
    public static final String TAG_TUTORIAL = "TUTORIAL";
    private Context contexto;
    private GeneralRequest request;
    private Activity activity;

    /**
     * Constructor de la clase, inicializa los campos que necesita para su correcta ejecucion
     *
     * @param contexto
     * @param activity
     */
    public ConsultLastVersionTaskOnResume(Context contexto, Activity activity) {
        super();

        this.contexto = contexto;
        this.activity = activity;

    }

    /**
     * Metodo que invoca la tarea durante la ejecucion de la tarea en segundo plano
     *
     * @param params
     * @return respuesta generada por el webservice (en caso de haberla)
     */
    @Override
    protected String doInBackground(GeneralRequest... params) {

        String response = null;

        try {

            // Builds the same request as ConsultLastVersionTask. The arguments given to execute()
            // are not read.
            request = new GeneralRequest("", contexto);
            Gson gson = new Gson();
            String jsonInString = gson.toJson(request);

            response = CMUtils.makeWSPostRequest("https://internet.service.example/ClaroInternet/consultapp/lastversion", jsonInString, null);
        } catch (Exception e) {
            Log.e("claroInternetV2", "Error!", e);
        }

        return response;
    }

    /**
     * Metodo que invoca la tarea una vez finalizado su proceso en segundo plano. En caso de haberse completado satisfactoriamente el mensaje
     * regresado por webservice lo convierte a su correspondiente objeto ResponseLastVersionVO, se realizan las validaciones para alertar si
     * se disponen actualizaciones para la app o en su defecto actualizaciones forzosas, la cual podria deshabilitar la app en caso de obligar
     *
     * @param Json
     */
    @Override
    protected void onPostExecute(String Json) {
        // A null response does nothing here: no error dialog is shown and no activity is started.
        if (Json != null) {
            try {
                Gson gson = ClaroUtils.getGson();
                ResponseLastVersionVO message = gson.fromJson(Json, ResponseLastVersionVO.class);

                // Any non-zero subcode on a successful result is stored in KeyDictionary state.
                // Subcode 1 only records the notice here, while subcode 2 also opens the update
                // screen.
                if (message.getResultCode() == SUCCES_MESSAGE_CODE && message.getResultMessageSubCode() != SUCCES_SUBMESSAGE_CODE) {
                    KeyDictionary.Consumption.State.NEW_VERSION = message.getResultMessageSubCode();
                    KeyDictionary.Consumption.State.MESSAGE_NEW_VERSION = message.getResultMessage();

                    if (message.getResultMessageSubCode() == LOCK_SUBMESSAGE_CODE) {
                        Log.d("AT onresume lastversion", "Ejecutandose");
                        // contexto should be an Activity context. Starting an activity from
                        // another context without FLAG_ACTIVITY_NEW_TASK throws, and that lands in
                        // the catch below.
                        Intent intent = new Intent(contexto, UpdateWindowActivity.class);
                        contexto.startActivity(intent);
                    }
                }


            } catch (Exception e) {
                // A parse failure or a failed activity start shows the final error dialog instead
                // of being swallowed.
                CMUtils.showErrorDialogFinal(contexto);
            }
        }


    }

}
