/*
 * Tests the admin hub and the screens behind its buttons: a non-admin is refused, and an admin
 * manages users, verifies them, reviews approved posts and broadcasts a message. Screens are
 * reached through adminScreen, which sets the soltavan.admins property, registers and taps a hub
 * button. Results are read back from the server with userDetails or server.records, or from toasts
 * and dialogs. Several tests switch the server down, broken or back to check how the screens
 * handle failed answers.
 */
package torvilin.com.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soltavan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.FunctionList;

public class AdminPanelTest extends AdminAppTest {

    @Test
    public void userWhoIsNoAdminGetsNoAdminScreen() {
        // The user registers without the admin property being set here, and the hub hides its
        // buttons and shows the not-admin text and toast.
        AdminPanel hub = hub(register("Asha Rani", "9876543210", "secret1"));
        assertEquals(View.GONE, hub.findViewById(R.id.layoutButtons).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.txt_not_admin).getVisibility());
        assertEquals(hub.getString(R.string.admin_hub_not_admin), ShadowToast.getTextOfLatestToast());
        // The hidden buttons are clicked anyway; no screen may start, so the refusal cannot rest
        // on visibility alone.
        click(hub, R.id.btn_admin_posts);
        click(hub, R.id.btn_user_permission);
        assertFalse(startedScreen(hub));
    }

    @Test
    public void userListSearchBlockAndProfile() throws Exception {
        String ravi = otherUser("Ravi Kumar", "9000000002");
        otherUser("Sita Devi", "9000000003");
        UserPermission screen = adminScreen(R.id.btn_user_permission);
        RecyclerView list = screen.findViewById(R.id.loadmore_recycler_view);
        // Three rows: the admin and the two other users, with the admin listed first.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Admin One", text(row(list, 0), R.id.txtName));

        type(screen, R.id.edtSearch, "Ravi");
        click(screen, R.id.btnSearch);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View ravisRow = row(list, 0);
        assertEquals("9000000002", text(ravisRow, R.id.txtNumber));

        ravisRow.findViewById(R.id.btnadminaccess).performClick();
        // The access button is expected to set the user's visibility on the server to 0.
        waitFor(() -> userDetails(ravi).optString("visibility").equals("0"));

        // Tapping the number starts a dial intent with a tel: URI, and tapping the top of the row
        // opens that user's profile.
        ravisRow.findViewById(R.id.txtNumber).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000002", dial.getDataString());

        ravisRow.findViewById(R.id.layoutTop).performClick();
        ViewProfile profile = next(screen);
        assertEquals("Ravi Kumar", text(profile.getWindow().getDecorView(), R.id.edtName));
    }

    @Test
    public void failedBlockLeavesTheUserAsBefore() {
        String ravi = otherUser("Ravi Kumar", "9000000002");
        UserPermission screen = adminScreen(R.id.btn_user_permission);
        RecyclerView list = screen.findViewById(R.id.loadmore_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        type(screen, R.id.edtSearch, "Ravi");
        click(screen, R.id.btnSearch);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // With the server down, the access tap must end in a shown dialog; once the server is
        // back, a second tap is expected to make the same change the failed one asked for, setting
        // visibility to 0.
        serverDown();
        row(list, 0).findViewById(R.id.btnadminaccess).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        serverBack();
        row(list, 0).findViewById(R.id.btnadminaccess).performClick();
        waitFor(() -> userDetails(ravi).optString("visibility").equals("0"));
    }

    @Test
    public void searchGetsNoUnrelatedUsersAppended() {
        otherUser("Ravi Kumar", "9000000002");
        // i from 10 to 30 adds 21 members, so with the admin and the searched user there are 23
        // users and the first page shows 20.
        for (int i = 10; i < 31; i++) otherUser("Member " + i, "90000000" + i);
        UserPermission screen = adminScreen(R.id.btn_user_permission);
        RecyclerView list = screen.findViewById(R.id.loadmore_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        type(screen, R.id.edtSearch, "Ravi");
        click(screen, R.id.btnSearch);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Laying out the single result reaches the end of the list, where the list asks for more;
        // after settle it must still hold only the search hit.
        row(list, 0);
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aNewSearchDropsTheAnswerToTheSearchBefore() {
        otherUser("Ravi Kumar", "9000000002");
        otherUser("Sita Devi", "9000000003");
        UserPermission screen = adminScreen(R.id.btn_user_permission);
        RecyclerView list = screen.findViewById(R.id.loadmore_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        type(screen, R.id.edtSearch, "Ravi");
        click(screen, R.id.btnSearch);
        // The first search's loading dialog is cancelled so a second search can start before the
        // first answer is handled.
        ShadowDialog.getLatestDialog().cancel();
        type(screen, R.id.edtSearch, "Sita");
        click(screen, R.id.btnSearch);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        settle();
        // Exactly one row, the second search's hit, so the first search's late answer neither
        // replaces nor joins it.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Sita Devi", text(row(list, 0), R.id.txtName));
    }

    @Test
    public void unreadableAnswersCloseTheLoadingDialog() {
        MainActivity main = registerAdmin();
        VerifiedUserActivity verify = adminScreen(main, R.id.btn_verified_users);
        // The server is broken after the verify screen opens, so only the search gets an
        // unreadable answer; the network_problem toast must appear and the loading dialog must be
        // closed.
        serverBroken();
        type(verify, R.id.edtSearch, "9000000002");
        click(verify, R.id.btnSearch);
        waitFor(() -> verify.getString(R.string.network_problem).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The server is restored while the send-message screen opens and settles, then broken
        // again so only the request from picking a state fails.
        serverBack();
        SendMessageActivity send = adminScreen(main, R.id.btn_send_message);
        settle();
        serverBroken();
        // The toast count is taken first, so the wait needs a new toast rather than the one left
        // from the verify screen.
        int toasts = ShadowToast.shownToastCount();
        ((android.widget.Spinner) send.findViewById(R.id.spinState)).setSelection(1);
        waitFor(() -> ShadowToast.shownToastCount() > toasts && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(send.getString(R.string.network_problem), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyUserFoundByNumber() throws Exception {
        String ravi = otherUser("Ravi Kumar", "9000000002");
        VerifiedUserActivity screen = adminScreen(R.id.btn_verified_users);
        RecyclerView list = screen.findViewById(R.id.loadmore_recycler_view);
        click(screen, R.id.btn_admin_list);
        // The admin list holds one row, the admin; the adapter may not be set yet, hence the null
        // check.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(ADMIN, text(row(list, 0), R.id.txtNumber));

        type(screen, R.id.edtSearch, "9000000002");
        click(screen, R.id.btnSearch);
        // The count alone is already 1 from the admin list, so the wait also checks that the row
        // is the searched user.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && text(row(list, 0), R.id.txtName).equals("Ravi Kumar"));
        row(list, 0).findViewById(R.id.btnadminaccess).performClick();
        // The confirm dialog's OK button has no id and is found by its text; verified then becomes
        // 1 on the server.
        clickDialogButton(screen.getString(R.string.ok));
        waitFor(() -> userDetails(ravi).optString("verified").equals("1"));
    }

    @Test
    public void approvedPostsShowTheirApprover() {
        String other = otherUser("Second Admin", "9000000009");
        String ravi = otherUser("Ravi Kumar", "9000000002");
        MainActivity main = registerAdmin();
        // registerAdmin set the property to the single admin, so the second admin is added after
        // registering, before that admin publishes a post.
        System.setProperty("soltavan.admins", ADMIN + ",9000000009");
        String approved = otherPost(ravi, "Road repaired", "1");
        otherPost(ravi, "Not approved yet", "1");
        post("new_post_message.php", "action", "publish_post", "post_id", approved, "user_id", other);
        PostApprovedActivity screen = adminScreen(main, R.id.btn_approved_posts);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Only the published post of the two is listed, with the publishing admin shown as
        // approver.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Road repaired", text(row, R.id.txt_description));
        assertEquals("Second Admin", text(row, R.id.txt_approved_by));
    }

    @Test
    public void approvedRowTakesNoStyleOrCategoryFromTheRowItShowedBefore() throws Exception {
        String other = otherUser("Second Admin", "9000000009");
        String ravi = otherUser("Ravi Kumar", "9000000002");
        MainActivity main = registerAdmin();
        System.setProperty("soltavan.admins", ADMIN + ",9000000009");
        String plain = otherPost(ravi, "Road repaired", "1");
        // This post has msgImageType 2 and category 15, which is expected to show the postType
        // view on its row.
        String themed = new org.json.JSONObject(post("new_post_message.php", "action", "insert", "user_id", ravi,
                "message", FunctionList.getEncodedString("Happy festival"), "post_type", "1", "msgImageType", "2",
                "category_ids", "15", "datetime", "2026-01-02 11:00:00")).optString("post_id");
        post("new_post_message.php", "action", "publish_post", "post_id", plain, "user_id", other);
        post("new_post_message.php", "action", "publish_post", "post_id", themed, "user_id", other);
        PostApprovedActivity screen = adminScreen(main, R.id.btn_approved_posts);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The row order is not assumed: the themed post's index comes from row 0's text, and 1 -
        // themedAt is the plain post's.
        int themedAt = text(row(list, 0), R.id.txt_description).equals("Happy festival") ? 0 : 1;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(themedAt);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.postType).getVisibility());
        // The holder is bound again to the plain post, as when the list recycles it.
        list.getAdapter().bindViewHolder(holder, 1 - themedAt);
        android.widget.TextView message = holder.itemView.findViewById(R.id.txt_description);
        assertEquals("Road repaired", message.getText().toString());
        // Once bound to the plain post, the message must have no background, the expected text
        // color 0xFF212121 and a hidden postType view.
        assertNull(message.getBackground());
        assertEquals(0xFF212121, message.getCurrentTextColor());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.postType).getVisibility());
    }

    @Test
    public void broadcastToTheFirstDistrictOfAState() {
        SendMessageActivity screen = adminScreen(R.id.btn_send_message);
        android.widget.Spinner state = screen.findViewById(R.id.spinState);
        android.widget.Spinner district = screen.findViewById(R.id.spinDistrict);
        settle();
        // The state is chosen by its index in array_state, looked up by name.
        state.setSelection(java.util.Arrays.asList(screen.getResources().getStringArray(R.array.array_state)).indexOf("Goa"));
        // Index 0 of the district spinner is the select_city prompt, so the count must pass 1
        // before any district has loaded, and index 1 is the first real district, expected to be
        // North Goa.
        waitFor(() -> district.getAdapter().getCount() > 1);
        assertEquals(screen.getString(R.string.select_city), district.getItemAtPosition(0));
        district.setSelection(1);
        type(screen, R.id.edtTitle, "Water supply");
        type(screen, R.id.edtMessage, "No water on Sunday");
        click(screen, R.id.btnSubmit);
        waitFor(() -> server.records("broadcasts").size() == 1);
        java.util.Map<String, String> sent = server.records("broadcasts").get(0);
        assertEquals("Goa", sent.get("state"));
        assertEquals("North Goa", sent.get("district"));
        assertEquals("Water supply", sent.get("title"));
        assertEquals(screen.getString(R.string.successfull_post_message_broadcast), ShadowToast.getTextOfLatestToast());
    }
}
