/*
 * Shows a paged feed of posts for one category in a swipe-to-refresh list, fetching each page from
 * a remote endpoint with Volley POST requests. The category int given to newInstance picks the
 * endpoint in onCreateView and is sent as category_ids with both kinds of request. Page one comes
 * from firstLoadData, started by setUserVisibleHint or by a pull-to-refresh; later pages come from
 * loadMore, which the adapter's load-more callback triggers. Both requests share arrayRecords,
 * currentPage and the adapter, and parse the same JSON shape into MainModel items. A login_status
 * of "1" during paging clears the stored session and opens Login.
 */
package torvilin.com.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import torvilin.com.register.Login;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the SwipeRefreshLayout calls onRefresh on this fragment;
 * onCreateView registers it.
 */
public class FragmentHelp extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static String TAG = "FragmentNotification";
    String testSubject, testDescription;
    /**
     * Created only by firstLoadData when the load is not a refresh, so it stays null until then;
     * that is why every dismissal checks for null, including the one in loadMore.
     */
    ProgressDialog progressDialog = null;
    /**
     * Default endpoint; onCreateView reassigns it from Category_Type before any request is built,
     * so both requests post to whichever value it holds then.
     */
    public String URL = "https://posts.example/app/get_post_record.php";
    private int categoryValue;
    public int Category_Type;
    private String mParam2;
    public static String UserId;
    private ArrayList<MainModel> arrayRecords;
    private RecyclerView recyclerView;
    private LeaderMessageAdapter recyclerAdapter;
    private OnFragmentInteractionListener mListener;
    /**
     * Page number kept as text because it goes straight into the page parameter; loadMore parses
     * it, adds one before sending, and subtracts one again if the request fails.
     */
    private String currentPage = "1";
    private boolean itShouldLoadMore = true;
    /**
     * loaded lets setUserVisibleHint start the first fetch at most once; refreshStatus is set by
     * onRefresh and cleared by firstLoadData, so a swipe refresh shows only the swipe spinner and
     * not the ProgressDialog.
     */
    private boolean loaded = false, refreshStatus = false, isVisibleToUser = true;
    private SwipeRefreshLayout swipToRefresh;

    public FragmentHelp() {
    }

    /**
     * param1 is the category value that drives the endpoint choice and category_ids; param2 is
     * stored and only logged. Example: newInstance(0, x) lists all posts, while newInstance(3, x)
     * posts category_ids=3 to the category endpoint.
     */
    public static FragmentHelp newInstance(int param1, String param2) {
        FragmentHelp fragment = new FragmentHelp();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, categoryValue keeps its default 0, so the fragment falls back to the
        // unfiltered endpoint.
        if (getArguments() != null) {
            categoryValue = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * This stores the category argument in Category_Type, picks the endpoint, and binds
     * an empty list. No request is made here; the first fetch happens in setUserVisibleHint or
     * onRefresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_home, container, false);
        Log.e(TAG,"FIRST   "+categoryValue);
        Log.e(TAG,"SECOND   "+mParam2);
        Category_Type=categoryValue;

        // URL and Category_Type belong to this instance. A value of 0 selects the unfiltered
        // endpoint; any other value selects the category endpoint and is sent as category_ids.
        if (Category_Type==0){
            URL = "https://posts.example/app/get_post_record.php";

        }else{
            URL = "https://posts.example/app/get_post_record_by_category.php";

        }
        swipToRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipToRefresh);
        swipToRefresh.setOnRefreshListener(this);

        arrayRecords = new ArrayList<>();
        recyclerView = (RecyclerView) v.findViewById(R.id.loadmore_recycler_view);
        setRecyclerAdapter(arrayRecords);
        return v;
    }

    /**
     * Forwards to the listener only when one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onRefresh() {
        // Setting refreshStatus before firstLoadData makes it skip the ProgressDialog, since the
        // swipe spinner already shows progress.
        refreshStatus = true;
        swipToRefresh.setRefreshing(true);
        // Replaces the list and the adapter so old posts vanish at once. This adapter has no
        // load-more listener; one is installed again when firstLoadData calls setRecyclerAdapter,
        // either after a parsed body or after a failed request.
        arrayRecords = new ArrayList<>();
        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();
        // Reset before the request because getParams reads currentPage only when Volley builds the
        // body, so the refreshed list starts again from page 1.
        currentPage = "1";
        firstLoadData();
    }

    /**
     * Builds a new adapter over the given list on each call, so every rebind also registers the
     * load-more callback again; the adapter decides when to call it.
     */
    private void setRecyclerAdapter(ArrayList<MainModel> arrayRecords) {
        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        recyclerAdapter.setLoadMoreListener(new LeaderMessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Your load more functionality will be performed here
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting to the RecyclerView runs loadMore in a later UI-thread message,
                        // outside the adapter's own callback.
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
        // Only when there is none yet: the adapter holds the list made in onCreateView.
        if (arrayRecords == null) arrayRecords = new ArrayList<>();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private ArrayList<MainModel> getData() {
        return this.arrayRecords;
    }

    @Override
    public void onStop() {
        super.onStop();


    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    //Load first time all data
    private void firstLoadData() {
        itShouldLoadMore = false;
        // A cancelable ProgressDialog is shown only for a non-refresh load. refreshStatus is
        // cleared right after this check, so the next non-refresh load shows the dialog again.
        if (!refreshStatus) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();

        }
        refreshStatus = false;
        try {
            // The request is only queued here. Both listeners run later on the main thread, and
            // getParams is called when Volley sends the request.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Response  Post Leader ", response);

                            try {
                                JSONObject object = new JSONObject(response);
                                // A login_status of "1" skips all parsing here and, unlike in
                                // loadMore, does not log the user out; only the spinner and the
                                // dialog are cleared below.
                                if (!object.getString("login_status").equals("1")) {
                                    if (object.getString("status").equals("1")) {

                                        // body is read as text and parsed again as a JSONArray;
                                        // each element becomes one MainModel, kept in server
                                        // order.
                                        String data = object.getString("body");

                                        JSONArray array = new JSONArray(data);
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject modelObject = array.getJSONObject(i);

                                            // A missing key makes getString throw, and the inner
                                            // catch swallows it, so that post is skipped and the
                                            // loop goes on. Example: with three posts where the
                                            // second lacks total_share, two items are added.
                                            // post_datetime uses optString here, so a missing date
                                            // becomes an empty string instead of a skipped post.
                                            try {
                                                MainModel model = new MainModel(
                                                        modelObject.getString("id"),
                                                        modelObject.getString("post_id"),
                                                        modelObject.getString("user_id"),
                                                        FunctionList.getDecodedString(modelObject.getString("message")),
                                                        modelObject.optString("post_datetime"),
                                                        modelObject.getString("image_path"),
                                                        modelObject.getString("like_status"),
                                                        modelObject.getString("total_likes"),
                                                        modelObject.getString("profile_image"),
                                                        FunctionList.getDecodedString(modelObject.getString("name")),
                                                        false,
                                                        modelObject.getString("total_comments"),
                                                        modelObject.getString("post_type"),
                                                        modelObject.getString("total_share"),
                                                        modelObject.getString("msgImageType"),
                                                        modelObject.getString("newsLocation"));

                                                arrayRecords.add(model);
                                                // The adapter is notified and the spinner is stopped
                                                // after every added post, not once per page.
                                                recyclerAdapter.notifyDataChanged();
                                                swipToRefresh.setRefreshing(false);
                                                Log.e("Response  Post Leader ", "111111111");
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        // Rebinding after the loop gives the list a fresh adapter
                                        // that carries the load-more listener, including after a
                                        // refresh that installed an adapter without one.
                                        setRecyclerAdapter(arrayRecords);
                                    } else {
                                        swipToRefresh.setRefreshing(false);
                                    }
                                }
                                // Reached once login_status (and status, when it is checked) are
                                // read without error, so the spinner and the dialog stop whatever
                                // the status is. If parsing throws before this point, the outer
                                // catch leaves both running.
                                swipToRefresh.setRefreshing(false);
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the list is rebound as it stands, which is empty after a
                            // refresh. Validation reports the error only when an activity is
                            // attached, because the fragment may already be detached when the
                            // response arrives.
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
                    // Runs when Volley builds the request body. user_id falls back to "" when none
                    // is stored, and it reads "0" after userLogout. category_ids is Category_Type
                    // as text, so 0 gives "0".
                    SharedPreferences preferences = getActivity().getSharedPreferences("talhaji", Activity.MODE_PRIVATE);

                    Map<String, String> params = new HashMap<>();
                    params.put("page", currentPage);
                    params.put("user_id", preferences.getString("user_id", ""));
                    params.put("request_from", "0");
                    params.put("category_ids", String.valueOf(Category_Type));
                    Log.e(TAG, "PARAMS11111   " + params.toString());
                    return params;
                }
            };

            // Uses a 10 s timeout with zero retries, so a slow server goes straight to the error
            // listener and the POST is never resent.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMore() {
        // The page is advanced before the request so that getParams sends the next page: from "1",
        // the request asks for "2".
        currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);
        itShouldLoadMore = false;
        // The ProgressWheel is looked up in the activity's layout rather than the fragment's view,
        // and it is hidden again on both success and error.
        final ProgressWheel progressWheel = (ProgressWheel) getActivity().findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.VISIBLE);
        try {

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressWheel.setVisibility(View.GONE);
                            itShouldLoadMore = true;
                            Log.e("Response", response);

                            try {
                                JSONObject object = new JSONObject(response);
                                // On later pages a login_status of "1" ends the session through
                                // userLogout. Otherwise the posts are parsed with the same field
                                // order as in firstLoadData.
                                if (object.getString("login_status").equals("1")) {
                                    userLogout();
                                } else if (object.getString("status").equals("1")) {

                                    String data = object.getString("body");

                                    JSONArray array = new JSONArray(data);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject modelObject = array.getJSONObject(i);

                                        try {
                                            // post_datetime uses getString here, so a post without
                                            // a date is skipped on later pages even though
                                            // firstLoadData would keep it.
                                            MainModel model = new MainModel(
                                                    modelObject.getString("id"),
                                                    modelObject.getString("post_id"),
                                                    modelObject.getString("user_id"),
                                                    FunctionList.getDecodedString(modelObject.getString("message")),
                                                    modelObject.getString("post_datetime"),
                                                    modelObject.getString("image_path"),
                                                    modelObject.getString("like_status"),
                                                    modelObject.getString("total_likes"),
                                                    modelObject.getString("profile_image"),
                                                    FunctionList.getDecodedString(modelObject.getString("name")),
                                                    false,
                                                    modelObject.getString("total_comments"),
                                                    modelObject.getString("post_type"),
                                                    modelObject.getString("total_share"),
                                                    modelObject.getString("msgImageType"),
                                                    modelObject.getString("newsLocation"));

                                            // New posts are appended after the ones already
                                            // loaded. The adapter is not rebuilt, so its load-more
                                            // listener stays in place.
                                            arrayRecords.add(model);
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
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            itShouldLoadMore = true;
                            // Undoes the increment so the next load-more asks for the same page
                            // again: a failed request for "3" leaves currentPage at "2".
                            currentPage = String.valueOf(Integer.parseInt(currentPage) - 1);
                            progressWheel.setVisibility(View.GONE);
                            if (getActivity() != null) {
                                Validation.showVolleyErrorMessage(getActivity(), error);
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences preferences = getActivity().getSharedPreferences("talhaji", Activity.MODE_PRIVATE);

                    Map<String, String> params = new HashMap<>();
                    // currentPage has already been incremented by loadMore by the time Volley
                    // calls this.
                    params.put("page", currentPage);
                    params.put("user_id", preferences.getString("user_id", ""));
                    params.put("request_from", "0");
                    params.put("category_ids",String.valueOf(Category_Type));
                    Log.e(TAG,"PARAMS   "+params.toString());
                    return params;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void userLogout() {

        // Overwrites the stored profile values instead of removing the keys, which leaves user_id
        // and Admin at "0". commit writes synchronously, so Login reads the cleared values.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("talhaji", Activity.MODE_PRIVATE).edit();
        editor.putString("Name", "");
        editor.putString("Number", "");
        editor.putString("Admin", "0");
        editor.putString("user_id", "0");
        editor.putString("Pass", "");
        editor.putString("profile_image", "");
        editor.putString("city", "");
        editor.putString("area", "");
        editor.commit();

        Intent intent = new Intent(getActivity(), Login.class);
        // setFlags followed by addFlags leaves CLEAR_TOP, NEW_TASK and CLEAR_TASK all set, so
        // Login starts in a fresh task with the old back stack gone; finish() then closes the host
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The check reads the isVisibleToUser field, which starts true and is not reassigned in
        // this class. So the first call made while an activity is attached sets loaded and, if the
        // list is still empty, runs firstLoadData; later calls do nothing.
        if (this.isVisibleToUser && !loaded && getActivity() != null) {
            loaded = true;

            if (arrayRecords != null && arrayRecords.size() == 0) {
                firstLoadData();
            }

        }
    }


}
