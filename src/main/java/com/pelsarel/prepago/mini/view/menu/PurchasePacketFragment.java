/*
 * Lists the data packages the user can buy with their current balance and opens the confirmation
 * screen for the one they tap. onResume starts ConsultPackagesTask unless pageMode is set, passing
 * the instance held in the static fragment field as the callback. onCallBack, on result "0", reads
 * the balance and product list from the ClaroCache singleton, stores the balance in the static
 * saldo field and refreshes the adapter. Both the adapter and the click handler compare each price
 * against saldo, to grey out rows or to block packages the balance can't cover. Tapping an
 * affordable package copies its fields into a Bundle under PurchaseInformationActivity's keys and
 * swaps that screen in.
 */
package com.pelsarel.prepago.mini.view.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.models.GeneralRequest;
import com.pelsarel.prepago.mini.models.Package;
import com.pelsarel.prepago.mini.tasks.ConsultPackagesTask;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.CallBackInterface;
import com.pelsarel.prepago.mini.utils.ClaroCache;
import com.pelsarel.prepago.mini.utils.ClaroUtils;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchasePacketFragment extends Fragment implements CallBackInterface {

    /**
     * Prefix put before every formatted price in the list rows.
     */
    private static final String PESO = "S/ ";
    private static final String MEGA_BYTES = "MB";
    TextView Balance;
    ListView listView;
    private String saldoString;
    private ImageButton help, miClaro;
    /**
     * Static and overwritten on every onCreateView, so click handlers, the task and the adapter
     * all use the most recently attached activity.
     */
    private static Context contexto;
    private RelativeLayout RechargeBalance;
    /**
     * Most recently created instance; getFragment hands it to ConsultPackagesTask as the callback,
     * and it is null until onCreateView has run once.
     */
    private static PurchasePacketFragment fragment;
    /**
     * Balance string from the last successful callback, shared by all instances. getView sets it
     * to "0" when it is null or empty, and prices are compared with it as floats.
     */
    private static String saldo;
    private String number;
    public static CallBackInterface getFragment(){
        return  fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_packet, container, false);
        contexto = getActivity();
        fragment = this;
        Balance = (TextView) view.findViewById(R.id.tvBalance);
        RechargeBalance = (RelativeLayout) view.findViewById(R.id.buyRecharge);
        //Ayuda
        help = (ImageButton) view.findViewById(R.id.helpBtn);
        miClaro = (ImageButton) view.findViewById(R.id.miClaroBtn);
        // Exceptions during listener setup are swallowed, and the view is returned with whatever
        // listeners were already attached.
        try {
            //Ayuda
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CMUtils.claroHelpModule(contexto);
                }
            });

            miClaro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.carrier-portal.example"));
                    contexto.startActivity(intent);
                }
            });

            RechargeBalance.setBackgroundColor(Color.WHITE);
            // The recharge row opens the recharge site in the browser instead of staying in the
            // app.
            RechargeBalance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.recharge-portal.example/CaptivePortal/recharge_packages"));
                    startActivity(browserIntent);

                }
            });

            listView = (ListView) view.findViewById(android.R.id.list);
            // Starts with an empty list, so no rows appear until onCallBack supplies the cached
            // products.
            listView.setAdapter(new PackageAdapter(getActivity(), R.layout.package_list_item, new ArrayList<Package>()));
            SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(getActivity());
            number = sharedPreferenceUtils.getPhoneNumber();



            //onItemClick listener
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // On an unlimited line taps do nothing, matching the adapter, which greys
                    // every row in that state.
                    if (!KeyDictionary.Consumption.State.UNLIMITED_LINE) {
                        // position indexes the cached product list directly; this is the same list
                        // onCallBack passed to the adapter, so rows and entries line up.
                        Package packageSelected = ClaroCache.getInstance().getResponsePurchasePackage().getConsultInternetPackagesTO().getProductsList().get(position);
                        float precio = Float.valueOf(packageSelected.getPrice());

                        // Price and balance are compared as floats. For example, price "10.00"
                        // against saldo "7.50" shows the error dialog, while saldo "15" goes on to
                        // the confirmation screen.
                        if (precio  > Float.valueOf(saldo)) {
                            CMUtils.showBuyErrorDialog(contexto);

                        } else {


                            //New Fragment
                            MainClaroDrawer.modeFrame();
                            //Send data
                            Bundle bundle = new Bundle();
                            bundle.putString(PurchaseInformationActivity.KEY_PRODUCT_NAME, packageSelected.getDescription());
                            bundle.putString(PurchaseInformationActivity.KEY_PRODUCT_COST, packageSelected.getPrice());
                            bundle.putString(PurchaseInformationActivity.KEY_PRODUCT_CANTIDAD,packageSelected.getMb());
                            bundle.putString(PurchaseInformationActivity.KEY_PRODUCT_CODE, packageSelected.getPackageCode());
                            bundle.putString(PurchaseInformationActivity.KEY_PRODUCT_EXPIRATION, packageSelected.getExpiration());
                            // The balance comes from the cache, which holds the same value stored
                            // in saldo at the last callback.
                            bundle.putString(PurchaseInformationActivity.KEY_PRODUCT_BALANCE,ClaroCache.getInstance().getResponsePurchasePackage().getBalance());
                            Fragment purchaseInformationActivity = PurchaseInformationActivity.newInstance(bundle);


                            FragmentTransaction transaction = getFragmentManager()
                                    .beginTransaction();
                            transaction.replace(R.id.container, purchaseInformationActivity);
                            transaction.addToBackStack(null);
                            // Pushed on the back stack so Back returns to this list.
                            transaction.commit();

                        }
                    }
                }
            });

        } catch (Exception ex) {
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        //Consultar compra de Paquetes
        if (!MainClaroDrawer.pageMode) {
            try {
                ConsultPackagesTask consultPackagesTask = new ConsultPackagesTask(contexto, getFragment());
                SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(contexto);
                consultPackagesTask.execute(new GeneralRequest(sharedPreferenceUtils.getPhoneNumber(), contexto, KeyDictionary.Consumption.State.SUSCRIPTION_TYPE));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCallBack(String result) {
        try {

            // "0" from the task means the cache was filled; any other value shows the error dialog
            // and leaves the list unchanged.
            if (result.equals("0")) {
                PackageAdapter packageAdapter = (PackageAdapter) listView.getAdapter();
                packageAdapter.setBalance(ClaroCache.getInstance().getResponsePurchasePackage().getBalance());
                Balance.setText(ClaroCache.getInstance().getResponsePurchasePackage().getBalance());
                // saldo must be updated before notifyDataSetChanged, because getView reads the
                // static saldo rather than the adapter's balance field.
                saldo = ClaroCache.getInstance().getResponsePurchasePackage().getBalance();
                packageAdapter.setData(ClaroCache.getInstance().getResponsePurchasePackage().getConsultInternetPackagesTO().getProductsList());
                packageAdapter.notifyDataSetChanged();

            } else {
                CMUtils.showBuyErrorDialog(contexto);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps its own data list and overrides getCount and getView to use it, so new rows appear
     * through setData followed by notifyDataSetChanged.
     */
    private class PackageAdapter extends ArrayAdapter<Package> {
        List<Package> data = new ArrayList<Package>();
        String balance = "";

        public PackageAdapter(Context context, int resource, List<Package> objects) {
            super(context, resource, objects);
            setData(objects);
        }

        public void setData(List<Package> data) {
            this.data = data;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        /**
         * Row ids are the positions themselves, as returned by getItemId.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderItem viewHolder;
            // Inflates and looks up the child views once per new row and reuses them from the tag
            // when Android recycles a row.
            if (convertView == null) {
                Activity activity = getActivity();
                LayoutInflater inflater = activity.getLayoutInflater();
                convertView = inflater.inflate(R.layout.package_list_item, parent, false);
                viewHolder = new ViewHolderItem();
                viewHolder.packageName = (TextView) convertView.findViewById(R.id.packageName);
                viewHolder.packageSize = (TextView) convertView.findViewById(R.id.packageSize);
                viewHolder.packagePrice = (TextView) convertView.findViewById(R.id.packagePrice);
                viewHolder.container = (LinearLayout) convertView.findViewById(R.id.container_package_list_item);
                viewHolder.mb = (TextView) convertView.findViewById(R.id.textView8);
                viewHolder.arrowRed = (ImageView) convertView.findViewById(R.id.imgPackageArrow);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderItem) convertView.getTag();
            }
            Package objectItem = data.get(position);
            if (objectItem != null) {
                float precio = Float.valueOf(objectItem.getPrice());

                    // Three states: no balance at all sets saldo to "0" and greys the row; a price
                    // above the balance, or an unlimited line, also greys it; otherwise the row is
                    // white with a red size label and a visible arrow. For example, with saldo "5"
                    // a price "3" row is enabled and a price "8" row is greyed. Once saldo becomes
                    // "0", later rows fall into the price comparison instead.
                    if (saldo == null || saldo.equals("")){
                        saldo ="0";
                        viewHolder.container.setBackgroundColor(getResources().getColor(R.color.claro_hgrey));
                        viewHolder.mb.setTextColor(contexto.getResources().getColor(R.color.light_grey));
                        viewHolder.packageName.setTextColor(contexto.getResources().getColor(R.color.light_grey));
                        viewHolder.packageSize.setTextColor(contexto.getResources().getColor(R.color.light_grey));
                        viewHolder.packagePrice.setTextColor(contexto.getResources().getColor(R.color.light_grey));
                        viewHolder.arrowRed.setVisibility(View.INVISIBLE);



                    }
                    else if (precio > Float.valueOf(saldo)  || KeyDictionary.Consumption.State.UNLIMITED_LINE) {
                        viewHolder.container.setBackgroundColor(getResources().getColor(R.color.claro_hgrey));
                        viewHolder.mb.setTextColor(contexto.getResources().getColor(R.color.light_grey));
                        viewHolder.packageName.setTextColor(contexto.getResources().getColor(R.color.light_grey));
                        viewHolder.packageSize.setTextColor(contexto.getResources().getColor(R.color.light_grey));
                        viewHolder.packagePrice.setTextColor(contexto.getResources().getColor(R.color.light_grey));
                        viewHolder.arrowRed.setVisibility(View.INVISIBLE);

                    } else {
                        // Every branch sets all colours and the arrow's visibility, because a
                        // recycled row would otherwise keep the look of the package it showed
                        // before.
                        viewHolder.container.setBackgroundColor(Color.WHITE);
                        viewHolder.mb.setTextColor(Color.BLACK);
                        viewHolder.packageName.setTextColor(contexto.getResources().getColor(R.color.light_grey));
                        viewHolder.packageSize.setTextColor(contexto.getResources().getColor(R.color.claro_red));
                        viewHolder.packagePrice.setTextColor(contexto.getResources().getColor(R.color.light_grey));
                        viewHolder.arrowRed.setVisibility(View.VISIBLE);

                    }

                viewHolder.packageName.setText(objectItem.getDescription());
                viewHolder.packageSize.setText(objectItem.getMb());
                // Only the price label gets the PESO prefix; the size label shows getMb unchanged.
                viewHolder.packagePrice.setText(PESO + ClaroUtils.fotmatingPrice(objectItem.getPrice()));
            }
            return convertView;
        }

        class ViewHolderItem {
            TextView packageName, packageSize, packagePrice, mb;
            LinearLayout container;
            ImageView arrowRed;
        }
    }
}
