/*
 * Shows a paged, pull-to-refresh list of posts in a RecyclerView, fetched by POST through the
 * shared Volley queue from one of two endpoints chosen by the category argument. onCreateView
 * picks the endpoint, builds an empty list and adapter, and calls firstLoadData for page 1. The
 * adapter's load-more callback runs loadMore, which raises currentPage and appends the next page
 * to the same arrayRecords list. onRefresh replaces the list and adapter and restarts at page 1
 * without the blocking dialog. Every request sends the page, the stored user_id and the category,
 * and a later page whose login_status is "1" clears the stored account and opens Login.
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

public class FragmentAdmission extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The category this instance's requests send as category_ids, copied from the argument in
     * onCreateView.
     */
    public int Category_Type = 0;
    /**
     * Bundle keys shared by newInstance and onCreate: param1 carries the int category, param2 a
     * string that is only logged.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private OnFragmentInteractionListener mListener;
    private SwipeRefreshLayout swipToRefresh;
    ProgressDialog progressDialog = null;
    /**
     * This instance's endpoint, chosen from Category_Type in onCreateView.
     */
    public String URL = "https://api.example/app/get_post_record.php";
    private RecyclerView recyclerView;
    /**
     * Shared by reference with the current adapter, so both response listeners append straight
     * into what the list shows; replacing this list therefore also needs a new adapter, as
     * onRefresh and setRecyclerAdapter do.
     */
    private ArrayList<MainModel> arrayRecords;
    private LeaderMessageAdapter recyclerAdapter;
    public static String UserId;
    /**
     * Held as text because it is sent as a form value, but loadMore parses it with
     * Integer.parseInt, so it must always hold a whole number such as "1".
     */
    private String currentPage = "1";
    private boolean itShouldLoadMore = true;
    private int categoryValue;
    private boolean loaded = false;
    /**
     * Set by onRefresh so that the next firstLoadData skips the ProgressDialog, and cleared as
     * soon as firstLoadData has read it.
     */
    private boolean refreshStatus = false;
    private String mParam2;
    String testSubject, testDescription;
    private static String TAG = FragmentAdmission.class.getSimpleName();

    public FragmentAdmission() {
        // Required empty public constructor
    }


    /**
     * Stores both values in the argument Bundle, which the fragment gets back in onCreate. For
     * example, newInstance(3, "x") gives categoryValue 3, the per-category endpoint and
     * category_ids "3".
     */
    public static FragmentAdmission newInstance(int param1, String param2) {
        FragmentAdmission fragment = new FragmentAdmission();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments categoryValue stays 0, which selects the general endpoint and sends
        // category_ids "0".
        if (getArguments() != null) {
            categoryValue = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        Log.e(TAG, "FIRST   " + categoryValue);
        Log.e(TAG, "SECOND   " + mParam2);

        // This copy must happen before the URL choice below and before firstLoadData, because both
        // the URL and getParams read this field.
        Category_Type = categoryValue;

        // Only 0 selects the general feed; any other value, negatives included, selects the
        // per-category endpoint.
        if (Category_Type == 0) {
            URL = "https://api.example/app/get_post_record.php";
        } else {
            URL = "https://api.example/app/get_post_record_by_category.php";
        }
        swipToRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipToRefresh);
        swipToRefresh.setOnRefreshListener(this);
        // A fresh list and page "1" on every view creation, so a recreated view reloads from the
        // first page instead of appending to old rows.
        arrayRecords = new ArrayList<MainModel>();
        currentPage = "1";
        recyclerView = (RecyclerView) v.findViewById(R.id.loadmore_recycler_view);
        setRecyclerAdapter(arrayRecords);
        firstLoadData();
        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onRefresh() {
        // Must be set before firstLoadData runs so that call shows no ProgressDialog; the swipe
        // spinner turned on below stands in for it.
        refreshStatus = true;
        swipToRefresh.setRefreshing(true);
        // Old rows are dropped by binding a new empty list and adapter. This adapter has no
        // load-more listener; that is attached only when a first-page response or error calls
        // setRecyclerAdapter.
        arrayRecords = new ArrayList<MainModel>();
        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();
        currentPage = "1";
        firstLoadData();
    }

    /**
     * Builds a new adapter over the given list, wires its load-more callback and binds it with a
     * new LinearLayoutManager. It is called at creation and after each first-page response or
     * error, so each call replaces the adapter.
     */
    private void setRecyclerAdapter(ArrayList<MainModel> arrayRecord) {
        recyclerAdapter = new LeaderMessageAdapter(arrayRecord, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerAdapter.setLoadMoreListener(new LeaderMessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting defers loadMore until after the adapter's own callback has returned,
                // instead of starting the request inside it.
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
        if (arrayRecords == null) arrayRecords = new ArrayList<MainModel>();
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only marks loaded, and only once an activity is attached; nothing here starts a load.
        if (isVisibleToUser && !loaded) {
            if (getActivity() != null) {
                loaded = true;
            }
        }
    }

    /**
     * Requests currentPage, normally "1", appends every parsed post to arrayRecords, then rebinds
     * through setRecyclerAdapter.
     */
    private void firstLoadData() {
        itShouldLoadMore = false;
        // The dialog appears only on a first load; it is cancelable, so the user can close it
        // while the request is still running.
        if (!refreshStatus) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        refreshStatus = false;
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            Log.e("Response  Post Leader ", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                // When login_status is "1", no rows are parsed and, unlike in
                                // loadMore, userLogout is not called; only the spinner and dialog
                                // are closed below.
                                if (!jsonObject.getString("login_status").equals("1")) {
                                    if (jsonObject.getString("status").equals("1")) {
                                        String body = jsonObject.getString("body");

                                        // The body field holds the array as a string, so it is
                                        // parsed a second time.
                                        JSONArray jsonArray = new JSONArray(body);

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            // Each item has its own try, so an entry missing a
                                            // required key is skipped while the rest still load;
                                            // post_datetime is read with optString, so an entry
                                            // without it still loads, with an empty date.
                                            try {
                                                arrayRecords.add(new MainModel(jsonObject1.getString("id"),
                                                        jsonObject1.getString("post_id"),
                                                        jsonObject1.getString("user_id"),
                                                        FunctionList.getDecodedString(jsonObject1.getString("message")),
                                                        jsonObject1.optString("post_datetime"),
                                                        jsonObject1.getString("image_path"),
                                                        jsonObject1.getString("like_status"),
                                                        jsonObject1.getString("total_likes"),
                                                        jsonObject1.getString("profile_image"),
                                                        FunctionList.getDecodedString(jsonObject1.getString("name")),
                                                        false,
                                                        jsonObject1.getString("total_comments"),
                                                        jsonObject1.getString("post_type"),
                                                        jsonObject1.getString("total_share"),
                                                        jsonObject1.getString("msgImageType"),
                                                        jsonObject1.getString("newsLocation")
                                                ));


                                                recyclerAdapter.notifyDataChanged();
                                                swipToRefresh.setRefreshing(false);


                                                Log.e("Response  Post Leader ", "111111111");
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        }
                                        // Runs after the loop, rebinding the same list so that the
                                        // load-more listener is attached again after a refresh.
                                        setRecyclerAdapter(arrayRecords);
                                    } else {
                                        swipToRefresh.setRefreshing(false);
                                    }
                                }
                                // Runs for every parsed response, whatever its status, so the
                                // spinner and dialog close even when no rows arrive.
                                swipToRefresh.setRefreshing(false);
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The list is kept and rebound as it is, so a failed refresh leaves an empty
                    // list and a failed first load leaves no rows.
                    itShouldLoadMore = true;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    swipToRefresh.setRefreshing(false);
                    setRecyclerAdapter(arrayRecords);
                    // Guards against the host activity being gone by the time the response
                    // arrives.
                    if (getActivity() != null)
                        Validation.showVolleyErrorMessage(getActivity(), error);
                }

            }) {

                // Volley calls this when it builds the body, so currentPage and Category_Type are
                // read at send time. For example, a first load in the general feed sends page "1",
                // the stored user_id (or "" if none was saved), request_from "0" and category_ids
                // "0".
                protected Map<String, String> getParams() {
                    SharedPreferences sp = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);

                    Map<String, String> volleyParams = new HashMap<String, String>();
                    volleyParams.put("page", currentPage);
                    volleyParams.put("user_id", sp.getString("user_id", ""));
                    volleyParams.put("request_from", "0");
                    volleyParams.put("category_ids", String.valueOf(Category_Type));

                    Log.e(TAG, "PARAMS11111   " + volleyParams.toString());

                    return volleyParams;
                }
            };
            // A 10 second timeout with zero retries, so a slow request goes straight to the error
            // listener instead of being sent again.
            stringRequest.setRetryPolicy(new
                    DefaultRetryPolicy
                    (10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            );
            Controller.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the page before building the request, so getParams sends the new value; "1" becomes
     * "2".
     */
    private void loadMore() {
        currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);
        itShouldLoadMore = false;
        // The wheel is looked up in the host activity's layout, not in this fragment's view.
        final ProgressWheel progressWheel = (ProgressWheel) getActivity().findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.VISIBLE);
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            progressWheel.setVisibility(View.GONE);
                            itShouldLoadMore = true;
                            Log.e("Response", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = null;
                                // On a later page a login_status of "1" wipes the stored account
                                // and leaves for Login.
                                if (jsonObject.getString("login_status").equals("1")) {
                                    userLogout();

                                } else if (jsonObject.getString("status").equals("1")) {
                                    String body = jsonObject.getString("body");

                                    jsonArray = new JSONArray(body);
                                    // Rows are added after the earlier pages. Here post_datetime
                                    // is read with getString, so an entry without it throws and is
                                    // skipped.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        try {
                                            arrayRecords.add(new MainModel(jsonObject1.getString("id"),
                                                    jsonObject1.getString("post_id"),
                                                    jsonObject1.getString("user_id"),
                                                    FunctionList.getDecodedString(jsonObject1.getString("message")),
                                                    jsonObject1.getString("post_datetime"),
                                                    jsonObject1.getString("image_path"),
                                                    jsonObject1.getString("like_status"),
                                                    jsonObject1.getString("total_likes"),
                                                    jsonObject1.getString("profile_image"),
                                                    FunctionList.getDecodedString(jsonObject1.getString("name")),
                                                    false,
                                                    jsonObject1.getString("total_comments"),
                                                    jsonObject1.getString("post_type"),
                                                    jsonObject1.getString("total_share"),
                                                    jsonObject1.getString("msgImageType"),
                                                    jsonObject1.getString("newsLocation")
                                            ));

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
                                // progressDialog is whichever dialog firstLoadData last made, if
                                // any.
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    itShouldLoadMore = true;
                    // Undoes the increment so the next scroll asks for the same page again: a
                    // failed page "3" sets currentPage back to "2", and the next loadMore requests
                    // "3" again.
                    currentPage = String.valueOf(Integer.parseInt(currentPage) - 1);
                    progressWheel.setVisibility(View.GONE);
                    if (getActivity() != null)
                        Validation.showVolleyErrorMessage(getActivity(), error);
                }

            }) {

                protected Map<String, String> getParams() {
                    SharedPreferences sp = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);

                    Map<String, String> volleyParams = new HashMap<String, String>();
                    volleyParams.put("page", currentPage);
                    volleyParams.put("user_id", sp.getString("user_id", ""));
                    volleyParams.put("request_from","0");
                    volleyParams.put("category_ids", String.valueOf(Category_Type));


                    Log.e(TAG, "PARAMS   " + volleyParams.toString());

                    return volleyParams;
                }
            };

            stringRequest.setRetryPolicy(new
                    DefaultRetryPolicy
                    (10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            );
            Controller.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Overwrites the stored account fields with blanks, with user_id and Admin set to "0". It
     * writes them with the synchronous commit, so they are saved before Login starts.
     */
    private void userLogout() {
        SharedPreferences sp = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Name", "");
        editor.putString("Number", "");
        editor.putString("Admin", "0");
        editor.putString("user_id", "0");
        editor.putString("Pass", "");
        editor.putString("profile_image", "");
        editor.putString("city", "");
        editor.putString("area", "");
        editor.commit();
        Intent in = new Intent(getActivity(), Login.class);
        // NEW_TASK with CLEAR_TASK clears the whole task, so Back cannot return here; the host
        // activity is also finished.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
        getActivity().finish();
    }

    /**
     * Host callback used by onButtonPressed, which does nothing while mListener is null, as it is
     * after onDetach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
