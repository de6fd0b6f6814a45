/*
 * Shows one post passed in through intent extras and, when the post carries an https video link,
 * plays it in an embedded YouTube player and then loads a list of related videos. onCreate reads
 * the extras and strips the link from the message text. It then either starts player
 * initialization or falls back to a Picasso image. A fresh, successful initialization loads the
 * video and calls getVideoData. Its response fills videoModelArrayList, which onStart creates, and
 * hands it to setVideoAdapter for the RecyclerView. The share button saves a snapshot of the
 * screenCapture card to a cache file and sends it, with a store link, through a chooser.
 */
package torvilin.com.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.squareup.picasso.Picasso;
import com.soltavan.R;

import torvilin.com.pojo.VideoModel;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends YouTubeBaseActivity because the YouTube Android Player API requires a YouTubePlayerView
 * to be hosted in such an activity. It implements the listener so the view reports initialization
 * results back here.
 */
public class PostExpendActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{

    private ImageView viewExit,postImage;
    private TextView title,content,dateTime,pageTitle;
    private YouTubePlayerView youTubeView;
    /**
     * YouTube id taken from the video_url extra. It stays null if extraction throws, and it is the
     * value onInitializationSuccess loads.
     */
    private String frameVideo;

    private WebView video;

    private AdapterVideoList adapterVideoList;
    private RecyclerView recycler_view;
    /**
     * Related videos: recreated empty in every onStart and filled by the getVideoData response.
     */
    ArrayList<VideoModel> videoModelArrayList;

    /**
     * Request code passed to the recovery dialog; onActivityResult matches it to start
     * initialization again.
     */
    private static final int RECOVERY_REQUEST = 1;
    private String thumbnailUrl, urlIdFromLink;

    /**
     * Sent as the page form parameter. Nothing in this class changes it, so every request asks for
     * page "1".
     */
    private String currentPage="1";

    ProgressBar simpleProgressBar;

    /**
     * Card whose rendered drawing becomes the shared image.
     */
    private CardView screenCapture;
    private ImageView btnshare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_expend);

        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_in_right);

        viewExit = findViewById(R.id.viewExit);
        postImage = findViewById(R.id.postImage);
        btnshare = findViewById(R.id.btnshare);

        title = findViewById(R.id.title);
        dateTime = findViewById(R.id.dateTime);
        pageTitle = findViewById(R.id.pageTitle);
        content = findViewById(R.id.content);

        screenCapture = findViewById(R.id.screenCapture);
        youTubeView = findViewById(R.id.youtube_view);
        recycler_view = findViewById(R.id.recycler_view);
        simpleProgressBar = findViewById(R.id.simpleProgressBar);

        // Any failure here, such as null extras or a link the helper cannot parse, is only logged
        // and leaves frameVideo null.
        try{
            frameVideo = FunctionList.getYouTubeId(getIntent().getExtras().getString("video_url"));
        }catch (Exception e){
            e.printStackTrace();
        }

        title.setVisibility(View.GONE);
        dateTime.setText(getIntent().getExtras().getString("date"));
        pageTitle.setText(getResources().getString(R.string.app_name));

        String fulldescription = getIntent().getExtras().getString("message");
        if(fulldescription.contains(getIntent().getExtras().getString("message"))) {
            String strNew = fulldescription.replace(getIntent().getExtras().getString("video_url"), "");
            content.setText(strNew);
        }else {
            content.setText(fulldescription);
        }

        // Only links starting with "https" go to the YouTube player. Anything else, including
        // plain http links, hides the player and shows the Picasso image, with the logo as both
        // placeholder and error image.
        if(getIntent().getExtras().getString("video_url").startsWith("https")){
            postImage.setVisibility(View.GONE);
            // Initialization is asynchronous; the outcome arrives later in onInitializationSuccess
            // or onInitializationFailure.
            youTubeView.initialize(getResources().getString(R.string.youtube_developer_api_key), PostExpendActivity.this);
        }
        else{
            youTubeView.setVisibility(View.GONE);
            postImage.setVisibility(View.VISIBLE);
            Picasso.with(PostExpendActivity.this)
                    .load("http://ads")
                    .placeholder(R.drawable.splash_logo)
                    .error(R.drawable.splash_logo)
                    .into(postImage);
        }

        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The drawing cache holds a rendered bitmap of the card only while caching is
                    // enabled.
                    screenCapture.setDrawingCacheEnabled(true);
                    // createBitmap copies the cached bitmap, so the image survives the cache being
                    // disabled and released on the next line.
                    Bitmap bitmap = Bitmap.createBitmap(screenCapture.getDrawingCache());
                    screenCapture.setDrawingCacheEnabled(false);

                    // The name starts with the current time in milliseconds, so each share writes
                    // a new file in the app's external cache directory.
                    File mFileTemp = new File(getExternalCacheDir(), String.valueOf(System.currentTimeMillis())+"ExampleApp.png");

                    FileOutputStream ostream = new FileOutputStream(mFileTemp);
                    bitmap.compress(Bitmap.CompressFormat.JPEG,100, ostream);
                    ostream.flush();
                    ostream.close();

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);

                    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Shared text is the title, a newline, a Play Store link built from this
                    // package name, then "via", the app name and "App".
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, title.getText().toString() + "\n" +
                            new URL("https://play.google.com/store/apps/details?id=" +
                                    getPackageName() + "&hl=en") + " via " + getResources().getString(R.string.app_name)+" App");

                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFileTemp));

                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                        sharingIntent.putExtra(Intent.EXTRA_STREAM,
                                FileProvider.getUriForFile(PostExpendActivity.this,
                                "com.soltavan.provider", mFileTemp));
                    } else {
                        sharingIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.fromFile(mFileTemp));
                    }
                    sharingIntent.setType("*/*");

                    // The chooser title is the share_image string followed directly by the app
                    // name and " App".
                    startActivity(Intent.createChooser(sharingIntent,
                            getString(R.string.share_image)+getResources().getString(R.string.app_name)+" App"));

                    btnshare .setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    // Any failure in capture, file writing or intent building is only logged, and
                    // no chooser is shown.
                    e.printStackTrace();
                }
            }
        });


        viewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * wasRestored is the player's "restored" flag. The video is loaded and the related list
     * fetched only on a fresh initialization, not when the player was restored.
     */
    @Override


    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {

            if (!wasRestored)
            {
                // Any exception from these calls is only logged. If it is thrown before
                // getVideoData runs, the related list is never requested.
                try{
                    youTubePlayer.loadVideo(frameVideo);
                    youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    getVideoData();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Errors the user can fix show the library's dialog, tagged with RECOVERY_REQUEST. Other
        // failures show nothing.
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(this, RECOVERY_REQUEST).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent iData) {
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(getResources().getString(R.string.youtube_developer_api_key), this);
        }
    }

    /**
     * The YouTubePlayerView itself implements YouTubePlayer.Provider, so the view found by id is
     * returned.
     */
    private YouTubePlayer.Provider getYouTubePlayerProvider(){
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop means that once this screen stops being visible the activity ends,
        // and coming back opens a fresh instance.
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new empty list is created each time the activity starts. The response handler in
        // getVideoData adds rows to whichever list is current when it runs.
        videoModelArrayList = new ArrayList<VideoModel>();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    /**
     * Shows the progress bar and posts the page parameter to the video-list endpoint. Parsing and
     * display happen later, in the response listener.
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
                                // Only status "1" is handled. The body field is itself a JSON
                                // array encoded as a string, hence the second parse.
                                if (jsonObject.getString("status").equals("1")) {
                                    String body = jsonObject.getString("body");
                                    JSONArray array = new JSONArray(body);

                                    for (int k = 0; k < array.length(); k++) {

                                        JSONObject row = array.getJSONObject(k);
                                        // Each row is parsed inside its own try, so a row missing
                                        // a field is skipped while the remaining rows are still
                                        // added.
                                        try {

                                            // videoUrl holds the raw image_path. The field thumbnailUrl
                                            // receives the built thumbnail URL, and both values
                                            // go into VideoModel.
                                            String videoUrl = row.getString("image_path");
                                            // A row that is no YouTube link gets no thumbnail,
                                            // not the last row's.
                                            thumbnailUrl = "";

                                            if (videoUrl.contains("www.youtube.com")) {

                                                // Thumbnail URL built from the YouTube video id
                                                urlIdFromLink = FunctionList.getYouTubeId(videoUrl);
                                                thumbnailUrl = "http://i.ytimg.com/vi/" + urlIdFromLink + "/mqdefault.jpg";
                                            }

                                            // Constructor arguments in order: id, user_id, decoded
                                            // message, thumbnail URL, datetime, raw image_path,
                                            // total_views.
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
                                    // The adapter is built once, after all rows are parsed, not
                                    // once per row.
                                    setVideoAdapter(videoModelArrayList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network errors and timeouts are reported to the user through Validation.
                    Validation.showVolleyErrorMessage(PostExpendActivity.this, volleyError);
                }
            }
            ) {
                // Volley calls this while building the POST body, sending the map as form fields.
                @Override
                protected Map<String, String> getParams() {

                    getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("page", currentPage);

                    Log.e("", "PARAMSVideo   " + params.toString());

                    return params;
                }
            };
            // 10000 ms timeout and 0 retries: a request that takes longer than 10 s is not resent
            // and goes straight to the error listener.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The request runs on the shared queue. Volley delivers both listeners on the main
            // thread, so they can update views directly.
            Controller.getInstance().addToRequestQueue(stringRequest);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Creates a new adapter over the given list on every call and attaches it with a vertical,
     * non-reversed LinearLayoutManager.
     */
    private void setVideoAdapter(ArrayList<VideoModel> videoModelArrayList) {

        adapterVideoList = new AdapterVideoList(videoModelArrayList, PostExpendActivity.this);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(PostExpendActivity.this, LinearLayoutManager.VERTICAL, false);

        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        recycler_view.setAdapter(adapterVideoList);
        adapterVideoList.setLoadMoreListener(new AdapterVideoList.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                recycler_view.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            }
        });

        recycler_view.setAdapter(adapterVideoList);
        adapterVideoList.notifyDataChanged();
    }

}
