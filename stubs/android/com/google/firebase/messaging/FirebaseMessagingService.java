/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, written from the app's
 * calls. Not the library's code: a plain Service whose onMessageReceived is the hook a subclass
 * overrides; whoever delivers a message calls it with a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
