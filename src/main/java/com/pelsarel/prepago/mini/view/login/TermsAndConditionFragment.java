/*
 * Shows the terms and conditions in a WebView, loaded from a bundled asset when no network is
 * connected and from a remote page otherwise, with the action bar hidden. Accepting needs
 * AppDelegate.isInternetConnected; it stores the acceptance and starts LoginActivity's ATValidHE,
 * which reruns the login checks. The static helpers cast their argument to ActionBarActivity, so
 * the host must be one.
 */
package com.pelsarel.prepago.mini.view.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.appdelegate.AppDelegate;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;

public class TermsAndConditionFragment extends Fragment {
	//Recursos
		Activity contexto;
		//Views
		Button acceptBtn;
		ImageButton ayuda;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
			View view = inflater.inflate(R.layout.fragment_terms_and_condition, container, false);
			contexto = getActivity();
			
			WebView webView = (WebView) view.findViewById(R.id.webView);
			Typeface.createFromAsset(this.contexto.getAssets(), "fonts/Roboto-Regular.ttf");			
			esconderActionBar(contexto);
			// Any connected network from verificaConexion picks the remote page; none picks the
			// bundled copy.
			if(!verificaConexion(contexto))
			webView.loadUrl("file:///android_asset/terminosycondiciones.html");
			else
			webView.loadUrl("http://api.vendor.example/ClaroInternet//terminosycondiciones.html");
			
			//Botón				
			acceptBtn = (Button) view.findViewById(R.id.accept);
			ayuda = (ImageButton) view.findViewById(R.id.btn_ayuda);
			
			acceptBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Acceptance is stored only while online, so an offline tap leaves the terms
					// screen in place. The host must be LoginActivity because of the cast to start
					// ATValidHE.
					if (!AppDelegate.isInternetConnected()) {
						CMUtils.showNetworkErrorDialog(contexto);
					}else{
						//Registramos la aceptación de términos.
						new SharedPreferenceUtils(getActivity()).setTermsAndConditions(true);
							((LoginActivity)getActivity()).new ATValidHE().execute();	
					}
				}
			});
			ayuda.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			            	CMUtils.claroHelpModule(contexto);                 

			    }
			});
			return view;
		}
		
		/**
		 * Scans every entry from getAllNetworkInfo and returns true if any is CONNECTED; an empty
		 * array gives false. The loop never stops early.
		 */
		public static boolean verificaConexion(Context ctx) {
		    boolean bConectado = false;
		    ConnectivityManager connec = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		    // recupera todas las redes (wifi, mobile)
		    // en caso de tener mobile y wifi activados, devolverá las 2
		    NetworkInfo[] redes = connec.getAllNetworkInfo();
		    // si alguna red tiene conexión, se devuelve true
		    for (int i = 0; i < redes.length; i++) {
		        if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
		            bConectado = true;
		        }
		    }
		    return bConectado;
		}
		
		
		public static void mostrarActionBar(Activity parent) {
			ActionBarActivity abc = (ActionBarActivity) parent;
	        abc.getSupportActionBar().show();
			
		}
		
	/**
	 * Hides the action bar and clears its title; a host that is not an ActionBarActivity throws
	 * ClassCastException.
	 */
	public static void esconderActionBar(Activity parent) {
		ActionBarActivity abc = (ActionBarActivity) parent;
        abc.getSupportActionBar().hide();
        abc.getSupportActionBar().setTitle("");
		
	}
}
