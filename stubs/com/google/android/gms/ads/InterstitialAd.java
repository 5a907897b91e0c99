package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** STAND-IN for Google Mobile Ads' full-screen ad: loads as AdRequest says; show() opens it on the main thread. */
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

    /** Opens the ad once the caller's turn on the main thread is over, as a shown ad screen does. */
    public void show()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                if (adListener != null)
                    adListener.onAdOpened();
            }
        });
    }
}
