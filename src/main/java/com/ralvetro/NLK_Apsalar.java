/*
 * Stores the activity and queries the APSALAR_API and APSALAR_KEY strings in Init without keeping
 * either result; Init always returns true.
 */
package com.ralvetro;

public class NLK_Apsalar
{
	private static RalveTroActivity main = null;
	
	public static boolean Init(RalveTroActivity _main)
	{		
		main = _main;
		main.RalveTroGetString("", "APSALAR_API");
		main.RalveTroGetString("", "APSALAR_KEY");
		
		return true;
	}
	
	public static void Event(String eventName)
	{
	}
	
	public static void Exit()
	{	
	}
}
