/*
 * Shows a splash layout, starts the Audience Network SDK, and after a 500 ms delay reads the
 * network country code and the saved language from the "talhaji" preferences. With no saved
 * language, a dialog lets the user pick English or Hindi and then Proceed; otherwise the stored
 * choice is applied at once. Both ways end in setLocale, which updates the resources' locale and
 * calls openHome to choose the next screen from the stored number, active status and country code.
 * The activity finishes itself in onStop, so it does not stay in the back stack.
 */
package torvilin.com.register;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.soltavan.R;

import torvilin.com.soltavan.MainActivity;

import java.io.File;
import java.util.Locale;

public class Splash extends AppCompatActivity {

    private ImageView imageSplash;
    private TextView txtSplash;
    /**
     * Filled by the delayed task before openHome reads it, and empty until then; openHome treats
     * an empty code as the Login case.
     */
    String countryCodeValue = "";
    /**
     * Language code read from preferences, then overwritten by the Proceed button with the
     * dialog's saved choice.
     */
    String lan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        imageSplash = findViewById(R.id.imageSplash);
        AudienceNetworkAds.initialize(this);
        // The Handler is bound to the main thread's looper, so this runs there 500 ms after
        // onCreate and the splash image shows for at least that long before any routing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TelephonyManager tm =
                        (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // The ISO country code of the current network; it may be an empty string.
                countryCodeValue = tm.getNetworkCountryIso();
                Log.e("LOCALE", "countryCodeValue is " + countryCodeValue);
                final SharedPreferences preferenceLanguage;

                preferenceLanguage = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                lan = preferenceLanguage.getString("Language", "");

                Log.e("Language123",lan);

                // An empty value means no choice has been saved yet, which is also the value
                // openHome writes as a first-run default.
                if(lan.equals("")) {
                    Log.e("Language123","language not set");
                    dialogLanguage();
                }
                else {
                    // Any stored value other than "hi" falls back to English.
                    if(preferenceLanguage.getString("Language", "").equals("hi")) { setLocale("hi"); }
                    else { setLocale("en"); }

                }
            }
        }, 500);
    }

    /**
     * Sets the locale on the app Resources' configuration so later string lookups use that
     * language, then hands off to openHome; every route out of this screen passes through here.
     */
    public void setLocale(String language)
    {
        Locale locale=new Locale(language);
        Resources resources=getResources();
        DisplayMetrics metrics=resources.getDisplayMetrics();

        Configuration configuration=resources.getConfiguration();
        configuration.locale=locale;

        resources.updateConfiguration(configuration,metrics);
        openHome();
    }

    /**
     * Each radio button saves its code as soon as it is tapped, and Proceed reads back whatever
     * was saved last. If neither was tapped, the stored value is still empty and that empty code
     * is what setLocale receives.
     */
    private void dialogLanguage(){
        final Dialog dialog = new Dialog(Splash.this);
        dialog.setContentView(R.layout.english_to_hindi);
        RadioButton btnEnglish = dialog.findViewById(R.id.lan_en);
        RadioButton btnHindi = dialog.findViewById(R.id.lan_hi);
        Button btnProceed = dialog.findViewById(R.id.proceed);

        // Widens the dialog to the screen width, with the height fitted to its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        final SharedPreferences preference = getSharedPreferences("talhaji", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preference.edit();

        btnEnglish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    editor.putString("Language", "en");
                    editor.apply();
                    Log.e("Language english ", preference.getString("Language", ""));

                } catch (Exception e) {
                    Log.e("language Error", e.getMessage());
                }
            }
        });
        btnHindi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    editor.putString("Language", "hi");
                    editor.apply();
                    Log.e("Language hindi", preference.getString("Language", ""));
                } catch (Exception e) {
                    Log.e("language Error", e.getMessage());
                }

            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // use the language just picked in the dialog
                lan = preference.getString("Language", "");
                setLocale(lan);
            }
        });

    }

    /**
     * Chooses the next screen. If the preferences file is absent, it first seeds every key with a
     * default value and then chooses by country code alone.
     */
    private void openHome() {

        File f = new File("/data/data/" + getApplicationContext().getPackageName() + "/shared_prefs/talhaji.xml");
        if(f.exists()) {

            SharedPreferences numberPreference = getSharedPreferences("talhaji", Context.MODE_PRIVATE);

            // A number and an active status must both be non-empty for MainActivity; if either is
            // empty, the choice falls through to the country check.
            if(!numberPreference.getString("Number", "").equals("") && !numberPreference.getString("activeStatus", "").equals("")) {
                startActivity(new Intent(this, MainActivity.class));
            } else {

                // Example: "us" gives FirstPage, while "in" or an empty code gives Login.
                if(!countryCodeValue.equals("") && !countryCodeValue.contains("in")) {
                    startActivity(new Intent(this, FirstPage.class));
                } else {
                    startActivity(new Intent(this, Login.class));
                }
            }
        } else {

            SharedPreferences.Editor editor;
            editor = getSharedPreferences("talhaji", Context.MODE_PRIVATE).edit();
            editor.putString("Name", "");
            editor.putString("Username", "");
            editor.putString("Number", "");
            editor.putString("Admin", "1");
            editor.putString("user_id", "0");
            editor.putString("Pass", "");
            editor.putString("city", "");
            editor.putString("area","");
            editor.putString("work", "");
            editor.putString("profile_image", "");
            editor.putInt("newsPostCount", 0);
            editor.putString("newsPostDate", "");
            editor.putString("otpValue", "");
            editor.putString("follow_count", "");
            editor.putString("followers_count", "");
            editor.putBoolean("fcmToken", false);
            editor.putString("activeStatus", "");
            editor.putString("Language","");
            // apply writes to disk asynchronously, but the values are visible at once to later
            // reads in this process.
            editor.apply();

            if(!countryCodeValue.equals("") && !countryCodeValue.contains("in")) {
                startActivity(new Intent(this, FirstPage.class));
            } else {
                startActivity(new Intent(this, Login.class));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop removes the splash once the next activity covers it, so Back from
        // there does not return here.
        finish();
    }
}
