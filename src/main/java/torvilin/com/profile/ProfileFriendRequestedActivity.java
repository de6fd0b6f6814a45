/*
 * Shows the profile of a user who sent a friend request and lets the viewer accept it or leave for
 * the main screen. The intent extras "user_id", "name" and "profile_image" drive everything, so
 * the activity must be started with an extras bundle. onCreate runs a fixed chain: setTitle,
 * setReference, setValue, setAdapter and firstLoadData, so the post request starts while the
 * activity is still being created. Loaded posts go into arrayRecords, which the adapter shares,
 * and each post's about text lands in the aboutUS field. updateAboutUsText renders that field
 * after a load and after a save through the edit dialog.
 */
package torvilin.com.profile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.soltavan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import torvilin.com.ServerResponse;
import torvilin.com.adapter.ProfileDetailsAdapter;
import torvilin.com.pojo.ProfileDetailModel;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.DialogAction;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;
import torvilin.com.volley.VolleyMultipartRequest;
import torvilin.com.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFriendRequestedActivity extends AppCompatActivity {

    private static String TAG = "ProfileDetails";
    RecyclerView recyclerView;
    private ImageView img_back;
    private TextView txt_title;
    Button btn_accept, btn_cancel;

    CircleImageView overlapImage;
    ProgressDialog progressDialog = null;
    /**
     * Sent as the "page" parameter; "1" asks the server for the first page.
     */
    private String currentPage = "1";
    /**
     * Cleared when firstLoadData starts and set back to true only by its error listener.
     */
    private boolean itShouldLoadMore = true;
    private boolean loaded = false;
    /**
     * When true, firstLoadData skips the progress dialog for one call and then resets the flag, so
     * the next call shows it again.
     */
    private boolean refreshStatus = false;

    /**
     * The adapter holds this same list, so rows appended here appear after notifyDataChanged.
     */
    private ArrayList<ProfileDetailModel> arrayRecords;
    private ProfileDetailsAdapter recyclerAdapter;
    /**
     * Written by each parsed post during a load (the last row that gets that far wins) and by a
     * successful save. updateAboutUsText reads it.
     */
    String aboutUS;
    TextView txtProfileName, txtProfileStatus;
    ImageView edit_about_info;
    /**
     * Kept in a field so the save response listener can close the edit dialog it belongs to.
     */
    Dialog dialog;
    private RelativeLayout layoutTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_friend_requested);
        // setTitle runs first, then setReference, which ends by calling setValue; that call chain
        // also triggers the first data load.
        setTitle();
        setReference();
    }

    private void setTitle() {
        img_back = findViewById(R.id.img_back);
        txt_title = findViewById(R.id.txt_title);
        txt_title.setText("Profile Page");

        // The back arrow only finishes this activity; nothing is saved.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setReference() {
        layoutTop = findViewById(R.id.layoutTop);
        btn_accept = findViewById(R.id.btn_accept);
        btn_cancel = findViewById(R.id.btn_cancel);
        edit_about_info = findViewById(R.id.edit_about_info);
        txtProfileName = findViewById(R.id.txtProfileName);
        txtProfileStatus = findViewById(R.id.txtProfileStatus);
        overlapImage = findViewById(R.id.overlapImage);
        recyclerView = findViewById(R.id.recyclerView);

        // This preferences file holds the logged-in user's id, which is compared with the id of
        // the profile being shown.
        SharedPreferences sharedPreferences = Controller.context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);

        // Only the owner of the profile may edit the about text
        if (getIntent().getExtras().getString("user_id") == null || !getIntent().getExtras().getString("user_id").equals(sharedPreferences.getString("user_id", ""))) {
            // The pencil is hidden unless the intent's id equals the stored id. For example,
            // viewing "12" while logged in as "12" keeps it; viewing "12" as "5" hides it.
            edit_about_info.setVisibility(View.GONE);
        }

        edit_about_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAboutUs();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a network connection this opens MainActivity; offline it only shows a toast
                // and stays here. Once MainActivity covers this screen, onStop finishes it.
                if (ConnectionCheck.isNetworkAvailable(ProfileFriendRequestedActivity.this))
                    startActivity(new Intent(ProfileFriendRequestedActivity.this, MainActivity.class));
                else
                    Validation.showToast(ProfileFriendRequestedActivity.this, ProfileFriendRequestedActivity.this.getResources().getString(R.string.connect_to_internet));

            }
        });

        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionCheck.isNetworkAvailable(ProfileFriendRequestedActivity.this)) {

                    // A new single-thread executor runs the accept call so the network work stays
                    // off the main thread. The call is not awaited, so navigation and the success
                    // toast happen at once, whatever the server later answers.
                    Executors.newSingleThreadExecutor().submit(new Runnable() {
                        @Override
                        public void run() {
                            ServerResponse response = new ServerResponse(Controller.context);
                            // The accepted request is identified by the viewed profile's id from
                            // the intent, not by the logged-in user's id.
                            response.friendRequestAccept(getIntent().getExtras().getString("user_id"));
                        }
                    });
                    startActivity(new Intent(ProfileFriendRequestedActivity.this, MainActivity.class));
                    Validation.showToast(ProfileFriendRequestedActivity.this, "request accepted successfully");

                } else
                    Validation.showToast(ProfileFriendRequestedActivity.this, ProfileFriendRequestedActivity.this.getResources().getString(R.string.connect_to_internet));

            }
        });
        setValue();
    }

    private void saveAboutUs() {
        // A new dialog is built on every tap. The field is overwritten, so it always points to the
        // most recent one.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.about_us_info);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        final EditText txtContent = dialog.findViewById(R.id.txtContent);
        // The editor opens with the status text currently on screen, whether or not that text is
        // visible.
        txtContent.setText(txtProfileStatus.getText().toString());
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: text first, then network. saveAboutInfo is reached only
                // when both pass, and it receives the same trimmed text that was checked.
                if (!Validation.checkBlink(txtContent.getText().toString().trim())) {
                    Validation.showToast(Controller.context, Controller.context.getResources().getString(R.string.enter_message));
                } else if (!ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    Validation.showToast(Controller.context, Controller.context.getResources().getString(R.string.connect_to_internet));
                } else {
                    saveAboutInfo(txtContent.getText().toString().trim());
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Applied after show so the shown dialog window spans the full screen width and wraps its
        // content in height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    private void setValue() {
        txtProfileName.setText(getIntent().getExtras().getString("name"));
        String profile_image = getIntent().getExtras().getString("profile_image");
        // The image is loaded only when the extra is non-null, non-empty and not "NULL" in any
        // letter case. For example, "null" falls to the else branch.
        if (profile_image != null && !profile_image.equalsIgnoreCase("NULL") && !profile_image.equals("")) {
            try {
                overlapImage.setVisibility(View.VISIBLE);
                Picasso.with(Controller.context).load(profile_image).fit().placeholder(R.drawable.ic_place_holder_image).error(R.drawable.ic_place_holder_image).into(overlapImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Picasso.with(Controller.context).load("http://fdg").placeholder(R.drawable.ic_place_holder_image).error(R.drawable.ic_place_holder_image).into(overlapImage);
            // Without an image, both the circle image and the whole top layout are removed from
            // the layout.
            overlapImage.setVisibility(View.GONE);
            layoutTop.setVisibility(View.GONE);
        }

        setAdapter();
    }

    private void setAdapter() {
        // A fresh list and adapter are made each time, so any earlier rows are discarded.
        arrayRecords = new ArrayList<>();
        recyclerAdapter = new ProfileDetailsAdapter(arrayRecords, ProfileFriendRequestedActivity.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        recyclerAdapter.setLoadMoreListener(new ProfileDetailsAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        recyclerView.setAdapter(recyclerAdapter);
        // The adapter is notified while the list is still empty, and then the first load fills it.
        recyclerAdapter.notifyDataChanged();
        firstLoadData();
    }


    // Do a http request to get the first load of records
    private void firstLoadData() {
        // To prevent multiple times of load
        itShouldLoadMore = false;
        // The dialog is cancelable, so the user can close it before the response arrives. The
        // response and error listeners still dismiss it later.
        if (!refreshStatus) {
            progressDialog = new ProgressDialog(ProfileFriendRequestedActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        refreshStatus = false;

        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/app/get_post_record.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Response  Post Leader ", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Rows are parsed only when status is "1". The "body" value is
                                // itself a JSON string, so it is parsed a second time into an
                                // array.
                                if (jsonObject.getString("status").equals("1")) {
                                    String body = jsonObject.getString("body");
                                    JSONArray jsonArray = new JSONArray(body);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject postDetails = jsonArray.getJSONObject(i);
                                        // Each row has its own try, so a row with a missing key is
                                        // skipped while the others still load. aboutUS is assigned
                                        // before the model is built, so a row that fails later may
                                        // still have updated it.
                                        try {
                                            aboutUS = FunctionList.getDecodedString(postDetails.getString("about_us"));
                                            arrayRecords.add(new ProfileDetailModel(postDetails.getString("post_type"), postDetails.getString("id"), postDetails.getString("post_id"),
                                                    postDetails.getString("user_id"), FunctionList.getDecodedString(postDetails.getString("message")), postDetails.getString("post_datetime"),
                                                    postDetails.getString("image_path"), postDetails.getString("like_status"), postDetails.getString("total_likes"),
                                                    postDetails.getString("profile_image"), FunctionList.getDecodedString(postDetails.getString("name")), false,
                                                    postDetails.getString("total_comments"), postDetails.getString("total_share"), postDetails.getString("msgImageType")));
                                            // The adapter is notified after every added row, not
                                            // once per response.
                                            recyclerAdapter.notifyDataChanged();
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Runs after the loop. With an empty array, aboutUS keeps its
                                    // earlier value, which is null on the first load, so the
                                    // status becomes INVISIBLE.
                                    updateAboutUsText();
                                }
                                // The dismissal sits inside the try, after parsing, so it runs for
                                // any status value that parsed, not only "1".
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request makes loading possible again before the error message is
                    // shown.
                    itShouldLoadMore = true;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    Validation.showVolleyErrorMessage(ProfileFriendRequestedActivity.this, error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences sharedPreferences = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<>();
                    // The page, the viewed profile's id and a fixed request_from of "2" form the
                    // whole POST body.
                    params.put("page", currentPage);
                    params.put("user_id", getIntent().getExtras().getString("user_id"));
                    params.put("request_from", "2");
                    return params;
                }
            };

            // A 10-second timeout with zero retries gives exactly one attempt.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy((10 * 1000), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty text hides the status with INVISIBLE, so its layout space is kept; any other
     * text is shown.
     */
    private void updateAboutUsText() {
        if (aboutUS != null && !aboutUS.equals("")) {
            txtProfileStatus.setText(aboutUS);
            txtProfileStatus.setVisibility(View.VISIBLE);
        } else
            txtProfileStatus.setVisibility(View.INVISIBLE);
    }


    private void saveAboutInfo(final String message) {
        // The field takes the new text only once the server has saved it (status "1"). The view
        // is refreshed only in the success listener.
        final DialogAction action = new DialogAction(this);
        // The progress dialog from DialogAction is shown before the request is queued. Both
        // listeners dismiss it.
        action.showDialog();
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://app-server.example/app/save_about_us.php",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The raw response bytes are turned into text with the platform's default
                        // charset.
                        String resultResponse = new String(response.data);
                        try {
                            Log.e("resultResponse  ", "-----resultResponse is -----\n" + resultResponse);
                            JSONObject mainJsonObject = new JSONObject(resultResponse);
                            String myStatus = mainJsonObject.getString("status");
                            // Status "1" stores the new text and "0" shows a network-problem
                            // toast. Any other status shows no toast, but it still closes the
                            // dialogs and redraws the status with the old text.
                            if (myStatus.equals("1")) {
                                aboutUS = message;
                                Validation.showToast(Controller.context, "About us updated successfully.");
                            } else if (myStatus.equals("0")) {
                                Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                            }
                            if (action != null) {
                                action.dismissDialog();
                            }
                            // The edit dialog closes for any status that parsed. On a Volley error
                            // it stays open with the typed text, so the user can submit again.
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            updateAboutUsText();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Invalid JSON closes only the progress dialog; the edit dialog and
                            // the current status stay as they are.
                            action.dismissDialog();
                            Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (action != null) {
                            action.dismissDialog();
                        }
                        Validation.showVolleyErrorMessage(ProfileFriendRequestedActivity.this, error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = Controller.context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                // The save is keyed to the logged-in user's stored id, not the intent's id. Only
                // an owner sees the pencil, so the two ids match on this path.
                params.put("user_id", sharedPreferences.getString("user_id", ""));
                // The text is encoded before sending; the load side decodes "about_us" with the
                // matching FunctionList call.
                params.put("about_message", FunctionList.getEncodedString(message));
                Log.e("PARAMS", "PARAMS IS " + params.toString());
                return params;
            }

        };

        // This uses the same single attempt with a 10-second timeout as the load request.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                10*1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //adding the request to volley
        VolleySingleton.getInstance(Controller.context).addToRequestQueue(multipartRequest);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The activity ends whenever it stops being visible, for example after starting
        // MainActivity or going to the home screen, so pressing back there does not return here.
        finish();
    }
}
