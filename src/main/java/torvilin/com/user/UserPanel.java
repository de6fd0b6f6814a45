/*
 * Shows the signed-in user's own posts. onCreate wires the adapter's load-more callback to raise
 * currentPage and call loadData again. Each loadData posts user_id and the current page, then
 * appends the decoded rows to arrayRecords, the same list the adapter displays, and notifies the
 * adapter. The empty-state text is recomputed after each reply.
 */
package torvilin.com.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soltavan.R;

import torvilin.com.adapter.UserAllPostAdapter;
import torvilin.com.pojo.UserAllPostModel;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.UrlList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in user's own posts, page by page from get_user_all_record.php. Binding the last row
 * asks for the next page; a page without status "1" ends the list.
 */
public class UserPanel extends AppCompatActivity {

    private static final String TAG = UserPanel.class.getSimpleName();
    /**
     * The adapter is given this same list, and rows are only ever appended, so pages stay in the
     * order they arrived.
     */
    private ArrayList<UserAllPostModel> arrayRecords = new ArrayList<>();
    private UserAllPostAdapter recyclerAdapter;
    private RecyclerView recyclerView;
    private TextView txt_no_record;
    /**
     * The first load asks for page 1; each load-more raises it before loading, so the second
     * request asks for page 2.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_panel);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        txt_no_record = findViewById(R.id.txt_no_record);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerAdapter = new UserAllPostAdapter(arrayRecords, this);
        // Posted so the list does not change inside the bind pass that asked for more.
        recyclerAdapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            // The page is raised before loadData, because getParams reads currentPage when the
            // request is built.
            currentPage = currentPage + 1;
            loadData();
        }));
        recyclerView.setAdapter(recyclerAdapter);
        loadData();
    }

    private void loadData() {
        // Each page gets its own dialog; it is cancelable, so back closes it but the request keeps
        // running and its reply is still applied.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, UrlList.URL_GetUserPostRecord, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("1")) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("body"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            // The per-row try skips a row that is missing a required field while
                            // the rest of the page still loads; optString returns "" for a missing
                            // post_datetime or newsLocation instead of failing.
                            try {
                                // message and name come encoded from the server and are decoded
                                // here before display.
                                arrayRecords.add(new UserAllPostModel(row.getString("id"),
                                        row.getString("post_id"),
                                        row.getString("user_id"),
                                        FunctionList.getDecodedString(row.getString("message")),
                                        row.optString("post_datetime"),
                                        row.getString("image_path"),
                                        row.getString("like_status"),
                                        row.getString("total_likes"),
                                        row.getString("profile_image"),
                                        FunctionList.getDecodedString(row.getString("name")),
                                        false,
                                        row.getString("total_comments"),
                                        row.getString("post_type"),
                                        row.getString("total_share"),
                                        row.getString("msgImageType"),
                                        row.optString("newsLocation")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Called once per page, after all of its rows are added.
                        recyclerAdapter.notifyDataChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Also runs after a parse failure; the text shows only while no page has produced
                // any rows, e.g. when page 1 has zero valid rows.
                txt_no_record.setVisibility(arrayRecords.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // The list and the empty-state text are left as they are; only the dialog closes
                // and the error is shown.
                Validation.showVolleyErrorMessage(UserPanel.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The same "talhaji" prefs as the other screens; an empty user_id is sent if none
                // is stored.
                SharedPreferences pref = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("user_id", pref.getString("user_id", ""));
                params.put("page", String.valueOf(currentPage));
                Log.e(TAG, "PARAMS   " + params.toString());
                return params;
            }
        };
        // 10 s timeout with no retries, so each page is requested only once per loadData call.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Controller.getInstance().addToRequestQueue(request);
    }
}
