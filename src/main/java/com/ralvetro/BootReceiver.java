/*
 * On each broadcast it receives, it holds a partial wake lock while it logs and starts
 * RalveTroActivity with a "boot" extra of "true", then releases the lock before returning.
 */
package com.ralvetro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

/**
 * 부팅
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // wake lock for booting
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wakeLock.acquire();

        Log.v("NLK_Boot", "BOOTING!!!!!!!!");

        Intent i = new Intent(context, RalveTroActivity.class);
        // A receiver has no activity task of its own, so NEW_TASK is needed to start the activity,
        // and CLEAR_TOP drops activities above an existing instance.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("boot", "true");
        context.startActivity(i);

        wakeLock.release();

    }

}
