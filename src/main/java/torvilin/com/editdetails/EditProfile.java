/*
 * Collects the town and profession, checks them on submit, and posts them in one request. onCreate
 * fills both fields from prefs and wires the buttons; the submit handler checks the town and the
 * network before calling hitURL, which shows a progress dialog, sends the form, and on success
 * writes both values back to prefs and closes the screen. The dialog is dismissed in both the
 * success and the error listener before anything else runs.
 */
package torvilin.com.editdetails;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soltavan.R;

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
 * Edits what update_registration.php takes: the town (sent as "area") and the profession. Both
 * are prefilled from prefs and stored there again once the server answers status "1".
 */
public class EditProfile extends AppCompatActivity {

    /**
     * Kept as fields because the submit handler reads their current text when tapped, not the
     * prefilled values.
     */
    private EditText edtTown, edtWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        edtTown = findViewById(R.id.edtTown);
        edtWork = findViewById(R.id.edtWork);
        Button btnSubmit = findViewById(R.id.btnSubmit);
        Button btnCancel = findViewById(R.id.btnCancel);

        SharedPreferences preferences = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
        edtTown.setText(preferences.getString("area", ""));
        edtWork.setText(preferences.getString("work", ""));

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so surrounding spaces are neither checked nor sent.
                String town = edtTown.getText().toString().trim();
                // Town is required, as in the area dialog of MainActivity; work may be empty.
                if (!Validation.checkBlink(town)) {
                    Validation.showToast(EditProfile.this, getString(R.string.enterTown));
                } else if (!ConnectionCheck.isNetworkAvailable(EditProfile.this)) {
                    Validation.showToast(EditProfile.this, getString(R.string.connect_to_internet));
                } else {
                    hitURL(edtWork.getText().toString().trim(), town);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both values arrive trimmed and are final so the listeners and getParams can read them later.
     */
    private void hitURL(final String profession, final String town) {
        final DialogAction action = new DialogAction(this);
        action.showDialog();

        StringRequest request = new StringRequest(Request.Method.POST, UrlList.URL_Update_Registartion_Record,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response edit profile", response);
                        // Dismissed before parsing, so the dialog closes even when the reply is
                        // not valid JSON.
                        action.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Status "1" stores the plain, unencoded values, so the next prefill
                            // shows what the user typed; status "0" keeps the screen open with no
                            // message; any other status shows the network-problem toast. A reply
                            // without "status" throws and is only printed.
                            if (jsonObject.getString("status").equals("1")) {
                                SharedPreferences.Editor editor = getSharedPreferences("talhaji", Context.MODE_PRIVATE).edit();
                                editor.putString("area", town);
                                editor.putString("work", profession);
                                editor.apply();
                                Validation.showToast(EditProfile.this, getString(R.string.profile_update_successful));
                                finish();
                            } else if (!jsonObject.getString("status").equals("0")) {
                                Validation.showToast(EditProfile.this, getString(R.string.network_problem));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                action.dismissDialog();
                Validation.showVolleyErrorMessage(EditProfile.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Runs when Volley builds the body, so user_id is read then, and a missing one is
                // sent as an empty string. Only here do town and profession go through
                // FunctionList.getEncodedString.
                SharedPreferences preferences = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("area", FunctionList.getEncodedString(town));
                params.put("flag", "1");
                params.put("user_id", preferences.getString("user_id", ""));
                params.put("profession", FunctionList.getEncodedString(profession));
                return params;
            }
        };
        // A 10 s timeout with 0 retries: a slow server gets one attempt, after which the error
        // listener reports it.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Controller.getInstance().addToRequestQueue(request);
    }
}
