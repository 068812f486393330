/*
 * Base for Robolectric tests of the app. Before each test, freshStart starts Backend and resets
 * every static flag and cache the app keeps between activities, so values left by an earlier test
 * in the same process cannot affect the next one. Helpers then save preferences, drive
 * LoginActivity into MainClaroDrawer and pick drawer items. Others fake connectivity and poll the
 * main looper until work posted from background threads has arrived, failing the test after 20
 * seconds.
 */
package com.pelsarel.prepago.mini;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsarel.prepago.mini.appdelegate.AppDelegate;
import com.pelsarel.prepago.mini.utils.ClaroCache;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;
import com.pelsarel.prepago.mini.view.login.LoginActivity;
import com.pelsarel.prepago.mini.view.menu.MainClaroDrawer;
import com.pelsarel.prepago.mini.view.menu.MiConsumptionFragment;
import com.pelsarel.prepago.mini.view.menu.NavigationDrawerFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import stub.backend.Backend;

/**
 * Starts the back-end stand-in, puts back the app's process-wide state as on a fresh start, and
 * waits for the app's tasks, which run on real threads and answer on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Backend backend;
    protected Context context;

    @Before
    public void freshStart() throws Exception {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
        KeyDictionary.Consumption.State.UNLIMITED_LINE = false;
        KeyDictionary.Consumption.State.RATE_OF_DAY = "";
        KeyDictionary.Consumption.State.NEW_VERSION = 0;
        KeyDictionary.Consumption.State.NEW_VERSION_CHECKED = false;
        KeyDictionary.Consumption.State.SUSCRIPTION_TYPE = "";
        // Null drops the cached responses so the next getInstance starts empty; the static fields
        // around it are reset for the same reason.
        ClaroCache.setInstance(null);
        MainClaroDrawer.SHOW_PROGRESS = true;
        MainClaroDrawer.OWNER_PROGRESS = "";
        MainClaroDrawer.firstRun = false;
        MainClaroDrawer.pageMode = true;
        MainClaroDrawer.buyPackages = false;
        MiConsumptionFragment.firstLaunch = true;
        AppDelegate.vigIlim = "";
    }

    /** A line that has accepted the terms and logged in before. */
    protected void loggedInBefore(String msisdn) {
        // Must be called before LoginActivity is built for the activity to see these values.
        SharedPreferenceUtils preferences = new SharedPreferenceUtils(context);
        preferences.setTermsAndConditions(true);
        preferences.setPhoneNumber(msisdn);
    }

    /**
     * Logs the line in from LoginActivity and lets the host create the main screen it starts, and
     * waits until the screen that follows the consumption is started.
     */
    protected ActivityController<MainClaroDrawer> openMain(String msisdn) {
        loggedInBefore(msisdn);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Robolectric only records the intent LoginActivity starts. It is replayed here into a new
        // MainClaroDrawer, so the extras the login set arrive as they would in the app.
        Intent intent = waitForStarted(login, "the main screen");
        // setup drives the activity through create, start, post-create, resume and visible, so the
        // screen's own loading begins here.
        ActivityController<MainClaroDrawer> main = Robolectric.buildActivity(MainClaroDrawer.class, intent).setup();
        // After the consumption, the version check opens the tutorial on first use, the update window
        // or the info message.
        waitUntil("the screen that follows the consumption", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        // The intent of the following screen is only peeked and left queued, for the test to take
        // with waitForStarted or inspect.
        return main;
    }

    /**
     * position counts the header row, so 1 is the first drawer item. performItemClick calls the
     * fragment's listener directly, closing the drawer and notifying the activity as a tap would.
     */
    protected static void selectDrawerItem(MainClaroDrawer main, int position) {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        ((ListView) drawer.getView()).performItemClick(null, position, position);
    }

    /**
     * Returns the fragment that MainClaroDrawer placed in R.id.container, or null if there is
     * none.
     */
    protected static Fragment shownIn(MainClaroDrawer main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if no view
     * under root has the id.
     */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Makes a connected network of the given ConnectivityManager type, such as TYPE_MOBILE or
     * TYPE_WIFI, the active one, with subtype 0 and available set to true.
     */
    protected void network(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    protected void offline() {
        // A null active network is what the app sees as having no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before each idle round, so a condition that is already true
        // returns at once without running the looper.
        while (!condition.getAsBoolean()) {
            // fail throws AssertionError, which ends both the loop and the test with the
            // description in the message.
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            // Answers from background threads arrive as messages on the main looper, which
            // Robolectric runs only when idled; the 20 ms sleep lets those threads post in
            // between.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than a silent early return.
                throw new AssertionError(e);
            }
        }
    }

    protected static Intent waitForStarted(Activity activity, String what) {
        waitUntil(what, () -> shadowOf(activity).peekNextStartedActivity() != null);
        // Removes the intent from the queue, so a later call waits for the next started activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of a view of the dialog shown last, once one that holds the view is showing. */
    protected static String dialogText(int viewId) {
        // The dialog must be showing and must contain the view, so an earlier dialog without it,
        // or one built but not yet shown, keeps the wait going.
        waitUntil("a dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(viewId)).getText().toString();
    }
}
