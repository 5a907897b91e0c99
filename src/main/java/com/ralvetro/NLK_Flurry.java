/*
 * Keeps a static analytics key read at Init and forwards session and event calls to FlurryAgent
 * only while that key is non-empty. Init must run first, because it sets both the activity and the
 * key; a missing or empty key makes Init return false and every later call a no-op.
 */
package com.ralvetro;

import com.flurry.android.FlurryAgent;

public class NLK_Flurry {

    private static String key;
    private static RalveTroActivity main;

    //***************************** NLK FUNCTIONS ******************************//
    public static boolean Init(RalveTroActivity _main) {
        main=_main;
        key = main.RalveTroGetString("", "FLURRY_KEY");
        if(key==null||key.length()==0)
            return false;
        FlurryAgent.init(main, key);
        return true;
    }

    public static void Exit() {
        onStop();
    }

    public static void onStart() {
        if(key!=null&&key.length()!=0)
            FlurryAgent.onStartSession(main, key);
    }

    public static void onStop() {
        if(key!=null&&key.length()!=0)
            FlurryAgent.onEndSession(main);
    }

    public static void Event(String event) {
        if(key!=null&&key.length()!=0)
            FlurryAgent.logEvent(event);
    }

}
