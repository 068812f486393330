/*
 * Shows a prepaid line's data-consumption screen: a gauge child fragment, a list of active and
 * pending packages, the balance, and buttons that hand off to help, purchase and refill actions.
 * onCreateView wires the views and pull-to-refresh, and it starts the consumption task (with this
 * fragment as callback) only while the static firstLaunch flag is still set. Tasks report back
 * through onCallBack with a string code. "0" rebuilds the package list and gauge from the cached
 * consumption response and then starts the last-version check, whose tags chain on to the update
 * window, the tutorial or the info message. onActivityResult resumes the info-message step once
 * the update dialog reports that it closed.
 */
package com.pelsarel.prepago.mini.view.menu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.appdelegate.AppDelegate;
import com.pelsarel.prepago.mini.models.Consumption;
import com.pelsarel.prepago.mini.models.GeneralRequest;
import com.pelsarel.prepago.mini.models.LoginRequest;
import com.pelsarel.prepago.mini.models.PurchasedPackageTO;
import com.pelsarel.prepago.mini.models.ResponseICMessageVO;
import com.pelsarel.prepago.mini.tasks.ConsultLastVersionTask;
import com.pelsarel.prepago.mini.tasks.InfoClaroTask;
import com.pelsarel.prepago.mini.tasks.MiConsumptionTask;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.CallBackInterface;
import com.pelsarel.prepago.mini.utils.ClaroCache;
import com.pelsarel.prepago.mini.utils.ClaroConstants;
import com.pelsarel.prepago.mini.utils.ClaroUtils;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Implements the callback interface so the consumption, version and info tasks can hand their
 * result codes to onCallBack.
 */
public class MiConsumptionFragment extends Fragment implements CallBackInterface {

	RelativeLayout purchasePackageBtn;
	RelativeLayout buyBalanceBtn;

	private String number;
	
	/**
	 * Static and reassigned on every onCreateView, so listeners and callbacks use the activity
	 * that most recently created this screen's view.
	 */
	private static Context contexto;
	private LinearLayout rateDay;
	private TextView tarifaDiaAqui;
		
	/**
	 * Read in onCallBack when the info tag arrives, with no null check there, so something must
	 * set it before the info task reports back.
	 */
	public static ResponseICMessageVO responseICMessageVO;
	
	public static final String DATA_KEY = "data";
	
	/**
	 * The tutorial flag is stored and compared as a string, so this literal is both the value
	 * written and the value matched.
	 */
	private final String TRUE = "true";
	
	private PullToRefreshLayout mPullToRefreshLayout;
	private SharedPreferenceUtils mSharedPreferenceUtils;
	LinearLayout linearLayout;
	ListView listView;
	
	private ScrollView scrollPrincipal;


	private GaugeFragment gaugeFragment;
	private TextView Note;
	private ImageButton help;
	private ImageButton miClaro;
	
	private TextView tv_you_are_not_spending_balance;
	private TextView haveBalance;
	
	/**
	 * Static, so it outlives this fragment instance; once cleared, recreating the view no longer
	 * starts a fetch and only pull-to-refresh does.
	 */
	public static boolean firstLaunch = true;
	
	private static MiConsumptionFragment fragment;
	
	
    /**
     * Returns the instance last stored by onCreateView; it is null before any view has been
     * created.
     */
    public static CallBackInterface getFragment(){

    	return fragment;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)  {
		
		View view = null;
		
		// All setup shares one try, so any exception shows the error dialog and skips the rest of
		// the setup; the method still returns whatever view was inflated, which is null if
		// inflation itself failed.
		try {
				
			view =  inflater.inflate(R.layout.fragment_mi_consumption, container, false);
			
			contexto = getActivity();
			
			// Must be set before the pull listener and the first-launch task below, because both
			// pass the static instance as their callback.
			fragment = this;
			
			Typeface font = Typeface.createFromAsset(contexto.getAssets(), 
					"fonts/Roboto-Regular.ttf");
			
			mSharedPreferenceUtils = new SharedPreferenceUtils(contexto);
			
			Note = (TextView) view.findViewById(R.id.lblNote);
			help = (ImageButton) view.findViewById(R.id.helpBtn);
			miClaro = (ImageButton) view.findViewById(R.id.miClaroBtn);
			
			tv_you_are_not_spending_balance = (TextView)view.findViewById(R.id.tv_you_are_not_spending_balance);
			
			haveBalance = (TextView) view.findViewById(R.id.txt_have_balance);
			
			scrollPrincipal = (ScrollView)view.findViewById(R.id.principal_pull_container);
			
			rateDay = (LinearLayout) view.findViewById(R.id.layout_tarifa_dia);
			tarifaDiaAqui = (TextView) view.findViewById(R.id.msg_tarifa_dia_aqui);
			mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);  
			
			linearLayout = (LinearLayout) view.findViewById(R.id.list);
			
			Note.setTypeface(font);

			
			help.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CMUtils.claroHelpModule(contexto);
				}
			});
			
			miClaro.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("http://www.mobile-account.example"));
					contexto.startActivity(i);
				}
			});
			
			ActionBarPullToRefresh.from(getActivity())
		    						.allChildrenArePullable() // Mark all children as pullable
		    						.listener(new OnRefreshListener() {
								            @Override
								            public void onRefreshStarted(View view) {
		    									// Each pull builds a new LoginRequest and starts a
		    									// new consumption task, so overlapping pulls can run
		    									// tasks side by side.
		    									try {
		    										/* Consumption Task */
		    										MiConsumptionTask miConsumptionTask = new MiConsumptionTask(contexto, fragment);
		    										miConsumptionTask.execute( new LoginRequest(
		    												new SharedPreferenceUtils(getActivity()).getPhoneNumber(),
		    												getActivity() ,
		    												KeyDictionary.Consumption.State.SUSCRIPTION_TYPE));
		    									} catch (PackageManager.NameNotFoundException e) {
		    										e.printStackTrace();
		    									}

		    									finally {
		    										// The spinner is cleared as soon as the task has
		    										// been started, not when it finishes; onCallBack
		    										// makes the same check after a successful load.
		    										if(mPullToRefreshLayout.isRefreshing()) {
		    											mPullToRefreshLayout.setRefreshComplete();
		    										}
		    									}
								            }

		    								})
									// Finally commit the setup to our PullToRefreshLayout
		    						.setup(mPullToRefreshLayout);
			
			
			
			/* Buy Data Packet */
			purchasePackageBtn = (RelativeLayout) view.findViewById(R.id.buyPacket);
			
			purchasePackageBtn.setOnClickListener(new View.OnClickListener()  
	        {  
	        	  
				/**
				 * Compra de paquetes de datos
				 */
	            @Override  
	            public void onClick(View arg0)  
	            {  
	            	AppDelegate.handleBuyDataPacketAction(contexto);	    									
	            	
	            }
	        });
			
			/*Buy Balance */
			buyBalanceBtn = (RelativeLayout) view.findViewById(R.id.buyRecharge);
			
			buyBalanceBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					/**
					 * Compra de saldo
					 */
					AppDelegate.handleRefillBalance(contexto);
				}
			});
			
			//*********** Gauge Configuration *********** 
			if(gaugeFragment == null)
			{
				// Kept in a field, so a later onCreateView on this instance reuses the same gauge
				// fragment instead of creating another one.
				gaugeFragment = new GaugeFragment();
			}
			FragmentManager fragmentManager = this.getActivity()
													.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// Places the gauge in the gaugeLayout container, replacing any fragment already there;
			// commit only schedules the transaction.
			fragmentTransaction.replace(R.id.gaugeLayout, gaugeFragment);
			fragmentTransaction.commit();
			
			// Clears any children the container already holds, so setList and
			// setViewToLinearLayout start from an empty list.
			if( linearLayout != null && linearLayout.getChildCount() > 0){
				linearLayout.removeAllViews();
			}
			
			/* Show the rate-of-day information only for the daily package */
			if(KeyDictionary.Consumption.State.RATE_OF_DAY.equals(ClaroConstants.RATE_OF_DAY)){
				rateDay.setVisibility(LinearLayout.VISIBLE);
			}
			
			
			tarifaDiaAqui.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("http://www.telecom-portal.example/td"));
					contexto.startActivity(i);
					
				}
			});
			  
			/* Consumption service call, only on first launch */ 
			number = new SharedPreferenceUtils(getActivity()).getPhoneNumber();
			if (firstLaunch) {
				// Cleared before the task is built, so a failure in the LoginRequest constructor
				// does not lead to a retry on the next creation.
				firstLaunch = false;
				try {
					/* Consumption Task */
					MiConsumptionTask miConsumptionTask = new MiConsumptionTask(
							contexto, getFragment());
					miConsumptionTask.execute(new LoginRequest(
							new SharedPreferenceUtils(contexto)
									.getPhoneNumber(), contexto,
							KeyDictionary.Consumption.State.SUSCRIPTION_TYPE));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			
	        
		} catch (Exception e) {
			CMUtils.showErrorDialog(contexto);
		}
		

        return view;


	}

	@Override
	public void onResume() {
		super.onResume();
		
		try {
			
			// Redraws the gauge from the cached response, so returning to the screen shows the
			// last loaded data without a new request.
			if (ClaroCache.getInstance().getResponseConsumption() != null) {
				setUpGauge(ClaroCache.getInstance().getResponseConsumption()
						.getDataConsumptionTO());
			}

			// The note about not spending balance is shown only while the device is connected over
			// Wi-Fi.
			if (ClaroUtils.isConnectedWifi(contexto)) {
				tv_you_are_not_spending_balance.setVisibility(LinearLayout.VISIBLE);
			} else {
				tv_you_are_not_spending_balance.setVisibility(LinearLayout.GONE);
			}
			
		} catch (Exception e) {
			CMUtils.showErrorDialog(contexto);
		}

		

	}

	
	/**
	 * Replaces the whole list with one row per element, in the order given; a null list or a
	 * missing container leaves the current rows unchanged.
	 */
	public void setList(List<PurchasedPackageTO> data) {

		try {
			if ( linearLayout != null && data != null ) {
				
				if( linearLayout.getChildCount() > 0){
					linearLayout.removeAllViews();
				}
				
				for (PurchasedPackageTO purchasedPackageTO : data) {
					setViewToLinearLayout(purchasedPackageTO);
				}
				
			}
		} catch (Exception e) {
			CMUtils.showErrorDialog(contexto);
		}

		
	}
	
	/**
	 * Configuracion del Gauge
	 * @param dataConsumptionTO
	 */
	private void setUpGauge(Consumption dataConsumptionTO){

		// MEGABYTES DISPONIBLE
		Log.d("Available", "" + dataConsumptionTO.getAvailableMegabytes());
		// MEGABYTES CONSUMIDOS
		Log.d("MB Consumed", "" + dataConsumptionTO.getConsumedMegabytes());
		// TOTAL MEGABYTES DISPONIBLE 
		Log.d("MB Total disponibles",
				""
						+ (dataConsumptionTO.getAvailableMegabytes() + dataConsumptionTO.getConsumedMegabytes()));
		// TOTAL MEGABYTES 
		Log.d("Total MB",
				"" + dataConsumptionTO.getTotalMegabytes());
		// TIPO DE PRODUCTO
		Log.d("Product Type: ", "" + dataConsumptionTO.getProductType());


		// Any exception, including a megabyte string that cannot be parsed, is swallowed here,
		// leaving the gauge as it was; the balance text set just below has already been applied by
		// then.
		try {
			
			haveBalance.setText(
					String.valueOf(dataConsumptionTO.getBalance()));
			

			if (gaugeFragment != null) {																																															

				// Each megabyte string is parsed as a float and truncated to long, so "300.9"
				// becomes 300. The branches are tested in order: available above total shows
				// available for both gauge values; otherwise an unlimited line shows consumed for
				// both and turns tips on; otherwise zero available uses fixed 10 and 0; otherwise
				// total and available are used. Example: total "1024", available "300.9" gives
				// updateGauge(1024, 300, false), while available "0.4" truncates to 0 and takes
				// the third branch.
				if ((long) Float
						.parseFloat(dataConsumptionTO.getAvailableMegabytes()) > (long) Float
						.parseFloat(dataConsumptionTO.getTotalMegabytes())) {

					gaugeFragment
							.updateGauge(
									(long) Float.parseFloat(dataConsumptionTO
											.getAvailableMegabytes()),
									(long) Float.parseFloat(dataConsumptionTO
											.getAvailableMegabytes()),
									false 
									);
					
					gaugeFragment.toggleTips(false);
				} else if (KeyDictionary.Consumption.State.UNLIMITED_LINE) {

					gaugeFragment
							.updateGauge(
									(long) Float.parseFloat(dataConsumptionTO
											.getConsumedMegabytes()),
									(long) Float.parseFloat(dataConsumptionTO
											.getConsumedMegabytes()),
									false
									);
					
					gaugeFragment.toggleTips(true);
					
					

				} else if ((long) Float.parseFloat(dataConsumptionTO
						.getAvailableMegabytes()) == 0) {

					gaugeFragment
							.updateGauge(
									10,
									0,
									false
									);
					
					gaugeFragment.toggleTips(false);
				} else {

					gaugeFragment.updateGauge(
							(long) Float.parseFloat(dataConsumptionTO
									.getTotalMegabytes()),
							(long) Float.parseFloat(dataConsumptionTO
									.getAvailableMegabytes()),
									false 
									);
					gaugeFragment.toggleTips(false);
				} 
				
			} 

			
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * Inflates one row for a package and appends it to the container. A package with a null or
	 * empty description adds no row at all. Active packages also drive the unlimited flag and the
	 * rate-of-day panel; pending ones show their size; packages in any other state get a row with
	 * only the name and validity filled in.
	 */
	private void setViewToLinearLayout(PurchasedPackageTO purchasedPackageTO ){
		
		ViewHolderItem viewHolder;

		try {
			if(linearLayout != null){
				viewHolder = new ViewHolderItem();

				LayoutInflater inflater = 
						getActivity().getLayoutInflater();

				View view = inflater.inflate(R.layout.consumption_list_item, linearLayout, false);

				viewHolder.packageName = (TextView) view.findViewById(R.id.packageName);
				viewHolder.packageSize = (TextView) view.findViewById(R.id.packageSize);
				viewHolder.txtPackageValidity = (TextView) view.findViewById(R.id.txtPackageValidity);
				viewHolder.packageState = (TextView) view.findViewById(R.id.packageState);

				if(purchasedPackageTO.getDescription() != null
							&& !purchasedPackageTO.getDescription().equals("")){
						
					if (purchasedPackageTO != null) {
						viewHolder.packageName.setText(purchasedPackageTO.getDescription());

						// An empty validity leaves the date text blank instead of passing it to
						// the formatter.
						if(purchasedPackageTO.getExpirationDate() != null 
								&& !purchasedPackageTO.getExpirationDate().equals(""))
							viewHolder.txtPackageValidity.setText(CMUtils.VIEW_FORMATTER_MY_CONSUPTION.format(purchasedPackageTO.getExpirationDate()));
						else
							viewHolder.txtPackageValidity.setText("");

						/* Different backgrounds for low API versions */
						int sdk = android.os.Build.VERSION.SDK_INT;

						if (purchasedPackageTO.getState().equals(KeyDictionary.Consumption.State.ACTIVO)) {
							// 90 GB = 92160 MB. An active package of at least this size marks
							// the line unlimited and stores its formatted expiry in
							// AppDelegate.vigIlim.
							if (purchasedPackageTO.getMbTotals() >= KeyDictionary.MAX_GB * KeyDictionary.AMOUNT_ADJUSTMENT_1024) {
								// This file only ever sets the flag to true, so once any active
								// package reaches the threshold the line stays marked unlimited
								// for the rest of the process.
								KeyDictionary.Consumption.State.UNLIMITED_LINE = true;
								AppDelegate.vigIlim = CMUtils.VIEW_FORMATTER_UNLIMITED.format(purchasedPackageTO.getExpirationDate());
							}

							if( purchasedPackageTO.getConvertengeCode() != null
									&& purchasedPackageTO.getConvertengeCode().equals(ClaroConstants.RATE_OF_DAY) ){
								rateDay.setVisibility(LinearLayout.VISIBLE);
							}
							
							

							viewHolder.packageState.setText(R.string.active);
							// Below JELLY_BEAN the label gets a different drawable; the text is
							// the same in both cases.
							if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
								viewHolder.packageState.setBackgroundResource(R.drawable.active_orange_backgroud);
							} else {
								viewHolder.packageState.setBackgroundResource(R.drawable.btn_activo);
							}

						} else if (purchasedPackageTO.getState().equals(KeyDictionary.Consumption.State.PENDIENTE)) {
							viewHolder.packageState.setText(R.string.next);
							// The size is truncated to whole megabytes, so 512.7 is shown as "512
							// MB"; a size that truncates to 0 hides the field.
							viewHolder.packageSize.setText((int)purchasedPackageTO.getMbTotals() + " MB");
							
							if( (int)purchasedPackageTO.getMbTotals() == 0 ){
								viewHolder.packageSize.setVisibility( TextView.GONE );
							}
							
							if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
								viewHolder.packageState.setBackgroundResource(R.drawable.nest_gray_background);
							} else {
								viewHolder.packageState.setBackgroundResource(R.drawable.btn_pendiente);
							}

						} 
					}

					// Only rows with a description reach here, so the number of rows can be
					// smaller than the number of packages passed to setList.
					linearLayout.addView(view);
				} 
			}
		} catch (Exception e) {
			CMUtils.showErrorDialog(contexto);
		}



	}

	@Override
	public void onCallBack(String param) {
		try {
			// "0" is the code for a successful consumption load; the other branches match tags
			// defined by the version and info tasks.
			if ("0".equals(param)) {

				/* Validando lista de paquetes */
				List<PurchasedPackageTO> paquetes = new ArrayList<PurchasedPackageTO>();

				

				/* Datos del paquete */
				Consumption consumo = ClaroCache.getInstance()
						.getResponseConsumption().getDataConsumptionTO();

				// The main consumption from the cache is turned into a synthetic active package so
				// that it renders like any purchased one.
				PurchasedPackageTO paquete = new PurchasedPackageTO();
				paquete.setMbAvailables(Double.parseDouble(consumo
						.getAvailableMegabytes()));
				paquete.setMbConsumed(Double.parseDouble(consumo
						.getConsumedMegabytes()));
				paquete.setMbTotals(Double
						.parseDouble(consumo.getTotalMegabytes()));
				paquete.setDescription(consumo.getDescription());
				paquete.setState(KeyDictionary.Consumption.State.ACTIVO);

				// The synthetic row is added only when a validity date exists; without one the
				// main consumption still drives the gauge below but gets no list row.
				if (!consumo.getValidityDate().equals("")) {
					paquete.setExpirationDate(CMUtils
							.stringToDate(consumo.getValidityDate()));
					paquetes.add(paquete);
				}

				// Purchased packages are appended after the main row, keeping the main package
				// first in the list.
				if (ClaroCache.getInstance().getResponseConsumption()
						.getConsultPurchasedPackagesTO() != null)
					for (PurchasedPackageTO p : ClaroCache.getInstance()
							.getResponseConsumption()
							.getConsultPurchasedPackagesTO()
							.getPurchasedPackagesList()) {
						paquetes.add(p);
					}

				// setList runs before setUpGauge so that the unlimited flag set while building
				// rows is already in place when the gauge picks its branch.
				setList(paquetes);
				setUpGauge(consumo);
				if (mPullToRefreshLayout.isRefreshing()) {
					mPullToRefreshLayout.setRefreshComplete();
				}

				/* Check for the latest app version */
				ConsultLastVersionTask atConsultLastVersion = new ConsultLastVersionTask(contexto, this);
				// The version check starts only after a successful consumption load, and its tags
				// come back into this method.
				atConsultLastVersion.execute( new GeneralRequest[]{} );
				


			} else if (ConsultLastVersionTask.TAG_LAST_VERSION.equals(param)) {

				// The static firstRun guard lets the update window open only while it is false;
				// setting it here stops later version results from opening it again.
				if(!MainClaroDrawer.firstRun) {
					MainClaroDrawer.firstRun = true;
					Intent intent = new Intent(contexto,
							UpdateWindowActivity.class);
					// Started for a result, so closing the window reaches onActivityResult, where
					// the info-message step continues.
					startActivityForResult(intent,
							UpdateWindowActivity.REQUEST_CODE_UPDATE_DIALOG);
				}
			  
			}

			else if (ConsultLastVersionTask.TAG_TUTORIAL.equals(param)) {									
		
				
				// On the first tutorial result the tutorial opens and the stored flag is set;
				// later results start the info task, at most once per stored executed flag.
				if( !mSharedPreferenceUtils.getTutorialFirstLaunch().equals(TRUE) ){
										
					mSharedPreferenceUtils.setTutorialFirstLaunch(TRUE);
					Intent intent = new Intent(contexto, Tutorial.class);
					startActivity(intent);
										
				} else {
					
					if( !mSharedPreferenceUtils.getClaroMessageTaskExecuted() ){
						mSharedPreferenceUtils.setClaroMessageTaskExecuted(true);
						InfoClaroTask infoClaroTask = new InfoClaroTask(contexto, this);
						infoClaroTask.execute( new GeneralRequest[]{} );
					}
									
				}
			
				
				
			} else if (InfoClaroTask.TAG_INFO_CLARO.equals(param)){
							
				// Marks firstRun, then passes the message fields to the info window under fixed
				// bundle keys.
				MainClaroDrawer.firstRun = true;
				
				Bundle b = new Bundle();
				b.putInt("id", responseICMessageVO.getiCMessage().getIdMessage());
				b.putString("img", responseICMessageVO.getiCMessage().getImageUrl());
				b.putString("txt", responseICMessageVO.getiCMessage().getMessage());
				b.putString("url", responseICMessageVO.getiCMessage().getLinkUrl());
				b.putString("txtBtn", responseICMessageVO.getiCMessage().getMessageButton());
				
				Intent intent = new Intent(contexto, InfoWindowActivity.class);
				intent.putExtras(b);
				// Reuses the update request code, so closing the info window also goes through
				// onActivityResult, where the stored executed flag prevents a second info task.
				startActivityForResult(intent, UpdateWindowActivity.REQUEST_CODE_UPDATE_DIALOG);
				
			}
			
		} catch (Exception e) {
			CMUtils.showErrorDialog(contexto);
		}
		
		
	}
	
	
	/* Result of the update dialog */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a close result for the update request code continues here, and the executed flag is
		// set before the task starts, so repeated closes start no further info task.
		super.onActivityResult(requestCode, resultCode, data);
		
		/* Aqui invocamos los servicios que dependen del state de update */
		if( requestCode == UpdateWindowActivity.REQUEST_CODE_UPDATE_DIALOG &&
			resultCode == UpdateWindowActivity.RESULT_CODE_CLOSE_DIALOG ){
			
			if( !mSharedPreferenceUtils.getClaroMessageTaskExecuted() ){
				mSharedPreferenceUtils.setClaroMessageTaskExecuted(true);
				InfoClaroTask infoClaroTask = new InfoClaroTask(contexto, this);
				infoClaroTask.execute( new GeneralRequest[]{} );
			}
			
		}
		
	}

	/**
	 * Holds one row's views while setViewToLinearLayout fills them; it is not kept once the row
	 * has been added.
	 */
	private class ViewHolderItem {
		TextView packageName;
		TextView packageSize;
		TextView txtPackageValidity;
		TextView packageState;
	}

	

}
