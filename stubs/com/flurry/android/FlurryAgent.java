package com.flurry.android;

import android.content.Context;
import android.util.Log;

/** STAND-IN for Flurry analytics (no Flurry server here): keeps whether a session is open and logs each event. */
public class FlurryAgent
{
    static final String TAG = "FlurryAgent";

    private static String apiKey;
    private static boolean sessionActive = false;

    public static void init(Context context, String key)
    {
        apiKey = key;
        Log.i(TAG, "init " + key);
    }

    public static void onStartSession(Context context, String key)
    {
        sessionActive = true;
        Log.i(TAG, "session start " + key);
    }

    public static void onEndSession(Context context)
    {
        sessionActive = false;
        Log.i(TAG, "session end");
    }

    public static void logEvent(String eventId)
    {
        Log.i(TAG, "event " + eventId + (sessionActive ? " in session of " + apiKey : " outside a session"));
    }
}
