/*
 * Shows an admin list of posts fetched page by page from a server, with three bottom tabs,
 * pull-to-refresh and swipe-left deletion. Creating the screen, selecting a tab or refreshing each
 * rebuilds the list, adapter and page counter, then calls firstLoadData for page 1. The adapter's
 * load-more callback calls loadMore for each following page, and both append parsed rows to the
 * shared arrayRecords list. The fields currentPage and selectedTab are read when a request builds
 * its parameters, so they pick the page and the server filter. A left swipe sends a delete request
 * for that post and removes its row at once, without waiting for the answer.
 */
package torvilin.com.soltavan;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.soltavan.R;

import torvilin.com.adapter.AdminAdapter;
import torvilin.com.pojo.AdminModel;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;
import torvilin.com.volley.VolleyMultipartRequest;
import torvilin.com.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so that the swipe layout's refresh and the touch helper's
 * swipe are delivered to this activity itself.
 */
public class AdminActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener
{
    private static String TAG = AdminActivity.class.getSimpleName();
    /**
     * Created only by firstLoadData when the load is not a refresh, so it stays null until then;
     * every callback that ends a load checks for null before dismissing it.
     */
    ProgressDialog progressDialog = null;
    /**
     * Page number kept as a decimal string and sent as "page". Each rebuild resets it to "1",
     * loadMore adds one before sending, and a failed load-more for the current list subtracts one
     * again.
     */
    private String currentPage = "1";
    private boolean itShouldLoadMore = true;
    private AdminAdapter recyclerAdapter;
    /**
     * Replaced by a new instance on every rebuild. The callbacks compare this reference with the
     * list they captured, which is how they tell that an answer belongs to an older tab or
     * refresh.
     */
    private ArrayList<AdminModel> arrayRecords;
    private RecyclerView recyclerView;
    /**
     * True only between onRefresh and the next firstLoadData, telling it to skip the progress
     * dialog because the swipe spinner already shows progress.
     */
    private boolean loaded = false, refreshStatus = false;
    private SwipeRefreshLayout swipToRefresh;
    String testSubject, testDescription;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Index of the tab whose filter the requests use: 0, 1 or 2 for the social, news and deleted
     * menu items. It starts at 0, so the load started from onCreate uses tab 0's filter.
     */
    int selectedTab = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_pannel);

        swipToRefresh = findViewById(R.id.swipToRefresh);
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        BottomNavigationViewHelper.removeShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Must run before the touch helper is attached, because setReference is what assigns
        // recyclerView and the helper is attached to whatever that field holds.
        setReference();
        swipToRefresh.setOnRefreshListener(this);

        // Passes 0 and ItemTouchHelper.LEFT with this activity as listener, so left swipes on a
        // row reach onSwiped below.
        RecyclerItemTouchHelper itemTouchHelperCallback = new RecyclerItemTouchHelper (0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);

    }


    /**
     * Each branch repeats the rebuild done by setReference but first sets selectedTab, so the new
     * page-1 request sends that tab's filter. Returning true selects the item; an unknown id
     * returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener

            = new BottomNavigationView.OnNavigationItemSelectedListener()
    {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item)
        {
            switch (item.getItemId()) {

                case R.id.navigation_social:


                    selectedTab = 0;

                    // Restarts paging so the fresh list is filled from page 1.
                    currentPage = "1";
                    arrayRecords = new ArrayList<>();
                    recyclerView = (RecyclerView) findViewById(R.id.loadmore_recycler_view);
                    recyclerAdapter = new AdminAdapter(arrayRecords, AdminActivity.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(AdminActivity.this));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    // Only this branch sets an animator and a divider. Both belong to the
                    // RecyclerView, not the adapter, so they remain after other branches swap in a
                    // new adapter, and each selection of this tab adds one more decoration.
                    recyclerView.addItemDecoration(new DividerItemDecoration(AdminActivity.this, LinearLayoutManager.VERTICAL));

                    recyclerAdapter.setLoadMoreListener(new AdminAdapter.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {

                            // Posting runs loadMore on a later main-thread turn, not inside the
                            // adapter's callback, so the list is not changed while the adapter is
                            // still in that call.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Set again here so the page request built by loadMore carries
                                    // this tab's filter.
                                    selectedTab = 0;
                                    loadMore();
                                }
                            });
                        }
                    });
                    recyclerView.setAdapter(recyclerAdapter);
                    recyclerAdapter.notifyDataChanged();
                    firstLoadData();
                    return true;

                case R.id.navigation_News:


                    selectedTab = 1;

                    currentPage = "1";
                    arrayRecords = new ArrayList<>();
                    recyclerView = (RecyclerView) findViewById(R.id.loadmore_recycler_view);
                    recyclerAdapter = new AdminAdapter(arrayRecords, AdminActivity.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(AdminActivity.this));
                    recyclerView.setHasFixedSize(true);
                    recyclerAdapter.setLoadMoreListener(new AdminAdapter.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {

                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    selectedTab = 1;
                                    loadMore();
                                }
                            });
                        }
                    });
                    recyclerView.setAdapter(recyclerAdapter);
                    recyclerAdapter.notifyDataChanged();
                    firstLoadData();
                    return true;

                case R.id.navigation_deleted:

                    selectedTab = 2;

                    currentPage = "1";
                    arrayRecords = new ArrayList<>();
                    recyclerView = (RecyclerView) findViewById(R.id.loadmore_recycler_view);
                    recyclerAdapter = new AdminAdapter(arrayRecords, AdminActivity.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(AdminActivity.this));
                    recyclerView.setHasFixedSize(true);

                    recyclerAdapter.setLoadMoreListener(new AdminAdapter.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {

                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    selectedTab = 2;
                                    loadMore();
                                }
                            });
                        }
                    });
                    recyclerView.setAdapter(recyclerAdapter);
                    recyclerAdapter.notifyDataChanged();
                    firstLoadData();
                    return true;
            }
            return false;
        }
    };

    /**
     * Keeps selectedTab, so a refresh reloads page 1 of whichever tab is showing. The spinner is
     * turned on here, and refreshStatus stops firstLoadData from also showing a dialog.
     */
    @Override
    public void onRefresh()
    {
        refreshStatus = true;
        swipToRefresh.setRefreshing(true);
        currentPage = "1";
        setReference();
    }

    /**
     * Builds a fresh list and adapter on the same RecyclerView, then starts the page-1 load.
     * Unlike the tab branches it leaves selectedTab as it is, and its load-more callback does not
     * set it either.
     */
    private void setReference()
    {
        arrayRecords = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.loadmore_recycler_view);
        recyclerAdapter = new AdminAdapter(arrayRecords, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerAdapter.setLoadMoreListener(new AdminAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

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
        firstLoadData();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Sends the page-1 request for the current tab and appends each parsed post to the list
     * captured at send time. Errors close the dialog and spinner and show the network error.
     */
    private void firstLoadData()
    {

        itShouldLoadMore = false;
        if (!refreshStatus)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();

        }
        // Cleared before sending, so only the one load that follows a refresh skips the dialog.
        refreshStatus = false;
        // The list this request fills. An answer that comes after a tab or a refresh replaced it is
        // dropped.
        final ArrayList<AdminModel> records = arrayRecords;
        try
        {


            final StringRequest firstPostRequest = new StringRequest(Request.Method.POST, "https://app-server.example/app/final_get_post_record_for_admin_updated.php",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {

                            Log.e("Response  Post Leader ", response);
                            if (records != arrayRecords) return;
                            try
                            {
                                JSONObject obj = new JSONObject(response);
                                if (obj.getString("status").equals("1"))
                                {

                                    String body = obj.getString("body");
                                    // The body is read as a string and parsed again, which works
                                    // whether the server sends an array or a string holding the
                                    // array's text.
                                    JSONArray activeJSONArray = new JSONArray(body);

                                    for (int i = 0; i < activeJSONArray.length(); i++)
                                    {
                                        final JSONObject fileJson = activeJSONArray.getJSONObject(i);
                                        // Each item has its own try, so a missing key throws a
                                        // JSONException that is only logged. For example, if item
                                        // 3 of 10 lacks "category_ids", nine rows are added.
                                        try
                                        {


                                            arrayRecords.add(new AdminModel(fileJson.getString("id"), fileJson.getString("post_id"), fileJson.getString("user_id"),
                                                    FunctionList.getDecodedString(fileJson.getString("message")), fileJson.getString("post_datetime"),
                                                    fileJson.getString("image_path"),
                                                    fileJson.getString("like_status"), fileJson.getString("total_likes"),
                                                    fileJson.getString("profile_image"),

                                                    FunctionList.getDecodedString(fileJson.getString("name")),
                                                    false, fileJson.getString("total_comments"),
                                                    fileJson.getString("post_type"), fileJson.getString("visibility"), fileJson.getString("msgImageType"),
                                                    fileJson.getString("category_ids")));


                                            recyclerAdapter.notifyDataChanged();


                                            swipToRefresh.setRefreshing(false);


                                        } catch (IllegalArgumentException ex)
                                        {
                                            ex.printStackTrace();
                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                } else
                                {
                                    // A status other than "1" adds no rows and only stops the
                                    // spinner, so the list stays as it was.
                                    swipToRefresh.setRefreshing(false);
                                }
                                swipToRefresh.setRefreshing(false);
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                swipToRefresh.setRefreshing(false);
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            itShouldLoadMore = true;

                            swipToRefresh.setRefreshing(false);
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            Validation.showVolleyErrorMessage(AdminActivity.this, error);
                        }
                    }
            )

            {
                // Volley calls this when it builds the request body at send time, so page and tab
                // are taken from the fields as they are then, not when the request object was
                // created.
                @Override
                protected Map<String, String> getParams()
                {

                    SharedPreferences sharedPreferences = getSharedPreferences("talhaji", MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page", currentPage);
                    // An empty user id is sent when none is stored under that key.
                    params.put("user_id", sharedPreferences.getString("user_id", ""));


                    // Tab 0 adds admin_review=1, tab 1 sends only page, user_id and request_from
                    // 0, and tab 2 sends request_from 3.
                    if (selectedTab == 0) {
                        params.put("admin_review", "1");

                    }

                    if (selectedTab == 2)
                    {
                        params.put("request_from", "3");  // DELETED

                    } else
                    {
                        params.put("request_from", "0");
                    }


                    Log.e("PARAMS", "Admin "+ params.toString());
                    return params;
                }
            };

            // A 10-second timeout with zero retries: a slow server gives one error and the POST is
            // never sent twice.
            firstPostRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            Controller.getInstance().addToRequestQueue(firstPostRequest);

        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Advances the page before sending, e.g. "1" becomes "2", then appends the returned posts to
     * the list captured at send time while a progress wheel is shown.
     */
    private void loadMore()
    {

        currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);

        itShouldLoadMore = false;
        final ProgressWheel progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progress_wheel.setVisibility(View.VISIBLE);
        final ArrayList<AdminModel> records = arrayRecords;
        try
        {

            StringRequest firstPostRequest = new StringRequest(Request.Method.POST, "https://app-server.example/app/final_get_post_record_for_admin_updated.php",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            // The wheel is hidden and the flag reset before the stale check, so
                            // this also happens for answers that are then dropped.
                            progress_wheel.setVisibility(View.GONE);
                            itShouldLoadMore = true;

                            Log.e("Response", response);
                            if (records != arrayRecords) return;
                            try
                            {
                                JSONObject obj = new JSONObject(response);
                                if (obj.getString("status").equals("1"))
                                {

                                    String body = obj.getString("body");
                                    JSONArray activeJSONArray = new JSONArray(body);

                                    for (int i = 0; i < activeJSONArray.length(); i++)
                                    {
                                        final JSONObject fileJson = activeJSONArray.getJSONObject(i);
                                        try
                                        {
                                            // Reads the same keys as firstLoadData except
                                            // "category_ids", which it does not read, and uses the
                                            // model constructor without that value.
                                            arrayRecords.add(new AdminModel(fileJson.getString("id"), fileJson.getString("post_id"), fileJson.getString("user_id"),
                                                    FunctionList.getDecodedString(fileJson.getString("message")), fileJson.getString("post_datetime"),
                                                    fileJson.getString("image_path"),
                                                    fileJson.getString("like_status"), fileJson.getString("total_likes"),
                                                    fileJson.getString("profile_image"), FunctionList.getDecodedString(fileJson.getString("name")),
                                                    false, fileJson.getString("total_comments"),
                                                    fileJson.getString("post_type"), fileJson.getString("visibility"), fileJson.getString("msgImageType")

                                            ));


                                            recyclerAdapter.notifyDataChanged();


                                            swipToRefresh.setRefreshing(false);


                                        } catch (IllegalArgumentException ex)
                                        {
                                            ex.printStackTrace();
                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                } else
                                {
                                    swipToRefresh.setRefreshing(false);
                                }
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            itShouldLoadMore = true;
                            progress_wheel.setVisibility(View.GONE);
                            // Rolls the page back so the next load-more asks for the same page
                            // again: if "3" fails it becomes "2", and the next call sends "3".
                            // This is skipped once the list was replaced, because the rebuild
                            // already reset the page to "1".
                            if (records == arrayRecords)
                                currentPage = String.valueOf(Integer.parseInt(currentPage) - 1);
                            Validation.showVolleyErrorMessage(AdminActivity.this, error);
                        }
                    }
            )
            {
                @Override
                protected Map<String, String> getParams()
                {
                    SharedPreferences sharedPreferences = getSharedPreferences("talhaji", MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page", currentPage);
                    params.put("user_id", sharedPreferences.getString("user_id", ""));


                    if (selectedTab == 0) {
                        params.put("admin_review", "1");

                    }

                    if (selectedTab == 2)
                    {
                        params.put("request_from", "3");

                    } else
                    {
                        params.put("request_from", "0");
                    }
                    Log.e("PARAMS", "Admin " + params.toString());
                    return params;
                }
            };
            firstPostRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            Controller.getInstance().addToRequestQueue(firstPostRequest);

        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Takes the row from the holder's adapter position rather than the position argument. The
     * delete request goes out first and the row is then removed locally, without waiting for the
     * server's answer.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position)
    {
        if (viewHolder instanceof AdminAdapter.MyHolder)
        {
            String name = arrayRecords.get(viewHolder.getAdapterPosition()).getName() + "  Post Id:- " + arrayRecords.get(viewHolder.getAdapterPosition()).getPost_id();

            final AdminModel deletedItem = arrayRecords.get(viewHolder.getAdapterPosition());
            final int deletedIndex = viewHolder.getAdapterPosition();


            // The post id is read before removeItem runs, because removing shifts the positions of
            // the rows after it.
            deleteItemFromList(arrayRecords.get(viewHolder.getAdapterPosition()).getPost_id());
            // remove the item from recycler view
            recyclerAdapter.removeItem(viewHolder.getAdapterPosition());
        }
    }


    /**
     * Sends a multipart POST asking the server to delete the post, with visibility "2". Status "1"
     * does nothing, status "0" shows the network-problem toast, and any other status or bad JSON
     * is ignored apart from logging. The row removed in onSwiped is not put back on failure.
     */
    private void deleteItemFromList(final String id)
    {
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://app-server.example/app/new_post_message.php",
                new Response.Listener<NetworkResponse>()
                {
                    @Override
                    public void onResponse(NetworkResponse response)
                    {
                        // Decodes the raw bytes with the platform default charset.
                        String resultResponse = new String(response.data);
                        try
                        {
                            Log.e("resultResponse  ", "-----resultResponse is -----\n" + resultResponse);
                            JSONObject result = new JSONObject(resultResponse);
                            String status = result.getString("status");
                            if (status.equals("1"))
                            {

                            } else if (status.equals("0"))
                            {
                                Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {

                        Validation.showVolleyErrorMessage(AdminActivity.this, error);


                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("post_id", id);
                params.put("action", "delete");
                params.put("visibility", "2");

                Log.e("PARAMS", "PARAMS IS " + params.toString());

                return params;
            }
        };

        // Same single-attempt 10-second policy, but queued on the VolleySingleton queue rather
        // than the Controller queue used by the list loads.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        //adding the request to volley
        VolleySingleton.getInstance(Controller.context).addToRequestQueue(volleyMultipartRequest);
    }
}
