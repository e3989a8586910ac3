/*
 * Stand-in for Google Analytics' Tracker, which sends hits to an analytics service that can't be
 * reached here. Written from the app's callers: it keeps the screen name and logs each hit with
 * it instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.d(TAG, screenName + " " + params);
    }
}
