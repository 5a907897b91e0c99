/*
 * Dispatches c2dm intents to the four callbacks by action and extra. Unlike the real service, it
 * holds no wake lock, stores no registration id and never retries; a registration intent with none
 * of the three extras is dropped.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * STAND-IN for the GCM client library's service (no GCM server here): turns the c2dm intents it
 * is started with into onRegistered / onUnregistered / onError and onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService
{
    protected final String[] senderIds;

    protected GCMBaseIntentService(String... senderIds)
    {
        super("GCMIntentService");
        this.senderIds = senderIds;
    }

    @Override
    protected final void onHandleIntent(Intent intent)
    {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            if (intent.getStringExtra("registration_id") != null)
                onRegistered(context, intent.getStringExtra("registration_id"));
            else if (intent.getStringExtra("unregistered") != null)
                onUnregistered(context, intent.getStringExtra("unregistered"));
            else if (intent.getStringExtra("error") != null)
                onError(context, intent.getStringExtra("error"));
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            onMessage(context, intent);
        }
    }

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
