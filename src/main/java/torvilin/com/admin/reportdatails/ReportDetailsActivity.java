/*
 * Shows the individual reports filed against one post, a page at a time. The post id comes from
 * the starting intent's post_id extra. Page 1 is requested at start and the next page whenever the
 * scroll view reaches its bottom. Each request is a form POST with page, post_id and an action,
 * sent through the shared Volley queue. Rows from a reply with status "1" are appended to
 * reportModels and bound through ReportDetailsAdapter. The page, loading and lastPage fields are
 * shared between the scroll listener and both callbacks.
 */
package torvilin.com.admin.reportdatails;

import android.os.Bundle;
import android.util.Log;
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

import torvilin.com.admin.report.ReportModel;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDetailsActivity extends AppCompatActivity {

    private RecyclerView recycler_view;

    /**
     * Holds ReportModel objects built with the five-argument constructor, which carries report
     * fields instead of the post fields ReportActivity fills. The list only grows.
     */
    private ArrayList<ReportModel> reportModels;

    /**
     * A new adapter over the same list replaces this one for each row added.
     */
    private ReportDetailsAdapter reportDetailsAdapter;
    /**
     * Scroll container whose bottom edge asks for the next page.
     */
    private NestedScrollView nestedSV;

    /**
     * Shown only on the scroll path and hidden by both callbacks.
     */
    private ProgressBar loadingPB;

    /**
     * One-based page number. It grows by one per page and steps back when that page fails, and
     * earlier rows stay in reportModels.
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
        setContentView(R.layout.activity_report_details);

        setReference();
    }

    /**
     * Needs the views from setContentView. The first request goes out before the listener is
     * attached, so page 1 is never incremented into.
     */
    private void setReference() {

        reportModels = new ArrayList<>();
        nestedSV = findViewById(R.id.idNestedSV);
        recycler_view = findViewById(R.id.recycler_view);
        loadingPB = findViewById(R.id.idPBLoading);

        firstLoadData();

        // adding on scroll change listener method for our nested scroll view.
        nestedSV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            // Bottom means scrollY equals the child's height minus the view's height. For a 2400
            // px child in an 800 px view that is scrollY 1600.
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // on scroll change we are checking when users scroll as bottom.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() && !loading && !lastPage) {
                    // in this method we are incrementing page number,
                    // making progress bar visible and calling get data method.
                    page++;
                    // Blocks further increments until one of the callbacks clears it.
                    loading = true;
                    loadingPB.setVisibility(View.VISIBLE);
                    firstLoadData();
                }
            }
        });
    }

    /**
     * Queues one POST and returns without waiting. page and the post id are read only when Volley
     * builds the body in getParams.
     */
    private void firstLoadData() {
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/app/get_post_report_record.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Cleared before parsing, so even an unparsable reply leaves scrolling able to
                    // ask again.
                    loading = false;
                    loadingPB.setVisibility(View.GONE);
                    try {
                        JSONObject mainObject = new JSONObject(response);
                        // Any other status, a missing one included, shows a toast and keeps page
                        // and lastPage as they were.
                        if (mainObject.optString("status").equals("1")) {

                            JSONArray bodyArray = mainObject.getJSONArray("body");
                            // An empty array ends paging for this screen, and a non-empty one
                            // keeps it open.
                            lastPage = bodyArray.length() == 0;
                            for (int loop = 0; loop < bodyArray.length(); loop++) {

                                // id, user_id, report_date and report_message must be present, or
                                // getString throws and the rest of the page is dropped. post_id
                                // uses optString, so it may be absent.
                                JSONObject object = bodyArray.getJSONObject(loop);

                                reportModels.add(new ReportModel(
                                        object.getString("id"),
                                        object.getString("user_id"),
                                        object.getString("report_date"),
                                        object.optString("post_id"),
                                        FunctionList.getDecodedString(object.getString("report_message"))
                                ));

                                // Reset after every row, so when the loop ends the view shows all
                                // rows collected so far.
                                reportDetailsAdapter = new ReportDetailsAdapter(ReportDetailsActivity.this, reportModels);
                                recycler_view.setLayoutManager(new LinearLayoutManager(ReportDetailsActivity.this));
                                recycler_view.setAdapter(reportDetailsAdapter);
                            }

                        } else {
                            Toast.makeText(ReportDetailsActivity.this, getString(R.string.fail_to_get_data), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // Parse failures are only logged and show no message.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same reset as on success, so a later bottom scroll can request again.
                    loading = false;
                    loadingPB.setVisibility(View.GONE);
                    // The failed page is asked for again at the next bottom, not skipped.
                    if (page > 1) {
                        // A failed page 4 steps back to 3, so the next bottom asks for 4 again.
                        page--;
                    }
                    Validation.showVolleyErrorMessage(ReportDetailsActivity.this, error);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("page", String.valueOf(page));
                    // Read from the starting intent on every request, so each page asks about the
                    // post whose id ReportAdapter put there.
                    map.put("post_id", getIntent().getStringExtra("post_id"));
                    map.put("action", "post_report_details");

                    // Logs the whole parameter map at error level each time a body is built.
                    Log.e("PARAMS","getDataFromAPI "+ map.toString());

                    return map;
                }
            };

            // Ten-second timeout and no retries, so a timeout goes straight to onErrorResponse.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Controller owns the shared queue, and this call returns before any network work.
            Controller.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            // A failure while building or queuing is only logged.
            e.printStackTrace();
        }
    }
}
