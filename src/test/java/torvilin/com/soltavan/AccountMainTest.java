package torvilin.com.soltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static torvilin.com.register.AccountTest.dialogWith;
import static torvilin.com.register.AccountTest.drawer;
import static torvilin.com.register.AccountTest.prefs;

import android.app.Dialog;
import android.widget.TextView;

import com.soltavan.R;

import org.json.JSONObject;
import org.junit.Test;

import torvilin.com.AppTest;
import torvilin.com.register.Login;
import torvilin.com.register.Splash;
import torvilin.com.utility.FunctionList;

/** The account jobs of the main screen: the area dialog, log out and the language. */
public class AccountMainTest extends AppTest {

    @Test
    public void areaDialogCompletesProfile() throws Exception {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        Dialog dialog = dialogWith(R.id.edtTown);
        ((TextView) dialog.findViewById(R.id.edtCity)).setText("Lucknow");
        ((TextView) dialog.findViewById(R.id.edtTown)).setText("Aminabad");
        ((TextView) dialog.findViewById(R.id.edtWork)).setText("Teacher");
        dialog.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("Aminabad", prefs(main).getString("area", ""));
        assertEquals("Lucknow", prefs(main).getString("city", ""));
        JSONObject user = new JSONObject(post("get_user_details.php", "user_id", prefs(main).getString("user_id", "")))
                .getJSONArray("body").getJSONObject(0);
        assertEquals("Aminabad", FunctionList.getDecodedString(user.getString("area")));
        assertEquals("Teacher", FunctionList.getDecodedString(user.getString("work")));
    }

    @Test
    public void logOutOpensLogin() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        drawer(main, R.id.nav_logout);
        assertEquals(Login.class.getName(), nextScreen(main).getComponent().getClassName());
        assertEquals("0", prefs(main).getString("user_id", ""));
        assertEquals("", prefs(main).getString("activeStatus", ""));
        assertTrue(main.isFinishing());
    }

    @Test
    public void changeLanguageRestartsAtSplash() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        drawer(main, R.id.nav_change_language);
        Dialog dialog = dialogWith(R.id.lan_hi);
        dialog.findViewById(R.id.lan_hi).performClick();
        dialog.findViewById(R.id.proceed).performClick();
        assertEquals(Splash.class.getName(), nextScreen(main).getComponent().getClassName());
        assertEquals("hi", prefs(main).getString("Language", ""));
        assertEquals("hi", main.getResources().getConfiguration().locale.getLanguage());
    }

    /** A8: Proceed without a tap keeps the stored language instead of crashing. */
    @Test
    public void languageProceedWithoutChoiceKeepsLanguage() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        drawer(main, R.id.nav_change_language);
        dialogWith(R.id.proceed).findViewById(R.id.proceed).performClick();
        assertEquals(Splash.class.getName(), nextScreen(main).getComponent().getClassName());
        assertEquals(prefs(main).getString("Language", "en"), main.getResources().getConfiguration().locale.getLanguage());
    }
}
