/*
 * Tests the jobs category feed, a FragmentAllNews reached from TOtherFragment's jobs button.
 * Before it opens, 21 job posts (category "2") and one help post (category "3") are seeded. The
 * first load gives 20 cards, newest first, so it ends at job 2, and the next page adds job 1
 * alone. The tests check that only job cards appear and that a refresh puts a new post on top.
 * They also check that the news feed shows the help post, that returning recreates the list from
 * its first page, and that a refresh after serverDown() stops spinning.
 */
package torvilin.com.fragments;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.soltavan.R;

import org.junit.Test;

import java.util.List;

import torvilin.com.FeedsTest;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.test.TOtherFragment;

public class FeedsCategoryTest extends FeedsTest {

    @Test
    public void categoryFeedShowsOnlyItsCategoryAndPagesOn() {
        String other = otherUser("Ravi Kumar", "9000000002");
        MainActivity main = jobsFeedWithPostsOf(other);
        FragmentAllNews jobs = fragment(main, FragmentAllNews.class);
        RecyclerView list = list(jobs);
        waitFor(() -> list.getAdapter().getItemCount() >= 20);
        // Leaving and coming back before reading any card checks that the feed still opens on job
        // 21, the newest.
        awayAndBack(main);

        assertEquals("job 21", cards(list).get(0));
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        List<String> shown = cards(list);
        assertEquals("job 1", shown.get(20));
        // Every card must start with "job"; the help post never appears here.
        for (String s : shown) assertEquals("job", s.substring(0, 3));

        settle(); // the list end asked for page 3, which is empty
        postAs(other, "job 22", "2");
        jobs.onRefresh();
        // job 22 is posted after the list loaded, so it can only lead the list through the
        // refresh.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("job 22", cards(list).get(0));

        fragment(main, TOtherFragment.class).getView().findViewById(R.id.txt_news).performClick();
        RecyclerView home = list(fragment(main, FragmentAllNews.class));
        waitFor(() -> home.getAdapter().getItemCount() > 0);
        // In the news feed the help post is expected as the second card. Card 0 is not checked.
        assertEquals("help wanted", cards(home).get(1));
    }

    @Test
    public void categoryFeedStartsAtItsFirstPageOnReturnAndAFailedRefreshStopsSpinning() {
        MainActivity main = jobsFeedWithPostsOf(otherUser("Ravi Kumar", "9000000002"));
        RecyclerView list = list(fragment(main, FragmentAllNews.class));
        waitFor(() -> list.getAdapter().getItemCount() >= 20);
        // The bare cards(list) call is what makes the count reach 21 in the wait that follows.
        cards(list);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        settle(); // the list end asked for page 3, which is empty

        // Back from another feed creates the category's list again, which starts at page 1.
        fragment(main, TOtherFragment.class).getView().findViewById(R.id.txt_news).performClick();
        settle();
        main.onBackPressed();
        // Looked up again after Back instead of reusing the earlier list.
        FragmentAllNews jobs = fragment(main, FragmentAllNews.class);
        RecyclerView again = list(jobs);
        waitFor(() -> again.getAdapter().getItemCount() >= 20);
        assertEquals("job 21", cards(again).get(0));

        SwipeRefreshLayout swipe = jobs.getView().findViewById(R.id.swipToRefresh);
        serverDown();
        jobs.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    /** The other user posts 21 jobs and one help request; a new user registers and opens the jobs feed. */
    private MainActivity jobsFeedWithPostsOf(String other) {
        // Job 1 is posted first, so job 21 is the newest.
        for (int i = 1; i <= 21; i++) postAs(other, "job " + i, "2");
        postAs(other, "help wanted", "3");
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        fragment(main, TOtherFragment.class).getView().findViewById(R.id.txt_jobs).performClick();
        return main;
    }
}
