package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * STAND-IN for Google Mobile Ads' ad request. No ad server is asked: a load answers on the main
 * thread, failing with ERROR_CODE_INVALID_REQUEST when the ad unit id is empty, else loaded.
 */
public class AdRequest
{
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    static void load(final String adUnitId, final AdListener listener)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                if (listener == null)
                    return;
                if (adUnitId == null || adUnitId.length() == 0)
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                else
                    listener.onAdLoaded();
            }
        });
    }

    public static class Builder
    {
        /** No ad is served here, so a test device changes nothing. */
        public Builder addTestDevice(String deviceId)
        {
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
