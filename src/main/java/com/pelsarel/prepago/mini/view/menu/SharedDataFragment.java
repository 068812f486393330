/*
 * Shows the line's shared data bags. On creating its view it builds a request from the stored
 * phone number and subscription type and runs ConsultSharedDataTask, which reports back through
 * onCallBack. A result of "0" means the cached response in ClaroCache holds the bag list: the
 * fragment feeds that list to the adapter and fills the administrator consumption section from any
 * bag whose profile is "Administrador", or hides that section if there is none. Any other result
 * string goes to an error dialog. Two header buttons open a web portal and a help module.
 */
package com.pelsarel.prepago.mini.view.menu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.models.GeneralRequest;
import com.pelsarel.prepago.mini.models.SharedBag;
import com.pelsarel.prepago.mini.tasks.ConsultSharedDataTask;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.CallBackInterface;
import com.pelsarel.prepago.mini.utils.ClaroCache;
import com.pelsarel.prepago.mini.utils.SharedDataAdapter;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class SharedDataFragment extends Fragment implements
		CallBackInterface {

	ListView listView;
	/**
	 * These static fields are set to the host activity and this fragment in onCreateView, and are
	 * then used by the task and the help button handler.
	 */
	private static Context contexto;
	private static SharedDataFragment fragment;
	private LinearLayout containerAdministrador;
	private TextView txtResumen;
	/**
	 * Set once an administrator bag is seen and never cleared within this instance.
	 */
	private boolean esAdministrador = false;
	private PullToRefreshLayout mPullToRefreshLayout;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		try {
			view = inflater.inflate(R.layout.fragment_shared_data, container,
					false);
			contexto = getActivity();
			fragment = this;

			// UI
			listView = (ListView) view.findViewById(android.R.id.list);
			containerAdministrador = (LinearLayout) view
					.findViewById(R.id.container_administrador);
			txtResumen = (TextView) view.findViewById(R.id.txt_resumen);

			// Starts with an empty list, so the view shows no bags until the task reports back.
			listView.setAdapter(new SharedDataAdapter(getActivity(),
					R.layout.shared_data_item, new ArrayList<SharedBag>()));

			SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(
					getActivity());
			// If building the request throws NameNotFoundException, the task is still executed,
			// with a null request.
			GeneralRequest generalRequest = null;
			String subscriptionType = sharedPreferenceUtils
					.getSubscriptionType();
			try {
				generalRequest = new GeneralRequest(
						sharedPreferenceUtils.getPhoneNumber(), getActivity(),
						subscriptionType);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			ConsultSharedDataTask atConsultSharedData = new ConsultSharedDataTask(
					contexto, fragment);
			atConsultSharedData.execute(generalRequest);

			// The view field must already be assigned here, because setButtonsClick looks the
			// buttons up in it.
			setButtonsClick();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	public void setButtonsClick() {
		try {
			ImageButton btnAyuda = (ImageButton) view.findViewById(R.id.helpBtn);
			ImageButton btnMiClaro = (ImageButton) view.findViewById(R.id.miClaroBtn);

			btnMiClaro.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://www.portal.example"));
					startActivity(browserIntent);
					
				}
			});
			
			btnAyuda.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CMUtils.claroHelpModule(contexto);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Derives the available amount as total minus consumed. For example, total "1024" and consumed
	 * "300.5" show 723.5 MB available, and the bar gets max 1024 and progress 300 after truncation
	 * to int. A non-numeric value stops the method at parsing and leaves every label unchanged.
	 */
	public void setAdministratorInfo(SharedBag bolsa) {
		float totalMb = 0;
		try {
			totalMb = Float.valueOf(bolsa.getSharedBagTotalMb());
			float consumedMb = Float.valueOf(bolsa.getTotalConsumption());
			float availableMb = totalMb - consumedMb;

			TextView consumedMbLbl = (TextView) view
					.findViewById(R.id.consumedMbLbl);
			TextView availableMbLbl = (TextView) view
					.findViewById(R.id.availableMbLbl);
			TextView availableMbBarLbl = (TextView) view
					.findViewById(R.id.availableMbBarLbl);
			TextView consumedMbBarLbl = (TextView) view
					.findViewById(R.id.consumedMbBarLbl);
			ProgressBar pbTotalConsumption = (ProgressBar) view
					.findViewById(R.id.pbTotalConsumption);

			consumedMbLbl.setText(consumedMb + " MB");
			consumedMbBarLbl.setText(consumedMb + " MB");
			availableMbBarLbl.setText(availableMb + " MB");
			availableMbLbl.setText(availableMb + " MB");
			pbTotalConsumption.setMax((int) totalMb);
			pbTotalConsumption.setProgress((int) consumedMb);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCallBack(String param) {
		try {
			// "0" is the success code from the task, and the cached response is read only on this
			// branch.
			if (param.equals("0")) {
				SharedDataAdapter sharedDataAdapter = (SharedDataAdapter) listView
						.getAdapter();
				List<SharedBag> bolsas = ClaroCache.getInstance()
						.getResponseSharedData()
						.getConsultSharedBagTO()
						.getSharedBagList();
				for (SharedBag bolsa : bolsas) {
					// Every administrator bag is applied in turn, so if there are several, the
					// last one's figures stay on screen.
					if (bolsa.getProfile().equals("Administrador")) {
						esAdministrador = true;
						setAdministratorInfo(bolsa);
					}
				}

				// Hidden only when no administrator bag was found; otherwise the section stays as
				// the layout defines it.
				if (!esAdministrador) {
					containerAdministrador.setVisibility(View.GONE);
					txtResumen.setVisibility(View.GONE);
				}

				sharedDataAdapter.setData(ClaroCache.getInstance()
						.getResponseSharedData().getConsultSharedBagTO()
						.getSharedBagList());
				sharedDataAdapter.notifyDataSetChanged();

			} else {
				CMUtils.showBuyErrorDialog(contexto, param);
			}
		} catch (Exception e) {
			// Any exception, such as a null profile or a missing cached response, is only printed,
			// and the list keeps its previous contents.
			e.printStackTrace();
		}
	}

}
