/*
 * Sign-in helper whose lifecycle hooks are empty: unlike the real helper, onStart does not connect
 * the client and onActivityResult resolves nothing.
 */
package com.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * STAND-IN for Play Games' sign-in helper (no Play services here): a user-initiated sign-in
 * succeeds at once and connects the client, sign-out disconnects it.
 */
public class GameHelper
{
    public interface GameHelperListener
    {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    static final String TAG = "GameHelper";

    private final Activity activity;
    private GameHelperListener listener;
    private GoogleApiClient apiClient;
    private boolean debugLog = false;

    public GameHelper(Activity activity, int clientsToUse)
    {
        this.activity = activity;
    }

    public void enableDebugLog(boolean enabled)
    {
        debugLog = enabled;
    }

    public void setup(GameHelperListener listener)
    {
        this.listener = listener;
        apiClient = new GoogleApiClient();
    }

    public void beginUserInitiatedSignIn()
    {
        apiClient.connect();
        if (debugLog)
            Log.d(TAG, "signed in for " + activity.getPackageName());
        listener.onSignInSucceeded();
    }

    public void signOut()
    {
        apiClient.disconnect();
    }

    public boolean isSignedIn()
    {
        return apiClient != null && apiClient.isConnected();
    }

    public GoogleApiClient getApiClient()
    {
        return apiClient;
    }

    public void onStart(Activity activity)
    {
    }

    public void onStop()
    {
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
    }
}
