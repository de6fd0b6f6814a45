/*
 * Shows a paged feed of posts in a pull-to-refresh list, fetched by POST from one of two endpoints
 * chosen by the category number given to newInstance. onCreateView picks the endpoint, binds an
 * adapter over arrayRecords and calls firstLoadData for page 1. The adapter's load-more callback
 * reaches loadMore through setRecyclerAdapter, and onRefresh clears the list and starts again at
 * page 1. Both loads share currentPage, arrayRecords and Category_Type, which their getParams read
 * when the request is built, and both parse the same row keys into MainModel. A login_status of
 * "1" in a load-more reply clears the stored account and opens Login.
 */
package torvilin.com.fragments;

import android.app.ProgressDialog;
import android.content.Context;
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
 * Registered as its own SwipeRefreshLayout listener in onCreateView, so a pull gesture calls
 * onRefresh.
 */
public class FragmentHealth extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static String TAG = FragmentHealth.class.getSimpleName();
    /**
     * This instance's endpoint, set in onCreateView. Both load methods post to it.
     */
    public String URL = "https://posts.example/app/get_post_record.php";
    public static String UserId;
    String testSubject, testDescription;
    /**
     * Copy of categoryValue made in onCreateView; sent as category_ids, so 3 goes out as "3".
     */
    public int Category_Type;
    /**
     * Created only for a first load that is not a swipe refresh, so it can still be null when a
     * reply arrives; both response paths check it before dismissing.
     */
    ProgressDialog progressDialog = null;

    private SwipeRefreshLayout swipToRefresh;
    private RecyclerView recyclerView;
    private LeaderMessageAdapter recyclerAdapter;
    private ArrayList<MainModel> arrayRecords;
    /**
     * Kept as text because it goes straight into the form field; loadMore parses it to step it up
     * or down.
     */
    private String currentPage = "1";
    private boolean itShouldLoadMore = true;
    /**
     * Set from ARG_PARAM1 in onCreate; stays 0 when no arguments were given, which selects the
     * general endpoint.
     */
    private int categoryValue;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Becomes true the first time the fragment is shown to the user while attached;
     * setUserVisibleHint never sets it back.
     */
    private boolean loaded = false;
    /**
     * Raised by onRefresh so the next firstLoadData skips the progress dialog while the swipe
     * spinner shows; firstLoadData lowers it again at once.
     */
    private boolean refreshStatus = false;

    public FragmentHealth() {
    }

    /**
     * param1 is the category number read back as categoryValue: 0 posts to the general endpoint,
     * any other value to the by-category one. param2 is only logged in onCreateView.
     */
    public static FragmentHealth newInstance(int param1, String param2) {
        FragmentHealth fragment = new FragmentHealth();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults: categoryValue 0 and mParam2 null.
        if (getArguments() != null) {
            categoryValue = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        Log.e(TAG, "FIRST   " + categoryValue);
        Log.e(TAG, "SECOND   " + mParam2);
        // Read inside getParams, so the category sent is this instance's categoryValue.
        Category_Type = categoryValue;
        // Example: categoryValue 0 selects get_post_record.php; 5 selects
        // get_post_record_by_category.php, and "5" is sent as category_ids.
        if (Category_Type == 0) {
            URL = "https://posts.example/app/get_post_record.php";
        } else {
            URL = "https://posts.example/app/get_post_record_by_category.php";
        }
        swipToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipToRefresh);
        swipToRefresh.setOnRefreshListener(this);
        // A fresh list each time the view is built; setRecyclerAdapter hands this same list to the
        // adapter, so rows appended later show after a notify without a new adapter.
        arrayRecords = new ArrayList<>();
        // Reset so the first request asks for page 1 even if an earlier view of this fragment had
        // paged further.
        currentPage = "1";
        recyclerView = (RecyclerView) rootView.findViewById(R.id.loadmore_recycler_view);
        setRecyclerAdapter(arrayRecords);
        firstLoadData();
        return rootView;
    }

    /**
     * Forwards to mListener only when one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onRefresh() {
        refreshStatus = true;
        swipToRefresh.setRefreshing(true);
        // Refresh builds a new list and adapter without a load-more listener. Paging resumes
        // after firstLoadData rebinds, on its rows or its failure.
        arrayRecords = new ArrayList<>();
        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();
        // Reset before firstLoadData so its getParams sends page 1.
        currentPage = "1";
        firstLoadData();
    }

    /**
     * Builds a new adapter over data on each call, with a fresh LinearLayoutManager and the
     * load-more hook, then swaps it into the RecyclerView; the previous adapter is dropped.
     */
    private void setRecyclerAdapter(ArrayList<MainModel> data) {
        recyclerAdapter = new LeaderMessageAdapter(data, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerAdapter.setLoadMoreListener(new LeaderMessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // post queues loadMore for a later turn of the UI thread, so it does not run
                // inside the adapter's own callback.
                recyclerView.post(new Runnable() {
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
        // Runs after onCreateView, so only when there is no list yet: the adapter holds the one
        // made there.
        if (arrayRecords == null) arrayRecords = new ArrayList<>();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed stops reaching a host the fragment has left.
        mListener = null;
    }

    /**
     * Returns the live list the adapter reads, not a copy.
     */
    private ArrayList<MainModel> getData() {
        return arrayRecords;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!loaded && getActivity() != null) {

                loaded = true;
            }
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Loads page 1 into arrayRecords: shows a cancelable dialog unless a swipe refresh is running,
     * posts the request, and on a successful reply rebinds the adapter; on a network error it
     * rebinds and shows the error.
     */
    private void firstLoadData() {
        itShouldLoadMore = false;
        if (!refreshStatus) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        // Cleared here so only the one load that followed onRefresh skips the dialog.
        refreshStatus = false;


        try {
            StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Response  Post Leader ", response);
                            try {
                                JSONObject json = new JSONObject(response);
                                // Rows are read only when login_status is not "1"; when it is "1",
                                // this path only stops the spinner and dismisses the dialog, and
                                // does not log out as loadMore does.
                                if (!json.getString("login_status").equals("1")) {

                                    String status = json.getString("status");
                                    if (status.equals("1")) {
                                        JSONArray jsonarray = null;
                                        // body holds the row array as a JSON string, so it is
                                        // parsed a second time here.
                                        String bodyStr=json.getString("body");
                                        jsonarray = new JSONArray(bodyStr);

                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                                            // A row missing a required key throws inside this try
                                            // and is skipped while the rest are still added;
                                            // post_datetime uses optString here, so a row without
                                            // it is kept with an empty date.
                                            try {
                                                arrayRecords.add(new MainModel(jsonobject.getString("id"), jsonobject.getString("post_id"), jsonobject.getString("user_id"), FunctionList.getDecodedString(jsonobject.getString("message")), jsonobject.optString("post_datetime"), jsonobject.getString("image_path"), jsonobject.getString("like_status"), jsonobject.getString("total_likes"),
                                                        jsonobject.getString("profile_image"), FunctionList.getDecodedString(jsonobject.getString("name")), false, jsonobject.getString("total_comments"), jsonobject.getString("post_type"), jsonobject.getString("total_share"), jsonobject.getString("msgImageType"), jsonobject.getString("newsLocation")));

                                                // Notified once per row, so a page of 20 rows gives
                                                // 20 notifications before the rebind below.
                                                recyclerAdapter.notifyDataChanged();
                                                swipToRefresh.setRefreshing(false);
                                                Log.e("Response  Post Leader ", "111111111");

                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        // Rebinding restores the load-more listener, which the
                                        // adapter built in onRefresh lacks.
                                        setRecyclerAdapter(arrayRecords);
                                    } else {
                                        swipToRefresh.setRefreshing(false);
                                    }
                                }
                                // Reached on every reply that parsed as JSON, whatever its status,
                                // so the spinner and dialog end here.
                                swipToRefresh.setRefreshing(false);
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the dialog and spinner end, the adapter is rebound with
                            // its load-more hook over whatever rows arrayRecords holds, and the
                            // message is shown through Validation only while still attached.
                            itShouldLoadMore = true;
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            swipToRefresh.setRefreshing(false);
                            setRecyclerAdapter(arrayRecords);
                            if (getActivity() != null) {
                                Validation.showVolleyErrorMessage(getActivity(), error);
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {

                    // Called by Volley when it builds the form body, so it reads currentPage and
                    // Category_Type at send time; a missing stored user_id goes out as an empty
                    // string.
                    SharedPreferences shared = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page", currentPage);
                    params.put("user_id", shared.getString("user_id", ""));
                    params.put("request_from", "0");
                    params.put("category_ids", String.valueOf(Category_Type));
                    Log.e(TAG, "PARAMS11111   " + params.toString());
                    return params;
                }
            };
            // 10000 ms timeout and 0 retries: each load is a single attempt, and a timeout goes to
            // the error listener.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued through the shared Controller; the listeners above run when Volley delivers
            // the reply.
            Controller.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the next page and appends it to arrayRecords in place while the activity's progress
     * wheel shows; unlike firstLoadData it keeps the current adapter and only notifies it.
     */
    private void loadMore() {
        // The page number is advanced before the request is sent, so page "1" becomes "2". The
        // error path steps it back, so the next call asks for the same page again.
        currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);

        itShouldLoadMore = false;
        // Looked up in the host activity's layout, not in this fragment's view.
        final ProgressWheel progressWheel = (ProgressWheel) getActivity().findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.VISIBLE);

        try {
            StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Hidden before parsing, so it goes away even if the reply is not
                            // valid JSON.
                            progressWheel.setVisibility(View.GONE);
                            itShouldLoadMore = true;
                            Log.e("Response", response);
                            try {
                                JSONObject json = new JSONObject(response);
                                // Same row handling as firstLoadData except the login check: here
                                // "1" ends the session through userLogout.
                                if (json.getString("login_status").equals("1")) {
                                    userLogout();
                                } else {
                                    if (json.getString("status").equals("1")) {
                                        JSONArray jsonarray = null;
                                        String bodyStr=json.getString("body");
                                        jsonarray = new JSONArray(bodyStr);
                                        // An empty body array adds nothing but leaves currentPage
                                        // advanced, so the next load-more asks for the following
                                        // page.
                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                                            try {
                                                // post_datetime uses getString here, so a row
                                                // without it throws and is skipped, unlike in
                                                // firstLoadData.
                                                arrayRecords.add(new MainModel(jsonobject.getString("id"), jsonobject.getString("post_id"), jsonobject.getString("user_id"), FunctionList.getDecodedString(jsonobject.getString("message")), jsonobject.getString("post_datetime"), jsonobject.getString("image_path"), jsonobject.getString("like_status"), jsonobject.getString("total_likes"),
                                                        jsonobject.getString("profile_image"), FunctionList.getDecodedString(jsonobject.getString("name")), false, jsonobject.getString("total_comments"), jsonobject.getString("post_type"), jsonobject.getString("total_share"), jsonobject.getString("msgImageType"), jsonobject.getString("newsLocation")));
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

                                if (progressDialog != null)
                                    progressDialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            itShouldLoadMore = true;
                            currentPage = String.valueOf(Integer.parseInt(currentPage) - 1);
                            progressWheel.setVisibility(View.GONE);
                            if (getActivity() != null) {
                                Validation.showVolleyErrorMessage(getActivity(), error);
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {

                    // Same fields as firstLoadData's request, but page is already advanced, e.g.
                    // "2" on the first load-more after page 1.
                    SharedPreferences shared = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page", currentPage);
                    params.put("user_id", shared.getString("user_id", ""));
                    params.put("request_from", "0");
                    params.put("category_ids", String.valueOf(Category_Type));

                    Log.e(TAG, "PARAMS   " + params.toString());
                    return params;
                }
            };

            postRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the stored account with blank values, Admin "0" and user_id "0" rather than
     * removing the keys; commit writes synchronously, so Login starts with the cleared values
     * already stored.
     */
    private void userLogout() {
        SharedPreferences.Editor sharedPreferencesEditor = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE).edit();
        sharedPreferencesEditor.putString("Name", "");
        sharedPreferencesEditor.putString("Number", "");
        sharedPreferencesEditor.putString("Admin", "0");
        sharedPreferencesEditor.putString("user_id", "0");
        sharedPreferencesEditor.putString("Pass", "");
        sharedPreferencesEditor.putString("profile_image", "");
        sharedPreferencesEditor.putString("city", "");
        sharedPreferencesEditor.putString("area", "");
        sharedPreferencesEditor.commit();
        Intent loginIntent = new Intent(getActivity(), Login.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TASK with NEW_TASK starts Login in a fresh task and drops the existing back stack,
        // so Back cannot return to the feed; finish then closes this activity as well.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        getActivity().finish();
    }




}
