/*
 * Runs the home screen: a toolbar with a navigation drawer, a two-tab pager, a post box, and
 * shortcuts for search, gallery and notifications. Drawer items launch the account, admin,
 * language, share and logout flows. Session values live in one private SharedPreferences file:
 * onCreate and setNameProfileImage read the user id, name, image and follow counts from it, hitURL
 * writes city and area, dialogLanguage writes the language, and userLogout resets the keys. A
 * missing area makes onCreate show a blocking dialog, and its submit posts to the server through
 * the Volley queue. onStart starts two ServerResponse calls on background executors, and onResume
 * reacts when GPS is off.
 */
package torvilin.com.soltavan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.soltavan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import torvilin.com.ServerResponse;
import torvilin.com.adapter.LeaderMessageAdapter;
import torvilin.com.admin.AdminPanel;
import torvilin.com.downloadfiles.DownloadImages;
import torvilin.com.downloadfiles.ImageFolder;
import torvilin.com.editdetails.EditProfile;
import torvilin.com.followers.FollowersListActivity;
import torvilin.com.fragments.FragmentNotificationList;
import torvilin.com.gallery.ImageDisplay;
import torvilin.com.interfacelist.InterfaceSingleClick;
import torvilin.com.location.StartLocationAlert;
import torvilin.com.pojo.MainModel;
import torvilin.com.profile.ProfileDetailsDirectOpen;
import torvilin.com.register.CoverImage;
import torvilin.com.register.Login;
import torvilin.com.register.Profile;
import torvilin.com.register.Splash;
import torvilin.com.register.VerifyChangePassword;
import torvilin.com.search.SearchActivity;
import torvilin.com.setting.AboutUsActivity;
import torvilin.com.test.ViewPagerAdapter;
import torvilin.com.user.UserPanel;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.Cons;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements LocationListener,
        NavigationView.OnNavigationItemSelectedListener, InterfaceSingleClick, SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static, so the value outlives this instance. It is set from the stored "user_id" in onCreate
     * and again in setNameProfileImage, and the profile and follower-list buttons pass it as their
     * user id extra.
     */
    public static String UserId = "";
    private TextView txtName;
    CircleImageView profilePick;
    private RecyclerView recyclerView;
    private LeaderMessageAdapter recyclerAdapter;
    public static String URL = "https://api.example/app/get_post_record.php";
    private ArrayList<MainModel> arrayRecords;
    ProgressDialog progressDialog = null;
    private String currentPage = "1";
    private boolean itShouldLoadMore = true;
    private boolean loaded = false;
    private SwipeRefreshLayout swipToRefresh;
    private boolean refreshStatus = false;
    private AdView adView;
    /**
     * Holds the area dialog built by setProfileDialoge, so that hitURL and onBackPressed can
     * dismiss it. It stays null until that dialog is built, and onBackPressed checks for that
     * case.
     */
    Dialog dialog;
    String City = "", Town = "";
    PlaceAutocompleteFragment autocompleteTown, autocompleteCity;
    private ImageView img_gallery, img_notification;
    private TextView txt_notification_count;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    Location location;
    private EditText edt_post;
    LocationManager locationManager;
    /**
     * Request code that ties the location request to requestLocationPermission through its
     * AfterPermissionGranted annotation.
     */
    private final int REQUEST_LOCATION_PERMISSION = 1;
    private ImageView img_searchbar, img_donation;
    /**
     * Set to true by requestLocationPermission once fine location permission is held; nothing in
     * this class sets it back to false.
     */
    public boolean granted = false;
    private LocationManager mLocationManager;
    Button btn_friend, btn_follower_list;
    /**
     * Last language code tapped in dialogLanguage. Proceed applies the stored preference, not this
     * field.
     */
    private String lan;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * verifyStoragePermissions requests both entries together whenever the write permission is
     * missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static int Category_Type = 0;


    /**
     * Order matters here. setReference must run before the notification and gallery listeners are
     * attached, because it assigns those views. The header views must be found before
     * setNameProfileImage fills them. The toggle is synced after it is added as a drawer listener,
     * so the hamburger icon matches the drawer's current open state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setReference();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        // The name, the image and both count buttons live in the drawer header, so they are looked
        // up on the header view and not on the activity layout.
        View headerView = navigationView.getHeaderView(0);
        txtName = headerView.findViewById(R.id.txtName);
        profilePick = headerView.findViewById(R.id.profilePick);
        btn_friend = headerView.findViewById(R.id.btn_friend);
        btn_follower_list = headerView.findViewById(R.id.btn_follower_list);

        // The settings view works as a drawer toggle: it opens the left drawer when that drawer is
        // closed, and otherwise asks the drawer to close.
        findViewById(R.id.nav_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);

                if (!drawer.isDrawerOpen(Gravity.LEFT)) {
                    drawer.openDrawer(Gravity.LEFT);
                } else {
                    drawer.closeDrawer(GravityCompat.END);
                }
            }
        });

        // Every session value comes from this one private preferences file. "user_id" falls back
        // to an empty string only when the key was never written; after userLogout it reads "0".
        SharedPreferences preferences = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
        UserId = preferences.getString("user_id", "");

        // Resets the static Cons.msgNotification flag to false each time this screen is created.
        if (Cons.msgNotification) {
            Cons.msgNotification = false;
        }

        // Stored in a field for onResume, which checks the GPS provider on every resume after this
        // point.
        locationManager = (LocationManager) MainActivity.this.getSystemService(LOCATION_SERVICE);


        // An empty area means no town is stored yet, either because the key was never written or
        // because userLogout reset it. The non-cancelable dialog then asks for the town. A
        // successful hitURL stores the town, so this branch is skipped on later launches.
        String city = preferences.getString("area", "");
        if ("".equals(city)) {

            setProfileDialoge();


        } else {
            Log.e("CITY", "else City is   versionCode" + 37);
        }


        // Shows the notification list inside R.id.container with flag true, so the swap is on the
        // back stack and back returns to the home content.
        img_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(FragmentNotificationList.newInstance(14, "Info"), true);
            }
        });
        img_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openGallery();
            }
        });
        // Requested as the screen is created, before the user can tap the gallery shortcut.
        verifyStoragePermissions(MainActivity.this);
        setNameProfileImage();


    }

    //set references of variables
    private void setReference() {
        // Wires the views that live in the activity layout, not in the drawer header. The pager
        // adapter must supply at least two pages: tabs 0 and 1 are relabelled right after
        // setupWithViewPager, and getTabAt would return null for a missing page.
        img_notification = findViewById(R.id.img_notification);
        txt_notification_count = findViewById(R.id.txt_notification_count);
        img_gallery = findViewById(R.id.img_gallery);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        edt_post = findViewById(R.id.edt_post);
        img_searchbar = findViewById(R.id.img_searchbar);

        // setupWithViewPager creates one tab per adapter page, so the tab labels can only be set
        // after this call.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(getString(R.string.social));
        tabLayout.getTabAt(1).setText(getString(R.string.others));
        // The first colour is for unselected tabs and the second for the selected tab.
        tabLayout.setTabTextColors(getResources().getColor(R.color.colorGreen), getResources().getColor(R.color.pdlg_color_gray));
        // The post box acts as a button. A finished tap (ACTION_UP) opens PostMessage with a
        // slide-up animation and is consumed, so the field's own handling of that event does not
        // run. Every other event returns false and passes through to the EditText.
        edt_post.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                startActivity(new Intent(MainActivity.this, PostMessage.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                return true;
            }
            return false;
        });
        // Search needs the network. Offline, a toast is shown and no screen opens.
        img_searchbar.setOnClickListener(v -> {
            if (ConnectionCheck.isNetworkAvailable(MainActivity.this)) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                Validation.showToast(MainActivity.this, getResources().getString(R.string.connect_to_internet));
            }


        });

    }

    //setting  profile image and  name
    private void setNameProfileImage() {
        // Fills the drawer header from stored preferences and installs the header click handlers.
        // The handlers capture pref and read the counts again at click time, so they follow any
        // later changes to the stored values.
        final SharedPreferences pref = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
        UserId = pref.getString("user_id", "");
        txtName.setText(pref.getString("Name", ""));
        String profileString = pref.getString("profile_image", "");
        Log.e("Main following", pref.getString("follow_count", ""));
        Log.e("Main followers", pref.getString("followers_count", ""));

        // A count of "0" leaves the button's default label. Any other value, including the empty
        // string returned when the key is missing, is put in front of the label. For example, "12"
        // gives "12 " followed by the friend string.
        if (!(pref.getString("follow_count", "").equals("0")))
            btn_friend.setText(pref.getString("follow_count", "") + " " + getString(R.string.friend));
        if (!(pref.getString("followers_count", "").equals("0")))
            btn_follower_list.setText(pref.getString("followers_count", "") + " " + getString(R.string.followers));

        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The own-profile screen opens only when online, and it receives the static UserId
                // that this method refreshed just above.
                if (ConnectionCheck.isNetworkAvailable(MainActivity.this)) {

                        Intent i = new Intent(MainActivity.this, ProfileDetailsDirectOpen.class);
                        i.putExtra("user_id", UserId);
                        MainActivity.this.startActivity(i);
                } else {
                    Validation.showToast(MainActivity.this, getResources().getString(R.string.connect_to_internet));
                }
            }
        });
        // The friends list opens with request_from "1" and the followers list with "0". Both mark
        // the page as the user's own profile, and both do nothing while their stored count is "0".
        btn_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionCheck.isNetworkAvailable(MainActivity.this)) {

                    if (!(pref.getString("follow_count", "").equals("0"))) {
                        Intent i = new Intent(MainActivity.this, FollowersListActivity.class);
                        i.putExtra("request_from", "1");
                        i.putExtra("checkSelfProfilePage", true);
                        i.putExtra("user_id", UserId);
                        MainActivity.this.startActivity(i);
                    }
                } else {
                    Validation.showToast(MainActivity.this, getResources().getString(R.string.connect_to_internet));
                }
            }
        });

        btn_follower_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionCheck.isNetworkAvailable(MainActivity.this)) {

                    if (!(pref.getString("followers_count", "").equals("0"))) {
                        Intent i = new Intent(MainActivity.this, FollowersListActivity.class);
                        i.putExtra("request_from", "0");
                        i.putExtra("checkSelfProfilePage", true);
                        i.putExtra("user_id", UserId);
                        MainActivity.this.startActivity(i);
                    }
                } else {
                    Validation.showToast(MainActivity.this, getResources().getString(R.string.connect_to_internet));
                }
            }
        });


        //setting Profile pick
        if (profileString != null && !profileString.equalsIgnoreCase("NULL") && !profileString.equals("")) {
            // A value counts as a stored image only when it is non-empty and is not the text
            // "NULL" in any case. Such a value is passed through FunctionList.getHttpsUrl before
            // Picasso loads it into the header image.
            String profileUrl = FunctionList.getHttpsUrl(profileString);
            Picasso.with(MainActivity.this).load(profileUrl).placeholder(R.drawable.ic_place_holder_image).error(R.drawable.ic_place_holder_image).into(profilePick);

        } else {
            Picasso.with(MainActivity.this).load("http://fdg").placeholder(R.drawable.ic_place_holder_image).error(R.drawable.ic_place_holder_image).into(profilePick);
        }
    }

    /**
     * Handle request permission results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handle Easypermission request, handle permission result in methods
        // annotated with AfterPermissionGranted
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, MainActivity.this);
    }

    /**
     * Request Location permission using EasyPermission library
     */
    @AfterPermissionGranted(REQUEST_LOCATION_PERMISSION)
    public void requestLocationPermission() {
        // If fine location is already held, this only sets granted. Otherwise EasyPermissions
        // shows the rationale string and asks. After a grant, the annotation makes EasyPermissions
        // call this method again, and the first branch is taken.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            granted = true;
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.please_allow_location_permission),
                    REQUEST_LOCATION_PERMISSION, perms);
        }
    }

    /**
     * Callback for InterfaceSingleClick. It makes the notification badge visible with the given
     * text, and setNotificationCount hides the badge again.
     */
    @Override
    public void singleClick(String text) {
        txt_notification_count.setVisibility(View.VISIBLE);
        txt_notification_count.setText(text);
    }


    /**
     * With flag true, the current state stays on the back stack so back undoes the swap. With flag
     * false, every back stack entry is popped first (null name with POP_BACK_STACK_INCLUSIVE), so
     * the new fragment becomes the root. executePendingTransactions applies the commit at once,
     * not on a later main-loop pass.
     */
    public void replaceFragment(Fragment frag, boolean flag) {

        FragmentTransaction ft;
        ft = getSupportFragmentManager().beginTransaction();
        if (flag)
            ft.addToBackStack(null);
        else
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ft.replace(R.id.container, frag);
        ft.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Static, so any activity can call it. Only the write permission is checked. If it is missing,
     * both storage permissions are requested with REQUEST_EXTERNAL_STORAGE, and the result arrives
     * in that activity's onRequestPermissionsResult.
     */
    public static void verifyStoragePermissions(Activity activity) {

        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        if (permission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    @Override
    public void onRefresh() {

        refreshStatus = true;
        swipToRefresh.setRefreshing(true);
        arrayRecords = new ArrayList<>();
        recyclerAdapter = new LeaderMessageAdapter(arrayRecords, MainActivity.this);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataChanged();
        currentPage = "1";

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Shares a fixed invitation text through the system chooser, so the user picks the target
        // app each time.
        if (id == R.id.menu_whatsapp) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            String sAux = "Hi, Try the best Ummat Helpline social app available on Google Play Store, Follow the below link to install it from Google Play Market... \n" +
                    "https://play.google.com/store/apps/details?id=com.soltavan&hl=en" +
                    "\n" + "Install Ummat Helpline App - Android App";
            shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } else if (id == R.id.menu_rateus) {
            // Tries the store app's market: scheme first. When no installed app handles it, the
            // ActivityNotFoundException branch opens the web store page for the same package.
            String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }

        // The superclass is called for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Most entries need the network and show the network-problem toast when offline; only policy,
     * share, logout and rate skip that check. Whichever item is chosen, the drawer is closed and
     * true is returned, so the item shows as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_post) {
            if (ConnectionCheck.isNetworkAvailable(MainActivity.this))
                startActivity(new Intent(MainActivity.this, UserPanel.class));
            else
                Validation.showToast(MainActivity.this, getResources().getString(R.string.network_problem));
        } else if (id == R.id.nav_edit_profile) {

            if (ConnectionCheck.isNetworkAvailable(MainActivity.this))
                startActivity(new Intent(MainActivity.this, EditProfile.class));
            else
                Validation.showToast(MainActivity.this, getResources().getString(R.string.network_problem));
        } else if (id == R.id.nav_profile_image) {

            if (ConnectionCheck.isNetworkAvailable(MainActivity.this)) {
                Intent intent = new Intent(MainActivity.this, Profile.class);
                intent.putExtra("comingFrom", "2");
                startActivity(intent);
            } else
                Validation.showToast(MainActivity.this, getResources().getString(R.string.network_problem));
        } else if (id == R.id.nav_cover_image) {

            if (ConnectionCheck.isNetworkAvailable(MainActivity.this))
                startActivity(new Intent(MainActivity.this, CoverImage.class));
            else Validation.showToast(MainActivity.this, getResources().getString(R.string.network_problem));
        } else if (id == R.id.nav_admin) {

            if (ConnectionCheck.isNetworkAvailable(MainActivity.this))
                startActivity(new Intent(MainActivity.this, AdminPanel.class));
            else Validation.showToast(MainActivity.this, getResources().getString(R.string.network_problem));
        } else if (id == R.id.nav_change_password) {

            if (ConnectionCheck.isNetworkAvailable(MainActivity.this))
                startActivity(new Intent(MainActivity.this, VerifyChangePassword.class));
            else Validation.showToast(MainActivity.this, getResources().getString(R.string.network_problem));
        } else if (id == R.id.nav_change_language) {

            if (ConnectionCheck.isNetworkAvailable(MainActivity.this))
                dialogLanguage();
            else Validation.showToast(MainActivity.this, getResources().getString(R.string.network_problem));

        } else if (id == R.id.nav_about) {

            if (ConnectionCheck.isNetworkAvailable(MainActivity.this))
                startActivity(new Intent(MainActivity.this, AboutUsActivity.class));
            else Validation.showToast(MainActivity.this, getResources().getString(R.string.network_problem));

        } else if (id == R.id.nav_policy) {

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/")));
            }
        } else if (id == R.id.nav_share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

            String sAux = "Hi, Try the best Ummat Helpline social app available on Google Play Store, Follow the below link to install it from Google Play Market... \n" +
                    "https://play.google.com/store/apps/details?id=com.soltavan&hl=en" +
                    "\n" + "Install Ummat Helpline App - Android App";

            shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } else if (id == R.id.nav_logout) {
            userLogout();
        } else if (id == R.id.nav_rate) {
            String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
        // Runs for every item, including the ones that start another activity and logout, which
        // finishes this one.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }

    /**
     * Overwrites the session keys instead of removing them. user_id becomes "0", both counts
     * become "0", Admin becomes "1", and the rest become empty strings. The empty area makes
     * onCreate show the area dialog again on the next visit. The task flags clear the back stack
     * so Login is left as the only screen, and finish ends this one.
     */
    private void userLogout() {
        SharedPreferences pref = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Name", "");
        editor.putString("Number", "");
        editor.putString("Admin", "1");
        editor.putString("user_id", "0");
        editor.putString("Pass", "");
        editor.putString("profile_image", "");
        editor.putString("activeStatus", "");
        editor.putString("city", "");
        editor.putString("area", "");
        editor.putString("follow_count", "0");
        editor.putString("followers_count", "0");
        editor.apply();
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, which
        // is why both are added.
        Intent intent = new Intent(MainActivity.this, Login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * Builds the area dialog in the shared dialog field so that hitURL can close it. Back and
     * outside taps do not dismiss it. It closes only through Cancel, through a finished hitURL, or
     * through the dismiss call in onBackPressed.
     */
    private void setProfileDialoge() {
        dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.dialog_profile_details);
        dialog.setCancelable(false);
        final EditText edtCity = dialog.findViewById(R.id.edtCity);
        final EditText edtTown = dialog.findViewById(R.id.edtTown);
        final EditText edtUsername = findViewById(R.id.edtUsername);
        final EditText edtWork = dialog.findViewById(R.id.edtWork);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        SharedPreferences preferences = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
        // These defaults apply only when a key was never written. A missing area shows "0", while
        // an area stored as empty, as after userLogout, shows an empty field.
        edtCity.setText(preferences.getString("city", "0"));
        edtTown.setText(preferences.getString("area", "0"));

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(MainActivity.this)) {
                    // If Validation.checkBlink rejects the trimmed town, a toast asks for it and
                    // nothing is sent. City and work go on trimmed but unchecked, so either can be
                    // empty.
                    if (!Validation.checkBlink(edtTown.getText().toString().trim()))
                        Validation.showToast(Controller.context, getResources().getString(R.string.enterTown));
                    else {
                        hitURL(edtWork.getText().toString().trim(), edtCity.getText().toString().trim(), edtTown.getText().toString().trim());
                    }
                } else {
                    Validation.showToast(MainActivity.this, getResources().getString(R.string.connect_to_internet));
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Posts the username. A status of "1" shows the server's msg, "0" does nothing, and a network
     * error or a reply that can't be read shows a toast.
     */
    private void checkUsernameExistance(String name) {
        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {
            StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/app/check_user_name.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            Log.e("Response  Post Leader ", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("status").equals("0")) {
                                    Log.d("Response", "NO NEED TO DO ANYTHING");
                                } else if (jsonObject.getString("status").equals("1")) {
                                    Validation.showToast(Controller.context, jsonObject.getString("msg"));

                                }

                                progressDialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", name);
                    Log.e(TAG, params.toString());
                    return params;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the area and profession. On status "1" it saves city and area locally, so the check in
     * onCreate passes next time. Any status other than "0" or "1", or a reply that can't be read,
     * shows a network toast. Both the progress dialog and the area dialog close on any reply or an
     * error.
     */
    private void hitURL(final String profession, final String city, final String town) {
        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        // The progress dialog cannot be cancelled, so the screen waits for a callback. Both the
        // response path and the error path dismiss it.
        progressDialog.show();

        try {
            StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/app/update_registration.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            Log.e("Response  Post Leader ", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("status").equals("1")) {
                                    SharedPreferences pref = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("city", city);
                                    editor.putString("area", town);
                                    editor.apply();
                                    Validation.showToast(MainActivity.this, getString(R.string.profile_update_successful));
                                } else if (!jsonObject.getString("status").equals("0")) {
                                    Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                                }

                                progressDialog.dismiss();
                                dialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                dialog.dismiss();
                                Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    dialog.dismiss();
                    // Volley failures go through Validation.showVolleyErrorMessage. The
                    // parse-failure path above shows the generic network-problem string instead.
                    Validation.showVolleyErrorMessage(MainActivity.this, error);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // user_id is read from preferences when Volley builds the request body, not
                    // when hitURL was called. The city argument is not part of the body; it is
                    // only saved locally when the status is "1".
                    SharedPreferences preferences = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<>();

                    // Free-text fields pass through FunctionList.getEncodedString before posting.
                    // flag is always sent as "1".
                    params.put("area", FunctionList.getEncodedString(town));
                    params.put("flag", "1");
                    params.put("user_id", preferences.getString("user_id", ""));
                    params.put("profession", FunctionList.getEncodedString(profession));

                    Log.e("PARAMS", params.toString());
                    return params;
                }
            };
            // A 10000 ms timeout with zero retries means a slow server produces a single error
            // callback and never a repeated update request.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens only the first folder that DownloadImages.getImagePaths returns. That folder's name
     * goes under the "folderPath" extra and the app name under "folderName"; its path is only
     * logged. An empty list shows a toast and opens nothing.
     */
    private void openGallery() {
        ArrayList<ImageFolder> folders = DownloadImages.getImagePaths(this);

        if (folders.size() == 0) {
            Validation.showToast(MainActivity.this, getResources().getString(R.string.image_not_exist));
        } else {
            ImageFolder folder = folders.get(0);
            String folderName = folder.getFolderName();
            String path = folder.getPath();
            Log.e(TAG, "getFolderName is " + folderName);
            Log.e(TAG, "getPath is " + path);
            Intent intent = new Intent(MainActivity.this, ImageDisplay.class);
            intent.putExtra("folderPath", folderName);
            intent.putExtra("folderName", getResources().getString(R.string.app_name));
            startActivity(intent);

        }
    }

    /**
     * An open drawer is closed first. Otherwise the framework fragment manager's back stack is
     * popped when it holds more than one entry, and the default back handling runs when it holds
     * fewer. After either branch, on every press, the area dialog is dismissed and each
     * autocomplete fragment is destroyed, whichever of them is non-null.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {
            int count = getFragmentManager().getBackStackEntryCount();

            if (count > 1) {
                getFragmentManager().popBackStack();

            } else {
                super.onBackPressed();

            }
        }

        if (dialog != null)
            dialog.dismiss();
        if (autocompleteCity != null)
            autocompleteCity.onDestroy();
        if (autocompleteTown != null)
            autocompleteTown.onDestroy();
        Log.e(TAG, "onBackPressed");
    }


    /**
     * Each call gets its own single-thread executor, so the two ServerResponse calls run off the
     * main thread and at the same time. This repeats on every start, including each return from
     * another screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                new ServerResponse(MainActivity.this).getNewNotificationCount(MainActivity.this, "get_new_notification_count");
            }
        });

        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                new ServerResponse(MainActivity.this).getProfileDetails();
            }
        });
    }

    /**
     * Hides the notification badge. singleClick shows it again with a new value.
     */
    public void setNotificationCount() {
        txt_notification_count.setVisibility(View.GONE);
    }

    /**
     * Runs on every resume. While GPS stays off, each return to this screen constructs a new
     * StartLocationAlert. locationManager is assigned in onCreate, which always runs before the
     * first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Log.e("onResume", "ifWorked");
            new StartLocationAlert(MainActivity.this);
        }
    }

    @Override
    protected void onStop() {

        super.onStop();

    }


    /**
     * Yes dismisses the dialog and finishes this activity, and No only dismisses it. The dialog is
     * not cancelable, so the user must pick one of the two.
     */
    private void askedBeforeClosed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getString(R.string.do_you_want_to_close_app));
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.show();
    }


    /**
     * Creates a 50-high banner from the placement id in resources, adds it to
     * R.id.banner_container and starts loading. onDestroy releases the banner.
     */
    private void showAdd() {
        adView = new AdView(this, getResources().getString(R.string.facebook_banner_home), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }


    @Override
    protected void onDestroy() {
        // The ad view, if one was created, is destroyed before super.onDestroy while the activity
        // is still alive.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }


    private void getCurrentLocation() {
        boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!isGPSEnabled && !isNetworkEnabled) {
            displayPromptForEnablingGPS(this);
        }
    }
    /**
     * Static, so other activities can reuse it. OK opens the system location-source settings and
     * dismisses the dialog, and Cancel only cancels it. The message text comes from the given
     * activity's resources.
     */
    public static void displayPromptForEnablingGPS(final Activity activity) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
        final String message = activity.getString(R.string.please_open_gps_setting);

        builder.setMessage(message)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                activity.startActivity(new Intent(action));
                                d.dismiss();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                d.cancel();
                            }
                        });
        builder.create().show();
    }


    @Override
    public void onLocationChanged(Location location) {
        // Keeps only the latest fix in the location field; nothing else in this class reacts to
        // the update.
        this.location = location;
    }


    /**
     * Each radio tap stores its language code at once, so the choice persists even if Proceed is
     * never pressed. Proceed applies the stored language.
     */
    private void dialogLanguage() {

        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.english_to_hindi);
        final RadioButton lan_en = dialog.findViewById(R.id.lan_en);
        final RadioButton lan_hi = dialog.findViewById(R.id.lan_hi);
        Button proceed = dialog.findViewById(R.id.proceed);
        // The width is set after setContentView so the dialog spans the screen width instead of
        // shrinking to its content.
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        dialog.show();

        // Both radio listeners share one editor. Each apply writes only the language key, so a
        // later tap replaces the earlier code.
        final SharedPreferences pref = MainActivity.this.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        lan_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editor.putString("Language", "en");
                editor.apply();
                lan = pref.getString("Language", "");
                Log.e("language english ", lan);
            }
        });


        lan_hi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editor.putString("Language", "hi");
                editor.apply();
                lan = pref.getString("Language", "");
                Log.e("language hindi ", lan);

            }
        });
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no tap was ever stored, the default "en" is applied. setLocale then restarts
                // the app and finishes this activity, so the dismiss only closes the dialog on the
                // way out.
                setLocale(pref.getString("Language", "en"));
                dialog.dismiss();
            }
        });


    }

    /**
     * Changes the locale of this app's Resources in place, then restarts from Splash with the task
     * cleared, so every screen is rebuilt with the new strings. For example, "hi" becomes new
     * Locale("hi"), and later lookups use any hi-qualified resources the app has.
     */
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(this, Splash.class);
        refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(refresh);
        finish();

    }
}
