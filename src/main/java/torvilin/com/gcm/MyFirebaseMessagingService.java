/*
 * Turns incoming FCM data messages into system notifications and stores refreshed push tokens.
 * onMessageReceived converts a non-empty data map to a JSONObject and hands it to
 * sendNotification. That method builds a notification from "title" and "message", can add a big
 * picture downloaded from "url" or "image_path", and sets a tap to open FCMNotification with the
 * whole payload as a string extra. The static count gives each notification its id and
 * PendingIntent request code and is advanced after each post.
 */
package torvilin.com.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.soltavan.R;

import torvilin.com.utility.FunctionList;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Starts at 0 in each process and is shared by every instance of the service. Because it is
     * both the notify id and the request code, successive notifications in one process run do not
     * replace each other.
     */
    private static int count = 0;
    String TAG = "FCM_MESSAGE";
    /**
     * Set to false by the first message that has a data payload; only the logging block at the end
     * of onMessageReceived reads it.
     */
    private boolean notificationStatus = true;

    /**
     * The host hands each new push token here. It is kept under "fcm_token", which
     * MyFirebaseInstanceIDService sends with the signed-in user's id.
     */
    @Override
    public void onNewToken(String token) {
        getSharedPreferences("talhaji", Context.MODE_PRIVATE).edit().putString("fcm_token", token).apply();
        // apply updates the in-memory preferences at once and writes to disk later, so a read of
        // fcm_token in this process already sees the new token.
        new MyFirebaseInstanceIDService().onTokenRefresh();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // A message with only a notification part has an empty data map and posts nothing here.
        if (remoteMessage.getData().size() > 0) {
            notificationStatus = false;
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());
            String resultData = remoteMessage.getData().get("data");
            Log.e(TAG, "dataResult is : " + resultData);

            try {
                // JSONObject(Map) keeps each value as the string FCM delivered, so a nested "data"
                // object stays a JSON string that FCMNotification must parse again.
                sendNotification(new JSONObject(remoteMessage.getData()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (notificationStatus) {
            Log.e(TAG, "Message  Body:11111111111111111111111111111111111111 ");
            Log.e(TAG, "Message  Body:22222222222222222222222222222222222222222 ");
            Log.e(TAG, "Message  Body:333333333333333333333333333333333333333333");
        }
    }

    private void sendNotification(JSONObject jsonObject) {
        Intent intent = new Intent(MyFirebaseMessagingService.this, FCMNotification.class);
        // If an FCMNotification is already in the task, the activities above it are removed and it
        // is relaunched with this payload.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The JSON text goes under "data", the key FCMNotification reads.
        intent.putExtra("data", String.valueOf(jsonObject));

        // FLAG_ONE_SHOT lets the tap intent be sent only once. Each notification has its own
        // request code (its id), so a tap opens that notification's own payload.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, count, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The builder has no channel id yet; on Android O and later it gets one just before
        // posting.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

        try {
            // Both branches set the same small icon; only Lollipop and later also apply the accent
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.drawable.notification_icon);
                notificationBuilder.setColor(getResources().getColor(R.color.colorAccent));
            } else {
                notificationBuilder.setSmallIcon(R.drawable.notification_icon);
            }
            // A missing title throws before the message is set, and the catch lets the
            // notification post anyway with no title or text.
            notificationBuilder.setContentTitle(FunctionList.getDecodedString(jsonObject.getString("title")));
            notificationBuilder.setContentText(FunctionList.getDecodedString(jsonObject.getString("message")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            // optString gives "" for an absent key, so "image_path" is tried whenever "url" is
            // missing or empty.
            String imageUrl = jsonObject.optString("url");
            if (imageUrl == null || imageUrl.equals("")) {
                imageUrl = jsonObject.optString("image_path");
            }
            Log.e("ICONURL", "ICON URL IS " + imageUrl);
            if (imageUrl != null && !imageUrl.equals("")) {
                try {
                    // The image is downloaded before notify is called, so posting waits on the
                    // network. A null bitmap comes back when the download fails.
                    Bitmap image = getBitmapFromURL(imageUrl);
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.setBigContentTitle(FunctionList.getDecodedString(jsonObject.getString("title")));
                    bigPictureStyle.setSummaryText(Html.fromHtml(FunctionList.getDecodedString(jsonObject.getString("message"))));
                    bigPictureStyle.bigPicture(image);
                    // This chain changes the same builder that is posted below. The later
                    // setSmallIcon(ic_launcher) replaces the notification_icon set earlier, and if
                    // a getString throws partway, the calls before it stay applied.
                    notificationBuilder
                            .setSmallIcon(R.drawable.notification_icon)
                            .setTicker(FunctionList.getDecodedString(jsonObject.getString("title")))
                            .setWhen(0)
                            .setAutoCancel(true)
                            .setContentTitle(FunctionList.getDecodedString(jsonObject.getString("title")))
                            .setContentIntent(pendingIntent)
                            .setStyle(bigPictureStyle)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.notification_icon))
                            .setContentText(FunctionList.getDecodedString(jsonObject.getString("message"))).build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Channels exist only from API 26. Creating one with an id that already exists keeps the
        // user's settings for that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e(TAG, "sendNotification1111  " + jsonObject);
            String NOTIFICATION_CHANNEL_ID = "10001";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // count is used as the id and then advanced, so the next notification gets a new id and a
        // new PendingIntent.
        notificationManager.notify(count, notificationBuilder.build());
        count++;
    }

    /**
     * Opens an HTTP connection and decodes the response body into a Bitmap. It returns null on an
     * IOException, including a malformed URL, and decodeStream also returns null for data it
     * cannot decode. A non-HTTP URL fails the cast and throws instead; the caller's catch then
     * drops the picture style.
     */
    private Bitmap getBitmapFromURL(String strURL) {
        try {
            Log.e("URL", "URL URL IS " + strURL);
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
