/*
 * Lists user profile records for an admin page by page, optionally filtered by search text, and
 * fetches further pages when the adapter asks. The first start and each search build a new list
 * and adapter and request page 1 through firstLoadData. loadMore then raises the page and appends
 * the next page to the same list. Both requests share currentPage, request_from and the search
 * field, read when each request is sent, and parseData turns each returned item into a record.
 * Each request remembers the list it was made for, and an answer that arrives after a new search
 * has replaced that list is ignored.
 */
package torvilin.com.admin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.soltavan.R;

import torvilin.com.adapter.UserPermissionAdapter;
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

public class UserPermission extends AppCompatActivity {
    private EditText edtSearch;
    private EditText edtLimit;
    private Button btnSearch;
    private RecyclerView recyclerView;
    private UserPermissionAdapter recyclerAdapter;
    ProgressDialog progressDialog = null;
    private boolean itShouldLoadMore = true;
    private boolean refreshStatus = false;
    /**
     * Replaced by a new list on each search. The request callbacks compare against it to tell
     * current answers from stale ones.
     */
    private ArrayList<UserPermissionPojo> arrayRecords;
    /**
     * Kept as text and converted to int only to step it. For example, "2" becomes "3" in loadMore
     * and goes back to "2" if that fetch fails.
     */
    private String currentPage = "1";
    /**
     * "1" marks a request made with search text. Later pages keep it.
     */
    private String request_from="0";
    /**
     * Set only by page-1 answers that have at least one item; later pages leave it unchanged.
     */
    private TextView txtTotal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_permission);
        recyclerView = (RecyclerView) findViewById(R.id.loadmore_recycler_view);
        setReference();
    }

    private void setReference() {
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        edtLimit = (EditText) findViewById(R.id.edtLimit);
        txtTotal = (TextView)findViewById(R.id.txtTotal);
        btnSearch = (Button)findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 // A search needs text in at least one of the two fields; when both are empty,
                 // nothing is fetched.
                 if(edtSearch.getText().toString().equals("") &&
                         edtLimit.getText().toString().equals("")) {
                    Validation.showToast(UserPermission.this,getString(R.string.please_fill_at_least_1_value));
                }
                else {
                    if (ConnectionCheck.isNetworkAvailable(UserPermission.this)) {
                        // request_from is only raised here.
                        if(!edtSearch.getText().toString().equals("")){
                         request_from ="1";
                        }
                        // Every new search starts again from page 1.
                        currentPage="1";

                        // A new list and adapter discard the rows shown and make the answers to
                        // earlier requests stale.
                        initialiseAdapter();

                    } else {
                        Validation.showToast(UserPermission.this, getResources().getString(R.string.network_problem));
            }
        }
            }
        });
        // At start, page 1 is loaded with empty search text and request_from "0".
        initialiseAdapter();


    }

    private void initialiseAdapter() {
        arrayRecords = new ArrayList<UserPermissionPojo>();
        recyclerView = (RecyclerView) findViewById(R.id.loadmore_recycler_view);

        recyclerAdapter = new UserPermissionAdapter(arrayRecords, UserPermission.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(UserPermission.this));
        recyclerView.setHasFixedSize(true);

        recyclerAdapter.setLoadMoreListener(new UserPermissionAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Deferred through post, so the next page is requested outside the
                        // adapter's callback.
                        loadMore();
                    }
                });
            }
        });
        // The listener is set on the new adapter before it is attached. The previous adapter and
        // its listener are dropped along with the old list.
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();
        firstLoadData();
    }

    private void firstLoadData() {
        itShouldLoadMore = false;
        // The dialog is shown unless refreshStatus was set; the flag is cleared right after, so it
        // skips only one dialog.
        if (!refreshStatus) {
            progressDialog = new ProgressDialog(UserPermission.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        refreshStatus = false;
        final String url = "https://api.backend.example/app/final_get_admin_profile_record_updated.php";
        // The list this request fills. An answer that comes after a new search replaced it is
        // dropped.
        final ArrayList<UserPermissionPojo> records = arrayRecords;
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response  Post Leader ", response);
                    // Checked before parsing, so a reply meant for a replaced list neither changes
                    // txtTotal nor adds rows.
                    if (records != arrayRecords) return;
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String status = jsonObj.getString("status");
                        // A status other than "1" adds nothing and shows no toast; the dialog is
                        // still dismissed below.
                        if (status.equals("1")) {
                            String body = jsonObj.getString("body");

                            JSONArray jsonArray = new JSONArray(body);

                            if (jsonArray.length() > 0) {
                                // The first record's id carries the total count
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                txtTotal.setText(jsonObject.getString("id"));
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                try {
                                    // parseData catches its own exceptions, so one bad item is
                                    // skipped and the loop continues.
                                    parseData(jsonObject);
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
                        e.printStackTrace();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Validation.showToast(UserPermission.this, getResources().getString(R.string.network_problem));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The page is not stepped back here, because firstLoadData is only called with
                    // currentPage at "1".
                    itShouldLoadMore = true;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Validation.showVolleyErrorMessage(UserPermission.this, volleyError);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences sharedpreferences = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page", currentPage);
                    params.put("user_id", sharedpreferences.getString("user_id", ""));
                    params.put("request_from", request_from);
                    // The search text is read from the field when the request is sent, then
                    // encoded. request_from tells the server whether a search was made.
                    params.put("search_string", FunctionList.getEncodedString(edtSearch.getText().toString()));
                    Log.e("USER_PERMISSION", "PARAMS   " + params.toString());
                    return params;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            Controller.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMore() {
        // Raised before the request so that getParams sends the new page, e.g. "1" becomes "2".
        currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);
        itShouldLoadMore = false;
        // A later page shows the wheel instead of the dialog while it loads.
        final ProgressWheel progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.VISIBLE);
        final String url = "https://api.backend.example/app/final_get_admin_profile_record_updated.php";
        final ArrayList<UserPermissionPojo> records = arrayRecords;
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The wheel and the flag are reset before the stale check, so they are
                    // restored even when the answer is dropped.
                    progressWheel.setVisibility(View.GONE);
                    itShouldLoadMore = true;
                    Log.e("Response", response);
                    if (records != arrayRecords) return;
                    try {

                        JSONObject jsonObj = new JSONObject(response);
                        String status = jsonObj.getString("status");
                        if (status.equals("1")) {
                            String body = jsonObj.getString("body");
                            JSONArray jsonArray = new JSONArray(body);

                            // Item 0 is read first, so an empty array throws here. The outer catch
                            // then ends the call quietly, with nothing added and the page not
                            // stepped back.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            Log.e("Response ID", "---------------------------------");
                            Log.e("Response ID", jsonObject.getString("id"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                try {
                                    parseData(jsonObject);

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
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    itShouldLoadMore = true;
                    progressWheel.setVisibility(View.GONE);
                    // The page is stepped back only for the current list. After a new search
                    // currentPage is "1" again, and without this check a late failure would turn
                    // it into "0". Example: page "3" fails, becomes "2", and the next load-more
                    // asks for "3" again.
                    if (records == arrayRecords) {
                        currentPage = String.valueOf(Integer.parseInt(currentPage) - 1);
                    }
                    Validation.showVolleyErrorMessage(UserPermission.this, volleyError);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences sharedpreferences = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page", currentPage);
                    params.put("user_id", sharedpreferences.getString("user_id", ""));
                    params.put("request_from", request_from);
                    params.put("search_string", FunctionList.getEncodedString(edtSearch.getText().toString()));

                   return params;
                }
            };

            // Same ten-second timeout with no retries as for page 1.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            Controller.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds one record from an item. The free-text fields are decoded, while id, datetime,
     * number, profile_image and visibility are kept as sent. A missing key throws, is caught here,
     * and that item is skipped.
     */
    private void parseData(JSONObject jsonObject) {
        try {
            UserPermissionPojo userPermissionPojo = new UserPermissionPojo(
                    jsonObject.getString("id"),
                    FunctionList.getDecodedString(jsonObject.getString("about_us")),
                    jsonObject.getString("datetime"),
                    FunctionList.getDecodedString(jsonObject.getString("name")),
                    jsonObject.getString("number"),
                    FunctionList.getDecodedString(jsonObject.getString("country")),
                    FunctionList.getDecodedString(jsonObject.getString("state")),
                    FunctionList.getDecodedString( jsonObject.getString("city")),
                    FunctionList.getDecodedString(jsonObject.getString("area")),
                    jsonObject.getString("profile_image"),
                    FunctionList.getDecodedString(jsonObject.getString("ans_first")),
                    FunctionList.getDecodedString( jsonObject.getString("ans_second")),
                    FunctionList.getDecodedString(jsonObject.getString("ans_third")),
                    FunctionList.getDecodedString(jsonObject.getString("work")),
                    jsonObject.getString("visibility"));
            // Appended to the current list, with the adapter notified after each record.
            arrayRecords.add(userPermissionPojo);
            recyclerAdapter.notifyDataChanged();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
