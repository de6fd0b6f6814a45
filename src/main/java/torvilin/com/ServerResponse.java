package torvilin.com;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import torvilin.com.interfacelist.InterfaceSingleClick;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.UrlList;
import torvilin.com.volley.Controller;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests that many screens fire and forget. Each posts a form with the acting user's
 * "user_id" from the "talhaji" prefs. The callers show their own confirmation, so most replies
 * are only logged. Volley hands replies to the main thread, where the unread count reaches the
 * badge.
 */
public class ServerResponse {

    private static final String TAG = "ServerResponse";
    private final Context context;

    private final Response.Listener<String> logReply = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.e(TAG, response);
        }
    };

    public ServerResponse(Context context) {
        this.context = context;
    }

    /**
     * Shows the unread count through singleClick when the server reports one above zero.
     */
    public void getNewNotificationCount(final InterfaceSingleClick click, String action) {
        post(UrlList.URL_Get_New_Notification_Count, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String count = json.optString("count");
                    if (json.getString("status").equals("1") && !count.isEmpty() && !count.equals("0")) {
                        click.singleClick(count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "action", action);
    }

    public void updateNotificationCount(String action) {
        post(UrlList.URL_Get_New_Notification_Count, logReply, "action", action);
    }

    /**
     * Stores the user's current name, image and counts in the prefs, as the own profile screen
     * does.
     */
    public void getProfileDetails() {
        post(UrlList.URL_Get_User_Record, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("status").equals("1")) {
                        JSONObject user = new JSONArray(json.getString("body")).getJSONObject(0);
                        context.getSharedPreferences(UrlList.PREF_NAME, Context.MODE_PRIVATE).edit()
                                .putString("Name", FunctionList.getDecodedString(user.getString("name")))
                                .putString("Username", FunctionList.getDecodedString(user.getString("username")))
                                .putString("profile_image", user.getString("profile_image"))
                                .putString("follow_count", user.getString("follow_count"))
                                .putString("followers_count", user.getString("followers_count"))
                                .apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "page", "0");
    }

    public void shareCount(String postId) {
        post(UrlList.URL_Get_Share_Post, logReply, "post_id", postId, "datetime", ConnectionCheck.getDateTime());
    }

    public void viewCount(String videoId) {
        post(UrlList.URL_VideoViewCount, logReply, "video_id", videoId);
    }

    public void friendRequest(String otherUserId) {
        post(UrlList.URL_Add_Friend_Request, logReply, "action", "send_friend_request",
                "searched_id", otherUserId, "datetime", ConnectionCheck.getDateTime());
    }

    public void friendRequestAccept(String otherUserId) {
        post(UrlList.URL_Add_Friend_Request, logReply, "action", "accept_friend_request",
                "searched_id", otherUserId, "datetime", ConnectionCheck.getDateTime());
    }

    /**
     * Ends a friendship or withdraws a request between the user and otherUserId.
     */
    public void cancelFriendRequest(String otherUserId) {
        post(UrlList.URL_Add_Friend_Request, logReply, "action", "cancel_friend_request",
                "searched_id", otherUserId);
    }

    public void reportProfile(String reportedUserId, String reportMessage) {
        post(UrlList.URL_Report_Profile, logReply, "report_user_id", reportedUserId,
                "report_message", reportMessage, "datetime", ConnectionCheck.getDateTime());
    }

    /**
     * Replaces the post's categories with the comma list given, e.g. "1,3,20".
     */
    public void updatePostCategory(String postId, String categoryIds) {
        post(UrlList.URL_Update_Post_Category, logReply, "post_id", postId, "category_ids", categoryIds);
    }

    public void broadCastPostMessage(String postId, String message) {
        post(UrlList.URL_FCM_Broadcast, logReply, "post_id", postId, "message", message);
    }

    /**
     * As broadCastPostMessage, limited to the users of the city typed by the admin.
     */
    public void broadCastPostMessageByCityWise(String postId, String message, String city) {
        post(UrlList.URL_FCM_Broadcast, logReply, "post_id", postId, "message", message, "city", city);
    }

    /**
     * A text push to the users of a state and district; "0" for either means all.
     */
    public void broadCastMessageStateDesctrictWise(String title, String message, String state, String district) {
        post(UrlList.URL_FCM_Message_Broadcast, logReply, "title", title, "message", message,
                "state", state, "district", district);
    }

    /**
     * Sets the video link's status: "0" shown, "1" hidden.
     */
    public void hideVideo(String videoId, String status) {
        post(UrlList.URL_PostVideoLink, logReply, "action", "UPDATE_STATUS", "id", videoId, "status", status);
    }

    /**
     * Posts user_id plus the given key/value pairs once, with a 10 s timeout.
     */
    private void post(final String url, Response.Listener<String> listener, String... keyValues) {
        SharedPreferences preferences = context.getSharedPreferences(UrlList.PREF_NAME, Context.MODE_PRIVATE);
        final Map<String, String> params = new HashMap<>();
        params.put("user_id", preferences.getString("user_id", ""));
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        Log.e(TAG, url + " " + params);
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, url + " " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Controller.getInstance().addToRequestQueue(request);
    }
}
