/*
 * Fills a profile layout with one user's details passed as Intent extras, using the keys
 * AdminApprovedAdapter puts when a row's top area is tapped: name, number, city, area, work and
 * the three answers. setReference binds the views, makes the cancel button finish the activity and
 * then calls setValue to copy the extras in.
 */
package torvilin.com.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.soltavan.R;

public class ViewProfile extends AppCompatActivity {
    private Button btnSubmit, btnCancel;
    private EditText edtName, edtNumber, edtQues1, edtQues2, edtQues3, edtWork, edtConfirmPassword, edtPassword;
    private TextView edtCity, edtTown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_info_for_allow_permission);

        setReference();
    }

    private void setReference() {
        edtName = (EditText) findViewById(R.id.edtName);
        edtNumber = (EditText) findViewById(R.id.edtNumber);
        edtCity = (TextView) findViewById(R.id.edtCity);
        edtTown = (TextView) findViewById(R.id.edtTown);
        edtWork = (EditText) findViewById(R.id.edtWork);
        edtQues1 = (EditText) findViewById(R.id.edtQues1);
        edtQues2 = (EditText) findViewById(R.id.edtQues2);
        edtQues3 = (EditText) findViewById(R.id.edtQues3);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setValue();
    }

    private void setValue() {
        // getExtras returns null when the Intent carries no extras, so this activity has to be
        // started with them or the first getString call throws.
        Bundle bd = getIntent().getExtras();

        edtName.setText(bd.getString("name"));
        edtNumber.setText(bd.getString("number"));
        edtCity.setText(bd.getString("city"));
        // The area extra is shown in the view named edtTown.
        edtTown.setText(bd.getString("area"));
        edtWork.setText(bd.getString("work"));
        edtQues1.setText(bd.getString("ans_first"));
        edtQues2.setText(bd.getString("ans_second"));
        edtQues3.setText(bd.getString("ans_third"));
    }
}
