/*
 * Shows a paged list of posts in a RecyclerView with swipe-to-refresh and load-more, fetching them
 * from the server with Volley POST requests. The category integer given to newInstance picks the
 * endpoint and is also sent as category_ids. onCreateView builds the adapter and calls
 * firstLoadData for page 1. The adapter's load-more callback calls loadMore, which asks for the
 * next page and appends to the same arrayRecords list, while onRefresh swaps in an empty list and
 * adapter and reloads page 1. currentPage, arrayRecords, refreshStatus and progressDialog are
 * shared by these paths, and each request's getParams reads currentPage only when Volley builds
 * the request body.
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

public class FragmentSunnatRishtey extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    String testSubject,testDescription;
    /**
     * Endpoint for page requests; onCreateView replaces it from Category_Type before any request
     * is built.
     */
    public String URL = "https://api.example/app/get_post_record.php";
    public static String UserId;
    /**
     * Modal dialog for the first-page load; it stays null until firstLoadData shows one, and
     * loadMore's response handler only dismisses it.
     */
    ProgressDialog progressDialog = null;
    private int categoryValue;
    public int Category_Type;
    private static String TAG = "FragmentSunnatRishtey";
    private String mParam2;
    private boolean isVisibleToUser;
    private OnFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    private ArrayList<MainModel> arrayRecords;
    private LeaderMessageAdapter recyclerAdapter;
    /**
     * Page number kept as a string because it goes straight into the request parameters; loadMore
     * and its error handler parse it to step it up or down.
     */
    private String currentPage = "1";
    private boolean itShouldLoadMore = true;
    /**
     * Set by setUserVisibleHint the first time its check passes, so that method's load runs at
     * most once per instance.
     */
    private boolean loaded = false;
    private SwipeRefreshLayout swipToRefresh;
    /**
     * True only between onRefresh and the next firstLoadData, telling it to skip the dialog
     * because the swipe spinner is already showing.
     */
    private boolean refreshStatus = false;


    /**
     * param1 becomes the category, with 0 meaning the general list, and param2 is stored but only
     * logged. Both go through the argument Bundle so onCreate can read them back when the system
     * recreates the fragment.
     */
    public static FragmentSunnatRishtey newInstance(int param1, String param2) {
        FragmentSunnatRishtey fragment = new FragmentSunnatRishtey();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentSunnatRishtey() {
        isVisibleToUser = true;
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments categoryValue stays 0, which selects the general post list.
        if (getArguments() != null) {
            categoryValue = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home, container, false);


        Log.e(TAG, "FIRST   " + categoryValue);
        Log.e(TAG, "SECOND   " + mParam2);
        // Each instance keeps its own Category_Type and URL, set from its own argument. Category 0
        // uses the general post list, and any other value uses the by-category endpoint.
        Category_Type = categoryValue;
        if(Category_Type==0){
            URL = "https://api.example/app/get_post_record.php";
        }else{
            URL = "https://api.example/app/get_post_record_by_category.php";
        }
        swipToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipToRefresh);
        swipToRefresh.setOnRefreshListener(this);

        // Each new view starts with an empty list and page "1", and the adapter is bound before
        // firstLoadData so the response has a list to fill.
        arrayRecords = new ArrayList<>();
        currentPage = "1";
        recyclerView = (RecyclerView) view.findViewById(R.id.loadmore_recycler_view);
        setRecyclerAdapter(arrayRecords);
        firstLoadData();

        return view;
    }

    /**
     * Forwards the URI to mListener, and does nothing when no listener is set or after onDetach
     * has cleared it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onRefresh() {
        // refreshStatus must be set before firstLoadData runs, because that method reads it to
        // skip the progress dialog.
        refreshStatus = true;
        swipToRefresh.setRefreshing(true);
        // A new list and adapter drop the old posts at once. This adapter has no load-more
        // listener until a first-page response with status "1" rebuilds it through
        // setRecyclerAdapter.
        arrayRecords = new ArrayList<>();
        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();
        currentPage = "1";
        firstLoadData();
    }

    /**
     * Builds a new adapter over the given list, sets a fresh LinearLayoutManager and attaches the
     * load-more listener. It runs again after each successful first-page response, so the view
     * ends up with a new adapter over the same list.
     */
    private void setRecyclerAdapter(final ArrayList<MainModel> arrayRecords) {
        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        recyclerAdapter.setLoadMoreListener(new LeaderMessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // post queues loadMore on the UI thread, so it runs after the adapter's callback
                // has returned rather than inside it.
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
        // Drops the listener reference so onButtonPressed does nothing once the fragment is
        // detached.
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
     * Requests page currentPage, normally "1", and appends the results to arrayRecords. It does
     * not clear the list itself, so callers must supply an empty one first.
     */
    private void firstLoadData() {
        itShouldLoadMore = false;
        // The dialog is shown only for loads not started by a swipe. refreshStatus is then reset
        // so later loads show it again.
        if (!refreshStatus) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        refreshStatus = false;
        try {
            StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            Log.e("Response  Post Leader ", response);
                            try {
                                JSONObject json = new JSONObject(response);
                                // A login_status of "1" skips parsing here and only stops the
                                // spinner and dialog below; loadMore handles the same value by
                                // logging the user out.
                                if (!json.getString("login_status").equals("1")) {
                                    if (json.getString("status").equals("1")) {
                                        String body = json.getString("body");
                                        // body holds the array as a JSON string, so it is parsed a
                                        // second time.
                                        JSONArray jsonArray = new JSONArray(body);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                                            // Each record has its own try, so a record that lacks
                                            // a field is skipped and the rest are still added. For
                                            // example, three records where the second lacks
                                            // total_share add two.
                                            try {
                                                // post_datetime is read with optString here, so a
                                                // record without it is still kept; loadMore uses
                                                // getString and skips such a record.
                                                arrayRecords.add(new MainModel(
                                                        jsonObject.getString("id"),
                                                        jsonObject.getString("post_id"),
                                                        jsonObject.getString("user_id"),
                                                        FunctionList.getDecodedString(jsonObject.getString("message")),
                                                        jsonObject.optString("post_datetime"),
                                                        jsonObject.getString("image_path"),
                                                        jsonObject.getString("like_status"),
                                                        jsonObject.getString("total_likes"),
                                                        jsonObject.getString("profile_image"),
                                                        FunctionList.getDecodedString(jsonObject.getString("name")), false,
                                                        jsonObject.getString("total_comments"),
                                                        jsonObject.getString("post_type"),
                                                        jsonObject.getString("total_share"),
                                                        jsonObject.getString("msgImageType"),
                                                        jsonObject.getString("newsLocation")
                                                ));
                                                // The adapter is notified and the spinner stopped
                                                // after every record, not once per page.
                                                recyclerAdapter.notifyDataChanged();
                                                swipToRefresh.setRefreshing(false);
                                                Log.e("Response  Post Leader ", "111111111");

                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        // Rebuilds the adapter over the same list, which also puts
                                        // back the load-more listener after onRefresh.
                                        setRecyclerAdapter(arrayRecords);
                                    } else {
                                        swipToRefresh.setRefreshing(false);
                                    }
                                }

                                // Runs for every response that parses as JSON, including a
                                // login_status of "1" and a status other than "1".
                                swipToRefresh.setRefreshing(false);
                                if (progressDialog != null)
                                    progressDialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            // On a network error the spinner and dialog are cleared and a message
                            // is shown only while the fragment is still attached to an activity.
                            itShouldLoadMore = true;
                            swipToRefresh.setRefreshing(false);
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            if (getActivity() != null)
                                Validation.showVolleyErrorMessage(getActivity(), error);
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this while building the request body, so it sends currentPage
                    // as it is at that moment. A missing user_id preference sends an empty string,
                    // and category_ids is Category_Type as text; for example, 3 gives "3".
                    SharedPreferences pref = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);

                    Map<String, String> params = new HashMap<>();
                    params.put("page", currentPage);
                    params.put("user_id", pref.getString("user_id", ""));
                    params.put("request_from","0");
                    params.put("category_ids", String.valueOf(Category_Type));
                    Log.e(TAG, "PARAMS11111   " + params.toString());
                    return params;
                }
            };
            // A 10000 ms timeout with 0 retries means one attempt, after which the error listener
            // runs.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The request goes onto the shared queue, and both listeners are later called on the
            // UI thread.
            Controller.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMore() {
        // currentPage is bumped before the request is built, so getParams sends the next page. For
        // example, "1" becomes "2" on the first load-more. An error steps it back, and onRefresh
        // puts it back to "1".
        currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);
        itShouldLoadMore = false;
        // The wheel is looked up in the activity's views, not the fragment's, so the activity
        // layout must contain progress_wheel.
        final ProgressWheel progressWheel = getActivity().findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.VISIBLE);
        try {
            StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            progressWheel.setVisibility(View.GONE);
                            // Load-more is allowed again as soon as any response arrives, before
                            // it is parsed.
                            itShouldLoadMore = true;
                            Log.e("Response", response);
                            try {
                                JSONObject json = new JSONObject(response);
                                // A login_status of "1" clears the stored session and moves to
                                // Login instead of adding records.
                                if (json.getString("login_status").equals("1")) {
                                    userLogout();
                                } else if (json.getString("status").equals("1")) {
                                    String body = json.getString("body");
                                    JSONArray jsonArray = new JSONArray(body);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        try {
                                            arrayRecords.add(new MainModel(
                                                    jsonObject.getString("id"),
                                                    jsonObject.getString("post_id"),
                                                    jsonObject.getString("user_id"),
                                                    FunctionList.getDecodedString(jsonObject.getString("message")),
                                                    jsonObject.getString("post_datetime"),
                                                    jsonObject.getString("image_path"),
                                                    jsonObject.getString("like_status"),
                                                    jsonObject.getString("total_likes"),
                                                    jsonObject.getString("profile_image"),
                                                    FunctionList.getDecodedString(jsonObject.getString("name")), false,
                                                    jsonObject.getString("total_comments"),
                                                    jsonObject.getString("post_type"),
                                                    jsonObject.getString("total_share"),
                                                    jsonObject.getString("msgImageType"),
                                                    jsonObject.getString("newsLocation")
                                            ));
                                            // As in firstLoadData, the adapter is notified after
                                            // each appended record.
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

                                // Also dismisses the first-load dialog in case it is still showing
                                // when a later page arrives.
                                if (progressDialog != null)
                                    progressDialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            itShouldLoadMore = true;
                            // Steps the page back so the failed page is asked for again. For
                            // example, a failed page "3" leaves currentPage at "2", and the next
                            // loadMore requests "3".
                            currentPage = String.valueOf(Integer.parseInt(currentPage) - 1);
                            progressWheel.setVisibility(View.GONE);
                            if (getActivity() != null)
                                Validation.showVolleyErrorMessage(getActivity(), error);
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Sends the same parameters as firstLoadData, with currentPage already raised
                    // by loadMore.
                    SharedPreferences pref = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);

                    Map<String, String> params = new HashMap<>();
                    params.put("page", currentPage);
                    params.put("user_id", pref.getString("user_id", ""));
                    params.put("request_from","0");
                    params.put("category_ids", String.valueOf(Category_Type));
                    Log.e(TAG, "PARAMS   " + params.toString());
                    return params;
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void userLogout() {
        // Overwrites the stored profile fields with empty strings and sets user_id and Admin to
        // "0", so later requests send user_id "0".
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
        // commit writes synchronously, so the cleared values are saved before Login starts.
        editor.commit();
        final Intent login = new Intent(getActivity(), Login.class);
        // The flags start Login in a new task and clear the current one, and finish closes this
        // activity, so going back does not return to the list.
        login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(login);
        getActivity().finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The check below reads the field that the constructor sets to true, not the argument, so
        // the hint's value does not change the outcome; only whether the fragment is attached
        // matters.
        super.setUserVisibleHint(isVisibleToUser);
        // Loads the first page once, if nothing has been loaded yet
        if (this.isVisibleToUser && !loaded && getActivity() != null) {
            loaded = true;
            // The size check stops a second request when onCreateView's load has already filled
            // the list. A null list means the view has not been created, so nothing is requested,
            // yet loaded is still set.
            if (arrayRecords != null && arrayRecords.size() == 0)
                firstLoadData();
        }

    }

    /**
     * Callback through which onButtonPressed hands a URI to mListener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
