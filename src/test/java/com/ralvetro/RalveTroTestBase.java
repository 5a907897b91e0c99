package com.ralvetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.Collectors;

/** Plays the engine's part: clears what the engine stand-in holds and starts the activity as Android does. */
@RunWith(RobolectricTestRunner.class)
public abstract class RalveTroTestBase
{
    @Before
    public void resetEngine()
    {
        RalveTroActivity.activity = null;
        RalveTroEngine.received.clear();
        RalveTroEngine.settings.clear();
        RalveTroActivity.ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION = false;
        RalveTroActivity.APP_BACKGROUND_NOTIFICATION_LIST.clear();
    }

    /** Launches RalveTroActivity with the given extras (name, value, ...) through create, start, resume, and gives its window the focus. */
    static ActivityController<RalveTroActivity> launch(String... extras)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RalveTroActivity.class);
        for (int i = 0; i + 1 < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        ActivityController<RalveTroActivity> controller = Robolectric.buildActivity(RalveTroActivity.class, intent).setup().windowFocusChanged(true);
        idle();
        return controller;
    }

    /** Runs what is posted to the main looper and to the services' worker loopers. */
    static void idle()
    {
        for (Looper looper : ShadowLooper.getAllLoopers())
            shadowOf(looper).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under a tag, in order. */
    static List<String> logs(String tag)
    {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    static Notification notification(int id)
    {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    static String text(Notification notification, String extra)
    {
        return String.valueOf(notification.extras.getCharSequence(extra));
    }
}
