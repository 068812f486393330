/*
 * Stand-in for the analytics service's client (analytics is a service, not rebuilt here): makes
 * Trackers that keep what they are sent in memory and send nothing anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * newTracker ignores configResId; the real client loads tracker settings from it.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
