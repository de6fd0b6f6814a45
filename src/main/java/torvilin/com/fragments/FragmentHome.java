/*
 * Shows a paged feed of posts fetched from the server and lets the user pull to refresh or scroll
 * for more. The category passed to newInstance picks one of two endpoints and is also sent as a
 * request parameter. firstLoadData and loadMore post the same parameters with Volley, parse the
 * JSON reply into MainModel records and append them to the one arrayRecords list that
 * LeaderMessageAdapter displays. currentPage, itShouldLoadMore and refreshStatus are shared
 * between these requests, onRefresh and setUserVisibleHint. A reply whose login_status is "1"
 * clears the stored session and opens Login instead of showing records.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import torvilin.com.adapter.VideoAdapter;
import torvilin.com.gcm.MyFirebaseInstanceIDService;
import torvilin.com.pojo.MainModel;
import torvilin.com.pojo.VideoModel;
import torvilin.com.register.Login;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing OnRefreshListener lets onCreateView register this fragment with the
 * SwipeRefreshLayout, so a pull gesture calls onRefresh.
 */
public class FragmentHome extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    // the fragment initialization parameters
    
    private static final String ARG_PARAM1 = "param1";
    /**
     * newInstance writes these keys and onCreate reads them back: param1 holds the category as an
     * int and param2 a string kept in mParam2.
     */
    private static final String ARG_PARAM2 = "param2";

    private static String TAG = "FragmentHome";
    /**
     * This is only the starting value; onCreateView replaces it by category before any request is
     * built, and both request methods read it when they create their StringRequest.
     */
    public String URL = "https://api.postfeed.example/app/get_post_record.php";
    public static String UserId;
    /**
     * Created only by firstLoadData when no swipe refresh is in progress, so it stays null until
     * then; every dismiss site checks for null first.
     */
    ProgressDialog progressDialog = null;
    String testSubject;
    /**
     * Zero selects the all-posts endpoint, and any other value selects the by-category endpoint.
     * Either way it is sent as category_ids.
     */
    public int Category_Type;

    private int categoryValue;
    String testDescription;

    private String mParam2;
    /**
     * Kept as a String because getParams sends it unchanged as the page parameter; loadMore parses
     * it to step it up or down.
     */
    private String currentPage = "1";

    /**
     * Cleared when either request starts. It is set again by both error listeners and by
     * loadMore's response. setUserVisibleHint will not start a first load while it is false.
     */
    private boolean itShouldLoadMore = true;
    private boolean loaded = false;
    /**
     * onRefresh sets this so firstLoadData skips the progress dialog while the swipe spinner is
     * already visible. firstLoadData resets it at once, so later loads show the dialog again.
     */
    private boolean refreshStatus = false;
    private boolean isVisibleToUser = true;
    RecyclerView recyclerViewHorizontalList;

    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentHome.
     */
    public static FragmentHome newInstance(int param1, String param2) {
        // newInstance(0, s) gives the all-posts endpoint with category_ids "0"; newInstance(3, s)
        // gives the category endpoint with category_ids "3".
        FragmentHome fragment = new FragmentHome();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentHome() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, categoryValue keeps its default of 0, so the fragment falls back to
        // the all-posts endpoint.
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
        // Category_Type and URL belong to this instance, and each of its requests reads them.
        Category_Type = categoryValue;
        if (Category_Type == 0) {
            URL = "https://api.postfeed.example/app/get_post_record.php";
        } else {
            URL = "https://api.postfeed.example/app/get_post_record_by_category.php";
        }
        recyclerViewHorizontalList = view.findViewById(R.id.recyclerViewHorizontalList);
        // Both views must be found before the calls below: setRecyclerAdapter configures
        // recyclerView, and firstLoadData's callbacks call setRefreshing on swipToRefresh.
        swipToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipToRefresh);

        swipToRefresh.setOnRefreshListener(this);
        // A new list for each created view. The adapter built next and both response listeners
        // share this same object, so records added later show up after a notify.
        arrayRecords = new ArrayList<>();
        // The page restarts at 1 because the list it pairs with starts empty.
        currentPage = "1";
        recyclerView = (RecyclerView) view.findViewById(R.id.loadmore_recycler_view);
        setRecyclerAdapter(arrayRecords);
        firstLoadData();

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Replaced by onCreateView and onRefresh. Everything else appends to the current object, so
     * the adapter and this field must keep pointing at the same list.
     */
    private ArrayList<MainModel> arrayRecords;
    private LeaderMessageAdapter recyclerAdapter;
    private VideoAdapter videoAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipToRefresh;
    ArrayList<VideoModel> videoModelArrayList;


    @Override
    public void onRefresh() {
        // Set before firstLoadData runs, so that call shows the swipe spinner instead of opening a
        // progress dialog.
        refreshStatus = true;
        swipToRefresh.setRefreshing(true);
        // The old posts vanish at once because the new empty list gets a new adapter. This adapter
        // has no load-more listener. firstLoadData's success and error paths both call
        // setRecyclerAdapter, which installs one again.
        arrayRecords = new ArrayList<>();
        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();
        // The page must be reset together with the list, or the next loadMore would request a page
        // after the old last one.
        currentPage = "1";
        firstLoadData();  //Calling firstLoadData method.
    }

    /**
     * Builds a fresh adapter and layout manager over the given list on every call. Callers pass
     * arrayRecords, so the adapter keeps sharing that list.
     */
    private void setRecyclerAdapter(ArrayList<MainModel> arrayRecords) {

        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerAdapter.setLoadMoreListener(new LeaderMessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting to the RecyclerView runs loadMore after the adapter's callback has
                // returned, instead of starting a request from inside it.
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

    private void setVideoAdapter(ArrayList<VideoModel> videoModelArrayList) {
        // set up the RecyclerView
        videoAdapter = new VideoAdapter(videoModelArrayList, getActivity());
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewHorizontalList.setLayoutManager(horizontalLayoutManager);
        recyclerViewHorizontalList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewHorizontalList.setAdapter(videoAdapter);

        videoAdapter.setLoadMoreListener(new VideoAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        recyclerViewHorizontalList.setAdapter(videoAdapter);
        videoAdapter.notifyDataChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only when there is none yet: the adapter holds the list made in onCreateView.
        if (arrayRecords == null) arrayRecords = new ArrayList<>();
        videoModelArrayList = new ArrayList<>();
    }

    @Override
    public void onDetach() {
        // With the listener cleared, onButtonPressed does nothing once the fragment is detached
        // from its host.
        super.onDetach();
        mListener = null;
    }

    private ArrayList<MainModel> getData() {
        return arrayRecords;
    }

    /**
     * Callback for passing interactions from this fragment to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Requests page currentPage, which its callers always set to "1" first. On success it appends
     * the records and rebuilds the adapter; on failure it rebuilds the adapter over whatever the
     * list already holds.
     */
    private void firstLoadData() {
        // Cleared before the request so setUserVisibleHint cannot start a second first load while
        // this one is in flight.
        itShouldLoadMore = false;
        // show a progress dialog unless the swipe refresh indicator is already showing
        if (!refreshStatus) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        refreshStatus = false;

        try {
            // Volley calls getParams only when it builds the request body, so page and
            // category_ids are read at send time, not here.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.e("firstLoadData Response  Post Leader ", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // If login_status or status is missing, getString throws a
                                // JSONException. The outer catch then takes it, and the dismiss
                                // and setRefreshing calls below are skipped. A login_status of "1"
                                // takes the logout path, and no records are parsed.
                                if (jsonObject.getString("login_status").equals("1")) {
                                    userLogout();
                                } else {
                                    if (jsonObject.getString("status").equals("1")) {
                                        String body = jsonObject.getString("body");
                                        JSONArray jsonArray = new JSONArray(body);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject childObject = jsonArray.getJSONObject(i);
                                            // Each element has its own try, so an element missing
                                            // a required key is skipped and the rest are still
                                            // added. post_datetime uses optString here, so a
                                            // missing date becomes an empty string rather than
                                            // dropping the record.
                                            try {
                                                arrayRecords.add(new MainModel(
                                                                childObject.getString("id"),
                                                                childObject.getString("post_id"),
                                                                childObject.getString("user_id"),
                                                                FunctionList.getDecodedString(childObject.getString("message")),
                                                                childObject.optString("post_datetime"),
                                                                childObject.getString("image_path"),
                                                                childObject.getString("like_status"),
                                                                childObject.getString("total_likes"),
                                                                childObject.getString("profile_image"),
                                                                FunctionList.getDecodedString(childObject.getString("name")),
                                                                false,
                                                                childObject.getString("total_comments"),
                                                                childObject.getString("post_type"),
                                                                childObject.getString("total_share"),
                                                                childObject.getString("msgImageType"),
                                                                childObject.getString("newsLocation")
                                                        )
                                                );
                                                // The notify runs after every added record. The
                                                // spinner stops as soon as the first record is in.
                                                recyclerAdapter.notifyDataChanged();
                                                swipToRefresh.setRefreshing(false);
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // After the loop the adapter is rebuilt around the same
                                        // list. This puts back the load-more listener that
                                        // onRefresh's adapter lacks.
                                        setRecyclerAdapter(arrayRecords);


                                    } else {
                                        swipToRefresh.setRefreshing(false);
                                    }
                                }
                                // Reached for both status values, so the dialog and the refresh
                                // spinner stop whether or not the page had records.
                                swipToRefresh.setRefreshing(false);
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                Executors.newSingleThreadExecutor().submit(new Runnable() {
                                    @Override
                                    public void run() {

                                    }

                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Re-enabling lets setUserVisibleHint try again. Rebuilding the adapter over
                    // the current list, which is empty after a refresh, restores the load-more
                    // listener.
                    itShouldLoadMore = true;
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    swipToRefresh.setRefreshing(false);
                    setRecyclerAdapter(arrayRecords);
                    // The fragment may be detached by the time the error arrives, and the error
                    // message needs a Context.
                    if (getActivity() != null) {

                        Validation.showVolleyErrorMessage(getActivity(), error);

                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // user_id falls back to an empty string if it was never stored; after
                    // userLogout it is "0". request_from is always "0".
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<>();
                    params.put("page", currentPage);
                    params.put("user_id", sharedPreferences.getString("user_id", ""));
                    params.put("request_from", "0");
                    params.put("category_ids", String.valueOf(Category_Type));
                    return params;
                }
            };
            // Ten-second timeout with zero retries: a slow POST is sent once and then goes to the
            // error listener, never sent a second time.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitKeyToServer() {
        MyFirebaseInstanceIDService myFirebaseInstanceIDService = new MyFirebaseInstanceIDService();
        myFirebaseInstanceIDService.onTokenRefresh();
    }

    /**
     * Fetches the next page and appends it to the shared list without rebuilding the adapter, so
     * the rows already shown stay in place.
     */
    private void loadMore() {

        // parseInt needs currentPage to hold digits. This class only ever sets it to "1", to the
        // result of this increment or, after a failure, back to the page before.
        currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);
        itShouldLoadMore = false;
        // The wheel is looked up in the host activity's view, not in this fragment's layout. It is
        // shown here and hidden again in both listeners.
        final ProgressWheel progressWheel = (ProgressWheel) getActivity().findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.VISIBLE);
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            progressWheel.setVisibility(View.GONE);
                            // Re-enabled as soon as any reply arrives, whether or not it holds
                            // records.
                            itShouldLoadMore = true;
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("login_status").equals("1")) {
                                    userLogout();
                                } else {
                                    if (jsonObject.getString("status").equals("1")) {

                                        String body = jsonObject.getString("body");
                                        JSONArray jsonArray = new JSONArray(body);

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject childObject = jsonArray.getJSONObject(i);
                                            // Unlike firstLoadData, post_datetime is read with
                                            // getString here. An element without it throws and is
                                            // skipped by the catch below.
                                            try {
                                                arrayRecords.add(new MainModel(
                                                                childObject.getString("id"),
                                                                childObject.getString("post_id"),
                                                                childObject.getString("user_id"),
                                                                FunctionList.getDecodedString(childObject.getString("message")),
                                                                childObject.getString("post_datetime"),
                                                                childObject.getString("image_path"),
                                                                childObject.getString("like_status"),
                                                                childObject.getString("total_likes"),
                                                                childObject.getString("profile_image"),
                                                                FunctionList.getDecodedString(childObject.getString("name")),
                                                                false,
                                                                childObject.getString("total_comments"),
                                                                childObject.getString("post_type"),
                                                                childObject.getString("total_share"),
                                                                childObject.getString("msgImageType"),
                                                                childObject.getString("newsLocation")
                                                        )
                                                );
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
                                // loadMore never creates a dialog; this only dismisses the one
                                // left from the last firstLoadData, if any.
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    itShouldLoadMore = true;
                    // Steps the page back so the next scroll asks for the same page again: a
                    // failed request for "3" returns currentPage to "2", and the next loadMore
                    // tries "3" once more.
                    currentPage = String.valueOf(Integer.parseInt(currentPage) - 1);
                    progressWheel.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Validation.showVolleyErrorMessage(getActivity(), error);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<>();
                    params.put("page", currentPage);
                    params.put("user_id", sharedPreferences.getString("user_id", ""));
                    params.put("request_from", "0");
                    params.put("category_ids", String.valueOf(Category_Type));
                    return params;
                }
            };
            // Same single attempt and ten-second timeout as firstLoadData.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Blanks the stored profile fields and sets user_id to "0", so later requests send "0" rather
     * than the old id.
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
        // commit writes synchronously, so the cleared values are already saved when Login starts.
        editor.commit();
        Intent intent = new Intent(getActivity(), Login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Together with NEW_TASK, CLEAR_TASK empties the task, so Back from Login cannot return
        // here. The host activity is also finished explicitly.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * loaded lets this start at most one load per instance, and only while no records are held
     * yet and no load is in flight (firstLoadData clears itShouldLoadMore).
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (isVisibleToUser && !loaded && itShouldLoadMore && getActivity() != null) {
            loaded = true;
            // If the hint arrives before the fragment is attached, getActivity is null and nothing
            // happens. loaded then stays false, so a later call can still start the load.
            if (arrayRecords != null && arrayRecords.size() == 0) {
                firstLoadData();
            }
        }
    }

}
