/*
 * Sends a typed message to the one student whose folio number is entered, reusing the fields,
 * progress dialog and senders of send_notification_sms. A tap checks both inputs, calls send_msg
 * only when both is 1, then send_notification and send_msg_ios. send_msg_ios posts the message,
 * the folio number and the sender name stored under "tname" to SEND_NOTIFICATION_IOS and toasts
 * the server's "message" field.
 */
package com.weldazo.nelite;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One student by folio number: push (Android and iOS), and the SMS of send_notification_sms as
 * well when "both" is 1.
 */
public class Selection_Both extends send_notification_sms {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When both is 0 the check box chk is hidden, matching the click handler, where send_msg
        // runs only when both is 1.
        if (both == 0) {
            chk.setVisibility(View.GONE);
        }
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folio check counts untrimmed characters, while getParams sends the trimmed
                // text.
                if (message_box.getText().toString().length() == 0) {
                    Toast.makeText(Selection_Both.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                } else if (folio_no.getText().length() == 0) {
                    Toast.makeText(Selection_Both.this, "Please Write  Folio Number", Toast.LENGTH_SHORT).show();
                } else {
                    if (both == 1) {
                        send_msg();
                    }
                    send_notification();
                    send_msg_ios();
                }
            }
        });
    }

    public void send_msg_ios() {
        // pDialog is shown here and dismissed on every reply path: a parsed reply, a reply that
        // fails to parse, and a Volley error.
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_NOTIFICATION_IOS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("data", response.toString());
                    JSONObject jObj = new JSONObject(response);
                    pDialog.dismiss();
                    Toast.makeText(Selection_Both.this, "" + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(Selection_Both.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Selection_Both.this, "" + error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("message", message_box.getText().toString());
                // Class, bus, mcid and guest go as "0"; the folio number appears both inside the
                // query text and as regid.
                params.put("query", "SELECT  devicetoken FROM ios_users  WHERE reg_id=" + folio_no.getText().toString().trim() + ";");
                params.put("classid", "0");
                params.put("regid", folio_no.getText().toString().trim());
                params.put("busid", "0");
                params.put("mcid", "0");
                params.put("guest", "0");
                params.put("circ_name", sp.getString("tname", null));
                return params;
            }
        };
        // A 10 s timeout with one retry and backoff multiplier 1, so the retry waits up to 20 s
        // (10000 + 10000 × 1) before the error listener runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        Volley.newRequestQueue(this).add(strReq);
    }
}
