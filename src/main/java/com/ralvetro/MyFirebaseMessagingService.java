/*
 * Receives Firebase Cloud Messaging data messages and token refreshes, using the same routing as
 * the GCM service. A data payload's "message" value goes to the live RalveTroActivity as a
 * PUSH_NOTIFICATION_RECEIVED event and may raise the app from the background. With no activity, it
 * either launches the activity with the message as extras or posts a one-time status notification
 * keyed on the app and label names. Notification payloads and new tokens are only logged.
 */
package com.ralvetro;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only data payloads are routed; a message that carries just a notification payload
        // reaches only the log below.
        if (remoteMessage.getData().size() > 0) {
            //푸시 수신되었음
            String msg =  remoteMessage.getData().get("message");
            final String pushMsg = "@A||message|" + msg;
            RalveTroActivity.DebugLog("FIREBASE :: onMessage: " + msg);

            // With no live activity, the service itself is the context for the activity launch and
            // the resource lookups.
            Context activityContext = RalveTroActivity.activity != null ? RalveTroActivity.activity : this;
            if (RalveTroActivity.activity != null) {
                RalveTroActivity.activity.DoEvent("system", "PUSH_NOTIFICATION_RECEIVED", pushMsg);

                //백그라운드에 있을경우 화면으로 올라와야 함
                if(RalveTroActivity.ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION) {
                    boolean inBackground = !RalveTroActivity.isAppOnForeground(activityContext);
                    if (inBackground)
                        RalveTroActivity.activity.System_Activate();
                }
            }
            else
            {
                //메인 Activity가 없음 : 메시지를 통해 메인 activity를 띄우고 처리해야 함
                if(RalveTroActivity.ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION) {
                    RalveTroActivity.DebugLog("GCMIntentService :: NewTask - RalveTroActivity");

                    // This is started from a service context, so NEW_TASK is required; the message
                    // text and a "movetasktoback" flag go along as extras.
                    final Intent i = new Intent(activityContext, RalveTroActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("push_message", msg);
                    i.putExtra("movetasktoback", "true");
                    activityContext.startActivity(i);

                }
                else {

                    String app_name = activityContext.getResources().getString(activityContext.getResources().getIdentifier("app_name", "string", activityContext.getPackageName()));
                    String label_name = activityContext.getResources().getString(activityContext.getResources().getIdentifier("label_name", "string", activityContext.getPackageName()));
                    // 등록한적 없으면 등록
                    int i;
                    // Same one-time rule as the GCM path: a notification is posted only if the
                    // app_name + label_name key isn't listed yet, and its id is the list size + 1,
                    // so 1 when the list is empty.
                    for (i = 0; i < RalveTroActivity.APP_BACKGROUND_NOTIFICATION_LIST.size(); i++) {
                        if ((app_name + label_name).equals(RalveTroActivity.APP_BACKGROUND_NOTIFICATION_LIST.get(i)))
                            break;
                    }
                    if (i == RalveTroActivity.APP_BACKGROUND_NOTIFICATION_LIST.size()) {
                        RalveTroActivity.System_CreateNotification(activityContext, RalveTroActivity.APP_BACKGROUND_NOTIFICATION_LIST.size() + 1, app_name, msg, label_name, System.currentTimeMillis(), 0);
                        RalveTroActivity.APP_BACKGROUND_NOTIFICATION_LIST.add(app_name + label_name);
                    }
                }
            }
        }

        if (remoteMessage.getNotification() != null) {
            RalveTroActivity.DebugLog("FIREBASE - Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Called when a new token is generated.
     */
    @Override
    public void onNewToken(String token) {
        RalveTroActivity.DebugLog("FIREBASE - Refreshed token: " + token);

        // Unlike the GCM path, a new token is not passed to the activity as
        // PUSH_NOTIFICATION_INIT.
        sendRegistrationToServer(token);
    }

    /**
     * 토큰을 서버로 보내지 않는다.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }

}
