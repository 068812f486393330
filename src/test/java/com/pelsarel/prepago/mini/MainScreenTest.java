/*
 * Covers MainClaroDrawer as opened by openMain for a given line: the three-page pager, drawer
 * navigation to fragments in the container and to other activities, and the forced-update check on
 * resume. It also covers the consumption page with its gauge, package rows and pull-to-refresh.
 * Gauge rules are checked on lines with different figures, and one test edits the cached
 * consumption and redraws through onCallBack. The helpers get the consumption fragment through its
 * static getter and the gauge fragment from gaugeLayout.
 */
package com.pelsarel.prepago.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.pelsarel.prepago.mini.utils.ClaroCache;
import com.pelsarel.prepago.mini.models.Consumption;
import com.pelsarel.prepago.mini.view.menu.GaugeFragment;
import com.pelsarel.prepago.mini.view.menu.MainClaroDrawer;
import com.pelsarel.prepago.mini.view.menu.MiConsumptionFragment;
import com.pelsarel.prepago.mini.view.menu.PurchasePacketFragment;
import com.pelsarel.prepago.mini.view.menu.SharedDataFragment;
import com.pelsarel.prepago.mini.view.menu.Tutorial;
import com.pelsarel.prepago.mini.view.menu.UpdateWindowActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class MainScreenTest extends AppTestBase {

    private static MiConsumptionFragment consumption(MainClaroDrawer main) {
        return (MiConsumptionFragment) MiConsumptionFragment.getFragment();
    }

    private static View gauge(MainClaroDrawer main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.gaugeLayout).getView();
    }

    @Test
    public void drawerItemsReachTheirScreensAndBackReturnsToThePager() {
        MainClaroDrawer main = openMain("923456789").get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertTrue(main.getSupportActionBar().isShowing());
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens on its middle page, index 1 of 3.
        assertEquals(1, pager.getCurrentItem());

        DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(main.findViewById(R.id.navigation_drawer), false);
        // Back with the drawer open starts closing the drawer instead of leaving the screen.
        main.onBackPressed();
        // Twenty frames of 50 ms, one second in all, give the slide time to end. Each frame
        // advances the main looper's clock and then lets the drawer step its scroller.
        for (int frame = 0; frame < 20; frame++) {
            // What each drawing pass does while the drawer slides closed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawerLayout.computeScroll();
        }
        assertFalse(drawerLayout.isDrawerOpen(main.findViewById(R.id.navigation_drawer)));

        // Item 7 puts the package list in the container in front of the pager; back shows the
        // pager again.
        selectDrawerItem(main, 7);
        waitUntil("the package list", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PurchasePacketFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.container).getVisibility());
        main.onBackPressed();
        assertEquals(View.VISIBLE, pager.getVisibility());

        selectDrawerItem(main, 8);
        waitUntil("the shared data", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SharedDataFragment);

        // Clearing earlier starts makes the next started activity read below the one item 5
        // launches.
        shadowOf(main).clearNextStartedActivities();
        selectDrawerItem(main, 5);
        assertEquals(Tutorial.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForcedUpdateFoundOnResumeOpensTheUpdateWindow() {
        ActivityController<MainClaroDrawer> controller = openMain("987654321");
        shadowOf(controller.get()).clearNextStartedActivities();
        // The new minimumVersion takes effect only when the screen checks again, which the pause
        // and resume below trigger.
        backend.set("minimumVersion", 2);

        controller.pause().resume();

        Intent update = waitForStarted(controller.get(), "the update window");
        assertEquals(UpdateWindowActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(2, com.pelsarel.prepago.mini.utils.KeyDictionary.Consumption.State.NEW_VERSION);
    }

    @Test
    public void consumptionShowsBalanceGaugePackagesAndRateOfDay() {
        MainClaroDrawer main = openMain("987654321").get();
        View screen = consumption(main).getView();

        assertEquals("15.50", text(screen, R.id.txt_have_balance));
        assertEquals("1024 MB", text(gauge(main), R.id.txtComplete));
        assertEquals("624", text(gauge(main), R.id.mbTotalGauge));
        LinearLayout rows = (LinearLayout) screen.findViewById(R.id.list);
        // Three package rows; the third is the next package, 100 MB.
        assertEquals(3, rows.getChildCount());
        assertEquals(main.getString(R.string.next), text(rows.getChildAt(2), R.id.packageState));
        assertEquals("100 MB", text(rows.getChildAt(2), R.id.packageSize));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_tarifa_dia).getVisibility());

        // The request count before the refresh lets the test confirm afterwards that the refresh
        // called the backend.
        int logins = backend.requests().size();
        // After this change, the wait below expects 124 MB available, 500 less than the 624 shown
        // before.
        backend.line("987654321").getAsJsonArray("packages").get(0).getAsJsonObject().addProperty("mbConsumed", 900);
        PullToRefreshLayout pull = (PullToRefreshLayout) screen.findViewById(R.id.ptr_layout);
        pull.setRefreshing(true);
        // What SwipeRefreshLayout does when the user pulls far enough.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        waitUntil("the refreshed gauge", () -> text(gauge(main), R.id.mbTotalGauge).equals("124"));
        assertTrue(backend.requests().size() > logins);
        // The refresh indicator is off again once the reload has ended.
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void gaugeRulesForMoreAvailableThanTotalNothingAvailableAndUnlimitedLines() {
        MainClaroDrawer main = openMain("945678901").get();
        assertEquals("10 MB", text(gauge(main), R.id.txtComplete));
        assertEquals("0", text(gauge(main), R.id.mbTotalGauge));
        assertEquals(View.INVISIBLE, gauge(main).findViewById(R.id.imgGauge).getVisibility());

        // The cached consumption object is edited in place, and onCallBack with "0" then redraws
        // from it. With 1500 available against a 1000 total, both the total text and the figure
        // show 1500, and the gauge image is visible again.
        Consumption consumption = ClaroCache.getInstance().getResponseConsumption().getDataConsumptionTO();
        consumption.setTotalMegabytes("1000");
        consumption.setAvailableMegabytes("1500");
        consumption.setValidityDate("");
        consumption(main).onCallBack("0");
        assertEquals("1500 MB", text(gauge(main), R.id.txtComplete));
        assertEquals("1500", text(gauge(main), R.id.mbTotalGauge));
        assertEquals(View.VISIBLE, gauge(main).findViewById(R.id.imgGauge).getVisibility());
    }

    @Test
    public void anUnlimitedLineShowsTheUnlimitedGaugeWithItsValidity() {
        MainClaroDrawer main = openMain("912345678").get();
        View gauge = gauge(main);
        assertEquals(View.VISIBLE, gauge.findViewById(R.id.rl_ilimitado).getVisibility());
        assertEquals("31/12/2026", text(gauge, R.id.tv_ilim_vig));
        assertEquals(View.GONE, gauge.findViewById(R.id.mbTotalGauge).getVisibility());
    }
}
