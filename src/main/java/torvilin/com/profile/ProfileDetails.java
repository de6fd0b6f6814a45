/*
 * Shows one user's profile: the name, photo and follow counts come from the launching intent, and
 * the posts, about text and cover image are fetched from the server into a RecyclerView. The
 * profile's "user_id" extra is compared with the id stored in shared preferences to pick between
 * own-profile mode (edit about) and other-user mode (report and friend button). onCreate finds
 * views through setTitle and setReference, and setReference ends in the chain setValue,
 * setAdapter, firstLoadData. Separately, onStart asks the server for the friendship code, and the
 * add-friend click reads that code through is_mutual_friend. The about text is shared through
 * aboutUS between the profile load, the save dialog and updateAboutUsText.
 */
package torvilin.com.profile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.soltavan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import torvilin.com.ServerResponse;
import torvilin.com.adapter.ProfileDetailsAdapter;
import torvilin.com.followers.FollowersListActivity;
import torvilin.com.pojo.ProfileDetailModel;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.DialogAction;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.PhotoFullPopupWindow;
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

/**
 * Almost every handler reads getIntent().getExtras() again when it runs, so the intent must carry
 * an extras bundle with a "user_id" string, or these calls throw a NullPointerException.
 */
public class ProfileDetails extends AppCompatActivity {

    /**
     * Friendship code from the server, using the values documented in setFriendStatus. It starts
     * as "0", so a tap before checkFriendStatus answers is treated as "no relation" and sends a
     * friend request.
     */
    String is_mutual_friend = "0";
    private static String TAG = ProfileDetails.class.getSimpleName();
    private ImageView img_back;
    private TextView txt_title;

    private ArrayList<ProfileDetailModel> arrayRecords;

    ProgressDialog progressDialog = null;
    /**
     * Sent as the "page" parameter of the profile request.
     */
    private String currentPage = "1";
    /**
     * Cleared when firstLoadData starts and set back to true only by that request's error
     * listener.
     */
    private boolean itShouldLoadMore = true;
    private boolean loaded = false;
    /**
     * When true, firstLoadData skips its progress dialog; the method then resets the flag to
     * false, so the skip applies to one call only.
     */
    private boolean refreshStatus = false;
    CircleImageView overlapImage;
    TextView txtProfileName, txtProfileStatus;
    private ProfileDetailsAdapter recyclerAdapter;
    /**
     * Stays true for other users' profiles and is set to false for the viewer's own profile, then
     * forwarded unchanged to FollowersListActivity.
     */
    private boolean checkSelfProfilePage = true;
    TextView txt_report;
    ImageView edit_about_info;
    /**
     * Decoded about text, written by the profile load and by a successful save, and read by
     * updateAboutUsText.
     */
    String aboutUS;
    /**
     * Holds whichever dialog opened last, report or about. The save response dismisses the about
     * dialog through this field.
     */
    Dialog dialog;
    RelativeLayout layoutTop;
    RecyclerView recyclerView;
    Button btn_add_friend;
    Button btn_follow_list, btn_followers_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details);
        // Order matters: setReference ends by starting the network load, whose callbacks use
        // txt_title's siblings, so every view lookup has to finish before it.
        setTitle();
        setReference();
    }

    private void setTitle() {
        /*
        Initialize screen related reference here
         */
        img_back = findViewById(R.id.img_back);
        txt_title = findViewById(R.id.txt_title);

        /*
        SET REQUIRED DATA HERE
         */
        txt_title.setText(getString(R.string.profile_page));

        /*
        Attach click listener to views here
         */
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whatever launched it.
                finish();
            }
        });
    }

    private void setReference() {
        /*
        Initialize screen related reference here
         */
        btn_followers_list = findViewById(R.id.btn_followers_list);
        btn_follow_list = findViewById(R.id.btn_follow_list);
        btn_add_friend = findViewById(R.id.btn_add_friend);
        edit_about_info = findViewById(R.id.edit_about_info);
        txt_report = findViewById(R.id.txt_report);
        txtProfileName = findViewById(R.id.txtProfileName);
        txtProfileStatus = findViewById(R.id.txtProfileStatus);
        layoutTop = findViewById(R.id.layoutTop);
        recyclerView = findViewById(R.id.recyclerView);
        overlapImage = findViewById(R.id.overlapImage);

        overlapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the image extra at click time. The popup opens only when that value is
                // non-null, is not "NULL" in any letter case, and is not empty; any exception from
                // the popup is printed and ignored.
                String profileImage = getIntent().getExtras().getString("profile_image");
                String httpsUrl = FunctionList.getHttpsUrl(profileImage);
                if (profileImage != null) {
                    if (!(profileImage.equalsIgnoreCase("NULL") || profileImage.equals(""))) {
                        Uri imgUri = Uri.parse(httpsUrl);
                        try {
                            // Built with the application-wide Controller.context rather than this
                            // activity, with the tapped view as the anchor.
                            new PhotoFullPopupWindow(Controller.context, R.layout.popup_photo_full, v, imgUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });


        /*
        Get Data from intent here
         */
        SharedPreferences pref = Controller.context.getSharedPreferences("talhaji", 0); // 0 - for private mode
        // Own-profile test: the profile's id extra must equal the stored id, which defaults to ""
        // when nothing is saved. For example, extra "42" and stored "42" show the edit icon, hide
        // report, and set checkSelfProfilePage to false.
        if (getIntent().getExtras().getString("user_id").equals(pref.getString("user_id", ""))) {
            edit_about_info.setVisibility(View.VISIBLE);
            txt_report.setVisibility(View.GONE);
            checkSelfProfilePage = false;
        } else {
            edit_about_info.setVisibility(View.GONE);
            txt_report.setVisibility(View.VISIBLE);
        }

        // Same comparison again, used to hide the friend button on one's own profile. On other
        // profiles the button stays visible, and setFriendStatus sets its label later.
        if (getIntent().getExtras().getString("user_id").equals(pref.getString("user_id", ""))) {
            btn_add_friend.setVisibility(View.GONE);
        }

        /*
        Attach click listener to views here
         */

        txt_report.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                reportPost();
            }
        });

        edit_about_info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveAboutUs();
            }
        });

        btn_follow_list.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ConnectionCheck.isNetworkAvailable(ProfileDetails.this)) {
                    // The list opens only when the count extra is not exactly "0". A missing count
                    // (null) still opens it, because "0".equals(null) is false. request_from "1"
                    // marks this list; the followers button sends "0".
                    if (!"0".equals(getIntent().getExtras().getString("follow_count"))) {
                        Intent intent = new Intent(ProfileDetails.this, FollowersListActivity.class);
                        intent.putExtra("request_from", "1");
                        intent.putExtra("checkSelfProfilePage", checkSelfProfilePage);
                        intent.putExtra("user_id", getIntent().getExtras().getString("user_id"));
                        startActivity(intent);
                    }
                } else {
                    Validation.showToast(ProfileDetails.this, getResources().getString(R.string.connect_to_internet));
                }
            }
        });

        btn_followers_list.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ConnectionCheck.isNetworkAvailable(ProfileDetails.this)) {
                    // Same guard for the followers count. An empty string also passes here, even
                    // though setValue shows "0" for it.
                    if (!"0".equals(getIntent().getExtras().getString("followers_count"))) {
                        Intent intent = new Intent(ProfileDetails.this, FollowersListActivity.class);
                        intent.putExtra("request_from", "0");
                        intent.putExtra("checkSelfProfilePage", checkSelfProfilePage);
                        intent.putExtra("user_id", getIntent().getExtras().getString("user_id"));
                        startActivity(intent);
                    }
                } else {
                    Validation.showToast(ProfileDetails.this, getResources().getString(R.string.connect_to_internet));
                }
            }
        });

        btn_add_friend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ConnectionCheck.isNetworkAvailable(ProfileDetails.this)) {
                    // Only codes "0" (no relation) and "3" (the profile user has sent a request)
                    // act on a tap. Codes "1" and "2" fall through with no effect besides the
                    // network check.
                    if(is_mutual_friend.equals("0")) {
                        //submit send friend request here
                        Executors.newSingleThreadExecutor().submit(new Runnable() {
                            public void run() {
                                ServerResponse response = new ServerResponse(Controller.context);
                                response.friendRequest(getIntent().getExtras().getString("user_id"));
                            }
                        });

                        btn_add_friend.setText(getResources().getString(R.string.friend_request));
                        btn_add_friend.setClickable(false);
                        Validation.showToast(ProfileDetails.this, getString(R.string.friend_request_send_successfully));
                    } else if(is_mutual_friend.equals("3")) {
                        //submit accept friend request here
                        Executors.newSingleThreadExecutor().submit(new Runnable() {
                            public void run() {
                                ServerResponse response = new ServerResponse(Controller.context);
                                response.friendRequestAccept(getIntent().getExtras().getString("user_id"));
                            }
                        });
                        btn_add_friend.setText(getResources().getString(R.string.friend));
                        btn_add_friend.setClickable(false);
                        Validation.showToast(ProfileDetails.this, getString(R.string.request_accepted));
                    }
                } else {
                    Validation.showToast(ProfileDetails.this, getResources().getString(R.string.connect_to_internet));
                }
            }
        });
        // Fills the views from the extras and then starts the server load.
        setValue();
    }

    /**
     * Opens the report dialog and relabels its submit button. Text that Validation.checkBlink
     * rejects only shows a prompt. Otherwise, if online, the trimmed and encoded text is sent on a
     * background executor, and the success toast and dismiss happen right away without waiting for
     * a reply. When offline, the dialog stays open so the user can retry.
     */
    private void reportPost() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_message);

        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        EditText txtContent = dialog.findViewById(R.id.txtContent);
        btnSubmit.setText(getString(R.string.report_profile));
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Validation.checkBlink(txtContent.getText().toString().trim())) {
                    Validation.showToast(
                            Controller.context, Controller.context.getResources().getString(R.string.enter_message));
                } else {
                    if (ConnectionCheck.isNetworkAvailable(ProfileDetails.this)) {
                        Executors.newSingleThreadExecutor().submit(new Runnable() {
                            public void run() {
                                ServerResponse response = new ServerResponse(Controller.context);
                                response.reportProfile(
                                        getIntent().getExtras().getString("user_id"),
                                        FunctionList.getEncodedString(txtContent.getText().toString().trim()));
                            }
                        });
                        Validation.showToast(
                                Controller.context, Controller.context.getResources().getString(R.string.report_profile_message));
                        dialog.dismiss();
                    } else {
                        Validation.showToast(
                                Controller.context, Controller.context.getResources().getString(R.string.connect_to_internet));
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Stretches the shown dialog window to the full screen width, with the height wrapping its
        // content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens the about editor. A valid text typed while online is handed to saveAboutInfo. The
     * dialog is not dismissed here: saveAboutInfo closes it through the dialog field once the
     * server answers.
     */
    private void saveAboutUs() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.about_us_info);

        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        EditText txtContent = dialog.findViewById(R.id.txtContent);
        // Editing starts from the text currently held by the status view, which is the last about
        // text shown or saved.
        txtContent.setText(txtProfileStatus.getText().toString());
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Validation.checkBlink(txtContent.getText().toString().trim())) {
                    Validation.showToast(
                            Controller.context, Controller.context.getResources().getString(R.string.enter_message));
                } else {

                    if (ConnectionCheck.isNetworkAvailable(ProfileDetails.this)) {
                        saveAboutInfo(txtContent.getText().toString().trim());
                    } else {
                        Validation.showToast(
                                Controller.context, Controller.context.getResources().getString(R.string.connect_to_internet));
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A null count leaves the button's layout text as it is. "0" or "" shows "0 " plus the label,
     * and any other value is shown as given: for example, follow_count "12" becomes "12 " followed
     * by the friend string. The follow count is labelled with the friend string, and the followers
     * count with the followers string.
     */
    private void setValue() {
        if (getIntent().getExtras().getString("follow_count") != null) {
            if (getIntent().getExtras().getString("follow_count").equals("0") ||
                    getIntent().getExtras().getString("follow_count").equals("")) {
                btn_follow_list.setText("0 " + getString(R.string.friend));
            } else {
                btn_follow_list.setText(getIntent().getExtras().getString("follow_count") + " " + getString(R.string.friend));
            }
        }
        if (getIntent().getExtras().getString("followers_count") != null) {
            if (getIntent().getExtras().getString("followers_count").equals("0") ||
                    getIntent().getExtras().getString("followers_count").equals("")) {
                btn_followers_list.setText("0 " + getString(R.string.followers));
            } else {
                btn_followers_list.setText(getIntent().getExtras().getString("followers_count") + " " + getString(R.string.followers));
            }
        }

        txtProfileName.setText(getIntent().getExtras().getString("name"));

        String profileImage = getIntent().getExtras().getString("profile_image");
        /* Display the profile image passed in the intent. */
        if (profileImage != null && !(profileImage.equalsIgnoreCase("NULL") || profileImage.equals(""))) {
            try {
                profileImage = FunctionList.getHttpsUrl(profileImage);
                overlapImage.setVisibility(View.VISIBLE);
                // Picasso scales the image to fit the view, and shows the placeholder both while
                // loading and on error.
                Picasso.with(Controller.context)
                        .load(profileImage)
                        .fit()
                        .placeholder(R.drawable.ic_place_holder_image)
                        .error(R.drawable.ic_place_holder_image)
                        .into(overlapImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Runs last, so the header views are already filled before the list request is sent.
        setAdapter();


    }

    /**
     * Gives the adapter a new empty list and keeps the same object in arrayRecords. Rows that the
     * profile response later appends to it show up after notifyDataChanged, so replacing the field
     * instead of adding to it would leave the adapter showing the old list.
     */
    private void setAdapter() {
        /* initialize global class arraysList. */
        this.arrayRecords = new ArrayList<>();

        recyclerAdapter = new ProfileDetailsAdapter(arrayRecords, ProfileDetails.this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells the RecyclerView that adapter changes do not alter its own size.
        this.recyclerView.setHasFixedSize(true);

        this.recyclerAdapter.setLoadMoreListener(new ProfileDetailsAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The load-more callback only posts an empty runnable, so reaching the end of the
                // list loads nothing further.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        this.recyclerView.setAdapter(recyclerAdapter);
        // Renders the still-empty list before the request is sent.
        this.recyclerAdapter.notifyDataChanged();

        /* Get Data from server. */
        firstLoadData();

    }


    /**
     * Fetch Default Data.
     */

    private void firstLoadData() {
        // The progress dialog can be cancelled by the user. refreshStatus is reset immediately, so
        // a later call shows the dialog again.
        this.itShouldLoadMore = false;
        if (!refreshStatus) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        this.refreshStatus = false;

        try {

            // Posts the page, the viewer's id, the profile id and request_from "2". On status "1",
            // "body" holds a JSON array as text, which is parsed a second time below.
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/app/get_user_profile_record.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String profileCover = null;
                    Log.e("Response  Profile ", response);
                    try {
                        /* Parsing the json response here */
                        JSONObject obj = new JSONObject(response);
                        if (obj.getString("status").equals("1")) {

                            String bodyObject;
                            bodyObject = obj.getString("body");
                            JSONArray dataArray = new JSONArray(bodyObject);

                            // Each element becomes one ProfileDetailModel, with message and name
                            // decoded. aboutUS and profileCover are overwritten for each row, so
                            // the last row's values win. With an empty array, profileCover stays
                            // null and aboutUS keeps its previous value, which is null on first
                            // load, so the status view is hidden and the cover takes the fallback
                            // branch.
                            for (int i = 0; i < dataArray.length(); i++) {
                                final JSONObject dataObj = dataArray.getJSONObject(i);
                                // The try wraps each row separately: a row missing a key throws a
                                // JSONException and is skipped, and the rows after it are still
                                // added.
                                try {
                                    aboutUS = FunctionList.getDecodedString(dataObj.getString("about_us"));
                                    profileCover = dataObj.getString("profile_cover");
                                    arrayRecords.add(new ProfileDetailModel(dataObj.getString("post_type"), dataObj.getString("id"), dataObj.getString("post_id"),
                                            dataObj.getString("user_id"), FunctionList.getDecodedString(dataObj.getString("message")),
                                            dataObj.getString("post_datetime"), dataObj.getString("image_path"),
                                            dataObj.getString("like_status"), dataObj.getString("total_likes"),
                                            dataObj.getString("emoji_status"), dataObj.getString("profile_image"),
                                            FunctionList.getDecodedString(dataObj.getString("name")), false, dataObj.getString("total_comments"), dataObj.getString("total_share"),
                                            dataObj.getString("msgImageType")));
                                    // Notifies once per appended row, not once per response.
                                    recyclerAdapter.notifyDataChanged();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }
                            }
                            updateAboutUsText();
                            showCoverImage(profileCover);
                        }
                        // Reached for any status, not only "1". An exception while parsing the
                        // outer object jumps to the catch below instead.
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
                    // On a network error the loading flag is set again, the dialog is closed, and
                    // Validation shows the Volley error to the user.
                    itShouldLoadMore = true;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Validation.showVolleyErrorMessage(ProfileDetails.this, error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when the request is built for sending, so the stored
                    // id and the extras are read at that moment.
                    SharedPreferences pref = ProfileDetails.this.getSharedPreferences("talhaji", 0); // 0 - for private mode
                    Map<String, String> params = new HashMap<>();
                    params.put("page", currentPage);
                    params.put("viewer_user_id", pref.getString("user_id", "")); //SELF ID
                    params.put("user_id", getIntent().getExtras().getString("user_id")); //USER PROFILE ID
                    params.put("request_from", "2");
                    return params;
                }
            };
            // 10,000 ms timeout, zero retries, backoff multiplier 1: one attempt only.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
            // Goes through the Controller queue, while the about save uses the VolleySingleton
            // queue.
            Controller.getInstance().addToRequestQueue(postRequest);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * INVISIBLE keeps the status view's space in the layout. Null or "" hides it; any other text
     * is shown.
     */
    private void updateAboutUsText() {
        if (aboutUS != null && !aboutUS.equals("")) {
            txtProfileStatus.setText(aboutUS);
            txtProfileStatus.setVisibility(View.VISIBLE);
        } else {
            txtProfileStatus.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * A usable address (non-null, not "NULL", not empty) is loaded with Glide and becomes
     * layoutTop's background. Otherwise a fixed address is requested through Picasso: only a
     * successful load changes the background, and a failure only writes a log entry.
     */
    private void showCoverImage(String coverImagUrl) {
        Log.e("Path", "Cover " + coverImagUrl);
        // Converted and logged before the null check, so the log shows whatever getHttpsUrl
        // returns even for a missing cover.
        String httpsUrl = FunctionList.getHttpsUrl(coverImagUrl);
        Log.e("url", "Cover url " + httpsUrl);
        if (coverImagUrl != null && !(coverImagUrl.equalsIgnoreCase("NULL") || coverImagUrl.equals(""))) {
            try {
                Log.e("TAG", "Prepare Load");
                // Glide tied to this activity follows its lifecycle. The SimpleTarget hands the
                // decoded drawable straight to the header layout instead of to an ImageView.
                Glide.with(ProfileDetails.this)
                        .load(httpsUrl)
                        .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        layoutTop.setBackground(drawable);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Picasso.with(Controller.context)
                    .load("http://fdg")
                    .into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            layoutTop.setBackground(new BitmapDrawable(Controller.context.getResources(), bitmap));
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            Log.d("TAG", "FAILED");
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            Log.d("TAG", "Prepare Load");
                        }
                    });
        }
    }

    /**
     * Shows a DialogAction progress, then posts the user id and the encoded text as a multipart
     * request. Status "1" shows a success toast; "0" shows a network-problem toast; any other
     * status shows no toast. Every parsed reply closes the progress and the edit dialog and
     * redraws the status view. A JSON failure or network error closes only the progress, which
     * leaves the editor open for another try.
     */
    private void saveAboutInfo(final String aboutMessage) {
        // aboutUS takes the new text only once the server has saved it.
        final DialogAction action = new DialogAction(ProfileDetails.this);
        action.showDialog();

        VolleyMultipartRequest stringRequest = new VolleyMultipartRequest(Request.Method.POST,
                "https://api.example/app/save_about_us.php", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // Builds the text from the raw bytes using the platform's default charset.
                String resultResponse = new String(response.data);
                try {
                    Log.e("resultResponse  ", "-----resultResponse is -----" + "\n" + resultResponse);
                    JSONObject jsonObject = new JSONObject(resultResponse);
                    String statString = jsonObject.getString("status");

                    if (statString.equals("1")) {
                        aboutUS = aboutMessage;
                        Validation.showToast(Controller.context, "About us updated successfully.");

                    } else if (statString.equals("0")) {
                        Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                    }
                    if (action != null) {
                        action.dismissDialog();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // After a non-"1" status aboutUS is unchanged, so this redraw shows the
                    // previous text again.
                    updateAboutUsText();
                } catch (JSONException e) {
                    e.printStackTrace();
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
                        Validation.showVolleyErrorMessage(ProfileDetails.this, error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                SharedPreferences pref = Controller.context.getSharedPreferences("talhaji", 0);
                Map<String, String> params = new HashMap<>();
                params.put("user_id", pref.getString("user_id", ""));
                // Encoded with the same helper used by the report. The profile load applies
                // getDecodedString to about_us when reading it back.
                params.put("about_message", FunctionList.getEncodedString(aboutMessage));
                Log.e("PARAMS", "PARAMS IS " + params.toString());
                return params;
            }
        };

        // Single attempt with a 10,000 ms timeout, same as the other requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
        VolleySingleton.getInstance(Controller.context).addToRequestQueue(stringRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from another screen refreshes the friend button
        // label from the server.
        checkFriendStatus();
    }

    /**
     * Asks the server for the friendship code between the stored user ("user_id") and the profile
     * ("searched_id"). Only status "1" updates the button; other statuses are ignored without
     * notice, and network errors show a toast.
     */
    private void checkFriendStatus() {
        try {
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/app/friend_request.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response  Post Leader ", response);
                    try {
                        /* Parsing the json response here */
                        JSONObject obj = new JSONObject(response);
                        if (obj.getString("status").equals("1")) {
                            // optString returns "" when the key is absent. setFriendStatus then
                            // stores "", matches no branch, and later taps on the button do
                            // nothing.
                            setFriendStatus(obj.optString("is_mutual_friend"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Validation.showVolleyErrorMessage(ProfileDetails.this, error);

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences pref = ProfileDetails.this.getSharedPreferences("talhaji", 0); // 0 - for private mode
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "is_mutual_friend_status");
                    params.put("user_id", pref.getString("user_id", "")); //CURRENT USER ID
                    params.put("searched_id", getIntent().getExtras().getString("user_id")); //PROFILE OPENED
                    return params;
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
            Controller.getInstance().addToRequestQueue(postRequest);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Stores the code before relabelling, so the click handler sees the new value. An unrecognised
     * code keeps the old label. The method also runs on one's own profile, where the button is
     * hidden.
     */
    private void setFriendStatus(String status) {
        is_mutual_friend = status;
        /*0 : none of them have any friendship status*/
        if(status.equals("0")) {
            btn_add_friend.setText(getResources().getString(R.string.friend_add));
        }

        /*1 : both are mutual friends*/
        else if(status.equals("1")) {
            btn_add_friend.setText(getResources().getString(R.string.friend));
        }

        /*2 : current user has sent friend request to searched id user*/
        else if(status.equals("2")) {
            btn_add_friend.setText(getResources().getString(R.string.friend_request));
        }

        /*3 : searched user has sent friend request to current user*/
        else if(status.equals("3")) {
            btn_add_friend.setText(getResources().getString(R.string.friend_accept));
        }
    }
}
