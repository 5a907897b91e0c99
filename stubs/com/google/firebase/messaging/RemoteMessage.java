package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** STAND-IN for Firebase Messaging's message: data from the string extras, a notification from gcm.notification.*. */
public class RemoteMessage
{
    private final Bundle extras;

    public RemoteMessage(Bundle extras)
    {
        this.extras = extras != null ? extras : new Bundle();
    }

    public Map<String, String> getData()
    {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.startsWith("gcm.notification."))
                data.put(key, (String) value);
        }
        return data;
    }

    public Notification getNotification()
    {
        String body = extras.getString("gcm.notification.body");
        return body != null ? new Notification(body) : null;
    }

    /**
     * Only the body is kept here, whereas Firebase's Notification also gives the title and other
     * fields.
     */
    public static class Notification
    {
        private final String body;

        Notification(String body)
        {
            this.body = body;
        }

        public String getBody()
        {
            return body;
        }
    }
}
