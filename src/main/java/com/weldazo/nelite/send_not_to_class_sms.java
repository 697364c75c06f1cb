/*
 * Lets a user pick an entry from a server-supplied list and send the typed message to students
 * filtered by that entry's mcid, as an SMS request. When the intent extra "both" is 1, it also
 * sends the message as a push-notification request. onCreate binds the views and calls
 * get_classes; getdata fills the name list and the parallel mc_id_list that back the spinner, and
 * the spinner's listener copies the chosen mcid into mc_id. On send, a non-empty message triggers
 * send_msg and, optionally, send_notification, whose parameter maps read mc_id, the message box,
 * the checkbox and preferences when Volley builds the body. A single ProgressDialog is shared
 * across the requests and closed by whichever callback arrives.
 */
package com.weldazo.nelite;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented selection handlers at the bottom stay empty; spinner selections go to the
 * anonymous listener registered in onCreate.
 */
public class send_not_to_class_sms extends ActionBarActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Labels taken from each entry's "class" key and shown by the spinner.
     */
    public ArrayList<String> class_list;
    /**
     * mcid values, aligned by index with class_list.
     */
    public ArrayList<String> mc_id_list;
    Spinner class_spinner;
    ProgressDialog pDialog;
    ImageButton send_button;
    EditText message_box;
    CheckBox chk,chknot;
    SharedPreferences sp;
    /**
     * From the intent extra "both"; 1 adds the notification request to each send, and any other
     * value (0 if absent) sends only the SMS.
     */
    int both;
    JSONArray jaary;
    /**
     * The selected mcid; it is null until the spinner first reports a selection and is inserted
     * verbatim into both query strings and the "mcid" parameter.
     */
    String mc_id;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the class-section layout, so the same view ids are looked up below.
        setContentView(R.layout.send_not_to_class_section);


        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        class_list = new ArrayList<String>();
        mc_id_list=new ArrayList<String>();
        pDialog = new ProgressDialog(this);
        class_spinner = (Spinner) findViewById(R.id.class_spinner);
        message_box = (EditText) findViewById(R.id.message);
        send_button = (ImageButton) findViewById(R.id.send_msg);
        chk= (CheckBox) findViewById(R.id.chk);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Started before the listeners are attached; the Volley response is delivered on the main
        // thread, so it is handled only after onCreate finishes.
        get_classes();
        Bundle extra=getIntent().getExtras();
        both=extra.getInt("both");

        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only zero-length text is rejected.
                if (message_box.getText().toString().length() == 0) {
                    Toast.makeText(send_not_to_class_sms.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                } else {
                    // send_msg and send_notification each queue their own request immediately, and
                    // their results are reported independently.
                    send_msg();
                    if (both==1) {
                        send_notification();
                    }
                }

            }
        });

        class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same index as the spinner adapter, since getdata appended to both lists
                // together.
                mc_id = mc_id_list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Sends the SMS request for students matching mc_id and reports the server's reply, or the
     * error, in a toast.
     */
    public void send_msg() {
        try {
            pDialog.setMessage("Sending Sms...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            StringRequest vc = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_SMS, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {

                        Log.d("data", response.toString());
                        JSONObject jsonObj = new JSONObject(response);
                        // A non-numeric or absent "success" throws into the catch, which shows the
                        // exception message. Otherwise both branches show the server message,
                        // differing only in their leading spaces.
                        int success = Integer.parseInt(jsonObj.getString("success"));
                        if (success == 1) {
                            pDialog.dismiss();
                            Toast.makeText(send_not_to_class_sms.this, " " + jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();
                            Toast.makeText(send_not_to_class_sms.this, "   " + jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_class_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(send_not_to_class_sms.this, error.toString(), Toast.LENGTH_LONG).show();

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // Built when Volley asks for the body, so the message text, checkbox state and
                    // mc_id current at that moment are used.
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                        // Encoded as UTF-8 form text before insertion; for example, "a&b" becomes
                        // "a%26b".
                        params.put("message", URLEncoder.encode(message_box.getText().toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // When checked, only students with own_android 0 or 2 are selected; otherwise
                    // all active students with this mc_id. The else-if test cannot fail once
                    // reached.
                    if (chk.isChecked())
                    {
                        params.put("query", "SELECT mobile_no FROM students_master WHERE (own_android=0 OR own_android= 2) and inactive='0' and mc_id=" + mc_id);
                    } else if (!chk.isChecked()) {
                        // With mc_id "12", this reads "SELECT  mobile_no  FROM students_master
                        // WHERE mc_id=12 and inactive='0';".
                        params.put("query", "SELECT  mobile_no  FROM students_master  WHERE mc_id=" + mc_id + " and inactive='0';");
                    }
                    // The target here is the mcid, so classid is sent as "0" while mcid carries
                    // the selection.
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid", mc_id);
                    params.put("guest","0");
                    // null if "tname" was never saved.
                    params.put("circ_name",sp.getString("tname",null));

                    return params;
                }
            };
            // A 10000 ms timeout with no retry, so there is exactly one attempt.
            vc.setRetryPolicy(new DefaultRetryPolicy(10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Each call builds its own queue.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(vc);
        } catch (Exception e) {

        }
    }



    /**
     * Sends the unencoded message to the push endpoint with a query for registration ids in
     * gcm_users that carry this mc_id.
     */
    public void send_notification() {
        try {
            pDialog.setMessage("Sending Notification...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            // The dialog shown here also stands for the SMS request queued just before, and either
            // request's callback can dismiss it.
            pDialog.show();
            StringRequest vc = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {

                        Log.d("data", response.toString());
                        JSONObject jsonObj = new JSONObject(response);
                        int success = Integer.parseInt(jsonObj.getString("success"));
                        if (success == 1) {
                            pDialog.dismiss();
                            Toast.makeText(send_not_to_class_sms.this, " "  + jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();
                            Toast.makeText(send_not_to_class_sms.this, "   " + jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_class_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(send_not_to_class_sms.this, error.toString(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("message", message_box.getText().toString());
                    // For example, mc_id "12" gives "... WHERE mc_id=12 and inactive='0';".
                    params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE mc_id=" + mc_id + " and inactive='0';");
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid", mc_id);
                    params.put("guest","0");
                    params.put("circ_name",sp.getString("tname",null));
                    // Teacher id stored under "idteacher"; only the notification request carries
                    // it.
                    params.put("t_id",sp.getString("idteacher",null));

                    return params;
                }
            };
            // One retry is allowed; with the default backoff multiplier of 1, the timeout grows
            // from 10000 ms to 20000 ms for the retry.
            vc.setRetryPolicy(new DefaultRetryPolicy(10000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(vc);
        } catch (Exception e) {

        }
    }
    /**
     * Posts with no parameters to the class-list endpoint and forwards the "classlist" array to
     * getdata.
     */
    private void get_classes() {
        try {
            pDialog.setMessage("Wait a moment...");
            pDialog.show();
            StringRequest strRequest = new StringRequest(Request.Method.POST, APIS_CLASS.GET_CLASSES,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                JSONObject jObj = new JSONObject(response);
                                // Kept in jaary and passed to getdata; a missing or non-array key
                                // throws JSONException.
                                jaary = jObj.getJSONArray("classlist");
                                getdata(jaary);

                            } catch (JSONException e) {
                                // A malformed response is only logged, so the "Wait a moment..."
                                // dialog stays visible and the spinner remains empty.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(send_not_to_class_sms.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    return params;
                }
            };
            // Adding request to request queue
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(strRequest);
        } catch (Exception e) {

        }
    }
    /**
     * Reads "class" and "mcid" from each entry, unlike the class-section activity, which reads
     * "classname" and "classid".
     */
    private void getdata(JSONArray j) {
        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);
                class_list.add(json.getString("class"));
                mc_id_list.add(json.getString("mcid"));
                // Runs for each parsed entry; with an empty array, nothing dismisses the dialog.
                pDialog.dismiss();
            } catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        }
        // The spinner lists class_list in the order the entries arrived.
        class_spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, class_list));
    }



    /**
     * Shows the dialog, posts its dismissal 5000 ms later on a Handler and shows the sent toast at
     * once; no request is made.
     */
    public void farzi() {

        pDialog.setMessage("Plese Wait......");
        pDialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
            }
        }, 5000);

        Toast.makeText(this, "This Message Has been Sent Successfully ", Toast.LENGTH_SHORT).show();

    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
