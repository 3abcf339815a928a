package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger (app analytics sent to a service not reached
 * here): there is nowhere to send the events, so the calls are accepted and dropped.
 */
public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        // No analytics service to report the app's activation to.
    }

    public static void deactivateApp(Context context) {
        // No analytics service to report the app's deactivation to.
    }
}
