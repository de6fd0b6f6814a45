/*
 * Receives a broadcast and only logs whether its intent carries a "data" bundle extra; it does no
 * other work and starts no service.
 */
package torvilin.com.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {
    private final String TAG = "FirebaseDataReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "I'm in!!!");

        // getBundleExtra returns null when the extra is missing or is not a Bundle.
        Bundle extras = intent.getBundleExtra("data");
        if (extras != null) {
            Log.d(TAG, extras.toString());
            Log.e(TAG, "I'm in!!! 11111");
        } else {
            Log.e(TAG, "I'm in!!!22222");
        }
    }
}
