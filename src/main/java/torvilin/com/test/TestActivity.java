/*
 * Hosts a two-tab pager, a social list and a second fragment, plus a text field that works as a
 * button opening the PostMessage screen instead of taking typed input here.
 */
package torvilin.com.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.soltavan.R;

import torvilin.com.soltavan.PostMessage;

public class TestActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private EditText edt_post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        setReference();
    }

    private void setReference() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        edt_post = (EditText) findViewById(R.id.edt_post);

        // The adapter is set before setupWithViewPager so that the tabs can be created from its
        // pages.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));

        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager builds tabs titled by getPageTitle, the fragment class names, so
        // these calls replace them with the string resources; index 1 exists because
        // ViewPagerAdapter supplies exactly two pages.
        tabLayout.getTabAt(0).setText(getString(R.string.social));
        tabLayout.getTabAt(1).setText(getString(R.string.others));
        tabLayout.setTabTextColors(getResources().getColor(R.color.colorGreen),
                getResources().getColor(R.color.pdlg_color_gray));

        edt_post.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP opens the composer and is consumed; other actions return false,
                // so the EditText still handles them through its own touch handling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        startActivity(new Intent(TestActivity.this, PostMessage.class));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }
}
