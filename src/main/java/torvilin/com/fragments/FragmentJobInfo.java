/*
 * Shows a paged feed of posts fetched by Volley form POSTs, with pull-to-refresh and loading of
 * further pages on scroll. onCreateView picks one of two endpoints from the category argument,
 * builds the RecyclerView adapter over arrayRecords and starts firstLoadData for page 1. The
 * adapter's load-more callback later runs loadMore for the next page. Both loaders send the same
 * form fields, read a JSON reply whose body field holds a JSON array of posts, and append one
 * MainModel per post to arrayRecords before notifying the adapter. currentPage, itShouldLoadMore,
 * refreshStatus, the progress widgets and the list itself are shared between the loaders, their
 * callbacks and the refresh and visibility hooks.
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
 * List fragment for one post category, with swipe refresh and scroll-driven paging; the hosting
 * activity may implement OnFragmentInteractionListener.
 */
public class FragmentJobInfo extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Copied from categoryValue in onCreateView and sent as category_ids; 0 also selects the
     * general endpoint.
     */
    public int Category_Type;
    private static String TAG = FragmentJobInfo.class.getSimpleName();
    public String URL = "https://news-app.example/app/get_post_record.php";
    public static String UserId;
    /**
     * Backing list given to each adapter built here; both loaders append to it, and onRefresh
     * replaces it with a new empty list.
     */
    private ArrayList<MainModel> arrayRecords;
    private int categoryValue;
    private OnFragmentInteractionListener mListener;
    private String mParam2;
    private LeaderMessageAdapter recyclerAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipToRefresh;

    String testSubject;
    String testDescription;

    private boolean isVisibleToUser;
    /**
     * Stays null until a non-refresh first load creates it; both loaders dismiss it when it is
     * set.
     */
    ProgressDialog progressDialog = null;
    /**
     * Page requested next, kept as text because it goes straight into the form params.
     */
    private String currentPage = "1";
    /**
     * itShouldLoadMore is cleared while a load is in flight; loaded marks that setUserVisibleHint
     * has already tried a load; refreshStatus tells firstLoadData that the swipe spinner is
     * showing, so no dialog is needed.
     */
    private boolean itShouldLoadMore = true, loaded = false, refreshStatus = false;

    public FragmentJobInfo() {
        isVisibleToUser = true;
    }

    /**
     * Packs the category number and a second string into the arguments Bundle, so they survive the
     * fragment being recreated; for example, newInstance(3, s) leads to the by-category endpoint
     * with category_ids "3".
     */
    public static FragmentJobInfo newInstance(int param1, String param2) {
        FragmentJobInfo fragment = new FragmentJobInfo();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, categoryValue keeps its default 0, so the general endpoint and
        // category_ids "0" are used.
        if (getArguments() != null) {
            categoryValue = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Log.e(TAG, "FIRST   " + categoryValue);
        Log.e(TAG, "SECOND   " + mParam2);
        // Category_Type and URL belong to this instance and set the endpoint and category_ids it
        // sends.
        Category_Type = categoryValue;
        // Example: a category of 0 keeps the general endpoint; any other value, such as 5,
        // switches to the by-category endpoint.
        if (Category_Type == 0) {
            URL = "https://news-app.example/app/get_post_record.php";
        } else {
            URL = "https://news-app.example/app/get_post_record_by_category.php";
        }

        swipToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipToRefresh);
        swipToRefresh.setOnRefreshListener(this);
        // A new list and page "1" on each view creation mean a recreated view reloads from the
        // start instead of appending to older rows.
        arrayRecords = new ArrayList<MainModel>();
        currentPage = "1";
        recyclerView = (RecyclerView) view.findViewById(R.id.loadmore_recycler_view);
        // The adapter must exist before firstLoadData, because its response handler calls
        // recyclerAdapter.notifyDataChanged.
        setRecyclerAdapter(arrayRecords);
        firstLoadData();

        return view;

    }


    /**
     * Forwards the Uri to the listener only when one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onRefresh() {
        // Set before firstLoadData so it skips the ProgressDialog, since the swipe spinner already
        // shows progress.
        refreshStatus = true;
        swipToRefresh.setRefreshing(true);
        // A new list and adapter are swapped in so the old rows disappear at once; this adapter
        // has no load-more listener until setRecyclerAdapter runs again in the load's response or
        // error handler.
        arrayRecords = new ArrayList<MainModel>();
        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();
        currentPage = "1";
        firstLoadData();
    }

    /**
     * Builds a new adapter over the given list on each call and installs the layout manager, the
     * load-more hook and the adapter on the RecyclerView.
     */
    private void setRecyclerAdapter(ArrayList<MainModel> newsArrayList) {
        recyclerAdapter = new LeaderMessageAdapter(newsArrayList, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerAdapter.setLoadMoreListener(new LeaderMessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting defers loadMore to a later pass of the main thread instead of running it
                // inside the adapter's own callback.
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

    /**
     * Returns the live list, not a copy, so callers see later appends.
     */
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


    /**
     * Requests page currentPage from URL and, on success, appends the parsed posts to arrayRecords
     * and rebuilds the adapter over them.
     */
    private void firstLoadData() {

        // Cleared first so setUserVisibleHint cannot start a second load meanwhile; only the error
        // path below sets it back to true.
        itShouldLoadMore = false;

        if (!refreshStatus) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        // Reset right away so later loads that are not refreshes show the dialog again.
        refreshStatus = false;

        try {
            StringRequest req = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Response  Post Leader ", response);
                            try {
                                JSONObject jsonObj_complete = new JSONObject(response);

                                // When login_status is "1", no rows are parsed here; only the
                                // spinner and the dialog below are cleared.
                                if (!jsonObj_complete.getString("login_status").equals("1")) {

                                    if (jsonObj_complete.getString("status").equals("1")) {

                                        String body = jsonObj_complete.getString("body");
                                        JSONArray jsonArray_main = new JSONArray(body);

                                        // A missing field in one post makes getString throw inside
                                        // the inner try, so that post is skipped and the loop goes
                                        // on; post_datetime uses optString, so a post without it
                                        // still gets an empty text here.
                                        for (int i = 0; i < jsonArray_main.length(); i++) {
                                            JSONObject jsonObj_holder = jsonArray_main.getJSONObject(i);
                                            try {
                                                MainModel post_record = new MainModel(
                                                        jsonObj_holder.getString("id"),
                                                        jsonObj_holder.getString("post_id"),
                                                        jsonObj_holder.getString("user_id"),
                                                        FunctionList.getDecodedString(jsonObj_holder.getString("message")),
                                                        jsonObj_holder.optString("post_datetime"),
                                                        jsonObj_holder.getString("image_path"),
                                                        jsonObj_holder.getString("like_status"),
                                                        jsonObj_holder.getString("total_likes"),
                                                        jsonObj_holder.getString("profile_image"),
                                                        FunctionList.getDecodedString(jsonObj_holder.getString("name")),
                                                        false,
                                                        jsonObj_holder.getString("total_comments"),
                                                        jsonObj_holder.getString("post_type"),
                                                        jsonObj_holder.getString("total_share"),
                                                        jsonObj_holder.getString("msgImageType"),
                                                        jsonObj_holder.getString("newsLocation")

                                                );
                                                // The adapter is notified and the spinner stopped
                                                // after each appended post, not once per page.
                                                arrayRecords.add(post_record);
                                                recyclerAdapter.notifyDataChanged();
                                                swipToRefresh.setRefreshing(false);
                                                Log.e("Response  Post Leader ", "111111111");
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        // Rebuilding the adapter after the loop also puts back the
                                        // load-more listener that the adapter made in onRefresh
                                        // lacks.
                                        setRecyclerAdapter(arrayRecords);

                                    } else {
                                        //error
                                        swipToRefresh.setRefreshing(false);
                                    }

                                }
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
                    // Re-enabling loads lets setUserVisibleHint try again after a failed first
                    // load.
                    itShouldLoadMore = true;

                    if (progressDialog != null)
                        progressDialog.dismiss();
                    swipToRefresh.setRefreshing(false);
                    // Rebuilding keeps whatever rows were already loaded and restores the
                    // load-more hook after a failed refresh.
                    setRecyclerAdapter(arrayRecords);

                    if (getActivity() != null)
                        Validation.showVolleyErrorMessage(getActivity(), error);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {

                    // Read when Volley builds the body, so the current page and the stored user id
                    // at send time are used; a missing user id is sent as an empty string.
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

            // A 10 s timeout with zero retries, so a slow server fails once through the error
            // listener instead of the POST being resent.
            req.setRetryPolicy(new DefaultRetryPolicy(
                    10 * 1000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            Controller.getInstance().addToRequestQueue(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMore() {
        // The page number is kept as a String for the request params and advanced before the
        // request, so the first scroll after a load asks for "2". It is only ever set to "1", by
        // this line or, after a failure, back by one, so parseInt always sees digits.
        currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);

        itShouldLoadMore = false;

        // The wheel is looked up in the activity's layout, not the fragment's view, so this needs
        // the fragment to be attached.
        final ProgressWheel progressWheel = (ProgressWheel) getActivity().findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.VISIBLE);

        try {
            StringRequest req = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressWheel.setVisibility(View.GONE);
                            // Re-enabled as soon as any reply arrives, whatever it holds, so a
                            // later scroll can request the following page.
                            itShouldLoadMore = true;
                            Log.e("Response", response);
                            try {
                                JSONObject jsonObj_complete = new JSONObject(response);

                                // Unlike the first load, login_status "1" here ends the session
                                // through userLogout.
                                if (jsonObj_complete.getString("login_status").equals("1")) {
                                    userLogout();
                                } else {

                                    if (jsonObj_complete.getString("status").equals("1")) {

                                        String body = jsonObj_complete.getString("body");
                                        JSONArray jsonArray_main = new JSONArray(body);

                                        // post_datetime is read with getString here, so a post
                                        // without it is skipped on later pages, while
                                        // firstLoadData keeps it.
                                        for (int i = 0; i < jsonArray_main.length(); i++) {
                                            JSONObject jsonObj_holder = jsonArray_main.getJSONObject(i);


                                            try {
                                                MainModel post_record = new MainModel(
                                                        jsonObj_holder.getString("id"),
                                                        jsonObj_holder.getString("post_id"),
                                                        jsonObj_holder.getString("user_id"),
                                                        FunctionList.getDecodedString(jsonObj_holder.getString("message")),
                                                        jsonObj_holder.getString("post_datetime"),
                                                        jsonObj_holder.getString("image_path"),
                                                        jsonObj_holder.getString("like_status"),
                                                        jsonObj_holder.getString("total_likes"),
                                                        jsonObj_holder.getString("profile_image"),
                                                        FunctionList.getDecodedString(jsonObj_holder.getString("name")),
                                                        false,
                                                        jsonObj_holder.getString("total_comments"),
                                                        jsonObj_holder.getString("post_type"),
                                                        jsonObj_holder.getString("total_share"),
                                                        jsonObj_holder.getString("msgImageType"),
                                                        jsonObj_holder.getString("newsLocation")

                                                );
                                                arrayRecords.add(post_record);
                                                recyclerAdapter.notifyDataChanged();
                                                swipToRefresh.setRefreshing(false);
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                    } else {
                                        //error
                                        swipToRefresh.setRefreshing(false);
                                    }

                                }
                                // Also dismisses the dialog left open by the first load if that
                                // one was still showing.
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
                    // Undoes the advance made before the request; for example, page "3" failing
                    // sets it back to "2", so the next scroll asks for "3" again.
                    currentPage = String.valueOf(Integer.parseInt(currentPage) - 1);
                    progressWheel.setVisibility(View.GONE);
                    if (getActivity() != null)
                        Validation.showVolleyErrorMessage(getActivity(), error);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {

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

            req.setRetryPolicy(new DefaultRetryPolicy(
                    10 * 1000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            Controller.getInstance().addToRequestQueue(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Overwrites the stored profile keys with empty text, or "0" for Admin and user_id, instead of
     * removing them; commit writes them synchronously before Login starts.
     */
    private void userLogout() {

        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putString("Name", "");
        editor.putString("Number", "");
        editor.putString("Admin", "0");
        editor.putString("user_id", "0");
        editor.putString("Pass", "");
        editor.putString("profile_image", "");
        editor.putString("city", "");
        editor.putString("area", "");
        editor.commit();

        final Intent intent = new Intent(getActivity(), Login.class);
        // The clear-task and new-task flags drop the current activity stack, so Back cannot return
        // to the feed; finish closes the hosting activity as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * This loads at most once per instance (loaded), only while attached to an activity, and only
     * if no records are held yet and no load is in flight (firstLoadData clears itShouldLoadMore),
     * so it never doubles the first load that onCreateView starts.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (isVisibleToUser && !loaded && itShouldLoadMore && getActivity() != null) {
            loaded = true;
            // arrayRecords is still null before onCreateView runs, so a hint arriving that early
            // only marks loaded and fetches nothing.
            if (arrayRecords != null && arrayRecords.size() == 0) {
                firstLoadData();
            }
        }
    }
}
