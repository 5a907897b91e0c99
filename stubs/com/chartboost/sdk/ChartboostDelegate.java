/*
 * All callbacks default to yes or do nothing. This stub lacks the real delegate's more-apps and
 * video callbacks.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/** STAND-IN for Chartboost's delegate: the should* answers are yes and the did* calls empty. */
public abstract class ChartboostDelegate
{
    public boolean shouldRequestInterstitial(String location)
    {
        return true;
    }

    public boolean shouldDisplayInterstitial(String location)
    {
        return true;
    }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
    {
    }

    public void didDismissInterstitial(String location)
    {
    }

    public void didCloseInterstitial(String location)
    {
    }

    public void didClickInterstitial(String location)
    {
    }

    public void didCacheInterstitial(String location)
    {
    }

    public void didDisplayInterstitial(String location)
    {
    }
}
