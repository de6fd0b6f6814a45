/*
 * Shows the details of one post that a notification refers to. The post id comes from the fragment
 * arguments. Each time the fragment starts, it clears its record list and POSTs one request
 * carrying that id, a fixed page and the stored user id. Response records are appended to the
 * list, and setValue fills the views found by setReference from the first record: counters, like
 * icon, images, and an optional message theme applied through setCustomTextTheme. A progress
 * dialog covers the request and is dismissed on both the success path and the error path.
 */
package torvilin.com.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.soltavan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import torvilin.com.adapter.LeaderMessageAdapter;
import torvilin.com.pojo.MainModel;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentNotification extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = FragmentNotification.class.getSimpleName();
    public static String UserId;
    public static int Category_Type;
    ProgressDialog progressDialog = null;
    CircleImageView profilePick;
    ImageView postImage;
    TextView txtName, datetime, message;
    String testSubject, testDescription;
    Button btnshare, btnlike, btnComment;
    /**
     * Sent as the page parameter; it stays "1" because nothing in this class changes it.
     */
    private String currentPage = "1";
    private boolean itShouldLoadMore = true;
    /**
     * Guards setUserVisibleHint so that path starts at most one load per instance.
     */
    private boolean loaded = false;
    /**
     * When false, firstLoadData shows the progress dialog. firstLoadData then resets it to false,
     * so every later load shows the dialog unless something sets it to true first.
     */
    private boolean refreshStatus = false;
    private boolean isVisibleToUser = true;
    private OnFragmentInteractionListener mListener;
    private int categoryValue;
    private String postID;

    private LeaderMessageAdapter recyclerAdapter;
    private ArrayList<MainModel> arrayRecords;

    /**
     * Puts param1 under ARG_PARAM1 and param2 under ARG_PARAM2; onCreate reads them back into
     * categoryValue and postID. FragmentNotificationList passes 0 and the id of the clicked
     * notification.
     */
    public static FragmentNotification newInstance(int param1, String param2) {
        FragmentNotification fragment = new FragmentNotification();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, categoryValue stays 0 and postID stays null, and that null is what
        // getParams puts under post_id.
        if (getArguments() != null) {
            categoryValue = getArguments().getInt(ARG_PARAM1);
            postID = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notification_details, container, false);
        Log.e(TAG, "FIRST   " + categoryValue);
        Log.e(TAG, "SECOND   " + postID);
        // setValue writes into these views when the response arrives, so the lookups must happen
        // here, before onStart sends the request.
        setReference(view);
        return view;
    }

    private void setReference(View view) {
        txtName = (TextView) view.findViewById(R.id.txtName);
        profilePick = (CircleImageView) view.findViewById(R.id.profilePick);
        postImage = (ImageView) view.findViewById(R.id.image_view);
        message = (TextView) view.findViewById(R.id.txt_description);
        btnshare = (Button) view.findViewById(R.id.btnshare);
        btnlike = (Button) view.findViewById(R.id.btnlike);
        btnComment = (Button) view.findViewById(R.id.btnComment);
        datetime = (TextView) view.findViewById(R.id.tv_date);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh list on every start drops records from an earlier start, so setValue, which
        // reads index 0, sees the first record of the new response.
        arrayRecords = new ArrayList<>();
        firstLoadData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds a Volley StringRequest and queues it through Controller; the listeners run later on
     * the main thread, after this method has returned.
     */
    private void firstLoadData() {
        itShouldLoadMore = false;
        if (!refreshStatus) {
            // Cancelable only closes the dialog; the queued request goes on and its listeners
            // still run.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        refreshStatus = false;
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api-host.example/app/get_notification_like_record.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response  Post Leader ", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a status of "1" yields records; any other status skips parsing but
                        // still reaches the dismiss below. Because getString returns the text of a
                        // nested array, reparsing it as a JSONArray works whether body holds an
                        // array or its text.
                        if (jsonObject.getString("status").equals("1")) {
                            String body = jsonObject.getString("body");
                            JSONArray jsonArray = new JSONArray(body);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                try {
                                    // optString gives "" for a missing key, so a record with
                                    // absent fields still builds a model; an exception from the
                                    // constructor is printed and the loop moves on.
                                    arrayRecords.add(new MainModel(
                                            jsonObject1.optString("user_id"),
                                            jsonObject1.optString("post_id"),
                                            jsonObject1.optString("name"),
                                            jsonObject1.optString("profile_image"),
                                            jsonObject1.optString("image_path"),
                                            jsonObject1.optString("message"),
                                            jsonObject1.optString("msgImageType"),
                                            jsonObject1.optString("total_likes"),
                                            jsonObject1.optString("total_comments"),
                                            jsonObject1.optString("total_share"),
                                            jsonObject1.optString("datetime")));
                                    Log.e("Response  Post Leader ", "111111111");

                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Runs once per parsed element, and each run reads
                                // arrayRecords.get(0), so the views end up showing the first
                                // record however many come back.
                                setValue();
                            }
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The dialog is dismissed and the error is shown only while attached, because
                    // Validation needs the activity.
                    itShouldLoadMore = true;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (getActivity() != null) {
                        Validation.showVolleyErrorMessage(getActivity(), volleyError);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when it sends the request, so currentPage, the stored
                    // user_id (empty if none was saved) and postID are read at that moment.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("action", "get_like");
                    param.put("page", currentPage);
                    param.put("user_id", sharedPreferences.getString("user_id", ""));
                    param.put("post_id", postID);
                    Log.e(TAG, "PARAMS11111   " + param.toString());
                    return param;
                }
            };
            // A 10 s timeout with zero retries, so a slow server produces one onErrorResponse
            // after a single attempt.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setValue() {

        // Needs at least one record in the list; with an empty list, get(0) throws.
        MainModel model = arrayRecords.get(0);
        txtName.setText(model.getName());
        message.setText(FunctionList.getDecodedString(model.getMessage()));
        datetime.setText(ConnectionCheck.getTimeAgo(model.getDates()));
        boolean isLike=false;
        // All three counters share one rule: the text changes only when the value is neither
        // "null" (in any case) nor "0". For example, total_likes "5" shows 5, "0" leaves the
        // button text as it was, and "" from a missing key sets empty text.
        if (!"null".equalsIgnoreCase(model.getTotal_likes()) && !model.getTotal_likes().equals("0")) {
            btnlike.setText(model.getTotal_likes());
            isLike=true;
        }
        if (!"null".equalsIgnoreCase(model.getTotalComments()) && !model.getTotalComments().equals("0")) {
            btnComment.setText(model.getTotalComments());
        }
        if (!"null".equalsIgnoreCase(model.getShareCount()) && !model.getShareCount().equals("0")) {
            btnshare.setText(model.getShareCount());
        }
        // A non-zero like count picks likeunselected; a zero or "null" count picks like_selected.
        if(isLike){
            btnlike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.likeunselected, 0, 0, 0);
        }
        else {
            btnlike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_selected, 0, 0, 0);
        }
        // Uses the record's image only when it is non-null, not "NULL" in any case, and not empty.
        // Otherwise a fixed string is loaded with the same placeholder and error drawables.
        if (model.getProfile_image() != null && !model.getProfile_image().equalsIgnoreCase("NULL") && !model.getProfile_image().equals("")) {
            Picasso.with(getActivity()).load(model.getProfile_image())
                    .placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image)
                    .into(profilePick);
        } else {
            Picasso.with(getActivity()).load("http://fdg")
                    .placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image)
                    .into(profilePick);
        }
        if (model.getImage_path() != null && !model.getImage_path().equalsIgnoreCase("NULL") && !model.getImage_path().equals("")) {
            Picasso.with(getActivity()).load(model.getImage_path())
                    .placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image)
                    .into(postImage);
        } else {
            Picasso.with(getActivity()).load("http://fdg")
                    .placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image)
                    .into(postImage);
            // Only the post image hides its view when no image is given; the profile picture stays
            // visible.
            postImage.setVisibility(View.GONE);
        }
        // A value of "0" or "null" leaves the message plain. Any other value, including "" from a
        // missing key, goes to setCustomTextTheme.
        if (!"NULL".equalsIgnoreCase(model.getMsgImageType()) && !model.getMsgImageType().equals("0")) {
            setCustomTextTheme(model.getMsgImageType());
            Log.e("THAK GYE YAR", "HELLO");
        }
    }

    /**
     * Maps "1" through "12" to a drawable or colour background, for example "2" to colorPink and
     * "3" to img_back_third. An unmatched id such as "" keeps the current background. In every
     * case the text is then centred, set to 25 sp and coloured white, with the colour read through
     * Controller.context.
     */
    private void setCustomTextTheme(String id) {
        if (id.equals("1")) {

            message.setBackgroundResource(R.drawable.img_back_first);
        } else if (id.equals("2")) {
            message.setBackgroundResource(R.color.colorPink);
        } else if (id.equals("3")) {
            message.setBackgroundResource(R.drawable.img_back_third);
        } else if (id.equals("4")) {
            message.setBackgroundResource(R.color.colorLightBlue);
        } else if (id.equals("5")) {
            message.setBackgroundResource(R.drawable.img_back_fifth);
        } else if (id.equals("6")) {
            message.setBackgroundResource(R.color.safron);
        } else if (id.equals("7")) {
            message.setBackgroundResource(R.color.color_light_black);
        } else if (id.equals("8")) {
            message.setBackgroundResource(R.color.color_light_pink);
        } else if (id.equals("9")) {
            message.setBackgroundResource(R.color.color_light_blue_first);

        } else if (id.equals("10")) {
            message.setBackgroundResource(R.color.color_light_blue_second);
        } else if (id.equals("11")) {
            message.setBackgroundResource(R.color.color_light_red_first);
        } else if (id.equals("12")) {
            message.setBackgroundResource(R.color.color_light_dark_brown);

        }
        message.setGravity(Gravity.CENTER);
        message.setTextSize(25f);
        message.setTextColor(Controller.context.getResources().getColor(R.color.colorWhite));
    }

    /**
     * Once the fragment is attached, the first call sets loaded, so this path loads at most once.
     * It loads only if onStart has already created the list and no records have been added to it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.isVisibleToUser && !loaded && getActivity() != null) {
            loaded = true;
            if (arrayRecords != null && arrayRecords.size() == 0) {
                firstLoadData();
            }
        }
    }

    /**
     * onButtonPressed forwards a Uri to this callback only while mListener is set; onDetach clears
     * it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
