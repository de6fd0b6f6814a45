/*
 * Shows one post whose fields arrive as extras on the launching Intent, lists that post's comments
 * from the server, and lets the user add a comment or like the post. onCreate calls setReference
 * once. setReference binds the views and listeners, fills the post header through setValue,
 * attaches the comment adapter and starts the first page load through firstLoadData. Post fields
 * such as post_id, user_id, total_likes and like_status are read from getIntent().getExtras() each
 * time they are needed, while the current user's id and name come from the "talhaji" shared
 * preferences. Every server call is a Volley string POST queued on Controller, and each reply
 * appends to arrayRecords, the list the adapter shares with this activity.
 */
package torvilin.com.comment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.squareup.picasso.Picasso;
import com.soltavan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import torvilin.com.adapter.CommentAdapter;
import torvilin.com.interfacelist.CommentInterface;
import torvilin.com.pojo.CommentModel;
import torvilin.com.profile.ProfileDetails;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.PhotoFullPopupWindow;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentPanel extends AppCompatActivity implements CommentInterface, SwipeRefreshLayout.OnRefreshListener {

    ImageView imgSendMessage;
    ImageView postImage;
    private EditText edtMessage;
    ProgressDialog progressDialog = null;
    /**
     * itShouldLoadMore is cleared when a page load starts and set back to true only on a load
     * error. refreshStatus is true only between onRefresh and the next firstLoadData, so a swipe
     * refresh does not also open a progress dialog.
     */
    private boolean itShouldLoadMore = true, refreshStatus = false;
    /**
     * currentPage is sent as the "page" parameter and is only ever "1" in this class. ACTION_TYPE
     * is sent as "action" by hitURL and is set to "insert" just before each send.
     */
    private String currentPage = "1", ACTION_TYPE;
    /**
     * This list is handed to CommentAdapter, and firstLoadData and hitURL append to it in place,
     * so a new list needs a new adapter, as onRefresh does.
     */
    private ArrayList<CommentModel> arrayRecords;
    TextView txtName, message, datetime, btnComment, txt_like;
    CardView cardView;
    Button btnshare;
    CircleImageView profilePick;
    ImageView btnlike, img_like, img_love, img_angry, img_wow, img_haha, img_sad;
    /**
     * likeValue is posted as "status" by setLike and is always "1" here.
     */
    String likeValue = "1";
    /**
     * likeStatus is cleared on the first accepted like tap, so each opening of this screen sends
     * at most one like request.
     */
    boolean likeStatus = true;
    private SwipeRefreshLayout swipToRefresh;
    /**
     * replyRecords is replaced with a new list for every comment record, so each CommentModel
     * keeps its own replies rather than a shared list.
     */
    private ArrayList<CommentModel> replyRecords;
    private RecyclerView recyclerView;
    private CommentAdapter recyclerAdapter;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_panel);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        swipToRefresh = findViewById(R.id.swipToRefresh);
        swipToRefresh.setOnRefreshListener(this);
        // setReference must run before the two listeners below, because it is what assigns
        // profilePick and txtName.
        setReference();

        profilePick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfilePage();
            }
        });
        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfilePage();
            }
        });

        showAdd();
    }

    private void openProfilePage() {

        // The sound plays before the network check, so the tap is acknowledged even when offline.
        Controller.playSound();
        if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
            Intent intent = new Intent(Controller.context, ProfileDetails.class);
            // The profile opened is the post author's, since user_id, name and profile_image are
            // forwarded from this screen's extras and not from the stored user.
            intent.putExtra("user_id", getIntent().getExtras().getString("user_id"));
            intent.putExtra("name", getIntent().getExtras().getString("name"));
            intent.putExtra("profile_image", getIntent().getExtras().getString("profile_image"));
            startActivity(intent);

        } else {
            Validation.showToast(Controller.context, Controller.context.getString(R.string.network_problem));

        }
    }

    @Override
    public void setCommentValue(ArrayList<CommentModel> arrayRecords) {
        // hitURL calls this after appending a new comment, so the scroll to the last index brings
        // that comment into view, and clearing the input prevents the same text from being sent
        // again.
        this.arrayRecords = arrayRecords;
        recyclerAdapter.notifyDataChanged();
        recyclerView.scrollToPosition(this.arrayRecords.size() - 1);
        edtMessage.setText("");
    }

    @Override
    public void setCommentValue(String textValue) {
        // This overload only shows the given text as a toast.
        Validation.showToast(Controller.context, textValue);
    }


    @Override
    public void onRefresh() {
        // refreshStatus is set before firstLoadData so that the load uses the swipe spinner
        // instead of a progress dialog.
        refreshStatus = true;
        swipToRefresh.setRefreshing(true);
        // A new empty list and adapter are needed because firstLoadData appends to arrayRecords;
        // reusing the old list would show page one twice.
        arrayRecords = new ArrayList<>();
        recyclerAdapter = new CommentAdapter(arrayRecords, CommentPanel.this, CommentPanel.this);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();
        currentPage = "1";
        firstLoadData();
    }

    /**
     * This is required by CommentInterface, and this screen does nothing with coordinates.
     */
    @Override
    public void getLatLong(double lat, double lon) {

    }

    private void setReference() {

        edtMessage = findViewById(R.id.edtMessage);
        imgSendMessage = findViewById(R.id.imgSendMessage);

        datetime = findViewById(R.id.tv_date);
        txtName = findViewById(R.id.txtName);
        message = findViewById(R.id.tv_description);
        postImage = findViewById(R.id.image_view);
        cardView = findViewById(R.id.postLayout);
        btnshare = findViewById(R.id.btnshare);
        txt_like = findViewById(R.id.txt_like);
        btnlike = findViewById(R.id.btnlike);
        btnComment = findViewById(R.id.btnComment);
        profilePick = findViewById(R.id.profilePick);
        img_like = findViewById(R.id.img_like);
        img_love = findViewById(R.id.img_love);
        img_haha = findViewById(R.id.img_haha);
        img_wow = findViewById(R.id.img_wow);
        img_sad = findViewById(R.id.img_sad);
        img_angry = findViewById(R.id.img_angry);


        // A send needs a network connection and a trimmed text that Validation.checkBlink accepts.
        // Otherwise a toast is shown and nothing is posted.
        imgSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    if (!Validation.checkBlink(edtMessage.getText().toString().trim())) {
                        Validation.showToast(Controller.context, getResources().getString(R.string.blink_message));
                    } else {
                        ACTION_TYPE = "insert";
                        // The text is encoded with FunctionList.getEncodedString for the request,
                        // and hitURL decodes it again for the locally added comment.
                        hitURL(FunctionList.getEncodedString(edtMessage.getText().toString().trim()));

                    }
                } else {
                    Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));

                }
            }
        });

        postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-size popup opens only when image_path is non-null, not "NULL" in any
                // case, and not empty. This is the same test setValue uses to decide whether the
                // image is shown at all.
                if (getIntent().getExtras().getString("image_path") != null && !getIntent().getExtras().getString("image_path").equalsIgnoreCase("NULL") && !getIntent().getExtras().getString("image_path").equals("")) {
                    Uri mUri = Uri.parse(getIntent().getExtras().getString("image_path"));
                    try {
                        new PhotoFullPopupWindow(Controller.context, R.layout.popup_photo_full, v, mUri);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        btnlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are never updated after a like, so like_status stays "0" on this
                // screen, and likeStatus is what stops a second tap from posting again.
                if (getIntent().getExtras().getString("like_status").equals("0") && likeStatus) {
                    likeStatus = false;
                    setLike();
                }
            }
        });

        // setValue runs before the list is built, so the post header is filled before any comment
        // request is made.
        setValue();
        arrayRecords = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerAdapter = new CommentAdapter(arrayRecords, this, this);
        RecyclerView.LayoutManager recyclerViewLayout = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(recyclerViewLayout);
        recyclerView.setHasFixedSize(true);

        recyclerAdapter.setLoadMoreListener(new CommentAdapter.OnLoadMoreListener() {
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

        // The first load is started only after the adapter is attached, because its response calls
        // recyclerAdapter.notifyDataChanged.
        firstLoadData();
    }


    private void setLike() {

        AudioManager am =
                (AudioManager) Controller.context.getSystemService(Context.AUDIO_SERVICE);
        // The click sound plays at 0.75 volume on every accepted like.
        am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.75f);


        // The count shown is increased locally before the server answers. For example, total_likes
        // "4" is parsed, becomes 5 and is shown with the like string. The "0" case gives 1 without
        // parsing. Any other value must be numeric, or Integer.parseInt throws.
        if (getIntent().getExtras().getString("total_likes").equals("0")) {
            txt_like.setText(1 + " " + Controller.context.getResources().getString(R.string.like));
        } else {
            int i = Integer.parseInt(getIntent().getExtras().getString("total_likes"));
            i++;
            txt_like.setText(i + " " + Controller.context.getResources().getString(R.string.like));
        }
        // The label and icon change before the request is sent. The response is only logged, and
        // an error only shows a message, leaving both as set here.
        btnlike.setBackgroundResource(R.drawable.like_selected);

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://comments.example/app/test_emoji_like.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Response", error.toString());
                Validation.showVolleyErrorMessage(Controller.context, error);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                SharedPreferences pref = Controller.context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                // The post and its owner come from the extras, and the liking user's id and name
                // come from the "talhaji" preferences. The time is taken when Volley builds the
                // request body.
                params.put("post_id", getIntent().getExtras().getString("post_id"));
                params.put("post_user_id", getIntent().getExtras().getString("user_id"));
                params.put("user_id", pref.getString("user_id", ""));
                params.put("name", pref.getString("Name", ""));
                params.put("status", likeValue);
                params.put("datetime", ConnectionCheck.getDateTime());
                return params;

            }

        };

        // The request has a 10 second timeout and zero retries, so each like is a single attempt.
        // The other two requests use the same policy.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Controller.getInstance().addToRequestQueue(jsonObjReq);
    }


    private void setValue() {
        txtName.setText(getIntent().getExtras().getString("name"));
        Log.e("THAK GYE YAR 11  ", getIntent().getExtras().getString("datetime"));
        // The datetime extra is shown as relative time through ConnectionCheck.getTimeAgo.
        datetime.setText(ConnectionCheck.getTimeAgo(getIntent().getExtras().getString("datetime")));

        message.setText(getIntent().getExtras().getString("message"));


        // A text theme is applied only when msgImageType is neither "NULL" in any case nor "0".
        // This extra must be present, because a missing value passes the first test and then
        // throws on equals.
        if (!"NULL".equalsIgnoreCase(getIntent().getExtras().getString("msgImageType")) && !getIntent().getExtras().getString("msgImageType").equals("0")) {
            setCustomTextTheme(getIntent().getExtras().getString("msgImageType"));
            Log.e("THAK GYE YAR", "HELLO");

        }

        // A count of "0" leaves the layout's default label. Any other value, for example "12", is
        // shown as "12 " followed by the like string. Comments follow the same rule.
        if (!getIntent().getExtras().getString("total_likes").equals("0")) {
            txt_like.setText(getIntent().getExtras().getString("total_likes") + " " + Controller.context.getResources().getString(R.string.like));
        }
        if (!getIntent().getExtras().getString("total_comments").equals("0")) {
            btnComment.setText(getIntent().getExtras().getString("total_comments") + " " + Controller.context.getResources().getString(R.string.comment));
        }
        // Only like_status "0" shows the unselected icon, and every other value shows the selected
        // one.
        if (getIntent().getExtras().getString("like_status").equals("0")) {
            btnlike.setBackgroundResource(R.drawable.likeunselected);
        } else {
            btnlike.setBackgroundResource(R.drawable.like_selected);
        }

        if (getIntent().getExtras().getString("image_path") != null && !getIntent().getExtras().getString("image_path").equalsIgnoreCase("NULL") && !getIntent().getExtras().getString("image_path").equals("")) {
            try {
                // The path is first rewritten by FunctionList.getHttpsUrl. It is then loaded with
                // fit(), so Picasso scales it to the view's measured size, with the default image
                // shown while loading and on error.
                String imagePath = FunctionList.getHttpsUrl(getIntent().getExtras().getString("image_path"));
                postImage.setVisibility(View.VISIBLE);
                Picasso.with(Controller.context).load(imagePath).fit().placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image).into(postImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // With no image, Picasso is still pointed at the view with the default drawable as
            // placeholder and error image, and the view is then hidden.
            Picasso.with(Controller.context).load("http://fdg").placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image).into(postImage);
            postImage.setVisibility(View.GONE);
        }


        try {
            // emoji_status is a comma-separated list. Each piece is tested for the digits 1 to 6
            // in that order, and only the first match reveals one reaction icon. For example,
            // "1,3" shows like and haha. A missing extra makes split throw, which is caught here,
            // so no icons are shown.
            String imgStatus = getIntent().getStringExtra("emoji_status");
            String[] separatedImgStatus = imgStatus.split(",");

            if (separatedImgStatus.length != 0) {
                for (int i = 0; i < separatedImgStatus.length; i++) {
                    if (separatedImgStatus[i].contains("1")) {
                        img_like.setVisibility(View.VISIBLE);
                    } else if (separatedImgStatus[i].contains("2")) {
                        img_love.setVisibility(View.VISIBLE);
                    } else if (separatedImgStatus[i].contains("3")) {
                        img_haha.setVisibility(View.VISIBLE);
                    } else if (separatedImgStatus[i].contains("4")) {
                        img_wow.setVisibility(View.VISIBLE);
                    } else if (separatedImgStatus[i].contains("5")) {
                        img_sad.setVisibility(View.VISIBLE);
                    } else if (separatedImgStatus[i].contains("6")) {
                        img_angry.setVisibility(View.VISIBLE);
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The profile picture uses the same non-null, not "NULL", not empty test. When the test
        // fails, the placeholder icon is shown through the same fallback load as the post image,
        // and the view stays visible.
        if (getIntent().getExtras().getString("profile_image") != null && !getIntent().getExtras().getString("profile_image").equalsIgnoreCase("NULL") && !getIntent().getExtras().getString("profile_image").equals("")) {
            String imagePath = FunctionList.getHttpsUrl(getIntent().getExtras().getString("profile_image"));
            Picasso.with(Controller.context).load(imagePath).placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image).into(profilePick);
        } else {
            Picasso.with(Controller.context).load("http://fdg").placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image).into(profilePick);
        }

    }

    private void hitURL(final String commentMessage) {

        // This dialog is local to the call, so the response closes this dialog and not the field
        // that firstLoadData uses.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.show();

        try {
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    "https://comments.example/app/test_post_comment.php",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            Log.e("Response  Post Leader ", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only status "1" adds the comment locally. The record takes the
                                // server's new id, the stored user, the decoded text, the current
                                // time, an empty reply list and "0" for the four count and status
                                // fields, so it appears without a reload.
                                if (jsonObject.getString("status").equals("1")) {

                                    SharedPreferences pref = Controller.context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);

                                    arrayRecords.add(new CommentModel(jsonObject.getString("id"),
                                            "",
                                            getIntent().getExtras().getString("post_id"),
                                            pref.getString("user_id", ""),
                                            "1",
                                            FunctionList.getDecodedString(commentMessage),
                                            ConnectionCheck.getDateTime(),
                                            pref.getString("Name", ""),
                                            pref.getString("profile_image", ""), new ArrayList<CommentModel>(), "0", "0", "0","0"));
                                    setCommentValue(arrayRecords);

                                } else {
                                    Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                                }
                                // The dialog is closed only after the reply parses. If the reply
                                // is not JSON or lacks status or id, the exception is printed and
                                // the cancelable dialog stays open.
                                progressDialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences pref = Controller.context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<>();
                    params.put("name", pref.getString("Name", ""));
                    params.put("post_user_id", getIntent().getExtras().getString("user_id"));
                    params.put("post_id", getIntent().getExtras().getString("post_id"));
                    params.put("user_id", pref.getString("user_id", ""));
                    // comment_id is sent empty, which matches the empty comment_id given to the
                    // locally built record.
                    params.put("comment_id", "");
                    params.put("comment_message", commentMessage);
                    params.put("comment_status", "1");
                    params.put("datetime", ConnectionCheck.getDateTime());
                    params.put("action", ACTION_TYPE);
                    return params;
                }
            };
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void firstLoadData() {

        // From here until an error, itShouldLoadMore stays false.
        itShouldLoadMore = false;

        // A swipe refresh already shows its own spinner, so the dialog is created only for other
        // loads.
        if (!refreshStatus) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        // The flag is reset at once, so any later call that is not a refresh shows the dialog
        // again.
        refreshStatus = false;
        try {
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    "https://comments.example/app/get_comment_record.php",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            Log.e("Response  Post Leader ", response);
                            // Any answer ends the swipe spinner, whatever it holds.
                            swipToRefresh.setRefreshing(false);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("status").equals("1")) {
                                    // body holds the records as a JSON array encoded in a string,
                                    // so it is parsed a second time.
                                    String body = jsonObject.getString("body");
                                    JSONArray jsonArray = new JSONArray(body);

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectRecords = jsonArray.getJSONObject(i);

                                        // A broken record is skipped; the rest are still shown
                                        try {
                                            // replies is also a string field. An empty string
                                            // means there are no replies, and any other value is
                                            // parsed as a JSON array. Replies use the shorter
                                            // CommentModel constructor, without like, reply count
                                            // or reaction fields.
                                            String replyString = jsonObjectRecords.getString("replies");
                                            replyRecords = new ArrayList<>();

                                            if (!replyString.equals("")) {
                                                JSONArray jsonArrayReply = new JSONArray(replyString);

                                                for (int j = 0; j < jsonArrayReply.length(); j++) {
                                                    JSONObject jsonObjectRepliesRecords = jsonArrayReply.getJSONObject(j);
                                                    replyRecords.add(new CommentModel(jsonObjectRepliesRecords.getString("id"),
                                                            jsonObjectRepliesRecords.getString("comment_id"),
                                                            jsonObjectRepliesRecords.getString("post_id"),
                                                            jsonObjectRepliesRecords.getString("user_id"),
                                                            jsonObjectRepliesRecords.getString("comment_status"),
                                                            FunctionList.getDecodedString(jsonObjectRepliesRecords.getString("comment_message")),
                                                            jsonObjectRepliesRecords.getString("datetime"),
                                                            FunctionList.getDecodedString(jsonObjectRepliesRecords.getString("name")),
                                                            jsonObjectRepliesRecords.getString("profile_image")));
                                                }

                                            }

                                            arrayRecords.add(new CommentModel(jsonObjectRecords.getString("id"),
                                                    jsonObjectRecords.getString("comment_id"),
                                                    jsonObjectRecords.getString("post_id"),
                                                    jsonObjectRecords.getString("user_id"),
                                                    jsonObjectRecords.getString("comment_status"),
                                                    FunctionList.getDecodedString(jsonObjectRecords.getString("comment_message")),
                                                    jsonObjectRecords.getString("datetime"),
                                                    FunctionList.getDecodedString(jsonObjectRecords.getString("name")),
                                                    jsonObjectRecords.getString("profile_image"), replyRecords,
                                                    jsonObjectRecords.optString("comment_like_status"),
                                                    jsonObjectRecords.optString("comment_total_likes"),
                                                    jsonObjectRecords.getString("reply_count"),
                                                    jsonObjectRecords.getString("emoji_status")));

                                            // The adapter is notified after each record.
                                            recyclerAdapter.notifyDataChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // When status is not "1", no record is added and the dialog is
                                // still closed here.
                                if (progressDialog != null)
                                    progressDialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // An error sets itShouldLoadMore back to true and stops the swipe spinner
                    // before showing the Volley error message.
                    itShouldLoadMore = true;
                    swipToRefresh.setRefreshing(false);
                    progressDialog.dismiss();
                    Validation.showVolleyErrorMessage(CommentPanel.this, error);

                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences pref = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<>();
                    // Only the page, the post and the current user are sent. The server decides
                    // which comments belong to page "1".
                    params.put("page",
                            currentPage);
                    params.put("post_id",
                            getIntent().getExtras().getString("post_id"));
                    params.put("user_id",
                            pref.getString("user_id", ""));
                    Log.e("Comment", params.toString());
                    return params;

                }

            };

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setCustomTextTheme(String txtImageId) {
        // The ids "1" to "12" each pick a background for the post text. Any other id keeps the
        // existing background but still gets the centred, large, white styling below.
        switch (txtImageId) {
            case "1":
                message.setBackgroundResource(R.drawable.img_back_first);
                break;
            case "2":
                message.setBackgroundResource(R.color.colorPink);
                break;
            case "3":
                message.setBackgroundResource(R.drawable.img_back_third);
                break;
            case "4":
                message.setBackgroundResource(R.color.colorLightBlue);
                break;
            case "5":
                message.setBackgroundResource(R.drawable.img_back_fifth);
                break;
            case "6":
                message.setBackgroundResource(R.color.safron);
                break;
            case "7":
                message.setBackgroundResource(R.color.color_light_black);
                break;
            case "8":
                message.setBackgroundResource(R.color.color_light_pink);
                break;
            case "9":
                message.setBackgroundResource(R.color.color_light_blue_first);
                break;
            case "10":
                message.setBackgroundResource(R.color.color_light_blue_second);
                break;
            case "11":
                message.setBackgroundResource(R.color.color_light_red_first);
                break;
            case "12":
                message.setBackgroundResource(R.color.color_light_dark_brown);
                break;
            default:
                break;
        }

        message.setGravity(Gravity.CENTER);
        // TextView.setTextSize with a plain float uses scaled pixels, so this is 25sp.
        message.setTextSize(25);
        message.setTextColor(Controller.context.getResources().getColor(R.color.colorWhite));


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-right transition mirrors the slide-left one set in onCreate.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    private void showAdd() {
        // The banner uses the placement id from the string resource and the 50dp height size, and
        // is added to banner_container before it is loaded.
        adView = new AdView(this, getResources().getString(R.string.facebook_banner_post_and_other_places), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before super.onDestroy. The null check covers the case where
        // showAdd never ran.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
