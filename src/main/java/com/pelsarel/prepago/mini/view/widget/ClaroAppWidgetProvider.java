/*
 * Draws the home-screen widget from values kept in the widget preferences file. Each update reads
 * the maximum, the remaining amount and a from-service flag, turns them into a percentage for the
 * progress bar, stamps the current time and makes a tap open LoginActivity. When an update did not
 * come from UpdateWidgetService, it schedules a repeating alarm that starts that service every 20
 * seconds. The service stores fresh values with the flag set and broadcasts back here, and
 * onEnabled clears the flag so the next update sets the alarm again.
 */
package com.pelsarel.prepago.mini.view.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.pelsarel.prepago.mini.view.login.LoginActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClaroAppWidgetProvider extends AppWidgetProvider {

	private static final int COMPLETE_PERCENTAGE = 100;
	public static final String EXTRA_MAX = "EXTRA_MAX";
	public static final String EXTRA_REMAINING = "EXTRA_REMAINING";
	public static final String EXTRA_FROM_SERVICE = "EXTRA_FROM_SERVICE";

	Context context;
	RemoteViews views;
	private int time = 2;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		final int N = appWidgetIds.length;
		this.context = context;

		for (int i = 0; i < N; i++) {
			try {
				int appWidgetId = appWidgetIds[i];

				Intent intent = new Intent(context, LoginActivity.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 0, intent, 0);

				SharedPreferences sp = context.getSharedPreferences(
						KeyDictionary.SHARED_PREFERENCES_WIDGET_PARAMETER, Context.MODE_PRIVATE);
				// Defaults of -1 apply until the service has stored values; the percentage then
				// works out to -1 * 100 / -1 = 100.
				long max = sp.getLong(ClaroAppWidgetProvider.EXTRA_MAX, -1);
				float remaining = sp.getFloat(
						ClaroAppWidgetProvider.EXTRA_REMAINING, -1);
				final boolean fromService = sp.getBoolean(
						ClaroAppWidgetProvider.EXTRA_FROM_SERVICE, false);

				// For example, remaining 250 and max 1000 give 25, drawn as 25 of 100 on the bar
				// after truncation to int.
				float percentage = (remaining * COMPLETE_PERCENTAGE / (float) max);

				DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
				Calendar cal = Calendar.getInstance();

				// A line judged unlimited always shows a full bar, whatever the stored amounts.
				if (isIlimited(max, remaining)) {
					percentage = COMPLETE_PERCENTAGE;
				}

				views = new RemoteViews(context.getPackageName(),
						R.layout.horizontal_widget);
				views.setOnClickPendingIntent(R.id.horizontalWidgetLayout,
						pendingIntent);
				views.setProgressBar(R.id.progressBarWidget,
						COMPLETE_PERCENTAGE, (int) percentage, false);
				views.setTextViewText(R.id.custom_widget_contador, ""
						+ dateFormat.format(cal.getTime()));

				appWidgetManager.updateAppWidget(appWidgetId, views);

				// The service stores the flag as true, so updates it triggers never reschedule the
				// alarm; only system updates, or the first one after onEnabled, do.
				if (!fromService) {
					// Creates a repeating alarm to update the widget
					Intent intentWidget = new Intent(context,
							UpdateWidgetService.class);
					PendingIntent pendingIntentWidget = PendingIntent
							.getService(context, 0, intentWidget, 0);
					int alarmType = AlarmManager.ELAPSED_REALTIME;
					AlarmManager alarmManager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					// The first run is 20 seconds from now and later runs follow every 20 seconds
					// on the elapsed-time clock. An equal PendingIntent replaces any earlier alarm
					// instead of adding a second one.
					alarmManager.setRepeating(alarmType,
							SystemClock.elapsedRealtime() + 20 * 1000,
							20 * 1000, pendingIntentWidget);

					Log.i("RepeatingAlarmFragment", "Alarm set.");
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A failure ends the loop, so the remaining widget ids in this call keep their old
				// look.
				break;
			}
		}
	}

	@Override
	public void onEnabled(Context context) {
		// The first widget placed, and every widget after a reboot, needs the alarm set again.
		context.getSharedPreferences(KeyDictionary.SHARED_PREFERENCES_WIDGET_PARAMETER, Context.MODE_PRIVATE).edit()
				.putBoolean(ClaroAppWidgetProvider.EXTRA_FROM_SERVICE, false).commit();
	}

	/**
	 * Uses the context stored by onUpdate and reads the line type from the main preferences file,
	 * defaulting to prepaid. Prepaid lines test max plus remaining, and other lines test max
	 * alone; each sum is divided by KeyDictionary.AMOUNT_ADJUSTMENT_1024 and compared with
	 * KeyDictionary.MAX_GB.
	 */
	private boolean isIlimited(long max, float remaining) {
		boolean isIlimited = false;
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				KeyDictionary.SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		int typePlan = sharedpreferences.getInt(KeyDictionary.SHARED_PREFERENCES_LINE_TYPE, KeyDictionary.LINE_TYPE_PREPAID);
		if (typePlan == KeyDictionary.LINE_TYPE_PREPAID) {
			if (((max + remaining) / KeyDictionary.AMOUNT_ADJUSTMENT_1024) >= KeyDictionary.MAX_GB) {
				isIlimited = true;
			}
		} else {
			if (max / KeyDictionary.AMOUNT_ADJUSTMENT_1024 >= KeyDictionary.MAX_GB) {
				isIlimited = true;
			}
		}
		return isIlimited;
	}

}
