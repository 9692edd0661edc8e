/*
 * Sends analytics events to Firebase Analytics through one lazily created shared instance. Each
 * call packs its strings into a Bundle under fixed keys, logs the Bundle under a fixed event name
 * and echoes it to standard output. Any exception while logging is swallowed, so tracking never
 * interrupts the caller.
 */
package com.ixlelin.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {

    private final FirebaseAnalytics firebaseAnalytics;
    private static AnalyticsTracker instance;

    private AnalyticsTracker(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Only the context passed on the first call builds the instance; later calls return that
     * instance whatever context they pass.
     */
    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null)
            instance = new AnalyticsTracker(context);
        return instance;
    }

    public void logEvent(String category, String action, String label) {
        try {

            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            bundle.putString("action", action);
            bundle.putString("label", label);
            firebaseAnalytics.logEvent("custom_event", bundle);
            System.out.println("FIREBASE : CAT : " + category + ", ACT : " + action + ", LAB : " + label);
        } catch (Exception e) {
        }

    }

    public void logScreen(String screen) {
        try {

            Bundle bundle = new Bundle();
            bundle.putString("screen_name", screen);
            firebaseAnalytics.logEvent("screen_visit", bundle);
            System.out.println("FIREBASE : SCR : " + screen);
        } catch (Exception e) {

        }
    }
}
