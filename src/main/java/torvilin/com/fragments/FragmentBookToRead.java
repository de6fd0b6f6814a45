/*
 * Shows a paged list of posts fetched by POST requests, with swipe-to-refresh and load-more on
 * scroll. onCreateView picks the endpoint from the category argument, builds the adapter over
 * arrayRecords and calls firstLoadData for page 1. The adapter's load-more callback runs loadMore,
 * which asks for the next page and appends to the same list. Both requests share currentPage,
 * Category_Type, the user id from shared preferences and the itShouldLoadMore flag. In loadMore, a
 * response with login_status "1" clears the stored login data and opens Login.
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
 * Registered with the SwipeRefreshLayout in onCreateView so that a pull gesture calls onRefresh.
 */
public class FragmentBookToRead extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "FragmentBookToRead";
    /**
     * Holds the default endpoint until onCreateView chooses one from the category.
     */
    public String URL = "https://app.example/app/get_post_record.php";
    public static String UserId;
    /**
     * 0 selects the general endpoint; any other value selects the by-category one. Every request
     * sends it as category_ids.
     */
    public int Category_Type = 0;
    String testDescription;
    String testSubject;
    /**
     * Stays 0 when the fragment has no arguments, which selects the general endpoint.
     */
    private int categoryValue;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private SwipeRefreshLayout swipToRefresh;
    private LeaderMessageAdapter recyclerAdapter;
    private ArrayList<MainModel> arrayRecords;
    private RecyclerView recyclerView;
    private boolean isVisibleToUser = true;
    /**
     * Created only for first loads that do not come from a refresh. Both response handlers dismiss
     * it when present.
     */
    ProgressDialog progressDialog = null;
    /**
     * Kept as a string because it goes straight into the "page" POST parameter; it is parsed and
     * re-formatted to step it.
     */
    private String currentPage = "1";
    /**
     * Cleared when a request starts and set back by the loadMore handlers and both error handlers.
     * setUserVisibleHint reads it.
     */
    private boolean itShouldLoadMore = true;
    private boolean loaded = false;
    /**
     * Set by onRefresh so that firstLoadData shows no dialog while the swipe spinner is already
     * showing.
     */
    private boolean refreshStatus = false;

    /**
     * param1 is the category (0 for all posts); param2 is only logged. Both go into the arguments
     * bundle, which Android restores when it recreates the fragment.
     */
    public static FragmentBookToRead newInstance(int param1, String param2) {
        FragmentBookToRead fragment = new FragmentBookToRead();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, categoryValue keeps its default of 0 and mParam2 stays null.
        if (getArguments() != null) {
            categoryValue = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Log.e(TAG, "FIRST   " + categoryValue);
        Log.e(TAG, "SECOND   " + mParam2);
        // URL and Category_Type belong to this instance and decide the endpoint and the
        // category_ids of its requests.
        Category_Type = categoryValue;
        // Example: category 3 gives the by-category endpoint with category_ids "3"; category 0
        // gives the general endpoint with category_ids "0".
        if (Category_Type == 0) {
            URL = "https://app.example/app/get_post_record.php";
        } else {
            URL = "https://app.example/app/get_post_record_by_category.php";
        }
        swipToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipToRefresh);
        swipToRefresh.setOnRefreshListener(this);
        // Each new view gets a fresh list and starts again at page "1".
        arrayRecords = new ArrayList<>();
        currentPage = "1";
        recyclerView = (RecyclerView) view.findViewById(R.id.loadmore_recycler_view);
        // Must run before firstLoadData, because the response handlers add to the list this
        // adapter shows and call its notifyDataChanged.
        setRecyclerAdapter(arrayRecords);
        firstLoadData();
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onRefresh() {
        // Must be set before firstLoadData, which reads it to skip the dialog and then clears it.
        refreshStatus = true;
        swipToRefresh.setRefreshing(true);
        // Replaces the list and the adapter instead of clearing them. This adapter has no
        // load-more listener until firstLoadData's status "1" path or its error path calls
        // setRecyclerAdapter.
        arrayRecords = new ArrayList<>();
        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();
        currentPage = "1";
        firstLoadData();
    }

    /**
     * Each call builds a new adapter over the given list and attaches a new LinearLayoutManager.
     * The adapter's load-more callback is routed to loadMore.
     */
    private void setRecyclerAdapter(ArrayList<MainModel> arrayRecords) {
        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerAdapter.setLoadMoreListener(new LeaderMessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // post queues loadMore on the view's message queue, so it runs after the adapter's
                // callback has returned.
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
        // Only when there is none yet: the adapter holds the list made in onCreateView.
        if (arrayRecords == null) arrayRecords = new ArrayList<>();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Returns the live list that the adapter displays, not a copy.
     */
    private ArrayList<MainModel> getData() {
        return arrayRecords;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sends page currentPage (normally "1") and, when status is "1", appends each parsed post to
     * arrayRecords and then rebuilds the adapter.
     */
    private void firstLoadData() {

        // Keeps setUserVisibleHint from starting a second load while this one is pending. Of this
        // method's handlers, only the error handler sets it back.
        itShouldLoadMore = false;

        if (!refreshStatus) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        // Reset at once, so the next call shows the dialog again unless onRefresh sets the flag
        // first.
        refreshStatus = false;

        try {

            StringRequest strRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response  Post Leader ", response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // When login_status is "1", parsing is skipped and, unlike in loadMore, no
                        // logout happens.
                        if (!json.getString("login_status").equals("1")) {
                            if (json.getString("status").equals("1")) {
                                String body = json.getString("body");
                                // body holds the array as a JSON string, so it is parsed a second
                                // time.
                                JSONArray jsonArray = new JSONArray(body);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // A per-item try: a missing key throws JSONException, which
                                    // the Exception catch handles. Only that item is dropped, and
                                    // the rest still load.
                                    try {
                                        // post_datetime uses optString, so a missing value becomes
                                        // "" instead of dropping the item.
                                        arrayRecords.add(new MainModel(object.getString("id"), object.getString("post_id"), object.getString("user_id"), FunctionList.getDecodedString(object.getString("message")), object.optString("post_datetime"), object.getString("image_path"), object.getString("like_status"), object.getString("total_likes"), object.getString("profile_image"), FunctionList.getDecodedString(object.getString("name")), false, object.getString("total_comments"), object.getString("post_type"), object.getString("total_share"), object.getString("msgImageType"), object.getString("newsLocation")));
                                        recyclerAdapter.notifyDataChanged();
                                        swipToRefresh.setRefreshing(false);
                                        Log.e("Response  Post Leader ", "111111111");
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Rebuilds the adapter over the filled list, which also attaches
                                // the load-more listener again.
                                setRecyclerAdapter(arrayRecords);
                            } else {
                                swipToRefresh.setRefreshing(false);
                            }
                        }
                        // Reached whatever the status, but not if the response fails to parse. In
                        // that case the outer catch skips stopping the spinner and dismissing the
                        // dialog.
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
                    itShouldLoadMore = true;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    swipToRefresh.setRefreshing(false);
                    // Rebuilt even on failure, so the adapter has a load-more listener again after
                    // a refresh.
                    setRecyclerAdapter(arrayRecords);
                    // getActivity returns null once the fragment has been detached before the
                    // response arrives.
                    if (getActivity() != null) {
                        Validation.showVolleyErrorMessage(getActivity(), error);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("talhaji", Activity.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page", currentPage);
                    params.put("user_id", sharedPreferences.getString("user_id", ""));
                    params.put("request_from", "0");
                    params.put("category_ids", String.valueOf(Category_Type));
                    Log.e(TAG, "PARAMS11111   " + params.toString());
                    return params;
                }
            };
            // 10-second timeout and 0 retries, so a timed-out POST is not sent again.
            strRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(strRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same request as firstLoadData for the next page. It appends without rebuilding the
     * adapter, and a login_status of "1" logs the user out.
     */
    private void loadMore() {

        // The page advances before the request is sent, e.g. "1" becomes "2". A failed request
        // puts it back, so the next call asks for the same page again.
        currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);
        itShouldLoadMore = false;
        // Looks up the wheel in the activity's layout, not in this fragment's view, so the
        // fragment must be attached here.
        final ProgressWheel progressWheel = (ProgressWheel) getActivity().findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.VISIBLE);
        try {
            StringRequest strRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressWheel.setVisibility(View.GONE);
                    // Set back before parsing, so a later scroll can ask for another page even if
                    // this body fails to parse.
                    itShouldLoadMore = true;
                    Log.e("Response", response);
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getString("login_status").equals("1")) {
                            userLogout();
                        } else {
                            if (json.getString("status").equals("1")) {
                                String body = json.getString("body");
                                JSONArray jsonArray = new JSONArray(body);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    try {
                                        // Here post_datetime uses getString, so a post without it
                                        // is dropped.
                                        arrayRecords.add(new MainModel(object.getString("id"), object.getString("post_id"), object.getString("user_id"), FunctionList.getDecodedString(object.getString("message")), object.getString("post_datetime"), object.getString("image_path"), object.getString("like_status"), object.getString("total_likes"), object.getString("profile_image"), FunctionList.getDecodedString(object.getString("name")), false, object.getString("total_comments"), object.getString("post_type"), object.getString("total_share"), object.getString("msgImageType"), object.getString("newsLocation")));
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
                        // Dismisses the first-load dialog if it is still showing.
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
                    itShouldLoadMore = true;
                    // Example: a failed request for page "3" sets currentPage back to "2".
                    currentPage = String.valueOf(Integer.parseInt(currentPage) - 1);
                    progressWheel.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Validation.showVolleyErrorMessage(getActivity(), error);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("talhaji", Activity.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page", currentPage);
                    params.put("user_id", sharedPreferences.getString("user_id", ""));
                    params.put("request_from", "0");
                    params.put("category_ids", String.valueOf(Category_Type));
                    Log.e(TAG, "PARAMS   " + params.toString());
                    return params;
                }
            };
            strRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(strRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the stored login fields with blanks, with "0" for user_id and Admin. commit
     * writes them synchronously before Login starts.
     */
    private void userLogout() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("talhaji", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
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
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Clearing the task means Back from Login cannot return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Implemented by the host; onButtonPressed forwards to it only while mListener is set, and
     * onDetach clears it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The framework calls this when the fragment's visibility hint changes, which can happen
     * before onCreateView runs.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Loads at most once per instance through loaded, and only when the list already exists
        // and is still empty and no load is in flight (firstLoadData clears itShouldLoadMore).
        if (isVisibleToUser && !loaded && itShouldLoadMore) {
            // loaded is set only once the fragment is attached, so an earlier call does not use up
            // the single load.
            if (getActivity() != null) {
                loaded = true;
                if (arrayRecords != null && arrayRecords.size() == 0)
                    firstLoadData();
            }
        }
    }
}
