/*
 * Tests PlayerActivity against the backend that AppTest starts. A user named as admin through the
 * soltavan.admins property uploads a file with a hand-built multipart request, the test reads that
 * post back from get_video_details.php, builds the intent the way the list adapter would, and
 * starts PlayerActivity with it. One test checks the played video, the list row, replaying from
 * the row and the view counter; the other checks that an uploaded picture replaces the
 * placeholder.
 */
package torvilin.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltavan.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import torvilin.com.utility.FunctionList;

public class FeedsPlayerTest extends FeedsTest {

    /** The file an admin's phone uploads with post_image_videos.php (AdminPostVideo's parts). */
    private void upload(String number, String message, String fileName, byte[] file) throws Exception {
        // Each text part is a delimiter, a Content-Disposition line, an empty line and the value;
        // the file part follows them without a Content-Type line.
        String b = "----b";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[] parts = {"number", number, "message", FunctionList.getEncodedString(message),
                "datetime", "2026-01-01 10:00:00", "postType", "1"};
        for (int i = 0; i < parts.length; i += 2) {
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + parts[i] + "\"\r\n\r\n"
                    + parts[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        body.write(file);
        // The CRLF closes the file's bytes before the final delimiter.
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/app/post_image_videos.php").openConnection();
        c.setDoOutput(true);
        // The boundary given here has to be the same b used in the body.
        c.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + b);
        c.getOutputStream().write(body.toByteArray());
        try (InputStream in = c.getInputStream()) {
            // Failing here stops the test before the player is started against a post that was
            // never stored.
            assertEquals("1", new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("status"));
        }
    }

    @Test
    public void uploadedVideoIsListedPlayedAndCounted() throws Exception {
        // Marks this number as an admin for the upload; stopBackend clears the property after the
        // test.
        System.setProperty("soltavan.admins", "9000000001");
        otherUser("Admin One", "9000000001");
        // Only the .mp4 file name marks this as a video; the content is eight bytes.
        upload("9000000001", "Eid prayer", "file_avatar.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});

        // The upload is the only post, so it is the first row of page 1.
        JSONObject v = new JSONObject(post("get_video_details.php", "page", "1")).getJSONArray("body").getJSONObject(0);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, launch(v)).setup().get();
        assertEquals("Eid prayer", ((TextView) player.findViewById(R.id.txtMessage)).getText().toString());
        // 1: the launched video plays.
        assertEquals(v.getString("image_path"), shadowOf((VideoView) player.findViewById(R.id.videoPlayer)).getVideoURIString());

        RecyclerView list = player.findViewById(R.id.recyclerView);
        // The list fills after its own request answers; exactly one row is expected, the upload.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The view holder looked up next exists only once the list has been laid out.
        layout(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Eid prayer", ((TextView) row.findViewById(R.id.message)).getText().toString());
        // Tapping the row's top area plays that video in the same VideoView.
        row.findViewById(R.id.layoutVideoTop).performClick();
        VideoView video = player.findViewById(R.id.videoPlayer);
        assertEquals(v.getString("image_path"), shadowOf(video).getVideoURIString());
        // Polls the backend, up to waitFor's 15 second limit, until its listing counts one view
        // for the post.
        waitFor(() -> post("get_video_details.php", "page", "1").contains("\"total_views\":\"1\""));
    }

    /** What VideoAdapter puts in the intent for a row of get_video_details.php. */
    private static Intent launch(JSONObject v) throws Exception {
        // The message is decoded because it was stored encoded, and total_views gets " views"
        // appended, e.g. "0" becomes "0 views".
        return new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("id", v.getString("id")).putExtra("user_id", v.getString("user_id"))
                .putExtra("message", FunctionList.getDecodedString(v.getString("message")))
                .putExtra("image_path", v.getString("image_path")).putExtra("image_video", v.getString("image_video"))
                .putExtra("datetime", v.getString("datetime")).putExtra("total_views", v.getString("total_views") + " views");
    }

    /** 1: a launched image post shows its picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launchedImageIsShown() throws Exception {
        System.setProperty("soltavan.admins", "9000000001");
        otherUser("Admin One", "9000000001");
        // picture() is the 40 by 30 PNG; its .png name marks the post as an image.
        upload("9000000001", "Market day", "market.png", picture());
        JSONObject v = new JSONObject(post("get_video_details.php", "page", "1")).getJSONArray("body").getJSONObject(0);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, launch(v)).setup().get();
        // The picture (resized to the view by the loader) takes the place of the placeholder.
        ImageView image = player.findViewById(R.id.image_view);
        // The loader sets a BitmapDrawable only once the picture has arrived, so waiting for one
        // shows the download finished.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, image.getVisibility());
    }
}
