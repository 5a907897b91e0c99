/*
 * Ad facade that makes no network request. In this stub, caching succeeds synchronously, and
 * showMoreApps tells the delegate nothing, unlike the real SDK, which reports more-apps events to
 * its delegate.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

/**
 * STAND-IN for the Chartboost ad service, which does not run here. An interstitial or the more
 * apps page is a plain full-screen placeholder over the activity, told to the delegate, until Back
 * closes it.
 */
public class Chartboost
{
    static final String TAG = "Chartboost";

    private static Activity activity;
    private static ChartboostDelegate delegate = new ChartboostDelegate() { };
    private static View showing;
    private static String showingLocation;

    public static void startWithAppId(Activity activity, String appId, String appSignature)
    {
        Chartboost.activity = activity;
        Log.i(TAG, "started " + appId);
    }

    public static void setLoggingLevel(CBLogging.Level level)
    {
    }

    public static void setDelegate(ChartboostDelegate delegate)
    {
        Chartboost.delegate = delegate;
    }

    public static void setShouldRequestInterstitialsInFirstSession(boolean shouldRequest)
    {
    }

    public static void onCreate(Activity activity)
    {
    }

    public static void onStart(Activity activity)
    {
    }

    public static void onResume(Activity activity)
    {
    }

    public static void onPause(Activity activity)
    {
    }

    public static void onStop(Activity activity)
    {
    }

    public static void onDestroy(Activity activity)
    {
        close();
        Chartboost.activity = null;
    }

    public static boolean onBackPressed()
    {
        if (showing == null)
            return false;
        String location = showingLocation;
        close();
        if (location != null) {
            delegate.didCloseInterstitial(location);
            delegate.didDismissInterstitial(location);
        }
        return true;
    }

    public static void cacheInterstitial(String location)
    {
        if (delegate.shouldRequestInterstitial(location))
            delegate.didCacheInterstitial(location);
    }

    public static void showInterstitial(String location)
    {
        if (activity == null) {
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
            return;
        }
        if (!delegate.shouldDisplayInterstitial(location))
            return;
        show(Color.rgb(156, 39, 176), location);
        delegate.didDisplayInterstitial(location);
    }

    public static void showMoreApps(String location)
    {
        if (activity != null)
            show(Color.rgb(0, 150, 136), null);
    }

    private static void show(int color, String location)
    {
        close();
        showing = new View(activity);
        showing.setBackgroundColor(color);
        showingLocation = location;
        activity.addContentView(showing, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void close()
    {
        if (showing != null && showing.getParent() != null)
            ((ViewGroup) showing.getParent()).removeView(showing);
        showing = null;
        showingLocation = null;
    }
}
