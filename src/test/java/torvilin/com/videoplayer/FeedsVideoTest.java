/*
 * Runs the video feed end to end against the backend: an admin account posts YouTube links over
 * HTTP, a new user registers and opens the videos screen from TOtherFragment's videos entry, and
 * the tests check the rows VideoPlayer lists and the PostExpendActivity a row opens. The first
 * test checks that opening a row raises the server's view count to 1 and that share starts a
 * chooser. The second checks that the short-link row keeps an empty image path on both screens.
 */
package torvilin.com.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltavan.R;

import org.junit.Test;

import torvilin.com.FeedsTest;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.test.TOtherFragment;
import torvilin.com.utility.FunctionList;

public class FeedsVideoTest extends FeedsTest {

    @Test
    public void postedVideoLinkIsListedAndOpeningCountsAView() {
        // Set before the account is made, so that number counts as an admin's when the video is
        // posted as that user.
        System.setProperty("soltavan.admins", "9000000001");
        String admin = otherUser("Admin One", "9000000001");
        // Posted straight to the backend, as another phone would, before the viewer registers, so
        // the list already holds it on first load.
        post("final_post_video.php", "action", "INSERT", "user_id", admin, "message",
                FunctionList.getEncodedString("Friday talk"), "datetime", "2026-01-01 10:00:00",
                "url_link", "https://www.youtube.com/watch?v=abcdefghijk");
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        fragment(main, TOtherFragment.class).getView().findViewById(R.id.txt_videos).performClick();
        // The tap on the videos entry started VideoPlayer, which next(main) returns.
        VideoPlayer videos = next(main);

        RecyclerView list = videos.findViewById(R.id.recyclerView);
        // Waits for the asynchronous load to fill the adapter with exactly the one posted video.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Until the list is measured and laid out it has no view holders, and the lookup below
        // would give null.
        layout(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Friday talk", ((TextView) row.findViewById(R.id.message)).getText().toString());
        // Only the leading "0" is checked, so any wording after the number still passes.
        assertTrue(((TextView) row.findViewById(R.id.viewCount)).getText().toString().startsWith("0"));
        row.findViewById(R.id.layoutVideoTop).performClick();
        // Opening a row counts a view on the server; this polls page 1 of the video list until its
        // JSON shows total_views "1".
        waitFor(() -> post("final_get_video_link_details.php", "page", "1").contains("\"total_views\":\"1\""));

        PostExpendActivity open = next(videos);
        assertEquals("Friday talk", ((TextView) open.findViewById(R.id.content)).getText().toString());
        RecyclerView related = open.findViewById(R.id.recycler_view);
        waitFor(() -> related.getAdapter() != null && related.getAdapter().getItemCount() == 1);
        click(open, R.id.btnshare);
        // Robolectric records started activities instead of running them; the share button must
        // start a chooser intent.
        Intent share = shadowOf(open).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }

    /** 34, 80: a short youtu.be link gets no thumbnail of its own, and not the row above's either. */
    @Test
    public void shortLinkGetsNoOtherRowsThumbnail() {
        System.setProperty("soltavan.admins", "9000000001");
        String admin = otherUser("Admin One", "9000000001");
        // Posted in this order: the short youtu.be link first, then the full watch link.
        for (String link : new String[]{"https://youtu.be/bcdefghijkl", "https://www.youtube.com/watch?v=abcdefghijk"}) {
            post("final_post_video.php", "action", "INSERT", "user_id", admin, "message", "Talk",
                    "datetime", "2026-01-01 10:00:00", "url_link", link);
        }
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        fragment(main, TOtherFragment.class).getView().findViewById(R.id.txt_videos).performClick();
        VideoPlayer videos = next(main);
        RecyclerView list = videos.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("", videos.videoModelArrayList.get(1).getImage_path());

        layout(list);
        // Opens row 0 and repeats the empty-path check in the opened screen's related list, which
        // holds both videos.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutVideoTop).performClick();
        PostExpendActivity open = next(videos);
        RecyclerView related = open.findViewById(R.id.recycler_view);
        waitFor(() -> related.getAdapter() != null && related.getAdapter().getItemCount() == 2);
        assertEquals("", open.videoModelArrayList.get(1).getImage_path());
    }
}
