/*
 * Loads the admin's video list from the server with one POST request when the screen is created,
 * and shows it in a vertical RecyclerView through Adapter_EditVideo. The request sends action
 * "ADMIN" and page "1". A reply with status "1" carries a body holding a JSON array, and each
 * element becomes a VideoModel with its message decoded; YouTube links also get a thumbnail URL
 * built from the video id. A progress bar stays visible from the request until a reply or an error
 * arrives, and the adapter is created only after parsing finishes.
 */
package torvilin.com.admin.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soltavan.R;

import torvilin.com.pojo.VideoModel;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoEditActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private Adapter_EditVideo adapterVideoList;
    ArrayList<VideoModel> videoModelArrayList;
    private String thumbnailUrl, urlIdFromLink;
    /**
     * Tag for the parameter log line written in getParams.
     */
    private static String TAG = "VideoEditActivity.Java";
    /**
     * Only ever "1" in this class, so every call fetches the first page.
     */
    private String currentPage = "1";
    ProgressBar simpleProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        recyclerView = findViewById(R.id.recyclerView);
        simpleProgressBar = (ProgressBar) findViewById(R.id.simpleProgressBar);
        getVideoData();
    }

    /**
     * Volley calls onResponse and onErrorResponse on the main thread, so they can change the
     * progress bar and the RecyclerView directly. Any exception while building or queueing the
     * request is only printed.
     */
    private void getVideoData() {
        try {
            simpleProgressBar.setVisibility(View.VISIBLE);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/app/final_get_video_link_details.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response  VIDEO DATA ", response);
                    simpleProgressBar.setVisibility(View.GONE);
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        String status = jsonResponse.getString("status");
                        // Only status "1" builds the list; any other status sets no adapter.
                        if (status.equals("1")) {

                            String body = jsonResponse.getString("body");
                            videoModelArrayList = new ArrayList<VideoModel>();

                            // The body is read as a string and parsed into a JSONArray. A body
                            // that does not parse throws into the outer catch, and then no adapter
                            // is set.
                            JSONArray jsonarray = new JSONArray(body);

                            for (int i = 0; i < jsonarray.length(); i++) {

                                JSONObject jsonobject = jsonarray.getJSONObject(i);

                                // Each element is parsed inside its own try, so a missing key
                                // skips only that video and the loop goes on.
                                try {
                                    String image_path = jsonobject.getString("image_path");
                                    // A link that is not YouTube's has no thumbnail.
                                    thumbnailUrl = null;
                                    if (image_path.contains("www.youtube.com")) {
                                        urlIdFromLink = FunctionList.getYouTubeId(image_path);
                                        thumbnailUrl = "http://i.ytimg.com/vi/" + urlIdFromLink + "/mqdefault.jpg";
                                    }

                                    // Constructor argument order: id, user id, decoded message,
                                    // thumbnail URL (null for other links), datetime, the original
                                    // link, total views, status.
                                    videoModelArrayList.add(new VideoModel(jsonobject.getString("id"), jsonobject.getString("user_id"), FunctionList.getDecodedString(jsonobject.getString("message")),
                                            thumbnailUrl, jsonobject.getString("datetime"), image_path, jsonobject.getString("total_views"), jsonobject.getString("status")));
                                    Log.e("Response  Post Leader ", "111111111");
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            simpleProgressBar.setVisibility(View.GONE);
                            setVideoAdapter(videoModelArrayList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    simpleProgressBar.setVisibility(View.GONE);
                    Validation.showVolleyErrorMessage(VideoEditActivity.this, error);
                }
            }) {
                // Volley calls getParams when it builds the POST body, so the values are read at
                // send time, not when the request object is created.
                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences sharedpreferences = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "ADMIN");
                    params.put("page", currentPage);
                    Log.e(TAG, "PARAMSVideo   " + params.toString());
                    return params;
                }
            };
            // 10000 ms timeout with 0 retries, so a request taking longer than ten seconds goes
            // straight to onErrorResponse. A backoff multiplier of 1 leaves the timeout unchanged.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
            Controller.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh adapter over the parsed list each time it is called, replacing any earlier
     * one. Rows are laid out by a vertical, non-reversed LinearLayoutManager with the default item
     * animator.
     */
    private void setVideoAdapter(ArrayList<VideoModel> videoList) {
        adapterVideoList = new Adapter_EditVideo(videoList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapterVideoList);

        recyclerView.setAdapter(adapterVideoList);
        // Besides refreshing, this clears the adapter's isLoading flag.
        adapterVideoList.notifyDataChanged();
    }

}
