package torvilin.com.admin;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.soltavan.R;

import org.json.JSONObject;

import torvilin.com.AppTest;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.FunctionList;

/** The admin's way in: registered as an admin, the drawer's Admin Panel, then a hub button. */
public abstract class AdminAppTest extends AppTest {
    protected static final String ADMIN = "9000000001";

    protected static MainActivity registerAdmin() {
        System.setProperty("soltavan.admins", ADMIN);
        return register("Admin One", ADMIN, "secret1");
    }

    /** The drawer's Admin Panel item, as MainActivity handles it. */
    protected static AdminPanel hub(MainActivity main) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_admin));
        return next(main);
    }

    /** Registers as an admin and opens the hub screen behind the given button. */
    protected static <T extends Activity> T adminScreen(int button) {
        return adminScreen(registerAdmin(), button);
    }

    /** Opens the hub screen behind the given button from the admin's MainActivity. */
    protected static <T extends Activity> T adminScreen(MainActivity main, int button) {
        AdminPanel hub = hub(main);
        click(hub, button);
        return next(hub);
    }

    /** A post another user makes (post_type "1" social, "0" news); returns its id. */
    protected String otherPost(String userId, String message, String postType) {
        try {
            String answer = post("new_post_message.php", "action", "insert", "user_id", userId,
                    "message", FunctionList.getEncodedString(message), "post_type", postType,
                    "datetime", "2026-01-02 10:00:00");
            return new JSONObject(answer).getString("post_id");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lays the list out tall enough for every row (binding each), and returns row i. */
    protected static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 60000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    protected static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks the button with this text in the latest dialog (a PrettyDialog's buttons have no ids). */
    protected static void clickDialogButton(String label) {
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    private static boolean clickText(View v, String label) {
        if (v instanceof android.widget.Button && ((android.widget.Button) v).getText().toString().equals(label)) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) v).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    protected JSONObject userDetails(String userId) {
        try {
            return new JSONObject(post("get_user_details.php", "user_id", userId)).getJSONArray("body").getJSONObject(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
