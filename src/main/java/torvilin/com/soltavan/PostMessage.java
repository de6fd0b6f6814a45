/*
 * Lets the user type a post, pick a background swatch and send it. onCreate builds one swatch per
 * THEMES entry; tapping one runs applyBackground, which restyles the text box and records the
 * choice in msgImageType. The Post button checks the text and the network, encodes the text, then
 * postMessage sends a multipart POST behind a progress dialog. msgImageType is the only state
 * shared between these steps, and it is read when the request builds its params, so the last
 * swatch tapped before sending is the one posted. A reply with status "1" toasts the server's
 * message and closes the screen.
 */
package torvilin.com.soltavan;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltavan.R;

import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.DialogAction;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.UrlList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;
import torvilin.com.volley.VolleyMultipartRequest;
import torvilin.com.volley.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a social post: the text plus a background theme (msgImageType "0" plain, "1".."12" the
 * backgrounds the feed cards draw), sent to new_post_message.php with action "insert".
 */
public class PostMessage extends AppCompatActivity {

    /**
     * Background of each msgImageType, indexed by its number, as in the cards' setCustomTextTheme.
     */
    private static final int[] THEMES = {0, R.drawable.img_back_first, R.color.colorPink, R.drawable.img_back_third,
            R.color.colorLightBlue, R.drawable.img_back_fifth, R.color.safron, R.color.color_light_black,
            R.color.color_light_pink, R.color.color_light_blue_first, R.color.color_light_blue_second,
            R.color.color_light_red_first, R.color.color_light_dark_brown};

    private EditText edtMessage;
    /**
     * Defaults to "0", so a post sent without tapping any swatch goes out plain.
     */
    private String msgImageType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_message);
        edtMessage = findViewById(R.id.edtMessage);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());

        LinearLayout layoutThemes = findViewById(R.id.layoutThemes);
        // Converts 40dp to pixels for square swatches, e.g. density 2.0 gives 80 x 80 px.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < THEMES.length; i++) {
            TextView swatch = new TextView(this);
            swatch.setText(R.string.post_message_swatch);
            swatch.setGravity(Gravity.CENTER);
            // THEMES[0] is 0, not a drawable, so the plain swatch gets a grey fill instead of
            // setBackgroundResource.
            if (i == 0) {
                swatch.setBackgroundColor(Color.LTGRAY);
                swatch.setTextColor(Color.BLACK);
            } else {
                swatch.setBackgroundResource(THEMES[i]);
                swatch.setTextColor(Color.WHITE);
            }
            // Gives each lambda its own fixed copy of the index, because the loop variable i is
            // not effectively final.
            final int code = i;
            swatch.setOnClickListener(v -> applyBackground(code));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // These margins are raw pixels, not dp.
            params.setMargins(4, 4, 4, 4);
            layoutThemes.addView(swatch, params);
        }

        findViewById(R.id.btnPost).setOnClickListener(v -> {
            String text = edtMessage.getText().toString().trim();
            // Text that Validation.checkBlink rejects shows the enter-message toast and sends
            // nothing.
            if (!Validation.checkBlink(text)) {
                Validation.showToast(this, getString(R.string.enter_message));
            } else if (!ConnectionCheck.isNetworkAvailable(this)) {
                Validation.showToast(this, getString(R.string.connect_to_internet));
            } else {
                // The server gets the encoded form; UserPanel reads messages back through
                // FunctionList.getDecodedString.
                postMessage(FunctionList.getEncodedString(text));
            }
        });
    }

    /**
     * Shows the chosen background on the text box the way a card shows it: centred 25sp white text.
     */
    private void applyBackground(int code) {
        msgImageType = String.valueOf(code);
        // Code 0 restores the plain look (white box, black 16sp text at top-start), undoing any
        // theme picked before.
        if (code == 0) {
            edtMessage.setBackgroundColor(Color.WHITE);
            edtMessage.setGravity(Gravity.TOP | Gravity.START);
            edtMessage.setTextSize(16);
            edtMessage.setTextColor(Color.BLACK);
        } else {
            // Valid codes are 1 to 12, since THEMES has 13 entries; the only callers are the
            // swatches, which pass their loop index.
            edtMessage.setBackgroundResource(THEMES[code]);
            edtMessage.setGravity(Gravity.CENTER);
            edtMessage.setTextSize(25);
            edtMessage.setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    private void postMessage(final String encodedMessage) {
        final DialogAction action = new DialogAction(this);
        // The dialog opens before the request is queued; both the success and the error listener
        // dismiss it.
        action.showDialog();

        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, UrlList.URL_PostMessage, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                action.dismissDialog();
                String result = new String(response.data);
                Log.e("resultResponse  ", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Status "1" is success: the server's own message is toasted and finish()
                    // returns to the previous screen.
                    if (jsonObject.getString("status").equals("1")) {
                        Validation.showToast(Controller.context, jsonObject.optString("message"));
                        finish();
                    } else {
                        // Any other status keeps the screen and the typed text, so the user can
                        // tap Post again.
                        Validation.showToast(Controller.context, getString(R.string.network_problem));
                    }
                } catch (JSONException e) {
                    // An unreadable reply has already closed the dialog; it is only logged and the
                    // screen stays open.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                action.dismissDialog();
                Validation.showVolleyErrorMessage(PostMessage.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The "talhaji" prefs hold the signed-in user's id; an empty id is sent if none is
                // stored.
                SharedPreferences sharedPreferences = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("user_id", sharedPreferences.getString("user_id", ""));
                params.put("message", encodedMessage);
                params.put("msgImageType", msgImageType);
                // Every post sent from here uses post_type "1" with no categories;
                // ServerResponse.updatePostCategory can set categories on a post afterwards.
                params.put("post_type", "1");
                params.put("category_ids", "");
                params.put("datetime", ConnectionCheck.getDateTime());
                params.put("action", "insert");
                Log.e("PARAMS", "PARAMS IS " + params.toString());
                return params;
            }
        };
        // 10 s timeout with zero retries, so Volley never resends an insert that timed out.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }
}
