/*
 * A fragment that shows the outcome of a package purchase. It inflates a fixed layout, shrinks
 * text sizes on one exact screen size, and fills the labels from the arguments bundle. It
 * subtracts the cost from the balance to show the remaining balance, and turns an expiration given
 * in hours into an hour or day count. It then wires three buttons: help, an external web page, and
 * a return to the home screen. Create it through newInstance so that getArguments() holds the
 * purchase data.
 */
package com.pelsarel.prepago.mini.view.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.ClaroUtils;

import java.math.BigDecimal;

 /*Shows the result of a package purchase*/
public class CongratulationsPurchaseActivity extends Fragment {

    /**
     * Bundle keys for the purchase data, all read with getString. COST and BALANCE must parse as
     * BigDecimal, and EXPIRATION must parse as an integer number of hours, or the rest of
     * onCreateView is skipped.
     */
    public static final String KEY_PRODUCT_CODE = "KEY_PRODUCT_CODE";
    public static final String KEY_PRODUCT_NAME = "KEY_PRODUCT_NAME";
    public static final String KEY_PRODUCT_COST = "KEY_PRODUCT_COST";
    public static final String KEY_PRODUCT_CANTIDAD = "KEY_PRODUCT_CANTIDAD";
    public static final String KEY_PRODUCT_BALANCE = "KEY_PRODUCT_BALANCE";
    public static final String KEY_PRODUCT_EXPIRATION = "KEY_PRODUCT_EXPIRATION";

    /**
     * Layout
     */
    TextView tvPaquete;
    TextView tvNumber;
    TextView tvCost;
    TextView expirationPurchase;
    TextView tvDay;
    TextView tvSaldo;
    Button accept;
    ImageButton miClaro;
    ImageButton help;

    /**
     * These secondary labels never get text from this class; they are only resized in the
     * small-screen branch.
     */
    TextView congratilationsSecond;
    TextView congratilationsThird;
    TextView mb;
    TextView s;
    TextView impuesto;
    TextView valido;
    TextView accept2;
    TextView accept3;
    TextView elegir;

    ScrollView scrollPrincipal;

    /**************************/
    private Context contexto;
    /**
     * Set from KEY_PRODUCT_CODE when arguments are present; stays null otherwise.
     */
    String productKey;
    /**
     * Filled by newInstance, but onCreateView overwrites it with getArguments(), so the arguments
     * are what the view shows.
     */
    private Bundle bundleRecuperacion;

    /**
     * onCreateView reads getArguments(), so the bundle is set as the fragment's arguments too.
     */
    public static CongratulationsPurchaseActivity newInstance( Bundle parameters ) {
        CongratulationsPurchaseActivity fragment = new CongratulationsPurchaseActivity();
        fragment.setBundleRecuperacion(parameters);
        fragment.setArguments(parameters);
        return fragment;
    }

    public CongratulationsPurchaseActivity() {
        // Required empty public constructor
    }

    public Bundle getBundleRecuperacion() {
        return bundleRecuperacion;
    }

    public void setBundleRecuperacion(Bundle bundleRecuperacion) {
        this.bundleRecuperacion = bundleRecuperacion;
    }

    /**
     * Binds every view first, so the resizing, the filling and the listeners can all assume the
     * fields are set. Everything after the inflate sits in one try that catches only
     * NumberFormatException. A bad number in the bundle therefore skips the remaining filling and
     * also the listener setup below it, and the view is returned with buttons that do nothing.
     */
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_congratulations_purchase, container, false);
        try {
            contexto = getActivity();
            scrollPrincipal = (ScrollView) view.findViewById(R.id.scroll_principal);
            tvPaquete       = ( TextView ) view.findViewById( R.id.tvPaquete );
            tvNumber        = ( TextView ) view.findViewById( R.id.tvNumber );
            tvCost          = ( TextView ) view.findViewById( R.id.tvCost );
            // The tvDay resource ID goes to expirationPurchase, which shows the number. The tvDay
            // field is bound to tvDay2 and shows the unit word.
            expirationPurchase = ( TextView ) view.findViewById( R.id.tvDay );
            tvDay           = ( TextView ) view.findViewById( R.id.tvDay2);
            tvSaldo         = ( TextView ) view.findViewById( R.id.tvSaldo );
            accept          = ( Button ) view.findViewById( R.id.btnAcept );
            miClaro         = ( ImageButton ) view.findViewById( R.id.miClaroBtn );
            help         = ( ImageButton ) view.findViewById( R.id.helpBtn );

            congratilationsSecond = ( TextView ) view.findViewById( R.id.tvCongratulationsSecond );
            congratilationsThird = ( TextView ) view.findViewById( R.id.tvCongratulationsThree );
            mb = ( TextView ) view.findViewById( R.id.tvMb );
            s = ( TextView ) view.findViewById( R.id.tvS );
            impuesto = ( TextView ) view.findViewById( R.id.tvImpuesto );
            valido = ( TextView ) view.findViewById( R.id.tvValido );
            accept2 = ( TextView ) view.findViewById( R.id.tvAcept2 );
            accept3 = ( TextView ) view.findViewById( R.id.tvAcept3 );
            elegir = ( TextView ) view.findViewById( R.id.tvElegir );

            //Obtenerndo tamanio de pantalla para acomodar el tamanio de letras.
            WindowManager wm = (WindowManager) contexto.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            int width = display.getWidth();  // deprecated
            int height = display.getHeight();  // deprecated

            Log.d("Width: ", String.valueOf(width));
            Log.d("height: ", String.valueOf(height));

            // One shared params object, a weight of 0.45 inside a LinearLayout parent and a
            // 3-pixel top margin. It is applied below to both the scroll view and
            // congratilationsThird, only in the small-screen branch.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 0.45f;
            params.topMargin = 3;

            // Matches only an exact 240 by 320 pixel display. A 320 by 240 report, or any other
            // size, keeps the layout's own text sizes.
            if (width == 240 && height == 320 ) { //w240 h320

                // A separate catch for any exception, so a failed cast of the layout params or a
                // missing view here does not stop the filling and listener setup that follow.
                try{
                    scrollPrincipal.setLayoutParams(params);

                    tvPaquete.setTextSize( TypedValue.COMPLEX_UNIT_SP, 11 );
                    tvNumber.setTextSize( TypedValue.COMPLEX_UNIT_SP, 17 );
                    tvCost.setTextSize( TypedValue.COMPLEX_UNIT_SP, 23 );
                    expirationPurchase.setTextSize( TypedValue.COMPLEX_UNIT_SP, 9 );
                    tvDay.setTextSize( TypedValue.COMPLEX_UNIT_SP, 9 );
                    tvSaldo.setTextSize( TypedValue.COMPLEX_UNIT_SP, 10);
                    accept.setTextSize( TypedValue.COMPLEX_UNIT_SP, 12 );

                    congratilationsSecond.setTextSize( TypedValue.COMPLEX_UNIT_SP, 14 );
                    congratilationsThird.setTextSize( TypedValue.COMPLEX_UNIT_SP, 14 );
                    mb.setTextSize( TypedValue.COMPLEX_UNIT_SP, 17 );
                    s.setTextSize( TypedValue.COMPLEX_UNIT_SP, 9 );
                    impuesto.setTextSize( TypedValue.COMPLEX_UNIT_SP, 7 );
                    valido.setTextSize( TypedValue.COMPLEX_UNIT_SP, 9 );
                    accept2.setTextSize( TypedValue.COMPLEX_UNIT_SP, 10 );
                    accept3.setTextSize( TypedValue.COMPLEX_UNIT_SP, 10 );
                    elegir.setTextSize( TypedValue.COMPLEX_UNIT_SP, 14 );

                    congratilationsThird.setLayoutParams(params);
                    scrollPrincipal.setLayoutParams(params);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            // Values come only from the fragment's arguments; with no arguments the whole block is
            // skipped and the layout's default texts stay.
            bundleRecuperacion = getArguments();

            if(bundleRecuperacion != null) {
                productKey = bundleRecuperacion.getString(KEY_PRODUCT_CODE);

                tvPaquete.setText(bundleRecuperacion.getString(KEY_PRODUCT_NAME));
                // Shows the cost passed through ClaroUtils.fotmatingPrice. The raw cost string is
                // parsed again below for the arithmetic.
                tvCost.setText(ClaroUtils.fotmatingPrice(bundleRecuperacion.getString(KEY_PRODUCT_COST)));
                tvNumber.setText(bundleRecuperacion.getString(KEY_PRODUCT_CANTIDAD));

                BigDecimal balance = new BigDecimal( bundleRecuperacion.getString(KEY_PRODUCT_BALANCE) );
                BigDecimal cost = new BigDecimal( bundleRecuperacion.getString(KEY_PRODUCT_COST) );
                // Exact decimal subtraction, with no rounding. For example, balance "50.00" and
                // cost "12.50" give "37.50", and a cost above the balance gives a negative value
                // such as "-2.50".
                BigDecimal newBalance = balance.subtract( cost );
                String newBalanceAsString = newBalance.toString();

                tvSaldo.setText( newBalanceAsString );

                String expiration = bundleRecuperacion.getString(KEY_PRODUCT_EXPIRATION);

                // Provisional value; each branch below replaces it with a unit string.
                tvDay.setText(expiration);

                // Expiration is in hours. "1" shows 1 with the single-hour string. "5" shows 5
                // with the hours string. "36" shows 36/24 = 1 with the single-day string. "72"
                // shows 3 with the days string.
                if( Integer.valueOf(expiration) < 2 ){
                    expirationPurchase.setText("" + expiration);
                    tvDay.setText( getString(R.string.str_package_hour));
                }else if( Integer.valueOf(expiration) < 24 ){
                    expirationPurchase.setText("" + expiration);
                    tvDay.setText(getString(R.string.str_package_hours));
                }else if( Integer.valueOf(expiration) < 48 ){
                    // Integer division truncates, so 47 hours shows as 1 day and 50 hours shows as
                    // 2 days.
                    expirationPurchase.setText("" + (Integer.valueOf(expiration) / 24));
                    tvDay.setText( getString(R.string.str_package_day) );
                }else{
                    expirationPurchase.setText("" + (Integer.valueOf(expiration) / 24));
                    tvDay.setText( getString(R.string.str_package_days) );
                }
            }
            //click listeners

            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // The help module is opened with the host activity captured at view creation.
                    CMUtils.claroHelpModule(contexto);
                }
            });


            miClaro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // Opens the portal page in whatever app handles ACTION_VIEW for that address;
                    // startActivity runs from the fragment.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.carrier-portal.example"));
                    startActivity(intent);
                }
            });

            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    // Sets this static flag before leaving, so the consumption screen can act on
                    // it when it is next shown.
                    MiConsumptionFragment.firstLaunch = true;
                    CMUtils.returnHome(getActivity());//go to home screen
                }
            });
        } catch( NumberFormatException e) {
            // se controla errores de parseo
            Log.e( "onCreateView", e.getMessage() );
        }
        // The inflated view is returned even when parsing failed part way, with any labels not yet
        // filled still showing their layout defaults.
        return view;
    }

    /**
     * The settings item is reported as handled without doing anything. Every other item goes to
     * the Fragment default.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected( item );
    }
}
