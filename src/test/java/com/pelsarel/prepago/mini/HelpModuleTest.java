/*
 * Drives the help module from the login screen's help button. openHelp builds the login activity,
 * clicks the button and launches MenuActivity with the intent that click queued, storing it in the
 * menu field that every other helper reads. The first opening shows a rationale for the accounts
 * permission, which answerAccountsPermission continues and answers. Sections are the rows of
 * menuPanel, opened through openSection. The tests check form validation, sending and retry
 * against the test backend, the thanks screen, analytics hits, and web sections both online and
 * offline.
 */
package com.pelsarel.prepago.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.cm.claro.helpmodule.MenuActivity;
import com.cm.claro.helpmodule.sections.ThanksFragment;
import com.cm.claro.helpmodule.sections.WebSectionFragment;
import com.cm.claro.helpmodule.util.ModuleHelpApplication;
import com.google.gson.JsonObject;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.view.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The help module, opened from a help button of the app. */
public class HelpModuleTest extends AppTestBase {

    /**
     * Set by openHelp or directly by a test; the helpers below read it, so one of those must run
     * first.
     */
    private MenuActivity menu;

    private MenuActivity openHelp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_ayuda).performClick();
        // The menu is built from the intent the click actually queued, so it gets the extras the
        // login screen passes.
        Intent help = shadowOf(login).getNextStartedActivity();
        menu = Robolectric.buildActivity(MenuActivity.class, help).setup().get();
        return menu;
    }

    /** Continues the rationale dialog that the first opening shows, and answers the request. */
    private void answerAccountsPermission(int grant) {
        // The latest dialog is the rationale only if nothing else has been shown since opening, so
        // call this straight after openHelp.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test calls the activity's result callback itself with request code 0, without any
        // system dialog. A grant lets the first test find the account's address prefilled in the
        // form.
        menu.onRequestPermissionsResult(0, new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{grant});
    }

    private View openSection(int row) {
        LinearLayout rows = (LinearLayout) menu.findViewById(R.id.menuPanel);
        rows.getChildAt(row).performClick();
        // Clicking a row only queues a fragment transaction; executing it here makes the section's
        // fragment and view available to the caller at once.
        menu.getSupportFragmentManager().executePendingTransactions();
        return shownSection().getView();
    }

    private Fragment shownSection() {
        // Returns null while nothing has been placed in the container.
        return menu.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void fill(View form, String email, String comment) {
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.comment)).setText(comment);
    }

    /** The message of the alert shown last, once one is showing (not the sending progress). */
    private static String alertMessage() {
        // Requiring isShowing means an alert that was dismissed earlier, but is still the latest
        // dialog, does not end the wait.
        waitUntil("a message", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        return dialogText(android.R.id.message);
    }

    @Test
    public void anIncidentReportIsSentWithItsAnalyticsAndThanked() {
        // The account is registered before opening so that, once the permission is granted below,
        // the incident form can prefill its address.
        shadowOf(AccountManager.get(context)).addAccount(new Account("ana@gmail.com", "com.google"));
        openHelp();
        // Four rows: the tests open row 0 as the web FAQ, row 1 as the incident form, row 2 as
        // suggestions and row 3 as About.
        assertEquals(4, ((LinearLayout) menu.findViewById(R.id.menuPanel)).getChildCount());
        assertEquals(menu.getString(R.string.request_permission_rationale_for_access_contacts), alertMessage());
        answerAccountsPermission(PackageManager.PERMISSION_GRANTED);

        View form = openSection(1);
        assertEquals("Reportar Incidencias", text(menu.findViewById(R.id.txtTitle), R.id.txtTitle));
        assertEquals("ana@gmail.com", ((EditText) form.findViewById(R.id.email)).getText().toString());
        ((RadioButton) form.findViewById(R.id.RadioButton2)).setChecked(true);
        ((EditText) form.findViewById(R.id.comment)).setText("No se actualiza");
        // Sending does not finish within the click, so the test waits for the thanks fragment
        // instead of asserting right away.
        form.findViewById(R.id.send).performClick();

        waitUntil("the thanks", () -> shownSection() instanceof ThanksFragment);
        // The title stays above the section, which takes a tap where the hidden "Sugerencias" row lies.
        View title = menu.findViewById(R.id.txtTitle);
        // Worked example: with the title's top at y 100 and a height of 50, the section's top must
        // be at y 150 or lower.
        int[] titleAt = new int[2], thanksAt = new int[2], rowAt = new int[2];
        title.getLocationInWindow(titleAt);
        shownSection().getView().getLocationInWindow(thanksAt);
        assertTrue(thanksAt[1] >= titleAt[1] + title.getHeight());
        ((LinearLayout) menu.findViewById(R.id.menuPanel)).getChildAt(2).getLocationInWindow(rowAt);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A raw down and up event, one pixel inside row 2's top-left corner, is sent through
            // the decor view. It reaches whatever view really lies at that point, unlike calling
            // the row's listener.
            menu.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rowAt[0] + 1, rowAt[1] + 1, 0));
        }
        // Running the main looper lets any click the tap posted take effect before the check that
        // the thanks section is still shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownSection() instanceof ThanksFragment);
        JsonObject report = backend.reports().get(0);
        // The whole message is pinned: a prefix, an asterisk, then the typed comment.
        assertEquals("C0B*No se actualiza", report.get("message").getAsString());
        assertTrue(report.get("path").getAsString().endsWith("/failure/pe"));
        // The assertions rely on the order of the hits: first the one carrying cd2, then the one
        // labelled android.
        List<Map<String, String>> hits = ((ModuleHelpApplication) context).getTracker(
                ModuleHelpApplication.TrackerName.APP_TRACKER, 1231313).getSentHits();
        assertEquals("1", hits.get(0).get("cd2"));
        assertEquals("android", hits.get(1).get("label"));

        // The first back press pops the section and restores the "Ayuda" title; the second, with
        // an empty back stack, finishes the menu.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(0, menu.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Ayuda", text(menu.findViewById(R.id.txtTitle), R.id.txtTitle));
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aLaunchWithoutSectionsShowsAnEmptyMenu() {
        // An intent that carries only countryId leaves menuPanel with no rows.
        menu = Robolectric.buildActivity(MenuActivity.class, new Intent(context, MenuActivity.class)
                .putExtra("countryId", "pe")).setup().get();
        assertEquals(0, ((LinearLayout) menu.findViewById(R.id.menuPanel)).getChildCount());
    }

    @Test
    public void theFormsCheckTheirFieldsBeforeSending() {
        openHelp();
        answerAccountsPermission(PackageManager.PERMISSION_DENIED);
        View fails = openSection(1);
        // An empty address and comment, with no radio button chosen, produce one alert whose
        // message joins the joker, section, e-mail and comment strings in that order.
        fill(fails, "", "");
        fails.findViewById(R.id.send).performClick();
        assertEquals(menu.getString(R.string.msg_joker) + menu.getString(R.string.msg_section)
                + menu.getString(R.string.msg_email) + menu.getString(R.string.msg_comment), alertMessage());
        // Dismissing it means the next alertMessage call waits for a new alert.
        ShadowDialog.getLatestDialog().dismiss();

        menu.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        View suggestions = openSection(2);
        // Each pair is an address and whether it passes. The first two must raise the validation
        // alert and the third must be sent; the same suggestions view is refilled each time.
        String[][] emails = {{"ana@mail.com.com", "no"}, {"ana@site.org", "no"}, {"ana@claro.com.pe", "yes"}};
        for (String[] email : emails) {
            fill(suggestions, email[0], "Más paquetes");
            suggestions.findViewById(R.id.send).performClick();
            if (email[1].equals("no")) {
                // The address is the assertion's message, so a failure names the address that
                // behaved wrongly.
                assertEquals(email[0], menu.getString(R.string.msg_joker) + menu.getString(R.string.email_validation), alertMessage());
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
        waitUntil("the thanks", () -> shownSection() instanceof ThanksFragment);
        // Exactly one report means neither rejected address reached the backend.
        assertEquals(1, backend.reports().size());
        assertTrue(backend.reports().get(0).get("path").getAsString().endsWith("/improvement/pe"));
        // The suggestion send adds no tracker hits, unlike the incident send in the first test.
        assertEquals(0, ((ModuleHelpApplication) context).getTracker(
                ModuleHelpApplication.TrackerName.APP_TRACKER, 1231313).getSentHits().size());
    }

    @Test
    public void aFailedSendOffersARetryThatResendsTheReport() {
        openHelp();
        answerAccountsPermission(PackageManager.PERMISSION_DENIED);
        View suggestions = openSection(2);
        // With reports unavailable, the first send fails and the retry alert appears. Availability
        // is restored before the positive button is pressed, so the resend succeeds.
        backend.set("reportsAvailable", false);
        fill(suggestions, "ana@gmail.com", "Más paquetes");
        suggestions.findViewById(R.id.send).performClick();

        assertEquals(menu.getString(R.string.dialog_message), alertMessage());
        backend.set("reportsAvailable", true);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the thanks", () -> shownSection() instanceof ThanksFragment);
        // The resent report carries the comment the form still held.
        assertEquals("Más paquetes", backend.reports().get(0).get("message").getAsString());
    }

    @Test
    public void webSectionsShowTheirPageOnlineAndTheirAssetOffline() {
        openHelp();
        answerAccountsPermission(PackageManager.PERMISSION_DENIED);
        View faq = openSection(0);
        assertTrue(shownSection() instanceof WebSectionFragment);
        // Online, the FAQ page is loaded from the backend host.
        assertEquals("http://backend.example/ClaroInternet/index.html", shadowOf((WebView) faq).getLastLoadedUrl());

        menu.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        offline();
        View about = openSection(3);
        assertEquals("file:///android_asset/about_IC_android.html", shadowOf((WebView) about).getLastLoadedUrl());
        assertEquals("Acerca de", text(menu.findViewById(R.id.txtTitle), R.id.txtTitle));
    }
}
