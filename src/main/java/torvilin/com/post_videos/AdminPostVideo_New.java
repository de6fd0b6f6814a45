/*
 * Activity screen for posting a video as a link instead of a file: the user enters a URL and a
 * message, postMessage checks both and rewrites short video links into full watch URLs, and
 * submitData sends them as plain form fields. finalURL carries the rewritten link from postMessage
 * to the request's getParams. The request goes through the same multipart class as file uploads
 * but adds no file parts, and a progress dialog stays up until a response or error arrives.
 */
package torvilin.com.post_videos;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltavan.R;

import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.DialogAction;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;
import torvilin.com.volley.VolleyMultipartRequest;
import torvilin.com.volley.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdminPostVideo_New extends AppCompatActivity {

    private Button btnSubmit, btnCancel;
    private EditText edtLink, edtMessage;
    private DialogAction action;
    /**
     * Set only after validation passes, so getParams always sees the rewritten link of the current
     * submit.
     */
    private String finalURL = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_video_new);
        setReference();

        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }

    private void setReference() {

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        edtLink = (EditText) findViewById(R.id.edtLink);
        edtMessage = (EditText) findViewById(R.id.edtMessage);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postMessage();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Requests storage access when the screen opens if write permission has not been granted.
        verifyStoragePermissions(this);
    }

    /**
     * Needs a network connection, then a non-empty link and a non-empty message, checked in that
     * order with a toast for the first one missing.
     */
    private void postMessage() {
        if (ConnectionCheck.isNetworkAvailable(AdminPostVideo_New.this)) {
            try {
                if (edtLink.getText().toString().trim().equals("")) {
                    Validation.showToast(AdminPostVideo_New.this, getString(R.string.please_enter_link_URL));
                } else if (edtMessage.getText().toString().trim().equals("")) {
                    Validation.showToast(AdminPostVideo_New.this, getString(R.string.please_enter_message));
                } else {
                    finalURL = edtLink.getText().toString().trim();

                    // Turn short youtu.be links into full watch URLs
                    if (!finalURL.contains("www.youtube.com")) {
                        String re = edtLink.getText().toString().trim().replace("youtu.be/", "www.youtube.com/watch?v=");
                        Log.e("rep", re);
                        finalURL = re;
                    }
                    submitData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            Validation.showToast(getApplicationContext(), getResources().getString(R.string.connect_to_internet));
        }
    }

    /**
     * Shows the dialog first; every response branch and the error listener dismiss it.
     */
    private void submitData() {
        action = new DialogAction(this);
        action.showDialog();

        final String Url = "https://app-server.example/app/final_post_video.php";
        try {
            VolleyMultipartRequest smr = new VolleyMultipartRequest(Request.Method.POST, Url, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    String resultResponse = new String(response.data);
                    Log.e("Response  Post Leader ", resultResponse);
                    try {
                        JSONObject jObj = new JSONObject(resultResponse);
                        // Status codes here differ from the file upload screen: "0" is success and
                        // closes the screen, "1" shows the server's msg text, "3" means blocked,
                        // and anything else is a network problem.
                        if (jObj.getString("status").equals("0")) {
                            Validation.showToast(Controller.context, "Uploaded successfully");
                            finish();
                        } else if (jObj.getString("status").equals("1")) {
                            Validation.showToast(Controller.context, jObj.getString("msg"));
                        } else if (jObj.getString("status").equals("3")) {
                            Validation.showToast(Controller.context, getResources().getString(R.string.blocked_by_admin));
                        } else {
                            Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                        }

                        action.dismissDialog();

                    } catch (Exception e) {
                        e.printStackTrace();
                        action.dismissDialog();
                        Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    action.dismissDialog();
                    Validation.showVolleyErrorMessage(AdminPostVideo_New.this, error);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {

                    // Fields are built when the request body is created; user_id defaults to an
                    // empty string if it was never stored.
                    SharedPreferences prefs = getSharedPreferences("talhaji", MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "INSERT");
                    params.put("user_id", prefs.getString("user_id", ""));
                    // The message is read from the box again and encoded here, not taken from the
                    // value checked in postMessage.
                    params.put("message", FunctionList.getEncodedString(edtMessage.getText().toString().trim()));
                    params.put("datetime", ConnectionCheck.getDateTime());
                    params.put("url_link", finalURL);
                    Log.e("Param", "Param is " + params.toString());
                    return params;
                }
            };
            // Ten second timeout and no retries, so each submit sends the request once.
            smr.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            VolleySingleton.getInstance(this).addToRequestQueue(smr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Only write permission is checked, but read and write are requested together when it is
     * missing.
     */
    public static void verifyStoragePermissions(Activity activity) {

        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reverse slide on leaving, paired with the slide-in set in onCreate.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
