package com.google.android.gms.ads;

import android.content.Context;

/** STAND-IN for Google Mobile Ads' full-screen ad: loads as AdRequest says; show() opens it. */
public class InterstitialAd
{
    private String adUnitId = "";
    private AdListener adListener;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request)
    {
        AdRequest.load(adUnitId, adListener);
    }

    public void show()
    {
        if (adListener != null)
            adListener.onAdOpened();
    }
}
