/*
 * Checks the edit-profile screen opened from the drawer. It must start with the town saved in
 * preferences. Submitting a new town and work must finish the screen, store both values under area
 * and work in preferences, and save them encoded in the user's backend row.
 */
package torvilin.com.editdetails;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.soltavan.R;

import org.json.JSONObject;
import org.junit.Test;

import torvilin.com.AccountBase;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.FunctionList;

public class AccountEditProfileTest extends AccountBase {

    @Test
    public void editDetailsSaved() throws Exception {
        MainActivity main = register("Asha Rani", "9876543210", "secret1");
        // commit() writes synchronously, so the screen opened next already reads Aminabad.
        prefs(main).edit().putString("area", "Aminabad").commit();
        drawer(main, R.id.nav_edit_profile);
        Activity edit = next(main);
        assertEquals("Aminabad", ((TextView) edit.findViewById(R.id.edtTown)).getText().toString());
        type(edit, R.id.edtTown, "Hazratganj");
        type(edit, R.id.edtWork, "Tailor");
        click(edit, R.id.btnSubmit);
        // The screen finishing is taken as the point where saving is done, before preferences and
        // the backend row are read.
        waitFor(edit::isFinishing);
        assertEquals("Hazratganj", prefs(edit).getString("area", ""));
        assertEquals("Tailor", prefs(edit).getString("work", ""));
        JSONObject user = userRow(prefs(edit).getString("user_id", ""));
        assertEquals("Hazratganj", FunctionList.getDecodedString(user.getString("area")));
        assertEquals("Tailor", FunctionList.getDecodedString(user.getString("work")));
    }
}
