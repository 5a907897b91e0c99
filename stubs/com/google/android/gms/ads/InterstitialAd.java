/*
 * Full-screen ad whose show() posts a placeholder to the activity whether or not a load succeeded,
 * while the real InterstitialAd shows only an ad that has loaded. The context must be an Activity
 * for the cast to work.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * STAND-IN for Google Mobile Ads' full-screen ad: loads as AdRequest says; show() opens a solid
 * full-screen placeholder over the activity on the main thread, and a tap on it closes it.
 */
public class InterstitialAd
{
    private final Context context;
    private String adUnitId = "";
    private AdListener adListener;

    public InterstitialAd(Context context)
    {
        this.context = context;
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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                View screen = new View(context);
                screen.setBackgroundColor(Color.rgb(33, 150, 243));
                screen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        ((ViewGroup) v.getParent()).removeView(v);
                        if (adListener != null)
                            adListener.onAdClosed();
                    }
                });
                ((Activity) context).addContentView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (adListener != null)
                    adListener.onAdOpened();
            }
        });
    }
}
