/*
 * Activity screen where the user writes a message and attaches either one image (camera, gallery
 * or a share intent) or one video, then uploads it as a multipart POST. Each picker button sets
 * imageOrVideo before launching its intent, and onActivityResult stores the result in bitmap or
 * VideoURI. postMessage validates the input and calls savePost, whose request reads those same
 * fields lazily in getParams and getByteData to build the text parts and the single "file" part.
 * The radio group sets postType, which is sent with every post, and a progress dialog stays up
 * from savePost until a response or error arrives.
 */
package torvilin.com.post_videos;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltavan.R;

import torvilin.com.imagecompress.CompressImage;
import torvilin.com.imagecompress.SelectedFilePath;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.DialogAction;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.AppHelper;
import torvilin.com.volley.Controller;
import torvilin.com.volley.VolleyMultipartRequest;
import torvilin.com.volley.VolleySingleton;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminPostVideo extends AppCompatActivity {

    private Button btnSubmit, btnCancel;
    private EditText edtMessage;
    private LinearLayout locationLayout;
    private ImageView imagePath, imgFirst, imgSecond, imgThird, imgFourth, imgFifth, imgSix, imgSeven, imgEight, imgNine, imgTen, imgEleven, imgTwelve;
    /**
     * Image to upload, filled by a shared image, a gallery pick or a camera capture; postMessage
     * treats non-null as a valid post even with empty text.
     */
    private Bitmap bitmap;
    SelectedFilePath selectedFilePath;
    /**
     * VideoURI keeps the last picked video and is read only when imageOrVideo is "1".
     */
    private Uri filePath, VideoURI;
    /**
     * Sent as the postType form field: "1" while the social radio button is checked (the default),
     * "0" for any other button.
     */
    private String postType = "1";
    private RadioGroup radioGroup;
    String imageUpload = "ImageUpload";
    /**
     * Request codes that let onActivityResult tell the three launched pickers apart.
     */
    private int PICK_IMAGE_REQUEST = 1, CAMERA_REQUEST = 2, PICK_VIDEO_REQUEST = 3;
    private DialogAction action;

    String location = "", msgImageType = "0";

    private VideoView videoPreview;
    /**
     * Empty until a picker button is tapped, then "0" for an image or "1" for a video; it decides
     * which file part getByteData attaches.
     */
    private String imageOrVideo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_video);
        // Must follow setContentView, because every findViewById in setReference looks up views in
        // that layout.
        setReference();

        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }

    private void setReference() {
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        TextView txtSubmit = (TextView) findViewById(R.id.txtSubmit);
        radioGroup = findViewById(R.id.radioGroup);
        edtMessage = findViewById(R.id.edtMessage);
        locationLayout = findViewById(R.id.locationLayout);
        TextView openCamera = findViewById(R.id.openCamera);
        TextView txtGallary = findViewById(R.id.txtGallary);
        TextView txtVideo = findViewById(R.id.txtVideo);
        imagePath = findViewById(R.id.imagePath);
        videoPreview = findViewById(R.id.videoPreview);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postMessage();
            }
        });
        // The button and the text view both trigger the same validation and upload path.
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postMessage();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        openCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The media type is recorded before the camera opens, so even a cancelled
                    // capture counts as a selection in postMessage.
                    imageOrVideo = "0";
                    setDefaultImageSelection();
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        txtGallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    imageOrVideo = "0";
                    setDefaultImageSelection();
                    showFileChooser();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        txtVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Marks the post as a video; whatever bitmap was set earlier stays in memory
                    // but is not uploaded while this is "1".
                    imageOrVideo = "1";
                    setDefaultImageSelection();
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Video"), PICK_VIDEO_REQUEST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Besides choosing postType, the listener shows the location area only for the non-social
        // choice.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioSocial) {
                    postType = "1";
                    locationLayout.setVisibility(View.GONE);
                } else {
                    postType = "0";
                    locationLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Runs after the views are bound, since handling a share intent writes straight into
        // edtMessage and imagePath.
        setExternalAppData();
        // Asks for storage access every time the screen opens without write permission.
        verifyStoragePermissions(this);
    }

    private void setExternalAppData() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSendImage(intent); // Handle single image being sent
            }
        }
    }

    void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            edtMessage.setText(sharedText);
        }
    }

    /**
     * A shared image only sets bitmap; imageOrVideo stays empty, so the post is not accepted until
     * one of the picker buttons sets a media type. Decode errors are printed and leave the preview
     * hidden.
     */
    void handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            try {
                bitmap = getThumbnail(imageUri);
                if (bitmap != null) {
                    imagePath.setImageBitmap(bitmap);
                    imagePath.setVisibility(View.VISIBLE);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Network is checked first, then the two rules in order: text or an image must be present, and
     * a media type must have been chosen. Only then is the trimmed text encoded and sent.
     */
    private void postMessage() {
        if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
            try {
                // Example: empty text with a picked video and no bitmap fails this first check and
                // asks for a message.
                if (edtMessage.getText().toString().trim().equals("") && bitmap == null) {
                    showMessageInformation(getString(R.string.please_enter_message));
                } else if (imageOrVideo.equals("")) {
                    showMessageInformation(getString(R.string.please_select_video));
                } else {
                    // The encoded string is captured here and passed to savePost, so later edits
                    // to the box do not change the request.
                    String encodedText = FunctionList.getEncodedString(edtMessage.getText().toString().trim());
                    savePost(encodedText);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            Validation.showToast(getApplicationContext(), getResources().getString(R.string.connect_to_internet));
        }
    }

    /**
     * Permission results arrive through the permission callback, not onActivityResult, so sharing
     * the value 1 with PICK_IMAGE_REQUEST does not mix the two.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Only write permission is checked, but both read and write are requested together when it is
     * missing.
     */
    public static void verifyStoragePermissions(Activity activity) {

        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }

    }

    //Photo from gallery
    private void showFileChooser() {

        // ACTION_PICK on the external images collection returns a content Uri in the result's
        // data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    //set selected photo or video
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery branch needs a non-null data Uri; the Uri is resolved to a file path and
        // compressed into bitmap before it is previewed.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            try {
                Log.e(imageUpload, "Image path is11 " + filePath);
                selectedFilePath = new SelectedFilePath(data, "image", Controller.context);
                Log.e(imageUpload, "Image path is 1111" + selectedFilePath);
                String selectedPath = selectedFilePath.getSelectedFilePath();
                CompressImage compressImage = new CompressImage(Controller.context);
                bitmap = compressImage.compressImage(selectedPath);
                imagePath.setImageBitmap(bitmap);
                imagePath.setVisibility(View.VISIBLE);
                Log.e(imageUpload, "Image path is " + filePath);
            } catch (Exception e) {
                // Any failure while resolving or compressing is only printed, leaving the previous
                // bitmap and preview as they were.
                e.printStackTrace();
            }
        } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // The capture intent here has no output file, so the camera returns a small bitmap in
            // the "data" extra; if data is null, the earlier bitmap is shown again.
            if (data != null)
                bitmap = (Bitmap) data.getExtras().get("data");

            imagePath.setImageBitmap(bitmap);
            imagePath.setVisibility(View.VISIBLE);
        } else if (requestCode == PICK_VIDEO_REQUEST && resultCode == RESULT_OK) {
            // Video branch stores the Uri for upload and starts playing it in the preview at once.
            if (data != null) {
                Uri Video = data.getData();
                VideoURI = Uri.parse(String.valueOf(Video));
                Log.e(imageUpload, "video path is 1111" + VideoURI);
                videoPreview.setVideoURI(Video);
                videoPreview.requestFocus();
                videoPreview.start();
            }
        }
    }

    /**
     * Shows a blocking dialog, then queues a multipart POST; every response path and the error
     * path dismiss that dialog.
     */
    private void savePost(final String message) {

        action = new DialogAction(this);
        action.showDialog();
        final String urlRequest = "https://app-server.example/app/post_image_videos.php";
        VolleyMultipartRequest smr = new VolleyMultipartRequest(Request.Method.POST, urlRequest, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // The body is decoded with the platform default charset before being parsed as
                // JSON.
                String resultResponse = new String(response.data);
                try {
                    Log.e("resultResponse  ", "-----resultResponse is -----\n" + resultResponse);
                    JSONObject jsonObject = new JSONObject(resultResponse);
                    String status = jsonObject.getString("status");
                    // Status "1" closes the screen after a success toast, "0" shows a network
                    // message and keeps the screen open; any other value shows nothing but still
                    // dismisses the dialog.
                    if (status.equals("1")) {
                        Validation.showToast(Controller.context, getResources().getString(R.string.successfull_video_message));
                        finish();
                    } else if (status.equals("0")) {
                        Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                    }
                    action.dismissDialog();
                    Log.e("status", status);
                } catch (JSONException e) {
                    e.printStackTrace();
                    action.dismissDialog();
                    Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                action.dismissDialog();
                Validation.showVolleyErrorMessage(AdminPostVideo.this, error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // Values are read when the request body is built, so the phone number comes from
                // preferences at send time and defaults to an empty string.
                SharedPreferences prefs = getSharedPreferences("talhaji", MODE_PRIVATE);
                Map<String, String> params = new HashMap<String, String>();
                params.put("number", prefs.getString("Number", ""));
                params.put("message", message);
                params.put("datetime", ConnectionCheck.getDateTime());
                params.put("postType", postType);
                Log.e(Controller.TAG, "POST DATA : " + params.toString());
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // At most one part, keyed "file": the bitmap as JPEG when imageOrVideo is "0", or
                // the video bytes when it is "1". A null bitmap or Uri leaves the map empty, so
                // only the text fields are sent.
                Map<String, DataPart> params = new HashMap<>();
                if (imageOrVideo.equals("0")) {
                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        params.put("file", new DataPart("file_avatar.jpg", AppHelper.getFileDataFromDrawable(AdminPostVideo.this, drawable), "image/jpeg"));
                    }
                }
                if (imageOrVideo.equals("1")) {
                    if (VideoURI != null) {
                        params.put("file", new DataPart("file_avatar.mp4", AppHelper.getFileDataFromDrawable(AdminPostVideo.this, VideoURI)));
                    }
                }
                return params;
            }
        };

        // Ten second timeout, zero retries and a backoff multiplier of 1, so an upload is tried
        // exactly once.
        smr.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        VolleySingleton.getInstance(this).addToRequestQueue(smr);
    }

    /**
     * Daily counter kept in preferences: a new date resets the count to 1 and allows the post. On
     * the same date the call is blocked once the stored count is above 4. Example: calls one to
     * five of a day store 1 to 5; the sixth finds 5 > 4 and returns true without incrementing.
     */
    private boolean checkPostCountSocial() {
        boolean blocked = false;
        //postType = 1(social) 0 (location)
        SharedPreferences prefs = getSharedPreferences("talhaji", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        String postDate = prefs.getString("newsPostDateSocial", "");
        String currentDate = ConnectionCheck.getSimpleDate();

        //new post day
        if (!postDate.equals(currentDate)) {
            prefsEditor.putString("newsPostDateSocial", ConnectionCheck.getSimpleDate());
            prefsEditor.putInt("newsPostCountSocial", 1);
        } else {
            int postCount = prefs.getInt("newsPostCountSocial", 0);

            if (postCount > 4) {
                blocked = true;
            } else {
                postCount = postCount + 1;
                prefsEditor.putInt("newsPostCountSocial", postCount);
            }
        }
        // commit writes synchronously, so the updated count is on disk before the result is
        // returned.
        prefsEditor.commit();

        return blocked;
    }

    /**
     * Informational dialog whose single button only dismisses it.
     */
    public void showMessageInformation(String message) {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setIcon(R.drawable.pdlg_icon_info).setIconTint(R.color.pdlg_color_green).setMessage(message).addButton("Ok", R.color.pdlg_color_white, R.color.pdlg_color_red, new PrettyDialogCallback() {
            @Override
            public void onClick() {
                pDialog.dismiss();

            }
        }).setAnimationEnabled(true).show();
    }

    /**
     * Reads the Uri twice: first for dimensions only, then for a downsampled decode, so large
     * shared images are not loaded at full size.
     */
    public Bitmap getThumbnail(Uri uri) throws FileNotFoundException, IOException {
        InputStream input = this.getContentResolver().openInputStream(uri);

        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        // A -1 dimension means the stream could not be decoded as an image, and null tells
        // handleSendImage to skip the preview.
        if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1)) {
            return null;
        }

        // The longer side decides the scale, so portrait and landscape images shrink alike.
        int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

        // originalSize / 500 is integer division before widening to double. Example: 1200 px gives
        // 2 and inSampleSize 2; 3000 px gives 6, reduced to 4 below; 400 px gives 0, which becomes
        // 1.
        double ratio = (originalSize > 10) ? (originalSize / 500) : 1.0;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
        bitmapOptions.inDither = true; //optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // The first stream was consumed by the bounds pass and closed, so a new one is opened for
        // the real decode.
        input = this.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return bitmap;
    }

    /**
     * Returns the largest power of two not above the floored ratio, because decoders work best
     * with such sample sizes; a ratio below 1 yields 0 from highestOneBit and is mapped to 1.
     */
    private static int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0) return 1;
        else return k;
    }

    /**
     * Resets the message type and gives the message box its default size, color and background
     * before any picker opens.
     */
    private void setDefaultImageSelection() {
        msgImageType = "0";
        edtMessage.setTextSize(17);
        edtMessage.setTextColor(ContextCompat.getColor(AdminPostVideo.this, R.color.secondary_text));
        edtMessage.setBackgroundDrawable(ContextCompat.getDrawable(AdminPostVideo.this, R.drawable.edittext_bg));
    }

    /**
     * Clears the attached image and hides its preview; imageOrVideo is left unchanged.
     */
    private void setRemoveSelectedImage() {
        bitmap = null;
        imagePath.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Plays the reverse slide when the screen leaves, matching the slide-in set in onCreate.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }


}
