/*
 * Signs the player in to Google Play Games through a GameHelper and shows or submits leaderboard
 * scores. The constructor builds the helper and sets it up with this object as its listener. The
 * activity must forward its onStart, onStop and onActivityResult calls so the helper can track the
 * connection and finish sign-in. Every leaderboard call first goes through getApiClient, which
 * yields null until sign-in succeeds, so calls made before then do nothing; the work itself is
 * posted to the activity's handler.
 */
package com.ralvetro;

import android.content.Intent;

import com.basegameutils.GameHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class NLK_GooglePlayGames  implements GameHelper.GameHelperListener {
    RalveTroActivity main;
    GameHelper       mHelper;

    NLK_GooglePlayGames(RalveTroActivity activity) {
        main = activity;

        mHelper = new GameHelper(main,15);
        if (RalveTroActivity.DEBUG_MODE!=0) {                                                      // Enable Google Play Helper
            mHelper.enableDebugLog(true);
        }
        // setup must run before any other helper call; the sign-in callbacks below arrive through
        // this listener.
        mHelper.setup(this);
    }

    public boolean Init() {
        // Sign-in is user-initiated and may open a resolution screen, so it is posted to the
        // handler. The method returns true at once, before the outcome is known; the outcome
        // arrives later in onSignInSucceeded or onSignInFailed.
        main.mHandler.post(new Runnable() {                                                         // Sign In in Thread Loop
            @Override
            public void run() {
                try {
                    mHelper.beginUserInitiatedSignIn();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return  true;
    }

    public void Exit() {
        mHelper.signOut();
    }

    public GoogleApiClient getApiClient() {
        // Null covers both a missing helper and a player who is not signed in, so callers need
        // only this one check.
        if ((mHelper==null) || (mHelper.isSignedIn()==false)) {
            return null;
        }
        return mHelper.getApiClient();
    }

    // ***********************************************************************
    // ACHIEVEMENTS/LEADERS
    // ***********************************************************************

    public void ShowScores() {                                                                  // Show Score Dialog
        if (getApiClient()!=null) {
            main.mHandler.post(new Runnable() {                                                     // Open Score in Thread Loop
                @Override
                public void run() {
                    // This request code is what the activity's onActivityResult receives when the
                    // leaderboard screen closes.
                    main.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()),1184274);
                }
            });
        }
    }

    public void PublishScore(final String LeaderID,final long Score) {
        if (getApiClient()!=null) {
            main.mHandler.post(new Runnable() {                                                     // Send Score in Thread Loop
                @Override
                public void run() {
                    Games.Leaderboards.submitScore(getApiClient(), LeaderID, Score);
                }
            });
        }
    }

    public void PublishAchievement(String AchID, float Data) {
        getApiClient();
    }

    // ***********************************************************************
    // GAMEHELPER
    // ***********************************************************************

    @Override
    public void onSignInFailed() {
        RalveTroActivity.DebugLog("GOOGLEPLAY FAILED!!");
    }

    @Override
    public void onSignInSucceeded() {
        RalveTroActivity.DebugLog("GOOGLEPLAY OK!!");
    }

    public void onStart() {
        mHelper.onStart(main);
    }

    public void onStop() {
        mHelper.onStop();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mHelper.onActivityResult(requestCode, resultCode, data);
    }
}
