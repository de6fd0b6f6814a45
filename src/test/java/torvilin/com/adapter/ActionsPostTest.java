package torvilin.com.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltavan.R;

import org.junit.Test;

import torvilin.com.ActionsBase;
import torvilin.com.likes.LikeUserListActivity;
import torvilin.com.soltavan.MainActivity;

public class ActionsPostTest extends ActionsBase {

    private static String me(Context c) {
        return c.getSharedPreferences("talhaji", Context.MODE_PRIVATE).getString("user_id", "");
    }

    /** J19 (and A6): like, like a second card, unlike the first, then a reaction from the long press. */
    @Test
    public void reactToPosts() {
        String bob = otherUser("Bob", "9000000002");
        String first = otherPost(bob, "First post", "");
        String second = otherPost(bob, "Second post", "");
        MainActivity main = register("Asha", "9876543210", "secret1");
        String me = me(main);
        RecyclerView feed = socialFeed(main, 2);

        View top = row(feed, 0);
        top.findViewById(R.id.like_btn).performClick();
        waitFor(() -> field(me, second, "like_status").equals("1"));
        TextView topCount = top.findViewById(R.id.like_text);
        waitFor(() -> topCount.getText().toString().startsWith("1"));

        View below = row(feed, 1);
        below.findViewById(R.id.like_btn).performClick();
        waitFor(() -> field(me, first, "like_status").equals("1"));
        assertEquals("1", field(me, first, "total_likes"));

        top = row(feed, 0);
        top.findViewById(R.id.like_btn).performClick();
        waitFor(() -> field(me, second, "like_status").equals("0"));
        assertEquals("0", field(me, second, "total_likes"));

        View like = top.findViewById(R.id.like_btn);
        like.performLongClick();
        like.performClick();
        assertEquals(View.VISIBLE, top.findViewById(R.id.like_family).getVisibility());
        top.findViewById(R.id.haha).performClick();
        waitFor(() -> field(me, second, "like_status").equals("3"));
        assertEquals("3", field(me, second, "emoji_status"));
        assertEquals(View.GONE, top.findViewById(R.id.like_family).getVisibility());
    }

    /** J20 (and A3): the reactions open the list of who reacted; your own row has no friend button. */
    @Test
    public void seeWhoReacted() {
        String bob = otherUser("Bob", "9000000002");
        String carol = otherUser("Carol", "9000000003");
        String postId = otherPost(bob, "A post", "");
        post("test_emoji_like.php", "post_id", postId, "post_user_id", bob, "user_id", carol, "name", "Carol",
                "status", "2", "datetime", "2026-12-01 11:00:00");
        MainActivity main = register("Asha", "9876543210", "secret1");
        View card = row(socialFeed(main, 1), 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.img_love).getVisibility());
        card.findViewById(R.id.like_btn).performClick();
        waitFor(() -> field(me(main), postId, "total_likes").equals("2"));
        settle();

        card.findViewById(R.id.img_love).performClick();
        LikeUserListActivity list = next(main);
        RecyclerView users = list.findViewById(R.id.recycler_view);
        waitFor(() -> users.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            View r = row(users, i);
            String name = ((TextView) r.findViewById(R.id.txtName)).getText().toString();
            TextView button = r.findViewById(R.id.btn_follow);
            if (name.equals("Asha")) {
                assertEquals(View.GONE, button.getVisibility());
            } else {
                assertEquals("Carol", name);
                assertEquals(View.VISIBLE, button.getVisibility());
                assertEquals(list.getString(R.string.friend_add), button.getText().toString());
            }
        }
    }
}
