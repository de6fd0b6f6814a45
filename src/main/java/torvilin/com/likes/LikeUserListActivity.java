/*
 * Lists the users the server returns for one post id, one page at a time. onCreate sets up the
 * back button and the adapter, then requests page 1; the adapter's load-more callback raises
 * currentPage and requests again. Each successful reply appends its rows to the list the adapter
 * shares and calls notifyDataChanged, which redraws the list and lets the adapter ask for the next
 * page. The post id and the viewed user id come from the launching intent, and the logged-in id
 * comes from shared preferences.
 */
package torvilin.com.likes;

import android.app.ProgressDialog;
import android.content.Context;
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
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeUserListActivity extends AppCompatActivity {
    private final String TAG = LikeUserListActivity.class.getSimpleName();
    /**
     * Sent as the action parameter of every list request.
     */
    private final String action = "get_post_like_user_list";
    private ImageView img_back;
    private TextView txt_title;
    private RecyclerView recyclerView;
    private boolean itShouldLoadMore = false;
    /**
     * Holds the dialog of the latest request; each load creates a new one, and the response or
     * error handler dismisses it.
     */
    ProgressDialog progressDialog = null;
    /**
     * Page number sent with each request; it starts at 1 and rises by one before each load-more
     * request.
     */
    private int currentPage = 1;
    /**
     * Created in initialiseAdapter and handed to the adapter; each response appends to it.
     */
    private ArrayList<LikeUserListModel> listModels;
    private AdapterLikeUserList adapterLikeUserList;
    /**
     * Starts true and turns false when the intent's user_id equals the logged-in id; the adapter
     * uses it to choose button labels and actions.
     */
    private boolean checkSelfProfilePage = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_user_list);
        setTitle();
        initialiseAdapter();



    }

    private void setTitle() {
        img_back = findViewById(R.id.img_back);
        txt_title = findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.like_user_list));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back image closes this screen.
                finish();
            }
        });
    }

    private void initialiseAdapter(){
        // The logged-in id is read from talhaji and is the empty string when nothing is stored.
        SharedPreferences sharedPref = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
        final String user_id = sharedPref.getString("user_id", "");

        Log.e("userid","userid is "+user_id);
        Log.e("userid","userid is11  "+ getIntent().getStringExtra("user_id") );


        // If the intent's id and the stored id are both "7", the flag becomes false; any other
        // pair leaves it true.
        if(getIntent().getStringExtra("user_id").equals(user_id)){
            checkSelfProfilePage =false;
        }
        listModels = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        // The adapter keeps this list object itself, so rows appended later show once
        // notifyDataChanged runs.
        adapterLikeUserList = new AdapterLikeUserList(LikeUserListActivity.this,listModels,checkSelfProfilePage,user_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Binding the last row asks for the next page. Posting defers the request until the bind
        // returns; currentPage is read when Volley builds the body.
        adapterLikeUserList.setLoadMoreListener(new AdapterLikeUserList.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        currentPage++;
                        firstLoadData();
                    }
                });
            }
        });
        recyclerView.setAdapter(adapterLikeUserList);
        // The list is still empty here; the call leaves the adapter's loading flag false before
        // page 1 is requested.
        adapterLikeUserList.notifyDataChanged();
        firstLoadData();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    private void firstLoadData() {
        // Each call shows a new cancelable dialog; nothing here stops the request when the dialog
        // is cancelled.
        progressDialog = new ProgressDialog(LikeUserListActivity.this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.show();

        try {
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://app.example/app/get_post_like_user_list.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Response  Post Leader ", response);
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Rows are read only when status is "1"; body is itself a JSON
                                // string that is parsed a second time into an array.
                                if (obj.getString("status").equals("1")) {
                                    String followerArray = obj.getString("body");
                                    JSONArray jsonArray = new JSONArray(followerArray);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                                        // A malformed entry is skipped by these catches, and the
                                        // loop goes on with the next one.
                                        try {
                                            // Name, about_us, city and area go through
                                            // FunctionList.getDecodedString; the other fields are
                                            // stored as received.
                                            listModels.add(new LikeUserListModel(jsonObjectData.getString("id"), FunctionList.getDecodedString(jsonObjectData.getString("name")),
                                                    FunctionList.getDecodedString(jsonObjectData.getString("about_us")), jsonObjectData.getString("profile_image"),
                                                    jsonObjectData.getString("profile_cover"), FunctionList.getDecodedString(jsonObjectData.getString("city")),
                                                    FunctionList.getDecodedString(jsonObjectData.getString("area")), jsonObjectData.getString("followers_count"),
                                                    jsonObjectData.getString("follow_count"), jsonObjectData.getString("verified"), jsonObjectData.getString("datetime"),
                                                    jsonObjectData.getString("is_mutual_friend")
                                            ));

                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Both branches call notifyDataChanged, which redraws the list
                                    // and clears the adapter's loading flag so the next last-row
                                    // bind can ask for more.
                                    if (itShouldLoadMore) {
                                        itShouldLoadMore = false;
                                        adapterLikeUserList.notifyDataChanged();
                                    } else {
                                        adapterLikeUserList.notifyDataChanged();
                                    }
                                }
                                // The dialog is dismissed whether or not status was "1".
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error only the dialog is closed; no rows are added
                    // and currentPage is not changed.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    // Params are built when Volley sends the request, so page carries currentPage
                    // at that moment, for example "2" after the first load-more.
                    SharedPreferences sharedPref = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> map = new HashMap<>();
                    map.put("action", action);
                    map.put("page", String.valueOf(currentPage));
                    map.put("user_id", sharedPref.getString("user_id", ""));
                    // post_id comes from the intent that started this screen.
                    map.put("post_id", getIntent().getStringExtra("post_id"));
                    Log.e(TAG, "PARAMS11111   " + map.toString());
                    return map;
                }
            };
            // A 10000 ms timeout, zero retries and the default backoff multiplier.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued on the shared Volley queue held by Controller; Volley runs the listeners
            // above on the main thread.
            Controller.getInstance().addToRequestQueue(postRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
