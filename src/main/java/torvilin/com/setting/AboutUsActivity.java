/*
 * Shows the about screen and wires two taps: one opens the phone dialer with the number shown in
 * txtBottom, the other opens a WhatsApp chat with a fixed number and a prefilled message.
 */
package torvilin.com.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.soltavan.R;

import java.net.URLEncoder;

public class AboutUsActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us);


        LinearLayout linearContact;
        LinearLayout linearWhatsapp;
        // Declared final so the click listener can read it; the number is read when the tap
        // happens, so text set later is what gets dialled.
        final TextView txtBottom = findViewById(R.id.txtBottom);

        linearContact=findViewById(R.id.linearContact);
        linearWhatsapp=findViewById(R.id.linearWhatsapp);

        linearContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // ACTION_DIAL only fills in the dialer and waits for the user, so no call
                // permission is needed; the visible text is appended to "tel:" unchanged.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + txtBottom.getText().toString())));

            }
        });

        linearWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String SharedTitle="Ummat Helpline";
                PackageManager packageManager = getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);
                try {
                    // URLEncoder.encode with "UTF-8" turns the space in the title into '+', and
                    // its checked UnsupportedEncodingException is why this sits in the try.
                    String url = "https://api.whatsapp.com/send?phone=" + "+910000000000" + "&text=" + URLEncoder.encode(SharedTitle, "UTF-8");
                    // setPackage limits the intent to the WhatsApp app, so no browser or chooser
                    // handles the link.
                    i.setPackage("com.whatsapp");
                    i.setData(Uri.parse(url));
                    // When WhatsApp is not installed, resolveActivity returns null and the tap
                    // does nothing.
                    if (i.resolveActivity(packageManager) != null) {
                        startActivity(i);
                    }
                } catch (Exception e) {
                    // Any failure is only printed to the log; the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }
}
