/*
 * Robolectric tests of UserPanel, the drawer screen that lists only the user's own posts. Posts
 * come from the app's compose screen or from raw server calls. choose opens a row's menu, answers
 * its dialog and returns the UserPanel that the adapter starts again after the change.
 */
package torvilin.com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.soltavan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import torvilin.com.profile.ProfilesBase;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.FunctionList;

public class ProfilesUserPanelTest extends ProfilesBase {
    /** Chooses the row's menu entry (0 edit, 1 delete) and returns the UserPanel the adapter restarts. */
    private static UserPanel choose(UserPanel panel, int entry, String newText) {
        // The menu always acts on row 0.
        row(panel.findViewById(R.id.recyclerView), 0).findViewById(R.id.img_setting).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(entry));
        // A null newText means the entry needs no text, as with delete.
        if (newText != null) {
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtContent)).setText(newText);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        }
        // The panel is followed to the next screen it starts, so callers must use the returned
        // panel from then on.
        return next(panel);
    }

    @Test
    public void ownPostsListedEditedAndDeleted() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        String bina = otherUser("Bina Devi", "9000000002");
        // Another user's post exists only to prove that the panel leaves it out.
        post("new_post_message.php", "action", "insert", "user_id", bina, "message", FunctionList.getEncodedString("Not mine"));
        main.findViewById(R.id.edt_post).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Activity compose = next(main);
        type(compose, R.id.edtMessage, "My first post");
        click(compose, R.id.btnPost);
        waitFor(compose::isFinishing);

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_post, 0);
        UserPanel panel = next(main);
        RecyclerView list = panel.findViewById(R.id.recyclerView);
        assertEquals("My first post", text(row(list, 0), R.id.txt_description));
        settle();
        // After settling, the count must still be 1, so no late page brings in the other user's
        // post.
        assertEquals(1, list.getAdapter().getItemCount());

        panel = choose(panel, 0, "My edited post");
        assertEquals("My edited post", text(row(panel.findViewById(R.id.recyclerView), 0), R.id.txt_description));
        panel = choose(panel, 1, null);
        UserPanel empty = panel;
        // Deleting the only post leaves the panel empty, and it shows its no-record view.
        waitFor(() -> empty.findViewById(R.id.txt_no_record).getVisibility() == View.VISIBLE);
    }

    @Test
    public void plainPostsScrolledIntoViewKeepThePlainLook() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        String asha = main.getSharedPreferences("talhaji", 0).getString("user_id", "");
        for (int i = 0; i < 8; i++) {
            post("new_post_message.php", "action", "insert", "user_id", asha, "message", FunctionList.getEncodedString("Plain " + i));
        }
        // Eight plain posts and one with msgImageType "3": reused row views must not carry the
        // themed post's centred text into plain rows.
        post("new_post_message.php", "action", "insert", "user_id", asha, "message", FunctionList.getEncodedString("Themed"),
                "msgImageType", "3");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_post, 0);
        UserPanel panel = next(main);
        RecyclerView list = panel.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 9);
        scrollThrough(list, (row, position) -> {
            if (!text(row, R.id.txt_description).equals("Themed")) {
                assertNotEquals(Gravity.CENTER, ((TextView) row.findViewById(R.id.txt_description)).getGravity());
            }
        });
    }
}
