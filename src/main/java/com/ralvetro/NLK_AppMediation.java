/*
 * Holds the activity and advertising handle for an ad mediation slot, and offers the same
 * lifecycle hooks and DoAction entry point as the other advertising classes. Init reads the
 * ADVERTISING_KEY string for the handle and succeeds only when it is non-empty. Every hook is
 * guarded by the static init flag, which Init resets to false.
 */
package com.ralvetro;

public class NLK_AppMediation
{
	private static RalveTroActivity main = null;
	private static String appID = "";					
	private static String appSignature = "";
	private static long adver = 0;	
	private static boolean init = false;
	
	public static boolean Init(RalveTroActivity _main, long _adver)
	{		
		main = _main;					
		adver = _adver;
		init = false;
		
		appSignature = main.RalveTroAdvertisingGetString(adver, "ADVERTISING_KEY");
		if (appSignature == null || appSignature.length() == 0)
			return false;
		
		return true;
	}
	
	public static void onStart()
	{
		if (init) {
			
		}
	}
	
	public static void onStop()
	{
		if (init) {
			
		}
	}

	public static void onPause()
	{	
		if (init) {
						
		}
	}

	public static void onResume()
	{	
		if (init) {
			
		}
	}
	
	public static void Exit()
	{	
		if (init) {
			
		}
	}

    public static boolean onBackPressed() 
	{
		if (init) {
			
		}
		return false;
	}
	
	public static void DoAction(String action, String action_data)
	{
		if (init) {
			if (action.equalsIgnoreCase("SHOW_INTERSTITIAL")) {
			}
		}
	}
}
