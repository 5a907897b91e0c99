/*
 * Receives alarm broadcasts under a partial wake lock and acts only on the action
 * "com.ralvetro.alarm". The alarm_id and alarm_message extras go to a live RalveTroActivity as an
 * ALARM_WAKEUP event. A foreground activity is brought back to the front; a background one is
 * raised only when ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION is set, and it always gets a status
 * notification. With no activity, the same flag decides whether the activity is launched with the
 * alarm id, and a notification is posted either way.
 */
package com.ralvetro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * 알람을 수신하기 위한 클래스
 */
public class NLK_Alarm extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// wake lock
		PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// The wake lock keeps the CPU running while the event, any activity start and the
		// notification are handled, and it is released at the end for every action.
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wakeLock.acquire();
		
		String action = intent.getAction();
		// Only the action "com.ralvetro.alarm" is handled; any other broadcast just takes and
		// releases the wake lock.
		if (action != null && action.compareTo("com.ralvetro.alarm") == 0)
		{
			String alarm_id = intent.getStringExtra("alarm_id");
			String alarm_message = intent.getStringExtra("alarm_message");
			
			RalveTroActivity.DebugLog("==========================================");
			RalveTroActivity.DebugLog("NLK_Alarm.onReceive ID:" + alarm_id + " MSG:" + alarm_message);
			RalveTroActivity.DebugLog("==========================================");
			
			if(RalveTroActivity.activity != null) {
				// The id and message are joined into one prefixed string for the engine's
				// ALARM_WAKEUP event.
				RalveTroActivity.activity.DoEvent("system", "ALARM_WAKEUP", "@I" + alarm_id + "|@@" + alarm_message);

				if (!RalveTroActivity.activity.inBackground) {
					// Reuses the running activity's own launch intent and overwrites its flags;
					// NEW_TASK is added only when context isn't the activity's application
					// context.
					Intent i = RalveTroActivity.activity.getIntent();
					i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | (context == RalveTroActivity.activity.getApplicationContext() ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
					context.startActivity(i);
				} else {

					if (RalveTroActivity.ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION) {
						Intent i = RalveTroActivity.activity.getIntent();
						i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | (context == RalveTroActivity.activity.getApplicationContext() ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
						context.startActivity(i);
					}

					// In the background, a notification is posted whether or not the activity was
					// also raised, with id 0 for every alarm.
					RalveTroActivity.System_CreateNotification(context, 0, context.getResources().getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName())), alarm_message, context.getResources().getString(context.getResources().getIdentifier("label_name", "string", context.getPackageName())), System.currentTimeMillis(), -1);
				}
			}
			else {
				if (RalveTroActivity.ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION) {
					// Only alarm_id goes to the launched activity; the message reaches the user
					// through the notification below.
					Intent i = new Intent(context, RalveTroActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("alarm_id", alarm_id);
					context.startActivity(i);
				}

				RalveTroActivity.System_CreateNotification(context, 0, context.getResources().getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName())), alarm_message, context.getResources().getString(context.getResources().getIdentifier("label_name", "string", context.getPackageName())), System.currentTimeMillis(), -1);
			}
		}

		wakeLock.release();
	}
}
