package com.ralvetro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Plays the engine's part: clears what the engine stand-in holds and starts the activity as Android does. */
@RunWith(RobolectricTestRunner.class)
public abstract class RalveTroTestBase
{
    @Before
    public void resetEngine()
    {
        RalveTroEngine.received.clear();
        RalveTroEngine.settings.clear();
        RalveTroActivity.ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION = false;
        RalveTroActivity.APP_BACKGROUND_NOTIFICATION_LIST.clear();
    }

    /** Launches RalveTroActivity with the given extras (name, value, ...) through create, start, resume. */
    static ActivityController<RalveTroActivity> launch(String... extras)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RalveTroActivity.class);
        for (int i = 0; i + 1 < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        ActivityController<RalveTroActivity> controller = Robolectric.buildActivity(RalveTroActivity.class, intent).setup();
        idle();
        return controller;
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
