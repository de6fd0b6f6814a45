/*
 * Acts as a landing screen for a tapped push notification: it reads the payload passed in the
 * "data" string extra, branches on its "TYPE" field, and then opens another screen with part of
 * the payload, shows a text dialog, or does nothing. Post types 0, 3 and 4 forward an "all_data"
 * string to ShowPostNotificationData, type 7 opens a friend-request profile, and types 5 and 6
 * open MainActivity. Every failure after the layout is set is caught and printed, and onStop
 * finishes the activity, so it does not stay in the back stack once hidden.
 */
package torvilin.com.gcm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.soltavan.R;

import torvilin.com.profile.ProfileFriendRequestedActivity;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import org.json.JSONObject;

public class FCMNotification extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fcm_notification);

        try {
            // Throws when the intent has no extras or the extra is absent or not JSON; the catch
            // below absorbs it and leaves only the layout showing until the activity stops.
            String data = getIntent().getExtras().getString("data");
            Log.e("NOTIFICATION", "-------------------------\n" + "-----------------" + data);
            JSONObject jsonObject = new JSONObject(data);

            // TYPE is read as a string and compared with literals. A missing TYPE throws
            // JSONException into the catch, and a value that matches no branch makes the screen do
            // nothing.
            if (jsonObject.getString("TYPE").equals("0")) {

                JSONObject json = new JSONObject(data);
                // The nested "data" value arrives as a JSON string, not an object, because
                // MyFirebaseMessagingService builds the payload from FCM's string-to-string data
                // map. optString gives "" when the key is absent and "null" when it holds JSON
                // null, and both fall back to a top-level "all_data". Example:
                // {"TYPE":"0","data":"{\"all_data\":\"p1\"}"} yields "p1", while
                // {"TYPE":"0","all_data":"p2"} yields "p2".
                String dataResult = json.optString("data");
                String allData = "";

                if (!"null".equalsIgnoreCase(dataResult) && !dataResult.equals("")) {
                    JSONObject jb = new JSONObject(dataResult);
                    // If the inner object lacks all_data this throws, and there is no fallback to
                    // the top level in that case.
                    allData = jb.getString("all_data");
                } else {
                    Log.e("recordData", "-------------------------\n " + dataResult);
                    allData = json.getString("all_data");
                }
                Log.e("recordMessage", "-------------------------\n " + allData);
                // ShowPostNotificationData gets all_data as an opaque string under the same "data"
                // key.
                Intent intentHome = new Intent(FCMNotification.this, ShowPostNotificationData.class);
                intentHome.putExtra("data", allData);
                startActivity(intentHome);

            } else if (jsonObject.getString("TYPE").equals("1")) {

                // "url" may be missing; optString gives "" then, and the dialog still shows.
                if (jsonObject.optString("url") != null && !jsonObject.optString("url").equals("")) {
                    Log.e("IF recordMessage url", "-----\n " + jsonObject.optString("url"));
                } else {
                    Log.e("ELSE recordMessage url", "-----\n " + jsonObject.optString("url"));
                }

                // Title and message are both required here; getString throws if either is missing,
                // and then no dialog appears. The url check above only logs.
                Validation.showTextMessage(FCMNotification.this, FunctionList.getDecodedString(jsonObject.getString("title")) + "\n\n" + FunctionList.getDecodedString(jsonObject.getString("message")));
            } else if (jsonObject.getString("TYPE").equals("7")) {
                JSONObject json = new JSONObject(data);
                Log.e("IF jsonObject", "-----\n " + json);
                String dataResult = json.optString("data");
                // Unlike the post types, there is no fallback. If "data" is absent, optString
                // gives "" and new JSONObject("") throws, so nothing opens.
                JSONObject sender = new JSONObject(dataResult);

                // getString throws on a missing profile_image before the network check, so the
                // profile screen never opens without that field.
                if (sender.getString("profile_image") != null && !sender.getString("profile_image").equals("")) {
                    Log.e("IF recordMessage url", "-----\n " + sender.getString("profile_image"));

                } else {
                    Log.e("ELSE recordMessage url", "-----\n " + sender.getString("profile_image"));

                }

                // Connectivity is checked through the application-wide Controller.context rather
                // than this activity. When offline, a toast replaces the navigation.
                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {

                    Intent intentHome = new Intent(FCMNotification.this, ProfileFriendRequestedActivity.class);
                    intentHome.putExtra("user_id", sender.getString("user_id"));
                    intentHome.putExtra("name", sender.getString("name"));
                    intentHome.putExtra("profile_image", sender.getString("profile_image"));
                    // The sender's user_id is sent twice, as both "user_id" and
                    // "selected_user_id".
                    intentHome.putExtra("selected_user_id", sender.getString("user_id"));
                    startActivity(intentHome);

                } else {
                    Validation.showToast(Controller.context, getString(R.string.network_problem));
                }

            } else if (jsonObject.getString("TYPE").equals("2")) {

                // Type 2 needs no action.

            } else if (jsonObject.getString("TYPE").equals("3")) {

                // Types 3 and 4 repeat the type 0 extraction and navigation without its logging.
                JSONObject json = new JSONObject(data);
                String dataResult = json.optString("data");
                String allData = "";
                if (!"null".equalsIgnoreCase(dataResult) && !dataResult.equals("")) {
                    JSONObject jb = new JSONObject(dataResult);
                    allData = jb.getString("all_data");
                } else {
                    allData = json.getString("all_data");
                }

                Intent intentHome = new Intent(FCMNotification.this, ShowPostNotificationData.class);
                intentHome.putExtra("data", allData);
                startActivity(intentHome);

            } else if (jsonObject.getString("TYPE").equals("4")) {

                JSONObject json = new JSONObject(data);
                String dataResult = json.optString("data");
                String allData = "";
                if (!"null".equalsIgnoreCase(dataResult) && !dataResult.equals("")) {
                    JSONObject jb = new JSONObject(dataResult);
                    allData = jb.getString("all_data");
                } else {
                    allData = json.getString("all_data");
                }

                Intent intentHome = new Intent(FCMNotification.this, ShowPostNotificationData.class);
                intentHome.putExtra("data", allData);
                startActivity(intentHome);

            } else if (jsonObject.getString("TYPE").equals("5")) {
                JSONObject json = new JSONObject(data);
                String dataResult = json.optString("data");
                // A payload with no all_data at either level throws here, and MainActivity is then
                // not started. The same holds for type 6.
                String allData = null;
                if (!"null".equalsIgnoreCase(dataResult) && !dataResult.equals("")) {
                    JSONObject jb = new JSONObject(dataResult);
                    allData = jb.getString("all_data");
                } else {
                    allData = json.getString("all_data");
                }

                Intent intentHome = new Intent(FCMNotification.this, MainActivity.class);
                startActivity(intentHome);

            } else if (jsonObject.getString("TYPE").equals("6")) {

                JSONObject json = new JSONObject(data);
                String dataResult = json.optString("data");
                String allData = null;

                if (!"null".equalsIgnoreCase(dataResult) && !dataResult.equals("")) {
                    JSONObject jb = new JSONObject(dataResult);
                    allData = jb.getString("all_data");
                } else {
                    allData = json.getString("all_data");
                }

                Intent intentHome = new Intent(FCMNotification.this, MainActivity.class);
                startActivity(intentHome);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop makes this a pass-through screen: once the target activity covers it,
        // Back skips it instead of returning to an empty notification layout.
        finish();
    }

}
