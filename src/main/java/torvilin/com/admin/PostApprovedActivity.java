/*
 * Shows the records an admin has approved as a paged list. The records are fetched with POST
 * requests and appended into one list that the adapter displays. initialiseAdapter binds that list
 * to the RecyclerView and fetches page 1. Each time the adapter calls its load-more listener, the
 * page number goes up by one and firstLoadData fetches that page into the same list. The page
 * number is shared by the listener, the request parameters and the error handler, which steps it
 * back when a request fails.
 */
package torvilin.com.admin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soltavan.R;

import torvilin.com.admin.adminadapter.PostApprovedAdapter;
import torvilin.com.admin.adminmodel.PostApprovedModel;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostApprovedActivity extends AppCompatActivity {
    /**
     * Each firstLoadData call creates a new dialog here. It is dismissed on success, on a parse
     * failure or on a network error, and is null only before the first request.
     */
    ProgressDialog progressDialog = null;
    private RecyclerView recyclerView;
    private PostApprovedAdapter recyclerAdapter;
    private boolean itShouldLoadMore = true;
    private boolean refreshStatus = false;
    /**
     * The page sent to the server. It starts at 1 and is raised before each further fetch, so page
     * 1 is fetched once, at start.
     */
    private int currentPage = 1;
    private String request_from="0";
    /**
     * The adapter is given this same list, so records appended here appear once it is notified.
     */
    private ArrayList<PostApprovedModel> arrayRecords;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_approved);
        initialiseAdapter();
    }

    private void initialiseAdapter() {
        arrayRecords = new ArrayList<PostApprovedModel>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerAdapter = new PostApprovedAdapter(arrayRecords, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerAdapter.setLoadMoreListener(new PostApprovedAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting to the view runs the fetch on a later pass of the message loop, not
                // inside the adapter's own callback.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The increment comes before the fetch because getParams reads currentPage
                        // when the request is sent. For example, after page 1 this makes it 2, and
                        // the request asks for page 2.
                        currentPage++;

                            firstLoadData();


                    }
                });
            }
        });
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();
        // Page 1 is fetched only after the adapter is attached, so the results have somewhere to
        // show.
        firstLoadData();
    }

    private void firstLoadData() {
        itShouldLoadMore = false;
        // refreshStatus skips the dialog for one call only; it is cleared right after, so the next
        // call shows a dialog again.
        if (!refreshStatus) {
            progressDialog = new ProgressDialog(PostApprovedActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        refreshStatus = false;
        final String url = "https://api.backend.example/app/get_approved_record_by_admin.php";
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response  Post Leader ", response);
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String status = jsonObj.getString("status");
                        // Any status other than "1" adds nothing, but still falls through to
                        // dismiss the dialog, with no error toast.
                        if (status.equals("1")) {
                            // The body arrives as a string holding a JSON array, so it is parsed a
                            // second time.
                            String body = jsonObj.getString("body");
                            JSONArray jsonArray = new JSONArray(body);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                try {
                                    // The message, name and approver name arrive encoded and are
                                    // decoded before being stored. A missing key throws, that one
                                    // record is skipped, and the loop goes on with the next.
                                    arrayRecords.add(new PostApprovedModel(
                                            jsonObject.getString("id"),
                                            jsonObject.getString("post_id"),
                                            jsonObject.getString("user_id"),
                                            FunctionList.getDecodedString(jsonObject.getString("message")),
                                            jsonObject.getString("post_datetime"),
                                            jsonObject.getString("image_path"),
                                            jsonObject.getString("like_status"),
                                            jsonObject.getString("total_likes"),
                                            jsonObject.getString("profile_image"),
                                            FunctionList.getDecodedString(jsonObject.getString("name")),
                                            jsonObject.getString("total_comments"),
                                            jsonObject.getString("post_type"),
                                            jsonObject.getString("visibility"),
                                            jsonObject.getString("msgImageType"),
                                            jsonObject.getString("category_ids"),
                                            FunctionList.getDecodedString(jsonObject.getString("approved_admin_name"))
                                    ));
                                    // The adapter is notified once per added record, so rows
                                    // appear one at a time while the array is read.
                                    recyclerAdapter.notifyDataChanged();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        // Reached when the reply is not JSON, has no status, or has a body that
                        // does not parse as an array; records added before the failure stay in the
                        // list.
                        e.printStackTrace();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    itShouldLoadMore = true;
                    // A failed later page is asked for again next time, not skipped.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Validation.showVolleyErrorMessage(PostApprovedActivity.this, volleyError);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // The user id comes from the app's stored preferences; if none is stored, an
                    // empty string is sent.
                    SharedPreferences sharedpreferences = getSharedPreferences("talhaji",Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page",String.valueOf( currentPage));
                    params.put("user_id", sharedpreferences.getString("user_id","" ));
                    Log.e("PARAMS", "Admin "+params.toString());
                    return params;
                }
            };

            // Ten-second timeout with no retries, so a slow reply fails once and goes straight to
            // the error listener.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            Controller.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
