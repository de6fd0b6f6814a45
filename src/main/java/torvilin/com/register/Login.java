/*
 * Validates the number and password, posts them, and on success saves the returned user in prefs
 * "talhaji" before replacing this screen with MainActivity. The two static helpers are also called
 * by FirstPage, so the checks, the request, the session keys and the move to the main screen are
 * the same for login and sign-up. They must run in order: checkNumberAndPassword, then
 * openSession, whose success handler calls saveSession.
 */
package torvilin.com.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soltavan.R;

import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.DialogAction;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.UrlList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Login screen: mobile number and password are posted to login.php. A successful answer is
 * stored as the session in prefs "talhaji" and opens the main screen. FirstPage signs up through
 * the same {@link #openSession} call.
 */
public class Login extends AppCompatActivity {

    private EditText edtNumber, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtNumber = findViewById(R.id.edtNumber);
        edtPassword = findViewById(R.id.edtPassword);
        Button btnSubmit = findViewById(R.id.btnSubmit);
        TextView txtRegister = findViewById(R.id.txtRegister);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });

        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, FirstPage.class));
                // Finishing here means that Back from sign-up does not return to login.
                finish();
            }
        });
    }

    private void validation() {
        String number = edtNumber.getText().toString().trim();
        String pass = edtPassword.getText().toString().trim();

        // On failure the toast has already been shown by the check, so this just returns.
        if (!checkNumberAndPassword(this, number, pass)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("number", number);
        params.put("password", pass);
        openSession(this, UrlList.URL_LoginCredential, params);
    }

    /**
     * Shows a toast for the first failing check and returns false; returns true when the number,
     * the password and the network are all fine.
     */
    static boolean checkNumberAndPassword(Activity activity, String number, String pass) {
        // error stays null only if every check passes. The checks run in order and only the first
        // failure is reported: a blank number with a short password shows only the "enter mobile
        // number" message.
        String error = null;
        if (!Validation.checkBlink(number)) {
            error = activity.getString(R.string.account_enter_mobile_number);
        } else if (!Validation.mobileNumberLength(number)) {
            error = activity.getString(R.string.account_enter_valid_mobile_number);
        } else if (!Validation.checkBlink(pass)) {
            error = activity.getString(R.string.account_enter_password);
        } else if (!Validation.passwordLength(pass)) {
            error = activity.getString(R.string.account_password_too_short);
        } else if (!ConnectionCheck.isNetworkAvailable(activity)) {
            error = activity.getString(R.string.connect_to_internet);
        }
        if (error != null) {
            Validation.showToast(activity, error);
        }
        return error == null;
    }

    /**
     * Posts the form to login.php or registration.php. Status "1" stores body[0] as the session
     * and replaces the calling screen by MainActivity; any other status shows the server message.
     */
    static void openSession(final Activity activity, String url, final Map<String, String> params) {
        // The progress dialog is shown before the request is queued. Both listeners dismiss it, so
        // it closes on any answer or error.
        final DialogAction action = new DialogAction(activity);
        action.showDialog();

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response session", response);
                action.dismissDialog();
                // If the JSON is bad, a key is missing, or saveSession throws, the stack trace is
                // printed and nothing else happens. The dialog is already closed, no toast is
                // shown, and the user stays on this screen.
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("status").equals("1")) {
                        // Only the first element of body is used as the user. Because saveSession
                        // commits last, an exception on any key before that leaves the prefs
                        // unchanged.
                        saveSession(activity, json.getJSONArray("body").getJSONObject(0));
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        // Finishing the calling screen, whether Login or FirstPage, keeps it out
                        // of the back stack once the user is signed in.
                        activity.finish();
                    } else {
                        Validation.showToast(activity, json.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                action.dismissDialog();
                Validation.showVolleyErrorMessage(activity, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The caller's map is sent as the form fields exactly as built, with no keys added
                // here.
                return params;
            }
        };
        // Uses a 10-second timeout and zero retries, so a login or sign-up that times out is not
        // posted again automatically.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Controller.getInstance().addToRequestQueue(sr);
    }

    /**
     * Writes the keys the other screens read. Name, area and city arrive encoded and are stored
     * plain, as MainActivity and ProfileDetailsDirectOpen store them.
     */
    static void saveSession(Context context, JSONObject user) throws Exception {
        // Other screens read these exact key names, including the capitalised "Number", "Name" and
        // "Admin", so a renamed key here would leave those reads empty.
        SharedPreferences.Editor editor = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE).edit();
        editor.putString("user_id", user.getString("user_id"));
        editor.putString("Number", user.getString("number"));
        editor.putString("Name", FunctionList.getDecodedString(user.getString("name")));
        editor.putString("profile_image", user.getString("profile_image"));
        editor.putString("profile_cover", user.getString("profile_cover"));
        editor.putString("follow_count", user.getString("follow_count"));
        editor.putString("followers_count", user.getString("followers_count"));
        editor.putString("area", FunctionList.getDecodedString(user.getString("area")));
        editor.putString("city", FunctionList.getDecodedString(user.getString("city")));
        editor.putString("Admin", user.getString("admin"));
        // activeStatus is set to "1" on every successful login or sign-up, whatever the server
        // sent.
        editor.putString("activeStatus", "1");
        // commit writes synchronously, so the values are saved before MainActivity is started just
        // after this returns.
        editor.commit();
    }
}
