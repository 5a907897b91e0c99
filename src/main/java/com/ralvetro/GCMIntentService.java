/*
 * Handles GCM callbacks and routes each through the static RalveTroActivity.activity when one
 * exists. A push message reaches a live activity as a PUSH_NOTIFICATION_RECEIVED event, and the
 * activity is raised from the background when ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION is set. With
 * no activity, that flag decides between launching the activity with the message as an extra and
 * posting a single status notification tracked in APP_BACKGROUND_NOTIFICATION_LIST. A new
 * registration id is reported as PUSH_NOTIFICATION_INIT, while errors and unregistration are only
 * logged.
 */
package com.ralvetro;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		// The sender id is read once, when the service object is built; if no activity exists at
		// that point, an empty sender id goes to the base class.
		super((RalveTroActivity.activity != null ? RalveTroActivity.activity.RalveTroGetString("system", "SP_PUSH_SENDER_ID") : ""));
	}

	@Override
	protected void onError(Context context, String errorId) {
		RalveTroActivity.DebugLog("OnERROR:" + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		RalveTroActivity.DebugLog("OnMESSAGE");
		
		//푸시 수신되었음
		String msg =  intent.getStringExtra("message");
		// The engine gets the text behind a fixed prefix, while the extras and notifications below
		// use the raw text.
		final String pushMsg = "@A||message|" + msg;
		RalveTroActivity.DebugLog("GCMIntentService :: onMessage: " + msg);
		
        if (RalveTroActivity.activity != null) {
            RalveTroActivity.activity.DoEvent("system", "PUSH_NOTIFICATION_RECEIVED", pushMsg);
	    	
	    	//백그라운드에 있을경우 화면으로 올라와야 함
	    	if(RalveTroActivity.ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION) {
	    	    boolean inBackground = !RalveTroActivity.isAppOnForeground(context);
	    		if (inBackground)
	                RalveTroActivity.activity.System_Activate();
	    	}
        }
	    else
	    {
	    	//메인 Activity가 없음 : 메시지를 통해 메인 activity를 띄우고 처리해야 함
	    	if(RalveTroActivity.ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION) {
	    		RalveTroActivity.DebugLog("GCMIntentService :: NewTask - RalveTroActivity");
	    		
	    		final Intent i = new Intent(context, RalveTroActivity.class);
	    		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		// The raw message and a "movetasktoback" flag travel as extras for the newly
	    		// started activity to read.
	    		i.putExtra("push_message", msg);
	    		i.putExtra("movetasktoback", "true");
	    		context.startActivity(i);
	    		
	    	}
	    	else {

	    		String app_name = context.getResources().getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
				String label_name = context.getResources().getString(context.getResources().getIdentifier("label_name", "string", context.getPackageName()));
                // 등록한적 없으면 등록
				int i;
                // Linear search for the app_name + label_name key; afterwards i equals the list
                // size only when nothing matched.
                for (i = 0; i < RalveTroActivity.APP_BACKGROUND_NOTIFICATION_LIST.size(); i++) {
                    if ((app_name + label_name).equals(RalveTroActivity.APP_BACKGROUND_NOTIFICATION_LIST.get(i)))
                        break;
                }
                if (i == RalveTroActivity.APP_BACKGROUND_NOTIFICATION_LIST.size()) {
                    // The id is one more than the list length, so 1 for an empty list; the key is
                    // the same pair of resource strings every time, so later messages post nothing
                    // while that entry stays listed.
                    RalveTroActivity.System_CreateNotification(context, RalveTroActivity.APP_BACKGROUND_NOTIFICATION_LIST.size() + 1, app_name, msg, label_name, System.currentTimeMillis(), 0);
                    RalveTroActivity.APP_BACKGROUND_NOTIFICATION_LIST.add(app_name + label_name);
                }
	    	}
	    }
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		RalveTroActivity.DebugLog("OnREGISTERED:" + registrationId);
		if (RalveTroActivity.activity != null) {
            RalveTroActivity.activity.DoEvent("system", "PUSH_NOTIFICATION_INIT", registrationId);
        }
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		RalveTroActivity.DebugLog("OnUNREGISTERED");
	}
}
