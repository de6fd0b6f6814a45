/*
 * Exercises what a reader can do with a post card: react, open the list of who reacted, share,
 * save the picture, view it full screen, and edit, delete, save or report a post through the
 * card's menu. Each test first seeds the test server with other users, posts and reactions through
 * post(...) calls, then registers or logs in, opens a feed and clicks views inside a card row.
 * Results are checked against server state through field(me, postId, column) and
 * server.records(table), or against the latest toast. waitFor polls for them because the app's
 * requests finish asynchronously.
 */
package torvilin.com.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltavan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import torvilin.com.ActionsBase;
import torvilin.com.downloadfiles.DownloadImages;
import torvilin.com.fragments.FragmentAllNews;
import torvilin.com.likes.LikeUserListActivity;
import torvilin.com.profile.ProfileDetails;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.PhotoFullPopupWindow;

public class ActionsPostTest extends ActionsBase {

    /** J19 (and A6): like, like a second card, unlike the first, then a reaction from the long press. */
    @Test
    public void reactToPosts() {
        String bob = otherUser("Bob", "9000000002");
        String first = otherPost(bob, "First post");
        String second = otherPost(bob, "Second post");
        MainActivity main = register("Asha", "9876543210", "secret1");
        String me = me(main);
        // Two cards are expected, with the newest post on top: row 0 is the second post and row 1
        // the first, which is why the top card's clicks are checked against second.
        RecyclerView feed = socialFeed(main, 2);

        View top = row(feed, 0);
        top.findViewById(R.id.like_btn).performClick();
        waitFor(() -> field(me, second, "like_status").equals("1"));
        TextView topCount = top.findViewById(R.id.like_text);
        // The count text is polled as well, so the check does not depend on when the card redraws
        // after the server field changes.
        waitFor(() -> topCount.getText().toString().startsWith("1"));

        View below = row(feed, 1);
        below.findViewById(R.id.like_btn).performClick();
        waitFor(() -> field(me, first, "like_status").equals("1"));
        assertEquals("1", field(me, first, "total_likes"));

        // The top row is fetched again before the unlike; a second click on like_btn takes the
        // post from status 1 back to 0 and its total to 0.
        top = row(feed, 0);
        top.findViewById(R.id.like_btn).performClick();
        waitFor(() -> field(me, second, "like_status").equals("0"));
        assertEquals("0", field(me, second, "total_likes"));

        // With the second post now unliked, a long press followed by a click leaves the
        // like_family panel open; picking haha is expected to store 3 in both like_status and
        // emoji_status and to hide the panel again.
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
        String postId = otherPost(bob, "A post");
        // This status 2 reaction is written straight to the server, so the card opens with one
        // reaction already counted and the img_love icon shown.
        post("test_emoji_like.php", "post_id", postId, "post_user_id", bob, "user_id", carol, "name", "Carol",
                "status", "2", "datetime", "2026-12-01 11:00:00");
        MainActivity main = register("Asha", "9876543210", "secret1");
        View card = row(socialFeed(main, 1), 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.img_love).getVisibility());
        assertEquals("1" + main.getString(R.string.like), ((TextView) card.findViewById(R.id.txt_like)).getText().toString());
        card.findViewById(R.id.like_btn).performClick();
        // The seeded reaction plus the user's own like make total_likes 2; settle lets the card
        // finish its work before the icon is tapped.
        waitFor(() -> field(me(main), postId, "total_likes").equals("2"));
        settle();

        card.findViewById(R.id.img_love).performClick();
        LikeUserListActivity list = next(main);
        RecyclerView users = list.findViewById(R.id.recycler_view);
        waitFor(() -> users.getAdapter().getItemCount() == 2);
        // The two rows are checked by name rather than by position, so their order does not
        // matter; only the other user's row offers the friend_add button.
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

    /** J19 in the News feed: a reaction picked after a like keeps the count of one. */
    @Test
    public void switchReactionInNewsFeed() {
        String postId = otherPost(otherUser("Bob", "9000000002"), "A post");
        MainActivity main = register("Asha", "9876543210", "secret1");
        View card = row(newsFeed(main, 1), 0);
        // The post goes to like_status 1 first, then choosing love from the panel moves it to 2.
        card.findViewById(R.id.like_btn).performClick();
        waitFor(() -> field(me(main), postId, "like_status").equals("1"));
        settle();
        View like = card.findViewById(R.id.like_btn);
        like.performLongClick();
        like.performClick();
        card.findViewById(R.id.love).performClick();
        waitFor(() -> field(me(main), postId, "like_status").equals("2"));
        settle();
        // A switched reaction must not add a second count: the label reads 1 followed by the love
        // string, not 2.
        assertEquals("1" + main.getString(R.string.love), ((TextView) card.findViewById(R.id.like_text)).getText().toString());
    }

    /** J20: a friend request sent from the list of who reacted still shows as sent once the list is redrawn. */
    @Test
    public void requestFromWhoReactedStaysSent() {
        // The user who logs in is created like any other user, so Dave's friend request can target
        // that user before the app logs in with OTHER_PASSWORD.
        String asha = otherUser("Asha", "9876543210");
        String bob = otherUser("Bob", "9000000002");
        String carol = otherUser("Carol", "9000000003");
        String dave = otherUser("Dave", "9000000004");
        String postId = otherPost(bob, "A post");
        // Carol and Dave each get a status 1 reaction with an empty name, making two rows in the
        // list.
        for (String who : new String[]{carol, dave}) {
            post("test_emoji_like.php", "post_id", postId, "post_user_id", bob, "user_id", who, "name", "", "status", "1",
                    "datetime", "2026-12-01 11:00:00");
        }
        post("friend_request.php", "action", "send_friend_request", "user_id", dave, "searched_id", asha);
        MainActivity main = logIn("9876543210", OTHER_PASSWORD);
        row(socialFeed(main, 1), 0).findViewById(R.id.img_like).performClick();
        LikeUserListActivity list = next(main);
        RecyclerView users = list.findViewById(R.id.recycler_view);
        waitFor(() -> users.getAdapter().getItemCount() == 2);
        // Carol's button sends a request; Dave had already sent one to the user, and the test
        // expects his row to leave the list once his button is tapped, which redraws the list.
        followButton(users, "Carol").performClick();
        followButton(users, "Dave").performClick();
        waitFor(() -> users.getAdapter().getItemCount() == 1);
        // Looked up again after the redraw, Carol's button must still read friend_request rather
        // than go back to the add label.
        assertEquals(list.getString(R.string.friend_request), followButton(users, "Carol").getText().toString());
    }

    /**
     * Finds a row by its shown name so tests need not assume an order; row lays the list out so
     * each holder is bound, and a missing name fails the test with an AssertionError.
     */
    private static TextView followButton(RecyclerView users, String name) {
        for (int i = 0; i < users.getAdapter().getItemCount(); i++) {
            View r = row(users, i);
            if (((TextView) r.findViewById(R.id.txtName)).getText().toString().equals(name)) {
                return r.findViewById(R.id.btn_follow);
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /** J31 from a profile: a report the server answers with an error page ends in a message, not a lasting spinner. */
    @Test
    public void reportFromProfileOnBrokenServer() {
        otherPost(otherUser("Bob", "9000000002"), "Spam here");
        MainActivity main = register("Asha", "9876543210", "secret1");
        row(socialFeed(main, 1), 0).findViewById(R.id.profilePick).performClick();
        ProfileDetails profile = next(main);
        RecyclerView cards = profile.findViewById(R.id.recyclerView);
        waitFor(() -> cards.getAdapter().getItemCount() == 1);
        // The server is broken only after the profile cards have loaded, so only the report
        // request gets the error page; the test passes once the unknown_error toast appears.
        serverBroken();
        menu(row(cards, 0), profile.getString(R.string.report));
        submitDialog("This is spam");
        waitFor(() -> profile.getString(R.string.unknown_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 57: a post with more reactions than one page of the server lists them all. */
    @Test
    public void whoReactedListsEveryPage() {
        String bob = otherUser("Bob", "9000000002");
        String postId = otherPost(bob, "A post");
        // The loop runs i from 10 to 30, giving 21 reacting users with distinct numbers; neither
        // the author nor the registered user reacts.
        for (int i = 10; i < 31; i++) {
            post("test_emoji_like.php", "post_id", postId, "post_user_id", bob, "user_id", otherUser("User", "90000001" + i),
                    "name", "User", "status", "1", "datetime", "2026-12-01 11:00:00");
        }
        MainActivity main = register("Asha", "9876543210", "secret1");
        row(socialFeed(main, 1), 0).findViewById(R.id.txt_total_likes).performClick();
        LikeUserListActivity list = next(main);
        RecyclerView users = list.findViewById(R.id.recycler_view);
        // The first page holds 20 rows; asking for row 19, the last one, is expected to fetch the
        // next page and bring the count to 21.
        waitFor(() -> users.getAdapter().getItemCount() == 20);
        row(users, 19);
        waitFor(() -> users.getAdapter().getItemCount() == 21);
    }

    /** The News feed (TOtherFragment txt_news → FragmentAllNews, LeaderMessageAdapter cards). */
    private static RecyclerView newsFeed(MainActivity main, int cards) {
        // The News tab is clicked only once its view exists, then the FragmentAllNews list is
        // awaited with the given number of cards.
        waitFor(() -> main.findViewById(R.id.txt_news) != null);
        click(main, R.id.txt_news);
        return feed(main, FragmentAllNews.class, cards);
    }

    /** J25: share a card as a picture through the FileProvider; the share is counted. */
    @Test
    public void sharePost() {
        String postId = otherPost(otherUser("Bob", "9000000002"), "Share me");
        MainActivity main = register("Asha", "9876543210", "secret1");
        row(socialFeed(main, 1), 0).findViewById(R.id.share_btn).performClick();
        // The share button starts a chooser whose EXTRA_INTENT is an ACTION_SEND intent; its text
        // starts with the post's message and its stream is a content URI under the app's
        // FileProvider authority.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Share me"));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.soltavan.provider", picture.getAuthority());
        // The share is also counted on the server: total_share becomes 1.
        waitFor(() -> field(me(main), postId, "total_share").equals("1"));
    }

    /** J26: the card's save button stores the post's picture in the app's picture folder. */
    @Test
    public void saveImage() {
        otherUser("Bob", "9000000002");
        // otherImagePost is given the author's phone number, not the id otherUser returned.
        String postId = otherImagePost("9000000002", "With a picture");
        MainActivity main = register("Asha", "9876543210", "secret1");
        View save = row(socialFeed(main, 1), 0).findViewById(R.id.btnSave);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        // The same_image toast is checked at once, while the file is polled for; it lands in
        // DownloadImages.FOLDER under the app's external pictures directory, named after the post
        // id with a .jpeg ending.
        assertEquals(main.getString(R.string.same_image), ShadowToast.getTextOfLatestToast());
        File saved = new File(new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), DownloadImages.FOLDER), postId + ".jpeg");
        waitFor(saved::exists);
    }

    /** J27: a tap on the card's picture shows it full screen, fetched from the server the setting names. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewImageFullScreen() throws Exception {
        // Native graphics mode makes Robolectric decode and draw real bitmaps, which comparing the
        // popup's picture with picture() relies on.
        otherUser("Bob", "9000000002");
        otherImagePost("9000000002", "With a picture");
        MainActivity main = register("Asha", "9876543210", "secret1");
        row(socialFeed(main, 1), 0).findViewById(R.id.image_view).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup is taken as the application's latest PopupWindow and must be a
        // PhotoFullPopupWindow that is showing.
        assertTrue(popup instanceof PhotoFullPopupWindow && popup.isShowing());
        assertShows(picture(), popup.getContentView().findViewById(R.id.imgPhoto));
    }

    /** J28 (and A1): in the category feed your own post offers Edit; the new text is saved. */
    @Test
    public void editOwnPost() {
        // The user is created through otherUser so the post exists before logging in; as the
        // post's author, the user gets Edit in its menu.
        String me = otherUser("Asha", "9876543210");
        String postId = otherPost(me, "Old text");
        MainActivity main = logIn("9876543210", OTHER_PASSWORD);
        menu(row(newsFeed(main, 1), 0), main.getString(R.string.edit));
        submitDialog("New text");
        waitFor(() -> "Post updated".equals(ShadowToast.getTextOfLatestToast()));
        // Messages are stored encoded, so the saved text is decoded with FunctionList before
        // comparing.
        assertEquals("New text", FunctionList.getDecodedString(field(me, postId, "message")));
    }

    /** J29: an admin deletes another user's post from the social feed. */
    @Test
    public void adminDeletesPost() {
        // The admin list is set through a system property before registering, so the number
        // registered below counts as an admin; the property stays set in the JVM until something
        // changes it.
        System.setProperty("soltavan.admins", "9000000001");
        String postId = otherPost(otherUser("Bob", "9000000002"), "Bad post");
        MainActivity main = register("Admin", "9000000001", "secret1");
        menu(row(socialFeed(main, 1), 0), main.getString(R.string.delete));
        waitFor(() -> "Post deleted".equals(ShadowToast.getTextOfLatestToast()));
        // After the delete, postRow finds no row for the post.
        assertNull(postRow(me(main), postId));
    }

    /** J30 (and A1): another user's post saved from the category feed, with your user id. */
    @Test
    public void savePost() {
        String postId = otherPost(otherUser("Bob", "9000000002"), "Keep this");
        MainActivity main = register("Asha", "9876543210", "secret1");
        menu(row(newsFeed(main, 1), 0), main.getString(R.string.save_post));
        // Saving writes one saved_posts record holding the post id and the current user's id.
        waitFor(() -> server.records("saved_posts").size() == 1);
        assertEquals(postId, server.records("saved_posts").get(0).get("post_id"));
        assertEquals(me(main), server.records("saved_posts").get(0).get("user_id"));
    }

    /** J31: report another user's post from the social feed. */
    @Test
    public void reportPost() {
        String postId = otherPost(otherUser("Bob", "9000000002"), "Spam here");
        MainActivity main = register("Asha", "9876543210", "secret1");
        menu(row(socialFeed(main, 1), 0), main.getString(R.string.report));
        submitDialog("This is spam");
        // The report becomes one post_reports record; its message is stored encoded, hence the
        // decode below.
        waitFor(() -> server.records("post_reports").size() == 1);
        Map<String, String> report = server.records("post_reports").get(0);
        assertEquals(postId, report.get("post_id"));
        assertEquals(me(main), report.get("user_id"));
        assertEquals("This is spam", FunctionList.getDecodedString(report.get("report_message")));
    }

    /** J32: the author's picture opens the author's profile, whose cards react too. */
    @Test
    public void openAuthorProfile() {
        String bob = otherUser("Bob", "9000000002");
        String postId = otherPost(bob, "Hello");
        post("test_emoji_like.php", "post_id", postId, "post_user_id", bob, "user_id", otherUser("Carol", "9000000003"),
                "name", "Carol", "status", "2", "datetime", "2026-12-01 11:00:00");
        MainActivity main = register("Asha", "9876543210", "secret1");
        row(socialFeed(main, 1), 0).findViewById(R.id.profilePick).performClick();
        ProfileDetails profile = next(main);
        // The profile is opened for the post's author, passed as the user_id extra.
        assertEquals(bob, profile.getIntent().getStringExtra("user_id"));
        RecyclerView cards = profile.findViewById(R.id.recyclerView);
        waitFor(() -> cards.getAdapter().getItemCount() == 1);
        // The seeded reaction shows on the profile card too, and that card's like button updates
        // the same server field as in the feed.
        assertEquals("1" + main.getString(R.string.like), ((TextView) row(cards, 0).findViewById(R.id.txt_like)).getText().toString());
        row(cards, 0).findViewById(R.id.like_btn).performClick();
        waitFor(() -> field(me(main), postId, "like_status").equals("1"));
    }
}
