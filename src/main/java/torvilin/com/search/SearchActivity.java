/*
 * Searches user records as the user types. Each text change longer than three characters calls
 * firstLoadData, which posts the text with page "1" and the saved user_id. A response with status
 * "1" holds a JSON array string in "body", which is parsed into SearchModel rows, and
 * initialiseAdapter then builds a new SearchAdapter on that list. Every qualifying keystroke sends
 * its own request and each response replaces the list, so the rows shown come from whichever
 * response was handled last. parseData applies the same field parsing to a single record object.
 */
package torvilin.com.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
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

public class SearchActivity extends AppCompatActivity {

    private RecyclerView recycler_view;
    private SearchView search;
    /**
     * Replaced on each request; the listeners dismiss whichever dialog is current when they run.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Replaced by a new list for each successful response, never appended to.
     */
    private ArrayList<SearchModel> searchModels;
    private SearchAdapter searchAdapter;
    private ImageView img_back;
    private String searchText;
    /**
     * When true, the next request skips the loading dialog; firstLoadData resets it to false.
     */
    private boolean refreshStatus = false;
    /**
     * Sent as the page parameter; it stays "1" in this class.
     */
    private String currentPage = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);


        setReference();

    }

    private void setReference() {
        img_back = findViewById(R.id.img_back);
        search = findViewById(R.id.search);
        recycler_view = findViewById(R.id.recycler_view);

        // Opens the search field already expanded and keeps it that way, so the user can type
        // straight away.
        search.onActionViewExpanded();
        search.setIconifiedByDefault(false);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; searches are
                // driven only by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Example: "abc" sends nothing, "abcd" sends a request, and each further character
                // sends another. Deleting back to three or fewer characters leaves the last
                // results on screen.
                if (newText.length() > 3) {
                    firstLoadData(newText);
                }

                return false;
            }
        });
    }

    /**
     * Builds a fresh adapter and layout manager each time instead of updating the old adapter, so
     * the rows always reflect the current searchModels.
     */
    private void initialiseAdapter() {
        searchAdapter = new SearchAdapter(SearchActivity.this, searchModels);
        recycler_view.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
        // Tells RecyclerView that its own size does not change when the contents change, which
        // lets it skip relayouts.
        recycler_view.setHasFixedSize(true);
        recycler_view.setAdapter(searchAdapter);

        // Also clears the adapter's loading flag; no load-more listener is set on this screen, so
        // that hook is not triggered from here.
        searchAdapter.notifyDataChanged();
    }

    private void firstLoadData(String searchText) {

        /*
         * Check whether refresh status is initiate or not using progress bar
         * if refresh status is false then progress bar will appear
         */
        if (!refreshStatus) {

            // Cancelable, so the user can close it with Back while the request keeps running.
            progressDialog = new ProgressDialog(SearchActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();

        }

        refreshStatus = false;

        try {
            StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/app/get_search_record.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.e("Response  Post Leader ", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only status "1" updates the list; any other status leaves the previous
                        // results in place but still dismisses the dialog.
                        if (jsonObject.getString("status").equals("1")) {

                            String body = jsonObject.getString("body");


                            //--------------------------- PARSING JSON USING JSON OBJECT ---------
                            searchModels = new ArrayList<>();
                            // body arrives as a string field holding a JSON array, so it is parsed
                            // a second time.
                            JSONArray  jsArray = new JSONArray(body);


                            for (int i = 0; i < jsArray.length(); i++) {
                                JSONObject json_data = jsArray.getJSONObject(i);



                                // An element that fails is skipped on its own, and the remaining
                                // elements still become rows.
                                try {



                                    String id = json_data.getString("id");
                                    // Text fields pass through FunctionList.getDecodedString,
                                    // while image URLs, counts, verified and datetime are kept as
                                    // received.
                                    String name = FunctionList.getDecodedString(json_data.getString("name"));
                                    String about_us = FunctionList.getDecodedString(json_data.getString("about_us"));
                                    String profile_image = json_data.getString("profile_image");
                                    String profile_cover = json_data.getString("profile_cover");
                                    String city = FunctionList.getDecodedString(json_data.getString("city"));
                                    String area = FunctionList.getDecodedString(json_data.getString("area"));
                                    String followersCount = json_data.getString("followers_count");
                                    String followCount = json_data.getString("follow_count");
                                    String verified = json_data.getString("verified");
                                    String datetime = json_data.getString("datetime");

                                    searchModels.add(new SearchModel(id, name, about_us, profile_image, profile_cover, city, area, followersCount, followCount, verified, datetime));
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            initialiseAdapter();



                        }

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Validation.showVolleyErrorMessage(SearchActivity.this, error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences preferences = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<>();

                    params.put("page", currentPage);
                    params.put("user_id", preferences.getString("user_id", ""));
                    params.put("request_from", "1");
                    params.put("search_string", FunctionList.getEncodedString(searchText));
                    Log.e("USER_PERMISSION", "PARAMS   " + params.toString());
                    return params;
                }
            };

            // A 10000 ms timeout with zero retries, so a slow search fails into the error listener
            // instead of being resent.
            sr.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(sr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-element list from a single record object, using the same field rules as the
     * array loop, then rebuilds the adapter; if any key is missing, the whole record is dropped.
     */
    private void parseData(JSONObject jsonObject) {

        try {

            searchModels = new ArrayList<>();

            String id = jsonObject.getString("id");
            String name = FunctionList.getDecodedString(jsonObject.getString("name"));
            String about_us = FunctionList.getDecodedString(jsonObject.getString("about_us"));
            String profile_image = jsonObject.getString("profile_image");
            String profile_cover = jsonObject.getString("profile_cover");
            String city = FunctionList.getDecodedString(jsonObject.getString("city"));
            String area = FunctionList.getDecodedString(jsonObject.getString("area"));
            String followersCount = jsonObject.getString("followers_count");
            String followCount = jsonObject.getString("follow_count");
            String verified = jsonObject.getString("verified");
            String datetime = jsonObject.getString("datetime");

            searchModels.add(new SearchModel(id, name, about_us, profile_image, profile_cover, city, area, followersCount, followCount, verified, datetime));

            initialiseAdapter();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
