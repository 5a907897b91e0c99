package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * STAND-IN for Firebase Messaging's service (no Firebase here): a message intent becomes
 * onMessageReceived, a new-token intent onNewToken.
 */
public class FirebaseMessagingService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        String action = intent != null ? intent.getAction() : null;
        // onMessageReceived runs on the main thread here, whereas Firebase calls it on a
        // background thread.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action))
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action))
            onNewToken(intent.getStringExtra("token"));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage)
    {
    }

    public void onNewToken(String token)
    {
    }
}
