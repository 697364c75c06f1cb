/*
 * Reuses the compose screen of send_not_school (its layout, message_box, send_button, pDialog and
 * sp) and turns its send action into a school-wide SMS. After the parent's onCreate, it shows the
 * chk checkbox and installs its own send listener. The SMS request always goes out, and when the
 * "both" extra is 1 the parent's send_msg and send_msg_ios are fired alongside it without waiting
 * for it.
 */
package com.weldazo.nelite;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SMS to the whole school, and send_not_school's pushes as well when "both" is 1.
 */
public class send_not_school_sms extends send_not_school {
    CheckBox chk;
    int both;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chk = (CheckBox) findViewById(R.id.chk);
        chk.setVisibility(View.VISIBLE);
        // getInt returns 0 when the extra is missing, so the screen then sends SMS only.
        both = getIntent().getExtras().getInt("both");
        // A View keeps a single click listener, so this replaces any listener the parent's
        // onCreate set on send_button.
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message_box.getText().toString().length() == 0) {
                    Toast.makeText(send_not_school_sms.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                } else {
                    send_sms();
                    if (both == 1) {
                        send_msg();
                        send_msg_ios();
                    }
                }
            }
        });
    }

    public void send_sms() {
        pDialog.setMessage("Sending Sms");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        // The dialog is not cancelable, so it holds the screen until the SMS reply or error
        // dismisses it.
        pDialog.show();
        StringRequest rH = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_SMS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("data", response.toString());
                    JSONObject jsonObject = new JSONObject(response);
                    pDialog.dismiss();
                    Toast.makeText(send_not_school_sms.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(send_not_school_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(send_not_school_sms.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    // The text is URL-encoded before it goes into the form, so "Hi there" becomes
                    // "Hi+there". If the encoding is refused, the message field is left out.
                    params.put("message", URLEncoder.encode(message_box.getText().toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // When the checkbox is checked, recipients are narrowed to active students whose
                // own_android is 0 or 2. When it is unchecked, the query picks every active
                // student's mobile_no.
                if (chk.isChecked()) {
                    params.put("query", "SELECT mobile_no FROM students_master WHERE (own_android=0 OR own_android= 2) and inactive='0';");
                } else {
                    params.put("query", "SELECT  mobile_no FROM students_master  WHERE inactive='0' ;");
                }
                params.put("classid", "0");
                params.put("regid", "-1");
                params.put("busid", "0");
                params.put("mcid", "0");
                params.put("guest", "0");
                params.put("circ_name", sp.getString("tname", null));
                return params;
            }
        };
        // The timeout is 10 seconds with no retries.
        rH.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(send_not_school_sms.this).add(rH);
    }

}
