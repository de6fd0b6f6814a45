package torvilin.com.profile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.soltavan.R;

import org.json.JSONObject;

import torvilin.com.AppTest;
import torvilin.com.search.SearchActivity;
import torvilin.com.soltavan.MainActivity;

/** Helpers for the profile, friend and search tests. */
public abstract class ProfilesBase extends AppTest {
    /** The friend code the server holds between two users, as the first user's phone asks it. */
    protected String mutual(String userId, String otherId) {
        try {
            return new JSONObject(post("friend_request.php", "action", "is_mutual_friend_status",
                    "user_id", userId, "searched_id", otherId)).getString("is_mutual_friend");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the list holds the position, lays it out and returns that row's view. */
    public static View row(RecyclerView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The drawer header of the main screen (name, friend and follower buttons). */
    public static View header(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** From the main screen: the search bar, the typed text, the first row; returns its profile. */
    public static ProfileDetails openBySearch(MainActivity main, String query) {
        click(main, R.id.img_searchbar);
        SearchActivity search = next(main);
        ((SearchView) search.findViewById(R.id.search)).setQuery(query, false);
        row(search.findViewById(R.id.recycler_view), 0).findViewById(R.id.layoutTop).performClick();
        return next(search);
    }

    /** Waits for the button or label to show the string. */
    public static void waitForText(Activity activity, int id, String expected) {
        waitForText(activity.getWindow().getDecorView(), id, expected);
    }

    public static void waitForText(View parent, int id, String expected) {
        try {
            waitFor(() -> expected.equals(text(parent, id)));
        } catch (AssertionError e) {
            assertEquals(expected, text(parent, id));
        }
    }
}
