/*
 * Shows a paged list of reported posts. onCreate sets the layout and setReference finds the views
 * and asks for page 1, then the scroll listener asks for the next page each time the scroll view
 * reaches its bottom. Each page is a form POST through the shared Volley queue that carries the
 * page number and an action. The rows of a reply with status "1" are appended to reportModels and
 * bound through ReportAdapter. The scroll listener and both response callbacks share the page,
 * loading and lastPage fields.
 */
package torvilin.com.admin.report;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soltavan.R;

import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends AppCompatActivity {

    private RecyclerView recycler_view;

    /**
     * Only grows across pages and is never cleared here, so the adapter built over it shows every
     * row fetched so far.
     */
    private ArrayList<ReportModel> reportModels;

    /**
     * Replaced by a new adapter over the same list each time a row is added.
     */
    private ReportAdapter reportAdapter;
    /**
     * Scroll container whose bottom edge triggers the next page request.
     */
    private NestedScrollView nestedSV;

    /**
     * Made visible only on the scroll path, so the first request runs without it; either callback
     * hides it.
     */
    private ProgressBar loadingPB;

    /**
     * One-based page number sent with each request. It grows by one per page, steps back when that
     * page fails, and reportModels keeps the rows from every earlier page.
     */
    int page = 1;

    /**
     * True while a page is on its way, and once a page came back empty, so reaching the bottom
     * then asks for nothing.
     */
    boolean loading = false, lastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        setReference();
    }

    /**
     * Must run after setContentView because it looks views up by id. The first request is queued
     * before the listener exists, so page 1 never passes through the increment.
     */
    private void setReference() {

        reportModels = new ArrayList<>();
        nestedSV = findViewById(R.id.idNestedSV);
        recycler_view = findViewById(R.id.recycler_view);
        loadingPB = findViewById(R.id.idPBLoading);

        firstLoadData();

        // adding on scroll change listener method for our nested scroll view.
        nestedSV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            // The bottom counts only when scrollY equals the child's height minus the view's
            // height. For a 3000 px child in a 1000 px view that is scrollY 2000.
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // on scroll change we are checking when users scroll as bottom.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() && !loading && !lastPage) {
                    // in this method we are incrementing page number,
                    // making progress bar visible and calling get data method.
                    page++;
                    // Set before queuing, so later scroll events at the bottom do not bump page
                    // again until a callback clears it.
                    loading = true;
                    loadingPB.setVisibility(View.VISIBLE);
                    firstLoadData();
                }
            }
        });
    }

    /**
     * Builds and queues one POST and returns at once, and the result arrives later in onResponse
     * or onErrorResponse. getParams reads page only when Volley builds the body, so page must
     * already hold the wanted number.
     */
    private void firstLoadData() {

        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/app/get_post_report_record.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Both are reset before parsing, so a reply that cannot be parsed still lets
                    // the next bottom scroll ask again.
                    loading = false;
                    loadingPB.setVisibility(View.GONE);
                    try {
                        JSONObject mainObject = new JSONObject(response);
                        // Any other status, including a missing one, shows a toast and leaves page
                        // and lastPage unchanged.
                        if (mainObject.optString("status").equals("1")) {

                            // Throws if body is absent or not an array, which drops to the catch
                            // below with nothing added.
                            JSONArray bodyArray = mainObject.getJSONArray("body");
                            // An empty page stops further requests, and a non-empty one keeps them
                            // going.
                            lastPage = bodyArray.length() == 0;
                            for (int loop = 0; loop < bodyArray.length(); loop++) {

                                // getString throws on a missing key, which ends the loop with
                                // earlier rows kept. post_message uses optString, so its absence
                                // does not abort the row.
                                JSONObject object = bodyArray.getJSONObject(loop);

                                reportModels.add(new ReportModel(
                                        object.getString("reporter_user_id"),
                                        object.getString("report_date"),
                                        object.getString("post_id"),
                                        object.getString("post_user_id"),
                                        FunctionList.getDecodedString(object.optString("post_message")),
                                        object.getString("post_image"),
                                        object.getString("post_date")
                                ));

                                // Set inside the loop, so after the last row the view shows the
                                // whole list collected so far.
                                reportAdapter = new ReportAdapter(ReportActivity.this, reportModels);
                                recycler_view.setLayoutManager(new LinearLayoutManager(ReportActivity.this));
                                recycler_view.setAdapter(reportAdapter);
                            }

                        } else {
                            Toast.makeText(ReportActivity.this, getString(R.string.fail_to_get_data), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // A parse failure is only logged, and the user sees no message.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading = false;
                    loadingPB.setVisibility(View.GONE);
                    // The failed page is asked for again at the next bottom, not skipped.
                    if (page > 1) {
                        // A failed page 3 steps page back to 2, so the next bottom increments to 3
                        // again.
                        page--;
                    }
                    Validation.showVolleyErrorMessage(ReportActivity.this, error);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {

                    // Sent as form fields, built fresh for each request.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("page", String.valueOf(page));
                    map.put("action", "post_report");
                    return map;
                }
            };

            // Ten-second timeout with zero retries, so a slow reply goes to onErrorResponse
            // instead of being sent again.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Controller holds the shared request queue. Queuing does not wait for the network.
            Controller.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            // A failure while building or queuing the request is only logged.
            e.printStackTrace();
        }
    }
}
