/*
 * Points the GCM broadcast receiver at GCMIntentService, so that class handles incoming GCM
 * intents.
 */
package com.ralvetro;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class MyBroadCastReceiver extends GCMBroadcastReceiver {
	
		@Override
		protected String getGCMIntentServiceClassName(Context context) {
			return GCMIntentService.class.getName();
		}
}
