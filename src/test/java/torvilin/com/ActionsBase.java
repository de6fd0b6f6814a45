package torvilin.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.soltavan.R;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import torvilin.com.test.TSocialFragment;
import torvilin.com.utility.FunctionList;

/** Helpers for the post-action tests: other users and their posts, feed rows, posts as the backend keeps them. */
public abstract class ActionsBase extends AppTest {

    /** The signed-in user's id. */
    protected static String me(Context c) {
        return c.getSharedPreferences("talhaji", Context.MODE_PRIVATE).getString("user_id", "");
    }

    /** A post by that user, as sent from its phone; returns the post id. */
    protected String otherPost(String userId, String message) {
        try {
            String answer = post("new_post_message.php", "user_id", userId, "action", "insert", "post_type", "1",
                    "message", FunctionList.getEncodedString(message), "msgImageType", "0", "category_ids", "",
                    "datetime", "2026-12-01 10:00:00");
            return new JSONObject(answer).getString("post_id");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An image post (picture()) by that user, uploaded as its phone would (post_image_videos.php); returns the post id. */
    protected String otherImagePost(String number, String message) {
        try {
            String b = "----actions";
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (String[] kv : new String[][]{{"number", number}, {"message", FunctionList.getEncodedString(message)}, {"postType", "1"}}) {
                body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[0] + "\"\r\n\r\n" + kv[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(picture());
            body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/app/post_image_videos.php").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
            c.getOutputStream().write(body.toByteArray());
            c.getInputStream().readAllBytes();
            JSONArray rows = new JSONObject(post("get_post_record.php", "page", "1", "request_from", "3")).getJSONArray("body");
            return rows.getJSONObject(0).getString("post_id");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The post as the backend lists it to the viewer in the social feed, or null when it is gone. */
    protected JSONObject postRow(String viewerId, String postId) {
        try {
            JSONArray rows = new JSONObject(post("get_post_record.php", "page", "1", "user_id", viewerId,
                    "request_from", "3", "category_ids", "0")).getJSONArray("body");
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i).getString("post_id").equals(postId)) {
                    return rows.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected String field(String viewerId, String postId, String key) {
        try {
            return postRow(viewerId, postId).getString(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The social tab's list once it shows the given number of cards. */
    protected static RecyclerView socialFeed(FragmentActivity main, int cards) {
        return feed(main, TSocialFragment.class, cards);
    }

    /** The list of the shown fragment of that type once it holds the given number of cards. */
    protected static RecyclerView feed(FragmentActivity main, Class<? extends Fragment> type, int cards) {
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.loadmore_recycler_view);
                }
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= cards;
        });
        return list[0];
    }

    /** The row view at that position, scrolled into place and laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the item with that title from the menu the row's setting button opens. */
    protected static void menu(View row, String title) {
        row.findViewById(R.id.img_setting).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu items = popup.getMenu();
        for (int i = 0; i < items.size(); i++) {
            if (items.getItem(i).getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(items.getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    protected static void submitDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.txtContent)).setText(text);
        dialog.findViewById(R.id.btnSubmit).performClick();
    }
}
