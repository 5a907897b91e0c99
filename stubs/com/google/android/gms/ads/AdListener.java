package com.google.android.gms.ads;

/** STAND-IN for Google Mobile Ads' listener: every callback is empty until overridden. */
public abstract class AdListener
{
    public void onAdLoaded()
    {
    }

    public void onAdFailedToLoad(int errorCode)
    {
    }

    public void onAdOpened()
    {
    }

    public void onAdClosed()
    {
    }

    public void onAdLeftApplication()
    {
    }
}
