/*
 * Exercises the admin video-edit screen on video-link records inserted through
 * final_post_video.php. One test toggles a row's show button twice and, after each click, reads
 * the public link list back from the backend to see the record leave and then return. The other
 * test checks how thumbnails are derived. A YouTube watch URL gets a mqdefault.jpg address built
 * from its video id, and a link to another host gets none. After serverDown(), a freshly opened
 * screen still ends with its progress bar hidden.
 */
package torvilin.com.admin.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soltavan.R;

import org.json.JSONObject;
import org.junit.Test;

import torvilin.com.admin.AdminAppTest;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.FunctionList;

public class AdminVideoTest extends AdminAppTest {

    @Test
    public void hideAndShowAVideoLink() {
        String other = otherUser("Second Admin", "9000000009");
        MainActivity main = registerAdmin();
        // Puts the second user's number beside ADMIN, comma-separated, in the soltavan.admins
        // system property before the edit screen is opened.
        System.setProperty("soltavan.admins", ADMIN + ",9000000009");
        post("final_post_video.php", "action", "INSERT", "user_id", other, "message",
                FunctionList.getEncodedString("Town hall meeting"), "url_link", "https://www.youtube.com/watch?v=abc123XYZ");
        VideoEditActivity screen = adminScreen(main, R.id.btn_edit_videos);
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter() != null);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View row = row(list, 0);
        assertEquals("Town hall meeting", text(row, R.id.message));
        row.findViewById(R.id.imgShow).performClick();
        // The first click is expected to take the link off the public list, so publicLinks() drops
        // to 0. The second click below brings it back to 1.
        waitFor(() -> publicLinks() == 0);
        row.findViewById(R.id.imgShow).performClick();
        waitFor(() -> publicLinks() == 1);
    }

    @Test
    public void linkThatIsNotYouTubesGetsNoThumbnailAndAFailedLoadEnds() {
        MainActivity main = registerAdmin();
        // Reads the admin's own id from the talhaji preferences, falling back to "" when no id is
        // stored.
        String admin = main.getSharedPreferences("talhaji", 0).getString("user_id", "");
        post("final_post_video.php", "action", "INSERT", "user_id", admin, "message",
                FunctionList.getEncodedString("Ward meeting"), "url_link", "https://video.example/ward.mp4");
        // Although inserted second, this record is expected at index 0 below, so the list runs
        // newest first. Its id, underscore included, must appear whole in the thumbnail URL.
        post("final_post_video.php", "action", "INSERT", "user_id", admin, "message",
                FunctionList.getEncodedString("Town hall meeting"), "url_link", "https://www.youtube.com/watch?v=abc123XYZ_0");
        VideoEditActivity screen = adminScreen(main, R.id.btn_edit_videos);
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter() != null);
        assertEquals("http://i.ytimg.com/vi/abc123XYZ_0/mqdefault.jpg", screen.videoModelArrayList.get(0).getImage_path());
        assertEquals("Ward meeting", screen.videoModelArrayList.get(1).getMessage());
        // The non-YouTube link yields no video id, so its image path stays null.
        assertNull(screen.videoModelArrayList.get(1).getImage_path());

        serverDown();
        // A second screen opened after serverDown(). Its progress bar must end GONE once the load
        // fails.
        VideoEditActivity failed = adminScreen(main, R.id.btn_edit_videos);
        waitFor(() -> failed.findViewById(R.id.simpleProgressBar).getVisibility() == View.GONE);
    }

    /**
     * Counts the entries under body on the first public page. Any parse failure, such as a missing
     * body key, fails the test as an AssertionError.
     */
    private int publicLinks() {
        try {
            return new JSONObject(post("final_get_video_link_details.php", "page", "1")).getJSONArray("body").length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
