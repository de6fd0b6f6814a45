/*
 * Lets an admin write a title and a message and broadcast them, optionally narrowed to a state and
 * a district chosen from two spinners. The states come from a string-array resource. Picking any
 * state other than the first entry fetches that state's districts from the server and rebuilds the
 * district spinner with them. On submit the inputs are checked, the text is encoded and handed to
 * ServerResponse together with the chosen state and district, and the screen closes at once.
 */
package torvilin.com.admin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soltavan.R;

import torvilin.com.ServerResponse;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendMessageActivity extends AppCompatActivity {

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    private Spinner spinState;
    private Spinner spinDistrict;

    String stateName="";
    /**
     * Items of the district spinner. Its first entry is always the select-city placeholder, and it
     * is replaced by a new list when a district fetch starts parsing.
     */
    ArrayList<String> cityArray;
    /**
     * Filled from the state array resource; entry 0 is treated as "no state chosen".
     */
    String[] stateList ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        setReference();
    }

    private void setReference() {
        final EditText edtTitle = (EditText) findViewById(R.id.edtTitle);
        final EditText edtMessage = (EditText)findViewById(R.id.edtMessage);
        spinState = (Spinner)findViewById(R.id.spinState);
        spinDistrict = (Spinner)findViewById(R.id.spinDistrict);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(view -> {
            if (ConnectionCheck.isNetworkAvailable(SendMessageActivity.this)) {
                // The title is checked before the message, so only the first field that fails is
                // reported.
                if (!Validation.checkBlink(edtTitle.getText().toString())) {
                    Validation.showToast(Controller.context, getResources().getString(R.string.enter_title));
                } else if (!Validation.checkBlink(edtMessage.getText().toString())) {
                    Validation.showToast(Controller.context, getResources().getString(R.string.enter_message));
                } else {

                    // The success toast is shown before the broadcast call is made.
                    Validation.showToast(Controller.context, getResources().getString(R.string.successfull_post_message_broadcast));
                    String spinnerState ="";
                    // Position 0 is the placeholder and is sent as "0"; any other position sends
                    // that item's text.
                    if(spinState.getSelectedItemPosition() == 0) {
                        spinnerState ="0";
                    } else {
                         spinnerState =spinState.getSelectedItem().toString();
                    }
                    String spinnerDistrict ="";
                    if(spinDistrict.getSelectedItemPosition() == 0) {
                        spinnerDistrict ="0";
                    } else {
                         spinnerDistrict =spinDistrict.getSelectedItem().toString();
                    }
                    // Title and message are encoded before sending, while the state and district
                    // go as plain text.
                    new ServerResponse(SendMessageActivity.this).broadCastMessageStateDesctrictWise(FunctionList.getEncodedString(edtTitle.getText().toString()),
                            FunctionList.getEncodedString(edtMessage.getText().toString()),
                            spinnerState,
                            spinnerDistrict);
                    // The activity closes straight after handing off the broadcast.
                    finish();
                }
            } else {
                Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The district spinner starts with only the placeholder, so it has an item before any
        // state is picked.
        cityArray = new ArrayList<>();
        cityArray.add(getString(R.string.select_city));
        setCityValue(cityArray);
        stateList = this.getResources().getStringArray(R.array.array_state);

        ArrayAdapter stateAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item,stateList);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinState.setAdapter(stateAdapter);
        spinState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The first callback comes from the initial adapter setup, not from the user
                if(SendMessageActivity.this.stateSelection){
                    SendMessageActivity.this.stateSelection = false;
                }else{
                    // Picking the placeholder again only shows its text as a toast and leaves the
                    // district list as it was.
                    if(position == 0){
                        Toast.makeText(SendMessageActivity.this.getApplicationContext(),SendMessageActivity.this.stateList[position] ,Toast.LENGTH_LONG).show();
                    }else {
                        // Any real state starts a district fetch for that state's name.
                        getDistrictName(spinState.getSelectedItem().toString());
                    }


                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Field initializers run at construction, before onCreate. So this is already true when the
     * state listener is attached, even though it is declared below the methods.
     */
    boolean stateSelection = true;

    /**
     * Sends the state name as the only parameter. On status "1" it rebuilds the district list from
     * each item's district value.
     */
    private void getDistrictName( final String stateName) {
        // The dialog is not cancelable, so the user cannot change state while districts load. It
        // is dismissed on any answer and on error.
        final ProgressDialog mdialog = new ProgressDialog(SendMessageActivity.this);
        mdialog.setMessage(getString(R.string.loading));
        mdialog.setCancelable(false);
        mdialog.show();
        final String url= "https://api.backend.example/app/get_district_name.php";
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String status = jObj.getString("status");
                            if (status.equals("1")) {
                                JSONArray disctrictArray = jObj.getJSONArray("body");
                                Log.e("disctrictArray",""+disctrictArray);
                                // A fresh list: the placeholder, then the names from the server.
                                cityArray = new ArrayList<String>();
                                cityArray.add(getString(R.string.select_city));
                                for (int i = 0; i < disctrictArray.length(); i++) {
                                    JSONObject jsonObject = disctrictArray.getJSONObject(i);
                                    String districtname = jsonObject.getString("district");
                                    cityArray.add(districtname);
                                }
                            } else {
                                // On a status other than "1" the previous cityArray is kept, and
                                // the rebuild below shows it again.
                                Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                            }

                            mdialog.dismiss();
                            // The adapter is always rebuilt after the dialog closes. On a status
                            // other than "1" this reuses the old list, so the spinner goes back to
                            // its first entry.
                            setCityValue(cityArray);
                        } catch (Exception e) {
                            // A parse failure skips the rebuild. If it happens partway through the
                            // loop, cityArray already holds the partial new list while the spinner
                            // still shows the old one.
                            e.printStackTrace();
                            mdialog.dismiss();
                            Validation.showToast(Controller.context, getResources().getString(R.string.network_problem));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mdialog.dismiss();
                    Validation.showVolleyErrorMessage(SendMessageActivity.this, volleyError);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("state", stateName);
                    return params;
                }
            };

            // Ten-second timeout with no retries, so a failure reaches the error listener once.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            Controller.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Each call sets a new adapter, which moves the district spinner's selection back to position
     * 0, the placeholder.
     */
    private void setCityValue(ArrayList cityArray) {
        ArrayAdapter cityAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item,cityArray);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinDistrict.setAdapter(cityAdapter);


    }




}
