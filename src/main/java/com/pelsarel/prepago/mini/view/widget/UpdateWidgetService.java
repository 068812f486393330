/*
 * Runs from the widget's repeating alarm. It posts the stored MSISDN and app info as JSON to a
 * widget endpoint, reads the total and available megabytes from the JSON reply, and stores them in
 * the widget preferences with the from-service flag set. It then broadcasts an update to
 * ClaroAppWidgetProvider for every placed widget, or cancels the alarm when none remain. Intents
 * are handled one at a time on the IntentService worker thread.
 */
package com.pelsarel.prepago.mini.view.widget;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.pelsarel.prepago.mini.models.AuditType;
import com.pelsarel.prepago.mini.models.WidgetRequestTO;
import com.pelsarel.prepago.mini.models.WidgetResponseTO;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateWidgetService extends IntentService {

	public static final int AMOUNT_ADJUSTMENT = 1048576; // to transform into MB
															// (1024 * 1024)
	public static Context context;

	public UpdateWidgetService() {
		super("UpdateWidgetService");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedpreferences = getSharedPreferences(KeyDictionary.SHARED_PREFERENCES_FILE_NAME,
				Context.MODE_PRIVATE);
		// If no MSISDN has been stored, the empty default is sent as is.
		String msisdn = sharedpreferences.getString(KeyDictionary.SHARED_PREFERENCES_MSISDN, "");

		try {
			// The static context must be assigned before updateWidget runs, because updateWidget
			// rebuilds the alarm's PendingIntent from it.
			context = this;
			WidgetRequestTO widgetRequestTO = new WidgetRequestTO();
			widgetRequestTO.setMsisdn(msisdn);
			AuditType.AppInfo appInfo = new AuditType.AppInfo(this);
			widgetRequestTO.setAppInfo(appInfo);

			Gson gson = new Gson();
			String data = gson.toJson(widgetRequestTO);

			String result = CMUtils
					.makeWSPostRequest(
							"https://internet.api-host.example/internet/client/widget",
							data, null);
			Log.i("result", result);
			WidgetResponseTO widgetResponseTO = gson.fromJson(result,
					WidgetResponseTO.class);

			// Total is rounded to a whole number, so "1023.6" becomes 1024, while available keeps
			// its fraction. A missing or non-numeric field throws, and the widget keeps its old
			// values.
			long max = Math.round(Float.valueOf(widgetResponseTO
					.getTotalMegabytes()));
			float remaining = Float.valueOf(widgetResponseTO
					.getAvailableMegabytes());

			updateWidget(max, remaining);
		} catch (Exception e) {
			// Network or parsing failures are only printed; nothing is stored and no broadcast is
			// sent.
			e.printStackTrace();
		}
	}

	private void updateWidget(long max, float remaining) {

		try {
			Intent intent = new Intent(this, ClaroAppWidgetProvider.class);
			// When this action is received by the widget provider, its
			// onUpdate callback is run.
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			// Update the preferences with the new values
			SharedPreferences sp = getSharedPreferences(KeyDictionary.SHARED_PREFERENCES_WIDGET_PARAMETER,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(ClaroAppWidgetProvider.EXTRA_MAX, max);
			editor.putFloat(ClaroAppWidgetProvider.EXTRA_REMAINING, remaining);
			// Marks the values as coming from here, so the provider's onUpdate does not schedule
			// another alarm.
			editor.putBoolean(ClaroAppWidgetProvider.EXTRA_FROM_SERVICE, true);
			// Committed before the broadcast so that onUpdate reads the new values.
			editor.commit();
			// Update all the widgets on the list
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(getApplication());
			int[] appWidgetIds = appWidgetManager
					.getAppWidgetIds(new ComponentName(getApplication(),
							ClaroAppWidgetProvider.class));
			// Carries the ids so that the provider's onUpdate redraws every placed widget.
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
			// With no widgets placed, the broadcast is skipped. The PendingIntent rebuilt from the
			// same service intent and request code 0 matches the one the provider scheduled, so
			// cancelling it stops the repeats.
			if (appWidgetIds.length == 0) {
				// No widgets left: stop the repeating alarm
				Log.i("ClaroAppWidgetProvider", "Cancelando alarma");
				Intent intentWidget = new Intent(UpdateWidgetService.context,
						UpdateWidgetService.class);
				PendingIntent pendingIntentWidget = PendingIntent.getService(
						UpdateWidgetService.context, 0, intentWidget, 0);
				AlarmManager alarmManager = (AlarmManager) UpdateWidgetService.context
						.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingIntentWidget);

			} else {
				sendBroadcast(intent);

				DateFormat HourFormat = new SimpleDateFormat("HH:mm:ss");
				Date dateNow = new Date();
				Log.i("updateWidget",
						"Se esta actualizando...Hora: "
								+ HourFormat.format(dateNow));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
