package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** STAND-IN for the GCM client library's receiver: hands each c2dm broadcast to the app's GCM service. */
public class GCMBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Intent service = new Intent(intent);
        service.setClassName(context, getGCMIntentServiceClassName(context));
        context.startService(service);
    }

    protected String getGCMIntentServiceClassName(Context context)
    {
        return context.getPackageName() + ".GCMIntentService";
    }
}
