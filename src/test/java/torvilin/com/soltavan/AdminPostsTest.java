/*
 * Robolectric tests of the admin posts screen, reached through adminScreen after registerAdmin.
 * Posts are seeded on the test server with otherPost or raw post calls. The tests then drive the
 * RecyclerView with tabs, refresh, swipes, row buttons and popup menus. Results are read back
 * through adminRow, which searches the admin post listings, and through server.records for reports
 * and broadcasts. menu and submitText are used as a pair: menu clicks a popup item by its title,
 * and submitText fills and submits the dialog that item opens. waitFor polls until each
 * asynchronous server round trip shows its change.
 */
package torvilin.com.soltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.soltavan.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import torvilin.com.admin.AdminAppTest;
import torvilin.com.utility.FunctionList;

public class AdminPostsTest extends AdminAppTest {

    @Test
    public void tabsListPostsAndSwipeDeletes() {
        String ravi = otherUser("Ravi Kumar", "9000000002");
        MainActivity main = registerAdmin();
        // The last argument sets the post type: type "1" shows in the tab that opens first and in
        // the social tab, and type "0" shows in News.
        String social = otherPost(ravi, "Pothole on Main Road", "1");
        otherPost(ravi, "Market closed today", "0");
        AdminActivity screen = adminScreen(main, R.id.btn_admin_posts);
        RecyclerView list = screen.findViewById(R.id.loadmore_recycler_view);
        // Only the type "1" post is listed on the opening tab.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Pothole on Main Road", text(row(list, 0), R.id.txt_description));

        BottomNavigationView tabs = screen.findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.navigation_News);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && text(row(list, 0), R.id.txt_description).equals("Market closed today"));

        tabs.setSelectedItemId(R.id.navigation_social);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && text(row(list, 0), R.id.txt_description).startsWith("Pothole"));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // The swipe callback is called directly instead of simulating a drag, and the row leaves
        // the adapter at once, before the server answers.
        new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, screen).onSwiped(holder, ItemTouchHelper.LEFT);
        assertEquals(0, list.getAdapter().getItemCount());
        String admin = main.getSharedPreferences("talhaji", 0).getString("user_id", "");
        // A swiped-away post gets visibility "2" on the server, and the deleted tab then lists it.
        waitFor(() -> "2".equals(adminRow(admin, "post_id", social).optString("visibility")));

        tabs.setSelectedItemId(R.id.navigation_deleted);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Pothole on Main Road", text(row(list, 0), R.id.txt_description));
    }

    @Test
    public void pagingGoesOnAfterRefresh() {
        String ravi = otherUser("Ravi Kumar", "9000000002");
        MainActivity main = registerAdmin();
        // Twenty-one posts against the 20 rows of the first load, so a refreshed list must still
        // fetch the 21st when its end is reached.
        for (int i = 0; i < 21; i++) otherPost(ravi, "Post " + i, "1");
        AdminActivity screen = adminScreen(main, R.id.btn_admin_posts);
        RecyclerView list = screen.findViewById(R.id.loadmore_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        screen.onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Bringing the last row of the first page (index 19) into view is what asks for the next
        // page.
        row(list, 19);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
    }

    @Test
    public void failedRefreshStopsTheSpinner() {
        AdminActivity screen = adminScreen(registerAdmin(), R.id.btn_admin_posts);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipToRefresh);
        // Settling first lets the initial load finish, so its spinner state does not mix with the
        // refreshes below.
        settle();
        serverDown();
        screen.onRefresh();
        // The spinner is on right after onRefresh, which shows that the wait below really sees it
        // turn off.
        assertTrue(swipe.isRefreshing());
        waitFor(() -> !swipe.isRefreshing());
        // The second refresh gets a reply that is not JSON instead of no server; it must also stop
        // the spinner and show the network problem toast.
        serverBroken();
        screen.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(screen.getString(R.string.network_problem), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hideThenPublishAgain() {
        String ravi = otherUser("Ravi Kumar", "9000000002");
        MainActivity main = registerAdmin();
        String post = otherPost(ravi, "Pothole on Main Road", "1");
        String admin = main.getSharedPreferences("talhaji", 0).getString("user_id", "");
        AdminActivity screen = adminScreen(main, R.id.btn_admin_posts);
        RecyclerView list = screen.findViewById(R.id.loadmore_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View toggle = row(list, 0).findViewById(R.id.btnadminaccess);
        // Each tap on btnadminaccess flips the post's server visibility between "0" (hidden) and
        // "1" (shown).
        toggle.performClick();
        waitFor(() -> "0".equals(adminRow(admin, "post_id", post).optString("visibility")));
        toggle.performClick();
        waitFor(() -> "1".equals(adminRow(admin, "post_id", post).optString("visibility")));

        serverDown();
        // With the server down, the tap only raises a dialog and leaves the post shown.
        toggle.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        serverBack();
        // The row is looked up afresh, and its tap must still hide the post, so the failed tap
        // must not have flipped the row's state.
        row(list, 0).findViewById(R.id.btnadminaccess).performClick();
        waitFor(() -> "0".equals(adminRow(admin, "post_id", post).optString("visibility")));
    }

    @Test
    public void menuAfterSwipeDeleteActsOnItsOwnRow() {
        String ravi = otherUser("Ravi Kumar", "9000000002");
        MainActivity main = registerAdmin();
        Map<String, String> ids = new HashMap<>();
        // Posts are created oldest first, and ids maps each message to its post id so the reported
        // post can be matched later.
        for (String message : new String[]{"Oldest", "Middle", "Newest"}) ids.put(message, otherPost(ravi, message, "1"));
        AdminActivity screen = adminScreen(main, R.id.btn_admin_posts);
        RecyclerView list = screen.findViewById(R.id.loadmore_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Binding row 0 first makes a view holder exist for the swipe.
        row(list, 0);
        new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, screen).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        View first = row(list, 0);
        // After the first of three rows is swiped away, the row now at position 0 must report its
        // own post, checked through the description it shows.
        menu(first, screen.getString(R.string.report));
        submitText("Spam");
        waitFor(() -> server.records("post_reports").size() == 1);
        assertEquals(ids.get(text(first, R.id.txt_description)), server.records("post_reports").get(0).get("post_id"));
    }

    @Test
    public void plainPostsScrolledIntoViewKeepThePlainLook() {
        String ravi = otherUser("Ravi Kumar", "9000000002");
        MainActivity main = registerAdmin();
        // Eight plain posts and one with msgImageType "3": reused row views that once showed the
        // themed post must not carry its visible postType or centred text into plain rows.
        for (int i = 0; i < 8; i++) otherPost(ravi, "Plain " + i, "1");
        post("new_post_message.php", "action", "insert", "user_id", ravi, "message", FunctionList.getEncodedString("Themed"),
                "post_type", "1", "msgImageType", "3", "category_ids", "15", "datetime", "2026-01-02 10:00:00");
        AdminActivity screen = adminScreen(main, R.id.btn_admin_posts);
        RecyclerView list = screen.findViewById(R.id.loadmore_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        scrollThrough(list, (row, position) -> {
            if (!text(row, R.id.txt_description).equals("Themed")) {
                assertEquals(View.GONE, row.findViewById(R.id.postType).getVisibility());
                assertNotEquals(Gravity.CENTER, ((TextView) row.findViewById(R.id.txt_description)).getGravity());
            }
        });
    }

    @Test
    public void categoryNotifyReportEditDelete() throws Exception {
        String ravi = otherUser("Ravi Kumar", "9000000002");
        MainActivity main = registerAdmin();
        String admin = main.getSharedPreferences("talhaji", 0).getString("user_id", "");
        // A touch-up on the post field opens the writing screen.
        main.findViewById(R.id.edt_post).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Activity write = next(main);
        type(write, R.id.edtMessage, "Admin notice");
        click(write, R.id.btnPost);
        waitFor(write::isFinishing);
        String theirs = otherPost(ravi, "Pothole on Main Road", "1");
        AdminActivity screen = adminScreen(main, R.id.btn_admin_posts);
        RecyclerView list = screen.findViewById(R.id.loadmore_recycler_view);
        // The other user's post is listed first and the admin's own post second.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View row = row(list, 0);
        assertEquals("Pothole on Main Road", text(row, R.id.txt_description));

        row.findViewById(R.id.btnCategory).performClick();
        Dialog categories = ShadowDialog.getLatestDialog();
        ListView choices = categories.findViewById(R.id.listView);
        // The News entry is checked by its position in FunctionList.getCategory's list, and the
        // server then stores category id "15" for the post.
        choices.setItemChecked(FunctionList.getCategory(screen).indexOf(screen.getString(R.string.menu_news)), true);
        categories.findViewById(R.id.btnSubmit).performClick();
        assertEquals(screen.getString(R.string.category_update), ShadowToast.getTextOfLatestToast());
        waitFor(() -> "15".equals(adminRow(admin, "post_id", theirs).optString("category_ids")));

        row.findViewById(R.id.txtNotify).performClick();
        // Notify all records one broadcast carrying the row's post id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNotifyAll).performClick();
        waitFor(() -> server.records("broadcasts").size() == 1);
        assertEquals(theirs, server.records("broadcasts").get(0).get("post_id"));
        row.findViewById(R.id.txtNotify).performClick();
        // The second notify dialog's category button opens a city dialog, and its text becomes the
        // second broadcast's city.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCategory).performClick();
        Dialog city = ShadowDialog.getLatestDialog();
        ((TextView) city.findViewById(R.id.edtMessage)).setText("Pune");
        city.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> server.records("broadcasts").size() == 2);
        assertEquals("Pune", server.records("broadcasts").get(1).get("city"));

        menu(row, screen.getString(R.string.report));
        submitText("Spam");
        waitFor(() -> server.records("post_reports").size() == 1);
        Map<String, String> report = server.records("post_reports").get(0);
        assertEquals(theirs, report.get("post_id"));
        assertEquals("Spam", report.get("report_message"));

        View mine = row(list, 1);
        // The admin's own post id is taken from the listing row whose user_id is the admin.
        String own = adminRow(admin, "user_id", admin).getString("post_id");
        menu(mine, screen.getString(R.string.edit));
        submitText("Admin notice updated");
        waitFor(() -> "Admin notice updated".equals(adminRow(admin, "post_id", own).optString("message")));
        menu(mine, screen.getString(R.string.delete));
        // Deleting from the menu sets visibility "0", not the "2" that a swipe gives.
        waitFor(() -> "0".equals(adminRow(admin, "post_id", own).optString("visibility")));
    }

    private static void menu(View row, String title) {
        // The settings icon opens the popup, and the matching item is fired through the popup's
        // own click listener, the same path a real tap takes.
        row.findViewById(R.id.img_setting).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                return;
            }
        }
        // No item has the given title, so the test fails here.
        throw new AssertionError("no menu item " + title);
    }

    private static void submitText(String text) {
        // The latest dialog must be the one the preceding menu click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.txtContent)).setText(text);
        dialog.findViewById(R.id.btnSubmit).performClick();
    }

    /** The first post with this key's value as the admin lists show it (shown, hidden or deleted). */
    private JSONObject adminRow(String admin, String key, String value) {
        // Four listings are searched, page 1 only: request_from "0" and "3", each with
        // admin_review "1" and empty, so shown, hidden and deleted posts are all covered.
        for (String from : new String[]{"0", "3"}) {
            for (String review : new String[]{"1", ""}) {
                try {
                    JSONArray rows = new JSONObject(post("final_get_post_record_for_admin_updated.php", "user_id", admin,
                            "page", "1", "request_from", from, "admin_review", review)).getJSONArray("body");
                    for (int i = 0; i < rows.length(); i++) {
                        // A row without the key makes getString throw, and that throw turns into
                        // an AssertionError below.
                        if (rows.getJSONObject(i).getString(key).equals(value)) return rows.getJSONObject(i);
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        // An empty object when nothing matches, so optString gives "" and the waitFor callers keep
        // polling.
        return new JSONObject();
    }
}
