/*
 * Shows the sign-up form. It first checks that the name is not blank, then lets
 * Login.checkNumberAndPassword check the number, the password and the network, and only then posts
 * through Login.openSession. Login also handles the answer and the session, so sign-up and login
 * share a single success path into MainActivity.
 */
package torvilin.com.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.soltavan.R;

import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.UrlList;
import torvilin.com.utility.Validation;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-up screen for a new user: name, mobile number and password go to registration.php. The
 * answer is handled like a login, so the new user lands on the main screen signed in.
 */
public class FirstPage extends AppCompatActivity {

    /**
     * These fields are read only when Submit is pressed, not as the user types.
     */
    private EditText edtName, edtNumber, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_page);

        edtName = findViewById(R.id.edtName);
        edtNumber = findViewById(R.id.edtNumber);
        edtPassword = findViewById(R.id.edtPassword);
        Button btnSubmit = findViewById(R.id.btnSubmit);
        TextView txtLogin = findViewById(R.id.txtLogin);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });

        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FirstPage.this, Login.class));
                // Finishing here means that Back from the login screen does not return to sign-up.
                finish();
            }
        });
    }

    private void validation() {
        String name = edtName.getText().toString().trim();
        String number = edtNumber.getText().toString().trim();
        String pass = edtPassword.getText().toString().trim();

        // The name is checked first. A blank name shows one toast and stops, so the number and
        // password checks do not run until the name is filled in.
        if (!Validation.checkBlink(name)) {
            Validation.showToast(this, getString(R.string.account_enter_name));
        } else if (Login.checkNumberAndPassword(this, number, pass)) {
            Map<String, String> params = new HashMap<>();
            // The name is encoded before it is sent, and saveSession decodes it when it returns.
            // The number and password are sent as trimmed.
            params.put("name", FunctionList.getEncodedString(name));
            params.put("number", number);
            params.put("password", pass);
            // The client's current date and time are sent with the sign-up.
            params.put("datetime", ConnectionCheck.getDateTime());
            Login.openSession(this, UrlList.URL_UserRegistration, params);
        }
    }
}
