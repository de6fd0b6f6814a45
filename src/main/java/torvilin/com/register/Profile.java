/*
 * Lets the user pick an image from the gallery, previews it, and uploads it as a multipart post
 * with the user id. On status "1" it stores the returned URL in prefs "talhaji" and shows it.
 * uploadUrl, imageKey and titleRes decide the endpoint, the answer and prefs key, and the title,
 * so a subclass that sets them in its constructor gets the same flow for another picture. Upload
 * needs a pick first and stays blocked while imageUri is null.
 */
package torvilin.com.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.soltavan.R;

import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.DialogAction;
import torvilin.com.utility.UrlList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.AppHelper;
import torvilin.com.volley.VolleyMultipartRequest;
import torvilin.com.volley.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Changes the user's profile picture: a gallery pick is shown, then uploaded as the file part
 * "image". The URL in the answer is stored in prefs and shown. CoverImage reuses this screen for
 * the cover picture by changing the three fields below.
 */
public class Profile extends AppCompatActivity {

    /**
     * onActivityResult acts only on this request code.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    // Endpoint, the key of the returned URL (also its prefs key) and the screen title.
    protected String uploadUrl = UrlList.URL_PROFILE_PICK;
    /**
     * A subclass constructor runs before onCreate, so values assigned there (as CoverImage does)
     * are the ones onCreate and upload read.
     */
    protected String imageKey = "profile_image";
    protected int titleRes = R.string.account_profile_image;

    private ImageView imgPreview;
    /**
     * This is null until a pick succeeds. It is not saved in the Bundle, so a recreated screen
     * starts with no pick.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_image);

        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(titleRes);
        imgPreview = findViewById(R.id.imgPreview);
        Button btnChoose = findViewById(R.id.btnChoose);
        Button btnUpload = findViewById(R.id.btnUpload);

        // Shows the picture already stored under imageKey. An empty value leaves the view as laid
        // out.
        showImage(getSharedPreferences("talhaji", Context.MODE_PRIVATE).getString(imageKey, ""));

        btnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUri == null) {
                    Validation.showToast(Profile.this, getString(R.string.account_choose_image_first));
                } else if (!ConnectionCheck.isNetworkAvailable(Profile.this)) {
                    Validation.showToast(Profile.this, getString(R.string.connect_to_internet));
                } else {
                    upload();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick keeps any earlier imageUri and preview.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            // The preview comes from the local Uri; nothing is stored or sent until Upload is
            // pressed.
            Picasso.with(this).load(imageUri).fit().centerInside().into(imgPreview);
        }
    }

    private void showImage(String url) {
        // An empty or null value, or the text "null" in any case, counts as no picture and leaves
        // the view unchanged.
        if (url != null && !url.equals("") && !url.equalsIgnoreCase("NULL")) {
            Picasso.with(this).load(url).fit().centerInside().placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image).into(imgPreview);
        }
    }

    private void upload() {
        final DialogAction action = new DialogAction(this);
        action.showDialog();

        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, uploadUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The bytes are decoded with the platform default charset before being
                        // parsed as JSON.
                        String resultResponse = new String(response.data);
                        Log.e("resultResponse", resultResponse);
                        action.dismissDialog();
                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            // Only status "1" stores and shows the returned URL, but the server's
                            // message is shown as a toast for any status.
                            if (result.getString("status").equals("1")) {
                                // The URL is read under imageKey, for example "profile_cover" for
                                // CoverImage, and stored under that same prefs key.
                                String url = result.getString(imageKey);
                                SharedPreferences.Editor editor = getSharedPreferences("talhaji", Context.MODE_PRIVATE).edit();
                                editor.putString(imageKey, url);
                                editor.apply();
                                // The URL is shown straight from the answer, so the apply above
                                // does not need to finish first.
                                showImage(url);
                            }
                            Validation.showToast(Profile.this, result.getString("message"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        action.dismissDialog();
                        Validation.showVolleyErrorMessage(Profile.this, error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                SharedPreferences preferences = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                // The user id is read from prefs when Volley builds the body; an empty string is
                // sent if none is stored.
                params.put("user_id", preferences.getString("user_id", ""));
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The content resolver's MIME type is used when it has one, and "image/jpeg"
                // otherwise.
                String mimeType = getContentResolver().getType(imageUri);
                // The part is always named "image"; only the file name follows imageKey, for
                // example "profile_image.jpg".
                params.put("image", new DataPart(imageKey + ".jpg",
                        AppHelper.getFileDataFromDrawable(Profile.this, imageUri),
                        mimeType != null ? mimeType : "image/jpeg"));
                return params;
            }
        };
        // Uses a 10-second timeout and zero retries, so an upload that times out is not sent again
        // automatically.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This request goes through VolleySingleton's queue, while Login's requests go through
        // Controller's queue.
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }
}
