/*
 * Application that creates one analytics Tracker per TrackerName on first request and reuses it
 * for the rest of the process.
 */
package com.cm.claro.helpmodule.util;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * <p>
 * Aplicacion que entrega los trackers de analitica del modulo de ayuda, uno por nombre
 * </p>
 */
public class ModuleHelpApplication extends Application
{
  public enum TrackerName
  {
    APP_TRACKER
  }

  private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();

  /**
   * Synchronized so two callers cannot both create a tracker for the same name. configuration is
   * used only on the first call for a name; later calls return the cached tracker whatever they
   * pass.
   */
  public synchronized Tracker getTracker(TrackerName trackerName, int configuration)
  {
    if (!trackers.containsKey(trackerName))
    {
      trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(configuration));
    }
    return trackers.get(trackerName);
  }
}//end_ModuleHelpApplication
