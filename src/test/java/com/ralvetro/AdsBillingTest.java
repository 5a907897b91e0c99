/*
 * Drives the ad, analytics and billing bridges inside a launched RalveTroActivity and checks the
 * engine events they send, recorded in RalveTroEngine.received, and the lines they log. Each
 * recorded event reads module, event, data and handle separated by spaces. In "advertising
 * ADBANNER_RECEIVED top|@I0 7", the final 7 is the id given to the bridge. Settings the bridges
 * need are put into RalveTroEngine.settings before Init, and the base class's idle() runs posted
 * main-looper work before each check. The nested Store answers the in-app billing calls through
 * Robolectric's bind-service hook, so purchases, listings and consumption can be checked without a
 * store app.
 */
package com.ralvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 9-14: the engine calls the ad, analytics and billing bridges. */
public class AdsBillingTest extends RalveTroTestBase
{
    @Test
    public void admobPlacesBannersAndShowsInterstitials()
    {
        RalveTroActivity activity = launch().get();
        RalveTroEngine.settings.put("@7/ADVERTISING_KEY", "key");
        NLK_AdMob admob = new NLK_AdMob(activity, 7);
        // Init succeeds only after the "@7/ADVERTISING_KEY" setting exists, and it registers the
        // bridge for pause and resume.
        assertTrue(admob.Init());
        assertTrue(activity.onPauseResumeListenerList.contains(admob));

        // The first ad gets handle 0; the later handle test shows each new ad taking the next
        // number.
        assertEquals(0, admob.NewAd("unit-1", "top", 0x18, 1, 0, 0));
        idle();
        AdView banner = (AdView) admob.FindAd(0);
        // The name "top" does not decide placement: the parent layout's gravity comes out as
        // bottom and horizontally centered.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((RelativeLayout) banner.getParent()).getGravity());
        assertEquals("[advertising ADBANNER_RECEIVED top|@I0 7]", RalveTroEngine.received.toString());
        admob.SetAdVisible(banner, false);
        idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // SetVisible(true) shows the banner that SetAdVisible hid.
        admob.SetVisible(true);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        admob.DeleteAd(banner);
        idle();
        // DeleteAd frees the handle, so looking it up afterwards gives null.
        assertNull(admob.FindAd(0));

        RalveTroEngine.received.clear();
        admob.NewAd("unit-2", "full", 0, 3, 0, 0);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The interstitial is the newest child of the content view, so clicking the last child
        // clicks it.
        content.getChildAt(content.getChildCount() - 1).performClick();
        // ENTER_FULLSCREEN is recorded before RECEIVED; then a click gives CLICKED,
        // LEAVE_FULLSCREEN and CLOSED, in that order.
        assertEquals("[advertising ENTER_FULLSCREEN  7, advertising ADBANNER_RECEIVED full|@I0 7, advertising ADBANNER_CLICKED full 7, "
                + "advertising LEAVE_FULLSCREEN  7, advertising ADBANNER_CLOSED full 7]", RalveTroEngine.received.toString());

        admob.Exit();
        idle();
        // Exit removes the bridge from the listener list and drops its ads.
        assertFalse(activity.onPauseResumeListenerList.contains(admob));
        assertNull(admob.FindAd(0));
    }

    @Test
    public void admobHandlesKeepTheirAdsAndSizesFollowWidthAndHeight()
    {
        NLK_AdMob admob = new NLK_AdMob(launch().get(), 7);
        admob.Init();
        assertEquals(0, admob.NewAd("unit-1", "full", 0, 0, 468, 60));
        assertEquals(1, admob.NewAd("unit-2", "board", 0, 0, 728, 90));
        idle();
        AdView full = (AdView) admob.FindAd(0);
        AdView board = (AdView) admob.FindAd(1);
        // measure(0, 0) is an unspecified measure, so the ad's height comes from its own size:
        // 468x60 gives 60 and 728x90 gives 90.
        full.measure(0, 0);
        board.measure(0, 0);
        assertEquals(60, full.getMeasuredHeight());
        assertEquals(90, board.getMeasuredHeight());
        admob.DeleteAd(full);
        idle();
        assertNull(admob.FindAd(0));
        // Deleting handle 0 leaves handle 1 pointing at the same view.
        assertSame(board, admob.FindAd(1));
    }

    @Test
    public void admobReportsAnAdWithoutUnitIdAsFailed()
    {
        NLK_AdMob admob = new NLK_AdMob(launch().get(), 7);
        admob.Init();
        admob.NewAd("", "banner", 0, 1, 0, 0);
        admob.NewAd("", "full", 0, 3, 0, 0);
        idle();
        // An empty unit id still gives RECEIVED for each ad, with @I1 where a loaded ad shows @I0;
        // the interstitial also sends LEAVE_FULLSCREEN first.
        assertEquals("[advertising ADBANNER_RECEIVED banner|@I1 7, advertising LEAVE_FULLSCREEN  7, advertising ADBANNER_RECEIVED full|@I1 7]", RalveTroEngine.received.toString());
    }

    @Test
    public void chartboostShowsInterstitialsOnlyWithIdAndKey()
    {
        RalveTroActivity activity = launch().get();
        RalveTroEngine.settings.put("@5/ADVERTISING_ID", "app");
        // With only an id and no key, Init fails, and a later SHOW_INTERSTITIAL sends nothing.
        assertFalse(NLK_ChartBoost.Init(activity, 5));
        NLK_ChartBoost.DoAction("SHOW_INTERSTITIAL", "");
        idle();
        assertEquals("[]", RalveTroEngine.received.toString());

        RalveTroEngine.settings.put("@5/ADVERTISING_KEY", "sig");
        assertTrue(NLK_ChartBoost.Init(activity, 5));
        idle();
        assertTrue(logs("Chartboost").contains("started app"));
        NLK_ChartBoost.DoAction("SHOW_INTERSTITIAL", "");
        // The first Back is taken by the shown interstitial; the second finds nothing to close.
        assertTrue(NLK_ChartBoost.onBackPressed());
        assertFalse(NLK_ChartBoost.onBackPressed());
        assertEquals("[advertising ENTER_FULLSCREEN  5, advertising ADBANNER_RECEIVED Default|@I0 5, advertising LEAVE_FULLSCREEN  5]", RalveTroEngine.received.toString());
    }

    @Test
    public void mediationAndApsalarNeedTheirSettings()
    {
        RalveTroActivity activity = launch().get();
        assertFalse(NLK_AppMediation.Init(activity, 3));
        RalveTroEngine.settings.put("@3/ADVERTISING_KEY", "key");
        assertTrue(NLK_AppMediation.Init(activity, 3));
        // Apsalar's Init succeeds here with no settings put in for it.
        assertTrue(NLK_Apsalar.Init(activity));
    }

    @Test
    public void flurryLogsSessionsAndEventsOnlyWithKey()
    {
        ActivityController<RalveTroActivity> controller = launch();
        assertFalse(NLK_Flurry.Init(controller.get()));
        // Flurry ignores events before a successful Init; the log starts with "init fk".
        NLK_Flurry.Event("ignored");
        RalveTroEngine.settings.put("/FLURRY_KEY", "fk");
        assertTrue(NLK_Flurry.Init(controller.get()));
        // Pausing and stopping ends the session; starting again opens a new one, and the next
        // event is logged inside it.
        controller.pause().stop();
        controller.start();
        NLK_Flurry.Event("level_up");
        assertEquals("[init fk, session end, session start fk, event level_up in session of fk]",
                logs("FlurryAgent").toString());
    }

    /**
     * Purchase data the store returns for "gem", holding the token "tok-gem".
     */
    static final String GEM = "{\"orderId\":\"o1\",\"packageName\":\"com.ralvetro\",\"productId\":\"gem\",\"purchaseTime\":\"1\",\"developerPayLoad\":\"\",\"purchaseToken\":\"tok-gem\"}";

    /** A store of the test's own: owns "sword", sells "gem" and "coin". */
    static class Store extends IInAppBillingService.Stub
    {
        /**
         * Last token passed to consumePurchase, so the consume check can read which purchase was
         * used.
         */
        String consumed;

        /**
         * 0 is the in-app billing API's OK response.
         */
        public int isBillingSupported(int apiVersion, String packageName, String type) { return 0; }

        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus)
        {
            ArrayList<String> details = new ArrayList<String>();
            // One detail entry per requested SKU, in request order, each priced "1".
            for (String sku : skus.getStringArrayList("ITEM_ID_LIST"))
                details.add("{\"productId\":\"" + sku + "\",\"price\":\"1\",\"title\":\"t\",\"description\":\"d\",\"type\":\"inapp\"}");
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload)
        {
            Bundle bundle = new Bundle();
            // The buy intent only has to start something for a result; its target is never used.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RalveTroActivity.activity, 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String token)
        {
            Bundle bundle = new Bundle();
            // Owned items and their data lists line up by index: "sword" pairs with token
            // "tok-sword".
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(Arrays.asList("sword")));
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(Arrays.asList("{\"purchaseToken\":\"tok-sword\"}")));
            return bundle;
        }

        public int consumePurchase(int apiVersion, String packageName, String token)
        {
            consumed = token;
            return 0;
        }
    }

    @Test
    public void billingWithoutStoreAnswersUnpaid()
    {
        RalveTroActivity activity = launch().get();
        // Init succeeds even with no store bound; the failure shows only in later calls.
        assertTrue(NLK_Billing.Init(activity));
        idle();
        NLK_Billing.InitShop(9);
        assertFalse(NLK_Billing.PurchaseItem("gem"));
        assertFalse(NLK_Billing.RequestItemInfo(new String[] {"gem"}));
        assertFalse(NLK_Billing.IsItemPurchased("gem"));
        // Without a store, the purchase reports gem with @I4 and the info request reports @I1, and
        // nothing counts as owned.
        assertEquals("[shop PURCHASEITEM gem|@I4 9, shop REQUESTITEMINFO @I1 0]", RalveTroEngine.received.toString());
    }

    @Test
    public void billingWithStoreBuysListsAndConsumes()
    {
        RalveTroActivity activity = launch().get();
        Store store = new Store();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Binding with the store's action and package now connects to Store.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), store);
        NLK_Billing.Init(activity);
        NLK_Billing.InitShop(9);
        idle();
        // After InitShop and idle, the owned list from getPurchases is loaded, so "sword" is
        // already owned.
        assertTrue(NLK_Billing.IsItemPurchased("sword"));

        assertTrue(NLK_Billing.PurchaseItem("gem"));
        // The purchase starts the buy intent for a result with request code 1001.
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // A canceled result with RESPONSE_CODE 1 leaves gem unowned and reports @I6.
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertFalse(NLK_Billing.IsItemPurchased("gem"));
        // An OK result carrying GEM marks gem owned and reports @I0.
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", GEM));
        assertTrue(NLK_Billing.IsItemPurchased("gem"));
        assertEquals("[shop PURCHASEITEM gem|@I6 9, shop PURCHASEITEM gem|@I0 9]", RalveTroEngine.received.toString());

        assertTrue(NLK_Billing.RequestItemInfo(new String[] {"gem", "coin"}));
        assertTrue(NLK_Billing.IsItemInfoReady());
        // Item info is handed out in request order, one per call, then null once all are taken.
        assertEquals("gem", NLK_Billing.GetItemInfo().sku);
        assertEquals("coin", NLK_Billing.GetItemInfo().sku);
        assertNull(NLK_Billing.GetItemInfo());

        assertTrue(NLK_Billing.ConsumeItem("sword"));
        // Consuming by SKU looks up the owned purchase's token and passes that to the store.
        assertEquals("tok-sword", store.consumed);
    }

    @Test
    public void shopErrorsMapToEngineCodes()
    {
        String[] expected = {"0", "6", "1", "4", "10", "3", "1", "9", "8", "1"};
        // Store code n maps to expected[n]; for example, code 1 gives "6" and code 4 gives "10".
        for (int code = 0; code < expected.length; code++)
            assertEquals(expected[code], NLK_Billing.getShopError(code));
    }
}
