/*
 * Covers the account flows: the splash language choice, registration and login, refusal of a wrong
 * password, a password change with its failure paths, and profile and cover picture uploads. Most
 * tests go through register or logIn from AccountBase and then check what the app stored in its
 * preferences, cross-checked with the server by a direct post or a user record. Picture uploads
 * register picked content with the shadow content resolver, then compare the bytes served at the
 * stored URL with the bytes sent.
 */
package torvilin.com.register;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.android.material.navigation.NavigationView;
import com.soltavan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import torvilin.com.AccountBase;
import torvilin.com.soltavan.MainActivity;

public class AccountTest extends AccountBase {
    @Test
    public void splashStoresLanguageAndOpensFirstPageAbroad() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The country is set before the main looper is advanced one second, so the splash's
        // delayed work sees it and then shows the language dialog.
        shadowOf((TelephonyManager) splash.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = dialogWith(R.id.lan_hi);
        dialog.findViewById(R.id.lan_hi).performClick();
        // Picking Hindi is saved under Language at once, before proceed is pressed.
        assertEquals("hi", prefs(splash).getString("Language", ""));
        dialog.findViewById(R.id.proceed).performClick();
        assertEquals(FirstPage.class.getName(), nextScreen(splash).getComponent().getClassName());
        // Proceeding also switches the activity's locale to hi.
        assertEquals("hi", splash.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void registerThenLogIn() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        SharedPreferences p = prefs(main);
        assertEquals("Asha Rani", p.getString("Name", ""));
        assertEquals("9876543210", p.getString("Number", ""));
        assertNotEquals("", p.getString("user_id", ""));
        // A fresh registration is stored with Admin set to 1.
        assertEquals("1", p.getString("Admin", ""));

        MainActivity again = logIn("9876543210", "secret1");
        // Logging in again must resolve to the same user id, not a new user.
        assertEquals(p.getString("user_id", ""), prefs(again).getString("user_id", ""));
    }

    @Test
    public void wrongPasswordIsRefused() {
        register("Asha Rani", "9876543210", "secret1");
        Activity login = startApp();
        type(login, R.id.edtNumber, "9876543210");
        type(login, R.id.edtPassword, "wrong1");
        click(login, R.id.btnSubmit);
        // Any toast ends the wait; it must be the refusal text, and no next screen may have been
        // started.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(startedScreen(login));
    }

    @Test
    public void changePassword() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        drawer(main, R.id.nav_change_password);
        Activity change = next(main);
        fillPasswords(change);
        click(change, R.id.btnSubmit);
        waitFor(change::isFinishing);
        // The new password replaces the stored pass preference, and the server now accepts it at
        // login with status 1.
        assertEquals("secret2", prefs(change).getString("pass", ""));
        assertTrue(post("login.php", "number", "9876543210", "password", "secret2").contains("\"status\":\"1\""));
    }

    /** 63: a reply that is not JSON closes the loading dialog and says so. */
    @Test
    public void changePasswordUnreadableReplyClosesLoading() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        drawer(main, R.id.nav_change_password);
        Activity change = next(main);
        fillPasswords(change);
        // The server breaks after the fields are filled, so only the submit request meets it.
        serverBroken();
        click(change, R.id.btnSubmit);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals(change.getString(R.string.network_problem), ShadowToast.getTextOfLatestToast());
    }

    /** 99: leaving the screen during the request closes its loading dialog; the later error is told. */
    @Test
    public void changePasswordLeftDuringRequest() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        drawer(main, R.id.nav_change_password);
        // Built as a controller from the intent the drawer started, so the test can pause, stop
        // and destroy the screen mid-request.
        ActivityController<VerifyChangePassword> screen =
                Robolectric.buildActivity(VerifyChangePassword.class, nextScreen(main)).setup();
        Activity change = screen.get();
        fillPasswords(change);
        // With the server down, the screen is torn down while its request is pending; the destroy
        // alone must close the dialog, and the network_problem toast must still follow.
        serverDown();
        click(change, R.id.btnSubmit);
        Dialog loading = ShadowDialog.getLatestDialog();
        screen.pause().stop().destroy();
        assertFalse(loading.isShowing());
        waitFor(() -> change.getString(R.string.network_problem).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Old password secret1, new one secret2, typed twice. */
    private static void fillPasswords(Activity change) {
        type(change, R.id.edtOldPassword, "secret1");
        type(change, R.id.edtPassword, "secret2");
        type(change, R.id.edtConfirmPassword, "secret2");
    }

    /** Picks a picture on the page the drawer item opens, uploads it and returns the stored URL. */
    private String uploadPicture(int navItem, String key) throws Exception {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        drawer(main, navItem);
        Profile page = next(main);
        click(page, R.id.btnChoose);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        byte[] picture = picture();
        Uri uri = Uri.parse("content://picker/images/7");
        // A supplier yields a fresh stream each time the URI is opened, so the page can read the
        // picture more than once.
        shadowOf(page.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(picture));
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        click(page, R.id.btnUpload);
        // The upload is done when the preference under key, profile_image or profile_cover,
        // becomes non-empty.
        waitFor(() -> !prefs(page).getString(key, "").isEmpty());
        String url = prefs(page).getString(key, "");
        try (InputStream in = new URL(url).openStream()) {
            // The file served at the stored URL must equal the picked bytes exactly.
            assertArrayEquals(picture, in.readAllBytes());
        }
        // The server's user row must hold the same URL under the same key.
        assertEquals(url, userRow(prefs(page).getString("user_id", "")).getString(key));
        // Returns the comingFrom extra the drawer passed; the profile-picture test expects 2.
        return page.getIntent().getStringExtra("comingFrom");
    }

    /** Logged in again, the drawer header shows the uploaded picture, fetched from the server the setting names. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profilePictureUpload() throws Exception {
        assertEquals("2", uploadPicture(R.id.nav_profile_image, "profile_image"));
        MainActivity main = logIn("9876543210", "secret1");
        // A fresh main screen's drawer header must show the same picture bytes.
        assertShows(picture(), main.<NavigationView>findViewById(R.id.nav_view).getHeaderView(0).findViewById(R.id.profilePick));
    }

    @Test
    public void coverPictureUpload() throws Exception {
        // Only the checks inside uploadPicture apply here; the returned comingFrom is ignored.
        uploadPicture(R.id.nav_cover_image, "profile_cover");
    }
}
