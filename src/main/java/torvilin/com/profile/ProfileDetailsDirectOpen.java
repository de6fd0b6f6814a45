/*
 * Shows a user's profile page for the id passed in the intent's "user_id" extra: a header with
 * name, avatar, cover and about text, friend and follower counts, a friend button and the user's
 * posts. onCreate only wires views and click handlers. onStart fires two independent POST
 * requests, one for the profile details and one for the friendship status. The details response
 * fills profileImagePath, followCount and followersCount and calls setValue, which rebuilds the
 * adapter and, through firstLoadData, fetches the posts together with the about text and cover
 * path. Comparing the intent's id with the signed-in id in the shared preferences decides whether
 * the page offers editing the about text (own profile) or reporting and the friend button (anyone
 * else).
 */
package torvilin.com.profile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
 * Every server call and click handler reads getIntent().getExtras().getString("user_id"), so the
 * activity must be started with that extra set.
 */
public class ProfileDetailsDirectOpen extends AppCompatActivity {

    private static String TAG = "ProfileDetails";
    TextView txtProfileName, txtProfileStatus;
    RelativeLayout layoutTop;
    RecyclerView recyclerView;
    Button btn_followers_list, btn_follow_list, btn_add_friend;
    private TextView txt_title;
    private ImageView img_back;
    private ProfileDetailsAdapter recyclerAdapter;
    private ArrayList<ProfileDetailModel> arrayRecords;
    CircleImageView overlapImage;
    /**
     * Filled only by the details response; until it arrives the empty counts make both list
     * buttons ignore taps, and the empty path keeps the avatar from opening.
     */
    String profileImagePath = "", followCount = "", followersCount = "";
    TextView txt_report;
    ImageView edit_about_info;
    Dialog dialog;
    /**
     * aboutUS holds the decoded about text from the posts response or the last saved text.
     * is_mutual_friend holds the server's friendship code and is "0" until checkFriendStatus
     * answers, so a tap before then sends a friend request.
     */
    String aboutUS, is_mutual_friend = "0";
    ProgressDialog progressDialog = null;

    private String currentPage = "1";
    /**
     * firstLoadData resets itShouldLoadMore and refreshStatus; refreshStatus set to true skips the
     * progress dialog for exactly one load.
     */
    private boolean itShouldLoadMore = true, loaded = false, refreshStatus = false;
    /**
     * Starts true and is set to false in setReference when the viewed id equals the signed-in id,
     * so true means someone else's profile; it is passed on to FollowersListActivity.
     */
    private boolean checkSelfProfilePage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details);
        // Both calls only find views and attach listeners; no network work starts until onStart.
        setTitle();
        setReference();
    }

    private void setTitle() {
        img_back = findViewById(R.id.img_back);
        txt_title = findViewById(R.id.txt_title);
        txt_title.setText(getText(R.string.profile_page));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setReference() {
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
                // FunctionList.getHttpsUrl turns the stored path into the address shown in the
                // full-size popup; it is computed even when the path turns out to be absent.
                String url = FunctionList.getHttpsUrl(profileImagePath);

                // Null, empty and "NULL" in any letter case all count as no picture, so taps
                // before the details response, when the path is still "", do nothing.
                if (profileImagePath != null && !profileImagePath.equalsIgnoreCase("NULL") && !profileImagePath.equals("")) {
                    Uri uri = Uri.parse(url);
                    try {
                        new PhotoFullPopupWindow(Controller.context, R.layout.popup_photo_full,
                                v, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The signed-in user's id comes from this private preferences file, with "" when none is
        // stored; getProfileDetails writes to the same file.
        final SharedPreferences preferences = Controller.context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);

        // Own profile: the about text becomes editable, the report link is hidden and
        // checkSelfProfilePage becomes false. Any other id shows the report link instead.
        if (getIntent().getExtras().getString("user_id").equals(preferences.getString("user_id", ""))) {
            edit_about_info.setVisibility(View.VISIBLE);
            txt_report.setVisibility(View.GONE);
            checkSelfProfilePage = false;
        } else {
            edit_about_info.setVisibility(View.GONE);
            txt_report.setVisibility(View.VISIBLE);
        }

        // The friend button is hidden only on one's own page; on other pages its text is set later
        // by setFriendStatus.
        if (getIntent().getExtras().getString("user_id").equals(preferences.getString("user_id", ""))) {
            btn_add_friend.setVisibility(View.GONE);
        }

        txt_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportPost();
            }
        });

        edit_about_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAboutUs();
            }
        });

        btn_follow_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(ProfileDetailsDirectOpen.this)) {
                    // A count of "0", or "" before the details arrive, makes the tap do nothing,
                    // so an empty list is never opened.
                    if (!followCount.equals("0") && !followCount.equals("")) {
                        Intent intent = new Intent(ProfileDetailsDirectOpen.this, FollowersListActivity.class);
                        // This button sends request_from "1" and the followers button below sends
                        // "0", each with the viewed user's id, so FollowersListActivity knows
                        // which list to show.
                        intent.putExtra("request_from", "1");
                        intent.putExtra("checkSelfProfilePage", checkSelfProfilePage);
                        intent.putExtra("user_id", getIntent().getExtras().getString("user_id"));
                        startActivity(intent);
                    }
                } else {
                    Validation.showToast(ProfileDetailsDirectOpen.this, getResources().getString(R.string.connect_to_internet));
                }

            }
        });

        btn_followers_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionCheck.isNetworkAvailable(ProfileDetailsDirectOpen.this)) {
                    if (!followersCount.equals("0") && !followersCount.equals("")) {
                        Intent intent = new Intent(ProfileDetailsDirectOpen.this, FollowersListActivity.class);
                        intent.putExtra("request_from", "0");
                        intent.putExtra("checkSelfProfilePage", checkSelfProfilePage);
                        intent.putExtra("user_id", getIntent().getExtras().getString("user_id"));
                        startActivity(intent);
                    }
                } else {
                    Validation.showToast(ProfileDetailsDirectOpen.this, getResources().getString(R.string.connect_to_internet));
                }

            }
        });

        btn_add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionCheck.isNetworkAvailable(ProfileDetailsDirectOpen.this)) {
                    // Only code "0" (send a request) and code "3" (accept one) act on a tap; "1",
                    // "2" or any other code leaves the tap without effect.
                    if (is_mutual_friend.equals("0")) {

                        // The call runs on a new single-thread executor to keep the network off
                        // the UI thread; the button text and toast below change at once, without
                        // waiting for its result.
                        Executors.newSingleThreadExecutor().submit(new Runnable() {
                            @Override
                            public void run() {
                                ServerResponse serverResponse = new ServerResponse(Controller.context);

                                serverResponse.friendRequest(getIntent().getExtras().getString("user_id"));
                            }
                        });

                        // Making the button unclickable stops a second request, because
                        // is_mutual_friend itself stays "0" after the tap.
                        btn_add_friend.setText(getResources().getString(R.string.friend_request));
                        btn_add_friend.setClickable(false);
                        Validation.showToast(ProfileDetailsDirectOpen.this, "friend request send successfully");

                    } else if (is_mutual_friend.equals("3")) {
                        // Accepting mirrors the send branch: friendRequestAccept with the viewed
                        // id, then the button shows the friend text and stops taking taps.
                        Executors.newSingleThreadExecutor().submit(new Runnable() {
                            @Override
                            public void run() {
                                ServerResponse serverResponse = new ServerResponse(Controller.context);

                                serverResponse.friendRequestAccept(getIntent().getExtras().getString("user_id"));
                            }
                        });

                        btn_add_friend.setText(getResources().getString(R.string.friend));
                        btn_add_friend.setClickable(false);
                        Validation.showToast(ProfileDetailsDirectOpen.this, "request accepted");
                    }
                } else {
                    Validation.showToast(ProfileDetailsDirectOpen.this, getResources().getString(R.string.connect_to_internet));
                }
            }
        });
    }

    /**
     * Builds the report dialog and stores it in the shared dialog field, replacing any dialog kept
     * there before.
     */
    private void reportPost() {
        dialog = new Dialog(ProfileDetailsDirectOpen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_message);

        final Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        final EditText txtContent = dialog.findViewById(R.id.txtContent);

        btnSubmit.setText(getString(R.string.report_profile));

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first; when Validation.checkBlink rejects it the user is
                // asked for a message and the dialog stays open.
                if (!Validation.checkBlink(txtContent.getText().toString().trim())) {
                    Validation.showToast(Controller.context, Controller.context.getResources().getString(R.string.enter_message));
                } else if (ConnectionCheck.isNetworkAvailable(ProfileDetailsDirectOpen.this)) {
                    // The report goes out in the background with the viewed id and the text
                    // encoded by FunctionList.getEncodedString; the confirmation toast and
                    // dismissal follow immediately, whatever the server answers.
                    Executors.newSingleThreadExecutor().submit(new Runnable() {
                        @Override
                        public void run() {
                            ServerResponse serverResponse = new ServerResponse(Controller.context);

                            serverResponse.reportProfile(getIntent().getExtras().getString("user_id"), FunctionList.getEncodedString(txtContent.getText().toString().trim()));
                        }
                    });
                    Validation.showToast(Controller.context, Controller.context.getResources().getString(R.string.report_profile_message));
                    dialog.dismiss();
                } else {
                    Validation.showToast(Controller.context, Controller.context.getResources().getString(R.string.connect_to_internet));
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
        // Set after show so the shown window spans the screen width and wraps its content height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Only reachable from edit_about_info, which setReference makes visible only on one's own
     * profile; the dialog goes into the same field reportPost uses.
     */
    private void saveAboutUs() {
        dialog = new Dialog(ProfileDetailsDirectOpen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.about_us_info);

        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        final EditText txtContent = dialog.findViewById(R.id.txtContent);

        // Pre-filled with the label's current text, so the user edits what is shown instead of
        // starting blank.
        txtContent.setText(txtProfileStatus.getText().toString());

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Validation.checkBlink(txtContent.getText().toString().trim())) {
                    Validation.showToast(Controller.context, Controller.context.getResources().getString(R.string.enter_message));
                } else if (ConnectionCheck.isNetworkAvailable(ProfileDetailsDirectOpen.this)) {
                    // The dialog stays open here; saveAboutInfo closes it through the dialog field
                    // once the server answers.
                    saveAboutInfo(txtContent.getText().toString().trim());
                } else {
                    Validation.showToast(Controller.context, Controller.context.getResources().getString(R.string.connect_to_internet));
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
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }


    /**
     * Fills the header from the fields set by getProfileDetails. For example followCount "12"
     * gives "12 " plus the friend string, while "0" or "" gives "0 " plus it; a null count leaves
     * its button unchanged.
     */
    private void setValue(String name) {
        if (followCount != null) {
            if (!followCount.equals("0") && !followCount.equals(""))
                btn_follow_list.setText(followCount + " " + getString(R.string.friend));
            else
                btn_follow_list.setText("0 " + getString(R.string.friend));
        }
        if (followersCount != null) {
            if (!followersCount.equals("0") && !followersCount.equals(""))
                btn_followers_list.setText(followersCount + " " + getString(R.string.followers));
            else
                btn_followers_list.setText("0 " + getString(R.string.followers));
        }

        txtProfileName.setText(name);

        // Same absence rule as the avatar tap; a real path is loaded by Picasso fitted to the
        // view, with the placeholder drawable shown while loading and on error.
        if (profileImagePath != null && !profileImagePath.equalsIgnoreCase("NULL") && !profileImagePath.equals("")) {
            try {
                String url = FunctionList.getHttpsUrl(profileImagePath);
                overlapImage.setVisibility(View.VISIBLE);
                Picasso.with(Controller.context)
                        .load(url)
                        .fit()
                        .placeholder(R.drawable.ic_place_holder_image)
                        .error(R.drawable.ic_place_holder_image)
                        .into(overlapImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Ends the header fill by rebuilding the post list, so each details response starts a
        // fresh posts load.
        setAdapter();
    }

    /**
     * A new empty list and adapter are created on each call, so records from an earlier load are
     * dropped rather than added to.
     */
    private void setAdapter() {
        arrayRecords = new ArrayList<>();
        recyclerAdapter = new ProfileDetailsAdapter(arrayRecords, ProfileDetailsDirectOpen.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(ProfileDetailsDirectOpen.this));
        recyclerView.setHasFixedSize(true);
        // load more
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

        recyclerAdapter.notifyDataChanged();

        // With loaded false, setAdapter goes on to firstLoadData; through onStart,
        // getProfileDetails and setValue the posts are therefore fetched again each time the
        // activity becomes visible.
        if (!loaded)
            firstLoadData();
    }

    /**
     * Requests the viewed user's posts; the same response carries the about text and the cover
     * path, which is why the about label and header background are set here and not in
     * getProfileDetails.
     */
    private void firstLoadData() {
        // reset parameter
        itShouldLoadMore = false;
        // A cancelable progress dialog is shown unless refreshStatus was set; refreshStatus is
        // then cleared so it skips only one load.
        if (!refreshStatus) {
            progressDialog = new ProgressDialog(ProfileDetailsDirectOpen.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        refreshStatus = false;

        try {
            StringRequest myRequest = new StringRequest(Request.Method.POST,
                    "https://api.example/app/get_post_record.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Response  Profile ", response);
                            try {
                                JSONObject json = new JSONObject(response);
                                // Any status other than "1" adds no records and leaves the header
                                // as it was, while the progress dialog is still dismissed below.
                                if (json.getString("status").equals("1")) {
                                    String body = json.getString("body");

                                    // body arrives as a JSON array inside a string, hence the
                                    // second parse.
                                    JSONArray jsonArray = new JSONArray(body);
                                    String profileCoverPath = null;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // Each record has its own try, so a record missing a field
                                        // is logged and skipped while the rest still load; values
                                        // read before the failing field, such as aboutUS and the
                                        // cover path, are kept.
                                        try {

                                            aboutUS = FunctionList.getDecodedString(jsonObject.getString("about_us"));
                                            // When there are several records, the last one's about
                                            // text and cover path win. With an empty array the
                                            // cover path stays null and the fallback branch of
                                            // showCoverImage runs.
                                            profileCoverPath = jsonObject.getString("profile_cover");

                                            // Only message and name are decoded with
                                            // FunctionList.getDecodedString; the other fields are
                                            // stored as the server sent them, and the false
                                            // argument is passed for every record.
                                            arrayRecords.add(new ProfileDetailModel(jsonObject.getString("post_type"),
                                                    jsonObject.getString("id"),
                                                    jsonObject.getString("post_id"),
                                                    jsonObject.getString("user_id"),
                                                    FunctionList.getDecodedString(jsonObject.getString("message")),
                                                    jsonObject.getString("post_datetime"),
                                                    jsonObject.getString("image_path"),
                                                    jsonObject.getString("like_status"),
                                                    jsonObject.getString("total_likes"),
                                                    jsonObject.getString("profile_image"),
                                                    FunctionList.getDecodedString(jsonObject.getString("name")),
                                                    false,
                                                    jsonObject.getString("total_comments"),
                                                    jsonObject.getString("total_share"),
                                                    jsonObject.getString("msgImageType")
                                            ));
                                            // notify list
                                            recyclerAdapter.notifyDataChanged();
                                        } catch (IllegalArgumentException ex) {
                                            ex.printStackTrace();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    // Called after the loop so they use the last record's values,
                                    // or an unchanged aboutUS and a null cover path when the array
                                    // is empty.
                                    updateAboutUsText();
                                    showCoverImage(profileCoverPath);
                                }
                                // Sits after the status check so the dialog closes for status "1"
                                // and for any other status alike.
                                if (progressDialog != null)
                                    progressDialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error closes the progress dialog and hands the error to
                    // Validation.showVolleyErrorMessage for display.
                    itShouldLoadMore = true;
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Validation.showVolleyErrorMessage(ProfileDetailsDirectOpen.this, error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The viewed user's id is sent with request_from "2" and currentPage, which
                    // starts at "1".
                    params.put("page", currentPage);
                    params.put("user_id", getIntent().getExtras().getString("user_id"));
                    params.put("request_from", "2");

                    return params;
                }
            };
            // A 10 000 ms timeout with zero retries gives a slow server one error callback instead
            // of a repeated post.
            myRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(myRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty aboutUS hides the label with INVISIBLE, so it keeps its space in the layout
     * instead of collapsing.
     */
    private void updateAboutUsText() {
        if (aboutUS != null && !aboutUS.equals("")) {
            txtProfileStatus.setText(aboutUS);
            txtProfileStatus.setVisibility(View.VISIBLE);
        } else
            txtProfileStatus.setVisibility(View.INVISIBLE);
    }

    /**
     * The cover goes onto layoutTop's background rather than into an image view, which is why both
     * branches load into custom targets.
     */
    private void showCoverImage(String path) {
        Log.e("Path", "Cover " + path);
        String url = FunctionList.getHttpsUrl(path);
        Log.e("url", "Cover url " + url);
        // The same null, empty or "NULL" rule decides; a real path is loaded with Glide, tied to
        // this activity's lifecycle, and set as the background once the drawable is ready.
        if (path != null && !path.equalsIgnoreCase("NULL") && !path.equals(""))
            try {
                Log.e("TAG", "Prepare Load");
                Glide.with(this)
                        .load(url)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                layoutTop.setBackground(resource);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        else {
            // Without a cover path a fixed address is loaded through Picasso; a loaded bitmap
            // becomes the background, while a failure is only logged and leaves the background
            // unchanged.
            Picasso.with(Controller.context).load("http://fdg").into(new Target() {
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
     * Saves the about text for the signed-in user; the multipart request takes its form fields
     * from getParams below.
     */
    private void saveAboutInfo(final String about_message) {
        // aboutUS takes the new text only once the server has saved it (status "1"); the label
        // then shows it through updateAboutUsText.
        final DialogAction action = new DialogAction(this);
        // A progress dialog from DialogAction covers the request; the success, unreadable-reply
        // and network-error paths each dismiss it.
        action.showDialog();

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://api.example/app/save_about_us.php",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The response bytes become a String with the platform default charset
                        // before JSON parsing.
                        String resultResponse = new String(response.data);
                        try {
                            Log.e("resultResponse  ", "-----resultResponse is -----\n" + resultResponse);
                            JSONObject result = new JSONObject(resultResponse);
                            String status = result.getString("status");

                            // Status "0" is a refusal: the old text stays. Any other status
                            // shows no toast, but the dialogs are still closed and the label
                            // refreshed.
                            if (status.equals("1")) {
                                aboutUS = about_message;
                                Validation.showToast(Controller.context, "About us updated successfully.");
                            } else if (status.equals("0")) {
                                Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                            }
                            // Closes both the progress dialog and whichever dialog the shared
                            // field holds, normally the edit dialog, then refreshes the label from
                            // aboutUS.
                            if (action != null)
                                action.dismissDialog();
                            if (dialog != null)
                                dialog.dismiss();

                            updateAboutUsText();
                        } catch (JSONException e) {
                            // An unreadable reply closes the progress dialog but leaves the edit
                            // dialog open, so the text can be sent again.
                            e.printStackTrace();
                            action.dismissDialog();
                            Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the edit dialog also stays open and aboutUS keeps its
                        // old value.
                        if (action != null)
                            action.dismissDialog();

                        Validation.showVolleyErrorMessage(ProfileDetailsDirectOpen.this, error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                SharedPreferences preferences = Controller.context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                // The id comes from the preferences, not the intent, so the text is always saved
                // for the signed-in user.
                params.put("user_id", preferences.getString("user_id", ""));
                // The caller trims the text and it is encoded here for sending, while aboutUS
                // keeps the plain form for display.
                params.put("about_message", FunctionList.getEncodedString(about_message));
                Log.e("PARAMS", "PARAMS IS " + params.toString());
                return params;
            }

        };

        //adding the request to volley
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                10 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued through VolleySingleton, while the other requests here use Controller's queue; it
        // has the same 10 000 ms timeout with no retries.
        VolleySingleton.getInstance(Controller.context).addToRequestQueue(volleyMultipartRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The two requests are queued one after the other and answer independently, so the header
        // and the friend button may update in either order; running them in onStart refreshes both
        // each time the activity becomes visible.
        getProfileDetails();
        checkFriendStatus();
    }

    /**
     * Asks the server how the signed-in user (user_id) stands to the viewed user (searched_id);
     * only the friend button depends on the answer.
     */
    private void checkFriendStatus() {
        try {
            StringRequest myRequest = new StringRequest(Request.Method.POST,
                    "https://api.example/app/friend_request.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Response  Post Leader ", response);
                            try {
                                JSONObject json = new JSONObject(response);
                                // Only status "1" updates the button; otherwise it keeps its
                                // layout text or the text from an earlier reply.
                                if (json.getString("status").equals("1")) {
                                    // optString gives "" when the key is missing; setFriendStatus
                                    // then matches no branch, the button text stays, and taps do
                                    // nothing because the code is neither "0" nor "3".
                                    setFriendStatus(json.optString("is_mutual_friend"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Validation.showVolleyErrorMessage(ProfileDetailsDirectOpen.this, error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences preferences = ProfileDetailsDirectOpen.this.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "is_mutual_friend_status");
                    params.put("user_id", preferences.getString("user_id", ""));
                    params.put("searched_id", getIntent().getExtras().getString("user_id"));

                    return params;
                }
            };
            myRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(myRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the code before setting the text, so the add-friend tap acts on it; for example "3"
     * shows the accept text and a tap then accepts the request. Codes outside "0" to "3" change
     * only the stored value.
     */
    private void setFriendStatus(String is_mutual_friend) {
        this.is_mutual_friend = is_mutual_friend;
        if (is_mutual_friend.equals("0"))
            btn_add_friend.setText(getResources().getString(R.string.friend_add));
        else if (is_mutual_friend.equals("1"))
            btn_add_friend.setText(getResources().getString(R.string.friend));
        else if (is_mutual_friend.equals("2"))
            btn_add_friend.setText(getResources().getString(R.string.friend_request));
        else if (is_mutual_friend.equals("3"))
            btn_add_friend.setText(getResources().getString(R.string.friend_accept));
    }

    /**
     * Loads the details for the viewed "user_id" (the intent's), stores them in the preferences
     * when that is the signed-in user, and then fills the header through setValue.
     */
    public void getProfileDetails() {
        try {
            StringRequest myRequest = new StringRequest(Request.Method.POST,
                    "https://api.example/app/get_user_details.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e("getProfileDetails", response);
                                JSONObject json = new JSONObject(response);
                                if (json.getString("status").equals("1")) {
                                    String body = json.getString("body");

                                    JSONArray jsonArray = new JSONArray(body);
                                    // Only the first record is used; an empty array throws, the
                                    // exception is caught below, and the header keeps its current
                                    // values.
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    Log.e("jsonObject", jsonObject.toString());

                                    SharedPreferences settings = Controller.context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                                    final SharedPreferences.Editor editor = settings.edit();

                                    // Only the signed-in user's own details are stored back.
                                    if (getIntent().getExtras().getString("user_id").equals(settings.getString("user_id", ""))) {
                                        // Name and username are decoded before storing, while the
                                        // image path and counts are stored as sent; apply writes
                                        // them in the background.
                                        editor.putString("Name", FunctionList.getDecodedString(jsonObject.getString("name")));
                                        editor.putString("Username", FunctionList.getDecodedString(jsonObject.getString("username")));
                                        editor.putString("profile_image", jsonObject.getString("profile_image"));
                                        editor.putString("follow_count", jsonObject.getString("follow_count"));
                                        editor.putString("followers_count", jsonObject.getString("followers_count"));
                                        editor.apply();
                                    }
                                    // The fields are set before setValue because it reads them,
                                    // and setValue in turn starts the posts load.
                                    profileImagePath = jsonObject.getString("profile_image");
                                    followCount = jsonObject.getString("follow_count");
                                    followersCount = jsonObject.getString("followers_count");
                                    setValue(FunctionList.getDecodedString(jsonObject.getString("name")));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // This error callback passes the application context to
                    // Validation.showVolleyErrorMessage, while the other requests pass the
                    // activity.
                    Validation.showVolleyErrorMessage(Controller.context, error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The details request always sends page "0", independent of the currentPage
                    // used for posts.
                    params.put("page", "0");
                    // The header shows the viewed user, as the posts and lists do.
                    params.put("user_id", getIntent().getExtras().getString("user_id"));

                    Log.e("ServerResponse", params.toString());
                    return params;
                }

            };
            myRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(myRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
