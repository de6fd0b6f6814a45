/*
 * Shows one post that arrives as a JSON array string in the launching intent's "data" extra.
 * onCreate binds the views, takes the array's first object into jsonObject and lets parseData fill
 * the card, then wires the like, comment and share buttons and adds a banner ad. jsonObject,
 * post_id and textMessage are set by parseData and read later by the click handlers, and the like
 * handler also writes back to jsonObject. If parsing fails these fields stay null. Liking posts a
 * form through Volley, comment opens CommentPanel with the post's fields, share saves the card as
 * an image and offers it in a chooser, and Back opens MainActivity.
 */
package torvilin.com.gcm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.squareup.picasso.Picasso;
import com.soltavan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import torvilin.com.ServerResponse;
import torvilin.com.comment.CommentPanel;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPostNotificationData extends AppCompatActivity {
    private final String TAG = ShowPostNotificationData.class.getSimpleName();
    TextView datetime, txtName, postType, subject, message;
    JSONObject jsonObject;
    ImageView postImage, img_setting;
    Button btnComment, btnshare, btnlike;
    CardView cardView;
    CircleImageView profilePick;
    private AdView adView;
    /**
     * likeValue holds the status sent by the latest like tap, and the response handler reads it to
     * move the count. textMessage is the full decoded message, used to expand the text, in the
     * share text and as the comment extra. post_id goes into the like request and the share count.
     */
    String textMessage, likeValue = "1", post_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);
        datetime = (TextView) this.findViewById(R.id.tv_date);
        txtName = (TextView) this.findViewById(R.id.txtName);
        postType = (TextView) this.findViewById(R.id.postType);
        subject = (TextView) this.findViewById(R.id.tv_subject);
        message = (TextView) this.findViewById(R.id.txt_description);
        postImage = (ImageView) this.findViewById(R.id.image_view);
        cardView = (CardView) this.findViewById(R.id.postLayout);
        btnshare = (Button) this.findViewById(R.id.btnshare);
        btnlike = (Button) this.findViewById(R.id.btnlike);
        btnComment = (Button) this.findViewById(R.id.btnComment);
        profilePick = (CircleImageView) this.findViewById(R.id.profilePick);
        try {
            // A missing extras bundle, a missing key or text that is not a JSON array throws here.
            // The exception is caught, so the screen still opens with the layout's defaults. Only
            // element 0 is used, and any further elements are ignored.
            String data = getIntent().getExtras().getString("data");
            JSONArray array = new JSONArray(data);
            jsonObject = array.getJSONObject(0);
            parseData(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listeners are attached whether or not parsing succeeded, so each handler must cope
        // with jsonObject and post_id being null.
        btnlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnLikeStatus();
            }
        });
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });
        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePost();
            }
        });
        showAdd();
    }

    /**
     * Each tap flips like_status: "1" sends status "0" and shows the unselected icon, any other
     * value sends "1" and shows the selected icon.
     */
    private void btnLikeStatus() {
        // Reset before every tap, so if jsonObject is null the lookup below throws, nothing
        // changes on screen, and the request still goes out with status "1".
        likeValue = "1";
        try {
            if (jsonObject.getString("like_status").equals("1")) {
                likeValue = "0";
                Drawable draw = getResources().getDrawable(R.drawable.likeunselected);
                btnlike.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);
            } else {
                Drawable draw = getResources().getDrawable(R.drawable.like_selected);
                btnlike.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);
            }
            // Writing the new value back makes the next tap take the other branch. The icon
            // changes at once, before the server answers, and the error listener does not revert
            // it.
            jsonObject.put("like_status", likeValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/app/test_emoji_like.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                try {
                    // The response body is only logged. The count moves by one with the tap; a
                    // non-numeric count throws in parseInt and leaves the label unchanged.
                    int n = Integer.parseInt(jsonObject.getString("total_likes")) + ("1".equals(likeValue) ? 1 : -1);
                    // For example, total_likes "4" with likeValue "1" gives 5, which is stored
                    // back as "5" and shown on the button. A later unlike then takes it from "5"
                    // to 4.
                    jsonObject.put("total_likes", "" + n);
                    btnlike.setText("" + n);

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Response", error.toString());
                Validation.showVolleyErrorMessage(ShowPostNotificationData.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The user id is read from preferences each time Volley builds the body. If it was
                // never stored, an empty string is sent.
                SharedPreferences prefs = getSharedPreferences("talhaji", MODE_PRIVATE);

                Map<String, String> params = new HashMap<String, String>();
                params.put("post_id", post_id);
                params.put("user_id", prefs.getString("user_id", ""));
                params.put("status", likeValue);
                params.put("datetime", ConnectionCheck.getDateTime());

                return params;
            }
        };
        // A 10 second timeout with zero retries means the like is posted at most once per tap by
        // the retry policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Controller.getInstance().addToRequestQueue(stringRequest);

    }

    private void postComment() {
        // Offline, only a toast is shown and no screen is opened.
        if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
            Intent intent = new Intent(this, CommentPanel.class);
            // Every key below must be present: one missing key throws JSONException, which is
            // caught, so CommentPanel is not started and nothing is shown to the user.
            try {
                intent.putExtra("user_id", jsonObject.getString("user_id"));
                intent.putExtra("post_id", jsonObject.getString("post_id"));
                // The name is decoded the same way as on this screen. textMessage is already
                // decoded by parseData.
                intent.putExtra("name", FunctionList.getDecodedString(jsonObject.getString("name")));
                intent.putExtra("message", textMessage);
                intent.putExtra("datetime", jsonObject.getString("datetime"));
                intent.putExtra("profile_image", jsonObject.getString("profile_image"));
                intent.putExtra("image_path", jsonObject.getString("image_path"));
                intent.putExtra("like_status", jsonObject.getString("like_status"));
                intent.putExtra("total_likes", jsonObject.getString("total_likes"));
                intent.putExtra("total_comments", jsonObject.getString("total_comments"));
                intent.putExtra("selected_user_id", jsonObject.getString("user_id"));
                intent.putExtra("msgImageType", jsonObject.getString("msgImageType"));

                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Validation.showToast(Controller.context, getString(R.string.network_problem));
        }
    }

    private void sharePost() {
        try {
            // The share button is hidden while the card is captured so it does not appear in the
            // image. It is made visible again once the chooser has been launched, or stays hidden
            // if a step before that throws.
            btnshare.setVisibility(View.GONE);
            cardView.setDrawingCacheEnabled(true);
            // The cache bitmap is copied because disabling the drawing cache on the next line can
            // release it.
            Bitmap bitmap = Bitmap.createBitmap(cardView.getDrawingCache());
            cardView.setDrawingCacheEnabled(false);

            // The file name starts with the current milliseconds, so repeated shares do not
            // overwrite each other. The bytes written are JPEG at quality 100.
            File file = new File(Controller.context.getExternalCacheDir(), System.currentTimeMillis() + Controller.context.getResources().getString(R.string.app_name) + ".png");
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_TEXT, textMessage + "\n" + new URL("https://play.google.com/store/apps/details?id=com.soltavan&hl=en") + " via " + Controller.context.getResources().getString(R.string.app_name) + " App");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(Controller.context, "com.soltavan.provider", file));
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(file));
            }
            // A wildcard type lets targets accept both the text and the image stream.
            shareIntent.setType("*/*");
            startActivity(Intent.createChooser(shareIntent, "Share image " + Controller.context.getResources().getString(R.string.app_name) + " App"));
            btnshare.setVisibility(View.VISIBLE);
            // The share count is reported on a new background thread as soon as the chooser opens,
            // whether or not the user completes a share.
            Executors.newSingleThreadExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    new ServerResponse(ShowPostNotificationData.this).shareCount(post_id);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the card from the post object in order. The first missing key throws and stops filling
     * at that point, so the views after it keep their layout defaults. Image and profile URLs pass
     * through Picasso with placeholder and error drawables.
     */
    private void parseData(JSONObject jsonObject) {
        try {
            post_id = jsonObject.getString("post_id");
            txtName.setText(FunctionList.getDecodedString(jsonObject.getString("name")));
            textMessage = FunctionList.getDecodedString(jsonObject.getString("message"));
            message.setText(textMessage);
            // A theme is applied only when msgImageType is neither "NULL" in any letter case nor
            // "0". For example "3" is themed, while "null" and "0" keep the plain look.
            if (!"NULL".equalsIgnoreCase(jsonObject.getString("msgImageType")) && !jsonObject.getString("msgImageType").equals("0")) {
                // Apply the text background theme
                setCustomTextTheme(jsonObject.getString("msgImageType"));
                Log.e("THAK GYE YAR", "HELLO");
            }
            Log.e("datetime", jsonObject.getString("datetime"));
            Log.e("total_likes", jsonObject.getString("total_likes"));
            Log.e("total_comments", jsonObject.getString("total_comments"));
            Log.e("msgImageType", jsonObject.getString("msgImageType"));
            datetime.setText(ConnectionCheck.getTimeAgo(jsonObject.getString("datetime")));
            btnlike.setText(jsonObject.getString("total_likes"));
            btnComment.setText(jsonObject.getString("total_comments"));
            btnshare.setText(jsonObject.getString("total_share"));
            if (!jsonObject.getString("total_likes").equals("0")) {
                btnlike.setText(jsonObject.getString("total_likes"));
            }
            if (!jsonObject.getString("total_comments").equals("0")) {
                btnComment.setText(jsonObject.getString("total_comments"));
            }
            if (!jsonObject.getString("total_share").equals("0")) {
                btnshare.setText(jsonObject.getString("total_share"));
            }
            // "0" shows the unselected icon and every other value shows the selected one.
            // btnLikeStatus instead tests for "1", so a value such as "2" shows selected here and
            // the first tap then sends "1".
            if (jsonObject.getString("like_status").equals("0")) {
                btnlike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.likeunselected, 0, 0, 0);
            } else {
                btnlike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_selected, 0, 0, 0);
            }

            // fetching only 180 characters from the data
            if (textMessage.length() > 180) {
                // For example, a 200 character message shows its first 180 characters, then "...",
                // then the view-more string in red. Html.fromHtml also interprets any markup
                // inside the message body itself.
                String messageBody = textMessage.substring(0, 180) + "...";
                message.setText(Html.fromHtml(messageBody + "<font color='red'>" + this.getString(R.string.view_more) + " </font>"));
            }

            // A tap always swaps in the full plain text, which expands a truncated message. For a
            // short message the text looks the same, though a theme set earlier is kept.
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        message.setText(textMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            String imagePath = jsonObject.getString("image_path");
            // The post image is shown, resized to 600 by 400, only when the path is non-null, not
            // "NULL" in any letter case and not empty.
            if (imagePath != null && !imagePath.equalsIgnoreCase("NULL") && !imagePath.equals("")) {
                try {
                    postImage.setVisibility(View.VISIBLE);
                    Picasso.with(this)
                            .load(imagePath)
                            .resize(600, 400)
                            .placeholder(R.drawable.ic_place_holder_image)
                            .error(R.drawable.ic_place_holder_image)
                            .into(postImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Otherwise Picasso is pointed at a fixed URL with the same placeholder and error
                // drawables, and the image view is then hidden.
                Picasso.with(this)
                        .load("http://fdg")
                        .placeholder(R.drawable.ic_place_holder_image)
                        .error(R.drawable.ic_place_holder_image)
                        .into(postImage);
                postImage.setVisibility(View.GONE);
            }

            // The profile image uses the same test, but in the fallback case the view stays
            // visible with the placeholder.
            String profileImage = jsonObject.getString("profile_image");
            if (profileImage != null && !profileImage.equalsIgnoreCase("NULL") && !profileImage.equals("")) {
                Picasso.with(this)
                        .load(profileImage)
                        .placeholder(R.drawable.ic_place_holder_image)
                        .error(R.drawable.ic_place_holder_image)
                        .into(profilePick);
            } else {
                Picasso.with(this)
                        .load("http://fdg")
                        .placeholder(R.drawable.ic_place_holder_image)
                        .error(R.drawable.ic_place_holder_image)
                        .into(profilePick);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the given text in a dialog with an info icon and a single Ok button that dismisses it.
     */
    private void showMessageInformation(String message) {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setIcon(R.drawable.pdlg_icon_info)
                .setIconTint(R.color.pdlg_color_green)
                .setMessage(message)
                .addButton("Ok", R.color.pdlg_color_white, R.color.pdlg_color_red, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                })
                .setAnimationEnabled(true).show();
    }

    /**
     * Codes "1" to "12" each pick a background drawable or colour. Any other code leaves the
     * background unchanged but still centres the text at size 25 in white.
     */
    private void setCustomTextTheme(String themeCode) {
        if (themeCode.equals("1")) {
            message.setBackgroundResource(R.drawable.img_back_first);
        } else if (themeCode.equals("2")) {
            message.setBackgroundResource(R.color.colorPink);
        } else if (themeCode.equals("3")) {
            message.setBackgroundResource(R.drawable.img_back_third);
        } else if (themeCode.equals("4")) {
            message.setBackgroundResource(R.color.colorLightBlue);
        } else if (themeCode.equals("5")) {
            message.setBackgroundResource(R.drawable.img_back_fifth);
        } else if (themeCode.equals("6")) {
            message.setBackgroundResource(R.color.safron);
        } else if (themeCode.equals("7")) {
            message.setBackgroundResource(R.color.color_light_black);
        } else if (themeCode.equals("8")) {
            message.setBackgroundResource(R.color.color_light_pink);
        } else if (themeCode.equals("9")) {
            message.setBackgroundResource(R.color.color_light_blue_first);
        } else if (themeCode.equals("10")) {
            message.setBackgroundResource(R.color.color_light_blue_second);
        } else if (themeCode.equals("11")) {
            message.setBackgroundResource(R.color.color_light_red_first);
        } else if (themeCode.equals("12")) {
            message.setBackgroundResource(R.color.color_light_dark_brown);
        }
        message.setGravity(Gravity.CENTER);
        message.setTextSize(25);
        message.setTextColor(Controller.context.getResources().getColor(R.color.colorWhite));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and MainActivity is then started, so leaving a
        // post opened from a notification lands on the main screen.
        super.onBackPressed();
        openMainClass();
    }

    @Override
    protected void onDestroy() {
        // The ad view is released before the activity goes away. The null check covers the case
        // where showAdd never ran.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void showAdd() {
        // A 50dp banner whose placement id comes from a string resource. It is added to
        // banner_container before loading so the ad has a parent to draw into.
        adView = new AdView(this, getResources().getString(R.string.facebook_banner_post_and_other_places), AdSize.BANNER_HEIGHT_50);
        LinearLayout container = findViewById(R.id.banner_container);
        container.addView(adView);
        adView.loadAd();
    }

    private void openMainClass() {
        // finish removes this screen, so Back from MainActivity does not return to the post.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

}
