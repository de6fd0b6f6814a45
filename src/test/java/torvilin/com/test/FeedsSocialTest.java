/*
 * Robolectric tests of the social feed fragment inside the main screen: paging continues after the
 * screen goes away and comes back, refresh brings new posts to the top, and a failed refresh still
 * stops the spinner. Posts are seeded with postAs before the screen opens, and the list is read
 * through the FeedsTest helpers.
 */
package torvilin.com.test;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.soltavan.R;

import org.junit.Test;

import torvilin.com.FeedsTest;
import torvilin.com.soltavan.MainActivity;

public class FeedsSocialTest extends FeedsTest {

    @Test
    public void socialFeedPagesOnAfterReturningAndRefreshes() {
        String other = otherUser("Ravi Kumar", "9000000002");
        // Twenty-one posts with a first page of 20, so the 21st must come from a second page; the
        // newest, "post 21", is listed first.
        for (int i = 1; i <= 21; i++) postAs(other, "post " + i, "");
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        TSocialFragment social = fragment(main, TSocialFragment.class);
        RecyclerView list = list(social);
        waitFor(() -> list.getAdapter().getItemCount() >= 20);
        // Leaving and coming back must not reset paging, so the list still grows from 20 to 21
        // afterwards.
        awayAndBack(main);

        assertEquals("post 21", cards(list).get(0));
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertEquals("post 1", cards(list).get(20));

        settle(); // the list end asked for page 3, which is empty
        postAs(other, "fresh news", "");
        // The refresh must restart from the first page and put the new post at the top.
        social.onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("fresh news", cards(list).get(0));
    }

    @Test
    public void failedRefreshStopsTheSpinner() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        TSocialFragment social = fragment(main, TSocialFragment.class);
        SwipeRefreshLayout swipe = social.getView().findViewById(R.id.swipToRefresh);
        settle();
        // The server goes down only after the first load has settled, so only the refresh fails.
        serverDown();
        social.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }
}
