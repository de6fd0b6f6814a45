/*
 * Shows a swipe-to-refresh, paged list of posts fetched by POST requests through a shared Volley
 * queue and parsed into MainModel rows. The category given to newInstance picks the endpoint and
 * is sent with every page request, together with the user_id read from the "talhaji" preferences.
 * onCreateView builds the adapter over arrayRecords and starts page 1. The adapter's load-more
 * callback then requests the following pages and appends them to the same list, while onRefresh
 * empties the list and starts again from page 1. A login_status of "1" on a later page clears the
 * stored session and opens Login.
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

public class FragmentEducation extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Bundle keys for the two arguments of newInstance; onCreate reads them back under the same
     * keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Category id from the arguments. It stays 0 when no arguments were given, and 0 selects the
     * uncategorised endpoint in onCreateView.
     */
    private int categoryValue;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    public static  String UserId;
    private static String TAG =  FragmentEducation.class.getSimpleName();
    /**
     * Created only for a first load that is not a refresh; both response paths dismiss it if it is
     * set.
     */
    ProgressDialog progressDialog = null;
    private SwipeRefreshLayout swipToRefresh;
    /**
     * Backing list shared with the adapter. Responses append to it in place, so it must be the
     * same instance the current adapter holds.
     */
    private ArrayList<MainModel> arrayRecords;
    private RecyclerView recyclerView;
    private LeaderMessageAdapter recyclerAdapter;
    /**
     * This instance's endpoint, set in onCreateView from its category.
     */
    public String URL = "https://backend.example/app/get_post_record.php";
    /**
     * This instance's category, set in onCreateView and sent as category_ids.
     */
    public int Category_Type;

    /**
     * Page number kept as a string because it is sent as-is in the "page" parameter; loadMore
     * parses it and writes it back.
     */
    private String currentPage = "1";
    private boolean itShouldLoadMore = true;
    String testSubject,testDescription;
    /**
     * Set by setUserVisibleHint the first time the fragment becomes visible while attached to an
     * activity.
     */
    private boolean loaded = false;
    /**
     * True only between onRefresh and the next firstLoadData, which reads it to skip the
     * ProgressDialog and then clears it.
     */
    private boolean refreshStatus = false;

    public FragmentEducation() {
    }

    /**
     * Packs the category id and a second string into the arguments bundle, so they are kept if the
     * fragment is recreated; onCreate unpacks them.
     */
    public static FragmentEducation newInstance(int param1, String param2) {
        FragmentEducation fragment = new FragmentEducation();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults, so categoryValue stays 0.
        if (getArguments() != null) {
            categoryValue = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Log.e(TAG, "FIRST   " + categoryValue);
        Log.e(TAG, "SECOND   " + mParam2);

        // The category must be copied into this field before the request is built, because
        // getParams reads Category_Type and not categoryValue.
        Category_Type = categoryValue;
        // Example: newInstance(0, ...) uses get_post_record.php, while newInstance(3, ...) uses
        // get_post_record_by_category.php and sends category_ids "3".
        if (Category_Type == 0)
        {
            URL ="https://backend.example/app/get_post_record.php";
        }
        else {
            URL ="https://backend.example/app/get_post_record_by_category.php";
        }
        swipToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipToRefresh);
        swipToRefresh.setOnRefreshListener(this);
        // The list, the page and the adapter are all set before firstLoadData, so its response
        // finds a non-null list and adapter to fill.
        arrayRecords = new ArrayList<>();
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

    @Override
    public void onRefresh() {
        // Marks this load as a refresh so that firstLoadData skips its dialog; the swipe spinner
        // shows progress instead.
        refreshStatus = true;
        swipToRefresh.setRefreshing(true);
        // A fresh list replaces the old rows. The old adapter still holds the previous list, so a
        // new adapter is built over this one.
        arrayRecords = new ArrayList<>();
        // This adapter has no load-more listener. The listener comes back when the first load
        // reaches setRecyclerAdapter, after its rows or its failure.
        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();
        currentPage = "1";
        firstLoadData();
    }

    /**
     * Builds a new adapter over the given list, sets a vertical linear layout and attaches the
     * load-more callback. Each call replaces the previous adapter, so later notifications go to
     * whatever recyclerAdapter holds after it.
     */
    private void setRecyclerAdapter(ArrayList<MainModel> arrayRecords)
    {
        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerAdapter.setLoadMoreListener(new LeaderMessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting runs loadMore on a later pass of the UI thread's queue rather than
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
        if (arrayRecords == null) arrayRecords = new ArrayList<>();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private ArrayList<MainModel> getData()
    {
        if (arrayRecords != null)
        {
            return arrayRecords;
        }
        else {
            return arrayRecords;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records only that the fragment became visible while attached; loading itself starts in
        // onCreateView, not here.
        if(isVisibleToUser && !loaded)
        {
            if(getActivity() != null)
            {
                loaded = true;
            }
        }
    }

    /**
     * Requests page 1 for Category_Type and fills arrayRecords from the reply. Volley delivers
     * both listeners on the main thread, so they can update the views directly.
     */
    private void firstLoadData()
    {
        itShouldLoadMore = false;
        if (!refreshStatus) {

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        refreshStatus = false;
        try {
            StringRequest sr = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response  Post Leader ", response);

                    try {
                        JSONObject jObj = new JSONObject(response);
                        // Rows are parsed only when login_status is not "1" and status is "1". Any
                        // other combination just stops the spinner and dismisses the dialog below.
                        // A reply missing either key throws into the outer catch before those
                        // steps run.
                        String check_login_status = jObj.getString("login_status");
                        if (!check_login_status.equals("1")) {
                            String check_status = jObj.getString("status");
                            if (check_status.equals("1")) {
                                String records = jObj.getString("body");
                                JSONArray jsonArray = new JSONArray(records);
                                // Each element becomes one MainModel. An element with a missing
                                // key throws inside the inner try and is skipped, so the rest of
                                // the page still loads. Here post_datetime is read with optString,
                                // so a missing date becomes an empty string and the row is kept.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    MainModel data;
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    try {
                                        data = new MainModel(obj.getString("id"),
                                                obj.getString("post_id"),
                                                obj.getString("user_id"),
                                                FunctionList.getDecodedString(obj.getString("message")),
                                                obj.optString("post_datetime"),
                                                obj.getString("image_path"),
                                                obj.getString("like_status"),
                                                obj.getString("total_likes"),
                                                obj.getString("profile_image"),
                                                FunctionList.getDecodedString(obj.getString("name")), false,
                                                obj.getString("total_comments"),
                                                obj.getString("post_type"),
                                                obj.getString("total_share"),
                                                obj.getString("msgImageType"),
                                                obj.getString("newsLocation")
                                        );
                                        arrayRecords.add(data);
                                        // Notifying after each row shows posts as they are added;
                                        // the refresh spinner stops at the first row.
                                        recyclerAdapter.notifyDataChanged();
                                        swipToRefresh.setRefreshing(false);
                                        Log.e("Response  Post Leader ", "111111111");

                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();

                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                // Rebuilding the adapter over the same list re-attaches the
                                // load-more listener, which the adapter built by onRefresh lacks.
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
                public void onErrorResponse(VolleyError error) {
                    // On failure the list is kept as it is and the adapter is rebuilt over it.
                    // After a failed refresh the empty list is therefore shown, with load-more
                    // restored.
                    itShouldLoadMore = true;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    swipToRefresh.setRefreshing(false);
                    setRecyclerAdapter(arrayRecords);
                    if (getActivity() != null)
                    {
                        Validation.showVolleyErrorMessage(getActivity(), error);
                    }

                }
            }) {
                @Override
                protected Map<String, String> getParams()
                {

                    // Volley calls this while building the body, so Category_Type and currentPage
                    // are read at send time, not when the request was created. A missing user_id
                    // is sent as an empty string.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page", currentPage);
                    params.put("user_id", sharedPreferences.getString("user_id", ""));
                    params.put("request_from", "0");
                    params.put("category_ids", String.valueOf(Category_Type));
                    Log.e(TAG, "PARAMS11111   "+params.toString());
                    return params;
                }
            };
            // A 10000 ms timeout and 0 retries mean one attempt, after which the error listener
            // runs.
            sr.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(sr);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Requests the next page and appends its rows to arrayRecords. Example: with currentPage "1"
     * it sends page "2". If that request fails, the error listener steps the page back to "1", so
     * the next load-more asks for page 2 again.
     */
    private void loadMore()
    {
        currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);
        itShouldLoadMore = false;

        // The progress wheel is looked up in the activity's layout, not in this fragment's view,
        // and both listeners hide it again.
        final ProgressWheel progressWheel = (ProgressWheel)getActivity().findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.VISIBLE);
        try {
            StringRequest sr = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressWheel.setVisibility(View.GONE);
                    itShouldLoadMore = true;
                    Log.e("Response", response);
                    try {
                        JSONObject jObj = new JSONObject(response);
                        String check_login_status = jObj.getString("login_status");
                        // Unlike the first load, a login_status of "1" here ends the session
                        // through userLogout instead of being passed over.
                        if (check_login_status.equals("1")) {
                            userLogout();
                        } else {
                            String check_status = jObj.getString("status");
                            if (check_status.equals("1")) {
                                String records = jObj.getString("body");
                                JSONArray jsonArray = new JSONArray(records);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    MainModel data;
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    try {
                                        // Here post_datetime is read with getString, so an element
                                        // without it throws and is skipped, unlike in
                                        // firstLoadData.
                                        data = new MainModel(obj.getString("id"),
                                                obj.getString("post_id"),
                                                obj.getString("user_id"),
                                                FunctionList.getDecodedString(obj.getString("message")),
                                                obj.getString("post_datetime"),
                                                obj.getString("image_path"),
                                                obj.getString("like_status"),
                                                obj.getString("total_likes"),
                                                obj.getString("profile_image"),
                                                FunctionList.getDecodedString(obj.getString("name")), false,
                                                obj.getString("total_comments"),
                                                obj.getString("post_type") ,
                                                obj.getString("total_share"),
                                                obj.getString("msgImageType"),
                                                obj.getString("newsLocation")
                                        );

                                        arrayRecords.add(data);
                                        recyclerAdapter.notifyDataChanged();
                                        swipToRefresh.setRefreshing(false);

                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();

                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } else {
                                swipToRefresh.setRefreshing(false);
                            }
                        }
                        // progressDialog still refers to the dialog made by firstLoadData, if one
                        // was shown.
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
                    // The page counter is stepped back so the failed page is requested again on
                    // the next load-more.
                    itShouldLoadMore = true;
                    currentPage = String.valueOf(Integer.parseInt(currentPage) - 1);
                    progressWheel.setVisibility(View.GONE);

                    if (getActivity() != null)
                    {
                        Validation.showVolleyErrorMessage(getActivity(), error);
                    }

                }
            }) {
                @Override
                protected Map<String, String> getParams()
                {

                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page", currentPage);
                    params.put("user_id", sharedPreferences.getString("user_id", ""));
                    params.put("request_from", "0");
                    params.put("category_ids", String.valueOf(Category_Type));
                    Log.e(TAG, "PARAMS   "+params.toString());
                    return params;
                }
            };
            sr.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(sr);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Blanks the stored profile fields and sets user_id to "0", so later requests would send that
     * id, then commits synchronously before starting Login. The flags clear the existing task so
     * that Login starts a fresh one, and the hosting activity is finished as well.
     */
    private void userLogout() {
        SharedPreferences sp;
        SharedPreferences.Editor editor;
        sp = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString("Name", "");
        editor.putString("Number", "");
        editor.putString("Admin", "0");
        editor.putString("user_id", "0");
        editor.putString("Pass", "");
        editor.putString("profile_image", "");
        editor.putString("city", "");
        editor.putString("area", "");
        editor.commit();
        Intent i = new Intent(getActivity(), Login.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        getActivity().finish();
    }

    /**
     * Callback a host can implement. onButtonPressed forwards a Uri to it only while mListener is
     * non-null, and onDetach clears that field.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
