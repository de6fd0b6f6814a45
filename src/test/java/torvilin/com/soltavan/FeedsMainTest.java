/*
 * Robolectric tests of the main screen's home content: drawer header, tabs and items, the post
 * flow into the social feed, the outward intents for share, rate, policy, location settings and
 * dialling, and the image gallery. Results are read from the views and from the intents the
 * activity starts. started skips the permission requests the screen raises, so each check sees the
 * intent its own action produced.
 */
package torvilin.com.soltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.soltavan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import torvilin.com.FeedsTest;
import torvilin.com.downloadfiles.DownloadImages;
import torvilin.com.gallery.ImageDisplay;
import torvilin.com.profile.ProfileDetailsDirectOpen;
import torvilin.com.setting.AboutUsActivity;
import torvilin.com.test.TSocialFragment;

public class FeedsMainTest extends FeedsTest {

    private static Menu drawer(MainActivity main) {
        // The drawer's menu, whose items are fired with performIdentifierAction the way a tap
        // would.
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    /** The next intent the screen started, passing over permission prompts. */
    private static Intent started(MainActivity main) {
        Intent i;
        // Permission request intents are consumed and skipped until another intent or none
        // remains.
        do i = shadowOf(main).getNextStartedActivity();
        while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        // A missing intent fails the test here instead of later with a null pointer.
        assertNotNull(i);
        return i;
    }

    private static String header(MainActivity main, int id) {
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsHeaderTabsAndDrawer() {
        String me = otherUser("Asha Rani", "9876543210");
        String friend = otherUser("Ravi Kumar", "9000000002");
        // A friend request sent to this user before logIn is what makes the header show one
        // follower.
        post("friend_request.php", "action", "send_friend_request", "user_id", friend, "searched_id", me);
        MainActivity main = logIn("9876543210", OTHER_PASSWORD);

        assertEquals("Asha Rani", header(main, R.id.txtName));
        // The header shows the follower count followed by the word "Followers".
        assertEquals("1 Followers", header(main, R.id.btn_follower_list));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals("Social", tabs.getTabAt(0).getText());
        assertEquals("Others", tabs.getTabAt(1).getText());
        for (int id : new int[]{R.id.nav_post, R.id.nav_edit_profile, R.id.nav_profile_image, R.id.nav_cover_image,
                R.id.nav_admin, R.id.nav_change_password, R.id.nav_change_language, R.id.nav_about,
                R.id.nav_policy, R.id.nav_share, R.id.nav_logout, R.id.nav_rate}) {
            assertNotNull(drawer(main).findItem(id));
        }
    }

    @Test
    public void nameOpensOwnProfileWithoutFriends() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        // Tapping the header name opens the user's own profile, with user_id taken from the stored
        // preference.
        header.findViewById(R.id.txtName).performClick();
        Intent open = nextScreen(main);
        assertEquals(ProfileDetailsDirectOpen.class.getName(), open.getComponent().getClassName());
        assertEquals(main.getSharedPreferences("talhaji", 0).getString("user_id", ""), open.getStringExtra("user_id"));
    }

    @Test
    public void writtenPostAppearsInSocialFeed() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        main.findViewById(R.id.edt_post).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        PostMessage write = next(main);
        // The message mixes Latin text, Devanagari and an emoji, and it must come back unchanged
        // from the server.
        type(write, R.id.edtMessage, "Hello neighbours \u0928\u092e\u0938\u094d\u0924\u0947 \uD83D\uDE4F");
        ((LinearLayout) write.findViewById(R.id.layoutThemes)).getChildAt(2).performClick();
        click(write, R.id.btnPost);
        waitFor(write::isFinishing);

        TSocialFragment social = fragment(main, TSocialFragment.class);
        // The feed is refreshed by hand so that it fetches the new post.
        social.onRefresh();
        RecyclerView list = list(social);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.scrollToPosition(0);
        // Laying out after the scroll creates the view holder for position 0, which the next line
        // reads.
        layout(list);
        TextView card = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_description);
        assertEquals("Hello neighbours \u0928\u092e\u0938\u094d\u0924\u0947 \uD83D\uDE4F", card.getText().toString());
        assertEquals(main.getColor(R.color.colorPink), ((ColorDrawable) card.getBackground()).getColor());
    }

    @Test
    public void shareRateAndPolicy() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        drawer(main).performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped as EXTRA_INTENT inside the chooser intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.soltavan"));
        drawer(main).performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("market://details?id=" + main.getPackageName(), started(main).getDataString());
        drawer(main).performIdentifierAction(R.id.nav_policy, 0);
        assertEquals("https://terms.example/", started(main).getDataString());
        // The options-menu rate item must open the same store URI as the drawer's rate item.
        shadowOf(main).clickMenuItem(R.id.menu_rateus);
        assertEquals("market://details?id=" + main.getPackageName(), started(main).getDataString());
    }

    @Test
    public void locationOffAsksToOpenSettings() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        // GPS is turned off and the screen is sent away and brought back, so that resuming runs
        // the location check.
        shadowOf(main.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        awayAndBack(main);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.please_open_gps_setting), shadowOf(prompt).getMessage().toString());
        // The positive button must open the system location settings.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(main).getAction());
    }

    @Test
    public void aboutUsDials() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        drawer(main).performIdentifierAction(R.id.nav_about, 0);
        AboutUsActivity about = next(main);
        click(about, R.id.linearContact);
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+910000000000", dial.getDataString());
    }

    @Test
    public void galleryShowsSavedImages() throws Exception {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        click(main, R.id.img_gallery);
        // With no saved images, the gallery icon only shows a toast.
        assertEquals(main.getString(R.string.image_not_exist), ShadowToast.getTextOfLatestToast());

        File folder = new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), DownloadImages.FOLDER);
        folder.mkdirs();
        // Any file in the download folder counts as a saved image, so a single byte is enough for
        // the grid to show one entry.
        Files.write(new File(folder, "7.jpeg").toPath(), new byte[]{1});
        click(main, R.id.img_gallery);
        ImageDisplay gallery = next(main);
        assertEquals(1, ((GridView) gallery.findViewById(R.id.gridView)).getAdapter().getCount());
    }
}
