/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage, written from the app's calls. Not the
 * library's code: a data message holding the string map it is given. It has no sender.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getFrom() {
        return null;
    }
}
