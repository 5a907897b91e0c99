/*
 * Runs the app by hand under Robolectric and asserts nothing. It resolves the package's launcher
 * intent, drives RalveTroActivity through setup and drains the main looper. It then prints the
 * component name with resX x resY, the view tree, the first service started and every event
 * RalveTroEngine recorded. Finally it takes the activity through pause, stop and destroy and
 * prints the static activity field.
 */
package com.ralvetro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the program as Android does: mvn test -Dtest=Launch */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void launch()
    {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ralvetro");
        ActivityController<RalveTroActivity> controller = Robolectric.buildActivity(RalveTroActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RalveTroActivity activity = controller.get();
        System.out.println("started " + activity.getComponentName().flattenToShortString() + " " + activity.resX + "x" + activity.resY);
        print(activity.getWindow().getDecorView(), "  ");
        System.out.println("service started: " + shadowOf(activity).getNextStartedService());
        for (String event : RalveTroEngine.received)
            System.out.println("engine received: " + event);
        controller.pause().stop().destroy();
        System.out.println("destroyed; activity = " + RalveTroActivity.activity);
    }

    /**
     * Prints one line per view, depth first in child order and indented two more spaces per level,
     * with its measured size and a (hidden) mark for any view that is not VISIBLE.
     */
    static void print(View view, String indent)
    {
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
