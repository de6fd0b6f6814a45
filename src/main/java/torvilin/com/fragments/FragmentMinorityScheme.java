/*
 * Shows a swipe-to-refresh, paged list of posts fetched by POST from a server endpoint chosen by
 * the category number given to newInstance. onCreateView picks the endpoint, builds the list and
 * adapter, and calls firstLoadData for page 1. onRefresh clears the list and repeats that, while
 * the adapter's load-more callback runs loadMore to fetch the next page. Both loaders append
 * parsed posts to the shared arrayRecords list that the adapter shows, and both read currentPage
 * and Category_Type when Volley builds the request body. A load-more reply whose login_status is
 * "1" clears the stored user profile and opens the Login activity.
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

public class FragmentMinorityScheme extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    String testSubject,testDescription;
    private static String TAG="FragmentMinorityScheme";
    /**
     * Created by firstLoadData only when the load was not started by a swipe refresh; both loaders
     * dismiss it when they finish parsing.
     */
    ProgressDialog progressDialog=null;

    private ArrayList<MainModel> arrayRecords;
    /**
     * Replaced in onCreateView by one of two endpoints depending on the category, so this initial
     * value holds only until the view is created.
     */
    public String URL="https://news.example/app/get_post_record.php";
    private SwipeRefreshLayout swipToRefresh;
    private RecyclerView recyclerView;
    private LeaderMessageAdapter recyclerAdapter;
    /**
     * Page number kept as a decimal string because it goes straight into the request params;
     * onCreateView and onRefresh reset it to "1".
     */
    private String currentPage = "1";
    private boolean itShouldLoadMore = true;
    private boolean loaded = false;
    /**
     * One-shot flag: onRefresh sets it so the next firstLoadData skips the progress dialog, since
     * the swipe spinner already shows, and firstLoadData clears it right after checking.
     */
    private boolean refreshStatus = false;

    public int Category_Type;
    public static String UserId;
    /**
     * Category number read from the arguments; 0 selects the first endpoint, and any other value
     * selects the by-category endpoint.
     */
    private int categoryValue;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private OnFragmentInteractionListener mListener;

    public FragmentMinorityScheme() {
    }

    /**
     * Packs the section number under ARG_PARAM1 and the type string under ARG_PARAM2, which
     * onCreate reads back. For example, newInstance(3, t) later sends category_ids "3" to the
     * by-category endpoint, while newInstance(0, t) uses the first endpoint.
     */
    public static FragmentMinorityScheme newInstance(int sectionNumber, String strType) {
        FragmentMinorityScheme fragment = new FragmentMinorityScheme();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, sectionNumber);
        args.putString(ARG_PARAM2, strType);
        fragment.setArguments(args);
        return fragment;
    }
    private  String mParam2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, categoryValue stays 0 and mParam2 stays null, so the fragment falls
        // back to the first endpoint.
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

        // Each instance keeps its own URL and Category_Type, so its requests, including load-more
        // pages, use the endpoint and category of its own view.
        Category_Type = categoryValue;
        if (Category_Type == 0) {
            URL = "https://news.example/app/get_post_record.php";
        } else {
            URL = "https://news.example/app/get_post_record_by_category.php";
        }

        swipToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipToRefresh);
        swipToRefresh.setOnRefreshListener(this);
        arrayRecords = new ArrayList<>();
        currentPage = "1";
        recyclerView = (RecyclerView) rootView.findViewById(R.id.loadmore_recycler_view);
        // The adapter must exist before firstLoadData runs, because the response handler calls
        // notifyDataChanged on it for each post.
        setRecyclerAdapter(arrayRecords);

        firstLoadData();

        return rootView;
    }


    /**
     * Forwards a URI to the host through mListener; does nothing when no listener is set, as after
     * onDetach.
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
        // A new list and adapter replace the old ones so stale posts disappear at once, and the
        // page goes back to "1" so the reload starts from the beginning.
        arrayRecords = new ArrayList<>();
        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();
        currentPage = "1";
        firstLoadData();

    }

    /**
     * Builds a new adapter over the given list, attaches a vertical layout manager and the
     * load-more callback, then installs it. It runs at view creation and again after each
     * first-page response with status "1", so the callback is attached to whichever adapter is
     * current at that point.
     */
    private void setRecyclerAdapter(ArrayList<MainModel> arrMessage) {
        recyclerAdapter = new LeaderMessageAdapter(arrMessage, getActivity());


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));




        // Tells RecyclerView that adapter changes don't alter its own size, which lets it skip a
        // full relayout on updates.
        recyclerView.setHasFixedSize(true);

        //setting loadmore listener
        recyclerAdapter.setLoadMoreListener(new LeaderMessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Posting defers loadMore to a later turn of the UI thread's queue instead of
                // running it inside the adapter's callback, where RecyclerView rejects adapter
                // updates made during layout or scroll.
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
        // The list the adapter holds is kept; a new one is made only when there is none.
        if (arrayRecords == null) arrayRecords = new ArrayList<>();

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
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Records the first time the page becomes visible while attached to an activity; after
        // that, loaded stays true.
        if (visible && !loaded && getActivity() != null) {





            loaded = true;
        }
    }








    /**
     * Requests the page in currentPage, normally "1", and appends its posts to arrayRecords. A
     * progress dialog shows unless a swipe refresh started the call, and both the dialog and the
     * spinner are cleared on a parsed response or on an error.
     */
    private void firstLoadData() {

        itShouldLoadMore = false;
        if (!refreshStatus) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        refreshStatus = false;
        try {
            StringRequest request = new StringRequest(StringRequest.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response  Post Leader ", response);
                    try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("login_status").equals("1")) {

                    } else {
                        // Only status "1" carries posts: body is read as a string and then parsed
                        // as a JSON array.
                        if (obj.getString("status").equals("1")) {

                            String body = obj.getString("body");
                            JSONArray jArray = new JSONArray(body);
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject feedObj = jArray.getJSONObject(i);
                                // Each post is built in its own try, so a post missing a required
                                // field is skipped and the rest of the page still loads. optString
                                // turns an absent post_datetime into an empty string, while every
                                // other field is required.
                                try {
                                    MainModel feedItem = new MainModel(
                                            feedObj.getString("id"),
                                            feedObj.getString("post_id"),
                                            feedObj.getString("user_id"), FunctionList.getDecodedString(feedObj.getString("message")), feedObj.optString("post_datetime"),
                                            feedObj.getString("image_path"),
                                            feedObj.getString("like_status"),
                                            feedObj.getString("total_likes"),
                                            feedObj.getString("profile_image"),
                                            FunctionList.getDecodedString(feedObj.getString("name")),
                                            false,
                                            feedObj.getString("total_comments"),
                                            feedObj.getString("post_type"),
                                            feedObj.getString("total_share"),
                                            feedObj.getString("msgImageType"),
                                            feedObj.getString("newsLocation")
                                    );

                                    // Add this object into the list
                                    arrayRecords.add(feedItem);
                                    recyclerAdapter.notifyDataChanged();
                                    swipToRefresh.setRefreshing(false);
                                    Log.e("Response  Post Leader ", "111111111");

                                } catch (IllegalArgumentException ex) {
                                    ex.printStackTrace();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Rebuilds the adapter over the same list, which now holds this page,
                            // and wires the load-more callback onto it.
                            setRecyclerAdapter(arrayRecords);
                        } else {
                            swipToRefresh.setRefreshing(false);
                        }
                    }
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
                public void onErrorResponse(final VolleyError error) {
                    itShouldLoadMore = true;
                    swipToRefresh.setRefreshing(false);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (getActivity() != null) {
                        Validation.showVolleyErrorMessage(getActivity(), error);
                    }

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // getParams runs when Volley builds the body, so it reads the page, stored
                    // user id and category as they are at that moment. The user id is empty if
                    // none is stored, and the fragment must still be attached to an activity.
                    SharedPreferences sp = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);

                    Map<String, String> params = new HashMap<>();
                    params.put("page", currentPage);
                    params.put("user_id", sp.getString("user_id", ""));
                    params.put("request_from", "0");
                    params.put("category_ids", String.valueOf(Category_Type));
                    Log.e(TAG, "PARAMS11111   " + params.toString());

                    return params;
                }
            };
            // A 10-second timeout with zero retries, so a slow POST goes once to the error
            // listener instead of being sent again.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Fetches the next page and appends its posts to arrayRecords while a progress wheel shows. If
     * the request fails, the page number steps back so that the next attempt asks for the same
     * page.
     */
    private void loadMore() {

        // The page advances before the request is built, because getParams reads currentPage at
        // send time: "1" becomes "2". An error steps it back. currentPage must always hold a
        // decimal integer or parseInt throws.
        currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);
        itShouldLoadMore = false;
        // The wheel is looked up in the activity's view, not this fragment's, so the activity
        // layout must contain R.id.progress_wheel.
        final ProgressWheel progressWheel = (ProgressWheel) getActivity().findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.VISIBLE);
        try {
            StringRequest request = new StringRequest(StringRequest.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressWheel.setVisibility(View.GONE);
                    itShouldLoadMore = true;
                    Log.e("Response", response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Here login_status "1" skips the posts entirely: userLogout clears the
                        // stored user and leaves for the login screen.
                        if (obj.getString("login_status").equals("1")) {
                            userLogout();
                        } else {
                            if (obj.getString("status").equals("1")) {
                                String body = obj.getString("body");
                                JSONArray jArray = new JSONArray(body);
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject feedObj = jArray.getJSONObject(i);
                                    try {
                                        // Unlike firstLoadData, post_datetime is read with
                                        // getString here, so a post without it is skipped on later
                                        // pages.
                                        MainModel feedItem = new MainModel(
                                                feedObj.getString("id"),
                                                feedObj.getString("post_id"),
                                                feedObj.getString("user_id"), FunctionList.getDecodedString(feedObj.getString("message")), feedObj.getString("post_datetime"),
                                                feedObj.getString("image_path"),
                                                feedObj.getString("like_status"),
                                                feedObj.getString("total_likes"),
                                                feedObj.getString("profile_image"),
                                                FunctionList.getDecodedString(feedObj.getString("name")),
                                                false,
                                                feedObj.getString("total_comments"),
                                                feedObj.getString("post_type"),
                                                feedObj.getString("total_share"),
                                                feedObj.getString("msgImageType"),
                                                feedObj.getString("newsLocation")
                                        );

                                        // Add this object into the list
                                        arrayRecords.add(feedItem);
                                        recyclerAdapter.notifyDataChanged();

                                        swipToRefresh.setRefreshing(false);

                                    } catch (IllegalArgumentException ex) {
                                        ex.printStackTrace();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }

                            } else {
                                swipToRefresh.setRefreshing(false);
                            }
                        }
                        // Also closes a first-load dialog if it is still open.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    itShouldLoadMore = true;
                    // Undoes the increment made at the start of loadMore; for example, a failed
                    // request for "3" leaves currentPage at "2".
                    currentPage = String.valueOf(Integer.parseInt(currentPage) - 1);
                    progressWheel.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Validation.showVolleyErrorMessage(getActivity(), error);
                    }

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences sp = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);

                    Map<String, String> params = new HashMap<>();
                    params.put("page", currentPage);
                    params.put("user_id", sp.getString("user_id", ""));
                    params.put("request_from", "0");
                    params.put("category_ids", String.valueOf(Category_Type));
                    Log.e(TAG, "PARAMS   " + params.toString());
                    return params;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Overwrites the stored profile with empty values and user id "0", then starts Login in a new
     * task with the old back stack cleared and finishes this activity. commit writes
     * synchronously, so the cleared values are stored before Login starts.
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
        editor.commit();
        Intent intent = new Intent(getActivity(), Login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
