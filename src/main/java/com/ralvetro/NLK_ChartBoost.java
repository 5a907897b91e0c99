/*
 * Drives the Chartboost SDK for one advertising slot of the host activity. Init reads the app ID
 * and signature for the handle, then starts the SDK on the activity's handler. Only when that
 * posted runnable has run is init set, so lifecycle forwarding and DoAction do nothing until then.
 * The delegate turns SDK callbacks into advertising events for the same handle.
 */
package com.ralvetro;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

public class NLK_ChartBoost 
{
	private static RalveTroActivity main = null;
	private static long adver = 0;	
	private static String appID = "";					
	private static String appSignature = "";
	private static boolean init = false;
	
	private static ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {
				
		@Override
		public boolean shouldRequestInterstitial(String location) {
			return true;
		}
		
		@Override
		public boolean shouldDisplayInterstitial(String location) {
			return true;
		}
		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			main.DoEvent("advertising", "ADBANNER_RECEIVED", location + "|@I1", adver);
		}
		
		@Override
		public void didDismissInterstitial(String location) {
			// Requests a fresh interstitial for the same location once the shown one is dismissed.
			Chartboost.cacheInterstitial(location);
		}
		
		@Override
		public void didCloseInterstitial(String location) {
			 main.DoEvent("advertising", "LEAVE_FULLSCREEN", "", adver);
		}
		
		@Override
		public void didClickInterstitial(String location) {
		}
		
		@Override
		public void didCacheInterstitial(String location) {
		}
		
		@Override
		public void didDisplayInterstitial(String location) {
			main.DoEvent("advertising", "ENTER_FULLSCREEN", "", adver);
			main.DoEvent("advertising", "ADBANNER_RECEIVED", location + "|@I0", adver);
		}
	};
	
	public static boolean Init(RalveTroActivity _main, long _adver)
	{		
		main = _main;					
		adver = _adver;
		// Keeps every hook off until the posted start has completed.
		init = false;
		
		appID = main.RalveTroAdvertisingGetString(adver, "ADVERTISING_ID");
		appSignature = main.RalveTroAdvertisingGetString(adver, "ADVERTISING_KEY");
		// Returns false before anything is posted when either value is missing, so the SDK is
		// never started.
		if (appID == null || appID.length() == 0)
			return false;
		if (appSignature == null || appSignature.length() == 0)
			return false;
		
		// Posted to the activity's handler, so a true result means only that the start was
		// scheduled.
		main.mHandler.post(new Runnable() {
				
			@Override
			public void run() {
		    
			    Chartboost.startWithAppId(main, appID, appSignature);
			    
			    Chartboost.setLoggingLevel(CBLogging.Level.ALL);
			    
				// Set the chartBoostDelegate
			    Chartboost.setDelegate(chartBoostDelegate);
			    Chartboost.setShouldRequestInterstitialsInFirstSession(true);
			    Chartboost.onCreate(main);
				
			    init = true;
				// Forwards a start right away, because any onStart call made while init was false
				// was skipped.
				onStart();
			}
		});
		
		return true;
	}
	
	public static void onStart()
	{
		if (init) {
			Chartboost.onStart(main);
		}
	}
	
	public static void onStop()
	{
		if (init) {
			Chartboost.onStop(main);
		}
	}

	public static void onPause()
	{	
		if (init) {
			Chartboost.onPause(main);
		}
	}

	public static void onResume()
	{	
		if (init) {
			Chartboost.onResume(main);
		}
	}
	
	public static void Exit()
	{	
		if (init) {
			Chartboost.onDestroy(main);
		}
	}

    public static boolean onBackPressed() 
	{
		if (init) {
			// Returns true only when the SDK handled the back press itself.
			if (Chartboost.onBackPressed())
				return true;	
		}	
		return false;
	}
	
	public static void DoAction(String action, String action_data)
	{
		if (init) {
			// Both supported actions use the "Default" location; any other action is ignored.
			if (action.equalsIgnoreCase("SHOW_INTERSTITIAL")) {
				Chartboost.showInterstitial("Default");
			} else if (action.equalsIgnoreCase("SHOW_MOREAPPS")) {
				Chartboost.showMoreApps("Default");
			}
		}
	}
}
