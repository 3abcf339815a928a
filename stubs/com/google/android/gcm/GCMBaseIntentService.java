package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Cloud Messaging's GCMBaseIntentService (the old GCM push service, not served
 * and not reachable here). It sorts the intents it is started with as GCM's did: a RECEIVE intent
 * (a push, its data in the extras) goes to onMessage; a REGISTRATION intent goes to onRegistered
 * with its "registration_id", or without one to onError with its "error". The stand-in
 * GCMRegistrar never unregisters, so onUnregistered is not called.
 */
public abstract class GCMBaseIntentService extends IntentService {
    public static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent);
        } else if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            if (regId != null) {
                onRegistered(context, regId);
            } else {
                onError(context, intent.getStringExtra("error"));
            }
        }
    }
}
