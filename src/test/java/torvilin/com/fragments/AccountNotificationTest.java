/*
 * Seeds a like from a second user on the registered user's own post, opens the notification list
 * from the toolbar, and checks the single row it shows. A tap on that row replaces the container
 * with FragmentNotification, showing the post and its like count. Back restores
 * FragmentNotificationList with the row present and the no-record text hidden. Both tests go
 * through likeNotificationRow, so each needs a MainActivity whose user has already posted.
 */
package torvilin.com.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltavan.R;

import org.junit.Test;

import torvilin.com.AccountBase;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.ConnectionCheck;

/** The notification list (J39) and the post a notification points to (J40), and Back to the list. */
public class AccountNotificationTest extends AccountBase {

    /** Asha's post gets Bilal's like; Asha opens her notifications. Returns the first row. */
    private View likeNotificationRow(MainActivity main) throws Exception {
        String other = otherUser("Bilal Khan", "9876500001");
        // Row 0 of the feed returned for the other user is taken as the registered user's post,
        // the only post created in these tests.
        String postId = feed(other).getJSONObject(0).getString("post_id");
        post("test_emoji_like.php", "post_id", postId, "user_id", other, "status", "1",
                "datetime", ConnectionCheck.getDateTime());
        click(main, R.id.img_notification);
        // The list is looked up in whichever fragment the container holds after the click.
        RecyclerView list = main.getSupportFragmentManager().findFragmentById(R.id.container).getView()
                .findViewById(R.id.loadmore_recycler_view);
        // Waits for a bound view holder and not just a count, because the row's views are read
        // next.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Returns the view's text as a String. The view with that id must be a TextView, or the cast
     * throws.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsWhoReacted() throws Exception {
        View row = likeNotificationRow(registerAndPost("Water supply meeting at six"));
        assertEquals("Bilal Khan", text(row, R.id.txtName));
        assertEquals(row.getContext().getString(R.string.notification_reacted), text(row, R.id.txtMessage));
    }

    @Test
    public void rowOpensTheNotifiedPost() throws Exception {
        MainActivity main = registerAndPost("Water supply meeting at six");
        likeNotificationRow(main).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentNotification);
        View post = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitFor(() -> "Water supply meeting at six".equals(text(post, R.id.txt_description)));
        // btnlike shows the like count, which is 1 from the single seeded like.
        assertEquals("1", text(post, R.id.btnlike));
        main.onBackPressed();
        // Back must bring the list fragment back rather than leave the post on screen.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentNotificationList);
        View back = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        RecyclerView list = back.findViewById(R.id.loadmore_recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Bilal Khan", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.txtName));
        // The no-record label stays hidden because the list is not empty after returning.
        assertEquals(View.GONE, back.findViewById(R.id.txt_no_record).getVisibility());
    }
}
