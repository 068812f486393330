/*
 * Covers LoginActivity's start-up paths against the test backend. A first launch shows the terms.
 * Accepting them on the mobile network logs in the line the backend reports; on Wi-Fi, or with no
 * reported line, it falls back to a number form and an SMS code. A line that logged in before goes
 * straight to the login call, which stores the line and the widget figures. It then starts
 * MainClaroDrawer with the response as JSON in the data extra.
 */
package com.pelsarel.prepago.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;

import com.pelsarel.prepago.mini.models.GeneralResponseTO;
import com.pelsarel.prepago.mini.utils.ClaroUtils;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;
import com.pelsarel.prepago.mini.view.login.LoginActivity;
import com.pelsarel.prepago.mini.view.login.LoginFragment;
import com.pelsarel.prepago.mini.view.login.TermsAndConditionFragment;
import com.pelsarel.prepago.mini.view.menu.MainClaroDrawer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

public class LoginTest extends AppTestBase {

    private LoginActivity launch() {
        // setup runs create, start, resume and visible, so the first fragment is already attached
        // when this returns.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private Fragment shown(LoginActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void accept(LoginActivity activity) {
        ((Button) shown(activity).getView().findViewById(R.id.accept)).performClick();
    }

    @Test
    public void acceptedTermsLogTheMobileLineInByHeaderEnrichment() {
        LoginActivity activity = launch();
        assertTrue(shown(activity) instanceof TermsAndConditionFragment);

        // On the default mobile network, the backend supplies the line, so no number is typed.
        accept(activity);

        Intent main = waitForStarted(activity, "the main screen");
        assertEquals(MainClaroDrawer.class.getName(), main.getComponent().getClassName());
        // The number saved is the backend's mobile-network line, stored together with the accepted
        // terms.
        assertEquals("987654321", new SharedPreferenceUtils(context).getPhoneNumber());
        assertTrue(new SharedPreferenceUtils(context).getTermsAndConditions());
    }

    @Test
    public void numberAndSmsCodeLogInOffTheMobileNetwork() {
        network(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi plus an empty mobileNetworkLine means no line is found from the network, so the
        // number form follows the terms.
        backend.set("mobileNetworkLine", "");
        LoginActivity activity = launch();
        accept(activity);
        waitUntil("the number form", () -> shown(activity) instanceof LoginFragment);
        EditText number = (EditText) shown(activity).getView().findViewById(R.id.txtNumber);
        Button login = (Button) shown(activity).getView().findViewById(R.id.loginButton);

        // Five digits fail the check before any request is made, so the error dialog can be read
        // without waiting.
        number.setText("98765");
        login.performClick();
        assertEquals(activity.getString(R.string.error_number_invalid), dialogText(R.id.dialog_message));

        number.setText("923456789");
        login.performClick();
        // The backend records the code it sends for each number. The same txtNumber field is then
        // reused to type the code.
        waitUntil("the SMS code", () -> backend.smsCode("923456789") != null);
        String code = backend.smsCode("923456789");
        // This picks a wrong code that surely differs from the real one: 0001 if the real code is
        // 0000, otherwise 0000.
        number.setText(code.equals("0000") ? "0001" : "0000");
        login.performClick();
        assertEquals(activity.getString(R.string.code_incorrect), dialogText(R.id.dialog_message));

        number.setText(code);
        login.performClick();

        Intent main = waitForStarted(activity, "the main screen");
        assertEquals(MainClaroDrawer.class.getName(), main.getComponent().getClassName());
        assertEquals("923456789", new SharedPreferenceUtils(context).getPhoneNumber());
    }

    @Test
    public void smsCodesUseAllFourDigits() {
        network(ConnectivityManager.TYPE_WIFI);
        // With the terms already accepted, each launch opens directly on the number form, as the
        // view lookups below assume.
        new SharedPreferenceUtils(context).setTermsAndConditions(true);
        boolean leadingDigitUsed = false;
        // At most ten attempts, using numbers 923456780 to 923456789. The loop stops at the first
        // code whose leading character is not 0; if all ten start with 0, the assertion fails.
        for (int attempt = 0; attempt < 10 && !leadingDigitUsed; attempt++) {
            String msisdn = "92345678" + attempt;
            LoginActivity activity = launch();
            ((EditText) shown(activity).getView().findViewById(R.id.txtNumber)).setText(msisdn);
            shown(activity).getView().findViewById(R.id.loginButton).performClick();
            waitUntil("the SMS code", () -> backend.smsCode(msisdn) != null);
            leadingDigitUsed = backend.smsCode(msisdn).charAt(0) != '0';
        }
        assertTrue(leadingDigitUsed);
    }

    @Test
    public void aWifiOnlyDeviceShowsTheTerms() {
        // Removing the TYPE_MOBILE entry from Robolectric's static network map, read by reflection
        // under that field name, makes the device look as if it has no mobile network.
        ReflectionHelpers.<Map<Integer, NetworkInfo>>getStaticField(ShadowConnectivityManager.class, "networkTypeToNetworkInfo")
                .remove(ConnectivityManager.TYPE_MOBILE);
        network(ConnectivityManager.TYPE_WIFI);

        assertTrue(shown(launch()) instanceof TermsAndConditionFragment);
    }

    @Test
    public void loginStoresTheLineAndItsFiguresAndHandsTheResponseOn() {
        // For a line that logged in before, the launch goes straight to the login call, with no
        // terms and no accept.
        loggedInBefore("987654321");
        LoginActivity activity = launch();

        Intent main = waitForStarted(activity, "the main screen");
        // The data extra holds the login response serialised with the app's Gson.
        GeneralResponseTO response = ClaroUtils.getGson().fromJson(main.getStringExtra("data"), GeneralResponseTO.class);
        assertEquals("987654321", response.getDataConsumptionTO().getMsisdn());
        SharedPreferences user = context.getSharedPreferences("UserData", 0);
        assertEquals("987654321", user.getString("msisdn", ""));
        assertEquals(1, user.getInt("planType", 0));
        SharedPreferences widget = context.getSharedPreferences("ClaroWidget", 0);
        // The widget gets 1024 MB as its maximum and 624 MB remaining, the same cycle and
        // available figures the controllers report for this line.
        assertEquals(1024L, widget.getLong("EXTRA_MAX", -1));
        assertEquals(624f, widget.getFloat("EXTRA_REMAINING", -1), 0.001);
        // The login activity finishes after starting the main screen.
        assertTrue(activity.isFinishing());
        assertTrue(backend.requests().contains("https://api.vendor.example/ClaroInternet/client/authenticate/login"));
    }

    @Test
    public void aRefusedLineGetsTheFinalErrorDialog() {
        loggedInBefore("900000009");
        LoginActivity activity = launch();

        assertEquals(activity.getString(R.string.error_message), dialogText(R.id.dialog_message));
        assertEquals(null, shadowNextStarted(activity));
    }

    @Test
    public void acceptingWithoutNetworkShowsTheNetworkErrorDialog() {
        LoginActivity activity = launch();
        // Going offline after the launch but before accepting means the accept itself finds no
        // network.
        offline();

        accept(activity);

        assertEquals(activity.getString(R.string.network_error_message), dialogText(R.id.dialog_message));
    }

    private static Intent shadowNextStarted(LoginActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
