package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging's GCMRegistrar (the old GCM push service, not served and not
 * reachable here). checkDevice and checkManifest pass. register makes a registration id once,
 * stores it, hands it to the app's GCMIntentService as GCM does (a REGISTRATION intent to
 * <app package>.GCMIntentService) and returns it; getRegistrationId reads it ("" before register).
 */
public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
        // The stand-in needs nothing from the device.
    }

    public static void checkManifest(Context context) {
        // The stand-in needs no receiver or permission in the manifest.
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static synchronized String register(Context context, String... senderIds) {
        String regId = getRegistrationId(context);
        if (regId.isEmpty()) {
            regId = "stand-in:" + UUID.randomUUID();
            preferences(context).edit().putString(PROPERTY_REG_ID, regId).apply();
        }
        Intent intent = new Intent(ACTION_REGISTRATION)
                .setClassName(context, context.getPackageName() + ".GCMIntentService")
                .putExtra(EXTRA_REGISTRATION_ID, regId);
        context.startService(intent);
        return regId;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
