/*
 * Shows a prepaid line's history screen: the current balance, a list of purchased packages and a
 * month-by-month data usage chart. On each resume outside page mode it starts ConsultHistoryTask
 * for the stored phone number and passes itself as the callback. onCallBack then reads the
 * ClaroCache singleton, sets the balance, rebuilds the package rows and calls fillGraph. The
 * fragment and its activity sit in static fields set in onCreateView, so onCreateView must run
 * before onResume or any callback. The buttons hand off to CMUtils and AppDelegate for help,
 * buying packages and recharging, or open the carrier web portal.
 */
package com.pelsarel.prepago.mini.view.menu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.appdelegate.AppDelegate;
import com.pelsarel.prepago.mini.models.PackageConsumeTO;
import com.pelsarel.prepago.mini.models.PurchasedPackageTO;
import com.pelsarel.prepago.mini.models.RequestWrapper;
import com.pelsarel.prepago.mini.tasks.ConsultHistoryTask;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.CallBackInterface;
import com.pelsarel.prepago.mini.utils.ClaroCache;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;
import com.jjoe64.graphview.DefaultLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.PointsGraphSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiHistoryFragment extends Fragment implements CallBackInterface {
    GraphView graph;
    private TextView balance;
    LinearLayout purchasedPackagesHistoryContainer;
    /**
     * Monthly consumption rows from the last successful callback. fillGraph may swap a one-element
     * list for a two-element one, so after drawing this can hold a synthetic month.
     */
    private List<PackageConsumeTO> packageConsumeListTO;
    /**
     * Overwritten by every onCreateView, so getFragment returns whichever instance was created
     * last.
     */
    private static MiHistoryFragment fragment;
    /**
     * Activity captured in onCreateView and used by the click handlers, the history task and the
     * row inflation.
     */
    private static Context context;


    public static CallBackInterface getFragment() {
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mi_history, container, false);

        context = getActivity();
        fragment = this;

        ImageButton helpBtn = (ImageButton) view.findViewById(R.id.helpBtn);
        ImageButton miclaroBtn = (ImageButton) view.findViewById(R.id.miClaroBtn);
        balance = (TextView) view.findViewById(R.id.tvBalance);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CMUtils.claroHelpModule(context);
            }
        });
        miclaroBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an http URI lets the system choose an app that can show the
                // page; it is started from the stored activity.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.carrier-portal.example"));
                context.startActivity(intent);
            }
        });

        RelativeLayout purchasePackageBtn = ( RelativeLayout)  view.findViewById(R.id.buyPacket);
        purchasePackageBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                AppDelegate.handleBuyDataPacketAction(context);
            }
        });

        RelativeLayout buyBalanceBtn = (RelativeLayout) view.findViewById(R.id.buyRecharge);
        buyBalanceBtn.setBackgroundColor(Color.WHITE);
        buyBalanceBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppDelegate.handleRefillBalance(context);

            }
        });

        graph = (GraphView) view.findViewById(R.id.graph);
        purchasedPackagesHistoryContainer = (LinearLayout) view.findViewById(R.id.purchased_packages_history_container);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In page mode no request is sent, so the balance, rows and chart stay as last filled or
        // as the layout defines them.
        if (!MainClaroDrawer.pageMode) {
            SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);

            // The task reports back through onCallBack on the instance returned by getFragment.
            ConsultHistoryTask consultRecord = new ConsultHistoryTask(context, getFragment());
            // One of the calls that build the request declares
            // PackageManager.NameNotFoundException; if it is thrown, no request is sent and only
            // the stack trace is printed.
            try {
                consultRecord.execute(new RequestWrapper(sharedPreferenceUtils.getPhoneNumber(), KeyDictionary.Consumption.State.SUSCRIPTION_TYPE, context));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the usage list as a line through points, with one x slot per month in ascending period
     * order, month abbreviations on x and MB/GB labels on y. It does nothing when the list is null
     * or empty. A malformed period raises NumberFormatException, which stops drawing before the
     * chart is touched.
     */
    public void fillGraph() {

        if (packageConsumeListTO != null && packageConsumeListTO.size() > 0) {
            try {
                // A single month cannot form a line, so a zero-usage row for the preceding month
                // is put before it, copying msisdn, dates and roaming flag from the real row.
                if (packageConsumeListTO.size() == 1) {
                    ArrayList<PackageConsumeTO> packageConsumeListTOTemp = new ArrayList<PackageConsumeTO>();
                    PackageConsumeTO packageConsumeTOTemp = new PackageConsumeTO();
                    packageConsumeTOTemp.setMsisdn(packageConsumeListTO.get(0).getMsisdn());
                    packageConsumeTOTemp.setEndDate(packageConsumeListTO.get(0).getEndDate());
                    packageConsumeTOTemp.setFlgRoaming(packageConsumeListTO.get(0).getFlgRoaming());
                    packageConsumeTOTemp.setStartDate(packageConsumeListTO.get(0).getStartDate());

                    // Periods are yyyymm integers: 202405 minus 1 gives 202404, while 202401 minus
                    // 1 gives 202400, and 88 less yields 202312.
                    int previousPeriod = Integer.valueOf(packageConsumeListTO.get(0).getPeriod()) - 1;
                    // A January period (yyyy01) steps back to December of the previous year
                    if (previousPeriod % 100 == 0) {
                        previousPeriod -= 88;
                    }
                    packageConsumeTOTemp.setPeriod(previousPeriod + "");
                    packageConsumeTOTemp.setGprs(0.0);

                    packageConsumeListTOTemp.add(packageConsumeTOTemp);
                    packageConsumeListTOTemp.add(packageConsumeListTO.get(0));

                    packageConsumeListTO = packageConsumeListTOTemp;

                }
                DataPoint[] dps = new DataPoint[packageConsumeListTO.size()];
                String[] xlabels = new String[packageConsumeListTO.size()];
                int i = 0;
                // Periods and usage values are sorted separately. The periods fix the x order,
                // while the usage list is only used for its largest value, which sets the y
                // maximum.
                ArrayList<Integer> indicePeriodos = new ArrayList<Integer>();
                ArrayList<Double> valoresTemporales = new ArrayList<Double>();


                String[] meses = {"Ene", "Feb", "Mar", "Abr", "May", "Jun", "Jul", "Ago", "Sep", "Oct", "Nov", "Dic"};

                for (PackageConsumeTO consumo : packageConsumeListTO) {
                    indicePeriodos.add(Integer.valueOf(consumo.getPeriod()));
                    valoresTemporales.add(consumo.getGprs());
                }
                Collections.sort(indicePeriodos);
                Collections.sort(valoresTemporales);
                // The loop stops at the first row whose usage truncates to a non-zero int. The
                // flag stays true only if every usage truncates to 0, so 0.8 counts as zero.
                boolean allConsumptionsAreZero = true;
                for (PackageConsumeTO consumo : packageConsumeListTO) {


                    if ((int) consumo.getGprs() == 0) {
                        allConsumptionsAreZero = true;
                    } else {
                        allConsumptionsAreZero = false;
                    }
                    if (allConsumptionsAreZero == false) {
                        break;
                    }


                }
                // Copied into a final local so the anonymous label formatter can read it.
                final boolean allConsumptionsAreZeroCopy = allConsumptionsAreZero;

                // For each sorted period, the first row whose period string equals the number's
                // decimal text becomes point i. Its month number comes from the characters after
                // the year, so 202403 gives 3 and the label Mar.
                for (Integer apuntador : indicePeriodos) {
                    String periodo, mesChar;
                    int numeroMes;
                    for (PackageConsumeTO consumo : packageConsumeListTO) {
                        if (apuntador.toString().equals(consumo.getPeriod())) {
                            dps[i] = new DataPoint(i, consumo.getGprs());
                            periodo = consumo.getPeriod();
                            numeroMes = Integer.valueOf(periodo.substring(4));
                            mesChar = meses[numeroMes - 1];
                            xlabels[i] = mesChar;
                            i++;
                            break;
                        }
                    }
                }
                // Both series share the same points: the line series draws the line, with its own
                // markers turned off below, and the points series draws the markers.
                LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>(dps);

                PointsGraphSeries<DataPoint> series3 = new PointsGraphSeries<DataPoint>(dps);

                // x values are truncated to an index into the month labels, and y values are
                // truncated to whole MB. Any exception, such as an index outside the label array,
                // yields the label Error.
                graph.getGridLabelRenderer().setLabelFormatter(new DefaultLabelFormatter() {
                    private final String[] xl = xlabels;
                    // Cycle state for the all-zero case, advanced on every y label request.
                    int yValue = 1;

                    @Override
                    public String formatLabel(double value, boolean isValueX) {
                        String s = "Error";
                        try {
                            if (isValueX) {
                                int index = (int) value;
                                s = xl[index];
                            } else {
                                int valor = (int) value;

                                // While the flag holds, successive y label calls return 1MB, 0MB,
                                // 2MB and then repeat, whatever value is passed in. The chart asks
                                // for three vertical labels below.
                                if (allConsumptionsAreZeroCopy) {

                                    // Cycles through fixed labels when every consumption is zero
                                    s = "";
                                    if (yValue > 2) {
                                        yValue = 0;
                                    }
                                    if (yValue == 1) {
                                        s = "1MB ";
                                        yValue = 0;
                                    } else if (yValue == 0) {
                                        s = "0MB ";
                                        yValue = 2;
                                    } else if (yValue == 2) {
                                        s = "2MB ";
                                        yValue = 1;
                                    }

                                } else if (valor == 0) {
                                    s = valor + " ";
                                } else if (valor > 1000) {
                                    s = new DecimalFormat("0.#").format(valor / 1000.0) + "GB ";
                                } else {

                                    // Exactly 1000 fails the greater-than test above, so it is
                                    // caught here as 1GB; 250 becomes 250MB.
                                    if (valor == 1000) {
                                        s = "1GB ";
                                    } else {
                                        s = valor + "MB ";
                                    }

                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return s;
                    }
                });


                GridLabelRenderer lr = graph.getGridLabelRenderer();
                lr.setHorizontalAxisTitle("informaci" + (char) (243) + "n referencial");
                // Color 0 has zero alpha, so the title is drawn transparent.
                lr.setHorizontalAxisTitleColor(0);
                lr.setGridColor(Color.rgb(235, 235, 235));
                lr.setHighlightZeroLines(true);
                lr.setNumVerticalLabels(3);
                // One horizontal label per data point, matching the index-based x formatter.
                lr.setNumHorizontalLabels(dps.length);

                series.setDataPointsRadius(18);
                series.setColor(Color.rgb(211, 104, 36));
                series3.setColor(Color.rgb(211, 104, 36));
                series3.setSize(14);

                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                Log.d("Width: ", String.valueOf(width));
                Log.d("height: ", String.valueOf(height));


                // A 240x320 screen gets smaller markers, smaller text and less padding; the
                // resulting sizes are logged.
                if (width == 240 && height == 320) {
                    series.setDataPointsRadius(3);
                    series3.setSize(5);
                    lr.setTextSize(9);
                    lr.setPadding(2);
                    Log.d("Tama" + (char) (241) + "o padding", String.valueOf(lr.getPadding()));
                    Log.d("Tama" + (char) (241) + "o de letra", String.valueOf(lr.getTextSize()));
                }
                Log.d("Tama" + (char) (241) + "o series: ", String.valueOf(series.getDataPointsRadius()));
                Log.d("Tama" + (char) (241) + "o series2: ", String.valueOf(series3.getSize()));

                // The y range is fixed from 0 to calculaMaximo of the largest usage, so a largest
                // value of 45 gives a top of 50.
                graph.getViewport().setYAxisBoundsManual(true);
                graph.getViewport().setMinY(0.0d);
                graph.getViewport().setMaxY(calculaMaximo(valoresTemporales.get(valoresTemporales.size() - 1)));
                // Clearing first stops repeated callbacks, one per resume, from stacking series on
                // the same chart.
                graph.removeAllSeries();
                graph.addSeries(series);
                graph.addSeries(series3);
                series.setDrawDataPoints(false);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rounds a usage value up to a y-axis top with headroom. It steps by 1 or 2 up to 10, by 10 up
     * to 100, by 100 up to 1000 and by 1000 beyond. The boundary values 10, 100 and 1000 fall into
     * the lower band.
     */
    public double calculaMaximo(double y) {
        double max = 0.0;
        // Even values get 2 added and all others 1: 4 gives 6, 5 gives 6 and 3.5 gives 4.5.
        if (y >= 0 && y <= 10) {
            if (y%2 == 0){
                max = y + 2;
            }else{
                max = y + 1;
            }
        } else if (y >= 10 && y <= 100) {
            // Multiples of 20 get an extra step: 40 gives 60, 30 gives 40 and 45 gives 50.
            if (y%20 == 0){
                max = 20 + ((int)(y / 10) * 10);
            }else{
                max = ((int)(y / 10) * 10) + 10;
            }
        } else if (y >= 100 && y <= 1000) {
            // 400 gives 600, 450 gives 500 and 1000 gives 1200.
            if (y%200 == 0) {
                max = ((int) (y / 100) * 100) + 200;
            } else {
                max = ((int) (y / 100) * 100) + 100;
            }
        } else {
            // Values above 1000 and negative values land here. 4000 gives 6000 and 4500 gives
            // 5000, while -5 gives 1000 because the truncated quotient is 0.
            if (y%2000 == 0) {
                max = ((int) (y / 1000) * 1000) + 2000;
            } else {
                max = ((int) (y / 1000) * 1000) + 1000;
            }
        }

        return max;
    }

    /**
     * Rebuilds the package list by removing old rows, then inflating one history_package_item row
     * per package and adding the rows in list order. Each row is inflated against the container
     * without attaching, so it can be filled before addView.
     */
    private void fillPurchasedPackagesHistoryContainer(List<PurchasedPackageTO> purchasedPackages) {


        if (purchasedPackagesHistoryContainer.getChildCount() > 0) {
            purchasedPackagesHistoryContainer.removeAllViews();
        }
        for (PurchasedPackageTO purchasedPackage : purchasedPackages) {
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.history_package_item, purchasedPackagesHistoryContainer, false);

            TextView packageDescriptionView = (TextView) itemView.findViewById(R.id.packageDetail);
            packageDescriptionView.setText(purchasedPackage.getDescription());


            TextView packagePurchasedDateView = (TextView) itemView.findViewById(R.id.purchaseDate);

            // Periods are stripped from the formatted activation date and sept is shortened to
            // sep, so a formatted sept. ends up as sep.
            packagePurchasedDateView.setText(CMUtils.VIEW_FORMATTER.format(purchasedPackage.getActivationDate()).replace(".", "").replace("sept", "sep"));

            purchasedPackagesHistoryContainer.addView(itemView);
        }

    }

    @Override
    public void onCallBack(String result) {
        try {
            if (result.equals("0")) {

                balance.setText(ClaroCache.getInstance().getConsultClientConsumptionTO().getBalance());


                // The package list is optional; without it the previous rows stay in place.
                if (ClaroCache.getInstance().getConsultClientConsumptionTO().getConsultPurchasedPackagesTO() != null) {
                    fillPurchasedPackagesHistoryContainer(ClaroCache.getInstance().getConsultClientConsumptionTO().getConsultPurchasedPackagesTO().getPurchasedPackagesList());

                }

                packageConsumeListTO = ClaroCache.getInstance().getConsultClientConsumptionTO().getConsultConsumptionDataHistTO().getPackageConsumeListTO();
                fillGraph();
            } else {
                CMUtils.showBuyErrorDialog(context, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
