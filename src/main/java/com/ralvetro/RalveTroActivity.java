/*
 * Runs the game's single activity: onCreate builds the GL view with the engine's renderer, creates
 * the media player and Play Games bridges, starts BGService and turns launch extras into engine
 * events. Each lifecycle callback passes on to the ad, analytics, billing and games bridges and to
 * every registered OnPauseResumeListener. Pause work runs before super.onPause and stop work
 * before super.onStop. The static activity field holds the live instance, and onDestroy clears it
 * only while it still points here. Keys reach the engine through RalveTroEngine.Key, from the
 * view's listener or from the activity's own key callbacks.
 */
package com.ralvetro;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's start: hosts the engine's GL view, hands the engine's events and keys on, and
 * passes the activity's life to the NLK_* bridges.
 */
public class RalveTroActivity extends Activity
{
    /**
     * Set in onCreate and cleared in onDestroy only by the same instance, so a newer activity
     * created before an older one is destroyed stays published.
     */
    public static RalveTroActivity activity = null;
    public static int DEBUG_MODE = 0;
    /**
     * Not read in this class; the background tests show that when it is true, an alarm or push
     * with no activity starts the game instead of only posting a notification.
     */
    public static boolean ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION = false;
    public static ArrayList<String> APP_BACKGROUND_NOTIFICATION_LIST = new ArrayList<String>();

    static final String TAG = "RalveTro";

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread whichever thread
     * posts it.
     */
    public Handler mHandler;
    public MyGLSurfaceView mainView;
    /**
     * Full display size in pixels, read once in onCreate; for example, a 1080x1920 portrait screen
     * gives resX 1080 and resY 1920. A later rotation does not update them.
     */
    public int resX, resY;
    /**
     * True from onPause until the next onResume.
     */
    public boolean inBackground = false;
    /**
     * Filled from outside; the ads test shows NLK_AdMob joining on Init and leaving on Exit, so it
     * must not change while onPause or onResume iterates it.
     */
    public ArrayList<OnPauseResumeListener> onPauseResumeListenerList = new ArrayList<OnPauseResumeListener>();
    public NLK_MediaPlayer mMediaPlayer;
    public NLK_GooglePlayGames mGooglePlayGames;

    public static void DebugLog(String msg)
    {
        Log.d(TAG, msg);
    }

    /**
     * Looks for a process named like this package whose importance is FOREGROUND. A paused
     * activity's process normally ranks lower, so it counts as background.
     */
    public static boolean isAppOnForeground(Context context)
    {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // The system may return no list; that counts as not in the foreground.
        if (processes == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName()) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                return true;
        }
        return false;
    }

    /**
     * The notification opens this activity when tapped and cancels itself. Posting again with the
     * same id replaces the earlier notification rather than adding one.
     */
    public static void System_CreateNotification(Context context, int id, String title, String message, String ticker, long when, int defaults)
    {
        Intent i = new Intent(context, RalveTroActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every notification
        // made here.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(ticker)
                .setWhen(when)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before anything else, so code reaching the activity through the static field during
        // the rest of onCreate sees this instance.
        activity = this;
        mHandler = new Handler(Looper.getMainLooper());

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        resX = metrics.widthPixels;
        resY = metrics.heightPixels;

        mainView = new MyGLSurfaceView(this);
        mainView.setRenderer(new RalveTroEngine.Renderer());
        // The view is its own key listener; requestFocus below lets it get key events before the
        // activity does.
        mainView.setOnKeyListener(mainView);
        setContentView(mainView);
        mainView.requestFocus();

        mMediaPlayer = new NLK_MediaPlayer(this);
        mMediaPlayer.init(this);
        mGooglePlayGames = new NLK_GooglePlayGames(this);

        // Started once per activity creation; onDestroy stops it with a matching intent.
        startService(new Intent(this, BGService.class));

        // NLK_LocationManager reads a fix only with this permission, which Android 6 and later grant at run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 0);

        Intent intent = getIntent();
        // "true".equals tolerates a missing extra, which is null. A start after boot or one asking
        // for the back keeps running the game without showing it.
        if ("true".equals(intent.getStringExtra("boot")) || "true".equals(intent.getStringExtra("movetasktoback")))
            moveTaskToBack(true);
        if (intent.getStringExtra("push_message") != null)
            DoEvent("system", "PUSH_NOTIFICATION_RECEIVED", "@A||message|" + intent.getStringExtra("push_message"));
        if (intent.getStringExtra("alarm_id") != null)
            DoEvent("system", "ALARM_WAKEUP", "@I" + intent.getStringExtra("alarm_id") + "|@@");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        NLK_Flurry.onStart();
        NLK_ChartBoost.onStart();
        NLK_AppMediation.onStart();
        NLK_Billing.onStart();
        mGooglePlayGames.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Cleared before the bridges and listeners resume, so anything they trigger sees the
        // activity as in the foreground.
        inBackground = false;
        mainView.onResume();
        NLK_ChartBoost.onResume();
        NLK_AppMediation.onResume();
        for (OnPauseResumeListener listener : onPauseResumeListenerList)
            listener.OnResume();
        mMediaPlayer.resume();
    }

    @Override
    protected void onPause()
    {
        // Set first, so listeners and bridges see the activity as in the background while they
        // pause; super.onPause runs last.
        inBackground = true;
        mainView.onPause();
        NLK_ChartBoost.onPause();
        NLK_AppMediation.onPause();
        for (OnPauseResumeListener listener : onPauseResumeListenerList)
            listener.OnPause();
        mMediaPlayer.pause();
        // The Activity contract requires the super call; it comes after the bridges so they pause
        // while the window is still current.
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        NLK_Flurry.onStop();
        NLK_ChartBoost.onStop();
        NLK_AppMediation.onStop();
        NLK_Billing.onStop();
        mGooglePlayGames.onStop();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both billing and games, whatever the request code.
        NLK_Billing.onActivityResult(requestCode, resultCode, data);
        mGooglePlayGames.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        // The player is released before the static reference is cleared.
        mMediaPlayer.destroy();
        stopService(new Intent(this, BGService.class));
        if (activity == this)
            activity = null;
        super.onDestroy();
    }

    public void DoEvent(String module, String event, String data, long handle)
    {
        RalveTroEngine.DoEvent(module, event, data, handle);
    }

    public void DoEvent(String module, String event, String data)
    {
        // Handle 0 is used for events that belong to no engine object.
        DoEvent(module, event, data, 0);
    }

    public String RalveTroGetString(String section, String key)
    {
        return RalveTroEngine.GetString(section, key);
    }

    public String RalveTroAdvertisingGetString(long adver, String key)
    {
        return RalveTroEngine.AdvertisingGetString(adver, key);
    }

    public void Registry_SetKey(String key, String value)
    {
        // Stored in the private preferences file named after the package; apply writes to disk
        // asynchronously.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String Registry_GetKey(String key)
    {
        // An unset key reads as "", so callers cannot tell it apart from a key stored empty.
        return getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(key, "");
    }

    public String GetMACAddress()
    {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Gives "" when there is no connection info or no address.
        return (info != null && info.getMacAddress() != null) ? info.getMacAddress() : "";
    }

    public void System_Activate()
    {
        Intent i = new Intent(this, RalveTroActivity.class);
        // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one;
        // NEW_TASK lets the start work from a task in the background.
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    public boolean myOnKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes to an ad that shows first; the key is theirs when one takes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && (NLK_ChartBoost.onBackPressed() || NLK_AppMediation.onBackPressed()))
            return true;
        RalveTroEngine.Key(true, keyCode, event.getUnicodeChar());
        // Always true, so the engine owns every key that gets this far, including Back when no ad
        // takes it.
        return true;
    }

    public boolean myOnKeyUp(int keyCode, KeyEvent event)
    {
        RalveTroEngine.Key(false, keyCode, event.getUnicodeChar());
        return true;
    }

    // Keys with a character (the soft keyboard's letters) go to the engine; the rest stay Android's.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (event.getUnicodeChar() != 0)
            return myOnKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (event.getUnicodeChar() != 0)
            return myOnKeyUp(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    // A word that the soft keyboard commits at once comes as one event holding its characters; the
    // engine gets each of them as if typed one at a time, with the key code that the key map gives.
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
    {
        // A KEYCODE_UNKNOWN event with characters carries committed text. Any other multiple
        // event, such as a held key repeating, stays with Android.
        if (keyCode != KeyEvent.KEYCODE_UNKNOWN || event.getCharacters() == null)
            return super.onKeyMultiple(keyCode, repeatCount, event);
        KeyCharacterMap map = KeyCharacterMap.load(event.getDeviceId());
        for (char c : event.getCharacters().toCharArray())
        {
            int code = KeyEvent.KEYCODE_UNKNOWN;
            // getEvents may return null for a character the map cannot type; code then stays
            // KEYCODE_UNKNOWN.
            KeyEvent[] typed = map.getEvents(new char[] {c});
            for (int i = 0; typed != null && i < typed.length; i++)
                if (typed[i].getUnicodeChar() == c)
                    code = typed[i].getKeyCode();
            RalveTroEngine.Key(true, code, c);
            // Down and up are sent back to back, so the engine sees a full press for each
            // character.
            RalveTroEngine.Key(false, code, c);
        }
        return true;
    }
}
