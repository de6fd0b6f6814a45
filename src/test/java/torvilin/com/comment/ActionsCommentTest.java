/*
 * Covers the comment screen opened from a post: loading, posting, reacting, replying, editing,
 * deleting, reporting, and refreshing after failures. Setup first seeds a post and one comment by
 * a second user on the backend. It then registers a user and opens the comments from the social
 * feed. This fills the fields bob, carol, postId and me in that order, and later helpers read
 * them. Each test acts on the CommentPanel or its ReplyPanel, then checks both the RecyclerView
 * and the stored comments fetched from get_comment_record.php.
 */
package torvilin.com.comment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.soltavan.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import torvilin.com.ActionsBase;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.FunctionList;

public class ActionsCommentTest extends ActionsBase {
    /**
     * Filled in by postWithComment and openComments(int). commentBy needs bob and postId, and
     * comments() also needs me, so those helpers must run first.
     */
    private String bob, carol, postId, me;

    /** Bob's post with Carol's comment, opened from the social feed's comment button as Asha. */
    private CommentPanel openComments() {
        postWithComment();
        // One row is expected: the seeded comment.
        return openComments(1);
    }

    /** Bob's post with Carol's comment; returns the comment's id. */
    private String postWithComment() {
        bob = otherUser("Bob", "9000000002");
        carol = otherUser("Carol", "9000000003");
        postId = otherPost(bob, "A post");
        return commentBy(carol, "Nice one");
    }

    /** A comment on the post by that user, as sent from its phone; returns the comment's id. */
    private String commentBy(String userId, String text) {
        try {
            // Sends the comment with an empty comment_id and an encoded message, and returns the
            // id field of the JSON answer. A missing id or an unreadable answer fails the test.
            return new JSONObject(post("test_post_comment.php", "action", "insert", "name", "", "post_user_id", bob,
                    "post_id", postId, "user_id", userId, "comment_id", "", "comment_message", FunctionList.getEncodedString(text),
                    "comment_status", "1", "datetime", "2026-12-01 11:00:00")).getString("id");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The post's comments, opened from the social feed's comment button as Asha once that many are listed. */
    private CommentPanel openComments(int count) {
        MainActivity main = register("Asha", "9876543210", "secret1");
        me = me(main);
        // socialFeed(main, 1) gives the feed list, and its row 0 is the only post seeded in this
        // class.
        row(socialFeed(main, 1), 0).findViewById(R.id.btnComment).performClick();
        CommentPanel panel = next(main);
        // Waits on the count, because the rows arrive after the panel opens.
        waitFor(() -> list(panel).getAdapter().getItemCount() == count);
        return panel;
    }

    private static RecyclerView list(android.app.Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    private JSONArray comments() {
        try {
            JSONObject answer = new JSONObject(post("get_comment_record.php", "page", "1", "post_id", postId, "user_id", me));
            // Any status other than "1" gives an empty array instead of an exception, so callers
            // see no comments.
            return answer.getString("status").equals("1") ? answer.getJSONArray("body") : new JSONArray();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String comment(int i, String key) {
        try {
            // Fetches the whole list again on each call, so a waitFor polling it sees every
            // backend change. An index past the end becomes an AssertionError.
            return comments().getJSONObject(i).getString(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void comment(CommentPanel panel, String text) {
        type(panel, R.id.edtMessage, text);
        click(panel, R.id.imgSendMessage);
    }

    /** J21: the post's comments load; a new comment is saved and shown. */
    @Test
    public void commentOnPost() {
        CommentPanel panel = openComments();
        assertEquals("Nice one", ((TextView) row(list(panel), 0).findViewById(R.id.txt_description)).getText().toString());
        comment(panel, "Thanks Bob");
        waitFor(() -> list(panel).getAdapter().getItemCount() == 2);
        // Messages are stored encoded, so they are decoded before comparing. Index 1 shows that
        // the new comment is stored after the seeded one.
        assertEquals("Thanks Bob", FunctionList.getDecodedString(comment(1, "comment_message")));
        assertEquals(me, comment(1, "user_id"));
        assertEquals("Asha", ((TextView) row(list(panel), 1).findViewById(R.id.txtName)).getText().toString());
    }

    /** J22 (and A7): like a comment, unlike it, then pick a reaction from the long press. */
    @Test
    public void reactToComment() {
        CommentPanel panel = openComments();
        View row = row(list(panel), 0);
        row.findViewById(R.id.btnlike).performClick();
        // A plain tap on btnlike stores status 1, and the second tap below sets it back to 0.
        waitFor(() -> comment(0, "comment_like_status").equals("1"));
        settle();
        row.findViewById(R.id.btnlike).performClick();
        waitFor(() -> comment(0, "comment_like_status").equals("0"));
        settle();

        View like = row.findViewById(R.id.like_btn);
        // A long press and then a click on like_btn come before the love choice. Love is stored as
        // status 2 and counts as one like in total.
        like.performLongClick();
        like.performClick();
        row.findViewById(R.id.love).performClick();
        waitFor(() -> comment(0, "comment_like_status").equals("2"));
        assertEquals("1", comment(0, "comment_total_likes"));

        comment(panel, "Thanks Bob");
        waitFor(() -> list(panel).getAdapter().getItemCount() == 2);
        // A plain click on the new row's like_btn gives status 1 to that comment, at index 1.
        row(list(panel), 1).findViewById(R.id.like_btn).performClick();
        waitFor(() -> comment(1, "comment_like_status").equals("1"));
    }

    /** Comments scrolled into view show only their own reactions, none of a comment scrolled away. */
    @Test
    public void scrolledCommentsShowTheirOwnReactions() {
        String carols = postWithComment();
        // The post author's love reaction (status 2) goes on the seeded comment only, so only row
        // 0 may show img_love.
        post("test_comment_like.php", "comment_id", carols, "post_id", postId, "user_id", bob, "name", "Bob", "status", "2",
                "comment_user_id", carol, "datetime", "2026-12-01 12:00:00");
        for (int i = 0; i < 12; i++) commentBy(bob, "Comment " + i);
        CommentPanel panel = openComments(13);
        // Thirteen rows force scrolling and view reuse. Every row past position 0 must hide
        // img_love, so a view recycled from row 0 cannot keep its reaction.
        scrollThrough(list(panel), (row, position) -> {
            if (position > 0) assertEquals(View.GONE, row.findViewById(R.id.img_love).getVisibility());
        });
    }

    /** 15, 44: a pull to refresh whose request fails, or whose answer can't be read, stops its spinner. */
    @Test
    public void failedRefreshStopsSpinner() {
        CommentPanel panel = openComments();
        SwipeRefreshLayout swipe = panel.findViewById(R.id.swipToRefresh);
        serverDown();
        // Calls onRefresh directly instead of swiping, then waits for the spinner to stop.
        // serverBroken() then covers an answer that cannot be read.
        panel.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        serverBroken();
        panel.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    /** J23: the reply button opens the reply screen; a reply is saved under the comment and listed. */
    @Test
    public void replyToComment() {
        CommentPanel panel = openComments();
        row(list(panel), 0).findViewById(R.id.btnReply).performClick();
        ReplyPanel reply = next(panel);
        // The reply screen shows the text of the comment being answered.
        assertEquals("Nice one", ((TextView) reply.findViewById(R.id.tv_description)).getText().toString());
        type(reply, R.id.edtMessage, "Agreed");
        click(reply, R.id.imgSendMessage);
        waitFor(() -> list(reply).getAdapter().getItemCount() == 1);
        assertEquals("Agreed", ((TextView) row(list(reply), 0).findViewById(R.id.txt_description)).getText().toString());
        try {
            // Replies are stored in a replies array inside their parent comment, not as top-level
            // comments.
            JSONObject saved = comments().getJSONObject(0).getJSONArray("replies").getJSONObject(0);
            assertEquals("Agreed", FunctionList.getDecodedString(saved.getString("comment_message")));
            assertEquals(me, saved.getString("user_id"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** J24: edit and delete your own comment; report another user's. */
    @Test
    public void editDeleteAndReportComments() {
        CommentPanel panel = openComments();
        comment(panel, "Thanks Bob");
        waitFor(() -> list(panel).getAdapter().getItemCount() == 2);

        // Row 1 is the signed-in user's own comment, which offers edit and delete. Row 0 belongs
        // to the other user and is used for the report entry.
        menu(row(list(panel), 1), panel.getString(R.string.edit));
        submitDialog("Thanks a lot Bob");
        waitFor(() -> "Comment updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Thanks a lot Bob", FunctionList.getDecodedString(comment(1, "comment_message")));

        menu(row(list(panel), 1), panel.getString(R.string.delete));
        waitFor(() -> "Comment deleted".equals(ShadowToast.getTextOfLatestToast()));
        // Only the seeded comment remains.
        assertEquals(1, comments().length());

        menu(row(list(panel), 0), panel.getString(R.string.report));
        submitDialog("Spam");
        waitFor(() -> "Comment reported".equals(ShadowToast.getTextOfLatestToast()));
    }
}
