/*
 * Checks RalveTroActivity as started by the base class's launch(), after the base @Before has
 * cleared the engine's recorded events and settings. The tests cover four paths: launch extras
 * turning into engine events, the view and service the activity sets up, results and lifecycle
 * reaching the billing bridge and the inBackground flag, and key events reaching the engine. The
 * last test also shows that Back, while a ChartBoost interstitial is showing, produces an
 * advertising event instead of a key event.
 */
package com.ralvetro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class RalveTroActivityTest extends RalveTroTestBase
{
    @Test
    public void startShowsTheGameAndHandlesLaunchExtras()
    {
        RalveTroActivity activity = launch("push_message", "hi").get();
        assertTrue(RalveTroEngine.received.contains("system PUSH_NOTIFICATION_RECEIVED @A||message|hi 0"));
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof MyGLSurfaceView);
        assertEquals(BGService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        // At start only fine location is requested, as a single-element permission array.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // A boot=true extra makes the activity move its task to the back instead of staying in
        // front.
        assertTrue(shadowOf(launch("boot", "true").get()).isTaskMovedToBack());
    }

    @Test
    public void lifeReachesTheBridges()
    {
        ActivityController<RalveTroActivity> controller = launch();
        RalveTroActivity activity = controller.get();
        NLK_Billing.Init(activity);
        // A result with request code 1001 and RESPONSE_CODE 1, delivered after NLK_Billing.Init,
        // reaches the engine as a shop PURCHASEITEM event.
        shadowOf(activity).callOnActivityResult(1001, 0, new Intent().putExtra("RESPONSE_CODE", 1));
        assertTrue(RalveTroEngine.received.toString().contains("shop PURCHASEITEM @unknown@|@I6"));

        controller.pause();
        assertTrue(activity.inBackground);
        controller.resume();
        assertFalse(activity.inBackground);
    }

    @Test
    public void keysReachTheEngineAndBackGoesToAnAdFirst()
    {
        RalveTroActivity activity = launch().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // 66 is KEYCODE_ENTER. Down and up are each forwarded exactly once, in that order.
        assertEquals("[key down 66 10, key up 66 10]", RalveTroEngine.received.toString());

        RalveTroEngine.settings.put("@5/ADVERTISING_ID", "app");
        RalveTroEngine.settings.put("@5/ADVERTISING_KEY", "sig");
        assertTrue(NLK_ChartBoost.Init(activity, 5));
        idle();
        NLK_ChartBoost.DoAction("SHOW_INTERSTITIAL", "");
        // Events from showing the ad are cleared so only what Back produces is compared. Back sent
        // pre-IME to the decor view closes the open interstitial, and the engine gets
        // LEAVE_FULLSCREEN for 5 rather than a key event.
        RalveTroEngine.received.clear();
        activity.getWindow().getDecorView().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[advertising LEAVE_FULLSCREEN  5]", RalveTroEngine.received.toString());
    }
}
