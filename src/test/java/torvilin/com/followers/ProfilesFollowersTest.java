/*
 * Follows one friendship through its states between two accounts, switching between them with
 * logIn. Each step is checked with mutual(), whose value for the pair goes "3" after the request,
 * "1" after acceptance and "0" after unfriending. After acceptance, the header on both accounts
 * shows one friend. In the friend list, the row leaves the adapter as soon as unfriend is tapped.
 */
package torvilin.com.followers;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soltavan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import torvilin.com.profile.ProfileDetails;
import torvilin.com.profile.ProfilesBase;
import torvilin.com.soltavan.MainActivity;

public class ProfilesFollowersTest extends ProfilesBase {
    /** A requests B on B's profile; B accepts in B's follower list, both count a friend; B unfriends. */
    @Test
    public void requestAcceptInFollowerListThenUnfriend() {
        String bina = otherUser("Bina Devi", "9000000002");
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        String asha = main.getSharedPreferences("talhaji", 0).getString("user_id", "");
        ProfileDetails profile = openBySearch(main, "bina");
        waitForText(profile, R.id.btn_add_friend, profile.getString(R.string.friend_add));
        click(profile, R.id.btn_add_friend);
        // The toast is checked right after the click, before waiting on the backend state.
        assertEquals(profile.getString(R.string.friend_request_send_successfully), ShadowToast.getTextOfLatestToast());
        waitFor(() -> mutual(bina, asha).equals("3"));

        MainActivity binaMain = logIn("9000000002", OTHER_PASSWORD);
        header(binaMain).findViewById(R.id.btn_follower_list).performClick();
        FollowersListActivity followers = next(binaMain);
        View row = row(followers.findViewById(R.id.recycler_view), 0);
        assertEquals("Asha Rani", text(row, R.id.txtName));
        // In the receiving user's follower list, the pending request shows an accept label on
        // btn_follow.
        assertEquals(followers.getString(R.string.friend_accept), text(row, R.id.btn_follow));
        row.findViewById(R.id.btn_follow).performClick();
        waitFor(() -> mutual(bina, asha).equals("1"));

        String oneFriend = "1 " + main.getString(R.string.friend);
        // Logs the requester back in to read that header's friend count, then logs the other user
        // in again to read theirs.
        assertEquals(oneFriend, text(header(logIn("9876543210", "secret1")), R.id.btn_friend));
        binaMain = logIn("9000000002", OTHER_PASSWORD);
        assertEquals(oneFriend, text(header(binaMain), R.id.btn_friend));

        header(binaMain).findViewById(R.id.btn_friend).performClick();
        FollowersListActivity friends = next(binaMain);
        RecyclerView list = friends.findViewById(R.id.recycler_view);
        row = row(list, 0);
        assertEquals(friends.getString(R.string.friend_unfriend), text(row, R.id.btn_follow));
        row.findViewById(R.id.btn_follow).performClick();
        // Asserted without waiting: the row leaves the adapter at once, before the backend reaches
        // "0".
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> mutual(bina, asha).equals("0"));
    }
}
