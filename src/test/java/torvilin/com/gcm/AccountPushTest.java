/*
 * Feeds data messages straight into MyFirebaseMessagingService, reads the posted notification from
 * Robolectric's NotificationManager shadow, fires its content intent, and follows the intent that
 * FCMNotification then starts. The TYPE field picks the route. Types 0 and 3 carry post rows under
 * data.all_data, and the intent they start is used to build ShowPostNotificationData. Type 5 leads
 * to MainActivity, and type 7 leads to ProfileFriendRequestedActivity with the user id. Type 1
 * shows a dialog of title and message whose OK button goes to MainActivity. deliver asserts that
 * exactly one notification is present, so tests that deliver several call cancelAll in between.
 */
package torvilin.com.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.soltavan.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import torvilin.com.AccountBase;
import torvilin.com.comment.CommentPanel;
import torvilin.com.profile.ProfileFriendRequestedActivity;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.ConnectionCheck;

import static torvilin.com.utility.FunctionList.getEncodedString;

/** Pushes as the messaging host delivers them (J41), the post they open (J42), the token (J43). */
public class AccountPushTest extends AccountBase {

    /** Delivers a data message to the app's messaging service and returns the notification it posts. */
    private static Notification deliver(Map<String, String> data) {
        Bundle message = new Bundle();
        // Copies each key/value pair into the Bundle from which RemoteMessage reads its data.
        data.forEach(message::putString);
        // Creates a new service on every call and hands it the message directly on the test
        // thread.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        Context app = RuntimeEnvironment.getApplication();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification is expected. Any earlier notification still posted would break
        // this, which is why cancelAll runs between deliveries.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** Taps the notification: FCMNotification opens with its intent; returns the screen it starts. */
    private static Intent tap(Notification n) throws Exception {
        return nextScreen(fcmScreen(n));
    }

    private static FCMNotification fcmScreen(Notification n) throws Exception {
        // Sends the PendingIntent. Robolectric records the started activity instead of launching
        // it, and that activity must be FCMNotification.
        n.contentIntent.send();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FCMNotification.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen has acted on its intent before this
        // returns.
        return Robolectric.buildActivity(FCMNotification.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pushShowsNotificationThatOpensThePost() throws Exception {
        // A post row with name and message encoded, as the server holds them; the screen is
        // expected to show them decoded.
        JSONObject row = new JSONObject(Map.of("post_id", "12", "user_id", "3", "name", getEncodedString("Bilal Khan"),
                "message", getEncodedString("Clinic open on Sunday"), "msgImageType", "0", "datetime", "2026-12-01 10:00:00",
                "total_likes", "2", "total_comments", "0", "total_share", "0", "like_status", "0"));
        // Map.of takes at most ten pairs, so the two empty image fields are added afterwards.
        row.put("image_path", "").put("profile_image", "");
        Notification n = deliver(Map.of("TYPE", "0", "title", getEncodedString("New post"),
                "message", getEncodedString("Bilal Khan posted"), "url", "",
                "data", new JSONObject().put("all_data", new JSONArray().put(row)).toString()));
        assertEquals("New post", shadowOf(n).getContentTitle().toString());
        assertEquals("Bilal Khan posted", shadowOf(n).getContentText().toString());
        Intent open = tap(n);
        ShowPostNotificationData post = Robolectric.buildActivity(ShowPostNotificationData.class, open).setup().get();
        assertEquals("Clinic open on Sunday", text(post, R.id.txt_description));
        // btnlike shows total_likes, which is "2" in the pushed row.
        assertEquals("2", text(post, R.id.btnlike));
    }

    /**
     * A depth-first search for the first TextView whose text matches exactly, returning null when
     * none does.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void tapRoutesByType() throws Exception {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // TYPE 5, with an empty all_data array, routes to MainActivity.
        assertEquals(MainActivity.class.getName(), tap(deliver(Map.of("TYPE", "5", "title", "t", "message", "m",
                "all_data", "[]"))).getComponent().getClassName());
        // Cleared so that the next deliver finds only its own notification.
        nm.cancelAll();
        Intent friend = tap(deliver(Map.of("TYPE", "7", "title", "t", "message", "m", "data",
                new JSONObject(Map.of("user_id", "3", "name", "Bilal", "profile_image", "")).toString())));
        assertEquals(ProfileFriendRequestedActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals("3", friend.getStringExtra("user_id"));
        nm.cancelAll();
        Notification n = deliver(Map.of("TYPE", "1", "title", getEncodedString("Notice"),
                "message", getEncodedString("Meeting at six"), "url", ""));
        FCMNotification fcm = fcmScreen(n);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog joins title and message with a blank line between them.
        assertTrue(withText(dialog, "Notice\n\nMeeting at six") != null);
        withText(dialog, fcm.getString(R.string.ok)).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(fcm).getComponent().getClassName());
        nm.cancelAll();
        // 77: a type 1 payload without "url" still shows its message.
        fcmScreen(deliver(Map.of("TYPE", "1", "title", getEncodedString("Notice"), "message", getEncodedString("No url"))));
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Notice\n\nNo url") != null);
    }

    /** 28: of two notifications, a tap on the newer one opens its own payload. */
    @Test
    public void tapOpensItsOwnPayload() throws Exception {
        // This first notification is cancelled only so that deliver's single-notification check
        // passes for the second.
        deliver(Map.of("TYPE", "7", "title", "t", "message", "m", "data",
                new JSONObject(Map.of("user_id", "3", "name", "Bilal", "profile_image", "")).toString()));
        RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancelAll();
        Intent friend = tap(deliver(Map.of("TYPE", "7", "title", "t", "message", "m", "data",
                new JSONObject(Map.of("user_id", "4", "name", "Chand", "profile_image", "")).toString())));
        assertEquals("4", friend.getStringExtra("user_id"));
    }

    /** Bilal's post as the backend holds it for Asha, who gets it in a push and opens it. */
    private ShowPostNotificationData openPushedPost() throws Exception {
        // Registers the user first so that their id is available to read their feed.
        String me = prefs(register("Asha Rani", "9876543210", "secret1")).getString("user_id", "");
        String other = otherUser("Bilal Khan", "9876500001");
        post("new_post_message.php", "action", "insert", "user_id", other, "post_type", "1",
                "message", getEncodedString("Clinic open on Sunday"), "datetime", ConnectionCheck.getDateTime());
        // The push data wraps the user's own feed, which now holds the other user's post, under
        // all_data. The opened post therefore matches the backend row.
        Intent open = tap(deliver(Map.of("TYPE", "3", "title", getEncodedString("Bilal Khan"),
                "message", getEncodedString("posted"), "url", "",
                "data", new JSONObject().put("all_data", feed(me)).toString())));
        return Robolectric.buildActivity(ShowPostNotificationData.class, open).setup().get();
    }

    /** A14: a second tap takes the like back; the label follows the count. */
    @Test
    public void likeFromPushToggles() throws Exception {
        ShowPostNotificationData post = openPushedPost();
        String me = prefs(post).getString("user_id", "");
        click(post, R.id.btnlike);
        // The label follows the like count, and each wait is followed by a check of total_likes in
        // the backend.
        waitFor(() -> text(post, R.id.btnlike).equals("1"));
        assertEquals("1", feed(me).getJSONObject(0).getString("total_likes"));
        click(post, R.id.btnlike);
        waitFor(() -> text(post, R.id.btnlike).equals("0"));
        assertEquals("0", feed(me).getJSONObject(0).getString("total_likes"));
    }

    @Test
    public void pushedPostOpensCommentsAndCountsShare() throws Exception {
        ShowPostNotificationData post = openPushedPost();
        String me = prefs(post).getString("user_id", "");
        String postId = feed(me).getJSONObject(0).getString("post_id");
        click(post, R.id.btnComment);
        // nextScreen returns the intent started by the comment button, which must carry the post
        // id.
        Intent comments = nextScreen(post);
        assertEquals(CommentPanel.class.getName(), comments.getComponent().getClassName());
        assertEquals(postId, comments.getStringExtra("post_id"));
        click(post, R.id.btnshare);
        // optString gives "" when total_share is missing, so the poll keeps retrying instead of
        // throwing until the count reaches "1".
        waitFor(() -> feed(me).optJSONObject(0).optString("total_share").equals("1"));
    }

    /** J43: each token the host hands the messaging service reaches the backend for the signed-in user. */
    @Test
    public void newTokenIsRegisteredForTheUser() {
        // The user is created as another user and then logged in, so a user is signed in when the
        // tokens arrive.
        String me = otherUser("Asha Rani", "9876543210");
        logIn("9876543210", OTHER_PASSWORD);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("token-of-this-phone");
        waitFor(() -> server.pushToken(me).equals("token-of-this-phone"));
        // A second token must replace the first in the backend for the same user.
        service.onNewToken("next-token");
        waitFor(() -> server.pushToken(me).equals("next-token"));
    }
}
