/*
 * Shows a paged list of posts in a RecyclerView, fetched with Volley POST requests from an
 * all-posts or a by-category endpoint chosen by the int argument given to newInstance.
 * onCreateView builds an adapter over arrayRecords and calls firstLoadData for page 1. A swipe
 * calls onRefresh, which empties the list and loads page 1 again, and the adapter's load-more
 * callback calls loadMore, which asks for the next page and appends to the same list. Both
 * requests share arrayRecords, currentPage, itShouldLoadMore and the progress dialog, and read one
 * JSON shape: login_status, status and a body string holding an array of posts.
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
 * Implements OnRefreshListener so the swipe layout can call onRefresh directly on this fragment.
 */
public class FragmentLostAndFound extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Each instance keeps its own endpoint and category, set when it creates its view.
     */
    public static String UserId;
    /**
     * Only an initial value, since onCreateView always overwrites it before the first request;
     * both requests post to whatever it holds when they are built.
     */
    public String URL = "https://backend.example/app/get_post_record.php";
    /**
     * Sent to the server as category_ids in every request, so 0 is posted even to the all-posts
     * endpoint.
     */
    public int Category_Type;

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static String TAG = "FragmentLostAndFound";

    /**
     * Only firstLoadData creates the dialog, and only when the load is not a swipe refresh; both
     * response handlers dismiss it if it is still set.
     */
    ProgressDialog progressDialog = null;

    private ArrayList<MainModel> arrayRecords;
    /**
     * The page number is kept as a string because it is posted as a request parameter, and
     * loadMore converts it with Integer.parseInt to step it.
     */
    private String mParam2, currentPage = "1";
    private int categoryValue;

    /**
     * itShouldLoadMore is cleared when a request starts and set again by loadMore's handlers and
     * both error handlers; refreshStatus marks a swipe so firstLoadData skips the dialog; loaded
     * is only ever set by setUserVisibleHint.
     */
    private boolean itShouldLoadMore = true, loaded = false, refreshStatus = false;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout swipToRefresh;
    private LeaderMessageAdapter recyclerAdapter;
    private OnFragmentInteractionListener mListener;
    String testSubject, testDescription;

    public FragmentLostAndFound() {

    }


    /**
     * Packs the category into ARG_PARAM1 and the string into ARG_PARAM2, so they are restored
     * through getArguments in onCreate.
     */
    public static FragmentLostAndFound newInstance(int param1, String param2) {
        FragmentLostAndFound fragment = new FragmentLostAndFound();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments categoryValue stays 0, which onCreateView maps to the all-posts
        // endpoint.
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

        // category 0 lists all posts, any other value filters by category
        Category_Type = categoryValue;
        if (Category_Type == 0) {
            URL = "https://backend.example/app/get_post_record.php";
        } else {
            URL = "https://backend.example/app/get_post_record_by_category.php";
        }
        // The swipe layout must be found and wired here, because both response handlers call
        // setRefreshing on it.
        swipToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipToRefresh);
        swipToRefresh.setOnRefreshListener(this);

        // Each new view starts from an empty list at page 1, so returning to the fragment reloads
        // from the beginning.
        arrayRecords = new ArrayList<>();
        currentPage = "1";
        recyclerView = (RecyclerView) view.findViewById(R.id.loadmore_recycler_view);
        // The adapter has to exist before firstLoadData, since its response handler appends to
        // arrayRecords and notifies recyclerAdapter.
        setRecyclerAdapter(arrayRecords);

        firstLoadData();

        return view;
    }

    /**
     * Does nothing while mListener is null, which onDetach sets it to.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    @Override
    public void onRefresh() {
        // Set before firstLoadData so that call skips the dialog while the swipe spinner is shown;
        // firstLoadData then clears it again.
        refreshStatus = true;
        swipToRefresh.setRefreshing(true);
        // A fresh list and adapter drop the old rows at once; this adapter gets its load-more
        // listener only when setRecyclerAdapter runs after a successful status-1 response.
        arrayRecords = new ArrayList<>();

        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();
        currentPage = "1";
        firstLoadData();
    }

    /**
     * The parameter shadows the field, so the adapter wraps whichever list is passed in; every
     * caller in this class passes arrayRecords.
     */
    private void setRecyclerAdapter(ArrayList<MainModel> arrayRecords) {

        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        recyclerAdapter.setLoadMoreListener(new LeaderMessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Deferring through recyclerView.post makes loadMore run after the adapter's
                // callback has returned, so the list is not changed while RecyclerView is still
                // inside that callback.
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

    /**
     * Returns the live list the adapter displays.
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

        // Only records the first time the fragment becomes visible with an activity attached; no
        // data is loaded from here.
        if (isVisibleToUser && !loaded && getActivity() != null) {

            loaded = true;
        }

    }

    /**
     * Loads the first page into arrayRecords; called from onCreateView and onRefresh, with
     * currentPage already set to "1".
     */
    private void firstLoadData() {
        // Cleared while the request is in flight; this handler's success path does not set it
        // again, only the error handler does.
        itShouldLoadMore = false;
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
                        @Override
                        public void onResponse(String response) {
                            Log.e("Response  Post Leader ", response);

                            try {
                                JSONObject jsonObj = new JSONObject(response);

                                // A login_status of "1" skips parsing here, but the dialog is
                                // still dismissed below; only loadMore logs the user out on this
                                // value.
                                if (!jsonObj.getString("login_status").equals("1")) {

                                    if (jsonObj.getString("status").equals("1")) {

                                        // The body is itself a JSON string, so it is parsed a
                                        // second time as an array.
                                        String strData = jsonObj.getString("body");

                                        JSONArray jsonArray = new JSONArray(strData);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject postJson = jsonArray.getJSONObject(i);
                                            // A post missing a key makes getString throw, which is
                                            // caught per item, so that post is skipped and the
                                            // rest still load; post_datetime uses optString here
                                            // and becomes an empty string when absent.
                                            try {
                                                arrayRecords.add(new MainModel(postJson.getString("id"), postJson.getString("post_id"),
                                                        postJson.getString("user_id"), FunctionList.getDecodedString(postJson.getString("message")),
                                                        postJson.optString("post_datetime"), postJson.getString("image_path"),
                                                        postJson.getString("like_status"), postJson.getString("total_likes"),
                                                        postJson.getString("profile_image"),
                                                        FunctionList.getDecodedString(postJson.getString("name")), false,
                                                        postJson.getString("total_comments"), postJson.getString("post_type"),
                                                        postJson.getString("total_share"),
                                                        postJson.getString("msgImageType"), postJson.getString("newsLocation")));

                                                // Runs after every added post, so rows appear one
                                                // notification per item.
                                                recyclerAdapter.notifyDataChanged();
                                                swipToRefresh.setRefreshing(false);
                                                Log.e("Response  Post Leader ", "111111111");
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Rebuilds the adapter over the same list, which also
                                        // registers the load-more listener again, as the adapter
                                        // made by onRefresh lacks one.
                                        setRecyclerAdapter(arrayRecords);

                                    } else {
                                        swipToRefresh.setRefreshing(false);
                                    }
                                }
                                // The dialog and the swipe spinner are stopped for every parsed
                                // response, whatever the status. A body that is not JSON skips this
                                // and leaves them on.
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
                    // Any network failure or timeout lands here: spinner and dialog are stopped,
                    // and the message is shown only while the fragment is still attached.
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


                    // The user id comes from the "talhaji" preferences, with an empty string when
                    // none is stored; userLogout sets it to "0".
                    SharedPreferences preferences = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);

                    Map<String, String> params = new HashMap<>();
                    // currentPage is read when Volley builds the body, not when the request object
                    // is created.
                    params.put("page", currentPage);
                    params.put("user_id", preferences.getString("user_id", ""));
                    params.put("request_from", "0");
                    params.put("category_ids", String.valueOf(Category_Type));

                    Log.e(TAG, "PARAMS11111   " + params.toString());
                    return params;
                }
            };
            // A 10 second timeout with zero retries, so a slow server goes straight to the error
            // listener instead of being asked again.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Requests go through the app-wide Controller queue, which delivers both listeners'
            // callbacks.
            Controller.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Fetches the next page and appends its posts to arrayRecords, which the current adapter
     * already displays.
     */
    private void loadMore() {
        // The page number is advanced before the request is sent, for example "3" becomes "4". An
        // error steps it back, so the next call asks for the same page again.
        currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);
        itShouldLoadMore = false;
        // The wheel is looked up in the activity's layout rather than this fragment's view, and is
        // final so both callbacks can hide it.
        final ProgressWheel progressWheel = (ProgressWheel) getActivity().findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.VISIBLE);
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressWheel.setVisibility(View.GONE);
                            // Re-enabled for any response before parsing, so a malformed body
                            // still lets the next page be requested.
                            itShouldLoadMore = true;
                            Log.e("Response", response);
                            try {
                                JSONObject jObject = new JSONObject(response);

                                // login_status "1" means the session is no longer valid: stored
                                // user data is wiped and Login is opened.
                                if (jObject.getString("login_status").equals("1")) {
                                    userLogout();
                                } else {
                                    if (jObject.getString("status").equals("1")) {
                                        String strData = jObject.getString("body");

                                        JSONArray jsonArray = new JSONArray(strData);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject postJson = jsonArray.getJSONObject(i);
                                            // Unlike firstLoadData, post_datetime is read with
                                            // getString here, so a post without it is skipped on
                                            // later pages.
                                            try {
                                                arrayRecords.add(new MainModel(postJson.getString("id"), postJson.getString("post_id"),
                                                        postJson.getString("user_id"), FunctionList.getDecodedString(postJson.getString("message")),
                                                        postJson.getString("post_datetime"), postJson.getString("image_path"),
                                                        postJson.getString("like_status"), postJson.getString("total_likes"),
                                                        postJson.getString("profile_image"),
                                                        FunctionList.getDecodedString(postJson.getString("name")), false,
                                                        postJson.getString("total_comments"), postJson.getString("post_type"),
                                                        postJson.getString("total_share"),
                                                        postJson.getString("msgImageType"), postJson.getString("newsLocation")));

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
                                // Closes the first-page dialog if it is still showing when a later
                                // page arrives.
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
                    // Undoes the increment made before sending; for example a failed request for
                    // page "4" leaves currentPage at "3".
                    currentPage = String.valueOf(Integer.parseInt(currentPage) - 1);
                    progressWheel.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Validation.showVolleyErrorMessage(getActivity(), error);
                    }

                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    SharedPreferences preferences = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);

                    Map<String, String> params = new HashMap<>();
                    params.put("page", currentPage);
                    params.put("user_id", preferences.getString("user_id", ""));
                    params.put("request_from", "0");
                    params.put("category_ids", String.valueOf(Category_Type));
                    Log.e(TAG, "PARAMS   " + params.toString());
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Blanks the stored profile fields, sets user_id to "0" and Admin to "0", then replaces the
     * whole task with the Login screen.
     */
    private void userLogout() {
        SharedPreferences pref = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Name", "");
        editor.putString("Number", "");
        editor.putString("Admin", "0");
        editor.putString("user_id", "0");
        editor.putString("Pass", "");
        editor.putString("profile_image", "");
        editor.putString("city", "");
        editor.putString("area", "");
        // commit writes synchronously, so the cleared values are stored before Login starts and
        // reads them.
        editor.commit();

        Intent i = new Intent(getActivity(), Login.class);
        // NEW_TASK together with CLEAR_TASK clears the existing back stack, so Back from Login
        // cannot return to this list.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        // The host activity is finished as well, in case the flags have not removed it.
        getActivity().finish();
    }
}
