/*
 * Lets a signed-in user change their password. The Submit button runs validation, which checks the
 * three fields in order and shows a toast for the first problem. hitURL then posts the name and
 * number saved in the "talhaji" preferences together with the old and new password. A status of
 * "0" stores the new password locally and closes the screen, "1" shows the server's message, and
 * anything else shows a network-problem message. A banner ad sits in the layout, and the screen
 * finishes whenever it is stopped.
 */
package torvilin.com.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.soltavan.R;

import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerifyChangePassword extends AppCompatActivity {

    private EditText edtOldPassword, edtPassword, edtConfirmPassword;
    private Button btnSubmit, btnCancel;
    /**
     * Kept in a field so onDestroy can release it.
     */
    private AdView adView;
    /**
     * Created by each submit; onDestroy dismisses it if it is still set.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_change_password);

        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        setReference();

        showAdd();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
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
     * @method used to initialise layout resources in this method
     */
    private void setReference() {
        edtOldPassword = findViewById(R.id.edtOldPassword);
        edtPassword = findViewById(R.id.edtPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnCancel = findViewById(R.id.btnCancel);
    }

    /**
     * Stops at the first failing check, so a blank old password is reported even when the new
     * passwords also differ. The request is sent only when every field passes and the network is
     * reachable.
     */
    private void validation() {
        String oldPass = edtOldPassword.getText().toString().trim();
        String pass = edtPassword.getText().toString().trim();
        String conPass = edtConfirmPassword.getText().toString().trim();

        if (!Validation.checkBlink(oldPass)) {
            Validation.showToast(Controller.context, getResources().getString(R.string.enter_old_password));
        } else if (!Validation.checkBlink(pass)) {
            Validation.showToast(Controller.context, getResources().getString(R.string.enter_new_password));
        } else if (!Validation.checkBlink(conPass)) {
            Validation.showToast(Controller.context, getResources().getString(R.string.enter_con_password));
        } else if (!pass.equals(conPass)) {
            Validation.showToast(Controller.context, getResources().getString(R.string.enter_password_match));
        } else if (!ConnectionCheck.isNetworkAvailable(Controller.context)) {
            Validation.showToast(getApplicationContext(), getResources().getString(R.string.connect_to_internet));
        } else {
            // Re-reads the fields instead of reusing oldPass and pass; the trimmed values are the
            // same.
            hitURL(edtOldPassword.getText().toString().trim(), edtPassword.getText().toString().trim());
        }
    }

    /**
     * @param oldPassword used to get old password String
     * @param newPassword used to get new password String
     * @method used to hit the OLD PASSWORD and NEW PASSWORD URL to change the password
     */
    private void hitURL(final String oldPassword, final String newPassword) {
        // The dialog is non-cancelable so a second submit cannot start while this request is in
        // flight. onDestroy closes it if the screen goes before the answer comes.
        progressDialog = new ProgressDialog(VerifyChangePassword.this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {

            // Volley delivers both listeners on the main thread, so the dialog, toasts and finish
            // can be called directly.
            StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/app/change_password.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Response", response);
                    Log.e("Response  Post Leader ", response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // Here "0" is the success code and "1" carries the server's refusal
                        // message, unlike the search request, where "1" means success.
                        if (json.getString("status").equals("0")) {
                            Validation.showToast(Controller.context, json.getString("msg"));

                            SharedPreferences.Editor editor = getSharedPreferences("talhaji", Context.MODE_PRIVATE).edit();
                            editor.putString("pass", newPassword);
                            // commit writes synchronously, so the value is stored before finish()
                            // ends the screen.
                            editor.commit();
                            finish();
                        } else if (json.getString("status").equals("1")) {
                            Validation.showToast(Controller.context, json.getString("msg"));
                        } else {
                            Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                        }
                        // Reached for every response that parses; a JSON error goes to the catch
                        // block, which dismisses the dialog and shows the network message instead.
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts and HTTP errors end up here.
                    progressDialog.dismiss();
                    Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences preferences = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<>();
                    params.put("name", preferences.getString("Name", ""));
                    params.put("number", preferences.getString("Number", ""));
                    params.put("password", oldPassword);
                    params.put("new_password", newPassword);
                    return params;
                }
            };
            // A 10000 ms timeout with zero retries: the change request goes out once, and a
            // timeout ends in onErrorResponse.
            sr.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(sr);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @method used to load the facebook add here
     */
    private void showAdd() {

        // A banner 50 dp high, with its placement id taken from string resources, added to
        // banner_container before loading.
        adView = new AdView(this, getResources().getString(R.string.facebook_banner_post_and_other_places), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sets the exit animation before finishing, so moving to the background or opening another
        // screen also closes this one.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad and any open dialog before the superclass tears down the window; a
        // dialog still showing when its activity is destroyed leaks its window.
        if (adView != null) {
            adView.destroy();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
