/*
 * Drives the admin's reported-posts screen through the app's UI, after seeding backend state with
 * post() calls, and reads rows back from its RecyclerViews. The first test seeds two posts but
 * reports only one of them, twice. It checks that the list holds just that post and that its
 * details screen lists both reports, newest first. The second test seeds 41 reported posts and
 * checks paging. A page request made after serverDown() shows and then hides the loading bar
 * without adding rows. After serverBack(), two scrolls to the bottom bring the list to exactly 40
 * rows.
 */
package torvilin.com.admin.report;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.soltavan.R;

import org.junit.Test;

import torvilin.com.admin.AdminAppTest;
import torvilin.com.admin.reportdatails.ReportDetailsActivity;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.FunctionList;

public class AdminReportTest extends AdminAppTest {

    @Test
    public void reportedPostAndItsReports() {
        String ravi = otherUser("Ravi Kumar", "9000000002");
        String sita = otherUser("Sita Devi", "9000000003");
        MainActivity main = registerAdmin();
        String reported = otherPost(ravi, "Miracle cure sold here", "1");
        // A second post with no report, so the count of 1 below shows that unreported posts are
        // left out of the list.
        otherPost(ravi, "Nobody reports this", "1");
        post("report_post.php", "post_id", reported, "user_id", sita, "report_message",
                FunctionList.getEncodedString("Fake medicine"), "post_status", "1", "datetime", "2026-01-03 09:00:00");
        // The post's author reports it an hour after the other user does, and that later time is
        // why this message is expected in row 0 of the details list.
        post("report_post.php", "post_id", reported, "user_id", ravi, "report_message",
                FunctionList.getEncodedString("Wrong post"), "post_status", "1", "datetime", "2026-01-03 10:00:00");

        ReportActivity screen = adminScreen(main, R.id.btn_reported_posts);
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter() != null);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Miracle cure sold here", text(row(list, 0), R.id.txt_description));

        row(list, 0).findViewById(R.id.txt_view_report).performClick();
        ReportDetailsActivity details = next(screen);
        // Waits for both rows and not just for an adapter, since the assertions below index row 1.
        waitFor(() -> ((RecyclerView) details.findViewById(R.id.recycler_view)).getAdapter() != null
                && ((RecyclerView) details.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        RecyclerView reports = details.findViewById(R.id.recycler_view);
        assertEquals("Wrong post", text(row(reports, 0), R.id.txt_description));
        assertEquals("Fake medicine", text(row(reports, 1), R.id.txt_description));
        // Row 1 holds the earlier report, so it carries the earlier of the two timestamps.
        assertEquals("2026-01-03 09:00:00", text(row(reports, 1), R.id.txt_report_date));
    }

    @Test
    public void eachPageComesOnceAndAFailedPageComesAgain() {
        String ravi = otherUser("Ravi Kumar", "9000000002");
        String sita = otherUser("Sita Devi", "9000000003");
        MainActivity main = registerAdmin();
        // 41 reported posts make two pages of 20 with one left over. A final count of 40 therefore
        // means no page was added twice and the third page was never fetched.
        for (int i = 0; i < 41; i++) {
            post("report_post.php", "post_id", otherPost(ravi, "Post " + i, "1"), "user_id", sita, "report_message",
                    FunctionList.getEncodedString("Spam"), "post_status", "1", "datetime", "2026-01-03 09:00:00");
        }
        ReportActivity screen = adminScreen(main, R.id.btn_reported_posts);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        NestedScrollView scroll = screen.findViewById(R.id.idNestedSV);
        View loading = screen.findViewById(R.id.idPBLoading);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        settle();

        serverDown();
        toBottom(scroll);
        // The request that fails still shows the loading bar first. The wait that follows checks
        // that the bar is hidden again once the failure is handled.
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> loading.getVisibility() == View.GONE);

        serverBack();
        toBottom(scroll);
        // The two scrolls run back to back, before any wait. The exact 40 asserted below requires
        // that the second scroll does not fetch the retried page again.
        toBottom(scroll);
        waitFor(() -> list.getAdapter().getItemCount() >= 40);
        settle();
        assertEquals(40, list.getAdapter().getItemCount());
        assertEquals(View.GONE, loading.getVisibility());
    }

    /** Scrolls a little up, then to the very bottom, as a user reaching the end of the list. */
    private static void toBottom(NestedScrollView scroll) {
        // The scroll range is the content height minus the viewport height. For example, 3000 px
        // of content in a 1000 px view gives 2000.
        int bottom = scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight();
        // Moving to one pixel above the end first makes the next scrollTo a real change of
        // position, so a scroll listener sees the move even if the view already sat at the bottom.
        scroll.scrollTo(0, bottom - 1);
        scroll.scrollTo(0, bottom);
    }
}
