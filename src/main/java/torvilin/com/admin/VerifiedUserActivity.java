/*
 * Lets an admin look up users either by a typed search string or as the admin list, and shows the
 * server's matches in a RecyclerView. Both buttons set request_from, reset currentPage to "1" and
 * call initialiseAdapter, which builds a fresh list and adapter and then calls firstLoadData.
 * firstLoadData posts the page, the stored user_id, request_from and the encoded search text. Its
 * response listener hands each body entry to parseData, which adds a row to the list the adapter
 * shows. A progress dialog covers the request and is dismissed on success, on a parse failure and
 * on a network error.
 */
package torvilin.com.admin;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soltavan.R;

import torvilin.com.admin.adminadapter.VerifiedUserAdapter;
import torvilin.com.pojo.UserPermissionPojo;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifiedUserActivity extends AppCompatActivity {

    private EditText edtSearch;
    private Button btnSearch, btn_admin_list;
    private RecyclerView recyclerView;
    private VerifiedUserAdapter recyclerAdapter;
    private ArrayList<UserPermissionPojo> arrayRecords;
    /**
     * Created in firstLoadData before the request is queued and dismissed by whichever listener
     * runs; the listeners check for null because it stays null when a load starts with
     * refreshStatus set.
     */
    ProgressDialog progressDialog = null;
    /**
     * Cleared when a load starts and set back to true only when the request fails.
     */
    private boolean itShouldLoadMore = true;
    /**
     * When true, the next firstLoadData skips the progress dialog; firstLoadData resets it to
     * false each time, so the skip covers a single load.
     */
    private boolean refreshStatus = false;
    /**
     * Sent as the page param, kept as a string because it goes straight into the POST map; both
     * buttons reset it to "1".
     */
    private String currentPage = "1";
    /**
     * getParams reads this field when Volley builds the request body, not when the request is
     * created, so a button tap in between changes what is sent.
     */
    private String request_from = "1";// 1. for search and 2. for admin list.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verified_user);

        setReference();
    }

    private void setReference() {
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btn_admin_list = (Button) findViewById(R.id.btn_admin_list);

        // Button click listener for search to search user.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text shows a toast and sends nothing; text made only of spaces is not
                // caught here and is sent as typed.
                if (edtSearch.getText().toString().equals("")) {
                    Validation.showToast(VerifiedUserActivity.this, getString(R.string.please_enter_number_for_search_user));
                } else {
                    if (ConnectionCheck.isNetworkAvailable(VerifiedUserActivity.this)) {
                        if (!edtSearch.getText().toString().equals("")) {
                            request_from = "1";
                        }

                        // Every search starts over from page one with a fresh list, so rows from
                        // an earlier search or from the admin list are not mixed in.
                        currentPage = "1";
                        initialiseAdapter();
                    } else
                        Validation.showToast(VerifiedUserActivity.this, getResources().getString(R.string.network_problem));
                }
            }
        });

        // Button click listener for admin list.
        btn_admin_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(VerifiedUserActivity.this)) {
                    // The admin list does not need search text, but getParams still sends whatever
                    // the search box holds as search_string.
                    request_from = "2";
                    currentPage = "1";
                    initialiseAdapter();
                } else
                    Validation.showToast(VerifiedUserActivity.this, getResources().getString(R.string.network_problem));
            }
        });
    }

    private void initialiseAdapter() {
        // A new list object on each call is what lets a late response from the previous request
        // see records != arrayRecords and drop itself.
        arrayRecords = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.loadmore_recycler_view);
        recyclerAdapter = new VerifiedUserAdapter(R.layout.adapter_verified_user, arrayRecords, VerifiedUserActivity.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recyclerAdapter);

        recyclerAdapter.notifyDataChanged();

        // Load data for first time.
        firstLoadData();
    }

    // For get the Data for all time (Current page number => 1 (Always)).
    private void firstLoadData() {
        // Set false while the request is in flight; only the error listener sets it back to true.
        itShouldLoadMore = false;

        if (!refreshStatus) {//When not have to refresh.
            progressDialog = new ProgressDialog(VerifiedUserActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        refreshStatus = false;

        StringRequest stringRequest = null;
        // The list this request fills. An answer that comes after a new search replaced it is
        // dropped.
        final ArrayList<UserPermissionPojo> records = arrayRecords;
        try {
            stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/app/make_user_verified.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response  Post Leader ", response);
                    if (records != arrayRecords) return;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Any status other than "1" adds no rows but still dismisses the dialog,
                        // leaving the fresh list empty with no message.
                        if (jsonObject.getString("status").equals("1")) {
                            String bodyData = jsonObject.getString("body");
                            JSONArray body = new JSONArray(bodyData);
                            // Each entry is parsed on its own, so one malformed record is skipped
                            // with its stack trace printed while the rest still appear.
                            for (int i = 0; i < body.length(); i++) {
                                JSONObject record = body.getJSONObject(i);
                                try {
                                    parseData(record);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        if (progressDialog != null)
                            progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        Validation.showToast(VerifiedUserActivity.this, getResources().getString(R.string.network_problem));
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    itShouldLoadMore = true;

                    if (progressDialog != null)
                        progressDialog.dismiss();

                    Validation.showVolleyErrorMessage(VerifiedUserActivity.this, error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Post params to be sent to the server
                    SharedPreferences sp = getSharedPreferences("talhaji", MODE_PRIVATE);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page", currentPage);
                    params.put("user_id", sp.getString("user_id", ""));
                    params.put("request_from", request_from); // 1. for search and 2. for admin list.
                    // The search text is encoded by FunctionList before sending, just as parseData
                    // decodes the text fields of each returned record.
                    params.put("search_string", FunctionList.getEncodedString(edtSearch.getText().toString())); // Number is search filter parameter.

                    Log.e("USER_PERMISSION", "PARAMS   " + params.toString());
                    return params;
                }

            };

            // 10 second timeout with zero retries, so a slow server yields one error callback
            // instead of repeated POSTs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            Controller.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // For set the data into model object.
    private void parseData(JSONObject jsonObject) {
        try {

            // A record missing any of the fifteen keys throws from getString before add runs, so
            // no partial row is added. The free-text fields are decoded, while id, datetime,
            // number, profile_image and visibility are kept as received.
            arrayRecords.add(new UserPermissionPojo(
                    jsonObject.getString("id"),
                    FunctionList.getDecodedString(jsonObject.getString("about_us")),
                    jsonObject.getString("datetime"),
                    FunctionList.getDecodedString(jsonObject.getString("name")),
                    jsonObject.getString("number"),
                    FunctionList.getDecodedString(jsonObject.getString("country")),
                    FunctionList.getDecodedString(jsonObject.getString("state")),
                    FunctionList.getDecodedString(jsonObject.getString("city")),
                    FunctionList.getDecodedString(jsonObject.getString("area")),
                    jsonObject.getString("profile_image"),
                    FunctionList.getDecodedString(jsonObject.getString("ans_first")),
                    FunctionList.getDecodedString(jsonObject.getString("ans_second")),
                    FunctionList.getDecodedString(jsonObject.getString("ans_third")),
                    FunctionList.getDecodedString(jsonObject.getString("work")),
                    jsonObject.getString("visibility")));
            // The adapter is notified after every record, so a page of n rows triggers n
            // notifications.
            recyclerAdapter.notifyDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
