/*
 * Checks that the search screen lists nothing for the partial query bin and, for bina, lists
 * exactly the matching user, whose row opens a profile carrying that user's id and name.
 */
package torvilin.com.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.soltavan.R;

import org.junit.Test;

import torvilin.com.profile.ProfileDetails;
import torvilin.com.profile.ProfilesBase;
import torvilin.com.soltavan.MainActivity;

public class ProfilesSearchTest extends ProfilesBase {
    @Test
    public void searchFindsUserAndOpensProfile() {
        String bina = otherUser("Bina Devi", "9000000002");
        otherUser("Chandra Rao", "9000000003");
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        click(main, R.id.img_searchbar);
        SearchActivity search = next(main);
        SearchView field = search.findViewById(R.id.search);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        field.setQuery("bin", false);
        // After settle, the list still has no adapter, so the three-letter query produced no
        // results at all.
        settle();
        assertNull(list.getAdapter());

        // The longer query must give exactly one row, for the matching user only, even though
        // another user also exists.
        field.setQuery("bina", false);
        View row = row(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bina Devi", text(row, R.id.txtName));
        row.findViewById(R.id.layoutTop).performClick();
        ProfileDetails profile = next(search);
        assertEquals(bina, profile.getIntent().getStringExtra("user_id"));
        assertEquals("Bina Devi", text(profile, R.id.txtProfileName));
    }
}
