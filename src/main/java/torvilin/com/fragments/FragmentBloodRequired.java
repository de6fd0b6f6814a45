/*
 * Shows a paged list of posts loaded by POST from one of two endpoints, picked by the category
 * number the fragment is created with. onCreateView binds an adapter to arrayRecords and starts
 * firstLoadData for page 1. A swipe refresh swaps in an empty list and reloads page 1, and the
 * adapter's load-more callback runs loadMore, which asks for the next page and appends to the same
 * list. The requests read the shared fields currentPage and Category_Type when they are sent, and
 * itShouldLoadMore and loaded keep setUserVisibleHint from starting a load that is already under
 * way.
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

public class FragmentBloodRequired extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static String TAG = "FragmentBloodRequired";
    ProgressDialog progressDialog = null;
    public static String UserId;
    /**
     * Copied from categoryValue in onCreateView; 0 selects the general endpoint and any other
     * value the category endpoint, and it is also sent as category_ids.
     */
    public int Category_Type;
    /**
     * This instance's endpoint, chosen in onCreateView from its category.
     */
    public String URL = "https://api.portal.example/app/get_post_record.php";
    String testSubject, testDescription;
    private ArrayList<MainModel> arrayRecords;
    private LeaderMessageAdapter recyclerAdapter;
    /**
     * Page number kept as text because it goes straight into the page parameter; loadMore parses
     * it, so it must stay a decimal integer string.
     */
    private String currentPage = "1";
    /**
     * Cleared when any load starts; set back to true by a failed first load and by every loadMore
     * reply or failure. It is read only in setUserVisibleHint.
     */
    private boolean itShouldLoadMore = true;
    private boolean loaded = false;
    /**
     * Set by onRefresh so that the next firstLoadData shows the swipe spinner instead of a
     * ProgressDialog; firstLoadData clears it straight away.
     */
    private boolean refreshStatus = false;
    private boolean isVisibleToUser = true;
    private SwipeRefreshLayout swipToRefresh;
    private RecyclerView recyclerView;
    private int categoryValue;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public FragmentBloodRequired() {

    }

    /**
     * param1 becomes the category number (0 for all posts) and param2 is only logged. Without
     * arguments categoryValue stays 0, so the general endpoint is used.
     */
    public static FragmentBloodRequired newInstance(int param1, String param2) {
        FragmentBloodRequired fragment = new FragmentBloodRequired();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryValue = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        Log.e(TAG, "FIRST   " + categoryValue);
        Log.e(TAG, "SECOND   " + mParam2);
        // Category_Type belongs to this instance too. The category_ids parameter reads it when each
        // request is sent.
        Category_Type = categoryValue;
        // For example, newInstance(0, …) loads get_post_record.php, while newInstance(3, …) loads
        // get_post_record_by_category.php with category_ids=3.
        if (Category_Type == 0) {
            URL = "https://api.portal.example/app/get_post_record.php";
        } else {
            URL = "https://api.portal.example/app/get_post_record_by_category.php";
        }

        swipToRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipToRefresh);
        swipToRefresh.setOnRefreshListener(this);
        // The list and adapter must exist before firstLoadData runs, because its reply appends to
        // arrayRecords and notifies recyclerAdapter.
        arrayRecords = new ArrayList<MainModel>();
        currentPage = "1";
        recyclerView = (RecyclerView) v.findViewById(R.id.loadmore_recycler_view);
        setRecyclerAdapter(arrayRecords);
        firstLoadData();

        return v;
    }


    /**
     * Forwards only when mListener is non-null; onDetach sets it back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Resets to page 1 with a fresh list. The adapter built here has no load-more listener until
     * firstLoadData's reply or error rebinds through setRecyclerAdapter.
     */
    @Override
    public void onRefresh() {
        refreshStatus = true;
        swipToRefresh.setRefreshing(true);
        arrayRecords = new ArrayList<MainModel>();
        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();
        currentPage = "1";
        firstLoadData();
    }

    /**
     * Builds a new adapter over the given list and wires its load-more callback to loadMore, so
     * every rebind keeps paging enabled. The layout manager is also replaced on each call.
     */
    private void setRecyclerAdapter(ArrayList<MainModel> arrayRecords) {
        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerAdapter.setLoadMoreListener(new LeaderMessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting defers loadMore to a later pass of the main thread's queue, so the
                // request and the list changes are not started inside the adapter's own callback.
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

    /**
     * Requests the page held in currentPage (always "1" from its callers) and appends each parsed
     * record to arrayRecords. Only the error path sets itShouldLoadMore back to true.
     */
    private void firstLoadData() {
        itShouldLoadMore = false;
        // The blocking dialog appears only for loads not started by a swipe, which already show
        // their own spinner.
        if (!refreshStatus) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        // Cleared before the request is sent, so only the load started by the refresh skips the
        // dialog.
        refreshStatus = false;
        try {
            StringRequest queryRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response  Post Leader ", response);

                    try {
                        JSONObject json = new JSONObject(response);
                        // The status key is read only when login_status is not "1". The records
                        // arrive as JSON text under body and are parsed into a JSONArray.
                        if (json.getString("login_status").equals("1")) {
                        } else if (json.getString("status").equals("1")) {
                            String body = json.getString("body");
                            JSONArray jsonArray = new JSONArray(body);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                // Each record has its own try, so one with a missing key is
                                // skipped and the rest are still added.
                                try {
                                    // post_datetime is read with optString here, so a missing
                                    // value becomes an empty string. loadMore uses getString for
                                    // it, which skips such a record instead.
                                    arrayRecords.add(new MainModel(jObj.getString("id"),
                                            jObj.getString("post_id"),
                                            jObj.getString("user_id"),
                                            FunctionList.getDecodedString(jObj.getString("message")),
                                            jObj.optString("post_datetime"),
                                            jObj.getString("image_path"),
                                            jObj.getString("like_status"),
                                            jObj.getString("total_likes"),
                                            jObj.getString("profile_image"),
                                            FunctionList.getDecodedString(jObj.getString("name")),
                                            false,
                                            jObj.getString("total_comments"),
                                            jObj.getString("post_type"),
                                            jObj.getString("total_share"),
                                            jObj.getString("msgImageType"),
                                            jObj.getString("newsLocation")));
                                    recyclerAdapter.notifyDataChanged();
                                    swipToRefresh.setRefreshing(false);
                                    Log.e("Response  Post Leader ", "111111111");
                                } catch (IllegalArgumentException ne) {
                                    ne.printStackTrace();
                                } catch (Exception ne) {
                                    ne.printStackTrace();
                                }
                            }
                            // Rebinding here gives the filled list an adapter with the load-more
                            // listener, which the one made by a refresh lacks.
                            setRecyclerAdapter(arrayRecords);

                        } else {
                            swipToRefresh.setRefreshing(false);
                        }
                        // Runs for every reply that parses as JSON, whichever branch was taken, so
                        // both the spinner and the dialog stop.
                        swipToRefresh.setRefreshing(false);
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    } catch (Exception ne) {
                        ne.printStackTrace();
                    }
                }
            }, error -> {
                // A failed first load allows paging again. The dialog and the refresh spinner are
                // stopped here because the success path never runs.
                itShouldLoadMore = true;

                if (progressDialog != null)
                    progressDialog.dismiss();
                swipToRefresh.setRefreshing(false);
                // Rebinds with the load-more listener on failure too, so a refresh that fails
                // still leaves paging wired to the list.
                setRecyclerAdapter(arrayRecords);
                if (getActivity() != null)
                    Validation.showVolleyErrorMessage(getActivity(), error);
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when the request is sent, so page and category_ids hold
                    // the field values at that moment, not when the request was built. A missing
                    // stored user_id is sent as an empty string.
                    SharedPreferences prefs = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<>();
                    params.put("page", currentPage);
                    params.put("user_id", prefs.getString("user_id", ""));
                    params.put("request_from", "0");
                    params.put("category_ids", String.valueOf(Category_Type));
                    Log.e(TAG, "PARAMS11111   " + params.toString());
                    return params;
                }
            };
            // One attempt with a 10-second timeout and no retries; a timeout goes straight to the
            // error listener.
            queryRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(queryRequest);
        } catch (Exception ne) {
            ne.printStackTrace();
        }
    }

    /**
     * Moves currentPage forward before the request is queued, so getParams sends the new page. The
     * error path rolls it back, so the same page is asked for again on the next load-more.
     */
    private void loadMore() {
        // For example, currentPage "1" gives page 2, so "2" is sent; if that request fails,
        // currentPage goes back to "1".
        int page = Integer.parseInt(currentPage) + 1;
        currentPage = String.valueOf(page);
        itShouldLoadMore = false;
        // The wheel is looked up in the host activity's layout, not in this fragment's view, and
        // is captured so the reply hides the same view.
        final ProgressWheel progressWheel = (ProgressWheel) getActivity().findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.VISIBLE);

        try {
            StringRequest queryRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressWheel.setVisibility(View.GONE);
                    itShouldLoadMore = true;
                    Log.e("Response", response);


                    try {
                        JSONObject json = new JSONObject(response);
                        // Unlike firstLoadData, a login_status of "1" on a later page logs the
                        // user out.
                        if (json.getString("login_status").equals("1")) {
                            userLogout();
                        } else if (json.getString("status").equals("1")) {
                            String body = json.getString("body");
                            JSONArray jsonArray = new JSONArray(body);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                try {
                                    arrayRecords.add(new MainModel(jObj.getString("id"),
                                            jObj.getString("post_id"),
                                            jObj.getString("user_id"),
                                            FunctionList.getDecodedString(jObj.getString("message")),
                                            jObj.getString("post_datetime"),
                                            jObj.getString("image_path"),
                                            jObj.getString("like_status"),
                                            jObj.getString("total_likes"),
                                            jObj.getString("profile_image"),
                                            FunctionList.getDecodedString(jObj.getString("name")),
                                            false,
                                            jObj.getString("total_comments"),
                                            jObj.getString("post_type"),
                                            jObj.getString("total_share"),
                                            jObj.getString("msgImageType"),
                                            jObj.getString("newsLocation")));
                                    recyclerAdapter.notifyDataChanged();
                                    swipToRefresh.setRefreshing(false);

                                } catch (IllegalArgumentException ne) {
                                    ne.printStackTrace();
                                } catch (Exception ne) {
                                    ne.printStackTrace();
                                }
                            }

                        } else {
                            swipToRefresh.setRefreshing(false);
                        }
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    } catch (Exception ne) {
                        ne.printStackTrace();
                    }
                }
            }, error -> {
                // Paging is allowed again after a failure, and the page is rolled back so the next
                // attempt asks for the same page.
                itShouldLoadMore = true;
                currentPage = String.valueOf(page - 1);
                progressWheel.setVisibility(View.GONE);
                if (getActivity() != null)
                    Validation.showVolleyErrorMessage(getActivity(), error);
            }) {
                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences prefs = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<>();
                    params.put("page", currentPage);
                    params.put("user_id", prefs.getString("user_id", ""));
                    params.put("request_from", "0");
                    params.put("category_ids", String.valueOf(Category_Type));
                    Log.e(TAG, "PARAMS   " + params.toString());
                    return params;
                }
            };
            queryRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(queryRequest);
        } catch (Exception ne) {
            ne.printStackTrace();
        }
    }

    /**
     * Blanks the stored profile values, sets user_id to "0" and opens Login in a new task, closing
     * the current activity.
     */
    private void userLogout() {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE).edit();
        editor.putString("Name", "");
        editor.putString("Number", "");
        editor.putString("Admin", "0");
        editor.putString("user_id", "0");
        editor.putString("Pass", "");
        editor.putString("profile_image", "");
        editor.putString("city", "");
        editor.putString("area", "");
        // commit writes the preferences synchronously, so the changes are stored before Login
        // starts.
        editor.commit();
        Intent i = new Intent(getActivity(), Login.class);
        // setFlags replaces any earlier flags, then addFlags adds NEW_TASK and CLEAR_TASK, so
        // Login starts a new task in place of the old back stack.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        getActivity().finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The getActivity() check keeps a hint sent before the fragment is attached from starting
        // a request, which would need the activity for its dialog and preferences.
        if (this.isVisibleToUser && !loaded && itShouldLoadMore && getActivity() != null) {
            // loaded is set before loading, so later visibility changes never start another first
            // load. The load only runs when the list is still empty and no load is in flight
            // (firstLoadData clears itShouldLoadMore), so none is doubled.
            loaded = true;
            if (arrayRecords != null && arrayRecords.size() == 0) {
                firstLoadData();
            }
        }
    }

    /**
     * Callback used by onButtonPressed to pass a Uri to the host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
