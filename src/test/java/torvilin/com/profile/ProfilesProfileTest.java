/*
 * Exercises the profile pages: another user's profile reached by search, the own profile from the
 * drawer header, a profile built from bare intent extras, and the page a friend-request
 * notification opens. Server state is prepared directly through post calls before any screen
 * opens: the second user's about text, a post, or friend requests. Results are checked on screen
 * and by asking the server, chiefly through mutual for the friend code. Waits use waitFor and
 * waitForText because the screens load their data asynchronously.
 */
package torvilin.com.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.soltavan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import torvilin.com.followers.FollowersListActivity;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.FunctionList;

public class ProfilesProfileTest extends ProfilesBase {
    /**
     * The user id the app stored on registration or login, read from its private preferences;
     * empty when none is stored.
     */
    private static String me(Context c) {
        return c.getSharedPreferences("talhaji", Context.MODE_PRIVATE).getString("user_id", "");
    }

    /**
     * Inserts a text post for any user straight on the server, with the message encoded as
     * FunctionList encodes it, so it reads back the same as a post made in the app.
     */
    private void postAs(String userId, String message) {
        post("new_post_message.php", "action", "insert", "user_id", userId, "post_type", "1", "msgImageType", "0",
                "message", FunctionList.getEncodedString(message));
    }

    /**
     * Sends a friend request from one user to another without going through the screens.
     */
    private void request(String from, String to) {
        post("friend_request.php", "action", "send_friend_request", "user_id", from, "searched_id", to);
    }

    /**
     * Types into the latest dialog's text field and presses its submit button; the report and
     * about-text dialogs both use these two ids.
     */
    private static void fillDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtContent)).setText(text);
        dialog.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void otherUsersProfileShowsAboutPostsAndAddButton() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        String bina = otherUser("Bina Devi", "9000000002");
        post("save_about_us.php", "user_id", bina, "about_message", FunctionList.getEncodedString("Loves music"));
        postAs(bina, "Hello from Bina");
        // Opening through the search screen gives the profile the extras a search row passes.
        ProfileDetails profile = openBySearch(main, "bina");
        assertEquals("Hello from Bina", text(row(profile.findViewById(R.id.recyclerView), 0), R.id.txt_description));
        waitForText(profile, R.id.txtProfileStatus, "Loves music");
        // With no relation between the users, the button must offer to add a friend, and editing
        // the about text must be hidden on someone else's profile.
        waitForText(profile, R.id.btn_add_friend, profile.getString(R.string.friend_add));
        assertEquals(View.GONE, profile.findViewById(R.id.edit_about_info).getVisibility());
    }

    @Test
    public void reportProfileReachesServer() {
        String bina = otherUser("Bina Devi", "9000000002");
        ProfileDetails profile = openBySearch(register("Asha Rani", "9876543210", "secret1"), "bina");
        click(profile, R.id.txt_report);
        fillDialog("Fake account");
        // The toast is asserted before any wait, so it appears as soon as the dialog is submitted;
        // the server record is awaited separately.
        assertEquals(profile.getString(R.string.report_profile_message), ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.records("profile_reports").size() == 1);
        // The report row names the reported user, not the reporter, and its message is stored
        // encoded.
        java.util.Map<String, String> report = server.records("profile_reports").get(0);
        assertEquals(bina, report.get("report_user_id"));
        assertEquals("Fake account", FunctionList.getDecodedString(report.get("report_message")));
    }

    @Test
    public void acceptOnProfileThenOwnProfileAndAboutText() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        String asha = me(main);
        String bina = otherUser("Bina Devi", "9000000002");
        // The request goes from the second user to the registered one, so the registered user's
        // view of that profile must offer Accept.
        request(bina, asha);
        ProfileDetails profile = openBySearch(main, "bina");
        waitForText(profile, R.id.btn_add_friend, profile.getString(R.string.friend_accept));
        click(profile, R.id.btn_add_friend);
        // The server's mutual code becomes 1 once the request is accepted; after a dismissal it is
        // 3, as the notification test shows.
        waitFor(() -> mutual(asha, bina).equals("1"));

        // A fresh login gives a new main screen whose header opens the own profile, where the
        // friend button must count the one accepted friend.
        main = logIn("9876543210", "secret1");
        header(main).findViewById(R.id.txtName).performClick();
        ProfileDetailsDirectOpen own = next(main);
        waitForText(own, R.id.btn_follow_list, "1 " + own.getString(R.string.friend));
        assertEquals("Asha Rani", text(own, R.id.txtProfileName));
        assertEquals(View.GONE, own.findViewById(R.id.btn_add_friend).getVisibility());

        click(own, R.id.edit_about_info);
        fillDialog("Teacher in Pune");
        // The toast text is matched literally here rather than from resources.
        waitFor(() -> "About us updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Teacher in Pune", text(own, R.id.txtProfileStatus));
        // The search endpoint, asked as the other user, must return the new about text in encoded
        // form, so the text was saved on the server and is not only shown locally.
        assertTrue(post("get_search_record.php", "user_id", bina, "search_string", "asha")
                .contains(FunctionList.getEncodedString("Teacher in Pune")));
    }

    /** An about text save answered with a page that is not JSON closes the loading dialog and says so. */
    @Test
    public void aboutTextUnreadableReplyClosesLoading() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        header(main).findViewById(R.id.txtName).performClick();
        ProfileDetailsDirectOpen own = next(main);
        waitForText(own, R.id.txtProfileName, "Asha Rani");
        click(own, R.id.edit_about_info);
        // The server breaks only after the about dialog has opened, so just the save request meets
        // it.
        serverBroken();
        fillDialog("Teacher in Pune");
        // Taken after submit, the latest dialog is the loading dialog the save shows.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals(own.getString(R.string.network_problem), ShadowToast.getTextOfLatestToast());
    }

    /** Fault A4: a profile opened with the extras a comment row puts (no counts) opens its lists. */
    @Test
    public void profileWithoutCountExtrasOpensFriendList() {
        String bina = otherUser("Bina Devi", "9000000002");
        String chandra = otherUser("Chandra Rao", "9000000003");
        // The two other users become friends on the server, giving the viewed user exactly one
        // friend to list.
        request(chandra, bina);
        post("friend_request.php", "action", "accept_friend_request", "user_id", bina, "searched_id", chandra);
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        Intent intent = new Intent(main, ProfileDetails.class).putExtra("user_id", bina).putExtra("name", "Bina Devi")
                .putExtra("profile_image", "").putExtra("selected_user_id", bina);
        ProfileDetails profile = Robolectric.buildActivity(ProfileDetails.class, intent).setup().get();
        // The friends and followers buttons must still open their screens when built from these
        // four extras alone.
        click(profile, R.id.btn_follow_list);
        FollowersListActivity friends = next(profile);
        assertEquals("Chandra Rao", text(row(friends.findViewById(R.id.recycler_view), 0), R.id.txtName));
        click(profile, R.id.btn_followers_list);
        // The followers button opens a screen whose request_from extra is 0.
        assertEquals("0", nextScreen(profile).getStringExtra("request_from"));
    }

    /** J38: the page a friend-request push opens, with FCMNotification's extras. */
    @Test
    public void friendRequestPushDismissThenAccept() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        String asha = me(main);
        String bina = otherUser("Bina Devi", "9000000002");
        postAs(bina, "Hello from Bina");
        request(bina, asha);
        // The page is given the sender's id, name and image; it must show the sender's name and
        // posts from these extras.
        Intent push = new Intent(main, ProfileFriendRequestedActivity.class).putExtra("user_id", bina)
                .putExtra("name", "Bina Devi").putExtra("profile_image", "").putExtra("selected_user_id", bina);

        ProfileFriendRequestedActivity page = Robolectric.buildActivity(ProfileFriendRequestedActivity.class, push).setup().get();
        assertEquals("Bina Devi", text(page, R.id.txtProfileName));
        assertEquals("Hello from Bina", text(row(page.findViewById(R.id.recyclerView), 0), R.id.txt_description));
        // Dismissing returns to the main screen and leaves the server code at 3, not 1.
        click(page, R.id.btn_cancel);
        assertEquals(MainActivity.class.getName(), nextScreen(page).getComponent().getClassName());
        assertEquals("3", mutual(asha, bina));

        // A new page is built from the same intent for the second choice; accepting also returns
        // to the main screen, and the code turns 1 once the server has handled it.
        page = Robolectric.buildActivity(ProfileFriendRequestedActivity.class, push).setup().get();
        click(page, R.id.btn_accept);
        assertEquals(MainActivity.class.getName(), nextScreen(page).getComponent().getClassName());
        waitFor(() -> mutual(asha, bina).equals("1"));
    }
}
