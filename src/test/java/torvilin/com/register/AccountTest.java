package torvilin.com.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.soltavan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import torvilin.com.AppTest;
import torvilin.com.soltavan.MainActivity;

public class AccountTest extends AppTest {
    private static SharedPreferences prefs(Activity a) {
        return a.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
    }

    @Test
    public void registerThenLogIn() {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        SharedPreferences p = prefs(main);
        assertEquals("Asha Rani", p.getString("Name", ""));
        assertEquals("9876543210", p.getString("Number", ""));
        assertNotEquals("", p.getString("user_id", ""));
        assertEquals("1", p.getString("Admin", ""));

        MainActivity again = logIn("9876543210", "secret1");
        assertEquals(p.getString("user_id", ""), prefs(again).getString("user_id", ""));
    }

    @Test
    public void wrongPasswordIsRefused() {
        register("Asha Rani", "9876543210", "secret1");
        Activity login = startApp();
        type(login, R.id.edtNumber, "9876543210");
        type(login, R.id.edtPassword, "wrong1");
        click(login, R.id.btnSubmit);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(startedScreen(login));
    }
}
