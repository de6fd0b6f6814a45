/*
 * Drives the admin posting screens end to end: a video link form, and a file form that takes a
 * camera photo, a gallery image, a picked video or text shared in from another app. Each test
 * opens a screen through adminScreen and fills its fields. Picker and camera requests are answered
 * through Robolectric's activity shadow with a result intent, plus picked content registered on
 * the shadow content resolver. After submitting, success is judged by the screen finishing with
 * the success toast and by reading the newest record back from the server's listing endpoint.
 */
package torvilin.com.post_videos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.soltavan.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import torvilin.com.admin.AdminAppTest;

public class AdminPostVideoTest extends AdminAppTest {

    @Test
    public void videoLinkIsPosted() throws Exception {
        AdminPostVideo_New screen = adminScreen(R.id.btn_post_video_link);
        type(screen, R.id.edtLink, "https://youtu.be/abc123XYZ");
        type(screen, R.id.edtMessage, "Town hall meeting");
        click(screen, R.id.btnSubmit);
        // Submission runs asynchronously, so the screen calling finish is the signal that the
        // server accepted the post; only then is the toast checked.
        waitFor(screen::isFinishing);
        assertEquals("Uploaded successfully", ShadowToast.getTextOfLatestToast());
        // Page 1 of the link listing is read and its first entry taken, which relies on the newest
        // post being listed first.
        JSONObject link = new JSONObject(post("final_get_video_link_details.php", "page", "1"))
                .getJSONArray("body").getJSONObject(0);
        // The short link typed above must come back in the long watch?v= form with the same id
        // abc123XYZ, so the post is stored rewritten, not as typed.
        assertEquals("https://www.youtube.com/watch?v=abc123XYZ", link.getString("image_path"));
        assertEquals("Town hall meeting", link.getString("message"));
    }

    @Test
    public void unreadableAnswersCloseTheLoadingDialog() {
        // Both posting screens open from the same registered admin's main screen, so they share
        // one session.
        torvilin.com.soltavan.MainActivity main = registerAdmin();
        AdminPostVideo_New link = adminScreen(main, R.id.btn_post_video_link);
        type(link, R.id.edtLink, "https://youtu.be/abc123XYZ");
        type(link, R.id.edtMessage, "Town hall meeting");
        // The server is switched only after the fields are filled, so just the submit request
        // meets it.
        serverBroken();
        click(link, R.id.btnSubmit);
        waitFor(() -> link.getString(R.string.network_problem).equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the loading dialog shown on submit; it must be dismissed even
        // though the reply could not be read.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The server is restored before the file screen opens so its own setup works, then broken
        // again just before submit.
        serverBack();
        AdminPostVideo upload = adminScreen(main, R.id.btn_post_video_file);
        type(upload, R.id.edtMessage, "Flood relief camp");
        click(upload, R.id.txtVideo);
        // Cancelling the video chooser returns no data, leaving only the typed message to submit.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        serverBroken();
        // The network_problem toast from the link screen is already the latest toast, so the count
        // is taken first and the wait is for a new toast from this submit.
        int toasts = ShadowToast.shownToastCount();
        click(upload, R.id.btnSubmit);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(upload.getString(R.string.network_problem), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cameraPhotoIsUploaded() throws Exception {
        AdminPostVideo screen = adminScreen(R.id.btn_post_video_file);
        click(screen, R.id.openCamera);
        // The started intent must be an image-capture request; its result carries a 40x30 bitmap
        // under the data extra.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        submitted(screen);
        JSONObject upload = upload();
        // image_video is 0 for both picture tests and 1 for the video test.
        assertEquals("0", upload.getString("image_video"));
        // The stored path is fetched over the network and must be non-empty, showing the photo
        // bytes were uploaded and not only a record.
        assertTrue(fetch(upload.getString("image_path")).length > 0);
    }

    @Test
    public void galleryImageIsUploaded() throws Exception {
        AdminPostVideo screen = adminScreen(R.id.btn_post_video_file);
        type(screen, R.id.edtMessage, "New park opened");
        click(screen, R.id.txtGallary);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 60x40 PNG is encoded so the picked content can be decoded as an image.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The shadow content resolver answers reads of the picked URI with these PNG bytes.
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        submitted(screen);
        JSONObject upload = upload();
        assertEquals("0", upload.getString("image_video"));
        assertEquals("New park opened", upload.getString("message"));
    }

    @Test
    public void pickedVideoIsUploaded() throws Exception {
        AdminPostVideo screen = adminScreen(R.id.btn_post_video_file);
        type(screen, R.id.edtMessage, "Flood relief camp");
        click(screen, R.id.txtVideo);
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The video picker is wrapped in a chooser, so its type is read from the inner intent
        // under EXTRA_INTENT.
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri picked = Uri.parse("content://media/external/video/media/9");
        // The bytes need not be a valid video; the upload is compared byte for byte, so any
        // content serves.
        byte[] video = "not really an mp4, but bytes all the same".getBytes();
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(video));
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        submitted(screen);
        JSONObject upload = upload();
        assertEquals("1", upload.getString("image_video"));
        assertArrayEquals(video, fetch(upload.getString("image_path")));
    }

    @Test
    public void sharedTextIsPosted() throws Exception {
        registerAdmin();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Blood donors needed");
        // The screen is started directly with an ACTION_SEND text intent, as a share from another
        // app arrives, after registerAdmin has set up a logged-in admin.
        AdminPostVideo screen = Robolectric.buildActivity(AdminPostVideo.class, share).setup().get();
        assertEquals("Blood donors needed", ((android.widget.TextView) screen.findViewById(R.id.edtMessage)).getText().toString());
        click(screen, R.id.txtVideo);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        submitted(screen);
        // The post is looked up among the logged-in user's records, with the user id read from the
        // app's preferences; an empty id would match nobody's posts.
        JSONArray posts = new JSONObject(post("get_user_all_record.php", "user_id",
                screen.getSharedPreferences("talhaji", 0).getString("user_id", ""), "page", "1")).getJSONArray("body");
        assertEquals("Blood donors needed", posts.getJSONObject(0).getString("message"));
    }

    /**
     * Presses submit, waits for the screen to finish and checks the success toast; every
     * file-screen test ends through here.
     */
    private static void submitted(AdminPostVideo screen) {
        click(screen, R.id.btnSubmit);
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.successfull_video_message), ShadowToast.getTextOfLatestToast());
    }

    private JSONObject upload() throws Exception {
        // Newest entry on page 1 of the uploaded-files listing.
        return new JSONObject(post("get_video_details.php", "page", "1")).getJSONArray("body").getJSONObject(0);
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole body at the URL; the try block closes the stream even when the read
        // fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
