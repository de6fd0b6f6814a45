/*
 * Shows a list of posts fetched page by page from a remote endpoint, with swipe-to-refresh and
 * load-more. onCreateView builds an empty list and adapter, then either logs out (stored user id
 * "0") or requests page 1; the adapter's load-more callback runs loadMore, which requests the next
 * page and appends it to the same list. Both requests POST the same form fields (page, user id
 * from the "talhaji" preferences, category, coordinates) and parse the same JSON shape into
 * MainModel rows. A login_status of "1" in either response clears the stored session and returns
 * to FirstPage. currentPage, itShouldLoadMore, refreshStatus and arrayRecords are shared by the
 * refresh gesture and both request paths.
 */
package torvilin.com.test;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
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

import torvilin.com.adapter.SocialMessageAdapter;
import torvilin.com.fragments.FragmentAllNews;
import torvilin.com.pojo.MainModel;
import torvilin.com.register.FirstPage;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class TSocialFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final int LOCATION_UPDATE_MIN_DISTANCE = 10;
    public static final int LOCATION_UPDATE_MIN_TIME = 5000;
    private static String TAG = "FragmentAllNews";
    /**
     * Endpoint that both firstLoadData and loadMore POST to.
     */
    public static String URL = "https://posts.example/app/get_post_record.php";
    public static String UserId;
    /**
     * Static, so one value is shared by every instance of this fragment; both requests send it as
     * category_ids.
     */
    public static int Category_Type;
    String testSubject, testDescription;
    ProgressDialog progressDialog = null;
    /**
     * Sent as latitude and longitude through String.valueOf, so with the constructor's 0.0 the
     * server receives "0.0".
     */
    Double CurruntLatitude, CurruntLongitude;
    int versionCode;
    private SocialMessageAdapter recyclerAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipToRefresh;
    private ArrayList<MainModel> arrayRecords;
    private FragmentAllNews.OnFragmentInteractionListener mListener;
    private String mParam2;
    private int categoryValue;
    private boolean isVisibleToUser = true;
    /**
     * Kept as a string because it goes straight into the form parameters; loadMore parses it to
     * step it up or down, and onCreateView and onRefresh reset it to "1".
     */
    private String currentPage = "1";
    /**
     * Cleared when either request starts, and set back when a load-more response arrives or when
     * either request fails.
     */
    private boolean itShouldLoadMore = true;
    private boolean loaded = false;
    /**
     * Set by onRefresh so that firstLoadData skips its blocking dialog, since the swipe spinner
     * already shows progress; firstLoadData clears it, so later loads show the dialog again.
     */
    private boolean refreshStatus = false;
    private LocationManager mLocationManager;
    String strCity = "", strState = "", strCountry = "";

    public TSocialFragment() {
        // Without this the Double fields would be null and String.valueOf would send the text
        // "null" as coordinates.
        CurruntLatitude = CurruntLongitude = 0.0;
        // Required empty public constructor
    }

    /**
     * Puts both values into the arguments Bundle that onCreate reads back.
     */
    public static TSocialFragment newInstance(String param1, String param2) {
        TSocialFragment fragment = new TSocialFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the no-arg constructor, as
        // ViewPagerAdapter does, so categoryValue stays 0 and mParam2 stays null.
        if (getArguments() != null) {
            categoryValue = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tsocial, container, false);

        versionCode = 37;

        swipToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipToRefresh);
        swipToRefresh.setOnRefreshListener(this);

        // The list is created before the adapter, so the adapter and the response handlers, which
        // append to arrayRecords, share one ArrayList.
        arrayRecords = new ArrayList<>();
        currentPage = "1";
        recyclerView = (RecyclerView) view.findViewById(R.id.loadmore_recycler_view);
        setRecyclerAdapter(arrayRecords);

        // Same preference file that getParams reads the user id from and userLogout overwrites.
        SharedPreferences pref = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
        // A user id of "0" marks a logged-out session
        if (pref.getString("user_id", "").equals("0")) {
            userLogout();
        } else {
            firstLoadData();
        }

        return view;
    }

    /**
     * Does nothing while mListener is null; onDetach sets it back to null.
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
        arrayRecords = new ArrayList<>();
        recyclerAdapter = new SocialMessageAdapter(arrayRecords, getActivity());
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();

        currentPage = "1";
        firstLoadData();
    }

    /**
     * Builds a new adapter over the given list and wires its load-more callback to loadMore; the
     * caller's list is used as is, so later appends to arrayRecords show up here.
     */
    private void setRecyclerAdapter(ArrayList<MainModel> records) {
        recyclerAdapter = new SocialMessageAdapter(records, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerAdapter.setLoadMoreListener(new SocialMessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting defers loadMore to a later main-thread pass instead of running it inside
                // the adapter's callback, where changing adapter data during a scroll or layout
                // pass can make RecyclerView throw.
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
     * Requests the first page. On success it appends each parsed post to arrayRecords and rebuilds
     * the adapter over that list; the blocking dialog is shown only when this was not started by a
     * swipe refresh.
     */
    private void firstLoadData() {
        itShouldLoadMore = false;

        // Checked before refreshStatus is reset just below, so only the load started by onRefresh
        // skips the dialog.
        if (!refreshStatus) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        refreshStatus = false;

        try {
            StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response  Post Leader ", response);
                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        // getString throws when login_status is missing, which the outer catch
                        // swallows, so no rows are parsed for that response.
                        String loginStatus = jsonObject.getString("login_status");
                        if (loginStatus.equals("1")) {
                            userLogout();
                        } else if (jsonObject.getString("status").equals("1")) {
                            // getString returns the array's JSON text whether body arrives as a
                            // nested array or as a string holding one, and new JSONArray parses
                            // that text back.
                            String body = jsonObject.getString("body");
                            JSONArray jsonArray = new JSONArray(body);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // The try sits inside the loop, so a post with a missing key is
                                // skipped while the rest still load: every field uses getString,
                                // which throws JSONException, except post_datetime, whose
                                // optString yields "" when absent.
                                try {
                                    MainModel mainModel = new MainModel(jsonObject1.getString("id"),
                                            jsonObject1.getString("post_id"),
                                            jsonObject1.getString("user_id"),
                                            FunctionList.getDecodedString(jsonObject1.getString("message")),
                                            jsonObject1.optString("post_datetime"),
                                            jsonObject1.getString("image_path"),
                                            jsonObject1.getString("like_status"),
                                            jsonObject1.getString("total_likes"),
                                            jsonObject1.getString("emoji_status"),
                                            jsonObject1.getString("profile_image"),
                                            FunctionList.getDecodedString(jsonObject1.getString("name")),
                                            false,
                                            jsonObject1.getString("total_comments"),
                                            jsonObject1.getString("post_type"),
                                            jsonObject1.getString("total_share"),
                                            jsonObject1.getString("msgImageType"),
                                            jsonObject1.getString("newsLocation"),
                                            jsonObject1.getString("follow_count"),
                                            jsonObject1.getString("followers_count"),
                                            jsonObject1.getString("verified")
                                    );
                                    arrayRecords.add(mainModel);
                                    recyclerAdapter.notifyDataChanged();
                                    swipToRefresh.setRefreshing(false);

                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Rebuilds the adapter over the same list so the load-more listener is
                            // attached again, including after onRefresh installed one without it.
                            setRecyclerAdapter(arrayRecords);
                        } else {
                            swipToRefresh.setRefreshing(false);
                        }
                        // Runs after the login, success and status-not-"1" branches alike, so the
                        // swipe spinner stops whichever branch was taken.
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
                    // A failed first page re-enables loading, stops both progress indicators and
                    // shows an error only while the fragment is still attached, since getActivity
                    // returns null after detach.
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
                    // Volley calls this when it builds the request body, so the values are read at
                    // send time; for loadMore that is after currentPage has already been advanced.
                    SharedPreferences pref = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<>();
                    params.put("page", currentPage);
                    params.put("user_id", pref.getString("user_id", ""));
                    params.put("request_from", "3");
                    params.put("category_ids", String.valueOf(Category_Type));
                    params.put("latitude", String.valueOf(CurruntLatitude));
                    params.put("longitude", String.valueOf(CurruntLongitude));
                    Log.e(TAG, "PARAMS11111   " + params.toString());
                    return params;
                }
            };
            // 10000 ms timeout with 0 retries, so a slow POST fails once instead of being sent
            // again.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the next page and appends its posts to the existing list without rebuilding the
     * adapter. If the body array is empty nothing is appended and the page number stays advanced.
     */
    private void loadMore() {
        // Advanced before the request is built, because getParams reads currentPage: "1" becomes
        // "2". An error steps it back.
        currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);
        itShouldLoadMore = false;
        // Looked up in the host activity's view hierarchy rather than this fragment's view, and
        // shown until a response or error arrives.
        final ProgressWheel progressWheel = (ProgressWheel) getActivity().findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.VISIBLE);

        try {
            StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressWheel.setVisibility(View.GONE);
                    // Re-enabled before parsing, so another load-more can start even if this
                    // response fails to parse.
                    itShouldLoadMore = true;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String loginStatus = jsonObject.getString("login_status");
                        if (loginStatus.equals("1")) {
                            userLogout();
                        } else if (jsonObject.getString("status").equals("1")) {
                            String body = jsonObject.getString("body");
                            JSONArray jsonArray = new JSONArray(body);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                try {
                                    arrayRecords.add(new MainModel(jsonObject1.getString("id"),
                                            jsonObject1.getString("post_id"),
                                            jsonObject1.getString("user_id"),
                                            FunctionList.getDecodedString(jsonObject1.getString("message")),
                                            jsonObject1.optString("post_datetime"),
                                            jsonObject1.getString("image_path"),
                                            jsonObject1.getString("like_status"),
                                            jsonObject1.getString("total_likes"),
                                            jsonObject1.getString("emoji_status"),
                                            jsonObject1.getString("profile_image"),
                                            FunctionList.getDecodedString(jsonObject1.getString("name")),
                                            false,
                                            jsonObject1.getString("total_comments"),
                                            jsonObject1.getString("post_type"),
                                            jsonObject1.getString("total_share"),
                                            jsonObject1.getString("msgImageType"),
                                            jsonObject1.getString("newsLocation"),
                                            jsonObject1.getString("follow_count"),
                                            jsonObject1.getString("followers_count"),
                                            jsonObject1.getString("verified")));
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
                        // progressDialog can still refer to the dialog created by firstLoadData,
                        // since loadMore never creates one.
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
                    // Rolls the page back so the next load-more asks for the same page again: a
                    // failed "2" returns currentPage to "1".
                    currentPage = String.valueOf(Integer.parseInt(currentPage) - 1);
                    progressWheel.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Validation.showVolleyErrorMessage(getActivity(), error);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences pref = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<>();
                    params.put("page", currentPage);
                    params.put("user_id", pref.getString("user_id", ""));
                    params.put("request_from", "3");
                    params.put("category_ids", String.valueOf(Category_Type));
                    params.put("latitude", String.valueOf(CurruntLatitude));
                    params.put("longitude", String.valueOf(CurruntLongitude));
                    Log.e(TAG, "PARAMS   " + params.toString());
                    return params;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the session keys instead of clearing the file; user_id becomes "0", which
     * onCreateView treats as logged out on the next start.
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
        editor.putString("follow_count", "0");
        editor.putString("followers_count", "0");
        // commit writes synchronously, so the cleared values are stored before the activity below
        // is finished.
        editor.commit();

        Intent intent = new Intent(getActivity(), FirstPage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK with CLEAR_TASK makes FirstPage the root of a fresh task and drops the existing
        // back stack, so Back cannot return to this list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Shows the given message in a dialog whose single "Ok" button only dismisses it.
     */
    public void updateApp(String message) {
        final PrettyDialog pDialog = new PrettyDialog(getActivity());
        pDialog
                .setIcon(R.drawable.pdlg_icon_info)
                .setIconTint(R.color.pdlg_color_green)
                .setMessage(message)
                .addButton(
                        "Ok",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        }
                )
                .setAnimationEnabled(true);

        pDialog.show();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
