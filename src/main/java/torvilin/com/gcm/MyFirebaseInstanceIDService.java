/*
 * Reads the stored push token from prefs "talhaji" and posts it, with the signed-in user's id, to
 * the registration endpoint through Controller's shared Volley queue. Nothing is returned, and the
 * server answer or any error is only logged. The user id is read inside getParams, so it is taken
 * when Volley builds the request body, not when onTokenRefresh is called.
 */
package torvilin.com.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import torvilin.com.utility.UrlList;
import torvilin.com.volley.Controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the push token kept in prefs "fcm_token" to the server for the signed-in user. It is built
 * with new, so it reads prefs through Controller.context.
 */
public class MyFirebaseInstanceIDService {

    private static final String TAG = "MyFirebaseIIDService";

    public MyFirebaseInstanceIDService() {
    }

    public void onTokenRefresh() {
        // Controller.context must already be set when this runs, because the instance is made with
        // new and has no Context of its own.
        final SharedPreferences pref = Controller.context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
        // When no token has been stored yet, an empty token is still posted.
        final String token = pref.getString("fcm_token", "");
        Log.d(TAG, "Refreshed token: " + token);

        StringRequest request = new StringRequest(Request.Method.POST, UrlList.URL_FCM_Registration, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", pref.getString("user_id", ""));
                params.put("token", token);
                return params;
            }
        };
        // Uses a 10-second timeout and zero retries, so a post that times out is made once and not
        // sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Controller.getInstance().addToRequestQueue(request);
    }
}
