/*
 * Shows a paged feed of posts in a RecyclerView, fetched by POST from one of two endpoints picked
 * by the category argument. onCreateView builds the list and then either logs the user out, when
 * the stored user_id is "0", or calls firstLoadData for page 1. Swipe-to-refresh clears the list
 * and page and calls firstLoadData again, and the adapter's load-more callback runs loadMore,
 * which fetches the next page and appends it. Both loaders share arrayRecords, currentPage, the
 * adapter and the refresh views, and send the same form fields. A reply with login_status "1"
 * clears the stored session and restarts the app at FirstPage.
 */
package torvilin.com.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.soltavan.R;

import torvilin.com.adapter.LeaderMessageAdapter;
import torvilin.com.pojo.MainModel;
import torvilin.com.register.FirstPage;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentAllNews extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static String TAG = "FragmentAllNews";
    /**
     * Starts as the all-posts endpoint; onCreateView sets it from the category before any request
     * is sent.
     */
    public String URL = "https://newsfeed.example/app/get_post_record.php";

    private SwipeRefreshLayout swipToRefresh;

    private int categoryValue;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private ArrayList<MainModel> arrayRecords;
    private RecyclerView recyclerView;
    private LeaderMessageAdapter recyclerAdapter;
    private boolean isVisibleToUser = true;
    ProgressDialog progressDialog = null;
    /**
     * Kept as text so it can go straight into the "page" field; loadMore parses it, adds one and
     * formats it again, e.g. "1" becomes "2".
     */
    private String currentPage = "1";
    private boolean loaded = false;
    /**
     * Set by onRefresh so that firstLoadData skips the ProgressDialog while the swipe spinner is
     * showing; firstLoadData clears it again at once.
     */
    private boolean refreshStatus = false;
    public static String UserId;
    public int Category_Type;


    private LocationManager mLocationManager;
    public static final int LOCATION_UPDATE_MIN_DISTANCE = 10;
    public static final int LOCATION_UPDATE_MIN_TIME = 5000;
    /**
     * No method here assigns these, so every request sends "0.0" for latitude and longitude.
     */
    Double CurruntLatitude = 0.0, CurruntLongitude = 0.0;
    String strCity = "";
    String strState = "";
    String strCountry = "";
    String testDescription;
    String testSubject;

    /**
     * Packs the category and a second string into the argument bundle, which onCreate reads back,
     * so the values outlive the framework re-creating the fragment.
     */
    public FragmentAllNews newInstance(int param1, String param2) {
        FragmentAllNews fragment = new FragmentAllNews();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentAllNews() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // With no arguments, categoryValue stays 0 and the fragment uses the all-posts endpoint.
        if (getArguments() != null) {
            categoryValue = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Log.e(TAG, "FIRST   " + categoryValue);
        Log.e(TAG, "SECOND   " + mParam2);
        // URL and Category_Type belong to this instance and decide the endpoint and category of
        // its requests. Category 0 selects the all-posts endpoint; any other value selects the
        // by-category one.
        Category_Type = categoryValue;
        if (Category_Type == 0) {
            URL = "https://newsfeed.example/app/get_post_record.php";
        } else {
            URL = "https://newsfeed.example/app/get_post_record_by_category.php";
        }

        swipToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipToRefresh);
        swipToRefresh.setOnRefreshListener(this);
        // Each new view starts from an empty list at page 1, so a recreated view fetches its feed
        // again rather than reusing old rows.
        arrayRecords = new ArrayList<MainModel>();
        currentPage = "1";
        recyclerView = (RecyclerView) view.findViewById(R.id.loadmore_recycler_view);
        setRecyclerAdapter(arrayRecords);
        // A user_id of "0" is the value userLogout writes, so it marks a signed-out session; a
        // missing id reads as "" and still loads the feed.
        SharedPreferences pref = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
        String userId = pref.getString("user_id", "");
        if (userId.equals("0")) {
            userLogout();
        } else {
            firstLoadData();
        }

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onRefresh() {
        // The flag must be set before firstLoadData runs, since that is where it is read to skip
        // the dialog.
        refreshStatus = true;
        swipToRefresh.setRefreshing(true);
        // A new list and a plain adapter replace the old ones, so stale rows vanish at once; the
        // success path in firstLoadData later rebuilds the adapter through setRecyclerAdapter,
        // which also wires load-more.
        arrayRecords = new ArrayList<MainModel>();
        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();

        currentPage = "1";
        firstLoadData();
    }

    /**
     * Builds a new adapter around the given list by reference, so rows later added to arrayRecords
     * appear after notifyDataChanged without another copy.
     */
    private void setRecyclerAdapter(ArrayList<MainModel> arrayData) {
        recyclerAdapter = new LeaderMessageAdapter(arrayData, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerAdapter.setLoadMoreListener(new LeaderMessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting to the RecyclerView runs loadMore on a later pass of the main thread
                // instead of inside the adapter's own callback.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                });
            }
        });
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private ArrayList<MainModel> getData() {
        return arrayRecords;
    }

    @Override
    public void onStop() {

        super.onStop();
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private boolean itShouldLoadMore = true;

    private void firstLoadData() {

        itShouldLoadMore = false;
        // The blocking dialog appears only for a first load; a refresh relies on the swipe spinner
        // instead.
        if (!refreshStatus) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        refreshStatus = false;
        try {
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.e("Response  Post Leader ", response);
                    try {

                        JSONObject jsonObj = new JSONObject(response);
                        // The session check comes before the status check, so a signed-out reply
                        // never adds rows.
                        if (jsonObj.getString("login_status").equals("1")) {
                            userLogout();
                        } else {
                            if (jsonObj.getString("status").equals("1")) {
                                String body = jsonObj.getString("body");
                                // body is read as text and parsed a second time, which works
                                // whether the server sends the array inline or as a quoted string.
                                JSONArray jArray = new JSONArray(body);
                                for (int i = 0; i < jArray.length(); i++) {
                                    // optJSONObject gives null for an entry that is not an object;
                                    // the call on null below then lands in the generic catch, and
                                    // only that row is skipped.
                                    JSONObject jObj = jArray.optJSONObject(i);
                                    try {
                                        // message and name go through
                                        // FunctionList.getDecodedString; post_datetime uses
                                        // optString and becomes "" when missing, while any other
                                        // missing field throws and drops that row.
                                        arrayRecords.add(new MainModel(jObj.getString("id"), jObj.getString("post_id"), jObj.getString("user_id"),
                                                FunctionList.getDecodedString(jObj.getString("message")), jObj.optString("post_datetime"), jObj.getString("image_path"),
                                                jObj.getString("like_status"), jObj.getString("total_likes"), jObj.getString("emoji_status"),
                                                jObj.getString("profile_image"), FunctionList.getDecodedString(jObj.getString("name")),
                                                false, jObj.getString("total_comments"),
                                                jObj.getString("post_type"),
                                                jObj.getString("total_share"), jObj.getString("msgImageType"), jObj.getString("newsLocation"),
                                                jObj.getString("follow_count"), jObj.getString("followers_count")
                                                , jObj.getString("verified")));
                                        recyclerAdapter.notifyDataChanged();
                                        swipToRefresh.setRefreshing(false);
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Rebuilding the adapter around the same list sets the layout
                                // manager and the load-more listener again after the first page.
                                setRecyclerAdapter(arrayRecords);
                            } else {
                                swipToRefresh.setRefreshing(false);
                            }
                        }
                        // The spinner and dialog are cleared whatever the status was, but a reply
                        // that fails to parse jumps to the outer catch before reaching these
                        // lines.
                        swipToRefresh.setRefreshing(false);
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
                    // On a network or server error, whatever rows were already loaded are shown
                    // again through a fresh adapter, and the message is shown only while the
                    // fragment still has an activity.
                    itShouldLoadMore = true;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    swipToRefresh.setRefreshing(false);
                    setRecyclerAdapter(arrayRecords);
                    if (getActivity() != null) {
                        Validation.showVolleyErrorMessage(getActivity(), error);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    final SharedPreferences pref = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page", currentPage);
                    params.put("user_id", pref.getString("user_id", ""));
                    params.put("request_from", "0");
                    // The category is sent even to the all-posts endpoint, where it is 0.
                    params.put("category_ids", String.valueOf(Category_Type));
                    params.put("latitude", String.valueOf(CurruntLatitude));
                    params.put("longitude", String.valueOf(CurruntLongitude));

                    return params;
                }
            };
            // A 10-second timeout with zero retries means a slow or failed post reaches the error
            // listener once instead of being sent again.
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(strReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMore() {
        // The page advances before the request goes out, e.g. "2" to "3"; the error listener moves
        // it back, so the same page is asked for on the next load-more.
        currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);
        itShouldLoadMore = false;
        // The wheel is looked up in the host activity's layout, not in this fragment's view, and
        // is hidden again on both success and error.
        final ProgressWheel progressWheel = (ProgressWheel) getActivity().findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.VISIBLE);
        try {
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    progressWheel.setVisibility(View.GONE);
                    itShouldLoadMore = true;
                    try {
                        // An empty reply appends nothing and only logs; the page counter still
                        // keeps its advanced value.
                        if (response != null && response.length() > 0) {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.getString("login_status").equals("1")) {
                                userLogout();
                            } else {
                                if (jsonObj.getString("status").equals("1")) {
                                    String body = jsonObj.getString("body");
                                    JSONArray jArray = new JSONArray(body);
                                    // New rows are appended to the shared list and shown through
                                    // notifyDataChanged, without rebuilding the adapter as
                                    // firstLoadData does.
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject jObj = jArray.optJSONObject(i);
                                        try {

                                            // Unlike firstLoadData, post_datetime is read with
                                            // getString here, so a missing date drops the whole
                                            // row on a later page.
                                            arrayRecords.add(new MainModel(jObj.getString("id"), jObj.getString("post_id"), jObj.getString("user_id"),
                                                    FunctionList.getDecodedString(jObj.getString("message")), jObj.getString("post_datetime"), jObj.getString("image_path"),
                                                    jObj.getString("like_status"), jObj.getString("total_likes"), jObj.getString("emoji_status"),
                                                    jObj.getString("profile_image"), FunctionList.getDecodedString(jObj.getString("name")), false, jObj.getString("total_comments"),
                                                    jObj.getString("post_type"), jObj.getString("total_share"), jObj.getString("msgImageType"),
                                                    jObj.getString("newsLocation"), jObj.getString("follow_count"),
                                                    jObj.getString("followers_count"), jObj.getString("verified")));
                                            recyclerAdapter.notifyDataChanged();
                                            swipToRefresh.setRefreshing(false);
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    swipToRefresh.setRefreshing(false);
                                }
                            }
                            // Also closes a first-load dialog that may still be open when a later
                            // page arrives.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } else {
                            Log.d("Response iswww ", response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    itShouldLoadMore = true;
                    // Undoing the increment keeps currentPage in step with the last page that was
                    // actually loaded, e.g. "3" goes back to "2".
                    currentPage = String.valueOf(Integer.parseInt(currentPage) - 1);
                    progressWheel.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Validation.showVolleyErrorMessage(getActivity(), error);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    final SharedPreferences pref = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page", currentPage);
                    params.put("user_id", pref.getString("user_id", ""));
                    params.put("request_from", "0");
                    params.put("category_ids", String.valueOf(Category_Type));
                    params.put("latitude", String.valueOf(CurruntLatitude));
                    params.put("longitude", String.valueOf(CurruntLongitude));

                    return params;
                }
            };
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(strReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void userLogout() {
        // Overwrites the stored profile fields with empty or zero values; user_id "0" is exactly
        // what onCreateView tests to decide that the user is signed out.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE).edit();
        editor.putString("Name", "");
        editor.putString("Number", "");
        editor.putString("Admin", "0");
        editor.putString("user_id", "0");
        editor.putString("Pass", "");
        editor.putString("profile_image", "");
        editor.putString("city", "");
        editor.putString("area", "");
        editor.putString("follow_count", "0");
        editor.putString("followers_count", "0");
        // commit writes synchronously, so the cleared values are stored before FirstPage starts
        // and reads them.
        editor.commit();
        Intent i = new Intent(getActivity(), FirstPage.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Clearing the task leaves FirstPage as the only activity, so the back button cannot
        // return to the feed; finishing the host activity closes it straight away too.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        getActivity().finish();
    }
}
