/*
 * Shows the user's notifications as a paged list and opens a notification's post when it is
 * clicked. onCreateView resets the list and page, builds the adapter, and requests page 1. The
 * adapter's load-more callback raises the page and marks the request as load-more. The response
 * then either appends and notifies the existing adapter or, for a first load, rebuilds it. Every
 * adapter build also asks the server, off the main thread, to zero the new-notification count and
 * calls MainActivity.setNotificationCount, so the host must be a MainActivity. singleClick
 * replaces the container with FragmentNotification for the clicked id.
 */
package torvilin.com.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.soltavan.R;

import torvilin.com.ServerResponse;
import torvilin.com.adapter.NotificationAdapter;
import torvilin.com.interfacelist.InterfaceSingleClick;
import torvilin.com.pojo.ModelNotification;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentNotificationList extends Fragment implements InterfaceSingleClick {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static String TAG = FragmentNotificationList.class.getSimpleName();
    /**
     * True while the pending request fetches a further page: its response appends and notifies
     * instead of rebuilding, and an error steps currentPage back.
     */
    private boolean itShouldLoadMore = false;
    private NotificationAdapter notificationAdapter;
    private RecyclerView recyclerView;
    private boolean loaded = false;
    private boolean refreshStatus = true;
    private Context context;
    private FragmentJobInfo.OnFragmentInteractionListener mListener;
    private TextView txt_no_record;
    private ArrayList<ModelNotification> arrayRecords;
    private int categoryValue;
    private String mParam2;
    ProgressWheel progressWheel;
    ProgressDialog progressDialog = null;
    /**
     * 1-based page number sent by getParams.
     */
    private int currentPage = 1;


    public FragmentNotificationList() {
        // Required empty public constructor
    }

    /**
     * Stores both values in the arguments, and onCreate reads them back; neither value affects the
     * request made here.
     */
    public static FragmentNotificationList newInstance(int param1, String param2) {
        FragmentNotificationList fragment = new FragmentNotificationList();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment_notification_list, container, false);
        // The list, its page and its load-more state start again with each view. The adapter is
        // first built on it while empty, so the no-record text shows until the first response arrives.
        arrayRecords = new ArrayList<>();
        currentPage = 1;
        itShouldLoadMore = false;

        txt_no_record = (TextView) view.findViewById(R.id.txt_no_record);

        recyclerView = (RecyclerView) view.findViewById(R.id.loadmore_recycler_view);
        setRecyclerAdapter(arrayRecords);
        firstLoadData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Creates a new adapter on the given list with a new LinearLayoutManager. It is called on view
     * creation and after each first-load response, so every call also re-runs the count reset and
     * the no-record check.
     */
    private void setRecyclerAdapter(final ArrayList<ModelNotification> arrayList) {
        notificationAdapter = new NotificationAdapter(getActivity(), arrayList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        notificationAdapter.setLoadMoreListener(new NotificationAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting to the view's queue makes the page change and the request run after the
                // adapter's callback has returned, not inside it.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {


                        // The page is raised before the request so that getParams, which reads
                        // currentPage at send time, asks for the next page. An error steps it back.
                        currentPage = currentPage + 1;
                        itShouldLoadMore = true;
                        firstLoadData();
                    }
                });
            }
        });
        recyclerView.setAdapter(notificationAdapter);
        // The server call goes to a new single-thread executor so the network work stays off the
        // main thread; no result from it is used here.
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                ServerResponse serverResponse = new ServerResponse(getContext());
                serverResponse.updateNotificationCount("update_new_notofication_count_to_zero");

            }
        });
        ((MainActivity) getActivity()).setNotificationCount();
        // An empty list shows the no-record text. After the first response, a non-empty list hides
        // it.
        if (arrayList.size() == 0) {
            txt_no_record.setVisibility(View.VISIBLE);
        } else {
            txt_no_record.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the container with FragmentNotification, passing 0 and the clicked id as its post
     * id, and adds the transaction to the back stack so Back returns to this list.
     */
    @Override
    public void singleClick(String id) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, FragmentNotification.newInstance(0, id));
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Shows a new progress dialog on every call, including load-more pages, and queues a POST
     * whose listeners run later on the main thread.
     */
    private void firstLoadData() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.show();
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api-host.example/app/get_notification_record.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response  Post Leader ", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a status of "1" adds records. With any other status the list, the
                        // flag and the adapter stay as they were, and only the dialog is
                        // dismissed.
                        if (jsonObject.getString("status").equals("1")) {
                            String body = jsonObject.getString("body");
                            JSONArray jsonArray = new JSONArray(body);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                try {
                                    // optString gives "" for any missing key; a constructor
                                    // exception is printed and that element is skipped.
                                    arrayRecords.add(new ModelNotification(
                                            jsonObject1.optString("id"),
                                            jsonObject1.optString("post_user_id"),
                                            jsonObject1.optString("relative_user_id"),
                                            jsonObject1.optString("post_id"),
                                            jsonObject1.optString("name"),
                                            jsonObject1.optString("profile_image"),
                                            jsonObject1.optString("type"),
                                            jsonObject1.optString("datetime")));

                                    Log.e("Response  Post Leader ", "111111111");

                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // For a load-more page the existing adapter, which was built on this
                            // same list reference, is notified. Otherwise the adapter is rebuilt.
                            // For example, page 1 with 10 items rebuilds it and hides the
                            // no-record text, and page 2 appends and notifies, then clears the
                            // flag.
                            if (itShouldLoadMore) {
                                itShouldLoadMore = false;
                                notificationAdapter.notifyDataChanged();
                            } else {
                                setRecyclerAdapter(arrayRecords);
                            }

                        }
                        // Reached after any parsed response, so the dialog closes even when the
                        // status isn't "1".
                        if (progressDialog != null) progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed load-more undoes the earlier increment, so the next attempt asks
                    // for the same page again; for example, a failure on page 3 sets the page back
                    // to 2.
                    if (itShouldLoadMore) currentPage = currentPage - 1;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (getActivity() != null) {
                        Validation.showVolleyErrorMessage(getActivity(), volleyError);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Read when Volley sends the request, so the page reflects any increment made
                    // just before; user_id is empty if none was stored.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("page", String.valueOf(currentPage));
                    param.put("user_id", sharedPreferences.getString("user_id", ""));
                    Log.e(TAG, "PARAMS11111   " + param.toString());
                    return param;
                }
            };
            // A 10 s timeout with no retries, so one slow or failed attempt goes straight to
            // onErrorResponse.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Forwards the Uri only while mListener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
