/*
 * Shows the details of one data package the user picked and, when they confirm, posts a purchase
 * request in the background. A caller builds the fragment through newInstance with a Bundle whose
 * KEY_PRODUCT_* entries fill the labels. onCreateView reads that bundle, shrinks text on 240x320
 * screens and wires the buttons. Pressing accept disables both buttons and runs ATPurchasePackage,
 * which holds the shared progress dialog only while the SHOW_PROGRESS flag is free and sends the
 * request as JSON. A zero result code swaps in CongratulationsPurchaseActivity with the same
 * bundle; any failure shows a dialog and enables the buttons again.
 */
package com.pelsarel.prepago.mini.view.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.models.GeneralRequest;
import com.pelsarel.prepago.mini.models.GeneralResponseTO;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.ClaroUtils;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;
import com.google.gson.Gson;

public class PurchaseInformationActivity extends Fragment {

    /**
     * Marks this screen as the owner of the shared progress dialog, so onPostExecute releases only
     * a flag this task claimed.
     */
    private static final String TAG_PURCHASE = "PURCHASE";
    /**
     * Bundle keys read in onCreateView; PurchasePacketFragment fills all six as strings, and the
     * expiration value must parse as a whole number of hours.
     */
    public static final String KEY_PRODUCT_CODE = "KEY_PRODUCT_CODE";
    public static final String KEY_PRODUCT_NAME = "KEY_PRODUCT_NAME";
    public static final String KEY_PRODUCT_COST = "KEY_PRODUCT_COST";
    public static final String KEY_PRODUCT_BALANCE = "KEY_PRODUCT_BALANCE";
    public static final String KEY_PRODUCT_EXPIRATION = "KEY_PRODUCT_EXPIRATION";
    public static final String KEY_PRODUCT_CANTIDAD = "KEY_PRODUCT_CANTIDAD";
    ImageButton miClaro, help;
    Button acceptPurchase, otherPackagePurchase;
    Context contexto;
    String productKey;
    /**
     * Set only through newInstance or the setter; when it is null the labels stay as inflated but
     * the button listeners are still wired. It is later handed unchanged to the congratulations
     * screen.
     */
    private Bundle bundleRecuperacion;

    /**
     * Keeps the bundle in a field rather than in fragment arguments, so onCreateView reads
     * whatever was passed here.
     */
    public static PurchaseInformationActivity newInstance(Bundle bundle){
        PurchaseInformationActivity fragment = new PurchaseInformationActivity();
        fragment.setBundleRecuperacion(bundle);
        return fragment;
    }
    public Bundle getBundleRecuperacion() {
        return bundleRecuperacion;
    }
    public void setBundleRecuperacion(Bundle bundleRecuperacion) {
        this.bundleRecuperacion = bundleRecuperacion;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_purchase_information, container, false);


        // Any exception during setup is only logged and the view is still returned, so a failure
        // part way leaves every listener after that point unwired.
        try {
            contexto = getActivity();
            MainClaroDrawer.buyPackages = true;

            TextView packagePurchase = (TextView) view.findViewById(R.id.tvPaquete);
            TextView megaBPurchase = (TextView) view.findViewById(R.id.tvNumber);
            TextView costPurchase = (TextView) view.findViewById(R.id.tvCost);
            TextView expirationPurchase = (TextView) view.findViewById(R.id.tvDay);
            TextView saldoPurchase = (TextView) view.findViewById(R.id.tvSaldo);
            TextView tvDay = (TextView) view.findViewById(R.id.tvDay2);
            final TextView elegir = (TextView) view.findViewById(R.id.tvElegir);
            final TextView aceptar = (TextView) view.findViewById(R.id.tvAcept);
            final TextView aceptar2 = (TextView) view.findViewById(R.id.tvAcept2);
            final TextView aceptar3 = (TextView) view.findViewById(R.id.tvAcept3);
            final TextView saldo = (TextView) view.findViewById(R.id.tvSaldo);
            final TextView tvMax = (TextView) view.findViewById(R.id.tv_Max);
            acceptPurchase = (Button) view.findViewById(R.id.btnAcept);
            otherPackagePurchase = (Button) view.findViewById(R.id.btnElegir);

            //Ayuda
            help = (ImageButton) view.findViewById(R.id.helpBtn);
            miClaro = (ImageButton) view.findViewById(R.id.miClaroBtn);
            if (bundleRecuperacion != null) {
                productKey = bundleRecuperacion.getString(KEY_PRODUCT_CODE);
                packagePurchase.setText(bundleRecuperacion.getString(KEY_PRODUCT_NAME));
                costPurchase.setText(ClaroUtils.fotmatingPrice(bundleRecuperacion.getString(KEY_PRODUCT_COST)));
                megaBPurchase.setText(bundleRecuperacion.getString(KEY_PRODUCT_CANTIDAD));
                saldoPurchase.setText(bundleRecuperacion.getString(KEY_PRODUCT_BALANCE));
                final String expiration = bundleRecuperacion.getString(KEY_PRODUCT_EXPIRATION);

                // Only the product code ICP1H25M reveals the tv_Max label; every other code leaves
                // it in its layout state.
                if (productKey.equals("ICP1H25M")) {

                    tvMax.setVisibility(View.VISIBLE);

                }


                //Codigo para visualizacion adaptable en varios dispositivos
                WindowManager wm = (WindowManager) contexto.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();

                //display size in pixels
                int width = display.getWidth();
                int height = display.getHeight();
                Log.d("Width: ", String.valueOf(width));
                Log.d("height: ", String.valueOf(height));

                // These parameters are applied only on the 240x320 branch below, where they give
                // tvMax weight 0.45 and 3 px top and bottom margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT

                );

                params.weight = 0.45f;
                params.topMargin = 3;
                params.bottomMargin = 3;

                // Exact pixel match, so any other screen size keeps the sizes from the layout
                // file.
                if (width == 240 && height == 320){

                    try {

                        saldo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        aceptar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        aceptar2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        aceptar3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        elegir.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        saldo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        tvMax.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                        tvMax.setLayoutParams(params);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Expiration is in hours: below 2 it shows the singular hour label, below 24 the
                // plural, otherwise it is shown in days by integer division. For example, "12"
                // shows 12 hours, "36" shows 36/24 = 1 day, "50" shows 2 days. A non-numeric value
                // throws here, and the outer catch then skips the listener setup below.
                if (Integer.valueOf(expiration) < 2) {
                    expirationPurchase.setText(expiration);
                    tvDay.setText(getString(R.string.str_package_hour));

                } else if (Integer.valueOf(expiration) < 24 ) {
                    expirationPurchase.setText(expiration);
                    tvDay.setText(getString(R.string.str_package_hours));

                }
                else if (Integer.valueOf(expiration) < 48) {
                    expirationPurchase.setText("" + Integer.valueOf(expiration) / 24);
                    tvDay.setText(getString(R.string.str_package_day));
                } else {
                    expirationPurchase.setText("" + Integer.valueOf(expiration) / 24);
                    tvDay.setText(getString(R.string.str_package_days));
                }
            }

            // Both buttons are disabled before the task starts so the user can neither send a
            // second purchase nor leave to the list while it runs. Only the failure branches in
            // onPostExecute enable them again.
            acceptPurchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ATPurchasePackage atPurchasePackage = new ATPurchasePackage();
                    acceptPurchase.setEnabled(false);
                    otherPackagePurchase.setEnabled(false);
                    try {
                        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(contexto);
                        // The request carries the phone number, the subscription type and the
                        // product code chosen on the list. If building it throws
                        // NameNotFoundException the task never runs and both buttons stay
                        // disabled.
                        atPurchasePackage.execute(new GeneralRequest(sharedPreferenceUtils.getPhoneNumber(), contexto, KeyDictionary.Consumption.State.SUSCRIPTION_TYPE,productKey));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Returns to the package list by replacing the container and pushing this screen on
            // the back stack.
            otherPackagePurchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MainClaroDrawer.modeFrame();
                    Fragment purchasePackageFragment = new PurchasePacketFragment();
                    FragmentTransaction transaction = getFragmentManager()
                            .beginTransaction();
                    transaction.replace(R.id.container, purchasePackageFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CMUtils.claroHelpModule(contexto);
                }
            });

            miClaro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the portal address in whatever app handles ACTION_VIEW for it,
                    // normally the browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.carrier-portal.example"));
                    contexto.startActivity(intent);
                }
            });


        } catch (Exception e) {
            Log.e("onCreateView", e.getMessage());
        }

        return view;
    }

    /**
     * Inner, non-static task so it can reach the fragment's buttons, context and bundle once the
     * response arrives.
     */
    public class ATPurchasePackage extends AsyncTask<GeneralRequest, Void, String> {
        /**
         * Created only when this task claims the shared flag; otherwise it stays null, and
         * onPostExecute checks that.
         */
        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // SHOW_PROGRESS works as a shared lock: true means no screen is showing a loading
            // dialog. Setting it false and recording TAG_PURCHASE as owner keeps a second task
            // from opening another dialog at the same time.
            if (MainClaroDrawer.SHOW_PROGRESS) {
                try {

                    MainClaroDrawer.SHOW_PROGRESS = false;
                    MainClaroDrawer.OWNER_PROGRESS = TAG_PURCHASE;
                    progress = new ProgressDialog(contexto);
                    progress.setMessage(contexto.getString(R.string.msg_espere));
                    progress.setCanceledOnTouchOutside(false);
                    progress.setCancelable(false);
                    progress.setIndeterminate(true);
                    progress.show();
                    Log.i("ATPurchasePackage", "Se muestra el cuadro de dialogo (Cargando)");
                } catch (Exception ex) {
                    Log.e("ATPurchasePackage", ex.getMessage());
                }

            }
        }

        @Override
        protected String doInBackground(GeneralRequest... params) {
            String result = null;
            // Only the first request is used; any exception while sending leaves result null,
            // which onPostExecute treats as a connection error.
            GeneralRequest generalRequest = params[0];
            try {
                //Convierte el objeto de entrada en un String
                Gson gson = new Gson();
                String strJSONIn = gson.toJson(generalRequest);
                //Envia la request y recibe la respuesta en un String
                result = CMUtils.makeWSPostRequest("https://api.carrier-service.example/Internet/purchase/purchasepackage", strJSONIn, null);
            } catch (Exception ex) {
                Log.e("carrierInternetV2", "Error!", ex);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Releases the flag and dismisses the dialog only if this screen owns it; when another
            // owner holds the flag, both are left alone.
            if (!MainClaroDrawer.SHOW_PROGRESS && MainClaroDrawer.OWNER_PROGRESS.equals(TAG_PURCHASE)) {
                try {
                    MainClaroDrawer.SHOW_PROGRESS = true;
                    MainClaroDrawer.OWNER_PROGRESS = "";
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    Log.i("ATPurchasePackage", "Se cierra el cuadro de dialogo (Cargando)");
                } catch (Exception ex) {
                    Log.e("ATPurchasePackage", ex.getMessage());
                }
            }
            //convertir el resultado a model
            if (result != null) {
                Fragment congratulationsPurchaseActivity = new CongratulationsPurchaseActivity();
                Gson gson = ClaroUtils.getGson();
                // The response body is parsed into GeneralResponseTO; a result code of 0 means the
                // purchase succeeded.
                GeneralResponseTO purchaseResponseTO = gson.fromJson(result, GeneralResponseTO.class);


                if (purchaseResponseTO.getResultCode() == 0) {
                    // The user may have left the screen while the purchase ran.
                    if (!isAdded()) return;
                    //enviar datos
                    congratulationsPurchaseActivity.setArguments(bundleRecuperacion);
                    FragmentManager fragmentManager = getActivity()
                            .getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.container,
                            congratulationsPurchaseActivity);
                    // commitAllowingStateLoss lets the swap go through even if the activity
                    // already saved its state while the request ran. It is not added to the back
                    // stack, so Back does not return to this confirmation.
                    fragmentTransaction.commitAllowingStateLoss();
                } else {

                    // The server's own message is shown, and the buttons come back so the user can
                    // retry or pick another package.
                    CMUtils.showBuyErrorDialog(contexto, purchaseResponseTO.getResultMessage());

                    acceptPurchase.setEnabled(true);
                    otherPackagePurchase.setEnabled(true);

                }
            } else {

                // A null result, from an exception or an empty reply, gets the generic error
                // dialog instead of a server message.
                CMUtils.showErrorDialog(contexto);

                acceptPurchase.setEnabled(true);
                otherPackagePurchase.setEnabled(true);
            }
        }
    }
}
