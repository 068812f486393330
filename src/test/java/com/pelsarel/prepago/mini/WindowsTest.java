/*
 * Tests the windows that open after the main screen shows the consumption. Each test adjusts
 * back-end settings, opens the main screen and checks which activity it starts next. Many then
 * open that activity from the captured intent and click through it. The version check's answer
 * chooses between the update window and the tutorial or info message. The statics
 * MiConsumptionFragment.firstLaunch and KeyDictionary.Consumption.State.NEW_VERSION carry state
 * between openings, so tests reset them where the order matters.
 */
package com.pelsarel.prepago.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;
import com.pelsarel.prepago.mini.view.menu.InfoWindowActivity;
import com.pelsarel.prepago.mini.view.menu.MainClaroDrawer;
import com.pelsarel.prepago.mini.view.menu.MiConsumptionFragment;
import com.pelsarel.prepago.mini.view.menu.Tutorial;
import com.pelsarel.prepago.mini.view.menu.UpdateWindowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** What follows the consumption: version check, update window, info message and tutorial. */
public class WindowsTest extends AppTestBase {

    /**
     * Class named by an explicit intent; an intent without a component would throw
     * NullPointerException here.
     */
    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Builds and fully starts an activity from an intent captured from another one, standing in
     * for the system's startActivity.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theTutorialOpensOnFirstUseAndTheInfoMessageAfterwards() {
        // The first opening of a line starts the tutorial.
        MainClaroDrawer first = openMain("987654321").get();
        assertEquals(Tutorial.class.getName(), started(shadowOf(first).getNextStartedActivity()));

        // Resetting the static flag sends the second opening through the first-launch steps again,
        // which now start the info message. Its id 7 and button text come from the first message
        // the back end serves.
        MiConsumptionFragment.firstLaunch = true;
        MainClaroDrawer second = openMain("987654321").get();
        Intent info = shadowOf(second).getNextStartedActivity();
        assertEquals(InfoWindowActivity.class.getName(), started(info));
        assertEquals(7, info.getIntExtra("id", 0));
        assertEquals("Ver promoción", info.getStringExtra("txtBtn"));
    }

    @Test
    public void aFailedVersionCheckStillOpensTheTutorial() {
        // The back end closes every request whose path ends in consultapp/lastversion without
        // answering, so the check fails and the tutorial must still follow.
        backend.set("unreachable", "consultapp/lastversion");
        MainClaroDrawer main = openMain("987654321").get();
        assertEquals(Tutorial.class.getName(), started(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void aNewVersionOpensTheUpdateWindowOnlyOnce() {
        // The back end answers sub-code 1 when the app's version code is below latestVersion but
        // not below minimumVersion.
        backend.set("latestVersion", 2);
        MainClaroDrawer main = openMain("987654321").get();
        assertEquals(UpdateWindowActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));
        assertEquals(1, KeyDictionary.Consumption.State.NEW_VERSION);

        // Clearing the state and calling back with "0" runs a second check. The wait ends when
        // that check sets NEW_VERSION to 1 again, and by then no second update window may have
        // started.
        KeyDictionary.Consumption.State.NEW_VERSION = 0;
        ((MiConsumptionFragment) MiConsumptionFragment.getFragment()).onCallBack("0");
        waitUntil("the second version check", () -> KeyDictionary.Consumption.State.NEW_VERSION == 1);

        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void closingTheUpdateWindowReturnsItsResultAndRunsTheInfoMessage() {
        backend.set("latestVersion", 2);
        MainClaroDrawer main = openMain("987654321").get();
        Intent updateIntent = shadowOf(main).getNextStartedActivity();
        UpdateWindowActivity update = open(UpdateWindowActivity.class, updateIntent);
        assertEquals("Hay una nueva versión de la aplicación.", text(update, R.id.dialog_update_message));
        assertEquals(View.VISIBLE, update.findViewById(R.id.txt_close_update).getVisibility());

        update.findViewById(R.id.txt_close_update).performClick();
        assertEquals(UpdateWindowActivity.RESULT_CODE_CLOSE_DIALOG, shadowOf(update).getResultCode());
        assertTrue(update.isFinishing());

        // Dropping leftover started activities makes the next one awaited the activity started
        // because of the result.
        shadowOf(main).clearNextStartedActivities();
        // Delivers the close result to the main screen as if the update window had returned it.
        shadowOf(main).receiveResult(updateIntent, UpdateWindowActivity.RESULT_CODE_CLOSE_DIALOG, null);
        assertEquals(InfoWindowActivity.class.getName(), started(waitForStarted(main, "the info message")));
    }

    @Test
    public void aForcedUpdateCannotBeClosedAndSendsToTheStore() {
        // Sub-code 2 means the version is below the minimum: the close link is hidden, and the
        // update button opens the store listing for the app's package.
        backend.set("minimumVersion", 2);
        MainClaroDrawer main = openMain("987654321").get();
        UpdateWindowActivity update = open(UpdateWindowActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(View.GONE, update.findViewById(R.id.txt_close_update).getVisibility());

        update.findViewById(R.id.btn_update).performClick();

        assertTrue(shadowOf(update).getNextStartedActivity().getDataString().contains("id=com.pelsarel.prepago.mini"));
        assertTrue(update.isFinishing());
    }

    @Test
    public void theInfoMessageShowsItsImageAndCountsTheLinkClick() {
        // Setting the tutorial flag makes the main screen start the info message rather than the
        // tutorial.
        new SharedPreferenceUtils(context).setTutorialFirstLaunch("true");
        MainClaroDrawer main = openMain("987654321").get();
        InfoWindowActivity info = open(InfoWindowActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Duplica tus megas este fin de semana.", text(info, R.id.dialog_info_message));
        assertEquals("Ver promoción", text(info, R.id.btn_link));
        waitUntil("the message image", () -> backend.requests().contains("http://internet.service.example/ClaroInternet/img/promo.png"));

        ((Button) info.findViewById(R.id.btn_link)).performClick();

        // The back end counts the click under the line and the message id. The link is started
        // from the application context, hence the Application shadow.
        waitUntil("the counted click", () -> backend.count("987654321", "message:7") == 1);
        Intent link = shadowOf((Application) context).getNextStartedActivity();
        assertEquals("http://www.portal.example/promo", link.getDataString());
        assertTrue(info.isFinishing());
    }

    @Test
    public void anInfoMessageWithoutImageCanBeClosed() {
        new SharedPreferenceUtils(context).setTutorialFirstLaunch("true");
        // Replaces the whole message list with one message that has no image field.
        backend.set("messages", List.of(Map.of("idMessage", 8, "message", "Sin imagen",
                "linkUrl", "www.portal.example/promo", "messageButton", "Ver")));
        MainClaroDrawer main = openMain("987654321").get();
        InfoWindowActivity info = open(InfoWindowActivity.class, shadowOf(main).getNextStartedActivity());

        info.findViewById(R.id.txt_close_update).performClick();

        assertTrue(info.isFinishing());
    }

    @Test
    public void theTutorialShowsItsPagesAndClosesAfterTheLast() {
        Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
        String[] pages = tutorial.getResources().getStringArray(R.array.tutorial_pages);
        assertEquals(pages[0], text(tutorial, R.id.tutorial_text));
        Button next = (Button) tutorial.findViewById(R.id.tutorial_next);

        // pages.length - 1 clicks move from the first page to the last, where the button reads
        // "close" and one more click finishes.
        for (int page = 1; page < pages.length; page++) next.performClick();
        assertEquals(pages[pages.length - 1], text(tutorial, R.id.tutorial_text));
        assertEquals(tutorial.getString(R.string.close), next.getText().toString());

        next.performClick();
        assertTrue(tutorial.isFinishing());
    }
}
