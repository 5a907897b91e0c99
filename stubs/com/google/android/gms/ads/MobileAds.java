package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** STAND-IN for Google Mobile Ads (no ad service runs here): only notes the app id it is given. */
public class MobileAds
{
    public static void initialize(Context context, String applicationId)
    {
        Log.i("MobileAds", "initialize " + applicationId);
    }
}
