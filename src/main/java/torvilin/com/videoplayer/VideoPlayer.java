/*
 * Shows a video screen whose player card is sized from the screen height, and lists related videos
 * fetched from the server. onCreate inflates the layout and calls setReference, which binds the
 * views, sizes the card and immediately starts getVideoData. The response fills
 * videoModelArrayList, created in onStart, and setVideoAdapter attaches it to the RecyclerView.
 * Back navigation reopens MainActivity as the root of a cleared task instead of returning to the
 * previous screen.
 */
package torvilin.com.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.soltavan.R;

import torvilin.com.pojo.VideoModel;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoPlayer extends AppCompatActivity
{
    private OnFragmentInteractionListener mListener;
    private static String TAG = "FragmentVideo";

    private LinearLayout linearVideoDetails;
    private FullscreenVideoLayout videoView;
    MediaController mediaController;

    private TextView txtViews, txtMessage, txtDate;
    private AdapterVideoList adapterVideoList;
    private ImageView image_view;
    private CardView cardView;
    private RecyclerView recyclerView;
    ArrayList<VideoModel> videoModelArrayList;

    /**
     * Shared across response rows; thumbnailUrl is reset for each row before it is used.
     */
    private String thumbnailUrl, urlIdFromLink;

    /**
     * Value of the page form parameter. Nothing in this class changes it from "1".
     */
    private String currentPage="1";

    ProgressBar simpleProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);

        setReference();
    }

    private void setReference()
    {
        linearVideoDetails = findViewById(R.id.linearVideoDetails);
        simpleProgressBar = findViewById(R.id.simpleProgressBar);
        recyclerView = findViewById(R.id.recyclerView);
        cardView = findViewById(R.id.cardView);
        txtViews = findViewById(R.id.txtViews);
        txtMessage = findViewById(R.id.txtMessage);
        txtDate = findViewById(R.id.txtDate);
        image_view = findViewById(R.id.image_view);

        videoView = findViewById(R.id.videoPlayer);
        // Player card takes 55% of the screen height
        int height = ConnectionCheck.getScreenHeight(this) * 55 / 100;
        // Width matches the parent, and the height is the fixed pixel value computed above.
        cardView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        // The request starts from onCreate, which runs before onStart creates videoModelArrayList.
        // The response handler adds to that list when the response arrives.
        getVideoData();
    }

    /**
     * Same request and parsing as in PostExpendActivity: it POSTs page and, for status "1", parses
     * the body string as a JSON array of VideoModel rows.
     */
    private void getVideoData() {

        simpleProgressBar.setVisibility(View.VISIBLE);

            StringRequest stringRequest;
            try {

                stringRequest = new StringRequest(Request.Method.POST, "https://videos.example/app/final_get_video_link_details.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    // Any other status, or a response that is not valid JSON,
                                    // leaves the adapter unset.
                                    if (jsonObject.getString("status").equals("1")) {
                                        String body = jsonObject.getString("body");
                                        JSONArray array = new JSONArray(body);

                                        for (int k = 0; k < array.length(); k++) {

                                            JSONObject row = array.getJSONObject(k);
                                            // Each row has its own try, so one malformed row is
                                            // skipped while the rest are still added.
                                            try {

                                                // videoUrl is the raw image_path. The field thumbnailUrl
                                                // gets the thumbnail built below.
                                                String videoUrl = row.getString("image_path");
                                                // A row that is no YouTube link gets no thumbnail,
                                                // not the last row's.
                                                thumbnailUrl = "";

                                                if (videoUrl.contains("www.youtube.com")) {

                                                    // Thumbnail URL built from the YouTube video id
                                                    urlIdFromLink = FunctionList.getYouTubeId(videoUrl);
                                                    thumbnailUrl = "http://i.ytimg.com/vi/" + urlIdFromLink + "/mqdefault.jpg";
                                                }

                                                // Constructor arguments in order: id, user_id,
                                                // decoded message, thumbnail URL, datetime, raw
                                                // image_path, total_views.
                                                videoModelArrayList.add(
                                                        new VideoModel(
                                                                row.getString("id"),
                                                                row.getString("user_id"),
                                                                FunctionList.getDecodedString(row.getString("message")),
                                                                thumbnailUrl,
                                                                row.getString("datetime"),
                                                                videoUrl,
                                                                row.getString("total_views")
                                                        )
                                                );
                                                Log.e("Response  Post Leader ", "111111111");

                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        simpleProgressBar.setVisibility(View.GONE);
                                        // The adapter is built once, after the loop has handled
                                        // every row.
                                        setVideoAdapter(videoModelArrayList);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network errors and timeouts are shown to the user through Validation.
                        Validation.showVolleyErrorMessage(VideoPlayer.this, volleyError);
                    }
                }
                ) {
                    // Volley calls this while building the POST body, sending page as a form
                    // field.
                    @Override
                    protected Map<String, String> getParams() {

                        getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("page", currentPage);

                        Log.e(TAG, "PARAMSVideo   " + params.toString());

                        return params;
                    }
                };
                // 10000 ms timeout and 0 retries: a request slower than 10 s fails once without
                // being resent.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                // Both listeners are delivered on the main thread by Volley, so they can touch
                // views directly.
                Controller.getInstance().addToRequestQueue(stringRequest);
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }

    /**
     * Builds a new adapter over the given list on each call and attaches it with a vertical
     * LinearLayoutManager.
     */
    private void setVideoAdapter(ArrayList<VideoModel> videoModelArrayList) {

        adapterVideoList = new AdapterVideoList(videoModelArrayList, VideoPlayer.this);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(VideoPlayer.this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapterVideoList);
        adapterVideoList.setLoadMoreListener(new AdapterVideoList.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            }
        });

        recyclerView.setAdapter(adapterVideoList);
        adapterVideoList.notifyDataChanged();
    }


    @Override
    public void onStart() {
        super.onStart();

        // Each start replaces the list with an empty one. Rows loaded earlier stay only in the
        // adapter that already holds the old list.
        videoModelArrayList = new ArrayList<VideoModel>();
        Log.e(TAG, "-------onStart-----------");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "-------onPause-----------");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "-------onStop-----------");
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Back always opens MainActivity. NEW_TASK together with CLEAR_TASK clears the task first, so
     * MainActivity becomes its only activity, and then this one finishes.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(VideoPlayer.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }
}
