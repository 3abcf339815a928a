package com.facebook;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the Facebook SDK (a sign-in service these machines cannot reach). Like the real
 * SDK, which starts with the app, it answers getApplicationContext before any sdkInitialize: then
 * it gives the running application.
 */
public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        if (applicationContext == null) {
            try {
                applicationContext = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No application to answer with", e);
            }
        }
        return applicationContext;
    }
}
