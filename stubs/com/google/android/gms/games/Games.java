/*
 * Higher always counts as better here, whereas Play Games leaderboards can be set to rank lower
 * scores first.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/** STAND-IN for Play Games' leaderboards (no Play Games server here): keeps the best score per leaderboard. */
public class Games
{
    public static class Leaderboards
    {
        private static final Map<String, Long> best = new HashMap<String, Long>();

        public static Intent getAllLeaderboardsIntent(GoogleApiClient apiClient)
        {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }

        public static void submitScore(GoogleApiClient apiClient, String leaderboardId, long score)
        {
            if (!apiClient.isConnected())
                return;
            Long old = best.get(leaderboardId);
            if (old == null || score > old)
                best.put(leaderboardId, score);
            Log.i("Games", "submitScore " + leaderboardId + " " + score + " best " + best.get(leaderboardId));
        }
    }
}
