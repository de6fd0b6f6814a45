/*
 * Shows one page of a user's friends or followers in a RecyclerView, reusing the adapter above.
 * The starting intent must supply "request_from" and "user_id" extras: "request_from" picks the
 * title and both go to the server. onCreate sets the title, builds the adapter around an empty
 * list and then posts a form request. The response is parsed into that same list, and the adapter
 * is notified. A non-success status shows a toast and closes the screen.
 */
package torvilin.com.followers;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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

import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowersListActivity extends AppCompatActivity {

    private ImageView img_back;
    private TextView txt_title;
    private RecyclerView recyclerView;
    private  ArrayList <FollowerListModel>  listModels;
    private AdapterFollowerList adapterFollowerList;
    private String currentPage = "1";
    private String request_from = "0";
    /**
     * Created only when refreshStatus is false, and dismissed by either the success or the error
     * callback.
     */
    private ProgressDialog progressDialog = null;
    private boolean refreshStatus = false;
    private boolean checkSelfProfilePage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers_list);
        setTitle();
        initialiseAdapter();
    }

    private  void setTitle ()
    {
        img_back = findViewById(R.id.img_back);
        txt_title= findViewById(R.id.txt_title);

         // The intent must carry extras with a "request_from" string; the equals call below fails
         // on a missing value.
         request_from = getIntent().getExtras().getString("request_from");
         checkSelfProfilePage = getIntent ().getBooleanExtra ("checkSelfProfilePage" , false);

        if (request_from.equals("1")) {

            txt_title.setText(getString(R.string.friend_list));
        } else {

            txt_title.setText(getString(R.string.follower_list));
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * The adapter gets true when request_from is "1", or when this is not the user's own profile
     * page. For example, "0" with checkSelfProfilePage true gives false.
     */
    private void initialiseAdapter ()
    {
        boolean request_from_friend = false ;

        if (request_from.equals("1")) {
            request_from_friend = true ;
        } else if (checkSelfProfilePage == false) {
            request_from_friend = true ;
        }



        // Logged-in user id from the "talhaji" preferences; it is "" when absent, so no row
        // matches it.
        String user_id = getSharedPreferences("talhaji", 0).getString("user_id", "");

         // This list is shared with the adapter, so the response handler adds rows to it directly
         // and then notifies the adapter.
         listModels = new ArrayList<>();

        recyclerView = findViewById(R.id.recycler_view);

        adapterFollowerList = new AdapterFollowerList(this,    listModels,  request_from_friend ,checkSelfProfilePage,user_id);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        (recyclerView).setHasFixedSize(true);
        recyclerView.setAdapter(adapterFollowerList);

        // Calling this before any load sets isLoading to false, so the first bind of the last row
        // can ask for more.
        adapterFollowerList.notifyDataChanged();

        firstLoadData();
    }


    private void firstLoadData() {

        // refreshStatus starts false and is set false again here, so the progress dialog is shown
        // on every call in the shown code.
        if (!refreshStatus) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();

        }
        refreshStatus = false;
        try {
            StringRequest request = new StringRequest(Request.Method.POST, "https://app.example/app/friend_request.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.e("Followers response",response);
                    try {
                        JSONObject object = new JSONObject(response);


                        // Status "1" means body holds a JSON array encoded as a string, which is
                        // parsed a second time.
                        if (object.getString("status").equals("1")) {
                            String message = object.getString("body");
                            JSONArray jsonArray = new JSONArray(message);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject bodyObject = jsonArray.getJSONObject(i);

                                // A row with a missing or malformed field throws here and is
                                // skipped alone; the other rows are still added.
                                try {
                                    // Name, about, city and area pass through
                                    // FunctionList.getDecodedString; ids, counts, images and the
                                    // date are stored as received.
                                    listModels.add(new FollowerListModel(
                                            bodyObject.getString("id"),
                                            FunctionList.getDecodedString(bodyObject.getString("name")),
                                            FunctionList.getDecodedString(bodyObject.getString("about_us")),
                                            bodyObject.getString("profile_image"),
                                            bodyObject.getString("profile_cover"),

                                            FunctionList.getDecodedString(bodyObject.getString("city")),
                                            FunctionList.getDecodedString(bodyObject.getString("area")),

                                            bodyObject.getString("followers_count"),
                                            bodyObject.getString("follow_count"),
                                            bodyObject.getString("verified"),
                                            bodyObject.getString("datetime"),
                                            bodyObject.getString("is_mutual_friend")
                                    ));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            adapterFollowerList.notifyDataChanged();
                        } else {
                            // Any status other than "1" is treated as an empty result: a toast is
                            // shown and the screen closes.
                            Validation.showToast(FollowersListActivity.this, getResources().getString(R.string.no_record_exist));
                            finish();
                        }
                        // Runs after either status branch, once the top-level JSON has parsed.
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

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Network or server errors close the dialog and show Volley's error message,
                    // but leave the screen open.
                    Validation.showVolleyErrorMessage(FollowersListActivity.this, error);
                }
            }) {

                // Sends the current page number, the logged-in id from preferences, and the target
                // user_id and request_from from the intent.
                protected Map<String, String> getParams() {

                    SharedPreferences settings = getSharedPreferences("talhaji", 0);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "get_followers_list");
                    params.put("page", currentPage);
                    params.put("login_user_id", settings.getString("user_id", ""));
                    params.put("user_id", getIntent().getExtras().getString("user_id"));
                    params.put("request_from", getIntent().getExtras().getString("request_from"));
                    Log.e("Followers List Activity", "PARAMS   " + params.toString());
                    return params;
                }

            };

            // 10000 ms timeout with 0 retries, so a failed request is sent only once.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The screen is closed whenever it stops, so returning to it means starting it again and
        // loading anew.
        finish();
    }
}
