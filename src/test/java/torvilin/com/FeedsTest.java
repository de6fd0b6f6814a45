package torvilin.com;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.soltavan.R;


import java.util.ArrayList;
import java.util.List;

import torvilin.com.utility.FunctionList;

/** Helpers of the feeds tests: other users and their posts, and the cards a feed shows. */
public abstract class FeedsTest extends AppTest {

    /** A post another user's phone sends, as PostMessage does. */
    protected void postAs(String userId, String message, String categoryIds) {
        post("new_post_message.php", "action", "insert", "user_id", userId, "message",
                FunctionList.getEncodedString(message), "msgImageType", "0", "post_type", "1",
                "category_ids", categoryIds, "datetime", "2026-01-01 10:00:00");
    }

    /** The user leaves for another screen and comes back. */
    protected static void awayAndBack(Activity a) {
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(a);
        i.callActivityOnStop(a);
        i.callActivityOnRestart(a);
        i.callActivityOnStart(a);
        i.callActivityOnResume(a);
    }

    /** The shown fragment of that type. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static RecyclerView list(Fragment f) {
        RecyclerView list = f.getView().findViewById(R.id.loadmore_recycler_view);
        assertNotNull(list);
        return list;
    }

    /** The texts of the cards the list shows, scrolling down through all of them (which asks for more at the end). */
    protected static List<String> cards(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(list);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            texts.add(((TextView) row.itemView.findViewById(R.id.txt_description)).getText().toString());
        }
        return texts;
    }

    protected static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
