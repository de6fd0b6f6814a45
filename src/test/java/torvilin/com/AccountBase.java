package torvilin.com;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.google.android.material.navigation.NavigationView;
import com.soltavan.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import torvilin.com.soltavan.MainActivity;

/** Helpers of the account, notification and push tests. */
public abstract class AccountBase extends AppTest {

    public static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
    }

    /** Taps a drawer item of the main screen. */
    public static void drawer(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    /** The newest shown dialog holding the view. */
    public static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) found = d;
        }
        assertNotNull(found);
        return found;
    }

    /** The user's row as the stand-in backend holds it. */
    protected JSONObject userRow(String userId) throws Exception {
        return new JSONObject(post("get_user_details.php", "user_id", userId)).getJSONArray("body").getJSONObject(0);
    }

    /** The social feed's posts as the viewer gets them. */
    protected JSONArray feed(String viewer) {
        try {
            return new JSONObject(post("get_post_record.php", "request_from", "3", "user_id", viewer, "page", "1"))
                    .getJSONArray("body");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers Asha through the app and writes a post through its post screen. */
    protected static MainActivity registerAndPost(String text) {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        main.findViewById(R.id.edt_post).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Activity write = next(main);
        type(write, R.id.edtMessage, text);
        click(write, R.id.btnPost);
        waitFor(write::isFinishing);
        return main;
    }
}
