/*
 * Shows one comment and its replies, and lets the user post a new reply. The comment's name, date,
 * text, like count, like status, profile image and existing replies all arrive as intent extras,
 * so the screen expects those extras to be present. Sending checks the network and the text,
 * encodes the text and posts it with hitURL. On status "1" the reply is built locally from saved
 * preferences and the server's id, appended to arrayRecords and shown through setReplyValue, which
 * also scrolls down and clears the input. firstLoadData is a separate paged fetch that appends
 * server records to the same list, and the activity finishes itself in onStop.
 */
package torvilin.com.comment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.soltavan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import torvilin.com.adapter.CommentReplyAdapter;
import torvilin.com.interfacelist.ChatReplyInterface;
import torvilin.com.pojo.CommentModel;
import torvilin.com.pojo.ReplyModel;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyPanel extends AppCompatActivity implements ChatReplyInterface {

    private RecyclerView recyclerView;
    private EditText edtMessage;
    /**
     * Set to false while firstLoadData's request runs, and set back to true only when that request
     * fails.
     */
    private boolean itShouldLoadMore = true;
    /**
     * Always "1" here, so firstLoadData asks for the first page.
     */
    private String currentPage = "1";
    /**
     * Holds the replies shown in the list. setListValue, hitURL and firstLoadData all append to
     * it, and the adapter is built over it.
     */
    private ArrayList<ReplyModel> arrayRecords;
    private CommentReplyAdapter recyclerAdapter;
    ImageView imgSendMessage, postImage;
    TextView datetime, txtName, message;
    CardView cardView;
    Button btnComment, btnlike, btnshare;
    CircleImageView profilePick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_panel);
        // Slide-in transition; onBackPressed plays the matching reverse pair.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        setReference();

    }


    /*setting reference to UI in this method*/
    private void setReference() {
        edtMessage = findViewById(R.id.edtMessage);
        imgSendMessage = findViewById(R.id.imgSendMessage);
        datetime = findViewById(R.id.tv_date);
        txtName = findViewById(R.id.txtName);
        message = findViewById(R.id.tv_description);
        cardView = findViewById(R.id.postLayout);
        btnshare = findViewById(R.id.btnshare);
        btnlike = findViewById(R.id.btnlike);
        btnComment = findViewById(R.id.btnComment);
        profilePick = findViewById(R.id.profilePick);



        // Nothing is sent when the device is offline or when Validation.checkBlink rejects the
        // trimmed text, and in both cases a toast says why. Accepted text is trimmed and then
        // encoded with FunctionList.getEncodedString before posting.
        imgSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //validating it is not blink message and posting network call sending msg to server
                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {

                    if (Validation.checkBlink(edtMessage.getText().toString().trim())) {
                        hitURL(FunctionList.getEncodedString(edtMessage.getText().toString().trim()));

                    } else {
                        Validation.showToast(Controller.context, getResources().getString(R.string.blink_message));
                    }

                } else {
                    Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                }

            }
        });

        arrayRecords = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerAdapter = new CommentReplyAdapter(arrayRecords, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that changes to the adapter's content do not change the
        // RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
        recyclerAdapter.setLoadMoreListener(new CommentReplyAdapter.OnLoadMoreListener() {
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
        // setValue runs only after the adapter is attached, because it ends with setListValue,
        // which fills arrayRecords and notifies the adapter.
        setValue();
    }

    /**
     * Reads the comment header from intent extras. getExtras must be non-null, and total_likes and
     * like_status must be present, since equals is called on them.
     */
    private void setValue() {
        txtName.setText(getIntent().getExtras().getString("name"));
        datetime.setText(getIntent().getExtras().getString("datetime"));
        message.setText(getIntent().getExtras().getString("message"));
        // A count of "0" leaves the like button text as the layout set it. Any other value, such
        // as "12", becomes the button text.
        if (!getIntent().getExtras().getString("total_likes").equals("0"))
            btnlike.setText(getIntent().getExtras().getString("total_likes"));

        // like_status "1" puts the filled like icon on the left of the button, and any other value
        // puts the unselected one there.
        if (getIntent().getExtras().getString("like_status").equals("1")) {
            btnlike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_selected, 0, 0, 0);
        } else {
            btnlike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.likeunselected, 0, 0, 0);
        }

        // A profile_image that is null, empty or "NULL" in any case takes the second branch. Both
        // branches use identical placeholder and error drawables.
        if (getIntent().getExtras().getString("profile_image") != null && !getIntent().getExtras().getString("profile_image").equalsIgnoreCase("NULL") && !getIntent().getExtras().getString("profile_image").equals("")) {
            Picasso.with(Controller.context).load(getIntent().getExtras().getString("profile_image")).placeholder(R.drawable.ic_place_holder_image).error(R.drawable.ic_place_holder_image).into(profilePick);
        } else {
            Picasso.with(Controller.context).load("http://fdg").placeholder(R.drawable.ic_place_holder_image).error(R.drawable.ic_place_holder_image).into(profilePick);
        }
        setListValue();
    }

    /**
     * Copies the replies passed in the serializable extra "replyArray" into arrayRecords, mapping
     * each CommentModel field to the matching ReplyModel field. The extra must be present because
     * size() is called on it. The adapter is notified after every single item rather than once at
     * the end.
     */
    private void setListValue() {
        ArrayList<CommentModel> commentModelArrayList = (ArrayList<CommentModel>) getIntent().getSerializableExtra("replyArray");
        if (commentModelArrayList.size() != 0) {
            for (int i = 0; i < commentModelArrayList.size(); i++) {
                CommentModel commentModel = commentModelArrayList.get(i);
                arrayRecords.add(new ReplyModel(commentModel.getId(), commentModel.getUser_id(), commentModel.getPost_id(),
                        commentModel.getComment_id(), commentModel.getComment_status(), commentModel.getComment_message(), commentModel.getDates(),
                        commentModel.getName(), commentModel.getProfile_image()));
                recyclerAdapter.notifyDataChanged();
            }
        }
    }

    /**
     * Interface callback that shows the given list, scrolls to its end and empties the input box.
     */
    @Override
    public void setReplyValue(final ArrayList<ReplyModel> messageLog) {
        // hitURL passes arrayRecords itself, so on that path this assignment keeps the same list
        // object.
        this.arrayRecords = messageLog;
        recyclerAdapter.notifyDataChanged();
        // Scrolls to the last row. For example, with 3 replies it scrolls to position 2, where the
        // new reply was appended.
        recyclerView.scrollToPosition(arrayRecords.size() - 1);
        //clearing edittext box on message sent
        edtMessage.setText("");

    }


    /**
     * Only shows the given text as a toast; no list or input state changes.
     */
    @Override
    public void setCommentValue(String wholeMessage) {
        Validation.showToast(Controller.context, wholeMessage);
    }

    //network call posting a reply to the comment
    private void hitURL(final String sendMessage) {
        // sendMessage arrives already encoded and is posted as is. The local copy of the reply
        // decodes it back, so the list shows the plain text.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        // Cancelable, so the user can dismiss the dialog with back while the request still runs;
        // the callbacks fire regardless.
        progressDialog.setCancelable(true);
        progressDialog.show();
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/app/test_post_comment.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // response
                    Log.d("Response", response);
                    Log.e("Response  Post Leader ", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // Only status "1" adds the reply. Any other status shows the
                        // network-problem toast, and the input keeps its text.
                        if (status.equals("1")) {
                            SharedPreferences sharedpreferences = Controller.context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);

                            // The reply shown locally is assembled on the device. Its id comes
                            // from the response; user id, name and image come from the "talhaji"
                            // preferences; post and comment ids come from the extras; status is
                            // "1". Its time is a fresh ConnectionCheck.getDateTime() call,
                            // separate from the one sent in the request.
                            arrayRecords.add(new ReplyModel(jsonObject.getString("id"), sharedpreferences.getString("user_id", ""),
                                    getIntent().getExtras().getString("post_id"), getIntent().getExtras().getString("comment_id"),
                                    "1", FunctionList.getDecodedString(sendMessage), ConnectionCheck.getDateTime(
                            ), sharedpreferences.getString("Name", ""), sharedpreferences.getString("profile_image", "")));
                            setReplyValue(arrayRecords);

                        } else {
                            Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                        }

                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // error
                    progressDialog.dismiss();
                    Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                }

            }) {
                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences sharedpreferences = Controller.context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name", sharedpreferences.getString("Name", ""));
                    // post_user_id is filled from the intent's "user_id" extra, while user_id
                    // below comes from the "talhaji" preferences. The two come from different
                    // sources.
                    params.put("post_user_id", getIntent().getExtras().getString("user_id"));
                    params.put("post_id", getIntent().getExtras().getString("post_id"));
                    params.put("user_id", sharedpreferences.getString("user_id", ""));
                    params.put("comment_id", getIntent().getExtras().getString("comment_id"));
                    params.put("comment_message", sendMessage);
                    params.put("comment_status", "1");
                    params.put("datetime", ConnectionCheck.getDateTime());
                    params.put("action", "insert_reply");
                    Log.e("PARAMAs", params.toString());
                    return params;
                }
            };
            // 10-second timeout with no retries and the default backoff multiplier, so a slow
            // reply goes straight to the error listener.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // first time load data of message log
    private void firstLoadData() {
        // firstLoadData requests page currentPage of records for the post in the "post_id" extra.
        // It appends each parsed record to arrayRecords, decoding its message and name, and a
        // malformed element is skipped on its own.
        itShouldLoadMore = false;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.show();
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/app/get_comment_record.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // response
                    Log.e("Response  Post Leader ", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // A status other than "1" adds nothing but still reaches the dismiss call
                        // below.
                        if (status.equals("1")) {

                            String body = jsonObject.getString("body");
                            JSONArray jsonarray = new JSONArray(body);
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                try {
                                    arrayRecords.add(new ReplyModel(jsonobject.getString("id"), jsonobject.getString("user_id"),
                                            jsonobject.getString("post_id"), jsonobject.getString("comment_id"),
                                            jsonobject.getString("comment_status"), FunctionList.getDecodedString(jsonobject.getString("comment_message")),
                                            jsonobject.getString("datetime"), FunctionList.getDecodedString(jsonobject.getString("name")),
                                            jsonobject.getString("profile_image")));
                                    // The adapter is notified after each appended record, so a
                                    // page of 10 records triggers 10 refreshes.
                                    recyclerAdapter.notifyDataChanged();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        progressDialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                // On error the flag is restored so another load may be attempted, the dialog is
                // closed, and both a short toast and an alert showing the error's text appear.
                @Override
                public void onErrorResponse(VolleyError error) {
                    // error
                    itShouldLoadMore = true;
                    progressDialog.dismiss();
                    Toast.makeText(ReplyPanel.this, "network error!", Toast.LENGTH_SHORT).show();

                    new AlertDialog.Builder(ReplyPanel.this)
                            .setMessage(error.toString())
                            .show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences sharedpreferences = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    // Only the page and the post id are sent in the body of this request.
                    params.put("page", currentPage);
                    params.put("post_id", getIntent().getExtras().getString("post_id"));
                    return params;
                }

            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("onStop", "--------onStop---------");
        // Finishing in onStop closes the screen whenever it stops being visible, for example when
        // another activity covers it or the app goes to the background, so it is not kept for a
        // later return.
        finish();
    }
}
