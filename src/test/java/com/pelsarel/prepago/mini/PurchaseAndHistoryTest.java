/*
 * Covers the history page, the portal links, package purchase and shared data on MainClaroDrawer.
 * Each show helper opens the main screen for a line, selects a drawer item and waits until the
 * target fragment holds data. It stores the activity, and for purchases its controller, in fields
 * that choose and the tests use afterwards. Purchase tests go from the package list through the
 * details screen to the congratulations screen, then back to a new main screen. They check the
 * balance both on screen and in the backend.
 */
package com.pelsarel.prepago.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;
import com.pelsarel.prepago.mini.view.menu.CongratulationsPurchaseActivity;
import com.pelsarel.prepago.mini.view.menu.MainClaroDrawer;
import com.pelsarel.prepago.mini.view.menu.MiHistoryFragment;
import com.pelsarel.prepago.mini.view.menu.PurchaseInformationActivity;
import com.pelsarel.prepago.mini.view.menu.PurchasePacketFragment;
import com.pelsarel.prepago.mini.view.menu.SharedDataFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** History, the portal and in-app purchases, and shared data. */
public class PurchaseAndHistoryTest extends AppTestBase {

    /**
     * Set only by showPackages, so that a test can pause, stop and restart the activity while a
     * purchase is running.
     */
    private ActivityController<MainClaroDrawer> controller;
    /**
     * choose and the tests read this field, so a show helper or openMain must set it first.
     */
    private MainClaroDrawer main;

    private View showHistory(String msisdn) {
        main = openMain(msisdn).get();
        selectDrawerItem(main, 2);
        // The history arrives later than the drawer click; the wait ends once the graph holds at
        // least one series.
        waitUntil("the history", () -> ((GraphView) ((MiHistoryFragment) MiHistoryFragment.getFragment()).getView()
                .findViewById(R.id.graph)).getSeries().size() > 0);
        return ((MiHistoryFragment) MiHistoryFragment.getFragment()).getView();
    }

    private ListView showPackages(String msisdn) {
        controller = openMain(msisdn);
        main = controller.get();
        selectDrawerItem(main, 7);
        waitUntil("the package list", () -> shownIn(main) instanceof PurchasePacketFragment
                && ((ListView) shownIn(main).getView().findViewById(android.R.id.list)).getAdapter().getCount() > 0);
        return (ListView) shownIn(main).getView().findViewById(android.R.id.list);
    }

    private View showSharedData(String msisdn, int bags) {
        main = openMain(msisdn).get();
        selectDrawerItem(main, 8);
        waitUntil("the bags", () -> shownIn(main) instanceof SharedDataFragment
                && ((ListView) shownIn(main).getView().findViewById(android.R.id.list)).getAdapter().getCount() == bags);
        return shownIn(main).getView();
    }

    private View choose(ListView list, int position) {
        // Clicking with a null view calls the list's item listener directly; the position is
        // passed as the id as well.
        list.performItemClick(null, position, position);
        // The details screen is the PurchaseInformationActivity fragment in the container. Waiting
        // for its view keeps callers from reading one that has not been created yet.
        waitUntil("the package details", () -> shownIn(main) instanceof PurchaseInformationActivity && shownIn(main).getView() != null);
        return shownIn(main).getView();
    }

    @Test
    public void historyShowsBalancePurchasedPackagesAndTheMonthlyGraph() {
        View history = showHistory("987654321");

        assertEquals("15.50", text(history, R.id.tvBalance));
        LinearLayout rows = (LinearLayout) history.findViewById(R.id.purchased_packages_history_container);
        // Three purchased packages; the third is the monthly one.
        assertEquals(3, rows.getChildCount());
        assertEquals("Paquete mensual", text(rows.getChildAt(2), R.id.packageDetail));
        GraphView graph = (GraphView) history.findViewById(R.id.graph);
        LineGraphSeries<?> series = (LineGraphSeries<?>) graph.getSeries().get(0);
        // With a highest value of 5120 the y axis tops out at 6000. On the x axis, index 0 reads
        // Oct and index 2 reads Dic.
        assertEquals(5120, series.getHighestValueY(), 0.001);
        assertEquals("Oct", graph.getGridLabelRenderer().getLabelFormatter().formatLabel(0, true));
        assertEquals("Dic", graph.getGridLabelRenderer().getLabelFormatter().formatLabel(2, true));
        assertEquals(6000, graph.getViewport().getMaxY(false), 0.001);
    }

    @Test
    public void theHistoryPageShownAgainDrawsItsGraphAgainInPlace() {
        main = openMain("987654321").get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Page 0 holds the history fragment.
        pager.setCurrentItem(0);
        GraphView graph = (GraphView) ((MiHistoryFragment) MiHistoryFragment.getFragment()).getView().findViewById(R.id.graph);
        waitUntil("the graph", () -> graph.getSeries().size() > 0);
        // Keeping the first series lets the wait below notice when a new series object has
        // replaced it.
        Object first = graph.getSeries().get(0);

        // Leaving page 0 and coming back makes the fragment draw again on the same GraphView.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);

        waitUntil("the graph again", () -> graph.getSeries().get(0) != first);
        assertEquals(2, graph.getSeries().size());
    }

    @Test
    public void aSingleJanuaryGetsTheDecemberBeforeItAndTheAxisRoundsUp() {
        View history = showHistory("912345678");
        GraphView graph = (GraphView) history.findViewById(R.id.graph);
        assertEquals(1, ((LineGraphSeries<?>) graph.getSeries().get(0)).getHighestValueX(), 0);
        assertEquals("Dic", graph.getGridLabelRenderer().getLabelFormatter().formatLabel(0, true));
        assertEquals("Ene", graph.getGridLabelRenderer().getLabelFormatter().formatLabel(1, true));

        MiHistoryFragment fragment = (MiHistoryFragment) MiHistoryFragment.getFragment();
        double[][] tops = {{7, 8}, {8, 10}, {45, 50}, {40, 60}, {350, 400}, {400, 600}, {2500, 3000}, {4000, 6000}};
        // Each pair is a highest value and the axis top that calculaMaximo must return. Values
        // below a step round up to it (7 to 8, 45 to 50, 350 to 400, 2500 to 3000). A value equal
        // to a step moves on to the next one (8 to 10, 40 to 60, 400 to 600, 4000 to 6000).
        for (double[] top : tops) assertEquals(top[1], fragment.calculaMaximo(top[0]), 0.001);
    }

    @Test
    public void aHistoryErrorShowsTheErrorDialog() {
        main = openMain("987654321").get();
        // Changing the stored number after the screen opened makes the history request go out for
        // the refused line, whose refusal text appears in the dialog.
        new SharedPreferenceUtils(context).setPhoneNumber("900000009");
        selectDrawerItem(main, 2);
        assertEquals("La línea 900000009 no está registrada.", dialogText(R.id.dialog_message));
    }

    @Test
    public void thePortalIsOpenedAndCountedOnTheMobileNetworkOnly() {
        main = openMain("987654321").get();
        shadowOf(main).clearNextStartedActivities();
        // Items 3 and 4 start browser intents for the portal, and page 2 opens the packages page
        // too. Two opens of internet_packages and one of recharge_packages match the backend's
        // counts of 2 for generic:1 and 1 for generic:2.
        selectDrawerItem(main, 3);
        assertEquals("http://www.portal.example/CaptivePortal/internet_packages", shadowOf(main).getNextStartedActivity().getDataString());
        selectDrawerItem(main, 4);
        assertEquals("http://www.portal.example/CaptivePortal/recharge_packages", shadowOf(main).getNextStartedActivity().getDataString());
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals("http://www.portal.example/CaptivePortal/internet_packages", shadowOf(main).getNextStartedActivity().getDataString());
        waitUntil("the counts", () -> backend.count("987654321", "generic:1") == 2 && backend.count("987654321", "generic:2") == 1);

        // On Wi-Fi, reaching page 2 shows the disconnect dialog instead. Its button returns the
        // pager to page 1, and nothing is started.
        network(ConnectivityManager.TYPE_WIFI);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals(main.getString(R.string.please_disconnect_wifi_and_try_again), dialogText(R.id.dialog_message_view));
        ((Button) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button)).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aPackageWithinTheBalanceIsBoughtAndAcceptReturnsHome() {
        ListView list = showPackages("987654321");
        // Position 0 costs 1.00 against the 15.50 balance, so it can be bought.
        View details = choose(list, 0);
        assertEquals("Internet por 1 hora", text(details, R.id.tvPaquete));
        assertEquals("1.00", text(details, R.id.tvCost));

        details.findViewById(R.id.btnAcept).performClick();
        // The user leaves the app while the purchase runs, and comes back.
        controller.pause().saveInstanceState(new Bundle()).stop();
        waitUntil("the congratulations", () -> shownIn(main) instanceof CongratulationsPurchaseActivity && shownIn(main).getView() != null);
        controller.restart().resume();
        assertEquals("14.50", text(shownIn(main).getView(), R.id.tvSaldo));
        assertEquals("14.50", backend.line("987654321").get("balance").getAsString());

        // Clearing leaves only the activity that the accept below starts.
        shadowOf(main).clearNextStartedActivities();
        shownIn(main).getView().findViewById(R.id.btnAcept).performClick();
        Intent home = waitForStarted(main, "the main screen again");
        assertEquals(MainClaroDrawer.class.getName(), home.getComponent().getClassName());
        // The new main screen's data extra now names the bought package.
        assertTrue(home.getStringExtra("data").contains("Internet por 1 hora"));
        assertTrue(backend.requests().contains("https://api.carrier-service.example/Internet/purchase/purchasepackage"));
        assertTrue(backend.requests().contains("https://backend.example/ClaroInternet/client/authenticate/login"));
    }

    @Test
    public void packagesAboveTheBalanceAreGreyedAndShowHoursOrDays() {
        ListView list = showPackages("987654321");
        // With a null convertView, getView builds a fresh row. Position 3 costs more than the
        // balance, so its row is grey with no arrow, while position 2 keeps its arrow.
        View expensive = list.getAdapter().getView(3, null, list);
        assertEquals(main.getResources().getColor(R.color.claro_hgrey),
                ((ColorDrawable) expensive.findViewById(R.id.container_package_list_item).getBackground()).getColor());
        assertEquals(View.INVISIBLE, expensive.findViewById(R.id.imgPackageArrow).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.imgPackageArrow).getVisibility());

        // Positions 0, 1 and 2 show 1 hora, 1 día and 7 días, so both singular and plural units
        // are covered.
        String[][] validity = {{"1", "hora"}, {"1", "día"}, {"7", "días"}};
        for (int position = 0; position < validity.length; position++) {
            View details = choose(list, position);
            assertEquals(validity[position][0], text(details, R.id.tvDay));
            assertEquals(validity[position][1], text(details, R.id.tvDay2));
            // Popping the details screen brings the list back before the next choice.
            main.getSupportFragmentManager().popBackStackImmediate();
        }

        // Position 3 gets no further than the no-balance dialog.
        list.performItemClick(null, 3, 3);
        assertEquals(main.getString(R.string.no_balance_message), dialogText(R.id.dialog_message_balance));
    }

    @Test
    public void aRefusedPurchaseShowsTheBuyErrorAndNoBalanceShowsItsDialog() {
        ListView list = showPackages("987654321");
        View details = choose(list, 2);
        // Lowering the backend balance after the details have opened makes the backend refuse the
        // purchase, and its own message appears in the dialog.
        backend.line("987654321").addProperty("balance", "2.00");
        details.findViewById(R.id.btnAcept).performClick();
        assertEquals("Saldo insuficiente para este paquete.", dialogText(R.id.dialog_message));
        // After a refusal the accept button is enabled again, so the user can retry.
        assertTrue(details.findViewById(R.id.btnAcept).isEnabled());

        ShadowDialog.getLatestDialog().dismiss();
        // Making the purchase path unreachable brings up the generic error message, and both
        // buttons stay enabled.
        backend.set("unreachable", "purchase/purchasepackage");
        details.findViewById(R.id.btnAcept).performClick();
        assertEquals(main.getString(R.string.error_message), dialogText(R.id.dialog_message));
        assertTrue(details.findViewById(R.id.btnAcept).isEnabled());
        assertTrue(details.findViewById(R.id.btnElegir).isEnabled());

        main = openMain("945678901").get();
        selectDrawerItem(main, 7);
        assertEquals("No tienes saldo para comprar paquetes.", dialogText(R.id.dialog_message_balance));
    }

    @Test
    public void sharedDataListsTheBagsMarksThisLineAndShowsTheAdministratorTotals() {
        View screen = showSharedData("923456789", 2);
        ListView bags = (ListView) screen.findViewById(android.R.id.list);
        View own = bags.getAdapter().getView(0, null, bags);
        assertEquals("923456789", text(own, R.id.txtNumber));
        assertEquals(View.VISIBLE, own.findViewById(R.id.imgI).getVisibility());
        assertEquals(View.INVISIBLE, bags.getAdapter().getView(1, null, bags).findViewById(R.id.imgI).getVisibility());
        // The totals are shown with one decimal place, as 1600.0 and 1472.0 MB.
        assertEquals("1600.0 MB", text(screen, R.id.consumedMbLbl));
        assertEquals("1472.0 MB", text(screen, R.id.availableMbLbl));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.container_administrador).getVisibility());
    }

    @Test
    public void aMemberSeesOnlyItsOwnBagWithoutTheTotals() {
        View screen = showSharedData("934567890", 1);
        assertEquals(View.GONE, screen.findViewById(R.id.container_administrador).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_resumen).getVisibility());
    }
}
