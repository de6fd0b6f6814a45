/*
 * onCreate wires the back button first, then gates on the prefs flag, and only for an admin pairs
 * each button id with its screen class by index, so a non-admin returns before any screen button
 * gets a listener.
 */
package torvilin.com.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.soltavan.R;

import torvilin.com.admin.report.ReportActivity;
import torvilin.com.admin.video.VideoEditActivity;
import torvilin.com.post_videos.AdminPostVideo;
import torvilin.com.post_videos.AdminPostVideo_New;
import torvilin.com.soltavan.AdminActivity;
import torvilin.com.utility.Validation;

/**
 * Admin hub: one button per admin screen. Prefs "Admin" "0" marks an admin; anyone else sees a
 * notice and no buttons.
 */
public class AdminPanel extends AppCompatActivity {

    /**
     * BUTTONS and SCREENS are parallel: entry i of one opens entry i of the other, so both must
     * keep the same length and order.
     */
    private static final int[] BUTTONS = {R.id.btn_admin_posts, R.id.btn_approved_posts, R.id.btn_reported_posts,
            R.id.btn_user_permission, R.id.btn_verified_users, R.id.btn_send_message, R.id.btn_edit_videos,
            R.id.btn_post_video_file, R.id.btn_post_video_link};
    private static final Class<?>[] SCREENS = {AdminActivity.class, PostApprovedActivity.class, ReportActivity.class,
            UserPermission.class, VerifiedUserActivity.class, SendMessageActivity.class, VideoEditActivity.class,
            AdminPostVideo.class, AdminPostVideo_New.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_panel_hub);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());

        // A missing key reads as "1", so a user with no flag stored is treated as a non-admin.
        if (!getSharedPreferences("talhaji", MODE_PRIVATE).getString("Admin", "1").equals("0")) {
            findViewById(R.id.layoutButtons).setVisibility(View.GONE);
            findViewById(R.id.txt_not_admin).setVisibility(View.VISIBLE);
            Validation.showToast(this, getString(R.string.admin_hub_not_admin));
            return;
        }
        // The loop runs over BUTTONS.length; each lambda captures its own final screen, so every
        // button starts the class at its own index.
        for (int i = 0; i < BUTTONS.length; i++) {
            final Class<?> screen = SCREENS[i];
            findViewById(BUTTONS[i]).setOnClickListener(v -> startActivity(new Intent(AdminPanel.this, screen)));
        }
    }
}
