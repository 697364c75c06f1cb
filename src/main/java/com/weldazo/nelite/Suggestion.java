/*
 * Collects a suggestion with a contact name, email and mobile and posts it to SUGGESTION_API; on
 * success it posts two notification messages and closes the screen. onCreate reads the guest_user
 * preference: guests get "0" ids, empty contact values and hidden father/mother buttons, while
 * other users take ids and contact values from the intent extras. Those values prefill the form,
 * and the father and mother buttons swap in the matching name and mobile. Submit requires a name,
 * a suggestion and a mobile of exactly 10 characters before posting. One non-cancelable progress
 * dialog is shared by the submit request and both follow-up requests.
 */
package com.weldazo.nelite;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Suggestion extends ActionBarActivity {
    RadioButton father_radio;
    RadioButton mother_radio;
    EditText suggestion;
    EditText name;
    EditText email;
    EditText mobile;
    ImageButton submit_button;
    RadioGroup rg;
    /**
     * Sent as reg_id; "0" for guests, otherwise taken from the "regid" extra.
     */
    String regid;
    /**
     * Sent as stu_id; "0" for guests, otherwise taken from the "sid" extra.
     */
    String sid;
    ProgressDialog pDialog;
    /**
     * Holds the trimmed text of whichever radio button was last checked.
     */
    String suggestee;
    String fname;
    String mname;
    String email_string;
    /**
     * Father's mobile; it prefills the mobile box on start and when the father button is tapped.
     */
    String fmobile;
    /**
     * Mother's mobile; used only when the mother button is tapped.
     */
    String mmobile;
    SharedPreferences sp;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggestion);
        sp = PreferenceManager.getDefaultSharedPreferences(Suggestion.this);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        submit_button = (ImageButton) findViewById(R.id.submit_button);
        name = (EditText) findViewById(R.id.name_box);
        email = (EditText) findViewById(R.id.email_box);
        mobile = (EditText) findViewById(R.id.mobile_box);
        suggestion = (EditText) findViewById(R.id.suggestion_box);
        rg = (RadioGroup) findViewById(R.id.rgroup);
        father_radio = (RadioButton) findViewById(R.id.father_radio);
        mother_radio = (RadioButton) findViewById(R.id.mother_radio);


        try {
            // A missing guest_user key reads as 0, which takes the non-guest path that needs
            // intent extras.
            if (sp.getInt("guest_user", 0) == 1) {
                regid = "0";
                sid = "0";
                fname = "";
                mname = "";
                email_string = "";
                fmobile = "";
                mmobile = "";

                // Guests have no parent details, so the buttons that swap them in are hidden.
                father_radio.setVisibility(View.GONE);
                mother_radio.setVisibility(View.GONE);
            } else {

                // If the intent carries no extras, this is null and the next line throws into the
                // empty catch below.
                Bundle extras = getIntent().getExtras();
                 regid = extras.getString("regid");
                 sid = extras.getString("sid");
                 fname = extras.getString("fname");
                 mname = extras.getString("mname");
                 email_string = extras.getString("email");
                 fmobile = extras.getString("fmobile");
                 mmobile = extras.getString("mmobile");

                father_radio.setVisibility(View.VISIBLE);
                mother_radio.setVisibility(View.VISIBLE);

            }
            // Cancelable is false, so the back key cannot close it; only the response and error
            // handlers dismiss it.
            pDialog = new ProgressDialog(Suggestion.this);
            pDialog.setMessage("Getting your suggestion...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);

            suggestion.requestFocus();

        } catch (Exception e) {

        }

        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Lengths are of the raw text, so spaces count; email is optional and is not
                    // checked.
                    if (name.getText().length() > 0 && mobile.getText().length() > 0 && suggestion.getText().length() > 0) {
                        // Only the length is checked, not the characters. Example: "1234567890"
                        // passes; a 13-character value with a country prefix gets the
                        // invalid-number toast.
                        if (mobile.getText().length() == 10) {
                            pDialog.show();

                            final StringRequest postRequest = new StringRequest(Request.Method.POST,
                                    APIS_CLASS.SUGGESTION_API,
                                    new com.android.volley.Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject jobj = new JSONObject(response);

                                                // "success" must parse as an integer; a parse or
                                                // JSON failure goes to the catch, which closes the
                                                // dialog without a toast.
                                                if (Integer.parseInt(jobj.getString("success")) == 1) {

                                                    pDialog.dismiss();
                                                    Toast.makeText(Suggestion.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                                    // Both follow-up requests are queued before
                                                    // finish(); their replies arrive later and each
                                                    // toasts the server's message.
                                                    send_msg();
                                                    send_msg_ios();
                                                    finish();

                                                } else {

                                                    pDialog.dismiss();
                                                    Toast.makeText(Suggestion.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                                }

                                            } catch (Exception ex) {
                                                pDialog.dismiss();

                                            }
                                        }
                                    },
                                    new com.android.volley.Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            pDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();

                                        }
                                    }
                            ) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<String, String>();
                                    // Only the suggestion is trimmed; name, email and mobile are
                                    // sent exactly as typed.
                                    params.put("suggestion", "" + suggestion.getText().toString().trim());
                                    params.put("reg_id", regid);
                                    params.put("stu_id", sid);
                                    params.put("name", "" + name.getText().toString());
                                    params.put("email", "" + email.getText().toString());
                                    params.put("mobile", "" + mobile.getText().toString());
                                    // stu_name and class_name come from default shared preferences
                                    // with a null default; a missing class_name is sent as "Class
                                    // :  null" by the string concatenation.
                                    params.put("stu_name", sp.getString("stu_name", null));
                                    params.put("class_name", "Class :  " + sp.getString("class_name", null));
                                    Log.d("suggestion", "" + suggestion.getText().toString().trim());

                                   Log.d("reg_id", regid);
                                   Log.d("stu_id", sid);
                                   Log.d("name", "" + name.getText().toString());
                                   Log.d("email", "" + email.getText().toString());
                                  Log.d("mobile", "" + mobile.getText().toString());
                                  Log.d("stu_name", sp.getString("stu_name", null));
                                 Log.d("class_name", "Class :  " + sp.getString("class_name", null));
                                    return params;
                                }
                            };
                            // A new request queue is created for this submission.
                            RequestQueue requestQueue = Volley.newRequestQueue(Suggestion.this);
                            requestQueue.add(postRequest);
                        } else {
                            // Reached when the required fields are filled but the mobile is not
                            // exactly 10 characters long.
                            Toast.makeText(Suggestion.this, "Please Enter valid  mobile number", Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        // Reached when any of name, mobile or suggestion is empty.
                        Toast.makeText(Suggestion.this, "Please Fill the details!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Reads the checked id from the group, then looks up that button in the activity
                // layout to read its label.
                int selectedId = rg.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(selectedId);
                suggestee = rb.getText().toString().trim();

            }
        });
        try {
            // A null fname throws here and the catch leaves the name box as the layout set it;
            // guests have "" and get a blank box.
            if (fname.length() < 1) {
                name.setText("");
            } else {
                name.setText(fname.toString());
            }
        } catch (Exception e) {

        }
        try {
            // A stored mobile longer than 4 characters prefills the box. Example: "12345" fills
            // it, while "1234" clears it.
            if (fmobile.length() > 4) {
                mobile.setText(fmobile.toString());
            } else {
                mobile.setText("");
            }
        } catch (Exception e) {

        }
        try {
            if (email_string.length() < 1) {
                email.setText("");
            } else {
                email.setText(email_string.toString());
            }
        } catch (Exception e) {

        }


        // Restores the father's name and mobile, plus the single shared email, so switching back
        // after the mother button undoes her values.
        father_radio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // A null fname throws on length() before the null test runs; the catch then
                    // leaves the name box unchanged.
                    if (fname.length() < 1 || fname == null) {
                        name.setText("");
                    } else {
                        name.setText(fname.toString());
                    }
                } catch (Exception e) {

                }
                try {
                    if (fmobile.length() > 4) {
                        mobile.setText(fmobile.toString());
                    } else {
                        mobile.setText("");
                    }
                } catch (Exception e) {

                }
                try {
                    if (email_string.length() < 1) {
                        email.setText("");
                    } else {
                        email.setText(email_string.toString());
                    }
                } catch (Exception e) {

                }
            }
        });
        // Swaps in the mother's name and mobile under the same length rules; email_string is used
        // because only one email is stored.
        mother_radio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (mname.length() < 1) {
                        name.setText("");
                    } else {
                        name.setText(mname.toString());
                    }
                } catch (Exception e) {

                }
                try {
                    if (mmobile.length() > 4) {
                        mobile.setText(mmobile.toString());
                    } else {
                        mobile.setText("");
                    }
                } catch (Exception e) {

                }
                try {
                    if (email_string.length() < 1) {
                        email.setText("");
                    } else {
                        email.setText(email_string.toString());
                    }
                } catch (Exception e) {

                }
            }
        });


    }

    /**
     * Posts "New suggestion : " plus the current suggestion text with flag "3" to
     * SUGGESTION_TO_STAFF; no ids or contact details are sent.
     */
    public void send_msg() {
        try {
            StringRequest sr = new StringRequest(Request.Method.POST,
                    APIS_CLASS.SUGGESTION_TO_STAFF, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject jobj = new JSONObject(response);

                        // Either branch dismisses the shared dialog and toasts the server's
                        // message.
                        if (Integer.parseInt(jobj.getString("success")) == 1) {
                            pDialog.dismiss();
                            Toast.makeText(Suggestion.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();


                        } else {
                            pDialog.dismiss();
                            Toast.makeText(Suggestion.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(Suggestion.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();


                    }
                }
            }, new Response.ErrorListener() {
                // Network failures toast the Volley error first and then dismiss the dialog.
                public void onErrorResponse(VolleyError volleyError) {

                    Toast.makeText(Suggestion.this, volleyError.toString(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The text is read when Volley builds the body, after submit has already
                    // succeeded.
                    params.put("message", "New suggestion : " + suggestion.getText().toString());
                    params.put("flag", "3");

                    return params;
                }
            };
            // 10 s timeout, one retry, and a backoff multiplier of 1.
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    1,
                    1f));
            // Adding request to request queue
            RequestQueue requestQueue = Volley.newRequestQueue(Suggestion.this);
            requestQueue.add(sr);

        } catch (Exception e) {

        }
    }
    /**
     * Same as send_msg but posts to SUGGESTION_TO_STAFF_IOS and sends only the message, with no
     * flag field.
     */
    public void send_msg_ios() {
        try {
            StringRequest sr = new StringRequest(Request.Method.POST,
                    APIS_CLASS.SUGGESTION_TO_STAFF_IOS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject jobj = new JSONObject(response);

                        if (Integer.parseInt(jobj.getString("success")) == 1) {
                            pDialog.dismiss();
                            Toast.makeText(Suggestion.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();


                        } else {
                            pDialog.dismiss();
                            Toast.makeText(Suggestion.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(Suggestion.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();


                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError volleyError) {

                    Toast.makeText(Suggestion.this, volleyError.toString(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Same message format as send_msg, so both endpoints receive identical text.
                    params.put("message", "New suggestion : " + suggestion.getText().toString());

                    return params;
                }
            };
            // 10 s timeout with one retry, matching send_msg.
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    1,
                    1f));
            // Adding request to request queue
            RequestQueue requestQueue = Volley.newRequestQueue(Suggestion.this);
            requestQueue.add(sr);

        } catch (Exception e) {

        }
    }


}
