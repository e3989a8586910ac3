/*
 * Holds app-wide state for the screens in static fields: a token, the photographer's info and the
 * user's info, which activities read directly. It also creates one analytics tracker on first use
 * and shares it between screen-view and event reporting. The two setters are instance methods, but
 * they overwrite the shared static fields.
 */
package com.solrovia.photofixapp;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solrovia.photofixapp.entity.PhotographerInfo;
import com.solrovia.photofixapp.entity.UserInfo;

public class WZApplication extends Application {

    private Tracker mTracker;
    /**
     * Starts as null; nothing in this class assigns it.
     */
    public static String token = null;
    /**
     * Both start as fresh instances rather than null, but the setters below replace them with
     * whatever they are given, including null.
     */
    public static PhotographerInfo photographerInfo = new PhotographerInfo();
    public static UserInfo userInfo = new UserInfo();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void setPhotographerInfo(PhotographerInfo photographer) {
        photographerInfo = photographer;
    }

    public void setUserInfo(UserInfo userinfo) {
        userInfo = userinfo;
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker; every later call
     * returns the cached one.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.analyitics);
        }
        return mTracker;
    }

    public void handleScreenTrackingAnalytics(String screenName) {
        Tracker tracker = getDefaultTracker();
        // Screen names get the package prefix, e.g. "com.solrovia.photofixapp - Home".
        tracker.setScreenName(String.format("%s - %s", getPackageName(), screenName));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void handleEventTrackingAnalytics(String screenName,
                                             String category, String action) {
        Tracker tracker = getDefaultTracker();
        // Uses the same package-prefixed screen name as screen views, so each event is sent under
        // the screen it came from.
        tracker.setScreenName(String.format("%s - %s", getPackageName(), screenName));
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

}
