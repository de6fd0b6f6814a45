/*
 * Robolectric tests that drive the main screen's account actions through the AccountBase helpers.
 * Each test registers or logs in a user, then works the area dialog, the drawer or the
 * notification icon, and checks stored preferences, started intents and server rows. The language
 * tests share chooseLanguage, which opens the drawer's language dialog, taps a choice and Proceed,
 * and returns the intent the screen started. The badge test seeds server state with post before
 * logIn, so the screen already finds that state when it loads.
 */
package torvilin.com.soltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.soltavan.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import torvilin.com.AccountBase;
import torvilin.com.register.Login;
import torvilin.com.register.Splash;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;

/** The account jobs of the main screen: the area dialog, log out, the language and the unread badge. */
public class AccountMainTest extends AccountBase {

    @Test
    public void areaDialogCompletesProfile() throws Exception {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        // The dialog is found by a view it holds, and the town field marks it as the area dialog
        // left open after registering.
        Dialog dialog = dialogWith(R.id.edtTown);
        ((TextView) dialog.findViewById(R.id.edtCity)).setText("Lucknow");
        ((TextView) dialog.findViewById(R.id.edtTown)).setText("Aminabad");
        ((TextView) dialog.findViewById(R.id.edtWork)).setText("Teacher");
        // Submitting is asynchronous, so nothing stored can be checked until the dialog has
        // closed.
        dialog.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("Aminabad", prefs(main).getString("area", ""));
        assertEquals("Lucknow", prefs(main).getString("city", ""));
        // The server keeps area and work encoded, so each is decoded before it is compared with
        // the typed text.
        JSONObject user = userRow(prefs(main).getString("user_id", ""));
        assertEquals("Aminabad", FunctionList.getDecodedString(user.getString("area")));
        assertEquals("Teacher", FunctionList.getDecodedString(user.getString("work")));
    }

    /** 82: a reply that is not JSON closes the loading and area dialogs and says so. */
    @Test
    public void areaDialogUnreadableReplyClosesDialogs() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        Dialog dialog = dialogWith(R.id.edtTown);
        ((TextView) dialog.findViewById(R.id.edtTown)).setText("Aminabad");
        // The broken server is set after the field is filled and before the click, so only the
        // submit request gets the reply that is not JSON.
        serverBroken();
        dialog.findViewById(R.id.btnSubmit).performClick();
        // Right after the click, the latest dialog is the loading dialog the submit opens, not the
        // area dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        waitFor(() -> !loading.isShowing());
        // Once the loading dialog closes, the area dialog must be closed as well, and the toast
        // must report the network problem.
        assertFalse(dialog.isShowing());
        assertEquals(main.getString(R.string.network_problem), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutOpensLogin() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        drawer(main, R.id.nav_logout);
        assertEquals(Login.class.getName(), nextScreen(main).getComponent().getClassName());
        // Logging out writes "0" to user_id and clears activeStatus, and the screen finishes after
        // starting Login.
        assertEquals("0", prefs(main).getString("user_id", ""));
        assertEquals("", prefs(main).getString("activeStatus", ""));
        assertTrue(main.isFinishing());
    }

    /** J8: the chosen language restarts the app at Splash, and its screens show their texts in it. */
    @Test
    public void changeLanguageRestartsAtSplash() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        Intent restart = chooseLanguage(main, R.id.lan_hi);
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        // The choice is checked in two places: in the Language preference and in the live resource
        // configuration.
        assertEquals("hi", prefs(main).getString("Language", ""));
        assertEquals("hi", main.getResources().getConfiguration().locale.getLanguage());

        // Splash runs with the restart intent and is followed to the login screen, whose button
        // text must come from the Hindi resources.
        Activity login = next(Robolectric.buildActivity(Splash.class, restart).setup().get());
        assertEquals("लॉग इन करें", ((TextView) login.findViewById(R.id.btnSubmit)).getText().toString());
        type(login, R.id.edtNumber, "9876543210");
        type(login, R.id.edtPassword, "secret1");
        click(login, R.id.btnSubmit);
        // Logging in from the Hindi login screen opens a main screen whose drawer titles are in
        // Hindi too.
        MainActivity hindi = next(login);
        NavigationView nav = hindi.findViewById(R.id.nav_view);
        assertEquals("लॉग आउट", nav.getMenu().findItem(R.id.nav_logout).getTitle().toString());

        // Switching back to English from the Hindi screen makes the login button read English
        // again, so the choice works both ways.
        login = next(Robolectric.buildActivity(Splash.class, chooseLanguage(hindi, R.id.lan_en)).setup().get());
        assertEquals("Login", ((TextView) login.findViewById(R.id.btnSubmit)).getText().toString());
    }

    /** Picks a language in the drawer's dialog and proceeds; returns the restart's intent. */
    private static Intent chooseLanguage(MainActivity main, int choice) {
        drawer(main, R.id.nav_change_language);
        // The option's own id finds the language dialog, and then that option is tapped before
        // Proceed.
        Dialog dialog = dialogWith(choice);
        dialog.findViewById(choice).performClick();
        dialog.findViewById(R.id.proceed).performClick();
        return nextScreen(main);
    }

    /** A8: Proceed without a tap keeps the stored language instead of crashing. */
    @Test
    public void languageProceedWithoutChoiceKeepsLanguage() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        drawer(main, R.id.nav_change_language);
        // Proceed is tapped with no option selected.
        dialogWith(R.id.proceed).findViewById(R.id.proceed).performClick();
        assertEquals(Splash.class.getName(), nextScreen(main).getComponent().getClassName());
        // The expected language is the stored one, or "en" when none is stored, so the locale must
        // stay as it was.
        assertEquals(prefs(main).getString("Language", "en"), main.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void unreadBadgeShowsCountAndListResetsIt() throws Exception {
        // Registering only creates the account and yields its id; the badge is checked after a
        // later logIn, so the friend request already exists when the screen loads.
        String me = prefs(register("Asha Rani", "9876543210", "secret1")).getString("user_id", "");
        String other = otherUser("Bilal Khan", "9876500001");
        post("friend_request.php", "action", "send_friend_request", "user_id", other, "searched_id", me,
                "datetime", ConnectionCheck.getDateTime());
        MainActivity main = logIn("9876543210", "secret1");
        TextView badge = main.findViewById(R.id.txt_notification_count);
        // The count arrives asynchronously, so the badge is read only once it becomes visible.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        click(main, R.id.img_notification);
        // Opening the list hides the badge at once, while the server count is reset to "0" only
        // later, hence the polling wait.
        assertEquals(View.GONE, badge.getVisibility());
        waitFor(() -> post("get_notification_count_status.php", "action", "get_new_notification_count", "user_id", me)
                .contains("\"count\":\"0\""));
    }
}
