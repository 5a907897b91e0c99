/*
 * Sends the broadcasts and service starts that Android would deliver for alarms, boot, GCM and
 * Firebase messages. Each case runs with the game in the foreground, paused or not launched at
 * all. It then checks the engine events, notifications and activity starts that result. The alarm
 * helper broadcasts id "5" with message "wake". The push helper broadcasts, then runs
 * GCMIntentService with the intent the receiver asked to start. startRequested builds the activity
 * from the last recorded start, so onCreate sees that intent's extras.
 */
package com.ralvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.PowerManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

/** Jobs 4-8: the receivers and services that Android starts. */
public class BackgroundJobsTest extends RalveTroTestBase
{
    final Application app = RuntimeEnvironment.getApplication();

    void alarm(String action)
    {
        app.sendBroadcast(new Intent(action).putExtra("alarm_id", "5").putExtra("alarm_message", "wake"));
        idle();
    }

    /** Android starts the service that a receiver asked for, as it does for GCMBroadcastReceiver. */
    void push(Intent intent)
    {
        // Cleared first, so the next started service is the one this broadcast asked for.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(intent.addCategory("com.ralvetro"));
        idle();
        // startCommand(0, 1) delivers the intent once with no flags and start id 1.
        Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
    }

    /** Starts the activity that the last receiver or service asked for. */
    RalveTroActivity startRequested()
    {
        // setup() takes the activity through create, start and resume, so launch extras are
        // handled as on a real start.
        return Robolectric.buildActivity(RalveTroActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void alarmInForegroundWakesTheGame()
    {
        RalveTroActivity activity = launch().get();
        alarm("com.ralvetro.alarm");
        // With the game in the foreground, the message is appended to the engine data, so "wake"
        // gives "@I5|@@wake".
        assertEquals("[system ALARM_WAKEUP @I5|@@wake 0]", RalveTroEngine.received.toString());
        // The activity is started again with its own intent to bring it forward, and no
        // notification is posted.
        assertEquals(activity.getIntent(), shadowOf(app).getNextStartedActivity());
        assertNull(notification(0));
    }

    @Test
    public void alarmInBackgroundOrWithoutActivityPostsNotification()
    {
        // An intent with any other action is ignored.
        new NLK_Alarm().onReceive(app, new Intent("other").putExtra("alarm_id", "5"));
        assertNull(notification(0));

        alarm("com.ralvetro.alarm");
        Notification notification = notification(0);
        assertEquals("RalveTro", text(notification, Notification.EXTRA_TITLE));
        assertEquals("wake", text(notification, Notification.EXTRA_TEXT));
        assertEquals("RalveTro", notification.tickerText.toString());
        // With no activity, the alarm posts a notification titled "RalveTro" that carries the
        // message, and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        ActivityController<RalveTroActivity> controller = launch();
        // A paused activity is not in the foreground, so the alarm notifies instead of waking the
        // game.
        controller.pause();
        shadowOf(app).clearNextStartedActivities();
        // Cleared so that the notification under id 0 is the one this alarm posted.
        app.getSystemService(android.app.NotificationManager.class).cancelAll();
        alarm("com.ralvetro.alarm");
        assertEquals("wake", text(notification(0), Notification.EXTRA_TEXT));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void alarmWithoutActivityStartsTheGameWhenAsked()
    {
        RalveTroActivity.ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION = true;
        alarm("com.ralvetro.alarm");
        startRequested();
        // The started activity gets the alarm through its launch extras, so the data has no
        // message: "@I5|@@".
        assertEquals("[system ALARM_WAKEUP @I5|@@ 0]", RalveTroEngine.received.toString());
    }

    @Test
    public void bootStartsTheGameInTheBack()
    {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent started = shadowOf(app).peekNextStartedActivity();
        // The start needs NEW_TASK because it comes from a receiver, not from an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The boot extra makes the new activity move its task to the back.
        assertTrue(shadowOf(startRequested()).isTaskMovedToBack());
    }

    @Test
    public void backgroundServiceStaysInForeground()
    {
        // The service that onCreate started is built from that recorded intent.
        Intent started = shadowOf(launch().get()).getNextStartedService();
        ServiceController<BGService> controller = Robolectric.buildService(BGService.class, started).create();
        BGService service = controller.get();
        // The service keeps itself in the foreground under notification id 100, with a
        // notification that opens the activity.
        assertEquals(100, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("RalveTro", text(notification, Notification.EXTRA_TEXT));
        assertEquals(RalveTroActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertEquals("MyWakeLock", shadowOf(lock).getTag());
        assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
        controller.destroy();
        // Destroying the service releases the wake lock it held.
        assertFalse(lock.isHeld());
    }

    @Test
    public void gcmPushReachesTheEngine()
    {
        launch();
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "hi"));
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
        // A registration id becomes PUSH_NOTIFICATION_INIT and a message becomes
        // PUSH_NOTIFICATION_RECEIVED; a registration error is only logged.
        assertEquals("[system PUSH_NOTIFICATION_INIT reg-1 0, system PUSH_NOTIFICATION_RECEIVED @A||message|hi 0]", RalveTroEngine.received.toString());
        assertTrue(logs("RalveTro").contains("OnERROR:SERVICE_NOT_AVAILABLE"));
    }

    @Test
    public void gcmPushWithoutActivityNotifiesOnceOrStartsTheGame()
    {
        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "hi"));
        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "again"));
        assertEquals("hi", text(notification(1), Notification.EXTRA_TEXT));
        // With no activity, two pushes leave one notification under id 1, showing the first
        // message, "hi".
        assertEquals(1, shadowOf(app.getSystemService(android.app.NotificationManager.class)).size());

        RalveTroActivity.ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION = true;
        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "hi"));
        RalveTroActivity activity = startRequested();
        assertEquals("[system PUSH_NOTIFICATION_RECEIVED @A||message|hi 0]", RalveTroEngine.received.toString());
        // With the flag set, the push starts the game, which gets the message as an event and
        // moves its task to the back.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void firebaseDataMessageReachesTheEngine()
    {
        launch();
        firebase(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "hi"));
        firebase(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm.notification.body", "body"));
        firebase(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok"));
        // Only the data message reaches the engine; a notification body and a new token are
        // logged.
        assertEquals("[system PUSH_NOTIFICATION_RECEIVED @A||message|hi 0]", RalveTroEngine.received.toString());
        assertTrue(logs("RalveTro").contains("FIREBASE - Message Notification Body: body"));
        assertTrue(logs("RalveTro").contains("FIREBASE - Refreshed token: tok"));
    }

    void firebase(Intent intent)
    {
        // Builds the messaging service for the intent and delivers it once.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }
}
