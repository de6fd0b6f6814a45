/*
 * Shows one launched post, either a video or an image, above a list of further videos fetched from
 * the server, and can play a list video in the same player. onCreate finds the views, sizes the
 * card and queues the list request. onStart then gives the response a fresh list to fill, and
 * onResume reads the launch extras to start the video or load the image. When the request returns,
 * only entries whose path contains ".mp4" go into the list, which is handed to an adapter holding
 * this activity as its VideoInterface, whose startVideo feeds playVideo. The texts and the post
 * type survive recreation through the saved-state bundle.
 */
package torvilin.com;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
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
import com.squareup.picasso.Picasso;
import com.soltavan.R;

import torvilin.com.interfacelist.VideoInterface;
import torvilin.com.player.AdapterVideoList;
import torvilin.com.pojo.VideoModel;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerActivity extends AppCompatActivity implements VideoInterface {
    private VideoView videoView;
    ProgressDialog progressDialog;
    /**
     * Path of the launched post, taken from the image_path extra; onResume treats it as a video
     * URI or an image path depending on imageVideoType.
     */
    private String videoUrl = "";
    ProgressBar simpleProgressBar;
    private ImageView image_view;
    private static String TAG = "PlayerActivity";
    private RecyclerView recyclerView;
    /**
     * Post type from the extras or saved state. It starts non-null so onResume's equals checks
     * work before any extra is read, and any value other than "1" or "3" takes the image branch.
     */
    private String imageVideoType = "";
    private CardView cardView;
    private TextView txtViews, txtMessage, txtDate;
    private LinearLayout linearVideoDetails;
    MediaController mediaController;
    /**
     * Page posted with the list request; nothing here changes it, so every request asks for page
     * "1".
     */
    private String currentPage = "1";
    private AdapterVideoList adapterVideoList;
    /**
     * Filled by the list response. It is created in onStart, which runs after onCreate has queued
     * the request, and each later onStart replaces it with a new empty list.
     */
    ArrayList<VideoModel> videoModelArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        setReference(savedInstanceState);

    }

    /**
     * Looks up every view before anything else touches them, because getVideoData's response
     * handler and the lifecycle callbacks all write to these fields.
     */
    private void setReference(Bundle savedInstanceState) {
        linearVideoDetails = findViewById(R.id.linearVideoDetails);
        simpleProgressBar = findViewById(R.id.simpleProgressBar);
        recyclerView = findViewById(R.id.recyclerView);
        cardView = findViewById(R.id.cardView);
        txtViews = findViewById(R.id.txtViews);
        txtMessage = findViewById(R.id.txtMessage);
        txtDate = findViewById(R.id.txtDate);
        image_view = findViewById(R.id.image_view);
        videoView = findViewById(R.id.videoPlayer);
        // Set only on recreation; on a first launch the texts stay empty until onResume reads the
        // extras.
        if (savedInstanceState != null) {
            txtMessage.setText(savedInstanceState.getString("message"));
            txtViews.setText(savedInstanceState.getString("total_views"));
            txtDate.setText(ConnectionCheck.getTimeAgo(savedInstanceState.getString("datetime")));
            imageVideoType = savedInstanceState.getString("image_video");
            Log.e("videoUrl", "videoUrl " + videoUrl);


        }
        // The card takes 55% of the screen height, with integer math: a height of 2000 gives 1100,
        // and 1999 gives 1099. onConfigurationChanged applies the same rule in portrait.
        int height = (ConnectionCheck.getScreenHeight(this) * 55) / 100;
        cardView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        // Runs once per creation, so a recreated activity fetches the list again.
        getVideoData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("onSaveInstanceState is", "onSaveInstanceState   onSaveInstanceState");

        // Stores the texts as displayed, so the views text includes the suffix setData appends if
        // playVideo has run.
        outState.putString("message", txtMessage.getText().toString());
        outState.putString("total_views", txtViews.getText().toString());
        outState.putString("datetime", txtDate.getText().toString());
        outState.putString("image_video", imageVideoType);


    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onStart and only when saved state exists. It sets the same views setReference
        // already set from the same bundle, and onResume may then overwrite them from the extras.
        super.onRestoreInstanceState(savedInstanceState);


        Log.e("onRestoreInstanceState", "onRestoreInstanceState   onRestoreInstanceState");


        txtMessage.setText(savedInstanceState.getString("message"));
        txtViews.setText(savedInstanceState.getString("total_views"));
        imageVideoType = savedInstanceState.getString("image_video");
        txtDate.setText(ConnectionCheck.getTimeAgo(savedInstanceState.getString("datetime")));


    }

    private void setImageView(String imagePath) {
        // fit() scales the picture to image_view's bounds, and the same placeholder shows while
        // loading and after a failed load.
        Picasso.with(this)
                .load(imagePath)
                .fit()
                .placeholder(R.drawable.ic_place_holder_image)
                .error(R.drawable.ic_place_holder_image)
                .into(image_view);
    }

    /**
     * This runs on every resume, so the intent extras overwrite any text restored from saved
     * state, and the launched post plays (or loads) again after onStop stopped it. If the message
     * extra is missing, its equals call throws. The catch then skips every
     * later step, including the visibility switch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {


            Bundle bundle = getIntent().getExtras();
            Log.e("bundle is", "bundle   122222222222");
            if (bundle == null) {
                Log.e("bundle is", "bundle   bundle");

            } else {
                // Keeps the message only if it is neither the literal text "null" nor empty;
                // otherwise txtMessage keeps what it already showed.
                if (!"null".equalsIgnoreCase(bundle.getString("message")) && !bundle.getString("message").equals("")) {
                    txtMessage.setText(bundle.getString("message"));
                }
                txtViews.setText(bundle.getString("total_views"));
                txtDate.setText(ConnectionCheck.getTimeAgo(bundle.getString("datetime")));
                videoUrl = bundle.getString("image_path");
                imageVideoType = bundle.getString("image_video");
                Log.e("videoUrl", "videoUrl " + videoUrl);


            }

            // Types "1" and "3" are videos, as in the lists that open this screen: the path plays
            // in the player. Any other type is an image post, so the player and its details are
            // hidden and the path loads into the image view.
            if (!imageVideoType.equals("1") && !imageVideoType.equals("3")) {
                videoView.setVisibility(View.GONE);
                linearVideoDetails.setVisibility(View.GONE);
                setImageView(videoUrl);
            } else {
                image_view.setVisibility(View.GONE);
                // Plays at once with no MediaController attached; only playVideo adds controls and
                // waits for preparation.
                videoView.setVideoURI(Uri.parse(videoUrl));
                videoView.start();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // From API 24 a paused activity can still be visible in multi-window mode, so playback
        // there continues until onStop stops it.
        if (Build.VERSION.SDK_INT < 24) {
            videoView.pause();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape lets the card fill its parent, portrait restores the 55% height, and any other
        // orientation leaves the layout unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            cardView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            int height = (ConnectionCheck.getScreenHeight(this) * 55) / 100;
            cardView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
    }

    private void getVideoData() {
        try {
            // The bar is hidden only after a status "1" response is parsed; after an error
            // response or any other status it stays visible.
            simpleProgressBar.setVisibility(View.VISIBLE);
            StringRequest request = new StringRequest(Request.Method.POST, "https://videos.example/app/get_video_details.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response  VIDEO DATA ", response);
                    try {
                        JSONObject jobj = new JSONObject(response);
                        if (jobj.getString("status").equals("1")) {
                            String body = jobj.getString("body");
                            // The body field holds the array as a JSON string, so it is parsed a
                            // second time here.
                            JSONArray jsonArray = new JSONArray(body);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject video = jsonArray.getJSONObject(i);
                                try {
                                    // Entries without ".mp4" in their path are dropped. A
                                    // malformed entry throws inside this inner try and is skipped,
                                    // so the remaining entries are still read.
                                    if (video.getString("image_path").contains(".mp4")) {
                                        videoModelArrayList.add(new VideoModel(video.getString("id"),
                                                video.getString("user_id"),
                                                FunctionList.getDecodedString(video.getString("message")),
                                                video.getString("image_path"),
                                                video.getString("datetime"),
                                                video.getString("image_video"),
                                                video.getString("total_views")));
                                    }
                                    Log.e("Response  Post Leader ", "111111111");
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                            // The adapter is built only after the whole array is read; an empty
                            // array still produces an adapter with no rows.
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
                    Validation.showVolleyErrorMessage(PlayerActivity.this, error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<>();
                    // The page number is the only parameter posted.
                    params.put("page", currentPage);


                    Log.e(TAG, "PARAMSVideo   " + params.toString());
                    return params;


                }
            };
            // 10-second timeout with zero retries, so a slow server gets one attempt and fails
            // after 10 s.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Both listeners run later on the main thread, after onCreate and the following
            // lifecycle calls have returned.
            Controller.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void setVideoAdapter(ArrayList<VideoModel> videoModelArrayList) {
        // The activity is passed both as PlayerActivity.this and as this, so the adapter receives
        // a VideoInterface whose startVideo plays in this screen's player.
        adapterVideoList = new AdapterVideoList(videoModelArrayList, PlayerActivity.this, this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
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
    protected void onStart() {
        super.onStart();
        // A new list on every start. The request queued in onCreate fills whichever list is
        // current when its response arrives.
        videoModelArrayList = new ArrayList<>();


    }

    @Override
    protected void onStop() {
        super.onStop();
        // stopPlayback releases the player, which is why onResume sets the URI again instead of
        // simply resuming.
        if (videoView != null && videoView.isPlaying()) {
            //to stop.
            videoView.stopPlayback();
        }
    }

    /**
     * VideoInterface callback; it passes its arguments unchanged to playVideo.
     */
    @Override
    public void startVideo(String videoPath, String message, String totalViews, String datetime) {
        playVideo(videoPath, message, totalViews, datetime);
    }


    /**
     * Shows the card, player and details (hiding the image view), fills in the texts, then loads the URI. A new
     * MediaController is attached on each call. Any exception is printed and playback does not
     * start.
     */
    public void playVideo(String videoPath, String message, String totalViews, String datetime) {
        cardView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        linearVideoDetails.setVisibility(View.VISIBLE);
        // A launched image post's picture lies over the player, so it goes.
        image_view.setVisibility(View.GONE);

        setData(message, totalViews, datetime);

        try {
            // Translucent window format for the video surface.
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            // To display to control panel.
            mediaController = new MediaController(this);
            // Parsing the URL into the Uri format.
            Uri myUri = Uri.parse(videoPath);
            // Set the media controller for video view.
            videoView.setMediaController(mediaController);
            // Set the Uri for video view.
            videoView.setVideoURI(myUri);
            // Playback begins only when the player reports it is prepared, so a path that never
            // prepares never starts.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                }
            });

        } catch (Exception e) {
            System.out.println("Video Play Error :" + e.getMessage());
        }
    }

    private void setData(String message, String totalViews, String datetime) {
        txtMessage.setText(message);
        // The view count gets the R.string.view text appended, so "42" shows as 42 followed by
        // that string, and the date shows as getTimeAgo's relative text.
        txtViews.setText(totalViews + getString(R.string.view));
        txtDate.setText(ConnectionCheck.getTimeAgo(datetime));
    }

}
