package com.ralvetro;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

/**
 * 백그라운드로 돌아 갈때 종료되는 것을 방지하기 위한 포그라운드 서비스
 */

public class BGService extends Service {

    static int NOTIFICATION_ID = 100;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    /**
     * Returns null: the service can be started but not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // wake lock for background waking up
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired without a timeout, so the CPU stays awake for as long as the lock is held.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
        wakeLock.acquire();

        //서비스가 종료되지 않도록 포그라운드 서비스 설정함
        Intent i = new Intent(this, RalveTroActivity.class);
        // ONE_SHOT lets this intent fire once; UPDATE_CURRENT refreshes an existing matching
        // pending intent with this one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentText("RalveTro")
                .setContentIntent(contentIntent)
                .build();

        // Posting another notification with ID 100 would replace this service notification.
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public void onDestroy() {
        // The wake lock that onCreate acquired is held until the service is stopped.
        wakeLock.release();
        super.onDestroy();
    }
}
