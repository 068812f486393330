/*
 * Tests the home-screen widget with Robolectric shadows and the shared back end. Helpers seed the
 * "UserData" and "ClaroWidget" preferences, and a shadow AppWidgetManager places a widget so the
 * provider draws it. The tests then read the drawn progress bar and the alarms that were
 * scheduled. The service tests start UpdateWidgetService directly and wait for the
 * EXTRA_FROM_SERVICE flag it leaves in "ClaroWidget", because its figures and the widget redraw
 * appear only after the start command returns.
 */
package com.pelsarel.prepago.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;

import com.pelsarel.prepago.mini.view.widget.ClaroAppWidgetProvider;
import com.pelsarel.prepago.mini.view.widget.UpdateWidgetService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

/** The home-screen widget and the service that refreshes it. */
public class WidgetTest extends AppTestBase {

    /**
     * Shadow of the app's AlarmManager, so a test can see which alarms the provider and the
     * service set or cancel.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Seeds the line the widget shows: the number and plan type go into "UserData", and the
     * maximum and remaining megabytes into "ClaroWidget". commit() writes synchronously, so the
     * values are stored before a widget is created and drawn.
     */
    private void figures(int planType, long max, float remaining) {
        context.getSharedPreferences("UserData", 0).edit().putString("msisdn", "987654321").putInt("planType", planType).commit();
        context.getSharedPreferences("ClaroWidget", 0).edit().putLong("EXTRA_MAX", max)
                .putFloat("EXTRA_REMAINING", remaining).commit();
    }

    /**
     * Places a fresh widget over the seeded figures and returns its progress value; widgets placed
     * by earlier calls in the same test stay placed.
     */
    private int percentageShown(int planType, long max, float remaining) {
        figures(planType, max, remaining);
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(ClaroAppWidgetProvider.class, R.layout.horizontal_widget);
        View widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
        return ((ProgressBar) widget.findViewById(R.id.progressBarWidget)).getProgress();
    }

    @Test
    public void aWidgetPlacedAfterTheConsumptionShowsItsPercentageAndTimeAndSetsTheAlarm() {
        // Opening the main screen first gets the line's consumption, so the widget placed next is
        // drawn after it.
        openMain("987654321");
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(ClaroAppWidgetProvider.class, R.layout.horizontal_widget);

        View widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
        assertEquals(60, ((ProgressBar) widget.findViewById(R.id.progressBarWidget)).getProgress());
        assertTrue(text(widget, R.id.custom_widget_contador).matches("\\d\\d:\\d\\d:\\d\\d"));
        // Placing the widget schedules a repeating alarm every 20000 ms whose pending intent
        // targets UpdateWidgetService.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(20000, alarm.getIntervalMs());
        assertEquals(UpdateWidgetService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void anUnlimitedLineShowsAFullWidget() {
        // With plan type 1, 45000 of 50000 left would be 90 by plain ratio, yet a full bar is
        // expected. With plan type 2, a maximum of 92160 still shows full with only 1000 left,
        // while 91000 shows the ratio: 1000 / 91000 is about 1.1, drawn as 1.
        assertEquals(100, percentageShown(1, 50000, 45000));
        assertEquals(100, percentageShown(2, 92160, 1000));
        assertEquals(1, percentageShown(2, 91000, 1000));
    }

    @Test
    public void theServiceFetchesTheStoredLineAndUpdatesEveryWidget() {
        // Stores the number the service looks up; the small figures differ from anything the
        // service will write.
        figures(1, 10, 0);
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(ClaroAppWidgetProvider.class, R.layout.horizontal_widget);
        // backend.line returns the live record, so setting 768 consumed on its first package
        // changes the next answer. The asserted maximum of 1024 then leaves 256, and 256 / 1024
        // draws 25.
        backend.line("987654321").getAsJsonArray("packages").get(0).getAsJsonObject().addProperty("mbConsumed", 768);

        Robolectric.buildService(UpdateWidgetService.class).create().startCommand(0, 1);

        SharedPreferences figures = context.getSharedPreferences("ClaroWidget", 0);
        // Waiting for the flag first makes sure the maximum and remaining read next are the
        // service's, not the seeded 10 and 0.
        waitUntil("the service's figures", () -> figures.getBoolean("EXTRA_FROM_SERVICE", false));
        assertEquals(1024L, figures.getLong("EXTRA_MAX", -1));
        assertEquals(256f, figures.getFloat("EXTRA_REMAINING", -1), 0.001);
        View widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
        waitUntil("the updated widget", () -> ((ProgressBar) widget.findViewById(R.id.progressBarWidget)).getProgress() == 25);
        // The back end records each request as scheme, host and path, so this proves the service
        // called the widget endpoint over HTTPS.
        assertTrue(backend.requests().contains("https://internet.api-host.example/internet/client/widget"));
    }

    @Test
    public void aWidgetPlacedAgainAfterTheServiceRanSetsTheAlarmAgain() {
        figures(1, 1024, 624);
        // Marks the stored figures as already written by the service before the widget is placed
        // again.
        context.getSharedPreferences("ClaroWidget", 0).edit().putBoolean("EXTRA_FROM_SERVICE", true).commit();

        // The system enables the provider for its first widget, then updates the widget.
        new ClaroAppWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        shadowOf(AppWidgetManager.getInstance(context)).createWidget(ClaroAppWidgetProvider.class, R.layout.horizontal_widget);

        // Exactly one alarm: the refresh is scheduled again even though the service already ran,
        // and the enabled broadcast plus the update do not add a second one.
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void theServiceCancelsTheAlarmWhenNoWidgetIsLeft() {
        figures(1, 1024, 624);
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(ClaroAppWidgetProvider.class, R.layout.horizontal_widget);
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The user removes the widget: its id no longer belongs to this provider.
        shadowOf(AppWidgetManager.getInstance(context)).bindAppWidgetId(id, new ComponentName("launcher", "launcher.Removed"));

        Robolectric.buildService(UpdateWidgetService.class).create().startCommand(0, 1);

        waitUntil("the service's figures", () -> context.getSharedPreferences("ClaroWidget", 0).getBoolean("EXTRA_FROM_SERVICE", false));
        // With no widget id left for the provider, the service's run cancels the refresh alarm,
        // some time after the start command returns.
        waitUntil("the cancelled alarm", () -> alarms().getScheduledAlarms().isEmpty());
    }
}
