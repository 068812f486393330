/*
 * Stand-in for the analytics service's tracker (analytics is a service, not rebuilt here): each hit
 * sent is kept in memory, with the screen name set at the time.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private String screenName;
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only stores the hit; the real tracker queues it for sending to the service.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        sent.put("screenName", screenName);
        sentHits.add(sent);
    }

    /** What this tracker has been sent, oldest first. */
    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }
}
